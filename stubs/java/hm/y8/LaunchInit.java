// Stand-in for outside code that FunLauncher starts and that can't be had here; nothing reads what it does.
package hm.y8;

import android.app.Activity;

public class LaunchInit {
    public static void init(Activity activity) {
    }
}
