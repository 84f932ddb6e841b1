// Stand-in for the AppLovin MAX ad SDK (see com.applovin.sdk.AppLovinSdk): one loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    double getRevenue();
}
