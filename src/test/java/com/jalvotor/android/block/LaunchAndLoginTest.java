package com.jalvotor.android.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 to 3: start-up, launch routing and login.
 */
public class LaunchAndLoginTest extends FunTestBase {

    @Test
    public void launcherWithoutLoginOpensLoginAndItsChainOpensTheGame() throws Exception {
        answers.put(AUTHENTICATE, "{\"error\":\"SUCCESS\"}");
        answers.put(INITIALIZATION, "{\"error\":\"SUCCESS\"}");
        answers.put(CONFIG, "{\"adjustCount\":3,\"frRadio\":1.5,\"forceRule\":\"[]\",\"keyConfig\":[{\"a\":1,\"c\":2,\"e\":1,\"m\":60}]}");
        Activity launcher = launch().get();
        Intent login = nextStarted(launcher);
        assertEquals(FunLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        Activity loginActivity = start(login).get();
        Intent game = nextStarted(loginActivity);
        assertEquals("org.cocos2dx.javascript.AppActivity", game.getComponent().getClassName());
        assertTrue(FunData.getLoginStatus(app));
        assertEquals(3, FunData.getAdJustReportCount(app));
        assertEquals(1.5f, FunData.getFullRewardRadio(app), 0);
        assertEquals("[]", FunData.getForceRule(app));
        assertTrue(FunData.getKsConfig(app).contains("\"m\":60"));
        assertEquals(3, server.getRequestCount());
        assertTrue(server.takeRequest().getHeader("product_header_tag") != null);
    }
}
