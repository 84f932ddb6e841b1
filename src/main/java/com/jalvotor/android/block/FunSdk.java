/*
 * Static entry points with no state of their own. Each one passes the call on to FunCommon,
 * FunHttpHelper, FunVideoHelper, FunData or FunAccountInfoHelper. Country, language and device id
 * are read from those helpers. Ads, rewards, withdrawal requests and account screens are started
 * through them.
 */
package com.jalvotor.android.block;

import android.app.Application;
import android.text.TextUtils;

public class FunSdk {

    public static String getCountryCode() {
        return FunCommon.getInstance().getCountryCode();
    }

    public static String getLanguage() {
        // The language is derived from the current country code, not read on its own.
        return FunCommon.getInstance().getLanguageForCountryCode(getCountryCode());
    }

    public static String getDevId() {
        return FunHttpHelper.getDevId();
    }

    public static void onHttpRequest(String url, String body) {
        FunHttpHelper.onRequestDash(url, body);
    }

    public static void onShowAd() {
        FunVideoHelper.getInstance().onShowAd();
    }

    public static void onShowFullAd() {
        FunVideoHelper.getInstance().onShowFullAd();
    }

    /**
     * With no stored account channel, it only shows the account info screen and sends nothing.
     * Otherwise it reads the stored name, key id, email and phone and sends them with both balance
     * strings.
     */
    public static void onWRequest(String balance, String balanceFormat) {
        Application mApp = FunVideoHelper.getInstance().getApp();
        String channel = FunData.getAccountChannel(mApp);
        if (TextUtils.isEmpty(channel)) {
            FunAccountInfoHelper.showAccountInfo();
        } else {
            String name = FunData.getAccountName(mApp);
            String keyId = FunData.getAccountKeyid(mApp);
            String email = FunData.getAccountEmail(mApp);
            String phone = FunData.getAccountPhone(mApp);
            FunHttpHelper.onWRequest(balance, balanceFormat, channel, name, phone, email, keyId);
        }
    }

    public static void reportReward() {
        // Each call passes the application to FunData to update the stored reward count.
        FunData.setRewardCount(FunVideoHelper.getInstance().getApp());
    }

    public static int getForceStatus() {
        return FunVideoHelper.getInstance().getForceStatus();
    }

    public static String formatAmount(String amount) {
        return FunCommon.getInstance().formatAmount(amount);
    }

    public static void showAccountInfo() {
        FunAccountInfoHelper.showAccountConfirmInfo();
    }
}
