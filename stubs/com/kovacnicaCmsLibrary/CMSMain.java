package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service, which no registry serves: it serves no ads. No interstitial is ever
 * open or shown, and a banner is a plain grey box.
 */
public class CMSMain {

    public static void startCMS(boolean test) {
    }

    public static void pause(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionId) {
        return false;
    }

    public static void showStartInterstitialForActionID(Activity activity, String actionId) {
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionId) {
        FrameLayout banner = new FrameLayout(activity);
        banner.setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        banner.setBackgroundColor(0xFF9E9E9E);
        return banner;
    }
}
