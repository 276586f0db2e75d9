package com.zenrovik.ads.internal.core;

import android.app.Activity;
import android.widget.Toast;

import com.zenrovik.ads.internal.model.UICampaign;

abstract class AdEventDispatcher implements AdEventApi {

    private final String mAdType;

    AdEventDispatcher(String adType) {
        mAdType = adType;
    }

    private void report(String event, UICampaign campaign, String reportRegion) {
        new Reporter().reportEvent(mAdType, event, campaign, reportRegion);
    }

    @Override
    public void dispatchPlayerStarted(Activity context, UICampaign campaign, String reportRegion) {
        report("started", campaign, reportRegion);
    }

    @Override
    public void dispatchPlayerCompleted(Activity context, UICampaign campaign) {
        report("completed", campaign, null);
    }

    @Override
    public void dispatchPlayerClicked(Activity context, UICampaign campaign) {
        report("clicked", campaign, null);
    }

    @Override
    public void dispatchPlayerClosed(UICampaign campaign) {
        report("closed", campaign, null);
    }

    @Override
    public void dispatchPlayerError(Activity context, UICampaign campaign, String error, boolean showErrorMessage) {
        report("error", campaign, null);
        if (showErrorMessage) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }
}
