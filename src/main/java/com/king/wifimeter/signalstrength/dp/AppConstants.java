package com.king.wifimeter.signalstrength.dp;

/**
 * The speed-test links from the native-lib and the values of the last test shown by SpeedTestResultActivity.
 */
public class AppConstants {

    public static String speed_test_config_link = "";
    public static String speed_test_server_static_link = "";

    public static String test_internet_connection_name = "";
    public static String test_internet_ping_value = "";
    public static String test_internet_download_speed = "";
    public static String test_internet_upload_speed = "";
}
