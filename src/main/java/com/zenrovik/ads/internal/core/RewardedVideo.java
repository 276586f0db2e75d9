package com.zenrovik.ads.internal.core;

public final class RewardedVideo extends AdEventDispatcher {

    private RewardedVideo() {
        super("rewarded_video");
    }

    public static RewardedVideo getInstance() {
        return Holder.sInstance;
    }

    private static final class Holder {
        private static final RewardedVideo sInstance = new RewardedVideo();
    }
}
