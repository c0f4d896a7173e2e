// Stand-in for the AppLovin banner: a plain placeholder view.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends TextView {

    /**
     * size is ignored; AppLovin sizes the banner by it.
     */
    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void loadNextAd() {
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("AD");
    }
}
