/*
 * Runs a speed test on a background thread, then saves and shows the result. The thread fetches a
 * JSON config, times four pings, one download and one upload of the sizes the config names, and
 * posts each figure to the screen as it arrives. When all steps succeed, the UI thread copies the
 * figures into AppConstants, adds a history row and opens SpeedTestResultActivity. The volatile
 * is_stopped flag is shared with the thread: leaving the screen sets it, which makes any request
 * in progress throw and stops the result from being saved.
 */
package com.king.wifimeter.signalstrength.dp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.king.wifimeter.signalstrength.dp.appads.AdNetworkClass;
import com.king.wifimeter.signalstrength.dp.appads.MyInterstitialAdsManager;
import com.king.wifimeter.signalstrength.dp.databases.DBHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Measures ping, download and upload against the speed-test server named by AppConstants, stores
 * the test in the history and opens its result.
 */
public class SpeedTestActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this instance.
     */
    public static Activity speed_test_activity;

    private static final int PING_COUNT = 4;
    private static final int TIMEOUT_MS = 10000;

    TextView txt_status, txt_ping, txt_download, txt_upload;
    Animation objAnimation;
    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Written on the UI thread and read on the test thread, so it is volatile to make a stop
     * visible to the test thread without locking.
     */
    private volatile boolean is_stopped = false;
    private Thread test_thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        speed_test_activity = this;
        // The flag is raised on entering the screen; BackScreen raises it again when the screen is
        // left.
        EUGeneralHelper.is_show_open_ad = true;
        LoadInterstitialAd();

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        txt_status = findViewById(R.id.speed_txt_status);
        txt_ping = findViewById(R.id.speed_txt_ping);
        txt_download = findViewById(R.id.speed_txt_download);
        txt_upload = findViewById(R.id.speed_txt_upload);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });
        findViewById(R.id.history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                startActivity(new Intent(SpeedTestActivity.this, SpeedTestHistoryActivity.class));
            }
        });

        txt_status.setText("Testing…");
        // Android forbids network I/O on the main thread, so the whole test runs here and touches
        // views only through runOnUiThread.
        test_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RunSpeedTest();
            }
        });
        test_thread.start();
    }

    private void RunSpeedTest() {
        try {
            // The config must hold numeric download_size and upload_size. If either is missing,
            // getLong or getInt throws a JSONException, and the catch below reports it as an
            // unreachable server.
            JSONObject config = new JSONObject(new String(Request(AppConstants.speed_test_config_link, null), "UTF-8"));
            String server = AppConstants.speed_test_server_static_link;

            long ping_total = 0;
            for (int i = 0; i < PING_COUNT; i++) {
                long start = System.nanoTime();
                Request(server + "ping", null);
                ping_total += System.nanoTime() - start;
            }
            // This is the average in whole milliseconds. For example, 200,000,000 ns over 4 pings
            // gives 200e6 / 4e6 = 50 ms. Connection setup is included in each timing.
            final String ping = String.valueOf(Math.round(ping_total / (PING_COUNT * 1e6)));
            Show(txt_ping, ping + " ms");

            long start = System.nanoTime();
            // The timer covers the connection, the wait for the response and reading every byte,
            // and the speed is computed from the bytes actually received rather than the size
            // requested.
            int received = Request(server + "download?bytes=" + config.getLong("download_size"), null).length;
            final String download = Mbps(received, System.nanoTime() - start);
            Show(txt_download, download + " Mbps");

            // A zero-filled body of the configured size. Only its length matters for the
            // measurement.
            byte[] body = new byte[config.getInt("upload_size")];
            start = System.nanoTime();
            Request(server + "upload", body);
            final String upload = Mbps(body.length, System.nanoTime() - start);
            Show(txt_upload, upload + " Mbps");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, because the screen may close between the
                    // last request and this runnable. Without it, a closed screen would still save
                    // the test and open its result.
                    if (!is_stopped) {
                        TestFinished(ping, download, upload);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Show(txt_status, "The speed test server could not be reached.");
        }
    }

    /**
     * GETs the link, or POSTs the body when there is one, and returns the whole answer.
     */
    private byte[] Request(String link, byte[] body) throws IOException {
        // A stop before connecting aborts without opening a connection.
        if (is_stopped) {
            throw new IOException("Speed test stopped");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                // Declaring the exact length lets the body stream out without being buffered in
                // full first.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status other than 200 aborts the whole test, including a redirect.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + link);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The stop flag is checked after every 16 KB chunk, so a large download ends
                    // soon after the user leaves.
                    if (is_stopped) {
                        throw new IOException("Speed test stopped");
                    }
                    answer.write(buffer, 0, read);
                }
            }
            return answer.toByteArray();
        } finally {
            // This runs on success and on every thrown exception alike, so no connection is left
            // open.
            connection.disconnect();
        }
    }

    /**
     * bytes * 8 gives bits, bits per nanosecond are Gbit/s, and the factor 1000 turns them into
     * Mbit/s. For example, 10,000,000 bytes in 2e9 ns gives 8e7 * 1000 / 2e9 = "40.00". The
     * divisor is kept at least 1 ns, so a zero duration can't divide by zero.
     */
    static String Mbps(long bytes, long nanos) {
        return String.format(Locale.US, "%.2f", bytes * 8 * 1000.0 / Math.max(nanos, 1));
    }

    /**
     * Views may only be changed on the main thread, so every update from the test thread goes
     * through here.
     */
    private void Show(final TextView view, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    private void TestFinished(String ping, String download, String upload) {
        txt_status.setText("");
        // SpeedTestResultActivity reads the result from these static fields, so they must be set
        // before it starts.
        AppConstants.test_internet_connection_name = AppHelper.wifi_name;
        AppConstants.test_internet_ping_value = ping;
        AppConstants.test_internet_download_speed = download;
        AppConstants.test_internet_upload_speed = upload;

        String connection_type = "";
        try {
            // If the network type can't be read, the test is still saved, with an empty connection
            // type.
            connection_type = StartActivity.getNetworkType(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The date has minute precision, e.g. "05 Mar 2024, 02:07 PM", and is stored as text.
        String date = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date());
        DBHelper db_helper = new DBHelper(this);
        // A row is added only when DBHelper.CheckHistoryExist finds none with the same name, date
        // and download. Two equal results in the same minute are therefore stored once.
        if (!db_helper.CheckHistoryExist(AppHelper.wifi_name, date, download)) {
            db_helper.addDataItem(connection_type, AppHelper.wifi_name, date, download, upload, ping);
        }

        EUGeneralHelper.is_from_speed_test = true;
        startActivity(new Intent(this, SpeedTestResultActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again on every resume, including a return from history or from
        // the result.
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // The ad manager reports back through this subclass. A successful interstitial leaves the
        // screen, and a failed one does nothing here.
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
    public void onDestroy() {
        // Raised first, so a test still running stops at its next check and its final runnable
        // skips saving.
        is_stopped = true;
        // Cleared so the static reference doesn't keep the closed screen alive, unless a newer
        // instance, created before this one was destroyed, has already replaced it.
        if (speed_test_activity == this) {
            speed_test_activity = null;
        }
        if (test_thread != null) {
            // The interrupt is sent in addition to the flag, which Request checks before
            // connecting and between chunks.
            test_thread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The test is stopped before any ad or navigation runs, so no result is saved once the
        // user backs out.
        is_stopped = true;
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Raises the open-ad flag, then finishes with no exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
