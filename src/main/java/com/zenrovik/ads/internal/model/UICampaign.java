package com.zenrovik.ads.internal.model;

public class UICampaign extends Campaign {

    private final int mUIType;

    public UICampaign(String id, Media media, int uiType) {
        super(id, media);
        mUIType = uiType;
    }

    public int getUIType() {
        return mUIType;
    }
}
