// Stand-in for the ad and cross-promotion service (com.kovacnicaCmsLibrary), which no registry
// serves: it shows no interstitial or stickee, leaves Back to the app, and offers a plain
// placeholder banner.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CMSMain {

    public static void startCMS(boolean fromServer) {
    }

    public static boolean showInterstitialForActionID(Activity activity, String cms_actionID) {
        return false;
    }

    public static boolean showStartInterstitialForActionID(Activity activity, String cms_actionID) {
        return false;
    }

    public static boolean showStickeeForActionID(Activity activity, String cms_actionID) {
        return false;
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String cms_actionID) {
        FrameLayout banner = new FrameLayout(activity);
        banner.setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        banner.addView(text);
        return banner;
    }
}
