package com.king.wifimeter.signalstrength.dp;

/**
 * The name of the current connection, kept up to date by the home screen.
 */
public class AppHelper {

    public static String wifi_name = "";
}
