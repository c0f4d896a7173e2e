// Stand-in for the AppLovin interstitial dialog: shows the ad as a plain dialog.
package com.applovin.adview;

import android.app.AlertDialog;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;

public final class AppLovinInterstitialAdDialog {

    private final Context context;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    /**
     * ad is ignored; AppLovin renders that ad instead of a plain dialog.
     */
    public void showAndRender(AppLovinAd ad) {
        new AlertDialog.Builder(context).setMessage("AD").setPositiveButton(android.R.string.ok, null).show();
    }
}
