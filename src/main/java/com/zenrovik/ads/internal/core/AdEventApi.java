package com.zenrovik.ads.internal.core;

import android.app.Activity;

import com.zenrovik.ads.internal.model.UICampaign;

public interface AdEventApi {

    void dispatchPlayerStarted(Activity context, UICampaign campaign, String reportRegion);

    void dispatchPlayerCompleted(Activity context, UICampaign campaign);

    void dispatchPlayerClicked(Activity context, UICampaign campaign);

    void dispatchPlayerClosed(UICampaign campaign);

    void dispatchPlayerError(Activity context, UICampaign campaign, String error, boolean showErrorMessage);
}
