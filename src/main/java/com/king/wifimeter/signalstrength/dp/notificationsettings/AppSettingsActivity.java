/*
 * Settings screen for a network-speed notification indicator. Each switch writes its flag through
 * StoredPreferencesValue's static accessors, and the notification options then call
 * StartNotifyIndicatorService through NetworkSpeedHelper. SetView inflates the layout, loads the
 * stored values into the switches and attaches the observers. The service switch also runs a
 * usage-access check, whose result comes back in onActivityResult. Leaving the screen shows an
 * interstitial ad when its manager exists, and BackScreen finishes the activity either directly or
 * from the ad's success callback.
 */
package com.king.wifimeter.signalstrength.dp.notificationsettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.king.wifimeter.signalstrength.dp.EUGeneralHelper;
import com.king.wifimeter.signalstrength.dp.R;
import com.king.wifimeter.signalstrength.dp.appads.AdNetworkClass;
import com.king.wifimeter.signalstrength.dp.appads.MyInterstitialAdsManager;
import com.king.wifimeter.signalstrength.dp.notificationsettings.services.NetworkSpeedHelper;
import com.rm.rmswitch.RMSwitch;

public final class AppSettingsActivity extends AppCompatActivity {

    /**
     * Notification-option switches. Each observer stores the switch's new state and then calls
     * StartNotifyIndicatorService.
     */
    RMSwitch switch_service_on_off, switch_lock_screen_notify, switch_hide_when_disconnected;
    RMSwitch switch_show_mobile_data_usage, switch_show_wifi_data_usage;
    /**
     * Total, download and upload visibility switches. Their observers together keep at least one
     * of the three stored flags true.
     */
    RMSwitch settings_switch_download_upload;
    RMSwitch settings_switch_download;
    RMSwitch settings_switch_upload;
    RMSwitch settings_switch_signal_strength;

    TextView txt_service_on_off;
    RelativeLayout no_total;
    RelativeLayout no_download;
    RelativeLayout no_upload;

    /**
     * Copy of the stored indicator flag. It is re-read in ChangeServiceStatus and SetDefaultValue
     * just before each use and is not kept in step otherwise.
     */
    boolean is_service_on = true;
    /**
     * Request code 101 tags the usage-access settings launch, so onActivityResult can pick out
     * that result.
     */
    int Usage_state_Code = 101;
    /**
     * Copies of the stored switch flags, written only in SetDefaultValue.
     */
    boolean is_lock_screen_notify = false;
    boolean is_hide_when_disconnected = false;
    boolean is_show_mobile_data_usage = false;
    boolean is_show_wifi_data_usage = false;

    Animation push_animation;
    ImageView back_btn;
    String package_name = "";

    /**
     * Filled in SetDefaultValue. With nothing stored, the getters fall back to the
     * lbl_notify_priority_max, lbl_total and lbl_Bps strings.
     */
    String selected_notify_priority = "";
    String selected_speed_to_show = "";
    String selected_speed_unit = "";

    String[] array_notify_priority_names;
    String[] array_speed_to_show_names, array_speed_to_show_values;
    String[] array_speed_unit_names, array_speed_unit_values;

    /**
     * Static handle to the live instance. It is set on every creation, so a newer instance
     * replaces an older one, and onDestroy clears it only if it still points at itself.
     */
    public static Activity app_settings_activity;
    /**
     * Created in LoadInterstitialAd during SetView. onBackPressed checks it for null before asking
     * it to show an ad.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    /**
     * Order matters here. Views are looked up before SetDefaultValue writes into them. The service
     * and notification-option observers are attached only after SetDefaultValue, so its setChecked
     * calls on those switches run before any observer exists on them and neither store nor restart
     * anything.
     */
    private void SetView() {
        setContentView(R.layout.activity_app_settings);

        app_settings_activity = this;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        // Done before any listener is attached, so the manager exists by the time the back button
        // can be tapped.
        LoadInterstitialAd();

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // The on-screen back button takes the same ad-or-finish path as the system back
                // key.
                onBackPressed();
            }
        });

        package_name = getApplicationContext().getPackageName();
        array_notify_priority_names = getResources().getStringArray(R.array.notification_priority_titles);
        array_speed_to_show_names = getResources().getStringArray(R.array.indicator_speeds_titles);
        array_speed_to_show_values = getResources().getStringArray(R.array.indicator_speeds_values);
        array_speed_unit_names = getResources().getStringArray(R.array.speed_units_titles);
        array_speed_unit_values = getResources().getStringArray(R.array.speed_units_values);

        switch_service_on_off = findViewById(R.id.settings_switch_service_on_off);
        txt_service_on_off = findViewById(R.id.settings_txt_service_on_off);
        switch_lock_screen_notify = findViewById(R.id.settings_switch_lock_screen_notify_on_off);
        switch_hide_when_disconnected = findViewById(R.id.settings_switch_hide_when_disconnected);

        switch_show_mobile_data_usage = findViewById(R.id.settings_switch_data_usage);
        switch_show_wifi_data_usage = findViewById(R.id.settings_switch_wifi_usage);

        settings_switch_download_upload = findViewById(R.id.settings_switch_download_upload);
        settings_switch_download = findViewById(R.id.settings_switch_download);
        settings_switch_upload = findViewById(R.id.settings_switch_upload);
        settings_switch_signal_strength = findViewById(R.id.settings_switch_signal_strength);

        no_total = findViewById(R.id.no_total);
        no_download = findViewById(R.id.no_download);
        no_upload = findViewById(R.id.no_upload);

        StoredPreferencesValue.gettotal_vis();
        StoredPreferencesValue.getdown_vis();
        StoredPreferencesValue.getup_vis();


        // Each of these four flags defaults to true when never saved, so a fresh install shows all
        // four switches on.
        settings_switch_download_upload.setChecked(StoredPreferencesValue.gettotal_vis());
        settings_switch_download.setChecked(StoredPreferencesValue.getdown_vis());
        settings_switch_upload.setChecked(StoredPreferencesValue.getup_vis());
        settings_switch_signal_strength.setChecked(StoredPreferencesValue.getsignal());

        // These three layouts only show the toast when tapped and change no stored flag.
        no_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AppSettingsActivity.this, "Can't Disable All View", Toast.LENGTH_SHORT).show();
            }
        });
        no_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AppSettingsActivity.this, "Can't Disable All View", Toast.LENGTH_SHORT).show();
            }
        });
        no_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AppSettingsActivity.this, "Can't Disable All View", Toast.LENGTH_SHORT).show();
            }
        });


        settings_switch_download_upload.addSwitchObserver(new RMSwitch.RMSwitchObserver() {

            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                // The flag is stored first and the other two are checked afterwards. Example:
                // download and upload are already off and total is switched off, so all three
                // would read false. The switch is then turned back on and true is stored again. If
                // download or upload is still on, the false stays.
                StoredPreferencesValue.settotal_vis(isChecked);
                if ((!StoredPreferencesValue.getdown_vis()) && (!StoredPreferencesValue.getup_vis())) {
                    settings_switch_download_upload.setChecked(true);
                    Toast.makeText(AppSettingsActivity.this, "Can't Disable All View", Toast.LENGTH_SHORT).show();
                    StoredPreferencesValue.settotal_vis(true);
                }
            }
        });


        settings_switch_download.addSwitchObserver(new RMSwitch.RMSwitchObserver() {

            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                // Same guard for download, checked against total and upload.
                StoredPreferencesValue.setdown_vis(isChecked);
                if ((!StoredPreferencesValue.gettotal_vis()) && (!StoredPreferencesValue.getup_vis())) {
                    settings_switch_download.setChecked(true);
                    Toast.makeText(AppSettingsActivity.this, "Can't Disable All View", Toast.LENGTH_SHORT).show();
                    StoredPreferencesValue.setdown_vis(true);
                }
            }
        });

        // The signal switch has no guard and can be turned off regardless of the other three.
        settings_switch_signal_strength.addSwitchObserver(new RMSwitch.RMSwitchObserver() {

            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                StoredPreferencesValue.setsignal(isChecked);
            }
        });

        settings_switch_upload.addSwitchObserver(new RMSwitch.RMSwitchObserver() {

            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                // Same guard for upload, checked against total and download.
                StoredPreferencesValue.setup_vis(isChecked);
                if ((!StoredPreferencesValue.gettotal_vis()) && (!StoredPreferencesValue.getdown_vis())) {
                    settings_switch_upload.setChecked(true);
                    Toast.makeText(AppSettingsActivity.this, "Can't Disable All View", Toast.LENGTH_SHORT).show();
                    StoredPreferencesValue.setup_vis(true);
                }
            }
        });

        // Runs after every view is found and before the service and notification-option observers
        // exist.
        SetDefaultValue();

        // The switch is reset to off. Turning it on without usage access shows the usage-access
        // dialog instead; otherwise ChangeServiceStatus toggles from the stored flag and sets the
        // switch to match.
        switch_service_on_off.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                switch_service_on_off.setChecked(false);
                // The permission check applies only when switching on. Switching off goes straight
                // to ChangeServiceStatus, which turns the indicator off when the stored flag is
                // true.
                if (isChecked && !checkIfGetPermission()) {
                    showPermissionRequestDialog();
                } else {
                    ChangeServiceStatus();
                }
            }
        });

        switch_lock_screen_notify.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                // Each of these four observers stores its flag and then calls
                // StartNotifyIndicatorService, even when the indicator itself is stored as off.
                Log.e("App Settings :", "Lock Screen Notify: " + String.valueOf(isChecked));
                StoredPreferencesValue.setShowNotificationOnLockScreen(isChecked, AppSettingsActivity.this);
                StartNotifyIndicatorService();
            }
        });

        switch_hide_when_disconnected.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                Log.e("App Settings :", "Hide When Disconnected: " + String.valueOf(isChecked));
                StoredPreferencesValue.setHideNotificationWhenDisconnected(isChecked, AppSettingsActivity.this);
                StartNotifyIndicatorService();
            }
        });

        switch_show_mobile_data_usage.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                Log.e("App Settings :", "Show Mobile Data: " + String.valueOf(isChecked));
                StoredPreferencesValue.setShowMobileDataUsageOnOff(isChecked, AppSettingsActivity.this);
                StartNotifyIndicatorService();
            }
        });

        switch_show_wifi_data_usage.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                Log.e("App Settings :", "Show WiFi Data: " + String.valueOf(isChecked));
                StoredPreferencesValue.setShowWiFiDataUsageOnOff(isChecked, AppSettingsActivity.this);
                StartNotifyIndicatorService();
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back. Proceed opens the system
     * usage-access settings for a result under Usage_state_Code. Cancel only closes the dialog,
     * leaving the service switch off and nothing stored.
     */
    private void showPermissionRequestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher)
                .setTitle("App with usage access").setCancelable(false)
                .setMessage("Usage access allows an app to track usage of Mobile Data & WiFi Data." +
                        "\nWiFi data & Mobile Data will calculate & display in notification.")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivityForResult(intent, Usage_state_Code);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Queries AppOpsManager for the usage-stats op on this app's own uid and package. Only
     * MODE_ALLOWED counts as granted, so any other mode, MODE_DEFAULT included, returns false.
     */
    private boolean checkIfGetPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Runs on return from the usage-access settings. If access is still missing, the dialog is
     * shown again, so the user is asked until access is granted or they press Cancel. If access is
     * allowed, ChangeServiceStatus toggles from the stored flag and the switch is set checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Usage_state_Code) {
            if (!checkIfGetPermission()) {
                showPermissionRequestDialog();
                switch_service_on_off.setChecked(false);
            } else {
                ChangeServiceStatus();
                switch_service_on_off.setChecked(true);
            }
        }
    }

    /**
     * Toggles rather than sets: it reads the stored flag and applies the opposite. Example: stored
     * true gives the off label, an unchecked switch, a stopped service and false stored. The next
     * call gives the on label, a started service and true stored. The direction comes from
     * storage, not from the switch.
     */
    private void ChangeServiceStatus() {
        is_service_on = StoredPreferencesValue.getNotifyIndicatorOnOff(this);
        if (is_service_on) {
            txt_service_on_off.setText(getResources().getString(R.string.lbl_service_off));
            switch_service_on_off.setChecked(false);
            StopNotifyIndicatorService();
            StoredPreferencesValue.setNotifyIndicatorOnOff(false, this);
        } else {
            txt_service_on_off.setText(getResources().getString(R.string.lbl_service_on));
            switch_service_on_off.setChecked(true);
            StartNotifyIndicatorService();
            StoredPreferencesValue.setNotifyIndicatorOnOff(true, this);
        }
    }

    /**
     * Unlike ChangeServiceStatus, this applies the stored indicator state as it is. It also starts
     * or stops the service to match, so every creation of this screen repeats the start or the
     * stop.
     */
    private void SetDefaultValue() {
        is_service_on = StoredPreferencesValue.getNotifyIndicatorOnOff(this);
        if (is_service_on) {
            txt_service_on_off.setText(getResources().getString(R.string.lbl_service_on));
            switch_service_on_off.setChecked(true);
            StartNotifyIndicatorService();
        } else {
            txt_service_on_off.setText(getResources().getString(R.string.lbl_service_off));
            switch_service_on_off.setChecked(false);
            StopNotifyIndicatorService();
        }

        // Each of these four switches copies its stored flag, and each flag defaults to false.
        is_lock_screen_notify = StoredPreferencesValue.getShowNotificationOnLockScreen(getApplicationContext());
        if (is_lock_screen_notify) {
            switch_lock_screen_notify.setChecked(true);
        } else {
            switch_lock_screen_notify.setChecked(false);
        }

        is_hide_when_disconnected = StoredPreferencesValue.getHideNotificationWhenDisconnected(getApplicationContext());
        if (is_hide_when_disconnected) {
            switch_hide_when_disconnected.setChecked(true);
        } else {
            switch_hide_when_disconnected.setChecked(false);
        }

        is_show_mobile_data_usage = StoredPreferencesValue.getShowMobileDataUsageOnOff(getApplicationContext());
        if (is_show_mobile_data_usage) {
            switch_show_mobile_data_usage.setChecked(true);
        } else {
            switch_show_mobile_data_usage.setChecked(false);
        }

        is_show_wifi_data_usage = StoredPreferencesValue.getShowWiFiDataUsageOnOff(getApplicationContext());
        if (is_show_wifi_data_usage) {
            switch_show_wifi_data_usage.setChecked(true);
        } else {
            switch_show_wifi_data_usage.setChecked(false);
        }

        // Read from storage, with resource-string defaults for values never saved.
        selected_notify_priority = StoredPreferencesValue.getNotificationPriority(getApplicationContext());

        selected_speed_to_show = StoredPreferencesValue.getSpeedToShowValue(getApplicationContext());
        selected_speed_unit = StoredPreferencesValue.getSpeedUnit(getApplicationContext());

        if (selected_speed_to_show.equalsIgnoreCase(getResources().getString(R.string.lbl_total))) {
            getResources().getString(R.string.lbl_speed_total);
        } else if (selected_speed_to_show.equalsIgnoreCase(getResources().getString(R.string.lbl_down))) {
            getResources().getString(R.string.lbl_speed_down);
        } else if (selected_speed_to_show.equalsIgnoreCase(getResources().getString(R.string.lbl_up))) {
            getResources().getString(R.string.lbl_speed_up);
        }

        if (selected_speed_unit.equalsIgnoreCase(getResources().getString(R.string.lbl_bps))) {
            getResources().getString(R.string.lbl_speed_unit_bps);
        } else if (selected_speed_unit.equalsIgnoreCase(getResources().getString(R.string.lbl_Bps))) {
            getResources().getString(R.string.lbl_speed_unit_Bps);
        }
    }

    /**
     * A fresh NetworkSpeedHelper is made for each call, so no helper state is kept between a start
     * and a stop.
     */
    private void StartNotifyIndicatorService() {
        NetworkSpeedHelper networkSpeedHelper = new NetworkSpeedHelper();
        networkSpeedHelper.StartIndicatorService(this);
    }

    private void StopNotifyIndicatorService() {
        NetworkSpeedHelper networkSpeedHelper = new NetworkSpeedHelper();
        networkSpeedHelper.StopIndicatorService(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the banner is requested again into ad_layout each time the
        // screen comes back.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {

        // The success callback finishes the screen through BackScreen. The failure callback does
        // nothing here.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static reference doesn't keep the closed screen alive, unless a newer
        // instance, created before this one was destroyed, has already replaced it.
        if (app_settings_activity == this) {
            app_settings_activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the manager exists, whether the screen closes through BackScreen depends on its
        // success callback. Either way, super.onBackPressed runs afterwards with the transition
        // animation turned off.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }

        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets EUGeneralHelper.is_show_open_ad to true before finishing, with zero transition
     * animations on the way out.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
