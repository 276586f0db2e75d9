package com.zenrovik.ads.internal.model;

import com.zenrovik.ads.WudiAd;

import java.io.File;
import java.util.UUID;

public abstract class DownloadItem {

    private final String mSource;
    private int mTries;

    protected DownloadItem(String source) {
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    public String getStoragePath() {
        return fileFor(new File(WudiAd.getContext().getCacheDir(), "wudi_ad"), mSource).getPath();
    }

    public int addTry() {
        return ++mTries;
    }

    public static File fileFor(File dir, String url) {
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
    }
}
