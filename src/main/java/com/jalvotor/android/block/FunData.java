/*
 * Persists the app's small pieces of state (login flag, country and language, counters, account
 * details, the device id and configuration strings) in a single shared-preferences store, with one
 * static getter and setter pair per key. Nothing is cached in fields: each call looks the store up
 * through the passed Context, so any Context of the app works and getters and setters may be
 * called in any order. Most getters supply a default when the key has never been written. The
 * counter setters take no value; they read the current count and store it plus one.
 */
package com.jalvotor.android.block;

import android.content.Context;

/**
 * All values live in the one private "JalvoTorBlock" preferences file. Setters use apply(), which
 * updates the in-memory copy at once and writes to disk later, so a getter called right after a
 * setter already sees the new value.
 */
public class FunData {
    /**
     * The store's file name. Renaming it, or any key string below, makes every getter return its
     * default again, because values already saved on devices stay under the old name.
     */
    private static final String SHARE_NAME = "JalvoTorBlock";
    private static final String LOGIN_STATUS = "login_status";
    private static final String MAX_COUNTRY = "max_country";
    private static final String REPORT_ADJUST = "report_adjust";
    private static final String COUNTRY_CODE = "country_code";
    private static final String LANGUAGE = "language";
    private static final String ADJUST_REPORT_COUNT = "report_adjust_count";
    private static final String FORCE_RULE = "force_rule";
    private static final String ADJUST_TRIGGER_COUNT = "trigger_adjust_count";
    private static final String REWARD_COUNT = "reward_count";
    private static final String FULL_AD_COUNT = "full_ad_count";
    private static final String USER_GROUP = "user_group";
    private static final String DEV_ID= "dev_id";
    private static final String ACCOUNT_CHANNEL= "account_channel";
    private static final String ACCOUNT_NAME= "account_name";
    private static final String ACCOUNT_KEYID= "account_keyid";
    private static final String ACCOUNT_EMAIL= "account_email";
    private static final String ACCOUNT_PHONE= "account_phone";
    private static final String KS_CONFIG= "ks_config";
    private static final String FULL_REWARD_RATIO= "full_reward_radio";

    /**
     * getUserGroup hands this back as a string, the form FunHttpHelper puts in a request header.
     */
    public static void setUserGroup(Context context, int group){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(USER_GROUP, group).apply();
    }
    /**
     * Returns "-1" until a group is stored; for example, after setUserGroup(ctx, 3) it returns
     * "3".
     */
    public static String getUserGroup(Context context){
        int v = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getInt(USER_GROUP, -1);
        return String.valueOf(v);
    }

    public static void setDevId(Context context, String devId){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(DEV_ID, devId).apply();
    }

    /**
     * Empty until FunHttpHelper.getDevId stores the first id it obtains.
     */
    public static String getDevId(Context context){
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(DEV_ID, "");
    }

    /**
     * Only ever writes true, and no method in this class clears the flag, so once set,
     * getLoginStatus keeps returning true.
     */
    public static void setLoginStatus(Context context){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(LOGIN_STATUS, true).apply();
    }
    public static boolean getLoginStatus(Context context){
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getBoolean(LOGIN_STATUS, false);
    }
    public static void setMaxCountry(Context context, String country) {
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(MAX_COUNTRY, country).apply();
    }
    public static String getMaxCountry(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(MAX_COUNTRY, "");
    }

    /**
     * Like setLoginStatus, a one-way flag that this class has no way to reset to false.
     */
    public static void setReportAdjust(Context context) {
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(REPORT_ADJUST, true).apply();
    }

    public static boolean getReportAdjust(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getBoolean(REPORT_ADJUST, false);
    }

    public static void setCountryCode(Context context, String country) {
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(COUNTRY_CODE, country).apply();
    }

    /**
     * Empty until a country is stored, so FunCommon.getCountryCode can fall back to the device
     * locale. Language falls back to "en".
     */
    public static String getCountryCode(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(COUNTRY_CODE, "");
    }

    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(LANGUAGE, language).apply();
    }

    public static String getLanguage(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(LANGUAGE, "en");
    }

    /**
     * Stores the value as given; unlike the counters further down, it does not increment.
     */
    public static void setAdjustReportCount(Context context, int count) {
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(ADJUST_REPORT_COUNT, count).apply();
    }

    /**
     * Defaults to 1, not 0, when nothing has been stored.
     */
    public static int getAdjustReportCount(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getInt(ADJUST_REPORT_COUNT, 1);
    }

    public static void setForceRule(Context context, String forceRule) {
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(FORCE_RULE, forceRule).apply();
    }

    /**
     * With no rule stored, falls back to the FunVideoHelper.FORCE_RULE constant, so callers get
     * that rule rather than an empty string.
     */
    public static String getForceRule(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(FORCE_RULE, FunVideoHelper.FORCE_RULE);
    }

    /**
     * Increments rather than sets: it reads the count (0 when unset) and writes count + 1, so the
     * first call stores 1 and the third stores 3. The read and the write are separate steps, not
     * one atomic update.
     */
    public static void setAdjustTriggerCount(Context context) {
        int count = getAdjustTriggerCount(context);
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(ADJUST_TRIGGER_COUNT, count + 1).apply();
    }

    /**
     * Zero when unset, which setAdjustTriggerCount relies on so that its first increment yields 1.
     */
    public static int getAdjustTriggerCount(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getInt(ADJUST_TRIGGER_COUNT, 0);
    }


    /**
     * Same read-plus-one pattern as setAdjustTriggerCount, kept under the reward_count key.
     */
    public static void setRewardCount(Context context) {
        int count = getRewardCount(context);
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(REWARD_COUNT, count + 1).apply();
    }

    public static int getRewardCount(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getInt(REWARD_COUNT, 0);
    }

    /**
     * Same read-plus-one pattern, kept under the full_ad_count key.
     */
    public static void setFullAdCount(Context context) {
        int count = getFullAdCount(context);
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putInt(FULL_AD_COUNT, count + 1).apply();
    }

    public static int getFullAdCount(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getInt(FULL_AD_COUNT, 0);
    }

    /**
     * Each account setter and getter from here on stores one string as given and returns "" when
     * unset.
     */
    public static void setAccountChannel(Context context, String channel){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(ACCOUNT_CHANNEL, channel).apply();
    }

    public static String getAccountChannel(Context context){
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(ACCOUNT_CHANNEL, "");
    }

    public static void setAccountName(Context context, String name){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(ACCOUNT_NAME, name).apply();
    }

    public static String getAccountName(Context context){
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(ACCOUNT_NAME, "");
    }

    public static void setAccountKeyid(Context context, String keyId){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(ACCOUNT_KEYID, keyId).apply();
    }

    public static String getAccountKeyid(Context context){
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(ACCOUNT_KEYID, "");
    }

    public static void setAccountEmail(Context context, String email){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(ACCOUNT_EMAIL, email).apply();
    }

    public static String getAccountEmail(Context context){
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(ACCOUNT_EMAIL, "");
    }

    public static void setAccountPhone(Context context, String phone){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(ACCOUNT_PHONE, phone).apply();
    }
    public static String getAccountPhone(Context context){
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(ACCOUNT_PHONE, "");
    }

    /**
     * Holds a JSON string; FunKSKWKeyEvent parses it as a list of FunKSKeyConfig and treats "" as
     * having no rules.
     */
    public static void setKsConfig(Context context, String value){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putString(KS_CONFIG, value).apply();
    }
    public static String getKsConfig(Context context){
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getString(KS_CONFIG, "");
    }
    public static void setFullRewardRatio(Context context, float value){
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .edit().putFloat(FULL_REWARD_RATIO, value).apply();
    }

    /**
     * Defaults to 1.0f when nothing has been stored.
     */
    public static float getFullRewardRatio(Context context){
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE)
                .getFloat(FULL_REWARD_RATIO, 1.0f);

    }
}
