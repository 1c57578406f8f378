/*
 * Robolectric tests of the settings screen, AppSettingsActivity, and of two services:
 * NetworkSpeedIndicatorService, which keeps a speed notification, and the FloatingWindow overlay
 * started from the home screen. A switch click writes a StoredPreferencesValue flag and starts or
 * stops a service; the tests pop that started intent and run the service themselves through a
 * ServiceController, then read the posted notification or the overlay's views. Usage access is
 * faked through the AppOpsManager shadow, the overlay permission through ShadowSettings and
 * traffic through ShadowTrafficStats, with the main looper advanced one second per rate sample.
 * HomeTest.SetActiveNetwork is reused to cut the connection.
 */
package com.king.wifimeter.signalstrength.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.king.wifimeter.signalstrength.dp.notificationsettings.AppSettingsActivity;
import com.king.wifimeter.signalstrength.dp.notificationsettings.StoredPreferencesValue;
import com.king.wifimeter.signalstrength.dp.notificationsettings.services.NetworkSpeedIndicatorService;
import com.rm.rmswitch.RMSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records what the service posts, which Indicator reads back.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void Idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the indicator service the settings screen last started, as the system would. */
    private ServiceController<NetworkSpeedIndicatorService> RunStartedIndicator() {
        // Pops the oldest started service intent, so earlier starts must be cleared or consumed in
        // order, or the assertion below fails.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NetworkSpeedIndicatorService.class.getName(), started.getComponent().getClassName());
        // Create, then startCommand with flags 0 and start id 1, the lifecycle the system would
        // drive; the controller is returned so a test can later destroy the service.
        return Robolectric.buildService(NetworkSpeedIndicatorService.class, started).create().startCommand(0, 1);
    }

    /** Sets the app's usage access as the system's usage-access screen would. */
    private void UsageAccess(int mode) {
        // The mode is keyed by operation, uid and package, here this app's own process and
        // package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private Notification Indicator() {
        // Null when no notification with this id is posted, which is how the tests check that the
        // indicator is gone.
        return shadowOf(notifications).getNotification(1001);
    }

    @Test
    public void serviceSwitchTurnsTheIndicatorOnAndOff() {
        UsageAccess(AppOpsManager.MODE_ALLOWED);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        TextView label = settings.findViewById(R.id.settings_txt_service_on_off);
        // The flag is off by default, so the screen opens showing the off label.
        assertEquals(app.getString(R.string.lbl_service_off), label.getText().toString());
        // Drops services started during setup, so the next RunStartedIndicator reads the one the
        // switch starts.
        shadowOf(app).clearStartedServices();

        RMSwitch service_switch = settings.findViewById(R.id.settings_switch_service_on_off);
        // With usage access allowed, one click turns the switch on, saves the flag, flips the
        // label and starts the indicator.
        service_switch.performClick();
        assertTrue(service_switch.isChecked());
        assertTrue(StoredPreferencesValue.getNotifyIndicatorOnOff(app));
        assertEquals(app.getString(R.string.lbl_service_on), label.getText().toString());
        ServiceController<NetworkSpeedIndicatorService> indicator = RunStartedIndicator();
        // The notification is ongoing, so the user cannot swipe it away.
        assertTrue(Indicator().flags != 0 && (Indicator().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        service_switch.performClick();
        assertFalse(service_switch.isChecked());
        assertFalse(StoredPreferencesValue.getNotifyIndicatorOnOff(app));
        assertEquals(app.getString(R.string.lbl_service_off), label.getText().toString());
        // Turning off stops the service by intent; the notification disappears only once the
        // controller destroys the service.
        assertEquals(NetworkSpeedIndicatorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        indicator.destroy();
        assertNull(Indicator());

        // While it is off, another switch's restart leaves no notification.
        settings.findViewById(R.id.settings_switch_lock_screen_notify_on_off).performClick();
        // The lock-screen switch restarts the service, which, with the flag off, stops itself and
        // posts nothing.
        assertTrue(shadowOf(RunStartedIndicator().get()).isStoppedBySelf());
        assertNull(Indicator());

        // Opening the screen with the flag on starts the indicator.
        StoredPreferencesValue.setNotifyIndicatorOnOff(true, app);
        // setup alone starts the indicator when the stored flag is on; no click is involved.
        Robolectric.buildActivity(AppSettingsActivity.class).setup();
        RunStartedIndicator();
        assertTrue(Indicator() != null);
    }

    @Test
    public void turningTheIndicatorOnWithoutUsageAccessAsksForIt() {
        // Access ignored, as if the user had never granted it.
        UsageAccess(AppOpsManager.MODE_IGNORED);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        RMSwitch service_switch = settings.findViewById(R.id.settings_switch_service_on_off);
        service_switch.performClick();
        // The click is refused: the switch stays off, the flag stays unsaved, and a dialog
        // explains the access needed.
        assertFalse(service_switch.isChecked());
        assertFalse(StoredPreferencesValue.getNotifyIndicatorOnOff(app));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App with usage access", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, after which the screen is expected to have
        // launched the usage-access settings for a result.
        shadowOf(Looper.getMainLooper()).idle();
        Intent usage_settings = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage_settings.getAction());

        UsageAccess(AppOpsManager.MODE_ALLOWED);
        // Access is granted before the result comes back, so the returning result completes the
        // switch-on that the click could not.
        shadowOf(settings).receiveResult(usage_settings, Activity.RESULT_OK, null);
        assertTrue(service_switch.isChecked());
        assertTrue(StoredPreferencesValue.getNotifyIndicatorOnOff(app));
        RunStartedIndicator();
        assertTrue(Indicator() != null);

        // Turning it off needs no access.
        UsageAccess(AppOpsManager.MODE_IGNORED);
        // Access is withdrawn again, yet turning off still clears the flag.
        service_switch.performClick();
        assertFalse(StoredPreferencesValue.getNotifyIndicatorOnOff(app));
    }

    @Test
    public void indicatorSwitchesAndSettingsChangeTheNotification() {
        UsageAccess(AppOpsManager.MODE_ALLOWED);
        StoredPreferencesValue.setNotifyIndicatorOnOff(true, app);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        RunStartedIndicator();
        // By default the notification is hidden on the lock screen and its text is empty.
        assertEquals(Notification.VISIBILITY_SECRET, Indicator().visibility);
        assertEquals("", Indicator().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // These three switches make the notification public and add the day's mobile and Wi-Fi
        // usage lines; the restart they cause is run below.
        settings.findViewById(R.id.settings_switch_lock_screen_notify_on_off).performClick();
        settings.findViewById(R.id.settings_switch_data_usage).performClick();
        settings.findViewById(R.id.settings_switch_wifi_usage).performClick();
        // Counters are set before the restarted service is created, so it starts from readings of
        // 1000 and 1000.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        RunStartedIndicator();
        assertEquals(Notification.VISIBILITY_PUBLIC, Indicator().visibility);
        String usage = Indicator().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(usage.startsWith("Mobile data today: ") && usage.contains("\nWi-Fi data today: "));

        // Each second the title shows that second's traffic, as chosen: total bytes, or download bits.
        ShadowTrafficStats.setTotalRxBytes(1000 + 1024);
        ShadowTrafficStats.setTotalTxBytes(1000 + 1024);
        Idle(1);
        // 1024 received plus 1024 sent in one second is 2048 bytes, and 2048 / 1024 gives 2.0 KB/s
        // for the total.
        assertEquals("Total: 2.0 KB/s", Indicator().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The preferences are changed directly, not through the screen, and the test expects the
        // running service to use them on its next tick.
        StoredPreferencesValue.setSpeedToShowValue(app.getString(R.string.lbl_down), app);
        StoredPreferencesValue.setSpeedUnit(app.getString(R.string.lbl_bps), app);
        ShadowTrafficStats.setTotalRxBytes(1000 + 2048);
        Idle(1);
        // Only received bytes count now: 3048 - 2024 = 1024 bytes, × 8 = 8192 bits, / 1024 = 8.0
        // Kbit/s.
        assertEquals("Download: 8.0 Kbit/s", Indicator().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // With hide-when-disconnected on and the service restarted, losing the network removes the
        // notification within a second.
        settings.findViewById(R.id.settings_switch_hide_when_disconnected).performClick();
        assertTrue(StoredPreferencesValue.getHideNotificationWhenDisconnected(app));
        RunStartedIndicator();
        HomeTest.SetActiveNetwork(app, -1);
        Idle(1);
        assertNull(Indicator());
    }

    @Test
    public void floatingViewSwitchesKeepOneViewOn() {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        RMSwitch total = settings.findViewById(R.id.settings_switch_download_upload);
        RMSwitch download = settings.findViewById(R.id.settings_switch_download);
        RMSwitch upload = settings.findViewById(R.id.settings_switch_upload);
        // All three floating views start enabled.
        assertTrue(total.isChecked() && download.isChecked() && upload.isChecked());

        // Turning off download and upload leaves total as the only view, so turning total off is
        // refused with a toast, and its switch and flag stay on.
        download.performClick();
        upload.performClick();
        assertFalse(StoredPreferencesValue.getdown_vis());
        assertFalse(StoredPreferencesValue.getup_vis());
        ShadowToast.reset();
        total.performClick();
        assertEquals("Can't Disable All View", ShadowToast.getTextOfLatestToast());
        assertTrue(total.isChecked());
        assertTrue(StoredPreferencesValue.gettotal_vis());

        // With upload back on, total may now be turned off.
        upload.performClick();
        assertTrue(StoredPreferencesValue.getup_vis());
        total.performClick();
        assertFalse(StoredPreferencesValue.gettotal_vis());
    }

    @Test
    public void floatingWindowFromHome() {
        // The overlay permission is granted and the download view turned off before the home
        // screen starts; the counters are set first so both start at 5000.
        ShadowSettings.setCanDrawOverlays(true);
        StoredPreferencesValue.setdown_vis(false);
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(5000);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The switch saves the floating flag, sets the static enable_txt label on StartActivity
        // and starts FloatingWindow.
        home.findViewById(R.id.indicator_switch).performClick();
        assertTrue(StoredPreferencesValue.isFloatingWindowOn());
        assertEquals("Enable", StartActivity.enable_txt.getText().toString());

        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(FloatingWindow.class.getName(), started.getComponent().getClassName());
        ServiceController<FloatingWindow> window = Robolectric.buildService(FloatingWindow.class, started).create().startCommand(0, 1);
        View overlay = ReflectionHelpers.getField(window.get(), "mView");
        // The download row is gone because of the flag set above, while upload and total still
        // show.
        assertEquals(View.GONE, overlay.findViewById(R.id.download_rel).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.upload_rel).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.total_rel).getVisibility());
        ShadowTrafficStats.setTotalRxBytes(5000 + 2048);
        ShadowTrafficStats.setTotalTxBytes(5000 + 1024);
        Idle(1);
        // 2048 received plus 1024 sent = 3072 bytes, and 3072 / 1024 = 3 KBs for the total; upload
        // alone is 1024 bytes, which is 1 KBs.
        assertEquals("3", ((TextView) overlay.findViewById(R.id.total_data_floating)).getText().toString());
        assertEquals(" KBs", ((TextView) overlay.findViewById(R.id.spdtsttotal_floating)).getText().toString());
        assertEquals("1", ((TextView) overlay.findViewById(R.id.upload_data_floating)).getText().toString());

        // Close makes the service stop itself, clears the flag and resets the home label.
        overlay.findViewById(R.id.btn_close).performClick();
        assertTrue(shadowOf(window.get()).isStoppedBySelf());
        assertFalse(StoredPreferencesValue.isFloatingWindowOn());
        assertEquals("Disable", StartActivity.enable_txt.getText().toString());
    }

    @Test
    public void withoutOverlayPermissionTheDisclosureLeadsToItsSettings() {
        // Without the overlay permission, the switch shows the disclosure dialog first.
        ShadowSettings.setCanDrawOverlays(false);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.indicator_switch).performClick();
        Dialog disclosure = ShadowDialog.getLatestDialog();
        // Agree without the privacy checkbox ticked only shows a toast and keeps the dialog open.
        disclosure.findViewById(R.id.dialog_disclosure_btn_agree).performClick();
        assertEquals("Please agree privacy policy!", ShadowToast.getTextOfLatestToast());
        assertTrue(disclosure.isShowing());

        ((CheckBox) disclosure.findViewById(R.id.dialog_disclosure_chk_privacy)).setChecked(true);
        // With the box ticked, agree closes the dialog and opens the overlay-permission screen for
        // a result.
        disclosure.findViewById(R.id.dialog_disclosure_btn_agree).performClick();
        assertFalse(disclosure.isShowing());
        Intent overlay_settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay_settings.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // The result is delivered by hand with result code 0; the expectation rests on the overlay
        // permission now being granted, so the flag is set and FloatingWindow starts.
        home.onActivityResult(StartActivity.DRAW_ON_WINDOW_REQUEST_CODE, 0, null);
        assertTrue(StoredPreferencesValue.isFloatingWindowOn());
        assertEquals(FloatingWindow.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }
}
