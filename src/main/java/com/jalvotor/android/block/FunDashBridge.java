/*
 * Delivers SDK callbacks into the cocos2dx game, both as a window.FunSdkCallback script evaluated
 * on the GL thread and as a direct call to the activity's callback method, all reached by
 * reflection. onSetActivity must come first, since onSdkCallback does nothing without a live
 * activity. While the activity is paused, the script call is queued in pausedCallbacks and the
 * direct call is skipped. onActivityResume then replays the queue in arrival order through
 * onSdkCallback.
 */
package com.jalvotor.android.block;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class FunDashBridge implements OnDashCallback {

    private volatile boolean activityPaused = false;
    private static FunDashBridge dashBridge;

    /**
     * Created on first use; FunCommon must already hold the Application because the constructor
     * loads classes through its context.
     */
    public static FunDashBridge getInstance() {
        if (dashBridge == null) {
            dashBridge = new FunDashBridge();
        }
        return dashBridge;
    }

    private Method evalString;
    private Method runOnGLThread;
    private Method callback;
    private static WeakReference<Activity> activityWeakReference;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private FunDashBridge() {
        // If a lookup fails the Method fields stay null; the later invoke calls then throw inside
        // their own catch blocks and the callback is dropped without notice.
        try {
            Class<?> bridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge", false, FunCommon.getInstance().getContext().getClassLoader());
            evalString = bridgeClass.getDeclaredMethod("evalString",String.class);
            evalString.setAccessible(true);
            Class<?> activityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, FunCommon.getInstance().getContext().getClassLoader());
            runOnGLThread = activityClass.getDeclaredMethod("runOnGLThread", Runnable.class);
            runOnGLThread.setAccessible(true);
        } catch (Exception e) {
        }
        // A separate try block, so the callback lookup succeeds or fails independently of the two
        // lookups above.
        try {
            Class<?> activityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, FunCommon.getInstance().getContext().getClassLoader());
            callback = activityClass.getDeclaredMethod("callback", String.class, String.class, String.class);
            callback.setAccessible(true);
        } catch (Exception e) {
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null value stays null, which String.format prints as the text null; e.g. it's becomes
        // it\'s so the quote cannot end the literal early.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    public void onSdkCallback(String action, String requestData, String responseData){
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            // The paused check runs inside the posted task on the main thread, so it sees the
            // state when the task runs, not when the callback arrived.
            handler.post(() -> {
                if (activityPaused) {
                    FunDashCallbackBean b = new FunDashCallbackBean();
                    b.action = action;
                    b.requestData = requestData;
                    b.responseData = responseData;
                    pausedCallbacks.add(b);
                    return;
                }
                try {
                    // The task is run through the activity's GL-thread method; evalString is
                    // static, hence the null receiver.
                    runOnGLThread.invoke(activityWeakReference.get(), (Runnable) () -> {
                        try {
                            // For example, action "pay", requestData "a" and responseData "b"
                            // produce window.FunSdkCallback('pay','a','b').
                            evalString.invoke(null, String.format("window.FunSdkCallback('%s','%s','%s')", escapeJs(action), escapeJs(requestData), escapeJs(responseData)));
                        } catch (Exception e) {
                        }
                    });
                } catch (Exception e) {
                }
            });
            try {
                // Runs right away on the caller's thread unless the activity is paused; a queued
                // callback gets here when it is replayed.
                if (!activityPaused) {
                    callback.invoke(activityWeakReference.get(), action, requestData, responseData);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSetActivity(Activity activity) {
        // A new activity drops callbacks still queued for the previous one.
        activityWeakReference = new WeakReference<>(activity);
        pausedCallbacks.clear();
    }

    /**
     * In the code shown this queue is used only on the main thread: adds run in handler tasks and
     * clears and replays run from lifecycle callbacks.
     */
    private LinkedList<FunDashCallbackBean> pausedCallbacks = new LinkedList<>();

    @Override
    public void onActivityResume() {
        // The flag is cleared before the replay so replayed calls run instead of being queued
        // again.
        activityPaused = false;
        if (pausedCallbacks != null && !pausedCallbacks.isEmpty()) {
            while(!pausedCallbacks.isEmpty()){
                FunDashCallbackBean bean = pausedCallbacks.removeFirst();
                // A null or empty requestData is replayed as an empty string.
                if (!TextUtils.isEmpty(bean.requestData)) {
                    onSdkCallback(bean.action,bean.requestData,bean.responseData);
                } else {
                    onSdkCallback(bean.action,"",bean.responseData);
                }
            }
        }
    }

    @Override
    public void onActivityPause() {
        activityPaused = true;
    }
}
