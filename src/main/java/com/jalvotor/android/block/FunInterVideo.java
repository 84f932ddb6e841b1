/*
 * Wraps one AppLovin MAX interstitial for one activity. It starts loading on construction and
 * shows on request, reporting each show's outcome to one OnVideoCallback as a show followed by a
 * close, or as an error. loadShow marks a show that is waiting for a load to finish, and two
 * main-looper handlers hold the pending retry loads and the show timeout.
 */
package com.jalvotor.android.block;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

public class FunInterVideo implements MaxAdListener, MaxAdRevenueListener {

    private final MaxInterstitialAd interstitialAd;
    private final Handler loadHandler = new Handler(Looper.getMainLooper());
    private final Handler showTimeoutHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private volatile boolean loadShow;
    private OnVideoCallback adListener;
    private MaxAd loadedMaxAd;
    private int retryAttempt;

    public FunInterVideo(Activity activity) {
        mActivity = activity;
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);
        interstitialAd.setRevenueListener(this);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    public static FunInterVideo onCreateVideo(Activity activity) {
        return new FunInterVideo(activity);
    }

    /**
     * If no ad is ready, a load is started and the ad is shown when onAdLoaded arrives. Either
     * way, an error is reported after 8002 ms unless onAdDisplayed cancels it first.
     */
    public void onShowVideo(OnVideoCallback adListener) {
        showTimeoutHandler.removeCallbacksAndMessages(null);
        this.adListener = adListener;
        loadShow = false;
        if (interstitialAd.isReady()) {
            interstitialAd.showAd(mActivity);
        } else {
            retryAttempt = 0;
            loadShow = true;
            loadHandler.removeCallbacksAndMessages(null);
            interstitialAd.loadAd();
        }
        showTimeoutHandler.postDelayed(this::onVideoError, 8002);
    }

    /**
     * Returns the revenue of the last loaded ad while one is ready; otherwise starts a load and
     * returns 0.
     */
    public double getVideoValue() {
        if (interstitialAd.isReady() && loadedMaxAd != null) {
            return loadedMaxAd.getRevenue();
        } else {
            interstitialAd.loadAd();
        }
        return 0;
    }

    /**
     * Clearing the listener ensures it receives at most one of error or close per show, and
     * clearing loadShow keeps a late load from showing an ad that was reported as failed.
     */
    private void onVideoError() {
        loadShow = false;
        if (adListener != null) {
            adListener.onVideoError();
            adListener = null;
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        this.loadedMaxAd = ad;
        retryAttempt = 0;
        loadHandler.removeCallbacksAndMessages(null);
        if (loadShow) {
            loadShow = false;
            interstitialAd.showAd(mActivity);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Backs off exponentially: the first failure retries after 2 seconds, the second after 4,
        // and the third stops retrying until onAdLoaded or onShowVideo resets the count.
        retryAttempt++;
        if (retryAttempt < 3) {
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
            loadHandler.postDelayed(interstitialAd::loadAd, delayMillis);
        }
        if (loadShow) {
            loadShow = false;
            onVideoError();
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        FunVideoHelper.getInstance().onReportAdjust(ad);
        FunMtgHelper.trackAdRevenue(ad);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Cancels the timeout only while a listener is waiting, so a display that comes after the
        // timeout already reported an error produces no show callback.
        if (adListener != null) {
            showTimeoutHandler.removeCallbacksAndMessages(null);
            adListener.onVideoShow();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Preloads the next ad, then closes out the current listener exactly once.
        loadShow = false;
        interstitialAd.loadAd();
        if (adListener != null) {
            adListener.onVideoClose();
            adListener = null;
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        loadShow = false;
        interstitialAd.loadAd();
        onVideoError();
    }
}
