// Stand-in for the cocos2d-x engine, the game's host, which can't be had here: runOnGLThread runs each
// runnable in order on a thread of its own, as the engine's GL thread; callback logs what it gets under the tag
// "Cocos2dxActivity", so that a run can read it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }

    public void callback(String action, String requestData, String responseData) {
        Log.i("Cocos2dxActivity", "callback " + action + " " + requestData + " " + responseData);
    }
}
