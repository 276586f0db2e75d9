package com.zenrovik.ads.internal;

public final class Utils {

    public static void safeRun(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            Log.printStackTrace(e);
        }
    }
}
