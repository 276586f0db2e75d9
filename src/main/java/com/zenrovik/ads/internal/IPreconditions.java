package com.zenrovik.ads.internal;

import android.webkit.URLUtil;

import com.zenrovik.ads.internal.model.DownloadItem;

public final class IPreconditions {

    public static boolean isDownloadServiceSource(DownloadItem item) {
        return item != null && URLUtil.isNetworkUrl(item.getSource());
    }
}
