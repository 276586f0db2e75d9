package com.zenrovik.ads.internal;

public final class Log {

    private static final String TAG = "WudiAd";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void printStackTrace(Throwable e) {
        android.util.Log.w(TAG, e);
    }
}
