/*
 * Exercises the game's ad calls through FunSdk, FunRewardVideo and FunData. The tests cover which
 * ad unit a show picks, what the game is told, how full ads are counted, when revenue tracking
 * starts and how the force status follows the reward count. Each ad unit's revenue and load
 * behaviour is set through system properties before each test. Results are read back from the
 * scripts sent to the game and from the log lines written for impressions, tracked revenue and key
 * events.
 */
package com.jalvotor.android.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 7 to 10: showing ads, ad revenue, the reward count and forced ads.
 */
public class AdsTest extends FunTestBase {
    /**
     * Ad unit ids from which the revenue and load property keys are built below; each impression's
     * placement contains one of them.
     */
    private static final String INTERSTITIAL = "YOUR_AD_UNIT_ID";
    private static final String REWARDED = "YOUR_MAX_AD_UNIT_ID";

    @Before
    public void setRevenues() {
        // System properties outlive a test in the same JVM, so revenues are set and load settings
        // cleared before each test; a test that needs a slow or failing load sets it itself.
        System.setProperty("max.revenue." + INTERSTITIAL, "0.003");
        System.setProperty("max.revenue." + REWARDED, "0.001");
        System.clearProperty("max.load." + INTERSTITIAL);
        System.clearProperty("max.load." + REWARDED);
    }

    /** The player closes the ad that the ad SDK's stand-in shows over the game. */
    private static void closeAd(Activity game) {
        idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // Clicks every button on the topmost view, which closes the ad.
        for (int i = 0; i < ad.getChildCount(); i++) {
            if (ad.getChildAt(i) instanceof Button) {
                ad.getChildAt(i).performClick();
            }
        }
        idle();
    }

    private static List<String> logsStarting(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (String message : logs(tag)) {
            if (message.startsWith(prefix)) {
                found.add(message);
            }
        }
        return found;
    }

    private static String lastImpression() {
        List<String> impressions = logsStarting("SolarEngine", "ad impression");
        // Throws if no impression has been logged yet.
        return impressions.get(impressions.size() - 1);
    }

    @Test
    public void showAdPicksTheInterstitialWhenWorthTheRewardedAdTimesTheRatio() {
        AppActivity game = startGame().get();
        // With revenues 0.003 and 0.001, ratio 2 gives 0.001 × 2 = 0.002, below the interstitial's
        // 0.003, so the interstitial is shown.
        FunData.setFullRewardRatio(app, 2f);
        FunSdk.onShowAd();
        closeAd(game);
        assertTrue(lastImpression().contains(INTERSTITIAL + "-placement"));
        waitFor(() -> scripts().size() == 2);
        assertEquals(Arrays.asList("window.FunSdkCallback('fun_ad_play','','')",
                "window.FunSdkCallback('fun_ad_close','','')"), scripts());

        // Ratio 4 gives 0.001 × 4 = 0.004, above 0.003, so the rewarded ad wins, and showing it
        // leaves the full-ad count at zero.
        FunData.setFullRewardRatio(app, 4f);
        FunSdk.onShowAd();
        closeAd(game);
        assertTrue(lastImpression().contains(REWARDED + "-placement"));
        waitFor(() -> scripts().size() == 4);
        assertEquals(0, FunData.getFullAdCount(app));
    }

    @Test
    public void fullAdShowsTheInterstitialAndCountsItOnClose() {
        ActivityController<AppActivity> controller = startGame();
        AppActivity game = controller.get();
        FunSdk.onShowFullAd();
        idle();
        assertTrue(lastImpression().contains(INTERSTITIAL + "-placement"));
        // The count rises only when the ad is closed, not when it is shown.
        assertEquals(0, FunData.getFullAdCount(app));
        closeAd(game);
        assertEquals(1, FunData.getFullAdCount(app));
        waitFor(() -> scripts().size() == 2);
        assertEquals("window.FunSdkCallback('fun_ad_close','','')", scripts().get(1));

        // Once the game's activity is gone its ads are dropped: nothing shows.
        controller.destroy();
        FunSdk.onShowFullAd();
        idle();
        assertEquals(1, logsStarting("SolarEngine", "ad impression").size());
    }

    @Test
    public void showWithNoAdReadyFailsOnceWhenTheLoadIsLateOrFails() {
        // The interstitial's load outlasts the show's wait: the game is told of the error, and the late ad stays unseen.
        System.setProperty("max.load." + INTERSTITIAL, "9000");
        AppActivity game = startGame().get();
        FunSdk.onShowFullAd();
        // Idling ten seconds lets the 9000 ms load finish after the show's wait has already
        // failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> scripts().size() == 1);
        assertEquals("window.FunSdkCallback('fun_ad_error','','')", scripts().get(0));
        assertTrue(logsStarting("SolarEngine", "ad impression").isEmpty());

        // A failing rewarded load reaches the callback only as an error, with no show or close.
        System.setProperty("max.load." + REWARDED, "fail");
        List<String> events = new ArrayList<>();
        FunRewardVideo.onCreateVideo(game).onShowVideo(new OnVideoCallback() {
            @Override
            public void onVideoShow() {
                events.add("show");
            }

            @Override
            public void onVideoClose() {
                events.add("close");
            }

            @Override
            public void onVideoError() {
                events.add("error");
            }
        });
        idle();
        assertEquals(Arrays.asList("error"), events);
    }

    @Test
    public void revenueStartsAdjustOncePastTheCountAndSendsOneKeyEvent() {
        // Revenue is tracked only once more than two impressions have been shown.
        FunData.setAdjustReportCount(app, 2);
        FunData.setKsConfig(app, "[{\"a\":0,\"c\":100,\"e\":0,\"m\":60},{\"a\":0.005,\"c\":1,\"e\":0,\"m\":60}]");
        AppActivity game = startGame().get();
        int[] tracked = new int[5];
        int[] events = new int[5];
        for (int i = 0; i < 5; i++) {
            FunSdk.onShowFullAd();
            closeAd(game);
            // Two seconds of idling lets the delayed tracking of this impression land before the
            // counts are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            tracked[i] = logsStarting("Adjust", "ad revenue").size();
            events[i] = logsStarting("Adjust", "event").size();
        }
        // The third impression passes the count: Adjust starts, and the same impression is tracked shortly after.
        assertEquals("[0, 0, 1, 2, 3]", Arrays.toString(tracked));
        // The tracker is started once, not again on later impressions.
        assertEquals(1, logsStarting("Adjust", "start").size());
        assertTrue(logsStarting("Adjust", "ad revenue").get(0).contains("0.003 USD StandIn " + INTERSTITIAL));
        // The second entry matches once the tracked revenue reaches 0.005: one event, never again.
        assertEquals("[0, 0, 0, 1, 1]", Arrays.toString(events));
        List<String> impressions = logsStarting("SolarEngine", "ad impression");
        assertEquals(5, impressions.size());
        // Impressions are logged from the first one on, with eCPM per thousand: 0.003 × 1000 =
        // 3.0.
        assertTrue(impressions.get(0).startsWith("ad impression ecpm=3.0 USD"));
    }

    @Test
    public void forceStatusFollowsTheStoredRuleAndTheFullAdCount() {
        startGame();
        List<Integer> counts = Arrays.asList(0, 4, 5, 9, 20, 24, 25, 28, 152, 153);
        List<Integer> statuses = new ArrayList<>();
        // The status is read before each report, so at count n it reflects n rewards already
        // reported; the loop reports 154 times in all.
        for (int count = 0; count <= 153; count++) {
            if (counts.contains(count)) {
                statuses.add(FunSdk.getForceStatus());
            }
            FunSdk.reportReward();
        }
        assertEquals(Arrays.asList(0, 1, 0, 1, 0, 1, 0, 1, 1, 0), statuses);
        assertEquals(154, FunData.getRewardCount(app));

        // Raises the full-ad count to six, one more than five.
        while (FunData.getFullAdCount(app) <= 5) {
            FunData.setFullAdCount(app);
        }
        // 155 ends a round of the last range's six: 2 once more than five full ads were shown.
        FunSdk.reportReward();
        assertEquals(2, FunSdk.getForceStatus());
    }
}
