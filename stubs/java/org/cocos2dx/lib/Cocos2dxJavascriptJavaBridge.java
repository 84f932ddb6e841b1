// Stand-in for the cocos2d-x engine (see Cocos2dxActivity): evalString logs, under the tag
// "Cocos2dxJavascriptJavaBridge", the script that the game's JavaScript would run, so that a run can read it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
        return 0;
    }
}
