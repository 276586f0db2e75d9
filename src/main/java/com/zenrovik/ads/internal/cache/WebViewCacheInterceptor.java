package com.zenrovik.ads.internal.cache;

import android.content.Context;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;

import com.zenrovik.ads.internal.Log;
import com.zenrovik.ads.internal.core.DownloadManager;
import com.zenrovik.ads.internal.model.DownloadItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/** A disk cache of web resources, under wudi_ad so that the 72 h sweep covers it. */
public class WebViewCacheInterceptor {

    private final File mDir;

    WebViewCacheInterceptor(Builder builder) {
        mDir = new File(builder.mContext.getCacheDir(), "wudi_ad/web");
    }

    /** Null lets the WebView load the URL itself. */
    WebResourceResponse interceptRequest(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return null;
        }
        File file = DownloadItem.fileFor(mDir, url);
        if (!file.exists() && !DownloadManager.fetch(url, file)) {
            return null;
        }
        try {
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(url), null, new FileInputStream(file));
        } catch (IOException e) {
            Log.printStackTrace(e);
            return null;
        }
    }

    public static class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }
    }
}
