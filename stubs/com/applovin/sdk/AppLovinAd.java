// Stand-in for an ad handed back by the AppLovin ad service.
package com.applovin.sdk;

public interface AppLovinAd {
}
