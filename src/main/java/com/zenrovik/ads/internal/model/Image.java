package com.zenrovik.ads.internal.model;

public class Image extends DownloadItem {

    public Image(String url) {
        super(url);
    }
}
