/*
 * Requests and checks the Wi-Fi, location and phone-state permissions the app needs, and offers a
 * confirm dialog that sends the user to the app's system settings page. Every method is static and
 * works on the static activity field, so a PermissionClass must be constructed with the current
 * Activity before any of them is called. permissions() picks the array by API level, and
 * RequestPermissions() hands that array to the system. HasPermission() reports whether all five
 * are granted, checkRequestPermissionRationale() whether any should be explained, and
 * openSettingDialog() opens settings only if the user confirms.
 */
package com.king.wifimeter.signalstrength.dp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionClass {

    /**
     * Request code sent with the permission request; the grant result comes back to the activity's
     * onRequestPermissionsResult tagged with this value 1.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    /**
     * Shared by every static method; each constructor call overwrites it, so the most recently
     * constructed instance decides which Activity is used.
     */
    public static Activity activity;

    /**
     * Permission set used below API 33 (TIRAMISU).
     */
    public static String[] app_permissions = {
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Permission set used on API 33 (TIRAMISU) and above.
     */
    public static String[] app_permissions_33 = {
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    public static String[] permissions() {
        String[] p;

        // The running SDK level picks the array: a device on API 33 gets app_permissions_33, one
        // on API 32 gets app_permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = app_permissions_33;
        } else {
            p = app_permissions;
        }

        return p;
    }

    public PermissionClass(Activity activity) {
        PermissionClass.activity = activity;
    }

    public static void RequestPermissions() {
        try {
            // Shows the system prompt for every permission in the chosen array; the answer arrives
            // later through the activity's callback, not as a return value here.
            ActivityCompat.requestPermissions(activity, permissions(), REQUEST_CODE_PERMISSIONS);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed request gives the caller no
            // sign.
            e.printStackTrace();
        }
    }

    public static boolean HasPermission() {
        boolean return_value = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // All five must be granted: && stops at the first one that isn't, so a single missing
            // permission yields false.
            return_value = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return_value = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return return_value;
    }

    public static boolean checkRequestPermissionRationale() {
        boolean return_value = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // True if the system advises explaining at least one of the five; || stops at the
            // first check that returns true.
            return_value = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CHANGE_WIFI_STATE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_WIFI_STATE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            return_value = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CHANGE_WIFI_STATE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_WIFI_STATE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return return_value;
    }

    public static void openSettingDialog() {
        // Built from dialog_permissions with the transparent style and no title bar; both buttons
        // are looked up by id in that layout.
        final Dialog conform_dialog = new Dialog(activity, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_permissions);

        Button yesButton = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button noButton = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens this app's details page in system settings: the package URI built from
                    // getPackageName() selects the app, and NEW_TASK starts the page in its own
                    // task.
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(i);
                    // Reached only if startActivity did not throw; on ActivityNotFoundException
                    // the flag keeps its value and the dialog still closes below.
                    EUGeneralHelper.is_show_open_ad = false;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without requesting anything or opening settings.
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }
}
