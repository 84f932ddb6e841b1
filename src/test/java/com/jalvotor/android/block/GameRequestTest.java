package com.jalvotor.android.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Locale;

/**
 * Jobs 4 to 6: locale and device id, amount formatting, and the game's requests through FunSdk.
 */
public class GameRequestTest extends FunTestBase {

    @Test
    public void localeComesFromTheStoredCountryOrTheDevicesAndTheDeviceIdIsKept() {
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals("RU", FunSdk.getCountryCode());
        assertEquals("ru", FunSdk.getLanguage());
        FunCommon.getInstance().setCountryCode("KR");
        assertEquals("KR", FunSdk.getCountryCode());
        assertEquals("ko", FunSdk.getLanguage());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "first-id");
        assertEquals("first-id", FunSdk.getDevId());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "second-id");
        assertEquals("first-id", FunSdk.getDevId());
    }

    @Test
    public void amountsAreFormattedByTheCountryWithoutTheSymbol() {
        assertEquals("12.50", FunSdk.formatAmount("12.50"));
        assertEquals("12", FunSdk.formatAmount("12.00"));
        assertEquals("0", FunSdk.formatAmount("-3"));
        assertEquals("12,5x", FunSdk.formatAmount("12,5x"));
        // The symbol trails the number here, and the zero fraction goes once it is removed.
        FunCommon.getInstance().setCountryCode("RU");
        assertEquals("1\u00a0500", FunSdk.formatAmount("1500"));
        FunCommon.getInstance().setCountryCode("BR");
        assertEquals("1.500,25", FunSdk.formatAmount("1500.25"));
    }

    @Test
    public void gameRequestReachesTheGameWithItsResponse() throws Exception {
        answers.put("game/level", "{\"ok\":1}");
        startGame();
        FunSdk.onHttpRequest("game/level", "{\"level\":\"it's\"}");
        waitFor(() -> scripts().size() == 1);
        assertEquals("window.FunSdkCallback('game/level','{\"level\":\"it\\'s\"}','{\"ok\":1}')", scripts().get(0));
        assertEquals("callback game/level {\"level\":\"it's\"} {\"ok\":1}", logs("Cocos2dxActivity").get(0));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"level\":\"it\\u0027s\""));

        FunSdk.onHttpRequest("game/missing", "");
        waitFor(() -> scripts().size() == 2);
        assertEquals("window.FunSdkCallback('game/missing','','')", scripts().get(1));
    }

    @Test
    public void callbacksWaitWhileTheGameIsPausedAndAreReplayedInOrder() throws Exception {
        answers.put("game/a", "{\"n\":1}");
        answers.put("game/b", "{\"n\":2}");
        ActivityController<AppActivity> game = startGame();
        game.pause();
        FunSdk.onHttpRequest("game/a", "");
        waitFor(() -> server.getRequestCount() == 1);
        Thread.sleep(200);
        FunSdk.onHttpRequest("game/b", "");
        waitFor(() -> server.getRequestCount() == 2);
        Thread.sleep(200);
        idle();
        assertEquals(0, scripts().size());
        assertEquals(0, logs("Cocos2dxActivity").size());

        game.resume();
        waitFor(() -> scripts().size() == 2);
        assertEquals(Arrays.asList("window.FunSdkCallback('game/a','','{\"n\":1}')",
                "window.FunSdkCallback('game/b','','{\"n\":2}')"), scripts());
        assertEquals(Arrays.asList("callback game/a  {\"n\":1}", "callback game/b  {\"n\":2}"), logs("Cocos2dxActivity"));
    }
}
