// Stand-in for the SolarEngine SDK, an ad attribution service that can't be had here: it sends nothing and
// logs, under the tag "SolarEngine", each ad impression tracked with its eCPM.
package com.reyun.solar.engine;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.infos.SEAdImpEventModel;

public class SolarEngineManager {
    private static final SolarEngineManager instance = new SolarEngineManager();

    public static SolarEngineManager getInstance() {
        return instance;
    }

    public void preInit(Context context, String appKey) {
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        Log.i("SolarEngine", "initialize " + appKey);
    }

    public void trackAdImpression(SEAdImpEventModel model) {
        Log.i("SolarEngine", "ad impression " + model);
    }
}
