// Stand-in for the Adjust SDK, an ad attribution service that can't be had here: it sends nothing and logs,
// under the tag "Adjust", what is started and tracked, so that a run can read it.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "start " + config);
    }

    public static void onResume() {
        Log.d(TAG, "resume");
    }

    public static void onPause() {
        Log.d(TAG, "pause");
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "ad revenue " + adRevenue);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event);
    }
}
