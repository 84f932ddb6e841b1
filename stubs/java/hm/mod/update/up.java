// Stand-in for outside code that FunLauncher starts and that can't be had here; nothing reads what it does.
package hm.mod.update;

import android.app.Activity;

public class up {
    public static void process(Activity activity) {
    }
}
