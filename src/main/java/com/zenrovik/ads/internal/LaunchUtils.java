package com.zenrovik.ads.internal;

import android.content.Intent;
import android.net.Uri;

import com.zenrovik.ads.WudiAd;
import com.zenrovik.ads.internal.model.Apk;

import java.io.File;

public final class LaunchUtils {

    public static void launchAppInstaller(Apk apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apk.getStoragePath())), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WudiAd.getContext().startActivity(intent);
    }
}
