// Stand-in for the Adjust SDK (see Adjust).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    private final String appToken;
    private final String environment;
    private String processName;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * The level is ignored in this stub, unlike the Adjust SDK, which sets its logging from it.
     */
    public void setLogLevel(LogLevel logLevel) {
    }

    @Override
    public String toString() {
        return appToken + " " + environment + " " + processName;
    }
}
