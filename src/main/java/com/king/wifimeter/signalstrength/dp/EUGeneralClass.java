/*
 * Two static helpers that the screens call directly. One reports whether the device currently has
 * a connected active network. The other shows a yes/no exit dialog that, on yes, ends the whole
 * task stack of the given activity.
 */
package com.king.wifimeter.signalstrength.dp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class EUGeneralClass {

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, and the null check then makes the method
        // return false rather than throw.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks whether to exit; yes finishes the given activity and every one below it.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        // The dialog is built on the passed context, while only the separate activity argument is
        // finished on yes. Callers usually pass the same activity for both.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissing first lets the dialog close before its window's activity is
                        // torn down.
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
