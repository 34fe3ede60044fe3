package com.bth.studio;

import android.content.Context;
import android.view.View;

import unnamed.ProcessCallback;

/**
 * Stand-in for the ad wrapper library, which no registry serves. It shows no ad: banners stay
 * empty and an interstitial that isn't there completes at once.
 */
public class BroadcastProcess {

    public static void init(Context context) {
    }

    public static void showBanner(Context context, View container, String bannerId, String placementId) {
    }

    public static void loadInterstitial(Context context, String interstitialId, String placementId) {
    }

    public static void showInterstitial(Context context, ProcessCallback callback) {
        callback.onComplete();
    }
}
