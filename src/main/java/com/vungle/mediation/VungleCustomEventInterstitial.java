/*
 * Adapts Vungle ads to the Google mediation custom event interface. A request posts a task that
 * stores the caller's listener in the shared static field of
 * VungleCustomInterstitialEventForwarder. After 6500 ms it calls d() on that listener, but only if
 * MainActivity.e reports a playable ad. showInterstitial then calls playAd on MainActivity.e.
 */
package com.vungle.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sytadex.inkyblocks.MainActivity;
import com.sytadex.inkyblocks.g;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.TimerTask;

public class VungleCustomEventInterstitial implements CustomEventInterstitial {

	private CustomEventInterstitialListener mListener = null;

	@Override
	public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener, String serverParameter,
			MediationAdRequest mediationAdRequest, Bundle customEventExtras) {

        this.mListener = listener;
	    
	    g.aT.post(new Runnable() {
            public void run() {
                VungleCustomInterstitialEventForwarder.setCustomListener(listener);
            }
        });
	    
	    // After a delay, report the ad as loaded if one is playable
	    g.aO.b.schedule(new TimerTask() {
            @Override
            public void run() {           
                // The playability check runs inside the scheduled task itself, and only the d()
                // call is posted to g.aT. If no ad is playable at that moment, nothing is called
                // on the listener here.
                if (MainActivity.e.isAdPlayable()) {                    
                    g.aT.post(new Runnable() {
                        public void run() {
                            listener.d();
                        }
                    });
                }
            }
        }, 6500);
	    
		Log.d("Ads1", "request for Vungle ADS");
	}

	@Override
	public void showInterstitial() {
	    
	    g.aT.post(new Runnable() {
            public void run() {
                // playAd is called with no playability check in this method.
                MainActivity.e.playAd();
            }
        });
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

}
