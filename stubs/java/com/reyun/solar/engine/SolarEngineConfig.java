// Stand-in for the SolarEngine SDK (see SolarEngineManager).
package com.reyun.solar.engine;

public class SolarEngineConfig {
    public void setOnAttributionListener(OnAttributionListener listener) {
    }

    public static class Builder {
        public SolarEngineConfig build() {
            return new SolarEngineConfig();
        }
    }
}
