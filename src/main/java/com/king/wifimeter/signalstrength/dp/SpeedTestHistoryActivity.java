/*
 * Lists saved speed-test history from DBHelper and lets the user delete it after a confirmation
 * dialog. onCreate and the static restartActivity do the same rebuild: they read the list, reverse
 * it, attach a new SpeedTestHistoryListAdapter, then toggle the empty label and the delete-all
 * button. The list, views and DBHelper are static fields that onCreate fills, so restartActivity
 * works only after an instance has been created. A confirmed delete runs its Runnable and then
 * calls restartActivity, which is how the screen refreshes after rows are removed.
 */
package com.king.wifimeter.signalstrength.dp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.king.wifimeter.signalstrength.dp.adapters.SpeedTestHistoryListAdapter;
import com.king.wifimeter.signalstrength.dp.appads.AdNetworkClass;
import com.king.wifimeter.signalstrength.dp.classes.HistoryClass;
import com.king.wifimeter.signalstrength.dp.databases.DBHelper;

import java.util.ArrayList;
import java.util.Collections;

public class SpeedTestHistoryActivity extends AppCompatActivity {

    ImageView back_btn;
    /**
     * Static so restartActivity can replace it; each rebuild points it at a new list read from the
     * database.
     */
    public static ArrayList<HistoryClass> hList = new ArrayList<HistoryClass>();
    public static ListView history_list_view;
    public static DBHelper db_helper;
    public static ImageView delete_all_btn;
    public static TextView txt_no_history;

    /**
     * Latest instance; used as the context when a confirmed delete rebuilds the list, and by other
     * screens to finish this one.
     */
    public static SpeedTestHistoryActivity history_activity;
    Animation objAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_history);
        history_activity = this;

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });

        history_list_view = findViewById(R.id.historylist);
        txt_no_history = findViewById(R.id.lbl_no_history);
        txt_no_history.setVisibility(View.GONE);

        delete_all_btn = findViewById(R.id.delete_all_btn);
        db_helper = new DBHelper(this);

        // clear() empties the list object the previous adapter was given, and the field is then
        // pointed at the fresh list from getList.
        hList.clear();
        hList = db_helper.getList();
        // Rows appear in the reverse of the order getList returns them; saved entries A, B, C are
        // shown as C, B, A.
        Collections.reverse(hList);

        SpeedTestHistoryListAdapter adapter = new SpeedTestHistoryListAdapter(this, hList);
        history_list_view.setAdapter(adapter);

        // With an empty result the no-history label shows and delete-all is hidden, so no delete
        // button appears when there is nothing to delete.
        if (hList.size() == 0) {
            txt_no_history.setVisibility(View.VISIBLE);
            delete_all_btn.setVisibility(View.GONE);
        } else {
            txt_no_history.setVisibility(View.GONE);
            delete_all_btn.setVisibility(View.VISIBLE);
        }

        delete_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                DeleteAll();
            }
        });
    }

    /**
     * Rebuilds the list in place rather than recreating the activity: it builds a new DBHelper on
     * act, reads the list again and sets a new adapter on the existing static views. It needs an
     * earlier onCreate to have set those views.
     */
    public static void restartActivity(Activity act) {
        db_helper = new DBHelper(act);
        hList.clear();
        hList = db_helper.getList();
        Collections.reverse(hList);

        SpeedTestHistoryListAdapter adapter = new SpeedTestHistoryListAdapter(act, hList);
        history_list_view.setAdapter(adapter);

        if (hList.size() == 0) {
            txt_no_history.setVisibility(View.VISIBLE);
            delete_all_btn.setVisibility(View.GONE);
        } else {
            txt_no_history.setVisibility(View.GONE);
            delete_all_btn.setVisibility(View.VISIBLE);
        }
    }

    public void DeleteAll() {
        // The deletion is wrapped in a Runnable so that it runs only if OK is pressed in
        // ConfirmDelete.
        ConfirmDelete("Are you sure you want to delete all this data?", new Runnable() {
            @Override
            public void run() {
                db_helper.deleteAllHistoryData();
            }
        });
    }

    /**
     * Asks with the given text; OK runs the delete and rebuilds the screen, Cancel keeps the data.
     * Used by delete-all and by each row's delete.
     */
    public void ConfirmDelete(String text, final Runnable delete) {
        final Dialog confirmDialog = new Dialog(this);
        confirmDialog.setContentView(R.layout.dialog_delete);
        // The window background is made transparent so that only the dialog_delete layout's own
        // drawing shows.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps don't close it, so the dialog ends only through OK or
        // Cancel.
        confirmDialog.setCancelable(false);
        confirmDialog.show();

        TextView txt = confirmDialog.findViewById(R.id.dialog_subtext);
        txt.setText(text);

        LinearLayout ok = confirmDialog.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // The delete happens before the reload, so the rebuilt list no longer shows that data.
                delete.run();
                // The reload uses the static history_activity as its context, and the dialog is
                // dismissed only after the list has been rebuilt.
                restartActivity(history_activity);
                confirmDialog.dismiss();
            }
        });

        LinearLayout cancel = confirmDialog.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again on every resume into the ad_layout container; AdMobConsent
        // only forwards to LoadBannerAd.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static reference doesn't keep the closed screen alive, unless a newer
        // instance, created before this one was destroyed, has already replaced it.
        if (history_activity == this) {
            history_activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the screen; BackScreen then sets
        // EUGeneralHelper.is_show_open_ad to true.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
