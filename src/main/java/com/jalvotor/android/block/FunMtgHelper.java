/*
 * Sets up the SolarEngine SDK and reports MAX ad impressions to it. init calls preInit, then
 * initialize with the same key. It registers an attribution listener and an init callback whose
 * bodies are empty, so their results have no effect. trackAdRevenue builds an impression event
 * from a MaxAd and hands it to the SolarEngine manager.
 */
package com.jalvotor.android.block;

import android.app.Application;

import com.applovin.mediation.MaxAd;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAdImpEventModel;

import org.json.JSONObject;

public class FunMtgHelper {
    public static void init(Application application){
        // preInit runs before initialize and uses the same key string.
        SolarEngineManager.getInstance().preInit(application, "YOUR_SOLAR_ENGINE_APP_KEY");
        SolarEngineConfig solarEngineConfig = new SolarEngineConfig.Builder().build();
        solarEngineConfig.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onAttributionFail(int i) {

            }
        });
        SolarEngineManager.getInstance().initialize(application, "YOUR_SOLAR_ENGINE_APP_KEY", solarEngineConfig, new OnInitializationCallback() {
            @Override
            public void onInitializationCompleted(int i) {

            }
        });
    }

    public static void trackAdRevenue(MaxAd ad) {
        SEAdImpEventModel seAdImpEventModel = new SEAdImpEventModel();
        seAdImpEventModel.setAdNetworkPlatform(ad.getNetworkName());
        seAdImpEventModel.setMediationPlatform("Max");
        // The same ad type value, 1, is sent for every impression.
        seAdImpEventModel.setAdType(1);
        seAdImpEventModel.setAdNetworkADID(ad.getNetworkPlacement());
        // MAX reports revenue for one impression, and eCPM is revenue per thousand: a revenue of
        // 0.002 gives an eCPM of 2.0.
        seAdImpEventModel.setEcpm(ad.getRevenue() * 1000);
        seAdImpEventModel.setCurrencyType("USD");
        seAdImpEventModel.setRenderSuccess(true);
        SolarEngineManager.getInstance().trackAdImpression(seAdImpEventModel);
    }
}
