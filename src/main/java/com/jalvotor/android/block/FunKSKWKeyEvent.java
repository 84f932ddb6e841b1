/*
 * Counts ad impressions and their summed revenue in the "kw_data" preferences, and sends an Adjust
 * event the first time the totals meet any rule in the stored key-event configuration. onStartUp
 * records the start time that the rules measure minutes from, and it must run before any revenue
 * arrives. Once the event is sent, a has_report flag stops both counting and checking.
 */
package com.jalvotor.android.block;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FunKSKWKeyEvent {

    private static final Gson gson = new Gson();

    public static void onStartUp(){
        SharedPreferences prefs = FunCommon.getInstance().getContext().getSharedPreferences("kw_data", Context.MODE_PRIVATE);
        long startTime = prefs.getLong("start_time", 0);
        if (startTime == 0){
            // 记录时间
            prefs.edit().putLong("start_time", System.currentTimeMillis()).apply();
        }
    }

    public static void onAdRevenuePaid(MaxAd ad) {
        if (!hasReportKeyEvent()) {
            onAdRevenuePaid(ad.getRevenue());
            checkKeyEvent();
        }
    }

    /**
     * Returns null when the stored string is empty or not valid JSON, which checkKeyEvent treats
     * as no rules.
     */
    private static List<FunKSKeyConfig> getKeyConfigs(){
        String value = FunData.getKsConfig(FunCommon.getInstance().getContext());
        List<FunKSKeyConfig> configs = null;
        if (!TextUtils.isEmpty(value)){
            try {
                Type t = new TypeToken<List<FunKSKeyConfig>>() {
                }.getType();
                configs = gson.fromJson(value, t);
            }catch (Exception ignore){
            }
        }
        return configs;
    }

    private static void reportKWKeyEvent() {
        AdjustEvent event = new AdjustEvent("YOUR_EVENT_TOKEN");

        Adjust.trackEvent(event);
        SharedPreferences prefs = FunCommon.getInstance().getContext().getSharedPreferences("kw_data", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("has_report",true).apply();
    }

    /**
     * Fires on the first config whose minute limit m is not yet exceeded and whose count c and
     * revenue floors e and a are all met. For example, with m 60, c 5, e 0.1 and a 0.05, a user at
     * 30 minutes with 5 ads and 0.12 revenue matches. If start_time is 0 because onStartUp never
     * ran, minutes count from the epoch and no realistic m matches.
     */
    private static void checkKeyEvent(){
        SharedPreferences prefs = FunCommon.getInstance().getContext().getSharedPreferences("kw_data", Context.MODE_PRIVATE);
        long startTime = prefs.getLong("start_time", 0);
        long elapsed = System.currentTimeMillis() - startTime;
        int minutes = (int) (elapsed / 1000 / 60);
        int ad_count = prefs.getInt("ad_count", 0);
        float ad_revenue = prefs.getFloat("ad_revenue", 0);
        List<FunKSKeyConfig> keyConfigs = getKeyConfigs();
        if (keyConfigs != null && !keyConfigs.isEmpty()){
            for (FunKSKeyConfig config : keyConfigs){
                if (minutes <= config.m && ad_count >= config.c && ad_revenue >= config.e
                && ad_revenue >= config.a){
                    reportKWKeyEvent();
                    break;
                }
            }
        }
    }

    private static boolean hasReportKeyEvent(){
        SharedPreferences prefs = FunCommon.getInstance().getContext().getSharedPreferences("kw_data", Context.MODE_PRIVATE);
        return prefs.getBoolean("has_report",false);
    }


    private static void onAdRevenuePaid(double revenue){
        SharedPreferences prefs = FunCommon.getInstance().getContext().getSharedPreferences("kw_data", Context.MODE_PRIVATE);
        int ad_count = prefs.getInt("ad_count", 0);
        prefs.edit().putInt("ad_count", ++ad_count).apply();
        float ad_revenue = prefs.getFloat("ad_revenue", 0);
        prefs.edit().putFloat("ad_revenue", (float) (ad_revenue + revenue)).apply();
    }
}
