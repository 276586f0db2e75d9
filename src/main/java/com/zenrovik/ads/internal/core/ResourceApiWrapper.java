package com.zenrovik.ads.internal.core;

public class ResourceApiWrapper implements ResourceApi {

    @Override
    public void launchAppInstaller(Object apk) {
        ResourceManager.getInstance().launchAppInstaller(apk);
    }
}
