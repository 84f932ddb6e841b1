/*
 * Login screen that runs a chain of requests and opens the Cocos AppActivity once every step
 * succeeds. First it fetches the country through FunVideoHelper and stores it in FunCommon. Then
 * come authenticate, initialization and the config request, each started only from the success
 * callback of the step before. The last success sets the stored login flag and saves the config
 * fields. A failure at any step shows the message, hides the loading view and clears isRequest. A
 * tap on the container then starts the whole chain again.
 */
package com.jalvotor.android.block;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.HashMap;

public class FunLogin extends AppCompatActivity {
    /**
     * Overlay shown from the start of the chain until it succeeds or fails.
     */
    private View loading;
    /**
     * True from the start of getCountryForMax until onCancelLoading; taps are ignored while it is
     * set, so only one chain runs at a time.
     */
    private boolean isRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_login);
        // A tap is the only way to retry after a failure; the chain always restarts from the
        // country lookup, not from the step that failed.
        findViewById(R.id.container).setOnClickListener(v -> {
            if (!isRequest) {
                getCountryForMax();
            }
        });
        loading = findViewById(R.id.loading);
        // The first attempt starts at once, without a tap.
        getCountryForMax();
    }

    private void getCountryForMax() {
        isRequest = true;
        loading.setVisibility(View.VISIBLE);
        FunVideoHelper.getInstance().getMaxCountry(this, () -> {
            // The country is read back from FunData, not passed to the callback. FunCommon keeps
            // it, and the later requests read their zone code from there.
            String countryCode = FunData.getMaxCountry(this);
            FunCommon.getInstance().setCountryCode(countryCode);
            authenticate();
        });
    }

    private void authenticate() {
        // No parameters are sent, and the response body is ignored; only success or failure
        // decides the next step.
        FunHttpHelper.onRequest("api/version/yang/gey/user/client/authenticate", null, new OnHttpRequestCallback<FunBean>() {
            @Override
            public void onRequestSuccess(FunBean funBean, String responseData, String url) {
                initData();
            }

            @Override
            public void onRequestFailed(String code, String msg, String responseData) {
                onRequestError(msg);
            }
        });
    }

    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        // Same zone code key as the config request, taken from the country set in
        // getCountryForMax.
        map.put("country", FunCommon.getInstance().getZoneCodeForCountryCode());
        FunHttpHelper.onRequest("api/version/yang/gey/user/gdata/initialization", map, new OnHttpRequestCallback<FunBean>() {
            @Override
            public void onRequestSuccess(FunBean funBean, String responseData, String url) {
                getCommonConfig();
            }

            @Override
            public void onRequestFailed(String code, String msg, String responseData) {
                onRequestError(msg);
            }
        });
    }

    private void getCommonConfig() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("country", FunCommon.getInstance().getZoneCodeForCountryCode());
        // Same endpoint and parameters as the launcher's config request, so both screens store
        // config the same way.
        FunHttpHelper.onRequestConfig("api/version/yang/gey/user/client/cyan/data", map, new OnHttpRequestCallback<FunConfigBean>() {
            @Override
            public void onRequestSuccess(FunConfigBean funConfigBean, String responseData, String url) {
                runOnUiThread(() -> {
                    // The login flag is set before the null check, so the next launch skips this
                    // screen even if the bean is null.
                    FunData.setLoginStatus(FunLogin.this);
                    if (funConfigBean != null) {
                        FunData.setAdjustReportCount(FunLogin.this, funConfigBean.adjustCount);
                        // As in the launcher, only adjustCount is always written; an empty or
                        // non-positive field keeps the value stored before.
                        if (!TextUtils.isEmpty(funConfigBean.forceRule)) {
                            FunData.setForceRule(FunLogin.this, funConfigBean.forceRule);
                        }
                        if (funConfigBean.keyConfig != null && !funConfigBean.keyConfig.isEmpty()) {
                            FunData.setKsConfig(FunLogin.this, new Gson().toJson(funConfigBean.keyConfig));
                        }
                        if (funConfigBean.frRadio > 0) {
                            FunData.setFullRewardRatio(FunLogin.this, funConfigBean.frRadio);
                        }
                    }
                    // Clears isRequest and hides the overlay before the screen is left.
                    onCancelLoading();
                    onStartMain();
                });
            }

            @Override
            public void onRequestFailed(String code, String msg, String responseData) {
                onRequestError(msg);
            }
        });
    }

    private void onStartMain() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, "org.cocos2dx.javascript.AppActivity"));
        startActivity(intent);
        finish();
    }

    /**
     * Called from request callbacks, so the toast and view change are posted to the UI thread;
     * clearing isRequest there lets the next tap retry.
     */
    private void onRequestError(String msg) {
        runOnUiThread(() -> {
            onCancelLoading();
            Toast.makeText(FunLogin.this, msg, Toast.LENGTH_LONG).show();
        });
    }

    private void onCancelLoading() {
        isRequest = false;
        // Guard for the case where the view has not been found yet.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
