package com.zenrovik.ads.internal;

import com.zenrovik.ads.SdkInitializedListener;

public class ForwardingSdkInitializedListener implements SdkInitializedListener {

    private final SdkInitializedListener mListener;

    public ForwardingSdkInitializedListener(SdkInitializedListener listener) {
        mListener = listener;
    }

    public SdkInitializedListener getOriginListener() {
        return mListener;
    }

    @Override
    public void onInitialized() {
        if (mListener != null) {
            mListener.onInitialized();
        }
    }
}
