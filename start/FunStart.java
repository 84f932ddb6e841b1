// The start (README: mvn -Pstart test): runs the server stand-in of stubs/server on a free port of 127.0.0.1 and
// the app in Robolectric as a phone does, FunApplication and then FunLauncher from the launcher intent, twice in
// one run, and prints each screen it reaches: the activity, its texts and any toast. With
// -Dfun.start.server=off the server is down for the first start; after the login screen's failure it is started
// and the screen is tapped, as a player would, to retry.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunStart {
    private static final String CONFIG = "stubs/server/config.json";
    private int toasts;

    @Test
    public void start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("fun.server", "http://127.0.0.1:" + port + "/");
        boolean serverOn = !"off".equals(System.getProperty("fun.start.server"));
        System.out.println("== server stand-in on 127.0.0.1:" + port + (serverOn ? "" : " (stopped)"));
        FunServer server = serverOn ? new FunServer(port, Paths.get(CONFIG)) : null;
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            System.out.println("== first start");
            Activity last = run(open(launcher));
            if (server == null) {
                server = new FunServer(port, Paths.get(CONFIG));
                System.out.println("== server stand-in started; tap on the screen");
                last.findViewById(last.getResources().getIdentifier("container", "id", app.getPackageName())).performClick();
                run(last);
            }
            System.out.println("== second start, the login kept");
            run(open(launcher));
        } finally {
            server.stop();
        }
    }

    /** Follows the screens from the activity shown until the app settles, and returns the last one. */
    private Activity run(Activity activity) throws Exception {
        while (true) {
            Intent next = settle(activity);
            if (next == null) {
                return activity;
            }
            activity = open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    /** Lets the app run until it starts another activity, or until nothing changes for two seconds. */
    private Intent settle(Activity activity) throws InterruptedException {
        long quietUntil = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (ShadowToast.shownToastCount() > toasts) {
                print(activity);
                quietUntil = System.currentTimeMillis() + 2000;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void print(Activity activity) {
        List<String> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        System.out.println("screen " + activity.getComponentName().getClassName() + (activity.isFinishing() ? " (finishing)" : "")
                + (shown.isEmpty() ? "" : ": " + String.join(" | ", shown)));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collect(View view, List<String> shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.add(((TextView) view).getText().toString());
        } else if (view instanceof ProgressBar) {
            shown.add("(loading)");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
