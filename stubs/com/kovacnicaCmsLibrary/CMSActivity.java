// Stand-in for the ad and cross-promotion service's activity (com.kovacnicaCmsLibrary), which no
// registry serves: a plain Activity with the callbacks that the service would call. The stand-in
// service never calls them.
package com.kovacnicaCmsLibrary;

import android.app.Activity;

public class CMSActivity extends Activity {

    public void fullScreenADclosedForActionID(String cms_actionID) {
    }

    public void startInterstitialAvaiableForActionID(String cms_actionID) {
    }

    public void stickeezAvaiableForActionID(String cms_actionID) {
    }

    public void bannerAvaiableForActionID(String cms_actionID) {
    }
}
