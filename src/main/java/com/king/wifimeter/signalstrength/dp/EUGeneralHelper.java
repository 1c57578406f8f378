/*
 * Process-wide static state with no instances: mutable flags that screens set and read to
 * coordinate with each other, ad unit id strings that start empty and are filled in at run time,
 * and two fixed keys.
 */
package com.king.wifimeter.signalstrength.dp;

/**
 * Flags shared by the screens and the ad unit ids that FireBaseInitializeApp reads from the native-lib.
 */
public class EUGeneralHelper {

    public static boolean is_show_open_ad = false;
    public static boolean is_ad_closed = false;
    /**
     * SpeedTestActivity sets this true before it opens a result from a fresh test. The history
     * adapter sets it false before it reopens a stored test.
     */
    public static boolean is_from_speed_test = false;

    public static String ad_mob_pub_id = "";
    public static String ad_mob_app_id = "";
    public static String ad_mob_banner_ad_id = "";
    public static String ad_mob_banner_rectangle_ad_id = "";
    public static String ad_mob_interstitial_ad_id_splash = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String ad_mob_app_open_ad_id = "";

    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";
    public static final String AGREE_DIALOG_KEY = "AGREE_DISCLOSURE_DIALOG";
}
