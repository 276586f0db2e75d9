package com.zenrovik.ads.internal.core;

import android.content.pm.PackageInfo;

import com.zenrovik.ads.WudiAd;
import com.zenrovik.ads.internal.Log;
import com.zenrovik.ads.internal.cache.WudiPre;
import com.zenrovik.ads.internal.model.UICampaign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Reporter {

    public void register() {
        post("/register", null, "sdk_version", WudiAd.SDK_VERSION, "country", ResourceManager.getInstance().getCountry());
    }

    public void deviceAppCheck() {
        JSONArray apps = new JSONArray();
        for (PackageInfo info : WudiAd.getContext().getPackageManager().getInstalledPackages(0)) {
            apps.put(info.packageName);
        }
        post("/device_app_check", null, "apps", apps);
    }

    public void reportAge(boolean eighteenAge) {
        post("/age", new Runnable() {
            @Override
            public void run() {
                WudiPre.setAgeCollected(true);
            }
        }, "eighteen", eighteenAge);
    }

    void reportEvent(String adType, String event, UICampaign campaign, String reportRegion) {
        post("/event", null, "ad_type", adType, "event", event, "campaign_id", campaign.getId(), "report_region", reportRegion);
    }

    /** Posts the advertising id, the package and the name/value pairs. */
    private void post(final String path, final Runnable onSuccess, final Object... fields) {
        DownloadManager.executors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject()
                            .put("advertising_id", AdvertisingId.Holder.getAdvertisingTrackingId())
                            .put("package", WudiAd.getContext().getPackageName());
                    for (int i = 0; i < fields.length; i += 2) {
                        body.put((String) fields[i], fields[i + 1]);
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(WudiAd.getServerUrl() + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    if (conn.getResponseCode() / 100 == 2 && onSuccess != null) {
                        onSuccess.run();
                    }
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }
        });
    }
}
