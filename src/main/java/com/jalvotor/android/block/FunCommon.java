/*
 * Keeps the Application and the user's country, and formats money amounts for that country.
 * initCommon must run first: the other methods read or write FunData through the stored app, and
 * it assigns a random user group once, when FunData reports none. The country comes from FunData,
 * else the device locale, else US, and saving it also saves the language mapped from it. Parallel
 * arrays indexed by country map each code to a language, a three-letter area and the currency text
 * that formatAmount strips.
 */
package com.jalvotor.android.block;

import android.app.Application;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Random;

public class FunCommon {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static FunCommon instance;
    private Application app;

    public static FunCommon getInstance() {
        if (instance == null) {
            synchronized (FunCommon.class) {
                if (instance == null) {
                    instance = new FunCommon();
                }
            }
        }
        return instance;
    }

    public void initCommon(Application app) {
        this.app = app;
        // "-1" marks an unset group; nextInt(20) picks a group from 0 to 19.
        if (FunData.getUserGroup(app).equals("-1")) {
            FunData.setUserGroup(app, new Random().nextInt(20));
        }
    }

    public Application getContext() {
        return app;
    }

    public void setCountryCode(String countryCode) {
        FunData.setCountryCode(app, countryCode);
        // The language is derived from the code, e.g. "BR" gives "pt" and any unlisted code gives
        // "en".
        FunData.setLanguage(app, getLanguageForCountryCode(countryCode));
    }

    public String getCountryCode() {
        String countryCode = FunData.getCountryCode(app);
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        } else {
            try {
                // The locale's country is saved as well, so later calls read it from FunData.
                countryCode = Locale.getDefault().getCountry();
                if (!TextUtils.isEmpty(countryCode)) {
                    setCountryCode(countryCode);
                    return countryCode;
                }
                // An empty locale country falls back to US, which is saved too.
                setCountryCode(defaultCountryCode);
                return defaultCountryCode;
            } catch (Exception e) {
                // On an exception the default is returned without being saved.
                return defaultCountryCode;
            }
        }
    }

    public static final String defaultCountryCode = "US";
    public static final String defaultCountryLanguage = "en";
    public static final String defaultCountryArea = "USA";

    /**
     * These arrays must keep the same length and order: index i of each belongs to
     * countryCodeList[i], e.g. "KR" at index 3 maps to "ko" and "KOR".
     */
    private final String[] countryCodeList = new String[]{"ID", "RU", "BR", "KR", "GB", "US", "CA", "AU"};
    private final String[] countryLanguageList = new String[]{"id", "ru", "pt", "ko", "en", "en", "en", "en"};
    private final String[] countryAreaList = new String[]{"IDN", "RUS", "BRA", "KOR", "GBR", "USA", "USA", "AUS"};
    /**
     * Entries are regular expressions handed to replaceAll, which is why some characters carry a
     * backslash.
     */
    private final String[] countryCurrencyList = new String[]{"Rp", "\u00a0\u20bd", "R\\$\u00a0", "\u20a9", "\u00a3", "\\$", "\\$", "\\$"};
    /**
     * Countries whose whole-number amounts drop a zero fraction; only ID, RU and KR take effect,
     * because the check runs inside the match on countryCodeList.
     */
    private final String[] countryCurrencyInteger = new String[]{"ID", "ZA", "NG", "IN", "SA", "EG", "VN", "KZ", "AR", "CO", "CL", "RU", "JP", "KR"};

    public String getLanguageForCountryCode(String countryCode) {
        for (int i = 0; i < countryCodeList.length; i++) {
            if (countryCodeList[i].equals(countryCode)) {
                return countryLanguageList[i];
            }
        }
        return defaultCountryLanguage;
    }

    public String getZoneCodeForCountryCode() {
        String countryCode = getCountryCode();
        for (int i = 0; i < countryCodeList.length; i++) {
            if (countryCodeList[i].equals(countryCode)) {
                return countryAreaList[i];
            }
        }
        return defaultCountryArea;
    }

    public String[] getCountryCodeList() {
        // Returns the array itself, so a caller that changes it changes every lookup.
        return countryCodeList;
    }

    public String formatAmount(String applyAmount) {
        try {
            String countryCode = getCountryCode();
            double amount = Double.parseDouble(applyAmount);
            // Zero or negative amounts give "0"; text that does not parse lands in the catch and
            // is returned as given.
            if (amount <= 0) return "0";
            String formattedAmount = onFormatAmount(amount, getLanguageForCountryCode(countryCode), countryCode);
            for (int i = 0; i < countryCodeList.length; i++) {
                if (countryCodeList[i].equals(countryCode)) {
                    // Strips the country's currency text so only the number is left.
                    formattedAmount = formattedAmount.replaceAll(countryCurrencyList[i], "");
                    for (String c : countryCurrencyInteger) {
                        // Where the symbol follows the number, the trim in onFormatAmount sees the
                        // symbol at the end and misses the zeros; once the symbol is removed the
                        // string ends in them and they are cut here.
                        if (countryCode.equals(c) && (formattedAmount.endsWith(".00") || formattedAmount.endsWith(",00") || formattedAmount.endsWith(" 00"))) {
                            formattedAmount = formattedAmount.substring(0, formattedAmount.length() - 3);
                        }
                    }
                    return formattedAmount;
                }
            }
            // A country not in countryCodeList gets the raw input back unformatted.
            return applyAmount;
        } catch (Exception e) {
            return applyAmount;
        }
    }

    private String onFormatAmount(double amount, String language, String countryCode) {
        Locale locale = new Locale(language, countryCode);
        // Currency.getInstance throws for a locale whose country has no currency; formatAmount
        // catches that and returns the raw input.
        Currency currency = Currency.getInstance(locale);
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        format.setMaximumFractionDigits(2);
        String formattedAmount = format.format(amount);
        // Whole amounts lose their zero fraction, e.g. an amount of 10 rendered with ".00" at the
        // end loses those three characters, while 12.5 keeps its fraction.
        if (formattedAmount.endsWith(".00") || formattedAmount.endsWith(",00") || formattedAmount.endsWith(" 00")) {
            return formattedAmount.substring(0, formattedAmount.length() - 3);
        } else {
            return formattedAmount;
        }
    }
}
