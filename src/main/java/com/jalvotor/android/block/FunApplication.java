/*
 * Starts app-wide services when the process starts and forwards lifecycle events of the cocos2dx
 * AppActivity to the video-ad helper and the script bridge. onCreate runs init first, so FunCommon
 * holds the Application before FunVideoHelper or FunDashBridge use it. It then sets a per-process
 * WebView data directory and registers one callbacks object that filters every activity by its
 * class name.
 */
package com.jalvotor.android.block;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

public class FunApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        init();
        setDataDirectory();
        registerActivityLifecycleCallbacks(callbacks);
    }

    private void init() {
        MultiDex.install(this);
        // FunCommon must get the Application before the helpers below, since FunDashBridge's
        // constructor reads its context for class loading.
        FunCommon.getInstance().initCommon(this);
        FunVideoHelper.getInstance().initMaxSdk(this);
        FunKSKWKeyEvent.onStartUp();
    }

    private void setDataDirectory() {
        // getProcessName exists from API 28; any process whose name differs from the package name
        // gets its own WebView data directory, as processes may not share one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!getPackageName().equals(getProcessName())) {
                WebView.setDataDirectorySuffix(getProcessName());
            }
        }
    }

    private final ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // Only the cocos2dx AppActivity is handled: it gets ads prepared and becomes the
            // bridge's target, which also drops any callbacks queued for an earlier activity.
            if (activity.getComponentName().getClassName().equals("org.cocos2dx.javascript.AppActivity")) {
                FunVideoHelper.getInstance().onADPrepare(activity);
                FunDashBridge.getInstance().onSetActivity(activity);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (activity.getComponentName().getClassName().equals("org.cocos2dx.javascript.AppActivity")) {
                // Resume replays script callbacks that the bridge queued while the activity was
                // paused.
                FunDashBridge.getInstance().onActivityResume();
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            if (activity.getComponentName().getClassName().equals("org.cocos2dx.javascript.AppActivity")) {
                // Pausing makes the bridge queue script callbacks instead of running them.
                FunDashBridge.getInstance().onActivityPause();
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            if (activity.getComponentName().getClassName().equals("org.cocos2dx.javascript.AppActivity")) {
                // Ad resources are released only when the game activity itself is destroyed.
                FunVideoHelper.getInstance().onDestroyAd();
            }
        }
    };
}
