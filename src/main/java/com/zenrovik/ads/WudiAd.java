package com.zenrovik.ads;

import android.content.Context;

import com.zenrovik.ads.internal.core.ResourceApiWrapper;
import com.zenrovik.ads.internal.core.ResourceManager;

public final class WudiAd {

    public static final String SDK_VERSION = "1.0.0";

    private static Context sContext;
    private static String sServerUrl = "https://api.zenrovik.com";

    public static void init(Context context, SdkInitializedListener listener) {
        sContext = context.getApplicationContext();
        ResourceManager.getInstance().setResourceApi(new ResourceApiWrapper());
        ResourceManager.getInstance().init(sContext, listener);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setServerUrl(String serverUrl) {
        sServerUrl = serverUrl;
    }

    public static String getServerUrl() {
        return sServerUrl;
    }
}
