package com.zenrovik.ads.internal.model;

public class Apk extends DownloadItem {

    public Apk(String url) {
        super(url);
    }
}
