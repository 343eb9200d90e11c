/*
 * Adapts NativeX interstitials to the Google mediation custom event interface. A request picks one
 * of two NativeX placements, wraps the caller's listener in a forwarder, and fetches that
 * placement. A later show call displays the ad if it is ready. The choice is kept in oneOfTwo, so
 * requestInterstitialAd must run before showInterstitial for both calls to use the same placement.
 * Every SDK and listener call runs in a task posted to g.aT.
 */
package com.nativex.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sytadex.inkyblocks.MainActivity;
import com.sytadex.inkyblocks.g;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.NativeXAdPlacement;

public class NativexCustomEventInterstitial implements
		CustomEventInterstitial {

	private CustomEventInterstitialListener mListener = null;
	private NativexCustomInterstitialEventForwarder mForwarder = null;
	/**
	 * True selects the Level_Completed enum placement and false selects the "Level Completed 1"
	 * string placement; it stays true until a request sets it.
	 */
	private boolean oneOfTwo = true;

	@Override
	public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener, String serverParameter,
			MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        
        mListener = listener;
        // Randomly pick one of the two placements for this request
        oneOfTwo = g.aO.a.nextBoolean();
        
        // This task is posted before the fetch tasks. Those tasks read mForwarder only when they
        // run, not when they are posted, so they see the forwarder built here if the posted tasks
        // run in order.
        g.aT.post(new Runnable() {
            public void run() {
                mForwarder = new NativexCustomInterstitialEventForwarder(listener);
            }
        });
				    
		if(oneOfTwo) {
		    g.aT.post(new Runnable() {
		        public void run() {		        
		            MonetizationManager.fetchAd(MainActivity.activity, NativeXAdPlacement.Level_Completed, mForwarder);
		        }
		    });
		} else {
		    g.aT.post(new Runnable() {
		        public void run() {		        
		            MonetizationManager.fetchAd(MainActivity.activity, "Level Completed 1", mForwarder);
		        }
		    });
		}
		
		Log.d("Ads1", "request for NativeX ADS");
	}

	@Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

	@Override
	public void showInterstitial() {
		// Branches on the oneOfTwo value left by the last request, so the ready check and the show
		// use the placement that was fetched.
		if(oneOfTwo) {
			g.aT.post(new Runnable() {
			    public void run() {
			        if(MonetizationManager.isAdReady(NativeXAdPlacement.Level_Completed)) {
			            MonetizationManager.showReadyAd(MainActivity.activity, NativeXAdPlacement.Level_Completed, mForwarder);
			        } else {
			            // When no ad is ready, the listener gets a(3), the same call the forwarder
			            // makes for a NO_AD event.
			            mListener.a(3);
			        }
			    }
			});
		} else {
			g.aT.post(new Runnable() {
			    public void run() {
			        if(MonetizationManager.isAdReady("Level Completed 1")) {
			            MonetizationManager.showReadyAd(MainActivity.activity, "Level Completed 1", mForwarder);
			        } else {
			            mListener.a(3);			            
			        }
			    }
			});
		}
	}

}
