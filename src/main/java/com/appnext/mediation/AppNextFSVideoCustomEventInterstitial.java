/*
 * Adapts an AppNext full-screen video ad (type 1) to the Google Mobile Ads custom event
 * interstitial interface. A request stores the listener and posts a cache call to the shared
 * InkyBlocksGlobals handler. Showing later posts b() on that listener, followed by the AppNext
 * show call with the same placement string and type.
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

public class AppNextFSVideoCustomEventInterstitial  implements CustomEventInterstitial {
    /**
     * Set only by requestInterstitialAd and null until then, so a request must come before
     * showInterstitial.
     */
    private CustomEventInterstitialListener mListener = null;

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        mListener = listener;
        // The listener is also kept in a static field on MainActivity; showInterstitial calls this
        // adapter's own one.
        MainActivity.interstitialListener = listener;


        // The cache call runs later on the handler's thread, so this method returns first and the
        // log line below may print before caching starts.
        InkyBlocksGlobals.handler.post(new Runnable() {
            @Override
            public void run() {
                    // ad type 1: full-screen video
                    InterstitialManager.cacheInterstitial(InkyBlocksGlobals.context, "YOUR_APPNEXT_PLACEMENT_ID", 1);
            }
        });

        Log.d("Ads1","request for AppNext FULL_SCREEN_VIDEO ADS");
    }



    @Override
    public void showInterstitial(){
        // The listener call and the show call are posted as one runnable, so they always run in
        // this order on the handler's thread.
        InkyBlocksGlobals.handler.post(new Runnable() {
            @Override
            public void run() {
                    mListener.b();
                    InterstitialManager.showInterstitial(InkyBlocksGlobals.context, "YOUR_APPNEXT_PLACEMENT_ID", 1);
            }
        });
    }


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
