/*
 * Relays Vungle publisher events to the listener held in a static field, posting each call to
 * g.aT. The field is shared by all instances and overwritten by every request, so events go to the
 * listener of the most recent request; it holds null until setCustomListener runs.
 */
package com.vungle.mediation;

import com.sytadex.inkyblocks.g;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.vungle.publisher.EventListener;

public class VungleCustomInterstitialEventForwarder implements EventListener {

    public static CustomEventInterstitialListener mInterstitialListener;

    public static void setCustomListener(CustomEventInterstitialListener listener) {
        mInterstitialListener = listener;
    }
    
    @Override
    public void onAdEnd(boolean wasSuccessfulView) {
        g.aT.post(new Runnable() {
            public void run() {
                mInterstitialListener.c();
            }
        });        
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        // Do nothing
    }

    @Override
    public void onAdStart() {
        g.aT.post(new Runnable() {
            public void run() {
                mInterstitialListener.b();
            }
        });        
    }

    @Override
    public void onAdUnavailable(String reason) {
        // The reason string is dropped, and unavailability maps to a(3), the value the NativeX
        // adapter also uses when no ad is ready.
        g.aT.post(new Runnable() {
            public void run() {
                mInterstitialListener.a(3);
            }
        });        
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis,
            int videoDurationMillis) {
     // Do nothing
    }

}
