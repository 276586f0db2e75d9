package com.zenrovik.ads.internal.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zenrovik.ads.SdkInitializedListener;
import com.zenrovik.ads.WudiAd;
import com.zenrovik.ads.internal.cache.CacheWebView;
import com.zenrovik.ads.internal.image.Transformation;
import com.zenrovik.ads.internal.model.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final ResourceManager mManager = ResourceManager.getInstance();
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AdServer mServer;
    private int mInitialized;

    @Before
    public void setUp() throws Exception {
        mServer = AdServer.start(0, mFolder.getRoot());
        WudiAd.setServerUrl(mServer.url());
        // A test's first start has no id; a later start finds it cached.
        Field id = AdvertisingId.Holder.class.getDeclaredField("sId");
        id.setAccessible(true);
        if (mInitialized == 0) id.set(null, "");
        WudiAd.init(mApp, new SdkInitializedListener() {
            @Override
            public void onInitialized() {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                mInitialized++;
            }
        });
        drain();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Waits until the SDK's threads and the main looper are idle. */
    private static void drain() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) DownloadManager.executors;
        do {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        } while (pool.getCompletedTaskCount() < pool.getTaskCount());
    }

    private int count(String text) {
        int n = 0;
        for (String request : mServer.requests) {
            n += request.contains(text) ? 1 : 0;
        }
        return n;
    }

    private String serve(String name, byte[] data) throws Exception {
        Files.write(mFolder.newFile(name).toPath(), data);
        return mServer.url() + "/" + name;
    }

    private String png(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return serve(name, out.toByteArray());
    }

    @Test
    public void initRegistersReportsAppsCallsBackAndSweepsOldFiles() throws Exception {
        File dir = new File(mApp.getCacheDir(), "wudi_ad/sub");
        File old = new File(dir, "old");
        File fresh = new File(dir, "fresh");
        assertTrue(dir.mkdirs() && old.createNewFile() && fresh.createNewFile());
        old.setLastModified(System.currentTimeMillis() - 73 * 3600 * 1000L);
        fresh.setLastModified(System.currentTimeMillis() - 71 * 3600 * 1000L);
        mManager.setCountry("DE");
        mServer.stop();
        setUp();

        assertEquals(2, mInitialized);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        String app = "{\"advertising_id\":\"" + AdvertisingId.Holder.getAdvertisingTrackingId() + "\",\"package\":\"" + mApp.getPackageName();
        assertEquals(1, count("POST /register " + app + "\",\"sdk_version\":\"1.0.0\",\"country\":\"DE\"}"));
        assertEquals(1, count("POST /device_app_check " + app + "\",\"apps\":[\"" + mApp.getPackageName()));
    }

    @Test
    public void serverDateIsTheUtcDayOfTheServerTime() {
        mManager.onServerTimeFetched(1700000000L); // 2023-11-14 22:13:20 UTC
        assertEquals(20231114L, mManager.getServerDate());
    }

    @Test
    public void downloadedApkOpensTheInstallerAndOtherItemsAreIgnored() throws Exception {
        Apk apk = new Apk(serve("game.apk", new byte[] {1, 2, 3}));
        mManager.download(apk);
        drain();

        File file = new File(apk.getStoragePath());
        assertEquals(3, file.length());
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(file.getPath(), intent.getData().getPath());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        mManager.launchAppInstaller(new Image(apk.getSource()));
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void failedDownloadIsRetriedButNotForever() throws Exception {
        mManager.download(new Image(mServer.url() + "/missing.png"));
        for (int i = 0; i < 5; i++) {
            drain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertEquals(3, count("GET /missing.png"));
    }

    @Test
    public void loadImageFillsEveryViewWaitingOnTheUrlAndLeavesOthersAlone() throws Exception {
        String url = png("end.png");
        final Bitmap transformed = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        ImageView first = new ImageView(mApp);
        ImageView second = new ImageView(mApp);
        ImageView other = new ImageView(mApp);
        second.setTag(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformed;
            }
        });
        mManager.loadImage(first, url);
        mManager.loadImage(second, url);
        mManager.loadImage(other, "ftp://host/end.png");
        mManager.preloadImage(new Campaign("c", new Campaign.Media(png("card.png"), png("icon.png"))));
        drain();

        assertEquals(4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertSame(transformed, ((BitmapDrawable) second.getDrawable()).getBitmap());
        assertNull(other.getDrawable());
        assertTrue(new File(new Image(mServer.url() + "/card.png").getStoragePath()).exists());
        assertTrue(new File(new Image(mServer.url() + "/icon.png").getStoragePath()).exists());
    }

    @Test
    public void preloadedPageIsAnsweredFromTheWebCache() throws Exception {
        String url = serve("page.html", "<p>ad</p>".getBytes());
        mManager.preload(mApp, url);
        CacheWebView webView = mManager.getCacheWebView(mApp);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        for (int i = 0; i < 2; i++) {
            assertEquals("<p>ad</p>", new String(client.shouldInterceptRequest(webView, url).getData().readAllBytes()));
        }
        assertEquals(1, count("GET /page.html"));
        assertNull(client.shouldInterceptRequest(webView, "data:text/html,x"));

        mManager.releaseCacheWebView();
        assertNotSame(webView, mManager.getCacheWebView(mApp));
    }

    @Test
    public void ageIsCollectedOnlyAfterTheServerTookIt() throws Exception {
        mServer.stop();
        mManager.reportAge(true);
        drain();
        assertFalse(mManager.isAgeCollected());

        mServer = AdServer.start(0, mFolder.getRoot());
        WudiAd.setServerUrl(mServer.url());
        mManager.reportAge(true);
        drain();
        assertTrue(mManager.isAgeCollected());
        assertEquals(1, count("POST /age {\"advertising_id\""));
    }

    @Test
    public void adEventsGoToTheirAdTypeAndReport() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UICampaign rewarded = new UICampaign("r1", null, 1);
        CacheWebView webView = mManager.getCacheWebView(mApp);

        mManager.dispatchPlayerStarted(activity, new UICampaign("i1", null, 2), "eu");
        mManager.dispatchPlayerCompleted(activity, rewarded);
        mManager.dispatchPlayerError(activity, rewarded, "No fill", true);
        mManager.dispatchPlayerClosed(rewarded);
        drain();

        assertEquals(4, count("POST /event "));
        assertEquals(1, count("\"ad_type\":\"interstitial\",\"event\":\"started\",\"campaign_id\":\"i1\",\"report_region\":\"eu\""));
        assertEquals(1, count("\"ad_type\":\"rewarded_video\",\"event\":\"error\",\"campaign_id\":\"r1\""));
        assertEquals("No fill", ShadowToast.getTextOfLatestToast());
        assertNotSame(webView, mManager.getCacheWebView(mApp));
    }
}
