/*
 * Shows the figures of the last internet test, read from static AppConstants fields, and offers
 * share, test again, home and back. The test-again button appears only when
 * EUGeneralHelper.is_from_speed_test is true. Home finishes every other screen through the static
 * instance fields those activities publish, then closes this one. Test again finishes any open
 * SpeedTestActivity and starts a new one. EUGeneralHelper.is_show_open_ad is set to true on entry
 * and when leaving, and to false after the share chooser starts.
 */
package com.king.wifimeter.signalstrength.dp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.king.wifimeter.signalstrength.dp.appads.AdNetworkClass;
import com.king.wifimeter.signalstrength.dp.notificationsettings.AppSettingsActivity;

public class SpeedTestResultActivity extends AppCompatActivity {

    /**
     * Published so that other screens can finish this one; set in onCreate.
     */
    public static Activity speed_test_result_activity;

    ImageView back_btn, img_share;
    TextView txt_connection_name, txt_ping_value, txt_download_speed, txt_upload_speed;
    Button btn_test_again, btn_home;
    Animation objAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_result);
        speed_test_result_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        back_btn = findViewById(R.id.back_btn);
        img_share = findViewById(R.id.result_img_share);
        txt_connection_name = findViewById(R.id.result_txt_connection_name);
        txt_ping_value = findViewById(R.id.result_txt_ping_value);
        txt_download_speed = findViewById(R.id.result_txt_download_speed);
        txt_upload_speed = findViewById(R.id.result_txt_upload_speed);

        txt_connection_name.setText(AppConstants.test_internet_connection_name);
        // Units are appended to the stored values, so a ping of 23 shows as 23 ms and a download
        // of 41.5 shows as 41.5 Mbps.
        txt_ping_value.setText(AppConstants.test_internet_ping_value + " ms");
        txt_download_speed.setText(AppConstants.test_internet_download_speed + " Mbps");
        txt_upload_speed.setText(AppConstants.test_internet_upload_speed + " Mbps");

        btn_test_again = findViewById(R.id.result_btn_reset);
        btn_home = findViewById(R.id.result_btn_home);

        // Shown only when the flag is true; otherwise GONE removes the button from the layout.
        if (EUGeneralHelper.is_from_speed_test) {
            btn_test_again.setVisibility(View.VISIBLE);
        } else {
            btn_test_again.setVisibility(View.GONE);
        }

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                ShareProcess();
            }
        });

        btn_test_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpeedTestScreen();
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FinishAllScreen();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });
    }

    private void ShareProcess() {
        // The app name heads the message; the values are read back from the TextViews, so they
        // keep their unit suffixes.
        String internetStatus = getResources().getString(R.string.app_name);

        // With the figures above, the message reads the app name, a blank line, then Connection
        // Name, Ping Value :- 23 ms, Download Speed :- 41.5 Mbps and Upload Speed, one per line.
        String string_send = internetStatus
                + "\n\nConnection Name :- " + txt_connection_name.getText().toString().trim()
                + "\nPing Value :- " + txt_ping_value.getText().toString().trim()
                + "\nDownload Speed :- " + txt_download_speed.getText().toString().trim()
                + "\nUpload Speed :- " + txt_upload_speed.getText().toString().trim();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, string_send);
        sendIntent.setType("text/plain");
        // createChooser lets the user pick the receiving app each time, under the title Share via.
        startActivity(Intent.createChooser(sendIntent, "Share via"));
        // Set to false only after the chooser has been started.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Any SpeedTestActivity still open is finished, a fresh one is started and this screen closes;
     * overridePendingTransition(0, 0) after finish() turns off the switch animation.
     */
    private void SpeedTestScreen() {
        if (SpeedTestActivity.speed_test_activity != null) {
            SpeedTestActivity.speed_test_activity.finish();
        }

        startActivity(new Intent(SpeedTestResultActivity.this, SpeedTestActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Each of the six static references is checked for null, so screens that were never opened are
     * skipped; every open one is finished before this screen closes through BackScreen.
     */
    private void FinishAllScreen() {
        if (SpeedTestActivity.speed_test_activity != null) {
            SpeedTestActivity.speed_test_activity.finish();
        }
        if (WiFiListActivity.wifi_list_activity != null) {
            WiFiListActivity.wifi_list_activity.finish();
        }
        if (WiFiStrengthActivity.wifi_strength_activity != null) {
            WiFiStrengthActivity.wifi_strength_activity.finish();
        }
        if (SpeedTestHistoryActivity.history_activity != null) {
            SpeedTestHistoryActivity.history_activity.finish();
        }
        if (AppSettingsActivity.app_settings_activity != null) {
            AppSettingsActivity.app_settings_activity.finish();
        }
        if (InfoActivity.info_activity != null) {
            InfoActivity.info_activity.finish();
        }

        BackScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again on every resume into ad_layout; AdMobConsent only forwards
        // to LoadBannerAd.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the screen; BackScreen then sets
        // EUGeneralHelper.is_show_open_ad to true and calls finish() again.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
