// Stand-in for the SolarEngine SDK (see SolarEngineManager).
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
