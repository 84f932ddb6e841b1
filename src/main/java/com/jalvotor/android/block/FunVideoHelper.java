/*
 * Ties AppLovin MAX, Adjust and the MTG helper together and decides which full-screen video ad to
 * play. initMaxSdk must run first. It stores the Application, and when MAX finishes initializing
 * it may start Adjust, settles a stored country, starts MTG and runs any pending video-preparation
 * task. onADPrepare then creates the interstitial and rewarded video objects, either at once or
 * later through that pending task, and onShowAd and onShowFullAd play them and forward play, close
 * and error events to FunDashBridge. Static fields hold the Application and a single pending
 * runnable each for video readiness and country arrival, so a later registration replaces an
 * earlier one.
 */
package com.jalvotor.android.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FunVideoHelper {

    private static volatile FunVideoHelper funVideoHelper;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock keeps two racing threads from each creating
     * one.
     */
    public static FunVideoHelper getInstance() {
        if (null == funVideoHelper) {
            synchronized (FunVideoHelper.class) {
                if (null == funVideoHelper) {
                    funVideoHelper = new FunVideoHelper();
                }
            }
        }
        return funVideoHelper;
    }

    /**
     * Returns null until initMaxSdk has stored the Application.
     */
    public Application getApp() {
        return app;
    }

    public static final String MAX_INTER = "YOUR_MAX_INTER_AD_UNIT_ID";
    public static final String MAX_REWARD = "YOUR_MAX_REWARD_AD_UNIT_ID";
    public static final String ADJUST_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    public static final String ADJUST_EVENT_KEY = "YOUR_ADJUST_EVENT_TOKEN";
    /**
     * The MAX SDK key is kept as two Base64 parts, which initMaxSdk decodes and joins in this
     * order.
     */
    public static final String KEY_MAX_SDK = "R09YXzlvS1QybVRNYWM4VFFKYWtvbklaMmZjbmNQQ1YwemlldG8=";
    public static final String KEY_MAX_SDK2 = "R09xcUxUYW11QkZzRFVTVHBWbk1kUGJzSEdac0hMYmNXSldCWEQ5Q3MyNU5YVThV";
    public static final String MTG_KEY = "YOUR_MTG_KEY";

    /**
     * The rule format getForceStatus parses: number is a reward-count range whose low end is
     * excluded, with -1 as the high end meaning no upper bound; rule holds two step lengths that
     * together make one cycle.
     */
    public static final String FORCE_RULE = "[{\"number\":[0,20],\"rule\":[5,5]},{\"number\":[20,60],\"rule\":[5,4]},{\"number\":[60,150],\"rule\":[4,4]},{\"number\":[150,-1],\"rule\":[3,3]}]";

    /**
     * Becomes true inside the MAX init callback; onVideoPrepare reads it to decide between
     * creating videos now and deferring.
     */
    private static volatile boolean maxInitStatus = false;
    /**
     * Each of these holds at most one deferred task, which is cleared after it runs so it fires
     * only once.
     */
    private static Runnable maxVideoReadyRunnable;
    private static Runnable maxCountryRunnable;
    private static Application app;

    private FunInterVideo funInterVideo;
    private FunRewardVideo funRewardVideo;
    private Activity mainActivity;
    private List<FunForceBean> forceBeanList;

    public void initMaxSdk(Application application) {
        app = application;

        // The SDK key is rebuilt by decoding both Base64 constants and concatenating them.
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(new String(Base64.decode(KEY_MAX_SDK, Base64.DEFAULT)).concat(new String(Base64.decode(KEY_MAX_SDK2, Base64.DEFAULT))), application)
                .setMediationProvider("max").build();
        AppLovinSdk.getInstance(application).initialize(initConfig, sdkConfig -> {
            onCheckAdjustReport(application);

            onCheckMaxCountry(application, sdkConfig);

            FunMtgHelper.init(application);
            // Set before the pending task is drained, so onVideoPrepare calls after this point
            // create videos directly instead of queuing.
            maxInitStatus = true;

            if (maxVideoReadyRunnable != null) {
                maxVideoReadyRunnable.run();
                maxVideoReadyRunnable = null;
            }
        });

        // fall back to "US" if the SDK has not reported a country in time
        if (TextUtils.isEmpty(FunData.getMaxCountry(application))) {
            // setMaxCountry writes only while the stored country is empty, so if the SDK result
            // arrived within these ~15 seconds, this delayed call does nothing.
            new Handler(Looper.getMainLooper()).postDelayed(() -> setMaxCountry(application, FunCommon.defaultCountryCode), 14999);
        }
    }

    /**
     * Starts Adjust at init only when the stored trigger count is -1 or reporting was enabled
     * earlier; otherwise onReportAdjust starts it once its threshold is passed.
     */
    private void onCheckAdjustReport(Application application) {
        final int triggerCount = FunData.getAdjustTriggerCount(application);

        if (triggerCount == -1 || FunData.getReportAdjust(application)) {
            initAdjust(application);
        }
    }

    /**
     * Uses the SDK's country only if it appears in FunCommon's list, and otherwise stores the
     * default code; nothing is done if a country is already stored.
     */
    private void onCheckMaxCountry(Application application, AppLovinSdkConfiguration sdkConfiguration) {
        if (TextUtils.isEmpty(FunData.getMaxCountry(application))) {
            String country = sdkConfiguration.getCountryCode();
            String[] countryCodeList = FunCommon.getInstance().getCountryCodeList();
            boolean use = false;

            for (String code : countryCodeList) {
                if (code.equals(country)) {
                    use = true;
                    break;
                }
            }

            if (use) {
                setMaxCountry(application, country);
            } else {
                setMaxCountry(application, FunCommon.defaultCountryCode);
            }
        }
    }

    /**
     * The first writer wins: the value is stored only while none is stored, and then the waiting
     * country callback runs once and is cleared.
     */
    private void setMaxCountry(Context context, String country) {
        if (TextUtils.isEmpty(FunData.getMaxCountry(context))) {
            FunData.setMaxCountry(context, country);

            if (maxCountryRunnable != null) {
                maxCountryRunnable.run();
                maxCountryRunnable = null;
            }
        }
    }

    /**
     * Uses the production environment with logging suppressed; the lifecycle callbacks forward
     * only activity resume and pause to Adjust.
     */
    private void initAdjust(Application application) {
        AdjustConfig config = new AdjustConfig(application, ADJUST_TOKEN, "production");
        config.setProcessName(application.getPackageName());
        config.setLogLevel(LogLevel.SUPRESS);
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Updates the stored trigger count first and reports revenue only once that count exceeds the
     * stored report count.
     */
    public void onReportAdjust(final MaxAd ad) {
        FunData.setAdjustTriggerCount(app);

        if (FunData.getAdjustTriggerCount(app) <= FunData.getAdjustReportCount(app)) {
            // report threshold not reached yet
        } else {
            if (FunData.getAdjustTriggerCount(app) == -1 || FunData.getReportAdjust(app)) {
                // Reports the ad's revenue in USD, tagged with its network, ad unit and placement,
                // and also passes the ad to FunKSKWKeyEvent.
                AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
                adRevenue.setRevenue(ad.getRevenue(), "USD");
                adRevenue.setAdRevenueNetwork(ad.getNetworkName());
                adRevenue.setAdRevenueUnit(ad.getAdUnitId());
                adRevenue.setAdRevenuePlacement(ad.getPlacement());
                Adjust.trackAdRevenue(adRevenue);
                FunKSKWKeyEvent.onAdRevenuePaid(ad);
            } else {
                // start Adjust first, then report again shortly after
                initAdjust(app);
                FunData.setReportAdjust(app);
                // The retry runs this whole method again, including the trigger-count update,
                // about two seconds after Adjust was started.
                new Handler(Looper.getMainLooper()).postDelayed(() -> onReportAdjust(ad), 1999);
            }
        }
    }

    /**
     * Runs the callback at once if a country is stored; otherwise it becomes the single pending
     * country callback, replacing any earlier one, and setMaxCountry runs it later.
     */
    public void getMaxCountry(Context context, Runnable runnable) {
        if (TextUtils.isEmpty(FunData.getMaxCountry(context))) {
            maxCountryRunnable = runnable;
        } else {
            runnable.run();
        }
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void onADPrepare(Activity activity) {
        mainActivity = activity;
        // The two video objects are stored only through this callback, which may run later, after
        // MAX init.
        onVideoPrepare(activity, (interVideo, rewardVideo) -> {
            this.funInterVideo = interVideo;
            this.funRewardVideo = rewardVideo;
        });
    }

    /**
     * Only clears the references; the show methods then do nothing until onADPrepare runs again.
     */
    public void onDestroyAd() {
        mainActivity = null;

        if (funInterVideo != null) {
            funInterVideo = null;
        }

        if (funRewardVideo != null) {
            funRewardVideo = null;
        }
    }

    /**
     * Does nothing unless both videos exist.
     */
    public void onShowAd() {
        if (funInterVideo != null && funRewardVideo != null) {
            float fullRewardRatio = FunData.getFullRewardRatio(app);
            // Worked example: a rewarded value of 10 with ratio 1.5 gives 15, so an interstitial
            // value of 15 plays the interstitial, while 14 plays the rewarded video.
            float rewardValue = ((float) funRewardVideo.getVideoValue()) * fullRewardRatio;

            if (funInterVideo.getVideoValue() >= rewardValue) {
                funInterVideo.onShowVideo(new OnVideoCallback() {
                    @Override
                    public void onVideoShow() {
                        FunDashBridge.getInstance().onSdkCallback("fun_ad_play", "", "");
                    }

                    @Override
                    public void onVideoClose() {
                        FunDashBridge.getInstance().onSdkCallback("fun_ad_close", "", "");
                    }

                    @Override
                    public void onVideoError() {
                        FunDashBridge.getInstance().onSdkCallback("fun_ad_error", "", "");
                    }
                });
            } else {
                funRewardVideo.onShowVideo(new OnVideoCallback() {
                    @Override
                    public void onVideoShow() {
                        FunDashBridge.getInstance().onSdkCallback("fun_ad_play", "", "");
                    }

                    @Override
                    public void onVideoClose() {
                        FunDashBridge.getInstance().onSdkCallback("fun_ad_close", "", "");
                    }

                    @Override
                    public void onVideoError() {
                        FunDashBridge.getInstance().onSdkCallback("fun_ad_error", "", "");
                    }
                });
            }
        }
    }

    /**
     * Plays only the interstitial and counts each close as a full ad, which getForceStatus reads.
     */
    public void onShowFullAd() {
        if (funInterVideo != null) {
            funInterVideo.onShowVideo(new OnVideoCallback() {
                @Override
                public void onVideoShow() {
                    FunDashBridge.getInstance().onSdkCallback("fun_ad_play", "", "");
                }

                @Override
                public void onVideoClose() {
                    // Any failure while counting is swallowed, so the close event still reaches
                    // the bridge.
                    try {
                        FunData.setFullAdCount(app);
                    } catch (Exception e) {
                    }

                    FunDashBridge.getInstance().onSdkCallback("fun_ad_close", "", "");
                }

                @Override
                public void onVideoError() {
                    FunDashBridge.getInstance().onSdkCallback("fun_ad_error", "", "");
                }
            });
        }
    }

    /**
     * When MAX is not ready, the creation is deferred; if the activity is null or finishing by
     * then, the callback never runs.
     */
    private void onVideoPrepare(Activity activity, OnVideoPrepareCallback callback) {
        if (maxInitStatus) {
            callback.onVideoPrepared(FunInterVideo.onCreateVideo(activity), FunRewardVideo.onCreateVideo(activity));
        } else {
            maxVideoReadyRunnable = () -> {
                if (activity != null && !activity.isFinishing()) {
                    callback.onVideoPrepared(FunInterVideo.onCreateVideo(activity), FunRewardVideo.onCreateVideo(activity));
                }
            };
        }
    }

    /**
     * Returns 0 for no forced ad, or 1 or 2 when a forced ad is due, depending on the full-ad
     * count; the parsed rules are cached, and a null parse is retried on the next call.
     */
    public int getForceStatus() {
        if (forceBeanList == null) {
            Type type = new TypeToken<List<FunForceBean>>(){}.getType();
            String rule = FunData.getForceRule(app);
            forceBeanList = new Gson().fromJson(rule, type);
        }

        if (forceBeanList != null && !forceBeanList.isEmpty()) {
            final int rewardCount = FunData.getRewardCount(app);

            for (FunForceBean bean : forceBeanList) {
                // The first entry whose range holds the reward count decides the result. A count
                // of 0 fits no entry of FORCE_RULE, since each low end is excluded.
                if (rewardCount <= bean.number[0] || (bean.number[1] != -1 && rewardCount > bean.number[1])) {
                    // reward count outside this bean's range

                } else {
                    // Example with FORCE_RULE: a count of 24 falls in (20,60] with rule [5,4], and
                    // (24+1-20)%9 is 5, which equals rule[0], so an ad is due; a count of 25 gives
                    // 6, so the result is 0.
                    final int rewardTrigger = (rewardCount + 1 - bean.number[0]) % (bean.rule[0] + bean.rule[1]);
                    if (rewardTrigger == 0 || rewardTrigger == bean.rule[0]) {
                        // 1 while at most five full ads have been counted, and 2 after that.
                        if (FunData.getFullAdCount(app) <= 5) {
                            return 1;
                        } else {
                            return 2;
                        }
                    } else {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

}
