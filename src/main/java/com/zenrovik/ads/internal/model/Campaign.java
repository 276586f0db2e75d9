package com.zenrovik.ads.internal.model;

public class Campaign {

    private final String mId;
    private final Media mMedia;

    public Campaign(String id, Media media) {
        mId = id;
        mMedia = media;
    }

    public String getId() {
        return mId;
    }

    public Media getMedia() {
        return mMedia;
    }

    public static class Media {

        private final String mEndCard;
        private final String mIcon;

        public Media(String endCard, String icon) {
            mEndCard = endCard;
            mIcon = icon;
        }

        public String getEnd_card() {
            return mEndCard;
        }

        public String getIcon() {
            return mIcon;
        }
    }
}
