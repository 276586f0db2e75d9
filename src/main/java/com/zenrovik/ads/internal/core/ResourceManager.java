package com.zenrovik.ads.internal.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.zenrovik.ads.SdkInitializedListener;
import com.zenrovik.ads.WudiAd;
import com.zenrovik.ads.internal.ForwardingSdkInitializedListener;
import com.zenrovik.ads.internal.IPreconditions;
import com.zenrovik.ads.internal.LaunchUtils;
import com.zenrovik.ads.internal.Log;
import com.zenrovik.ads.internal.Utils;
import com.zenrovik.ads.internal.Views;
import com.zenrovik.ads.internal.cache.CacheWebView;
import com.zenrovik.ads.internal.cache.WebViewCacheInterceptor;
import com.zenrovik.ads.internal.cache.WebViewCacheInterceptorInst;
import com.zenrovik.ads.internal.cache.WudiPre;
import com.zenrovik.ads.internal.image.Transformation;
import com.zenrovik.ads.internal.model.Apk;
import com.zenrovik.ads.internal.model.Campaign;
import com.zenrovik.ads.internal.model.DownloadItem;
import com.zenrovik.ads.internal.model.Image;
import com.zenrovik.ads.internal.model.UICampaign;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class ResourceManager implements SdkInitializer, AdEventApi, Handler.Callback {

    /**
     * 72 h in ms = 72 * 3,600,000 = 259,200,000, which still fits in int arithmetic before
     * widening to long.
     */
    private static final long SDK_DATA_CACHE_TIME = 72 * 60 * 60 * 1000; // 72hour
    private static final String TAG = "ResourceManager";

    /**
     * Server epoch seconds minus seconds since boot; zero or less means no server time has been
     * received yet.
     */
    private long serverTimeOffset; // In seconds
    /**
     * Bound to the main looper, so download results and the init callback are handled on the UI
     * thread, where ImageViews may be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Views are held weakly so a pending download does not keep a closed screen alive; entries
     * leave the map only when their image finishes.
     */
    private final Map<Image, WeakReference<ImageView>> images = new ArrayMap<>();

    private ResourceApiWrapper mResourceApi;

    private CacheWebView mCacheWebView;

    private ResourceManager() {}

    public static ResourceManager getInstance() {
        return Holder.sInstance;
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    // Public API
    /*----------------------------------------------------------------------------------------------------------------*/

    public void init(Context context, SdkInitializedListener listener) {
        // The advertising id is fetched off the main thread only when none is cached yet.
        if (TextUtils.isEmpty(AdvertisingId.Holder.getAdvertisingTrackingId())) {
            asyncInitAdvertisingId(new ForwardingSdkInitializedListener(listener) {
                @Override
                public void onInitialized() {
                    // Runs on the executor thread; only the posted message below brings the
                    // caller's callback back onto the main looper.
                    ResourceManager.this.onInitialized();
                    mHandler.sendMessage(Message.obtain(mHandler, 594176, getOriginListener()));
                }
            });
        } else {
            onInitialized();
            mHandler.sendMessage(Message.obtain(mHandler, 594176, listener));
        }
        WebViewCacheInterceptorInst.getInstance().init(new WebViewCacheInterceptor.Builder(context));
        dealClearSdkDataTask();
    }

    private void dealClearSdkDataTask() {
        Utils.safeRun(new Runnable() {
            @Override
            public void run() {
                // Only the "wudi_ad" folder under the app cache dir is swept.
                final File dir = new File(WudiAd.getContext().getCacheDir(), "wudi_ad");
                if (dir.exists() && dir.isDirectory()) {
                    clearDir(dir);
                }
            }
        });
    }

    /**
     * Walks subfolders recursively and deletes only files whose last modification is older than
     * SDK_DATA_CACHE_TIME; folders themselves are kept.
     */
    private void clearDir(final File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory.
            if (files != null) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        if (file.isFile()) {    // 文件
                            long fileTime = file.lastModified();
                            if (System.currentTimeMillis() - fileTime > SDK_DATA_CACHE_TIME) {
                                file.delete(); // 72小时清除
                            }
                        } else if (file.isDirectory()) {    // 文件夹
                            clearDir(file);
                        }
                    }
                }
            }
        }
    }

    private void asyncInitAdvertisingId(final SdkInitializedListener listener) {
        DownloadManager.executors.submit(new Runnable() {
            @Override
            public void run() {
                AdvertisingId.Holder.create();
                if (listener != null) {
                    listener.onInitialized();
                }
            }
        });
    }

    private void onCheckVersionChanged() {
        WudiPre.getVersion();
    }

    public void setResourceApi(ResourceApiWrapper api) {
        mResourceApi = api;
    }

    public ResourceApi getResourceApi() {
        return mResourceApi;
    }

    public void setCountry(String countryCode) {
        if (!TextUtils.equals(countryCode, country)) {
            Log.d(TAG, "County code is " + countryCode);
        }
        country = countryCode;
    }

    private String country;

    public String getCountry() {
        // Empty and null are both returned as null so callers test a single case.
        return TextUtils.isEmpty(country) ? null : country;
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    // Private Methods
    /*----------------------------------------------------------------------------------------------------------------*/

    private void onInitialized() {
        Log.d(TAG, "WudiAds Initialized");
        onCheckVersionChanged();

        Reporter reporter = new Reporter();
        reporter.register();
        reporter.deviceAppCheck();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 594176: // initialization finished
                if (msg.obj instanceof SdkInitializedListener) {
                    ((SdkInitializedListener) msg.obj).onInitialized();
                }
            case 594177: // download succeeded
                if (msg.obj instanceof DownloadItem) {
                    dealDownloadSuccess((DownloadItem) msg.obj);
                }
                break;
            case 594180: // download retry
                if (msg.obj instanceof DownloadItem) {
                    download((DownloadItem) msg.obj);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void dealDownloadSuccess(DownloadItem resource) {
        if (resource instanceof Image) {
            String sourceUrl = resource.getSource();
            // Matches by source URL, so every view waiting on the same URL is filled by one
            // download. The iterator's remove is used because removing through the map while
            // looping would break iteration.
            for (Iterator<Map.Entry<Image, WeakReference<ImageView>>> it = images.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Image, WeakReference<ImageView>> entry = it.next();
                if (entry != null) {
                    Image image = entry.getKey();
                    if (image != null && TextUtils.equals(image.getSource(), sourceUrl)) {
                        WeakReference<ImageView> wr = entry.getValue();
                        if (wr != null && wr.get() != null) {
                            setImageViewSource(wr.get(), resource.getStoragePath());
                        }
                        // Removed even when the view was already collected, so stale entries do
                        // not pile up.
                        it.remove();
                    }
                }
            }
        } else if (resource instanceof Apk) {
            if (WudiAd.getContext() != null && mResourceApi != null) {
                mResourceApi.launchAppInstaller(resource);
            }
        }
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    // Server Time
    /*----------------------------------------------------------------------------------------------------------------*/

    public void onServerTimeFetched(long timeSeconds) {
        // Anchored to elapsedRealtime, which a user cannot change, unlike the wall clock. Example:
        // server 1,700,000,000 s at 3,600,000 ms since boot gives an offset of 1,699,996,400.
        serverTimeOffset = timeSeconds - SystemClock.elapsedRealtime() / 1000;
    }

    public long getServerTime() {
        // Falls back to the device clock until a server time has been fetched.
        return serverTimeOffset > 0 ? SystemClock.elapsedRealtime() / 1000 + serverTimeOffset : System.currentTimeMillis() / 1000;
    }

    /**
     * Returns the UTC day as a yyyymmdd integer, e.g. month 3, day 5 end in ...0305.
     */
    public long getServerDate() {
        final long time = getServerTime();
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(time * 1000);
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year * 10000 + month * 100 + day;
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    // Download
    /*----------------------------------------------------------------------------------------------------------------*/

    public void download(DownloadItem resource) {
        DownloadManager.download(resource, mHandler);
    }

    public void preloadImage(Campaign campaign) {
        if (WudiAd.getContext() == null || campaign == null || campaign.getMedia() == null) {
            return;
        }
        DownloadManager.download(new Image(campaign.getMedia().getEnd_card()), mHandler);
        DownloadManager.download(new Image(campaign.getMedia().getIcon()), mHandler);
    }

    public void loadImage(ImageView view, String url) {
        Image image = new Image(url);
        // Only URLs accepted as download sources are tracked; others leave the view untouched.
        if (IPreconditions.isDownloadServiceSource(image)) {
            images.put(image, new WeakReference<>(view));
            DownloadManager.download(image, mHandler);
        }
    }

    public boolean isAgeCollected() {
        return WudiPre.isAgeCollected();
    }

    /*------------------------------------------------------------------------------------------------------------*/
    // Private Tool Methods
    /*------------------------------------------------------------------------------------------------------------*/

    private static void setImageViewSource(ImageView view, String path) {
        if (view != null) {
            Bitmap bmp = null;
            try {
                bmp = BitmapFactory.decodeFile(path);
                Object tag = view.getTag();
                // A Transformation stored as the view's tag is applied before display.
                if (bmp != null && tag instanceof Transformation) {
                    bmp = ((Transformation) tag).transform(bmp);
                }
                if (bmp != null) {
                    view.setImageBitmap(bmp);
                }
            } catch (OutOfMemoryError e) {
                Log.printStackTrace(e);
                if (bmp != null) {
                    bmp.recycle();
                }
            } catch (Throwable e) {
                Log.printStackTrace(e);
            }
        }
    }

    public void preload(Context ctx, String url) {
        if (ctx != null && URLUtil.isValidUrl(url)) {
            // The application context is used so the long-lived cached WebView does not hold an
            // Activity.
            mCacheWebView = getCacheWebView(ctx.getApplicationContext());
            if (mCacheWebView != null) {
                mCacheWebView.loadUrl(url);
            }
        }
    }

    /**
     * Lazily creates one shared WebView; later calls return it whatever context they pass.
     */
    public CacheWebView getCacheWebView(Context ctx) {
        if (mCacheWebView == null) {
            mCacheWebView = new CacheWebView(ctx);
        }
        return mCacheWebView;
    }

    public void releaseCacheWebView() {
        if (mCacheWebView != null) {
            try {
                // Loading an empty page first stops the current content before teardown.
                mCacheWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mCacheWebView.clearHistory();
                // The WebView is detached from its parent before destroy.
                Views.removeFromParent(mCacheWebView);
                mCacheWebView.destroy();
            } catch (Throwable e) {
                Log.printStackTrace(e);
            } finally {
                // Cleared even if teardown threw, so the next request builds a fresh WebView.
                mCacheWebView = null;
            }
        }
    }

    /*------------------------------------------------------------------------------------------------------------*/
    // 业务接口
    /*------------------------------------------------------------------------------------------------------------*/

    public void launchAppInstaller(final Object apk) {
        if (apk instanceof Apk) {
            LaunchUtils.launchAppInstaller((Apk) apk);
        }
    }

    public void reportAge(boolean eighteenAge) {
        new Reporter().reportAge(eighteenAge);
    }

    @Override
    public void dispatchPlayerStarted(Activity context, UICampaign campaign, String reportRegion) {
        if (campaign != null) {
            // UI type 2 goes to Interstitial; every other value, including unknown ones, goes to
            // RewardedVideo. The other dispatch methods follow the same rule.
            if (campaign.getUIType() == 2) {
                Interstitial.getInstance().dispatchPlayerStarted(context, campaign, reportRegion);
            } else {
                RewardedVideo.getInstance().dispatchPlayerStarted(context, campaign, reportRegion);
            }
        }
    }

    @Override
    public void dispatchPlayerCompleted(Activity context, UICampaign campaign) {
        if (campaign != null) {
            if (campaign.getUIType() == 2) {
                Interstitial.getInstance().dispatchPlayerCompleted(context, campaign);
            } else {
                RewardedVideo.getInstance().dispatchPlayerCompleted(context, campaign);
            }
        }
    }

    @Override
    public void dispatchPlayerClicked(Activity context, UICampaign campaign) {
        if (campaign != null) {
            if (campaign.getUIType() == 2) {
                Interstitial.getInstance().dispatchPlayerClicked(context, campaign);
            } else {
                RewardedVideo.getInstance().dispatchPlayerClicked(context, campaign);
            }
        }
    }

    @Override
    public void dispatchPlayerClosed(UICampaign campaign) {
        if (campaign != null) {
            if (campaign.getUIType() == 2) {
                Interstitial.getInstance().dispatchPlayerClosed(campaign);
            } else {
                RewardedVideo.getInstance().dispatchPlayerClosed(campaign);
            }
            // Closing an ad also frees the preloaded WebView.
            releaseCacheWebView();
        }
    }

    @Override
    public void dispatchPlayerError(Activity context, UICampaign campaign, String error, boolean showErrorMessage) {
        if (campaign != null) {
            if (campaign.getUIType() == 2) {
                Interstitial.getInstance().dispatchPlayerError(context, campaign, error, showErrorMessage);
            } else {
                RewardedVideo.getInstance().dispatchPlayerError(context, campaign, error, showErrorMessage);
            }
        }
    }

    /**
     * Holder idiom: the instance is created on first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static final class Holder {
        private static final ResourceManager sInstance = new ResourceManager();
    }
}
