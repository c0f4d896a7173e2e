// Stand-in for the StartApp ad SDK (an ad service, not reachable here): it shows no exit ad.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppAd {

    public static void onBackPressed(Activity activity) {
    }
}
