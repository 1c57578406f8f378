/*
 * The home screen shows the current Wi-Fi SSID or mobile carrier and the bytes received and sent
 * during each one-second interval. It also routes four buttons through permission checks to other
 * screens, switches a floating-window service behind an overlay-permission disclosure, and sells a
 * remove-ads item through Play Billing. The two polling loops share mHandler and run until
 * onDestroy clears it. A button click stores its target in action_name, and
 * EnablePermissionProcess reads it back once permission callbacks finish. Purchase results set the
 * "REMOVE_ADS" flag in FastSave and hide the ad views.
 */
package com.king.wifimeter.signalstrength.dp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.king.wifimeter.signalstrength.dp.appads.AdNetworkClass;
import com.king.wifimeter.signalstrength.dp.notificationsettings.AppSettingsActivity;
import com.king.wifimeter.signalstrength.dp.notificationsettings.StoredPreferencesValue;

import java.text.DecimalFormat;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * These fields are static and are reassigned on every onCreate, so they point at the views of
     * the most recently created instance.
     */
    public static TextView enable_txt;
    public static RelativeLayout indicator_switch;
    public static Activity start_activity;
    ImageView img_info;
    LinearLayout wifi_details_btn, wifi_list_btn, speed_test_btn, settings_btn;
    TextView connectiontype, download, upload;
    /**
     * The status poll checks this flag, but nothing in this class sets it to true.
     */
    boolean mStopHandler = false;
    /**
     * These hold the latest results of the status poll and keep their values between ticks.
     */
    String conntype = "";
    String ssid = "";
    TextView spdtstdownlod, spdtstupload;
    /**
     * This handler is bound to the thread that creates the activity. onCreate replaces it, and
     * both loops post through whichever instance the field holds when they run.
     */
    private Handler mHandler = new Handler();
    /**
     * These hold the total byte counts from the previous sample, so each tick shows only the
     * traffic since the last tick.
     */
    private double mStartRX = 0;
    private double mStartTX = 0;
    /**
     * Once a second this shows the bytes received and sent since the previous tick, then stores
     * the new totals as the baseline. The first run is scheduled by onCreate only when the
     * counters are supported.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            double rxBytes = TrafficStats.getTotalRxBytes();
            // The delta is the device-wide received total minus the previous sample. The first
            // tick is measured against the totals read in onCreate.
            double total = TrafficStats.getTotalRxBytes() - mStartRX;
            DecimalFormat decim = new DecimalFormat("##.##");
            download.setText(decim.format(total));
            spdtstdownlod.setText(" bytes");
            // The value is divided by 1024 for each threshold it reaches, and the unit label
            // changes with it. For example, a delta of 1,572,864 bytes becomes 1536 KB and then
            // 1.5 MB, and is shown as "1.5" with " MBs". A delta of 512 stays "512" with " bytes".
            if (total >= 1024) {

                total = total / 1024;
                download.setText(decim.format(total));
                spdtstdownlod.setText(" KBs");
                if (total >= 1024) {
                    total = total / 1024;
                    download.setText(decim.format(total));
                    spdtstdownlod.setText(" MBs");
                    if (total >= 1024) {

                        total = total / 1024;
                        download.setText(decim.format(total));
                        spdtstdownlod.setText(" GBs");
                    }
                }
            }
            // Only after the value is displayed is the baseline moved to this tick's total.
            mStartRX = rxBytes;
            double txBytes = TrafficStats.getTotalTxBytes();
            double totaltx = TrafficStats.getTotalTxBytes() - mStartTX;
            upload.setText(decim.format(totaltx));
            spdtstupload.setText(" bytes");
            // Upload uses the same 1024 steps as download, but with the transmit counters.
            if (totaltx >= 1024) {

                totaltx = totaltx / 1024;
                upload.setText(decim.format(totaltx));
                spdtstupload.setText(" KBs");
                if (totaltx >= 1024) {
                    totaltx = totaltx / 1024;
                    upload.setText(decim.format(totaltx));
                    spdtstupload.setText(" MBs");

                    if (totaltx >= 1024) {
                        totaltx = totaltx / 1024;
                        upload.setText(decim.format(totaltx));
                        spdtstupload.setText(" GBs");
                    }
                }

            }
            mStartTX = txBytes;
            // The runnable posts itself again, which keeps the loop going until onDestroy removes
            // all callbacks.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };
    /**
     * This request code marks the return from the system overlay-permission screen in
     * onActivityResult.
     */
    public static final int DRAW_ON_WINDOW_REQUEST_CODE = 251;
    /**
     * This request code is used only for the POST_NOTIFICATIONS request, which lets
     * onRequestPermissionsResult tell that request apart from the ones PermissionClass makes.
     */
    final int PERMISSION_REQUEST_CODE = 112;
    /**
     * The initial value matches none of the four screen keys, so EnablePermissionProcess opens
     * nothing until a button has been clicked.
     */
    String action_name = "GPS_CAMERA";
    /**
     * Each button stores one of these keys in action_name, and EnablePermissionProcess compares
     * action_name against them to decide which screen to open.
     */
    String wifiDetailScreen = "wifiDetailScreen";
    String WifiListScreen = "WifiListScreen";
    String SpeedTestScreen = "SpeedTestScreen";
    String settingsScreen = "settingsScreen";
    Animation push_animation;
    ImageView img_ad_free;
    PermissionClass permissionClass;
    /**
     * The billing client is built in InAppBillingSetup and used by the purchase query, the
     * purchase flow and acknowledgement.
     */
    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The open-ad flag is cleared and the static activity reference is set before any views
        // are looked up.
        EUGeneralHelper.is_show_open_ad = false;
        start_activity = this;

        MyExitView.init(this);

        // The instance is not stored. The click handlers reach PermissionClass only through its
        // static methods.
        new PermissionClass(StartActivity.this);

        push_animation = AnimationUtils.loadAnimation(this,
                R.anim.viewpush);
        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);
        InAppBillingSetup();
        wifi_details_btn = findViewById(R.id.wifi_details_btn);
        wifi_list_btn = findViewById(R.id.wifi_list_btn);
        speed_test_btn = findViewById(R.id.speed_test_btn);
        settings_btn = findViewById(R.id.settings_btn);

        indicator_switch = findViewById(R.id.indicator_switch);
        enable_txt = findViewById(R.id.enable_txt);
        connectiontype = findViewById(R.id.connectiontype);

        download = findViewById(R.id.download_data);
        upload = findViewById(R.id.upload_data);
        spdtstdownlod = findViewById(R.id.spdtstdownlod);
        spdtstupload = findViewById(R.id.spdtstupload);

        // The indicator is restored from the stored floating-window state, so it matches whatever
        // OpenFloatingWindow last saved.
        if (StoredPreferencesValue.isFloatingWindowOn()) {
            enable_txt.setText("Enable");
            enable_txt.setTextColor(getResources().getColor(R.color.dark_green));
            indicator_switch.setBackgroundResource(R.drawable.green_circle);
        } else {
            enable_txt.setText("Disable");
            enable_txt.setTextColor(getResources().getColor(R.color.disable_color));
            indicator_switch.setBackgroundResource(R.drawable.disable_circle);
        }

        // On Android M and later, the toggle runs only once overlay permission exists. Without it
        // the disclosure dialog appears first, and onActivityResult toggles after the settings
        // screen returns.
        indicator_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(StartActivity.this)) {
                        DisclosureDialog();

                    } else {
                        OpenFloatingWindow();
                    }
                } else {
                    OpenFloatingWindow();
                }
            }
        });

        // Every screen button follows the same flow. It records its target, and if PermissionClass
        // permissions are missing it requests them, with the result handled in
        // onRequestPermissionsResult. On Android 13 and later it goes through the notification
        // check next. Older versions open the screen directly.
        wifi_details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = wifiDetailScreen;

                if (PermissionClass.HasPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The rationale flag is false both before the first request and after the
                        // user has denied permanently, so both cases go to
                        // getNotificationPermission. If the user has denied once, the flag is true
                        // and the screen opens without asking again.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                            getNotificationPermission();
                        } else {
                            EnablePermissionProcess();
                        }
                    } else
                        WifiDetailScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        // This button uses the same permission flow as the Wi-Fi details button, with
        // WifiListScreen as its target.
        wifi_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = WifiListScreen;

                if (PermissionClass.HasPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                            getNotificationPermission();
                        } else {
                            EnablePermissionProcess();
                        }
                    } else
                        WifiListScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        // This button uses the same flow, with the speed test screen as its target.
        speed_test_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = SpeedTestScreen;

                if (PermissionClass.HasPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                            getNotificationPermission();
                        } else {
                            EnablePermissionProcess();
                        }
                    } else
                        SpeedTestScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        // This button uses the same flow, with the settings screen as its target.
        settings_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                action_name = settingsScreen;
                if (PermissionClass.HasPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                            getNotificationPermission();
                        } else {
                            EnablePermissionProcess();
                        }
                    } else
                        SettingsScreen();
                } else {
                    PermissionClass.RequestPermissions();
                }
            }
        });

        // A fresh handler replaces the one made by the field initializer. Both loops post to the
        // new instance, which is the one onDestroy clears.
        mHandler = new Handler();
        final Runnable mStatusChecker = new Runnable() {
            @Override
            public void run() {
                // Polls once a second for as long as mStopHandler stays false, until onDestroy.
                if (!mStopHandler) {
                    // getNetworkType throws when there is no active network, because
                    // getActiveNetworkInfo returns null. conntype is cleared first, so the label
                    // then shows the no-connectivity text.
                    conntype = "";
                    try {
                        conntype = getNetworkType(StartActivity.this);
                        ssid = getCurrentSsid(StartActivity.this);
                    } catch (Exception e) {
                        Log.e("net", e.toString());
                    }
                    // "WIFI" shows the SSID and "MOBILE" shows the carrier name. Any other type
                    // name, or an empty value left after an exception, shows the no-connectivity
                    // text. The same string goes into AppHelper.wifi_name.
                    if (conntype != null) {
                        if (conntype.equals("WIFI")) {
                            connectiontype.setText("" + ssid);
                            AppHelper.wifi_name = "" + ssid;

                        } else if (conntype.equals("MOBILE")) {

                            String carrierName = CarrierName();
                            connectiontype.setText("" + carrierName);
                            AppHelper.wifi_name = "" + carrierName;
                        } else {
                            connectiontype.setText("No Internet Connectivity");
                            AppHelper.wifi_name = "- - - - -";
                        }
                    }
                    // The poll reschedules itself only while mStopHandler is false.
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        // The first status check runs as soon as the main thread is free, not after a one-second
        // delay.
        mHandler.post(mStatusChecker);

        // These are the baseline totals for the first traffic tick. If either counter reports
        // UNSUPPORTED, an alert is shown and the traffic loop is never started, so the labels keep
        // their layout text.
        mStartRX = TrafficStats.getTotalRxBytes();
        mStartTX = TrafficStats.getTotalTxBytes();
        if (mStartRX == TrafficStats.UNSUPPORTED || mStartTX == TrafficStats.UNSUPPORTED) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Uh Oh!");
            alert.setMessage("Your device does not support traffic stat monitoring.");
            alert.show();
        } else {
            // The first tick is delayed one second, so its delta covers roughly one second of
            // traffic.
            mHandler.postDelayed(mRunnable, 1000);
        }

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });

        // The ad-free icon opens a confirmation dialog, and only its Purchase button starts the
        // billing flow.
        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConformPurchaseDialog();
            }
        });

    }

    /**
     * On Android 13 and later this requests POST_NOTIFICATIONS if it is not yet granted, and the
     * outcome arrives in onRequestPermissionsResult with code 112. If it is already granted, the
     * pending screen opens at once. Any exception is swallowed, so a failure simply opens nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void getNotificationPermission() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
                } else {
                    EnablePermissionProcess();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Code 112 is the notification request: a grant opens the pending screen and a denial only
     * shows a toast. Any other code comes from PermissionClass. Once its permissions are present
     * it runs the same notification step as the buttons; otherwise, if no rationale applies, it
     * offers the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array, as happens when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EnablePermissionProcess();
            } else {
                Toast.makeText(start_activity, "Notification Permission not allowed in Android 13!", Toast.LENGTH_SHORT).show();
            }
        } else if (PermissionClass.HasPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    getNotificationPermission();
                } else {
                    EnablePermissionProcess();
                }
            } else
                EnablePermissionProcess();
        } else {
            if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }

    /**
     * This opens the screen whose key was last stored in action_name. If the key matches none,
     * nothing happens.
     */
    public void EnablePermissionProcess() {
        if (action_name.equals(wifiDetailScreen)) {
            WifiDetailScreen();
        } else if (action_name.equals(WifiListScreen)) {
            WifiListScreen();
        } else if (action_name.equals(SpeedTestScreen)) {
            SpeedTestScreen();
        } else if (action_name.equals(settingsScreen)) {
            SettingsScreen();
        }
    }

    /**
     * Each of these four launchers only starts its activity. The permission checks happen before
     * they are called.
     */
    private void WifiDetailScreen() {
        Intent intent = new Intent(StartActivity.this, WiFiStrengthActivity.class);
        startActivity(intent);
    }

    private void WifiListScreen() {
        Intent intent = new Intent(StartActivity.this, WiFiListActivity.class);
        startActivity(intent);
    }

    private void SpeedTestScreen() {
        Intent intent = new Intent(StartActivity.this, SpeedTestActivity.class);
        startActivity(intent);
    }

    private void SettingsScreen() {
        Intent intent = new Intent(StartActivity.this, AppSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * If the FastSave agreement key is false, this shows the overlay disclosure before sending the
     * user to the system settings. Otherwise it goes straight to AskPermission.
     */
    private void DisclosureDialog() {

        boolean user_agreed_disclosure = FastSave.getInstance().getBoolean(EUGeneralHelper.AGREE_DIALOG_KEY, false);
        if (!user_agreed_disclosure) {
            final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
            conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            conform_dialog.setContentView(R.layout.dialog_disclosure);
            // The dialog cannot be cancelled, so it closes only through the agree or deny button.
            conform_dialog.setCancelable(false);

            final Button dialog_btn_agree = conform_dialog.findViewById(R.id.dialog_disclosure_btn_agree);
            Button dialog_btn_deny = conform_dialog.findViewById(R.id.dialog_disclosure_btn_deny);

            TextView dialog_disclosure_txt_privacy = conform_dialog.findViewById(R.id.dialog_disclosure_txt_privacy);
            dialog_disclosure_txt_privacy.setText(Html.fromHtml(getResources().getString(R.string.lbl_privacy_policy), Html.FROM_HTML_MODE_LEGACY));
            dialog_disclosure_txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());

            // The agree button stays clickable whatever its background. The checkbox only switches
            // its drawable, and the click handler checks isChecked itself.
            dialog_btn_agree.setBackgroundResource(R.drawable.disclosure_accept_button_disabled);
            final CheckBox chk_agree = conform_dialog.findViewById(R.id.dialog_disclosure_chk_privacy);
            chk_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        dialog_btn_agree.setBackgroundResource(R.drawable.disclosure_accept_button_selector);
                    } else {
                        dialog_btn_agree.setBackgroundResource(R.drawable.disclosure_accept_button_disabled);
                    }
                }
            });

            dialog_btn_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chk_agree.isChecked()) {
                        // AskPermission runs before the dismiss, so the settings activity is
                        // launched while the dialog is still showing.
                        AskPermission();
                        conform_dialog.dismiss();
                    } else {
                        Toast.makeText(start_activity, "Please agree privacy policy!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialog_btn_deny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deny stores false and closes the dialog without toggling, so the next
                    // indicator click shows the disclosure again.
                    FastSave.getInstance().saveBoolean(EUGeneralHelper.AGREE_DIALOG_KEY, false);
                    conform_dialog.dismiss();
                }
            });

            conform_dialog.show();
        } else {
            AskPermission();
        }
    }

    /**
     * This opens the system overlay-permission page for this package. The result comes back
     * through onActivityResult with code 251, and the open-ad flag is cleared before leaving.
     */
    private void AskPermission() {
        EUGeneralHelper.is_show_open_ad = false;
        Intent mIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + StartActivity.this.getPackageName()));
        startActivityForResult(mIntent, DRAW_ON_WINDOW_REQUEST_CODE);
    }

    /**
     * Flips the stored floating-window state and the indicator to match.
     */
    private void OpenFloatingWindow() {
        if (StoredPreferencesValue.isFloatingWindowOn()) {
            StoredPreferencesValue.setFloatingWindowOn(false);
            enable_txt.setText("Disable");
            enable_txt.setTextColor(getResources().getColor(R.color.disable_color));
            indicator_switch.setBackgroundResource(R.drawable.disable_circle);

            // The service is stopped only if it appears in the running-services list.
            if (isMyServiceRunning(FloatingWindow.class)) {
                Intent intent = new Intent(StartActivity.this, FloatingWindow.class);
                stopService(intent);
            }
        } else {
            StoredPreferencesValue.setFloatingWindowOn(true);
            enable_txt.setText("Enable");
            enable_txt.setTextColor(getResources().getColor(R.color.dark_green));
            indicator_switch.setBackgroundResource(R.drawable.green_circle);

            // When switching on, a running instance is stopped and then started again. If no
            // instance is running, the service is simply started.
            if (isMyServiceRunning(FloatingWindow.class)) {
                Intent intent = new Intent(StartActivity.this, FloatingWindow.class);
                stopService(intent);
                startService(intent);
            } else {
                Intent intent = new Intent(StartActivity.this, FloatingWindow.class);
                startService(intent);
            }
        }
    }

    /**
     * This scans the running services, with no limit on the list, and compares each entry's class
     * name to the given class. It returns false if none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The floating window is toggled only for code 251. On Android M and later the overlay
     * permission is checked again first, so backing out of settings without granting it changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DRAW_ON_WINDOW_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(StartActivity.this)) {
                    OpenFloatingWindow();
                }
            } else {
                OpenFloatingWindow();
            }
        }
    }

    /**
     * This returns null when Wi-Fi is not connected or the SSID is empty. Otherwise it returns
     * WifiInfo's SSID string unchanged.
     */
    public static String getCurrentSsid(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String ssid = null;
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }

    /**
     * This returns the type name of the active network, which the status poll compares against
     * "WIFI" and "MOBILE".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info.getTypeName(); // WIFI/MOBILE
    }

    /**
     * This returns the operator name that TelephonyManager reports, which the status poll shows
     * for mobile connections.
     */
    public String CarrierName() {
        TelephonyManager manager = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        return carrierName;
    }

    /**
     * The client delivers purchase updates to this activity's onPurchasesUpdated, and both
     * connection callbacks are empty. The owned-purchase query is issued right after
     * startConnection returns.
     */
    private void InAppBillingSetup() {

        // Pending purchases are enabled for one-time products, which the billing builder requires.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(pendingPurchasesParams).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        queryPurchases();
    }

    /**
     * The dialog_rate layout is reused with purchase text. Purchase starts InAppPurchase and
     * Cancel only dismisses.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button dialog_conform_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button dialog_conform_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView dialog_conform_txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView dialog_conform_txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        dialog_conform_txt_header.setText("In-App Purchase");
        dialog_conform_txt_message.setText("With purchasing this item all ads from application will be removed.");

        dialog_conform_btn_yes.setText("Purchase");
        dialog_conform_btn_no.setText("Cancel");

        dialog_conform_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from InAppPurchase are printed, and the dialog is dismissed in either
                // case.
                try {
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        dialog_conform_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * This asks Play for the details of the one INAPP remove-ads product, then launches the
     * purchase flow for each returned item whose ID matches. The flow's outcome arrives in
     * onPurchasesUpdated.
     */
    private void InAppPurchase() {

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID).setProductType(BillingClient.ProductType.INAPP).build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetailsList) {

                // An empty details list, for example when the product is not found, launches
                // nothing and shows no message.
                for (ProductDetails productDetails : productDetailsList) {
                    String offerToken = productDetails.getProductId();

                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(offerToken)) {

                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                        int responseCode = mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams).getResponseCode();
                    }
                }
            }
        });
    }

    /**
     * Each owned INAPP purchase that includes the remove-ads product sets REMOVE_ADS to true. This
     * path never sets the flag to false, and a null or empty list leaves it as it was.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (list == null) {
                    return;
                }
                if (!list.isEmpty()) {

                    for (Purchase purchase : list) {
                        if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        }
                    }
                }
            }
        });

    }

    /**
     * OK hands each purchase to handlePurchase. ITEM_ALREADY_OWNED sets the flag and hides the ad
     * views directly. USER_CANCELED and every other code leave everything unchanged.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only purchases in the PURCHASED state are handled, so pending ones are ignored here. An
     * unacknowledged purchase sets the flag only after acknowledgement returns OK; that path does
     * not check the product ID. An already acknowledged purchase must include the remove-ads
     * product.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    /**
     * The banner and the ad-free icon are refreshed on every resume, so they reflect purchases and
     * connectivity changes made while the activity was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Ends the connection and traffic loops, which both post to mHandler, so they don't run on and
     * keep the closed screen alive.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * This sets EUGeneralHelper.is_ad_closed, loads the rectangle banner into ad_layout and
     * updates the ad-free icon.
     */
    private void AdMobConsent() {
        EUGeneralHelper.is_ad_closed = true;
        LoadBannerRectangleAd();
        ShowHideAdFreeIcon();
    }

    /**
     * The icon is visible only when the device is online, the user is a Google Play user and the
     * ad has not been purchased. The other three combinations hide it.
     */
    private void ShowHideAdFreeIcon() {
        if (EUGeneralClass.isOnline(StartActivity.this)) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (!FireBaseInitializeApp.IsAdPurchased()) {
                    img_ad_free.setVisibility(View.VISIBLE);
                } else {
                    img_ad_free.setVisibility(View.GONE);
                }
            } else {
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    private void LoadBannerRectangleAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerRectangleAd(StartActivity.this, ad_layout);
    }

    /**
     * This hides the ad container through AdNetworkClass and hides the ad-free icon, looking the
     * icon up again by ID before changing it.
     */
    private void HideViews() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.HideAdLayout(ad_layout);
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    /**
     * MyExitView's exit screen opens only when the ad is not purchased, the device is online and
     * the user is a Google Play user. Every other case shows EUGeneralClass.ExitDialog instead.
     */
    @Override
    public void onBackPressed() {
        boolean ad_purchased = FireBaseInitializeApp.IsAdPurchased();
        if (!ad_purchased) {
            if (EUGeneralClass.isOnline(StartActivity.this)) {
                boolean is_google_play_user = FireBaseInitializeApp.IsGooglePlayUser();
                if (is_google_play_user) {
                    MyExitView.OpenExitScreen(ad_purchased, is_google_play_user, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                } else {
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
                }
            } else {
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            }
        } else {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }
        // The open-ad flag is cleared after either exit path has been started.
        EUGeneralHelper.is_show_open_ad = false;
    }
}
