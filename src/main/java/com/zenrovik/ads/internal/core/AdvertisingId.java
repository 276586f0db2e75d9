package com.zenrovik.ads.internal.core;

import android.content.Context;

import com.zenrovik.ads.WudiAd;
import com.zenrovik.ads.internal.Log;

public final class AdvertisingId {

    public static final class Holder {

        private static volatile String sId = "";

        /** Reflection lets an app without Play services keep an empty id. */
        public static void create() {
            try {
                Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                        .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, WudiAd.getContext());
                sId = (String) info.getClass().getMethod("getId").invoke(info);
            } catch (Throwable e) {
                Log.printStackTrace(e);
            }
        }

        public static String getAdvertisingTrackingId() {
            return sId;
        }
    }
}
