/*
 * Stand-in for the Appodeal ad service, which can't be had here: an ad network with no ad to show.
 * It keeps only what MainActivity calls; nothing is fetched or drawn.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    /** There is never an ad to show. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void hide(Activity activity, int adTypes) {
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
