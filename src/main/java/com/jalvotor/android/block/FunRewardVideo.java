/*
 * Wraps one MAX rewarded ad unit. It loads an ad when built and loads again after every hide or
 * display failure, so the next show can often start at once. onShowVideo shows a ready ad, or sets
 * loadShow so the next onAdLoaded shows it. The caller's callback then gets show, then close or
 * error, and is cleared after close or error. loadHandler holds the load-retry backoff, and
 * showTimeoutHandler holds a reload posted on each show request. Paid revenue goes to
 * FunVideoHelper and FunMtgHelper.
 */
package com.jalvotor.android.block;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

public class FunRewardVideo implements MaxAdRevenueListener, MaxRewardedAdListener {
    private final Handler loadHandler = new Handler(Looper.getMainLooper());
    private final Handler showTimeoutHandler = new Handler(Looper.getMainLooper());
    private final MaxRewardedAd rewardAd;
    private final Activity mActivity;
    /**
     * True while a show request waits for a load to finish; onAdLoaded shows the ad, and a load
     * failure reports an error.
     */
    private volatile boolean loadShow;
    /**
     * Callback for the current show request; it is null after a close or an error.
     */
    private OnVideoCallback adListener;
    /**
     * Last loaded ad; getVideoValue reads its revenue.
     */
    private MaxAd loadedMaxAd;
    /**
     * Load failures in a row; reset by a successful load or by a show request that must load.
     */
    private int retryCount;

    public FunRewardVideo(Activity activity) {
        mActivity = activity;
        rewardAd = MaxRewardedAd.getInstance("YOUR_MAX_AD_UNIT_ID", activity);
        rewardAd.setRevenueListener(this);
        rewardAd.setListener(this);
        rewardAd.loadAd();
    }

    public static FunRewardVideo onCreateVideo(Activity activity) {
        return new FunRewardVideo(activity);
    }

    public void onShowVideo(OnVideoCallback videoCallback) {
        // Drops the reload posted by an earlier show request.
        showTimeoutHandler.removeCallbacksAndMessages(null);
        adListener = videoCallback;
        loadShow = false;
        if (rewardAd.isReady()) {
            rewardAd.showAd(mActivity);
        } else {
            retryCount = 0;
            loadShow = true;
            // A fresh show request restarts the retry cycle: pending backoff loads are cancelled
            // and the count starts from zero.
            loadHandler.removeCallbacksAndMessages(null);
            rewardAd.loadAd();
        }
        // If display has not cleared this within 7998 ms, the runnable only calls loadAd; it does
        // not tell the callback.
        showTimeoutHandler.postDelayed(rewardAd::loadAd, 7998);
    }

    /**
     * Returns the revenue of the last loaded ad while an ad is ready; otherwise it starts a load
     * and returns 0.
     */
    public double getVideoValue() {
        if (rewardAd.isReady() && loadedMaxAd != null) {
            return loadedMaxAd.getRevenue();
        } else {
            rewardAd.loadAd();
            return 0;
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        FunVideoHelper.getInstance().onReportAdjust(ad);
        FunMtgHelper.trackAdRevenue(ad);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        loadedMaxAd = maxAd;
        retryCount = 0;
        loadHandler.removeCallbacksAndMessages(null);
        // This is where a show waiting on a load is fulfilled; clearing the flag first stops a
        // second show.
        if (loadShow) {
            loadShow = false;
            rewardAd.showAd(mActivity);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        if (adListener != null) {
            adListener.onVideoShow();
            // The pending reload is cancelled only when a callback is set.
            showTimeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Closing the ad starts the next preload before the callback hears onVideoClose.
        loadShow = false;
        rewardAd.loadAd();
        if (adListener != null) {
            adListener.onVideoClose();
            adListener = null;
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        retryCount++;
        if (retryCount < 3) {
            // exponential backoff: 2s, 4s
            long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryCount));
            loadHandler.postDelayed(rewardAd::loadAd, delay);
        }
        // A pending show fails here, and this reload only refills the cache.
        if (loadShow) {
            loadShow = false;
            rewardAd.loadAd();
            onVideoError();
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // A failed display reloads and reports an error to the callback, which is then cleared.
        loadShow = false;
        rewardAd.loadAd();
        onVideoError();
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

    }

    private void onVideoError() {
        if (adListener != null) {
            adListener.onVideoError();
            adListener = null;
        }
    }
}
