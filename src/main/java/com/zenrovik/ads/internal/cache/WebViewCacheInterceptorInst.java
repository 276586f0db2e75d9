package com.zenrovik.ads.internal.cache;

import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {

    private WebViewCacheInterceptor mInterceptor;

    private WebViewCacheInterceptorInst() {}

    public static WebViewCacheInterceptorInst getInstance() {
        return Holder.sInstance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = new WebViewCacheInterceptor(builder);
    }

    WebResourceResponse interceptRequest(String url) {
        return mInterceptor == null ? null : mInterceptor.interceptRequest(url);
    }

    private static final class Holder {
        private static final WebViewCacheInterceptorInst sInstance = new WebViewCacheInterceptorInst();
    }
}
