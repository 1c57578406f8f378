/*
 * Static key-value accessors over FastSave for the speed indicator's settings. Each setter saves
 * one key, and its paired getter reads that key back with a fixed default, so a value never saved
 * reads as the default. Most methods take a Context they don't use; only the three String getters
 * use it, to look up their defaults in resources. The class extends Application but every member
 * is static, so no instance state is involved.
 */
package com.king.wifimeter.signalstrength.dp.notificationsettings;

import android.app.Application;
import android.content.Context;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.wifimeter.signalstrength.dp.R;

public class StoredPreferencesValue extends Application {

    /**
     * Renaming any key string makes values saved under the old name unreachable, and reads then
     * fall back to their defaults.
     */
    public static final String PREF_NAME = "NetworkSpeedIndicator";
    public static final String KEY_INDICATOR_STARTED = "is_indicator_show";
    public static final String KEY_NOTIFICATION_SHOW_ON_LOCK_SCREEN = "notification_on_lock_screen";

    public static final String KEY_NOTIFICATION_HIDE_WHEN_DISCONNECTED = "notification_hide_when_disconnected";

    public static final String KEY_SHOW_MOBILE_DATA_USAGE = "show_daily_data_usage";
    public static final String KEY_SHOW_WIFI_DATA_USAGE = "show_daily_wifi_usage";
    public static final String KEY_SHOW_DOWN_UP_SPEED = "show_down_up_speed";
    public static final String KEY_SHOW_SETTINGS_BUTTON = "show_settings_button";
    public static final String KEY_START_ON_BOOT = "start_on_boot";

    public static final String KEY_INDICATOR_SPEED_TO_SHOW = "indicator_speed_to_show";
    public static final String KEY_INDICATOR_SPEED_UNIT = "indicator_speed_unit";
    public static final String KEY_INDICATOR_USAGE_UNIT = "indicator_usage_unit";

    public static final String KEY_NOTIFICATION_CHANNEL = "notification_channel";
    public static final String KEY_NOTIFICATION_CHANNEL_WHEN_DISCONNECTED = "notification_channel_when_disconnected";

    public static final String KEY_NOTIFICATION_PRIORITY = "notification_priority";

    public static final String KEY_SELECTED_THEME_POSITION = "theme_position";
    public static final String KEY_SELECTED_THEME_COLOR = "theme_color";

    public static final String KEY_down_vis = "down_vis";
    public static final String KEY_up_vis = "up_vis";
    public static final String KEY_total_vis = "total_vis";
    public static final String KEY_signal = "signal";
    public static final String KEY_floating_switch = "floating_switch";

    /**
     * The indicator flag defaults to false, so a fresh install shows the service as off.
     * AppSettingsActivity flips it in ChangeServiceStatus.
     */
    public static void setNotifyIndicatorOnOff(boolean isStarted, Context context) {
        FastSave.getInstance().saveBoolean(KEY_INDICATOR_STARTED, isStarted);
    }

    public static boolean getNotifyIndicatorOnOff(Context context) {
        return FastSave.getInstance().getBoolean(KEY_INDICATOR_STARTED, false);
    }

    /**
     * The lock-screen, hide-when-disconnected, mobile-usage and WiFi-usage flags all default to
     * false.
     */
    public static void setShowNotificationOnLockScreen(boolean isEnable, Context context) {
        FastSave.getInstance().saveBoolean(KEY_NOTIFICATION_SHOW_ON_LOCK_SCREEN, isEnable);
    }

    public static boolean getShowNotificationOnLockScreen(Context context) {
        return FastSave.getInstance().getBoolean(KEY_NOTIFICATION_SHOW_ON_LOCK_SCREEN, false);
    }

    public static void setHideNotificationWhenDisconnected(boolean isEnable, Context context) {
        FastSave.getInstance().saveBoolean(KEY_NOTIFICATION_HIDE_WHEN_DISCONNECTED, isEnable);
    }

    public static boolean getHideNotificationWhenDisconnected(Context context) {
        return FastSave.getInstance().getBoolean(KEY_NOTIFICATION_HIDE_WHEN_DISCONNECTED, false);
    }

    public static void setShowMobileDataUsageOnOff(boolean isShow, Context context) {
        FastSave.getInstance().saveBoolean(KEY_SHOW_MOBILE_DATA_USAGE, isShow);
    }

    public static boolean getShowMobileDataUsageOnOff(Context context) {
        return FastSave.getInstance().getBoolean(KEY_SHOW_MOBILE_DATA_USAGE, false);
    }

    public static void setShowWiFiDataUsageOnOff(boolean isShow, Context context) {
        FastSave.getInstance().saveBoolean(KEY_SHOW_WIFI_DATA_USAGE, isShow);
    }

    public static boolean getShowWiFiDataUsageOnOff(Context context) {
        return FastSave.getInstance().getBoolean(KEY_SHOW_WIFI_DATA_USAGE, false);
    }

    public static void setShowDownUpSpeedOnOff(boolean isShow, Context context) {
        FastSave.getInstance().saveBoolean(KEY_SHOW_DOWN_UP_SPEED, isShow);
    }

    /**
     * Defaults to true, unlike the neighbouring flags.
     */
    public static boolean getShowDownUpSpeedOnOff(Context context) {
        return FastSave.getInstance().getBoolean(KEY_SHOW_DOWN_UP_SPEED, true);
    }

    public static void setShowSettingsButton(boolean isShow, Context context) {
        FastSave.getInstance().saveBoolean(KEY_SHOW_SETTINGS_BUTTON, isShow);
    }

    public static boolean getShowSettingsButton(Context context) {
        return FastSave.getInstance().getBoolean(KEY_SHOW_SETTINGS_BUTTON, false);
    }

    public static void setIndicatorStartOnBoot(boolean isStart, Context context) {
        FastSave.getInstance().saveBoolean(KEY_START_ON_BOOT, isStart);
    }

    /**
     * Start-on-boot defaults to true.
     */
    public static boolean getIndicatorStartOnBoot(Context context) {
        return FastSave.getInstance().getBoolean(KEY_START_ON_BOOT, true);
    }

    /**
     * AppSettingsActivity compares this value with equalsIgnoreCase against the lbl_total,
     * lbl_down and lbl_up strings, so only those labels, in any letter case, match a branch there.
     */
    public static void setSpeedToShowValue(String selected_value, Context context) {
        FastSave.getInstance().saveString(KEY_INDICATOR_SPEED_TO_SHOW, selected_value);
    }

    /**
     * The default is looked up through the context's resources, so context must be non-null here,
     * unlike in the boolean getters.
     */
    public static String getSpeedToShowValue(Context context) {
        return FastSave.getInstance().getString(KEY_INDICATOR_SPEED_TO_SHOW,
                context.getResources().getString(R.string.lbl_total));
    }

    public static void setSpeedUnit(String selected_value, Context context) {
        FastSave.getInstance().saveString(KEY_INDICATOR_SPEED_UNIT, selected_value);
    }

    /**
     * Defaults to the lbl_Bps string. AppSettingsActivity matches it case-insensitively against
     * lbl_bps and lbl_Bps.
     */
    public static String getSpeedUnit(Context context) {
        return FastSave.getInstance().getString(KEY_INDICATOR_SPEED_UNIT,
                context.getResources().getString(R.string.lbl_Bps));
    }

    public static void setNotificationPriority(String selected_value, Context context) {
        FastSave.getInstance().saveString(KEY_NOTIFICATION_PRIORITY, selected_value);
    }

    /**
     * Defaults to the lbl_notify_priority_max string.
     */
    public static String getNotificationPriority(Context context) {
        return FastSave.getInstance().getString(KEY_NOTIFICATION_PRIORITY,
                context.getResources().getString(R.string.lbl_notify_priority_max));
    }

    /**
     * Takes no Context, and defaults to position 0 when never saved.
     */
    public static void setSelectedThemePosition(int theme_position) {
        FastSave.getInstance().saveInt(KEY_SELECTED_THEME_POSITION, theme_position);
    }

    public static int getSelectedThemePosition() {
        return FastSave.getInstance().getInt(KEY_SELECTED_THEME_POSITION, 0);
    }

    /**
     * Total, download and upload visibility each default to true. These setters store any value
     * without a check; the rule that at least one stays true is kept by AppSettingsActivity, which
     * writes true back when a change would leave all three false.
     */
    public static void settotal_vis(boolean isShow) {
        FastSave.getInstance().saveBoolean(KEY_total_vis, isShow);
    }

    public static boolean gettotal_vis() {
        return FastSave.getInstance().getBoolean(KEY_total_vis, true);
    }

    public static void setdown_vis(boolean isShow) {
        FastSave.getInstance().saveBoolean(KEY_down_vis, isShow);
    }

    public static boolean getdown_vis() {
        return FastSave.getInstance().getBoolean(KEY_down_vis, true);
    }

    public static void setup_vis(boolean isShow) {
        FastSave.getInstance().saveBoolean(KEY_up_vis, isShow);
    }

    public static boolean getup_vis() {
        return FastSave.getInstance().getBoolean(KEY_up_vis, true);
    }

    /**
     * The signal flag defaults to true and has no guard tied to the other visibility flags.
     */
    public static void setsignal(boolean isShow) {
        FastSave.getInstance().saveBoolean(KEY_signal, isShow);
    }

    public static boolean getsignal() {
        return FastSave.getInstance().getBoolean(KEY_signal, true);
    }

    public static void setFloatingWindowOn(boolean isOn) {
        FastSave.getInstance().saveBoolean(KEY_floating_switch, isOn);
    }

    /**
     * The floating-window flag defaults to false.
     */
    public static boolean isFloatingWindowOn() {
        return FastSave.getInstance().getBoolean(KEY_floating_switch, false);
    }

}
