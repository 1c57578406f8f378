/*
 * Robolectric tests of the home screen, StartActivity: its connection label, its traffic figures,
 * the permission steps behind its buttons, the info and privacy-policy screens, the remove-ads
 * icon and the exit dialogs. Each test fakes system state through Robolectric shadows
 * (connectivity, Wi-Fi, telephony, traffic counters, permissions) or FastSave flags, builds the
 * activity, then advances the main looper so posted and delayed work runs before asserting.
 * Screens that were opened are read back from the shadow's queue of started intents.
 * SetActiveNetwork is package-visible and static so SettingsTest can cut the connection the same
 * way.
 */
package com.king.wifimeter.signalstrength.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.wifimeter.signalstrength.dp.notificationsettings.AppSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The five permissions the home screen is expected to request; they are paired with five
     * denial codes below and later granted all at once so the buttons reach the notification step.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the connection the activity sees. Any negative type makes the active network null,
     * meaning offline; a type such as TYPE_WIFI gets a connected NetworkInfo. Going offline leaves
     * any per-type entries set earlier in place.
     */
    static void SetActiveNetwork(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (type >= 0) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            // Named as the platform names them (the shadow's factory leaves the name empty).
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            // Registered by type as well, so a lookup for a given type finds it and not only the
            // active-network query.
            shadowOf(cm).setNetworkInfo(type, info);
        }
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * setup() drives create, start, post-create, resume and visible; the extra idle runs work
     * those callbacks posted, so the test sees the settled first screen.
     */
    private StartActivity Home() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Advances the main looper's clock by the given seconds, running each task due by then;
     * Idle(0) runs only what is already due.
     */
    private static void Idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Pops the next started intent, so a second call sees the following launch. It returns the
     * class name for an explicit intent, the action for an implicit one such as a settings screen,
     * or null if nothing was started.
     */
    private static String NextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void labelFollowsTheConnection() {
        // Offline before the activity is built, so the first label it draws is the no-connectivity
        // text.
        SetActiveNetwork(app, -1);
        StartActivity home = Home();
        TextView label = home.findViewById(R.id.connectiontype);
        assertEquals("No Internet Connectivity", label.getText().toString());

        WifiInfo wifi_info = ShadowWifiInfo.newInstance();
        shadowOf(wifi_info).setSSID("HomeNet");
        // The SSID is installed on the WifiManager before the network turns to Wi-Fi, so the next
        // refresh can already find the name.
        shadowOf((WifiManager) home.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi_info);
        SetActiveNetwork(home, ConnectivityManager.TYPE_WIFI);
        // The test relies on the label being refreshed within one second of looper time.
        Idle(1);
        assertTrue(label.getText().toString().contains("HomeNet"));
        // The label text is also held in the static AppHelper.wifi_name, which outlives this
        // activity.
        assertEquals(label.getText().toString(), AppHelper.wifi_name);

        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("CarrierOne");
        SetActiveNetwork(home, ConnectivityManager.TYPE_MOBILE);
        // On a device without Wi-Fi info, the mobile label still shows the carrier.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Idle(1);
        // With the type now mobile, the carrier name set above replaces the SSID in both the label
        // and the static field.
        assertEquals("CarrierOne", label.getText().toString());
        assertEquals("CarrierOne", AppHelper.wifi_name);

        SetActiveNetwork(home, -1);
        Idle(1);
        assertEquals("No Internet Connectivity", label.getText().toString());
    }

    @Test
    public void trafficFiguresFollowTrafficStatsEachSecond() {
        // Counters are set before setup, so the screen's starting readings are 1000 received and
        // 500 sent.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity home = controller.get();
        ShadowTrafficStats.setTotalRxBytes(1000 + 1572864);
        ShadowTrafficStats.setTotalTxBytes(500 + 2048);
        Idle(1);
        // Rates are taken per second against the previous reading. Download is 1572864 bytes = 1.5
        // × 1048576, shown as 1.5 with MBs; upload is 2048 bytes = 2 × 1024, shown as 2 with KBs.
        assertEquals("1.5", ((TextView) home.findViewById(R.id.download_data)).getText().toString());
        assertEquals(" MBs", ((TextView) home.findViewById(R.id.spdtstdownlod)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.upload_data)).getText().toString());
        assertEquals(" KBs", ((TextView) home.findViewById(R.id.spdtstupload)).getText().toString());
        Idle(1);
        // No counter changed in this second, so the delta is 0 and the unit falls back to bytes.
        assertEquals("0", ((TextView) home.findViewById(R.id.download_data)).getText().toString());
        assertEquals(" bytes", ((TextView) home.findViewById(R.id.spdtstdownlod)).getText().toString());

        // A closed home screen updates nothing more.
        String label = ((TextView) home.findViewById(R.id.connectiontype)).getText().toString();
        // After destroy the counters and the connection both change, yet the test expects both
        // texts to keep their last values.
        controller.pause().stop().destroy();
        ShadowTrafficStats.setTotalRxBytes(1000 + 1572864 + 4096);
        SetActiveNetwork(app, -1);
        Idle(1);
        assertEquals("0", ((TextView) home.findViewById(R.id.download_data)).getText().toString());
        assertEquals(label, ((TextView) home.findViewById(R.id.connectiontype)).getText().toString());
    }

    @Test
    public void buttonsAskForPermissionsThenOpenTheirScreens() {
        StartActivity home = Home();
        home.findViewById(R.id.wifi_details_btn).performClick();
        // With no permissions held, the first click asks for all five under request code 1 instead
        // of opening a screen.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(5, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);

        // Denied, and the system would show no rationale: the dialog offers the app's settings.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The result is delivered by hand, with every code denied.
        home.onRequestPermissionsResult(1, PERMISSIONS, denied);
        Dialog settings_dialog = ShadowDialog.getLatestDialog();
        settings_dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        // Yes leads to the app-details settings screen, read back as an implicit intent's action,
        // and closes the dialog.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, NextScreen(home));
        assertFalse(settings_dialog.isShowing());

        // With all five granted, the next click moves on to the notification permission under
        // request code 112.
        shadowOf(app).grantPermissions(PERMISSIONS);
        home.findViewById(R.id.wifi_details_btn).performClick();
        assertEquals(112, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(112, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting notifications opens the Wi-Fi strength screen.
        assertEquals(WiFiStrengthActivity.class.getName(), NextScreen(home));
        // Notifications once refused: the screens open without asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        home.findViewById(R.id.wifi_details_btn).performClick();
        assertEquals(WiFiStrengthActivity.class.getName(), NextScreen(home));

        // With notifications granted too, each button opens its screen at once, one started intent
        // per click.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        home.findViewById(R.id.wifi_list_btn).performClick();
        assertEquals(WiFiListActivity.class.getName(), NextScreen(home));
        home.findViewById(R.id.speed_test_btn).performClick();
        assertEquals(SpeedTestActivity.class.getName(), NextScreen(home));
        home.findViewById(R.id.settings_btn).performClick();
        assertEquals(AppSettingsActivity.class.getName(), NextScreen(home));
    }

    @Test
    public void infoOpensThePrivacyPolicyAndBackClosesEach() {
        StartActivity home = Home();
        home.findViewById(R.id.img_info).performClick();
        Intent info_intent = shadowOf(home).getNextStartedActivity();
        // The captured intent is fed to a real InfoActivity, chaining the screens as the system
        // would.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, info_intent).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.info_txt_version)).getText().toString().contains("1.0"));

        info.findViewById(R.id.info_privacy_policy).performClick();
        Intent policy_intent = shadowOf(info).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy_intent).setup().get();
        WebView web_view = policy.findViewById(R.id.privacy_web_view);
        // The policy page is loaded into the WebView at creation, with a loading dialog shown
        // while it is fetched.
        assertEquals("http://policy.example/app/privacy_policy.html", shadowOf(web_view).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Fetching Privacy & Policy",
                ((TextView) loading.findViewById(R.id.dialog_loading_txt_message)).getText().toString());

        // Back on the policy screen and the back button on the info screen each finish their own
        // activity.
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
        info.findViewById(R.id.back_btn).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void removeAdsShowsOnlyForAStoreInstallWithoutThePurchase() {
        // With no store flag saved, the remove-ads icon is hidden.
        assertEquals(View.GONE, Home().findViewById(R.id.img_ad_free).getVisibility());

        // The FastSave flag is read when the screen is built, so a new Home() is needed to see it.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        StartActivity home = Home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_ad_free).getVisibility());
        home.findViewById(R.id.img_ad_free).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Button purchase = confirm.findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("Purchase", purchase.getText().toString());
        // After Purchase and one second, the dialog is expected gone, while IsAdPurchased still
        // reports false.
        purchase.performClick();
        Idle(1);
        assertFalse(confirm.isShowing());
        assertFalse(FireBaseInitializeApp.IsAdPurchased());

        // A saved REMOVE_ADS flag hides both the icon and the ad area, even with the store flag
        // still set.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        home = Home();
        assertEquals(View.GONE, home.findViewById(R.id.img_ad_free).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void backAsksToExitAndYesFinishes() {
        StartActivity home = Home();
        // Back does not finish at once; it shows an AlertDialog whose negative button leaves the
        // activity running.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(exit);
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idle(0) runs what the positive button posted before finishing is checked.
        Idle(0);
        assertTrue(home.isFinishing());

        // An online store install without the purchase gets the exit screen, which also finishes on yes.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        home = Home();
        // The latest dialog is captured before back, so the check below shows that back built a
        // new one rather than finding one left over from setup or the earlier part.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        home.onBackPressed();
        AlertDialog exit_screen = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit_screen != before && exit_screen.isShowing());
        exit_screen.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle(0);
        assertTrue(home.isFinishing());
    }
}
