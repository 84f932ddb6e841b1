/*
 * Startup activity that decides where the app goes first. It runs two init calls, installs the
 * splash screen and routes on a login flag stored in FunData. With the flag set, it sends a config
 * request with the country zone code and saves the result through FunData. It then opens the Cocos
 * AppActivity, or FunLogin if the request fails. Without the flag it goes straight to FunLogin.
 * Each route ends with finish, so the launcher does not stay on the back stack.
 */
package com.jalvotor.android.block;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.splashscreen.SplashScreen;

import com.android.unitmdf.UnityPlayerNative;
import com.google.gson.Gson;

import hm.mod.update.up;
import hm.y8.LaunchInit;

import java.util.HashMap;

public class FunLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        up.process(this);
        LaunchInit.init(this);
        // installSplashScreen has to run before super.onCreate, as the splash screen library
        // requires.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // The condition is always true, so the splash stays up until this activity finishes. If
        // the config request fails, a toast shows and the login screen takes over.
        splashScreen.setKeepOnScreenCondition(() -> true);
        onCheckLogin();
        // This still runs after routing has started: finish only marks the activity, so onCreate
        // carries on to this line.
        UnityPlayerNative.Init(this);
    }

    private void onCheckLogin() {
        // FunLogin sets this flag once its own config request succeeds, so only users who have
        // finished that chain skip the login screen.
        if (FunData.getLoginStatus(this)) {
            getCommonConfig();
        } else {
            onStartLogin();
        }
    }

    private void getCommonConfig() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("country", FunCommon.getInstance().getZoneCodeForCountryCode());
        FunHttpHelper.onRequestConfig("api/version/yang/gey/user/client/cyan/data", map, new OnHttpRequestCallback<FunConfigBean>() {
            @Override
            public void onRequestSuccess(FunConfigBean funConfigBean, String responseData, String url) {
                // The work is posted to the UI thread before it writes FunData or starts an
                // activity, whatever thread the callback arrives on.
                runOnUiThread(() -> {
                    // A null bean still leads to the main screen, and all stored config values
                    // stay as they were.
                    if (funConfigBean != null) {
                        FunData.setAdjustReportCount(FunLauncher.this, funConfigBean.adjustCount);
                        // Only adjustCount is written every time; for the other fields, an empty
                        // forceRule, a null or empty keyConfig, or frRadio of 0 or less keeps the
                        // value saved before.
                        if (!TextUtils.isEmpty(funConfigBean.forceRule)) {
                            FunData.setForceRule(FunLauncher.this, funConfigBean.forceRule);
                        }
                        if (funConfigBean.keyConfig != null && !funConfigBean.keyConfig.isEmpty()) {
                            // keyConfig is stored as a JSON string made by Gson, not as an object.
                            FunData.setKsConfig(FunLauncher.this, new Gson().toJson(funConfigBean.keyConfig));
                        }
                        if (funConfigBean.frRadio > 0) {
                            FunData.setFullRewardRatio(FunLauncher.this, funConfigBean.frRadio);
                        }
                    }
                    onStartMain();
                });
            }

            @Override
            public void onRequestFailed(String code, String msg, String responseData) {
                runOnUiThread(() -> {
                    Toast.makeText(FunLauncher.this, msg, Toast.LENGTH_LONG).show();
                    // A failed config request sends the user back to login even though the stored
                    // login flag stays set.
                    onStartLogin();
                });
            }
        });
    }

    private void onStartLogin() {
        startActivity(new Intent(this, FunLogin.class));
        finish();
    }

    private void onStartMain() {
        Intent intent = new Intent();
        // The target is named by a string rather than a class, so it resolves only at run time and
        // must be declared in the manifest.
        intent.setComponent(new ComponentName(this, "org.cocos2dx.javascript.AppActivity"));
        startActivity(intent);
        finish();
    }
}
