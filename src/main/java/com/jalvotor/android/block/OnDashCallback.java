/*
 * Receives host activity changes, resume and pause, and named SDK events with a tag and a message.
 */
package com.jalvotor.android.block;

import android.app.Activity;

public interface OnDashCallback {

    void onSetActivity(Activity activity);

    void onActivityResume();

    void onActivityPause();

    /**
     * FunVideoHelper, for example, sends fun_ad_play, fun_ad_close or fun_ad_error with empty tag
     * and message.
     */
    void onSdkCallback(String method, String tag, String message);

}
