package com.kovacnicaCmsLibrary;

import android.app.Activity;

/**
 * Stand-in for the ad service's base activity, which no registry serves: it only holds the
 * callbacks that the ad service calls, and they do nothing here.
 */
public class CMSActivity extends Activity {

    public void onCMSReady(boolean succes) {
    }

    public void fullScreenADclosedForActionID(String actionId) {
    }

    public void bannerAvaiableForActionID(String actionId) {
    }

    public void startInterstitialAvaiableForActionID(String actionId) {
    }
}
