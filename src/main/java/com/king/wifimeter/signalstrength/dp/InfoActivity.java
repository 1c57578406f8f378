package com.king.wifimeter.signalstrength.dp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and version, and opens the privacy policy.
 */
public class InfoActivity extends AppCompatActivity {

    public static Activity info_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        info_activity = this;

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.info_txt_version)).setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.info_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfoActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static reference doesn't keep the closed screen alive, unless a newer
        // instance, created before this one was destroyed, has already replaced it.
        if (info_activity == this) {
            info_activity = null;
        }
        super.onDestroy();
    }
}
