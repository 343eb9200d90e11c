/*
 * Bridges an AppNext interstitial video ad (type 0) into Google Mobile Ads mediation as a custom
 * event interstitial. Requesting stores the listener and queues a cache call on the
 * InkyBlocksGlobals handler. Showing queues b() on that listener and then the AppNext show call,
 * using the same placement string and type as the cache call.
 */
package com.appnext.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sytadex.inkyblocks.InkyBlocksGlobals;
import com.sytadex.inkyblocks.MainActivity;
import com.appnext.appnextinterstitial.InterstitialManager;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class AppNextSimleCustomEventInterstitial  implements CustomEventInterstitial {
    /**
     * Null until requestInterstitialAd assigns it; showInterstitial dereferences it inside the
     * posted runnable, so a request has to come first.
     */
    private CustomEventInterstitialListener mListener = null;

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        mListener = listener;
        // Shares the same static listener slot as the full-screen video adapter; showing calls
        // this adapter's own listener.
        MainActivity.interstitialListener = listener;


        // The cache call is handed to the shared handler instead of running inline, and it passes
        // InkyBlocksGlobals.context rather than the context argument.
        InkyBlocksGlobals.handler.post(new Runnable() {
            @Override
            public void run() {
                    // ad type 0: interstitial video
                    InterstitialManager.cacheInterstitial(InkyBlocksGlobals.context, "YOUR_APPNEXT_PLACEMENT_ID", 0);
            }
        });

        Log.d("Ads1","request for AppNext INTERSTITIAL_VIDEO ADS");
    }



    @Override
    public void showInterstitial(){
        // Both steps run inside one posted runnable, so b() on the stored listener always runs
        // just before the AppNext show call.
        InkyBlocksGlobals.handler.post(new Runnable() {
            @Override
            public void run() {
                    mListener.b();
                    InterstitialManager.showInterstitial(InkyBlocksGlobals.context, "YOUR_APPNEXT_PLACEMENT_ID", 0);
            }
        });
    }


    /**
     * The three lifecycle hooks are empty, so pause, resume and destroy events are not passed on
     * to InterstitialManager.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

}
