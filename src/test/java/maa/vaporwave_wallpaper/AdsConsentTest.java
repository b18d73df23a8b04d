/*
 * Robolectric tests that drive the main screen and the wallpaper viewer under switchable consent
 * and ad availability. The switches and counters live in static test hooks on
 * UserMessagingPlatform and MobileAds. freshAdState resets them and the app's launchDate before
 * each test. Each test takes baselines for saved files, shown ads and shown forms, triggers the
 * flow, and waits with the inherited waitUntil until the background work settles. Three flows are
 * checked: a download finishes with or without an ad, a required consent form is shown once, and
 * AdMob is asked only after consent is known and not again right away.
 */
package maa.vaporwave_wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads2.InterstitialAdManager;
import app.ads2.InterstitialCallback;
import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.BaseApplication;
import maa.vaporwave_wallpaper.utils.radio.services.RadioStatusService;

/**
 * Consent at the main screen's start, and the interstitial waterfall before a download.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest extends StubbedAppTest {

    /**
     * Reassigned in freshAdState for every test.
     */
    Application app;

    @Before
    public void freshAdState() {
        // The stand-ins and the app's last-AdMob-ask date are static: start each test as a new process.
        UserMessagingPlatform.setTestConsent(ConsentStatus.NOT_REQUIRED, false);
        MobileAds.setTestAdsAvailable(false);
        // Cleared so that no test inherits a recent AdMob ask that would make the waterfall skip
        // AdMob. The last test checks that it stays null while consent is unknown.
        BaseApplication.launchDate = null;
        app = RuntimeEnvironment.getApplication();
        // Granted by default; the consent-form test denies it to cover the radio start after a
        // refusal.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Counts the entries in the public Pictures/vaporwave_wallpapers folder. It returns 0 when
     * list() gives null because the folder doesn't exist yet, so tests compare before and after a
     * download rather than absolute counts.
     */
    static int savedWallpapers() {
        String[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "vaporwave_wallpapers").list();
        return files == null ? 0 : files.length;
    }

    @Test
    public void downloadFromGridRunsAfterAShownAdAndWithNoAd() throws Exception {
        MainActivity main = launchMain().get();
        waitUntil(() -> main.consentInformation.getConsentStatus() == ConsentStatus.NOT_REQUIRED);
        assertEquals(0, UserMessagingPlatform.formsShown);
        RecyclerView grid = main.findViewById(R.id.wallpapersList);
        waitUntil(() -> grid.getChildCount() > 0);
        // The grid tap only records an intent, and the viewer is built from that intent by hand.
        grid.getChildAt(0).performClick();
        WallpaperViewerActivity viewer = Robolectric.buildActivity(WallpaperViewerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View download = (View) viewer.actionButtons.primary;
        // Baselines are taken here, so the later checks hold whatever files or ad counts already
        // exist.
        int saved = savedWallpapers();
        int adsShown = MobileAds.testAdsShown;

        MobileAds.setTestAdsAvailable(true);
        download.performClick();
        // Done means one more file and a closed progress dialog. The shown-ad counter rising by
        // one and the showing flag reading false afterwards confirm that an ad ran and its flag
        // was reset.
        waitUntil(30, () -> savedWallpapers() == saved + 1 && !viewer.progressDialog.isDialogShowing());
        assertEquals(adsShown + 1, MobileAds.testAdsShown);
        assertFalse(SPUtils.getInstance().getBoolean("isInterstitialAdShowing", true));

        MobileAds.setTestAdsAvailable(false);
        download.performClick();
        // The longer limit allows every ad source to come up empty before the save runs. The ad
        // count must not move.
        waitUntil(60, () -> savedWallpapers() == saved + 2 && !viewer.progressDialog.isDialogShowing());
        assertEquals(adsShown + 1, MobileAds.testAdsShown);
        assertFalse(viewer.ironSourceHelper.adsDialog.isDialogShowing());
    }

    @Test
    public void requiredConsentFormIsShownOnceAndADeniedNotificationPermissionStillStartsTheRadio() throws Exception {
        // With consent REQUIRED and a form available, MainActivity has to show the form.
        UserMessagingPlatform.setTestConsent(ConsentStatus.REQUIRED, true);
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = launchMain().get();
        // Dismissing the form reloads it; the reloaded form is kept but not shown again.
        waitUntil(() -> main.consentInformation.getConsentStatus() == ConsentStatus.OBTAINED && main.consentForm != null);
        // Waits a further second of wall time so that a second showing would have had the chance
        // to happen before formsShown is checked.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(5, () -> System.currentTimeMillis() > end);
        assertEquals(1, UserMessagingPlatform.formsShown);

        // The radio waits for the notification permission answer, and starts whatever it is.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // Delivers the refusal by hand, as the system would. The radio start intent may appear
        // only after this call.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RadioStatusService.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void adMobIsAskedOnlyWithKnownConsentAndNotAgainWithinAMinute() throws Exception {
        MobileAds.setTestAdsAvailable(true);
        WallpaperViewerActivity viewer = Robolectric.buildActivity(WallpaperViewerActivity.class,
                new Intent(app, WallpaperViewerActivity.class).putExtra("wallpaperUrl", host.base() + "/img/a.png")).setup().get();
        InterstitialAdManager ads = new InterstitialAdManager(viewer);
        // A copy-on-write list, so reads from waitUntil see additions made by callbacks on any
        // thread.
        List<String> outcomes = new CopyOnWriteArrayList<>();
        InterstitialCallback job = new InterstitialCallback() {
            public void onLoadFailed() { outcomes.add("no ad"); }
            public void onAdClosed() { outcomes.add("ad closed"); }
        };
        int adsShown = MobileAds.testAdsShown;

        // Consent not asked yet: no AdMob request, the other networks have none, the job runs.
        ads.runAfterAd(job);
        waitUntil(60, () -> outcomes.size() == 1);
        assertEquals("no ad", outcomes.get(0));
        assertNull(BaseApplication.launchDate);

        // Empty callbacks are enough here; the request only has to make the consent status known,
        // which is what allows an AdMob request.
        UserMessagingPlatform.getConsentInformation(viewer).requestConsentInfoUpdate(viewer,
                new ConsentRequestParameters.Builder().build(), () -> { }, error -> { });
        waitUntil(() -> UserMessagingPlatform.getConsentInformation(viewer).getConsentStatus() == ConsentStatus.NOT_REQUIRED);
        ads.runAfterAd(job);
        waitUntil(30, () -> outcomes.size() == 2);
        assertEquals("ad closed", outcomes.get(1));
        // The second outcome comes from an AdMob ad that was shown and closed, so the counter
        // rises by exactly one.
        assertEquals(adsShown + 1, MobileAds.testAdsShown);

        // Within a minute of that AdMob request the waterfall starts at IronSource.
        ads.runAfterAd(job);
        waitUntil(60, () -> outcomes.size() == 3);
        // On the third run AdMob is not asked even though ads are available, so the count stays
        // put, the job gets "no ad", and the waiting dialog ends closed.
        assertEquals("no ad", outcomes.get(2));
        assertEquals(adsShown + 1, MobileAds.testAdsShown);
        assertFalse(ads.adsDialog.isDialogShowing());
    }
}
