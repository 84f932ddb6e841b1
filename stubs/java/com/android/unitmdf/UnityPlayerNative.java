// Stand-in for outside code that FunLauncher starts and that can't be had here; nothing reads what it does.
package com.android.unitmdf;

import android.app.Activity;

public class UnityPlayerNative {
    public static void Init(Activity activity) {
    }
}
