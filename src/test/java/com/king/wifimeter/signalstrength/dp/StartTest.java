/*
 * Tests startup: the values FireBaseInitializeApp reads into static fields, and how SplashActivity
 * moves on to StartActivity. Three cases are covered: an install not made by the Play Store, an
 * offline start with the store flag saved, and a Play Store install where consent and the
 * interstitial both fail. Time is advanced on the main looper's controlled clock instead of
 * waiting, so each splash delay is measured in looper seconds.
 */
package com.king.wifimeter.signalstrength.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The runner's application is the app's own FireBaseInitializeApp, so the cast holds and its
     * static getters can be checked against it.
     */
    private final FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();

    private static String NextScreenAfter(SplashActivity splash, int seconds) {
        // idleFor runs every task due within the given span. Calls add up: 8 seconds and then 2
        // seconds leave the looper 10 seconds in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static SplashActivity Launch() {
        return Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
    }

    @Test
    public void applicationReadsItsSettingsAndSplashOpensHomeWithoutAds() {
        assertEquals(FireBaseInitializeApp.getInstance(), app);
        assertEquals("banner-placeholder", EUGeneralHelper.ad_mob_banner_ad_id);
        assertEquals("app-open-placeholder", EUGeneralHelper.ad_mob_app_open_ad_id);
        assertEquals("http://localhost:8765/config", AppConstants.speed_test_config_link);
        assertEquals("http://localhost:8765/", AppConstants.speed_test_server_static_link);
        // Not installed by a store, and billing finds nothing bought.
        assertFalse(FireBaseInitializeApp.IsGooglePlayUser());
        assertFalse(FireBaseInitializeApp.IsAdPurchased());

        SplashActivity splash = Launch();
        // Nothing starts within 8 seconds and StartActivity starts by 10, so the splash waits more
        // than 8 and at most 10 seconds.
        assertNull(NextScreenAfter(splash, 8));
        assertEquals(StartActivity.class.getName(), NextScreenAfter(splash, 2));
        assertTrue(splash.isFinishing());
        assertTrue(EUGeneralHelper.is_ad_closed);
    }

    @Test
    public void offlineSplashOpensHomeWithoutAds() {
        HomeTest.SetActiveNetwork(app, -1);
        // Even with the store-user flag saved, an offline launch goes home and logs nothing under
        // "SplashScreen".
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        assertEquals(StartActivity.class.getName(), NextScreenAfter(Launch(), 10));
        assertTrue(ShadowLog.getLogsForTag("SplashScreen").isEmpty());
    }

    @Test
    public void storeInstallGoesThroughConsentAndInterstitialFailures() {
        // This marks the Play Store as the installer. onCreate runs again so the application reads
        // the install source anew.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        app.onCreate();
        assertTrue(FireBaseInitializeApp.IsGooglePlayUser());

        assertEquals(StartActivity.class.getName(), NextScreenAfter(Launch(), 10));
        // Each of the two failure paths logs exactly one line first, and the splash still reaches
        // StartActivity.
        assertEquals("Consent From Failure!", ShadowLog.getLogsForTag("SplashActivity :").get(0).msg);
        assertEquals("Continue Ads process call!", ShadowLog.getLogsForTag("SplashScreen").get(0).msg);
        assertTrue(EUGeneralHelper.is_ad_closed);
    }
}
