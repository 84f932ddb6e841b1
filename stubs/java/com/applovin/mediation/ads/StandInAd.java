// Stand-in for the AppLovin MAX ad SDK (see com.applovin.sdk.AppLovinSdk): a full-screen ad. loadAd makes an
// ad ready on the main thread after the system property "max.load.<ad unit id>" in milliseconds (0 when unset),
// or fails the load when that property is "fail". showAd puts a plain overlay with a Close button over the
// activity, is paid for at once and is hidden when the player taps Close. Its revenue in USD is the system
// property "max.revenue.<ad unit id>", 0.001 when unset.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class StandInAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ready;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready != null;
    }

    public void loadAd() {
        String load = System.getProperty("max.load." + adUnitId, "0");
        if (load.equals("fail")) {
            main.post(() -> listener.onAdLoadFailed(adUnitId, new MaxError() {
            }));
            return;
        }
        main.postDelayed(() -> {
            ready = new LoadedAd(adUnitId, Double.parseDouble(System.getProperty("max.revenue." + adUnitId, "0.001")));
            listener.onAdLoaded(ready);
        }, Long.parseLong(load));
    }

    public void showAd(Activity activity) {
        MaxAd ad = ready;
        ready = null;
        main.post(() -> {
            FrameLayout overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(Color.BLACK);
            TextView label = new TextView(activity);
            label.setText("Ad");
            label.setTextColor(Color.WHITE);
            overlay.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
                listener.onAdHidden(ad);
            });
            overlay.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay);
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            onShown(ad);
        });
    }

    void onShown(MaxAd ad) {
    }

    private static class LoadedAd implements MaxAd {
        private final String adUnitId;
        private final double revenue;

        LoadedAd(String adUnitId, double revenue) {
            this.adUnitId = adUnitId;
            this.revenue = revenue;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            return "StandIn";
        }

        @Override
        public String getNetworkPlacement() {
            return adUnitId + "-placement";
        }

        @Override
        public String getPlacement() {
            return "default";
        }

        @Override
        public double getRevenue() {
            return revenue;
        }
    }
}
