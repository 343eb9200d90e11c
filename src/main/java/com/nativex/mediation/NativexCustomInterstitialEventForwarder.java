/*
 * Turns NativeX ad events into calls on one CustomEventInterstitialListener, each made inside a
 * task posted to g.aT. NativexCustomEventInterstitial builds one forwarder per request and passes
 * it to both fetchAd and showReadyAd, so fetch and display events reach the same listener.
 */
package com.nativex.mediation;

import com.sytadex.inkyblocks.g;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.mraid.AdInfo;

public class NativexCustomInterstitialEventForwarder implements
OnAdEventV2 {

    /**
     * The listener of the request this forwarder was made for; each fetch has its own forwarder.
     */
    public CustomEventInterstitialListener mInterstitialListener;

    public NativexCustomInterstitialEventForwarder(
        CustomEventInterstitialListener mInterstitialListener) {
    this.mInterstitialListener = mInterstitialListener;
    }

    @Override
    public void onEvent(final AdEvent linkAdEvent, AdInfo arg1, String arg2) {
        // linkAdEvent is final so the posted task can read it; the switch runs later, when the
        // task runs, not during onEvent.
        g.aT.post(new Runnable() {
            public void run() {        
                switch (linkAdEvent) {
                case FETCHED:
                    mInterstitialListener.d();
                    break;
                case DISPLAYED:
                    mInterstitialListener.b();
                    break;
                case DISMISSED:
                    mInterstitialListener.c();
                    break;
                // ERROR and NO_AD both go to a(int), with 0 and 3 respectively. Any event not
                // listed falls to default and is dropped, and arg1 and arg2 are never read.
                case ERROR:
                    mInterstitialListener.a(0);
                    break;
                case USER_NAVIGATES_OUT_OF_APP:
                    mInterstitialListener.a();
                    break;
                case NO_AD:
                    mInterstitialListener
                        .a(3);
                    break;
                default:
                    break;
                }
            }
        });
    }

}
