// Stand-in for Google Play services' AdvertisingIdClient: a random id, made once per context and kept.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class AdvertisingIdClient {

    private static final Map<Context, Info> sInfos = new WeakHashMap<>();

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        Info info = sInfos.get(context);
        if (info == null) {
            info = new Info(UUID.randomUUID().toString());
            sInfos.put(context, info);
        }
        return info;
    }

    public static class Info {

        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
