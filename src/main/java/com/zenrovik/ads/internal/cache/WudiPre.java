package com.zenrovik.ads.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrovik.ads.WudiAd;

public final class WudiPre {

    private static final String KEY_VERSION = "sdk_version";
    private static final String KEY_AGE_COLLECTED = "age_collected";

    private static SharedPreferences prefs() {
        return WudiAd.getContext().getSharedPreferences("wudi_ad", Context.MODE_PRIVATE);
    }

    /** Answers the SDK version that the last start saved, and saves the current one. */
    public static String getVersion() {
        String last = prefs().getString(KEY_VERSION, null);
        prefs().edit().putString(KEY_VERSION, WudiAd.SDK_VERSION).apply();
        return last;
    }

    public static boolean isAgeCollected() {
        return prefs().getBoolean(KEY_AGE_COLLECTED, false);
    }

    public static void setAgeCollected(boolean collected) {
        prefs().edit().putBoolean(KEY_AGE_COLLECTED, collected).apply();
    }
}
