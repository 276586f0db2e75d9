package com.zenrovik.ads.internal.core;

import android.os.Handler;
import android.os.Message;

import com.zenrovik.ads.internal.IPreconditions;
import com.zenrovik.ads.internal.Log;
import com.zenrovik.ads.internal.model.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {

    public static final ExecutorService executors = Executors.newFixedThreadPool(3);

    private static final int MAX_TRIES = 3;
    private static final long RETRY_DELAY = 2000;

    /** Sends 594177 (done) or, while tries remain, 594180 (retry) to the handler. */
    public static void download(final DownloadItem item, final Handler handler) {
        if (!IPreconditions.isDownloadServiceSource(item)) {
            return;
        }
        final File file = new File(item.getStoragePath());
        if (file.exists()) {
            handler.sendMessage(Message.obtain(handler, 594177, item));
            return;
        }
        executors.submit(new Runnable() {
            @Override
            public void run() {
                if (fetch(item.getSource(), file)) {
                    handler.sendMessage(Message.obtain(handler, 594177, item));
                } else if (item.addTry() < MAX_TRIES) {
                    handler.sendMessageDelayed(Message.obtain(handler, 594180, item), RETRY_DELAY);
                }
            }
        });
    }

    public static boolean fetch(String url, File file) {
        // One temporary file per thread: the web cache fetches too.
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId());
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            Log.printStackTrace(e);
            return false;
        } finally {
            tmp.delete();
        }
    }
}
