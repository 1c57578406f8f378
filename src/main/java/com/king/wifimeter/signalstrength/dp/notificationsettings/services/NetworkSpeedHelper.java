package com.king.wifimeter.signalstrength.dp.notificationsettings.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starts and stops the notification speed indicator.
 */
public class NetworkSpeedHelper {

    /**
     * Starts the indicator, or restarts it so that it reads the settings anew. The service stops
     * again by itself while the stored indicator flag is off.
     */
    public void StartIndicatorService(Context context) {
        Intent intent = new Intent(context, NetworkSpeedIndicatorService.class);
        context.stopService(intent);
        ContextCompat.startForegroundService(context, intent);
    }

    public void StopIndicatorService(Context context) {
        context.stopService(new Intent(context, NetworkSpeedIndicatorService.class));
    }
}
