/*
 * Adapts a list of stored speed tests to history rows. Each row shows the test's date, name,
 * speeds and ping. Tapping a row copies that test into AppConstants and opens
 * SpeedTestResultActivity, marked as not a fresh test. The delete icon defers to the history
 * screen's confirmation, and only a confirmed delete removes the row from the database by its id.
 */
package com.king.wifimeter.signalstrength.dp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.wifimeter.signalstrength.dp.AppConstants;
import com.king.wifimeter.signalstrength.dp.EUGeneralHelper;
import com.king.wifimeter.signalstrength.dp.R;
import com.king.wifimeter.signalstrength.dp.SpeedTestHistoryActivity;
import com.king.wifimeter.signalstrength.dp.SpeedTestResultActivity;
import com.king.wifimeter.signalstrength.dp.classes.HistoryClass;

import java.util.ArrayList;

/**
 * Rows of the speed test history. A tap shows that test's result; the delete icon asks first, then removes it.
 */
public class SpeedTestHistoryListAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The adapter keeps the list passed in and reads it on every call, so positions always refer
     * to its current contents.
     */
    private final ArrayList<HistoryClass> list;

    public SpeedTestHistoryListAdapter(Activity activity, ArrayList<HistoryClass> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the database row id is not used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is. Every text and both listeners are set again below, so it
        // never keeps the previous test's data or actions.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.row_speed_test_history, parent, false);
        final HistoryClass item = list.get(position);

        ((TextView) row.findViewById(R.id.row_txt_date)).setText(item.date_tx);
        ((TextView) row.findViewById(R.id.row_txt_name)).setText(item.wifi_name);
        ((TextView) row.findViewById(R.id.row_txt_download)).setText("↓ " + item.download_tx + " Mbps");
        ((TextView) row.findViewById(R.id.row_txt_upload)).setText("↑ " + item.upload_tx + " Mbps");
        ((TextView) row.findViewById(R.id.row_txt_ping)).setText(item.ping_tx + " ms");

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result screen reads these fields, so the tapped test's values must be copied
                // into them before it opens.
                AppConstants.test_internet_connection_name = item.wifi_name;
                AppConstants.test_internet_ping_value = item.ping_tx;
                AppConstants.test_internet_download_speed = item.download_tx;
                AppConstants.test_internet_upload_speed = item.upload_tx;
                // False tells the result screen the values come from history, not from a test that
                // just finished.
                EUGeneralHelper.is_from_speed_test = false;
                activity.startActivity(new Intent(activity, SpeedTestResultActivity.class));
            }
        });

        row.findViewById(R.id.row_img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SpeedTestHistoryActivity) activity).ConfirmDelete("Are you sure you want to delete this data?", new Runnable() {
                    @Override
                    public void run() {
                        // The id is stored as text and parsed here; a non-numeric id throws a
                        // NumberFormatException.
                        SpeedTestHistoryActivity.db_helper.DeleteDataItem(Integer.parseInt(item.row_id));
                    }
                });
            }
        });
        return row;
    }
}
