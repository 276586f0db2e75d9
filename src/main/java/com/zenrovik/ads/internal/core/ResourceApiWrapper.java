package com.zenrovik.ads.internal.core;

public class ResourceApiWrapper implements ResourceApi {

    @Override
    public void launchAppInstaller(Object campaign) {
        ResourceManager.getInstance().launchAppInstaller(campaign);
    }
}
