/*
 * Sends JSON POST requests to the app's server and hands the replies back in one of two ways: to
 * FunDashBridge.onSdkCallback as raw strings keyed by an action name, or to an
 * OnHttpRequestCallback as a Gson-parsed object. Every request method goes through httpRequest.
 * That method merges the caller's parameters with a product mark and the device id, adds two
 * headers, and enqueues the call on a freshly built OkHttp client with a retrying interceptor.
 * Replies arrive on OkHttp's background thread, so anything touching views must be posted to the
 * UI thread, as onWRequest does. Failures while handling a reply are reported through each
 * method's failure path, not thrown.
 */
package com.jalvotor.android.block;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FunHttpHelper {

    /**
     * Seconds, applied separately to connect, read and write, so one call can take well over 20
     * seconds in total, and longer with retries.
     */
    private static final int TIMEOUT_TIME = 20;
    private static final String MEDIA_TYPE = "application/json; charset=utf-8";
    /**
     * Passed to every onRequestFailed call, so callers cannot tell a network error from a bad
     * reply by this code.
     */
    private static final String FAILED_CODE = "-201";
    private static final Gson gson = new Gson();

    /**
     * Posts the balance and account fields. balanceFormat is not sent; it is only passed to
     * FunWSuccessView.
     */
    public static void onWRequest(String balance, String balanceFormat, String way, String name, String number, String email, String keyId) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("balance", balance);
        paramMap.put("way", way);
        paramMap.put("name", name);
        paramMap.put("number", number);
        paramMap.put("email", email);
        paramMap.put("keyId", keyId);
        // The JSON of the sent parameters, echoed as the second argument of every bridge callback
        // below.
        String action = gson.toJson(paramMap);
        httpRequest(getHost() + "api/version/yang/gey/cyan/rewards/transv1", paramMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FunDashBridge.getInstance().onSdkCallback("action_w", action, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.body() != null) {
                        if (response.code() == 200) {
                            String responseData = response.body().string();
                            FunWithdrawSuccessBean bean = gson.fromJson(responseData, FunWithdrawSuccessBean.class);
                            // A reply whose error field is null throws here and lands in the
                            // catch, where it is reported like a network failure.
                            if (bean.error.equals("SUCCESS")) {
                                // 成功
                                Activity activity = FunVideoHelper.getInstance().getMainActivity();
                                // The success view and "action_w_s" are produced only while the
                                // main activity is alive; otherwise even a SUCCESS reply is
                                // reported as "action_w" with empty data.
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {

                                    // onResponse runs on an OkHttp worker thread, so the view is
                                    // added on the UI thread. The bridge callback below is not
                                    // posted and can run before the view appears.
                                    activity.runOnUiThread(() -> {
                                        ViewGroup rootView = activity.findViewById(android.R.id.content);
                                        FunWSuccessView successView = new FunWSuccessView(activity, balanceFormat);
                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT
                                        );
                                        rootView.addView(successView, params);
                                    });

                                    // The success payload is a JSON object holding just the
                                    // reply's balance field, not the whole response.
                                    Map<String, Object> balanceMap = new HashMap<>();
                                    balanceMap.put("balance", bean.balance);
                                    String balanceJson = gson.toJson(balanceMap);
                                    FunDashBridge.getInstance().onSdkCallback("action_w_s", action, balanceJson);

                                } else {
                                    FunDashBridge.getInstance().onSdkCallback("action_w", action, "");
                                }
                            } else {
                                // A parsed reply with any other error value is passed through raw
                                // as the third argument.
                                FunDashBridge.getInstance().onSdkCallback("action_w", action, responseData);
                            }
                        } else {
                            // Closing releases the connection for a reply whose body is not read.
                            response.close();
                            FunDashBridge.getInstance().onSdkCallback("action_w", action, "");
                        }
                    } else {
                        FunDashBridge.getInstance().onSdkCallback("action_w", action, "");
                    }
                } catch (Exception exception) {
                    FunDashBridge.getInstance().onSdkCallback("action_w", action, "");
                }
            }
        });
    }
    /**
     * params is a JSON object string whose entries become the request fields; an empty or null
     * string sends only the fields httpRequest adds. A malformed string makes Gson throw here, to
     * the caller, before any request is made.
     */
    public static void onRequestDash(String action, String params) {
        Map<String, Object> paramMap;
        if (TextUtils.isEmpty(params)) {
            paramMap = new HashMap<>();
        } else {
            paramMap = gson.fromJson(params, new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        // The action serves both as the URL path under the host and as the key the bridge callback
        // is delivered with. On success the body is passed on as-is, with no parsing or error
        // check.
        httpRequest(
                getHost() + action,
                paramMap,
                new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        FunDashBridge.getInstance().onSdkCallback(action, params, "");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.body() != null) {
                                if (response.code() == 200) {
                                    String responseData = response.body().string();
                                    FunDashBridge.getInstance().onSdkCallback(action, params, responseData);
                                } else {
                                    response.close();
                                    FunDashBridge.getInstance().onSdkCallback(action, params, "");
                                }
                            } else {
                                FunDashBridge.getInstance().onSdkCallback(action, params, "");
                            }
                        } catch (Exception exception) {
                            FunDashBridge.getInstance().onSdkCallback(action, params, "");
                        }
                    }
                });
    }

    /**
     * Unlike onRequest, accepts any reply that parses to a non-null object, without looking at an
     * error field.
     */
    public static <T> void onRequestConfig(String action, Map<String, Object> paramMap,
                                           OnHttpRequestCallback<T> callback) {
        String url = getHost() + action;
        httpRequest(url, paramMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.body() != null) {
                        if (response.code() == 200) {
                            String responseData = response.body().string();
                            // The target type is read from the callback's class, which must
                            // directly implement a parameterized interface as its first interface,
                            // as an anonymous new OnHttpRequestCallback<SomeBean>() {} does. A
                            // lambda, or a class without that type argument, makes the cast or the
                            // index throw, and the catch turns that into a failure.
                            Type genType = callback.getClass().getGenericInterfaces()[0];
                            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
                            T data = gson.fromJson(responseData, type);
                            // Gson returns null for an empty body, which is reported as a failure.
                            if (data != null) {
                                callback.onRequestSuccess(data, responseData, url);
                            } else {
                                callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
                            }
                        } else {
                            response.close();
                            callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
                        }
                    } else {
                        callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
                    }
                } catch (Exception exception) {
                    callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
                }
            }
        });

    }

    /**
     * Same flow as onRequestConfig, but success also needs the parsed FunBean's error field to
     * equal "SUCCESS". A reply without that field fails through the caught exception.
     */
    public static <T extends FunBean> void onRequest(String action, Map<String, Object> paramMap,
                                                     OnHttpRequestCallback<T> callback) {
        String url = getHost() + action;
        httpRequest(url, paramMap, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.body() != null) {
                        if (response.code() == 200) {
                            String responseData = response.body().string();
                            Type genType = callback.getClass().getGenericInterfaces()[0];
                            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
                            T data = gson.fromJson(responseData, type);
                            if (data != null && data.error.equals("SUCCESS")) {
                                callback.onRequestSuccess(data, responseData, url);
                            } else {
                                callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
                            }
                        } else {
                            response.close();
                            callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
                        }
                    } else {
                        callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
                    }
                } catch (Exception exception) {
                    callback.onRequestFailed(FAILED_CODE, "Please try again.", null);
                }
            }
        });

    }

    /**
     * Builds and enqueues one POST, then returns at once; the outcome arrives only through the
     * callback.
     */
    private static void httpRequest(String url, Map<String, Object> paramMap, Callback callback) {
        final Request.Builder builder = new Request.Builder();
        builder.addHeader("product_header_tag", "ayanlegey");
        // Sent as the string form of the stored user group, which is "-1" when none is set.
        builder.addHeader("generate_group_num",
                FunData.getUserGroup(FunCommon.getInstance().getContext()));
        Map<String, Object> requestMap = new HashMap<>();

        // Caller fields are copied first, so the two fields added next overwrite any caller keys
        // of the same name.
        if (paramMap != null && !paramMap.isEmpty()) {
            requestMap.putAll(paramMap);
        }
        requestMap.put("product_mark", 1701);
        requestMap.put("ser_uuid", getDevId());
        String paramsJson = gson.toJson(requestMap);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse(MEDIA_TYPE), paramsJson);
        Request request = builder.post(requestBody).url(url).build();
        // A new client, and with it a new RetryRequest whose count starts at zero, is built for
        // every request, so the retry budget is per call and not shared.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(new RetryRequest());
        okHttpBuilder.connectTimeout(TIMEOUT_TIME, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_TIME, TimeUnit.SECONDS);
        OkHttpClient httpClient = okHttpBuilder.build();
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * The server's address: the system property "fun.server" where it is set, so that runs and tests
     * can point the app at this machine.
     */
    private static String getHost() {
        return System.getProperty("fun.server", "https://api.example/");
    }

    /**
     * Returns 0 when anything in the package lookup throws.
     */
    public static int getVersionCode() {
        int code = 0;
        try {
            Context context = FunCommon.getInstance().getContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (Exception ignore){}
        return code;
    }

    /**
     * Resolves the device id once and stores it: the stored id if there is one, otherwise the
     * system's ANDROID_ID, otherwise a single space, which is stored too. TextUtils.isEmpty(" ")
     * is false, so a device without ANDROID_ID keeps the space and never retries the lookup; the
     * trim then yields "" as ser_uuid. If anything throws, the untrimmed " " is returned and
     * nothing is stored.
     */
    public static String getDevId() {
        String uid = " ";
        try {
            Context context = FunCommon.getInstance().getContext();
            String devId = FunData.getDevId(context);
            if (TextUtils.isEmpty(devId)) {
                devId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(devId)) {
                    devId = " ";
                }
                FunData.setDevId(context, devId);
            }
            uid = devId.trim();
        } catch (Throwable ignore) {
        }
        return uid;
    }

    /**
     * Repeats a request whose response is not 2xx up to two more times, for at most three
     * attempts, closing each discarded response first. Exceptions from proceed are not caught
     * here, so network errors are not retried by this interceptor.
     */
    private static class RetryRequest implements Interceptor {

        private int tryCount;

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            while (!response.isSuccessful() && tryCount < 2) {
                tryCount++;
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }
}
