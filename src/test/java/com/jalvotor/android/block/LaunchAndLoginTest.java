/*
 * Checks start-up state, the launcher's routing to login or to the game, and the login chain,
 * against the MockWebServer answers each test sets. Values kept in FunData and in the kw_data
 * preferences are read back after each step. The server's recorded requests show the chain's
 * order: authenticate, then initialization, then config. Locale qualifiers on some tests set the
 * country and language that the chain stores.
 */
package com.jalvotor.android.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Jobs 1 to 3: start-up, launch routing and login.
 */
public class LaunchAndLoginTest extends FunTestBase {
    /**
     * Body that each step of the chain accepts as success.
     */
    private static final String SUCCESS = "{\"error\":\"SUCCESS\"}";

    @Test
    public void startUpKeepsGroupAndFirstStartAndTakesTheAdSdkCountry() throws Exception {
        // The group is stored as text and must fall in the range 0 to 19.
        int group = Integer.parseInt(FunData.getUserGroup(app));
        assertTrue(group >= 0 && group < 20);
        long firstStart = app.getSharedPreferences("kw_data", 0).getLong("start_time", 0);
        assertTrue(firstStart > 0);
        assertEquals("US", FunData.getMaxCountry(app));

        // Lets the clock move so that a rewritten start time would differ from the kept one.
        Thread.sleep(5);
        // Running start-up a second time must leave both values as first written.
        FunCommon.getInstance().initCommon(app);
        FunKSKWKeyEvent.onStartUp();
        assertEquals(String.valueOf(group), FunData.getUserGroup(app));
        assertEquals(firstStart, app.getSharedPreferences("kw_data", 0).getLong("start_time", 0));
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void launcherWithoutLoginOpensLoginAndItsChainOpensTheGame() throws Exception {
        answers.put(AUTHENTICATE, SUCCESS);
        answers.put(INITIALIZATION, SUCCESS);
        answers.put(CONFIG, "{\"adjustCount\":3,\"frRadio\":1.5,\"forceRule\":\"[]\",\"keyConfig\":[{\"a\":1,\"c\":2,\"e\":1,\"m\":60}]}");
        // With no stored login, the launcher hands over to the login activity and finishes itself.
        Activity launcher = launch().get();
        Intent login = nextStarted(launcher);
        assertEquals(FunLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The started intent is only recorded, so the next activity is built from it here.
        Activity loginActivity = start(login).get();
        Intent game = nextStarted(loginActivity);
        assertEquals("org.cocos2dx.javascript.AppActivity", game.getComponent().getClassName());
        assertTrue(loginActivity.isFinishing());
        assertTrue(FunData.getLoginStatus(app));
        // Country and language come from the pt-rBR qualifier.
        assertEquals("BR", FunData.getCountryCode(app));
        assertEquals("pt", FunData.getLanguage(app));
        assertEquals(3, FunData.getAdjustReportCount(app));
        assertEquals(1.5f, FunData.getFullRewardRatio(app), 0);
        assertEquals("[]", FunData.getForceRule(app));
        assertTrue(FunData.getKsConfig(app).contains("\"m\":60"));

        assertEquals("/" + AUTHENTICATE, server.takeRequest().getPath());
        String initialization = server.takeRequest().getBody().readUtf8();
        // The initialization body carries the country in its three-letter form.
        assertTrue(initialization, initialization.contains("\"country\":\"BRA\"") && initialization.contains("\"product_mark\":1701"));
        assertEquals("/" + CONFIG, server.takeRequest().getPath());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void adSdkCountryOutsideTheListIsStoredAsUsAndTheFirstWriteWins() {
        assertEquals("US", FunData.getMaxCountry(app));
        FunData.setMaxCountry(app, "KR");
        // Idling past the start-up fall-back shows that it does not replace the value written
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("KR", FunData.getMaxCountry(app));
    }

    @Test
    public void loginWaitsForTheAdSdkCountryAndTakesUsAfterFifteenSeconds() throws Exception {
        // As if the ad SDK had not answered yet: the fall-back posted at start-up is still pending.
        FunData.setMaxCountry(app, "");
        answers.put(AUTHENTICATE, SUCCESS);
        Activity login = start(new Intent(app, FunLogin.class)).get();
        // The sleep shows that login holds its first request while the ad SDK country is empty.
        Thread.sleep(200);
        assertEquals(0, server.getRequestCount());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loading).getVisibility());

        // After fifteen seconds the fall-back supplies US and authentication goes ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("/" + AUTHENTICATE, server.takeRequest().getPath());
        assertEquals("US", FunData.getCountryCode(app));
    }

    @Test
    public void failedLoginShowsTheMessageAndATapRunsTheChainAgain() throws Exception {
        answers.put(AUTHENTICATE, "{\"error\":\"DENIED\"}");
        Activity login = start(new Intent(app, FunLogin.class)).get();
        View loading = login.findViewById(R.id.loading);
        // The toast follows the server's answer, so the main looper is idled until it appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(FunData.getLoginStatus(app));
        // A failed login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        answers.put(AUTHENTICATE, SUCCESS);
        answers.put(INITIALIZATION, SUCCESS);
        answers.put(CONFIG, "{}");
        // Tapping the container reruns the chain with the new answers.
        login.findViewById(R.id.container).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("org.cocos2dx.javascript.AppActivity", nextStarted(login).getComponent().getClassName());
        // Four requests: the failed authenticate, then authenticate, initialization and config of
        // the rerun.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void launcherWithLoginPostsTheZoneAndKeepsStoredValuesTheConfigLeavesEmpty() throws Exception {
        FunData.setLoginStatus(app);
        FunData.setForceRule(app, "[]");
        FunData.setKsConfig(app, "[{\"m\":1}]");
        FunData.setFullRewardRatio(app, 2f);
        FunData.setAdjustReportCount(app, 7);
        // Of these zero or empty values, adjustCount 0 overwrites the stored 7, while the empty
        // rule, empty key list and zero ratio leave the stored values in place.
        answers.put(CONFIG, "{\"adjustCount\":0,\"frRadio\":0,\"forceRule\":\"\",\"keyConfig\":[]}");
        Activity launcher = launch().get();
        assertEquals("org.cocos2dx.javascript.AppActivity", nextStarted(launcher).getComponent().getClassName());
        // With login stored, the launcher skips login, and its first request carries the country
        // USA.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"country\":\"USA\""));
        assertEquals(0, FunData.getAdjustReportCount(app));
        assertEquals("[]", FunData.getForceRule(app));
        assertEquals("[{\"m\":1}]", FunData.getKsConfig(app));
        assertEquals(2f, FunData.getFullRewardRatio(app), 0);
    }

    @Test
    public void launcherWhoseConfigFailsShowsAToastAndOpensLogin() throws Exception {
        FunData.setLoginStatus(app);
        // No answers are set, so every request is answered with 404.
        Activity launcher = launch().get();
        assertEquals(FunLogin.class.getName(), nextStarted(launcher).getComponent().getClassName());
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
        // Three requests reach the server before the launcher falls back to login.
        assertEquals(3, server.getRequestCount());
    }
}
