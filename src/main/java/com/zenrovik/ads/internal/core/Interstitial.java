package com.zenrovik.ads.internal.core;

public final class Interstitial extends AdEventDispatcher {

    private Interstitial() {
        super("interstitial");
    }

    public static Interstitial getInstance() {
        return Holder.sInstance;
    }

    private static final class Holder {
        private static final Interstitial sInstance = new Interstitial();
    }
}
