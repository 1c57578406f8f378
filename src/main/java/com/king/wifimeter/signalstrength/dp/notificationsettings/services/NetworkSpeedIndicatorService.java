/*
 * A foreground service that keeps one ongoing notification showing the current network speed. A
 * main-thread runnable reads the device's total received and sent byte counters once a second and
 * turns the difference since the last reading into the title. The settings read on each tick
 * decide the direction and unit of that speed, whether today's mobile and Wi-Fi usage is listed,
 * the lock-screen visibility and the priority. Starting the service resets the counters and
 * restarts the loop, or stops the service at once when the indicator setting is off.
 */
package com.king.wifimeter.signalstrength.dp.notificationsettings.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;

import com.king.wifimeter.signalstrength.dp.EUGeneralClass;
import com.king.wifimeter.signalstrength.dp.R;
import com.king.wifimeter.signalstrength.dp.StartActivity;
import com.king.wifimeter.signalstrength.dp.notificationsettings.StoredPreferencesValue;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The notification speed indicator: one ongoing notification, updated each second with the current
 * speed as the settings screen chose it.
 */
public class NetworkSpeedIndicatorService extends Service {

    /**
     * The same id is used for startForeground and for every later notify, so each update replaces
     * the one notification.
     */
    static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "network_speed_indicator";

    /**
     * Ticks run on the main thread, so last_rx, last_tx and is_shown are only touched from one
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NotificationManager notification_manager;
    private long last_rx, last_tx;
    /**
     * Tracks whether the notification is currently showing, so hiding it while offline happens
     * once rather than on every tick.
     */
    private boolean is_shown = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes(), tx = TrafficStats.getTotalTxBytes();
            // The values are byte deltas over about one second. The first tick runs right after
            // onStartCommand sets the baseline, so it shows about 0.
            UpdateNotification(rx - last_rx, tx - last_tx);
            last_rx = rx;
            last_tx = tx;
            // The runnable reschedules itself and so runs until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notification_manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8. Creating a channel with an existing id
        // again updates it and does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification_manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.lbl_service_on), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The baseline is reset on every start, so a restart never shows the traffic that passed
        // while the service was stopped.
        last_rx = TrafficStats.getTotalRxBytes();
        last_tx = TrafficStats.getTotalTxBytes();
        // A foreground service has to post its notification at once, even when it hides it next.
        Notification notification = BuildNotification(0, 0);
        // From Android 10 the foreground service type is passed explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        if (!StoredPreferencesValue.getNotifyIndicatorOnOff(this)) {
            // Another setting restarted the indicator while it is off: it stops again at once.
            stopForeground(true);
            stopSelf();
            // Not sticky, so the system does not recreate a service that was meant to stay off.
            return START_NOT_STICKY;
        }
        is_shown = true;
        // A repeated start would otherwise queue a second copy of the loop, and the notification
        // would update twice a second with half-size deltas.
        handler.removeCallbacks(tick);
        handler.post(tick);
        // Sticky, so the system recreates the indicator if it kills the process while the
        // indicator is on.
        return START_STICKY;
    }

    private void UpdateNotification(long rx_bytes, long tx_bytes) {
        // With this setting on and no connection, the notification is removed while the tick loop
        // keeps running. The next online tick posts it again through notify.
        if (StoredPreferencesValue.getHideNotificationWhenDisconnected(this) && !EUGeneralClass.isOnline(this)) {
            if (is_shown) {
                stopForeground(true);
                is_shown = false;
            }
            return;
        }
        notification_manager.notify(NOTIFICATION_ID, BuildNotification(rx_bytes, tx_bytes));
        is_shown = true;
    }

    private Notification BuildNotification(long rx_bytes, long tx_bytes) {
        String speed_to_show = StoredPreferencesValue.getSpeedToShowValue(this);
        // Total traffic is the default. The stored value shows only downloads or only uploads when
        // it matches the down or up label.
        long bytes = rx_bytes + tx_bytes;
        if (speed_to_show.equals(getString(R.string.lbl_down))) {
            bytes = rx_bytes;
        } else if (speed_to_show.equals(getString(R.string.lbl_up))) {
            bytes = tx_bytes;
        }

        StringBuilder usage = new StringBuilder();
        // Each enabled usage line is added in turn, with a line break between the two only when
        // both are shown.
        if (StoredPreferencesValue.getShowMobileDataUsageOnOff(this)) {
            usage.append("Mobile data today: ").append(Formatter.formatFileSize(this, TodayUsage(ConnectivityManager.TYPE_MOBILE)));
        }
        if (StoredPreferencesValue.getShowWiFiDataUsageOnOff(this)) {
            usage.append(usage.length() > 0 ? "\n" : "").append("Wi-Fi data today: ")
                    .append(Formatter.formatFileSize(this, TodayUsage(ConnectivityManager.TYPE_WIFI)));
        }

        // Tapping the notification opens StartActivity. FLAG_IMMUTABLE is required for pending
        // intents from Android 12.
        Intent open_app = new Intent(this, StartActivity.class);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(speed_to_show + ": " + FormatSpeed(bytes, StoredPreferencesValue.getSpeedUnit(this)))
                .setContentText(usage.toString())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(usage.toString()))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(StoredPreferencesValue.getShowNotificationOnLockScreen(this)
                        ? NotificationCompat.VISIBILITY_PUBLIC : NotificationCompat.VISIBILITY_SECRET)
                .setPriority(Priority(StoredPreferencesValue.getNotificationPriority(this)))
                .setContentIntent(PendingIntent.getActivity(this, 0, open_app, PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    /**
     * Bytes of one second as bits or bytes per second, per the stored unit.
     */
    String FormatSpeed(long bytes, String unit) {
        // When the unit is bits, bytes are multiplied by 8. The value is divided by 1024 per
        // prefix step, and prefixes stop at G. For example, 1,500,000 bytes in bits gives
        // 12,000,000, then 11718.75, then 11.4, so "11.4 Mbit/s". Values below 1024 print with no
        // decimals, e.g. "512 B/s".
        boolean in_bits = unit.equals(getString(R.string.lbl_bps));
        double value = in_bits ? bytes * 8.0 : bytes;
        String[] prefixes = {"", "K", "M", "G"};
        int i = 0;
        while (value >= 1024 && i < prefixes.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(java.util.Locale.US, i == 0 ? "%.0f %s%s" : "%.1f %s%s", value, prefixes[i], in_bits ? "bit/s" : "B/s");
    }

    /**
     * The notification priority of the chosen title, from Max (first) down to Min (last).
     */
    private int Priority(String title) {
        int index = Arrays.asList(getResources().getStringArray(R.array.notification_priority_titles)).indexOf(title);
        // Each later title is one step lower: index 0 gives PRIORITY_MAX (2) and index 2 gives
        // PRIORITY_DEFAULT (0). A title not in the array falls back to the default.
        return index < 0 ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_MAX - index;
    }

    /**
     * Bytes received and sent since midnight on that network type; 0 without usage access.
     */
    private long TodayUsage(int network_type) {
        // This is the start of today in the device's time zone, used as the start of the summary
        // window.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        try {
            NetworkStatsManager stats_manager = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
            NetworkStats.Bucket bucket = stats_manager.querySummaryForDevice(network_type, null,
                    midnight.getTimeInMillis(), System.currentTimeMillis());
            // Received and sent bytes are added together. A query refused without usage access
            // lands in the catch and counts as 0, the same as a null bucket.
            return bucket == null ? 0 : bucket.getRxBytes() + bucket.getTxBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        // The loop is removed first, so no tick can post the notification again after the service
        // is gone.
        handler.removeCallbacks(tick);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
