package com.zenrovik.ads;

public interface SdkInitializedListener {
    void onInitialized();
}
