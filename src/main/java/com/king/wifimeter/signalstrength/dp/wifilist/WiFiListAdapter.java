/*
 * Shows Wi-Fi scan results as RecyclerView rows, each with SSID, BSSID, frequency, level in dBm,
 * an icon chosen from signal level and encryption, and a progress bar derived from the level.
 * Every bind also queues a Volley JSON request keyed by the BSSID, and the response fills the
 * router text with a company and a country. Row count comes from scanResults alone, while a click
 * hands the subclass the WiFiBean at the same index in resultList. Both lists are held as passed
 * in, not copied.
 */
package com.king.wifimeter.signalstrength.dp.wifilist;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.king.wifimeter.signalstrength.dp.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class WiFiListAdapter extends RecyclerView.Adapter<WiFiListAdapter.ViewHolder> {

   /**
    * Subclasses implement this to handle row taps. The position is read when the tap happens, so
    * it can differ from the one used at bind time, and it is RecyclerView.NO_POSITION (-1) if the
    * holder is no longer bound.
    */
   public abstract void onWiFiListAdapterClickItem(int adapterPosition, View linearLayout, Object item);

    Context mContext;
    List<ScanResult> scanResults;
    List<WiFiBean> resultList;
    /**
     * A single queue is created in the constructor and shared by every lookup the adapter starts.
     */
    RequestQueue queue;

    /**
     * Both lists are read at the same index, so resultList must be at least as long as
     * scanResults, which sets the row count.
     */
    public WiFiListAdapter(Context context, List<ScanResult> scanResults, List<WiFiBean> resultList) {
        queue = Volley.newRequestQueue(context);
        mContext = context;
        this.scanResults = scanResults;
        this.resultList = resultList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed only for layout params. With attachToRoot false, RecyclerView adds
        // the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_wifi_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Any exception while binding, such as resultList being shorter than scanResults, is
        // printed and the row keeps whatever was set before the failure.
        try {

              holder.SSID.setText(scanResults.get(position).SSID);
              holder.BSSID.setText(scanResults.get(position).BSSID);
              holder.frequency.setText(scanResults.get(position).frequency + "MHz");
              // A TextView has to be selected before marquee ellipsizing will scroll. Whether it
              // scrolls depends on the row layout.
              holder.routerName.setSelected(true);
              // A lookup is queued on every bind, so a recycled or rebound row sends its query
              // again.
              makeJsonArrayRequest("http://www.macvendorlookup.com/api/v2/" + scanResults.get(position).BSSID, holder.routerName);

              holder.strength.setText(scanResults.get(position).level + "dBm");
            int rssi = scanResults.get(position).level;
            // Buckets the RSSI into levels 0 to 4, which the icon chain below tests from the
            // strongest level down.
            int signal_level = WifiManager.calculateSignalLevel(rssi, 5);
            String encryptionValue = scanResults.get(position).capabilities;

            final WiFiBean bean = resultList.get(position);


            // The listener is replaced on each bind and captures this bind's bean, so a reused
            // holder never reports the previous row's item.
            holder.top_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    onWiFiListAdapterClickItem(adapterPosition,view,bean);
                }
            });
            // For each level, a capabilities string containing WEP or WPA, matched
            // case-insensitively, picks the locked icon and anything else picks the open one. The
            // final else is reached only by a level outside 0 to 4.
            if (signal_level >= 4) {

                if (encryptionValue.toUpperCase().contains("WEP")) {
                    holder.imageView.setImageResource(R.drawable.wifi_excelent_locked);
                } else if (encryptionValue.toUpperCase().contains("WPA") || encryptionValue.toUpperCase().contains("WPA2")) {
                    holder.imageView.setImageResource(R.drawable.wifi_excelent_locked);
                } else {
                    holder.imageView.setImageResource(R.drawable.wifi_excelent);
                }

            } else if (signal_level < 4 && signal_level >= 3) {

                if (encryptionValue.toUpperCase().contains("WEP")) {
                    holder.imageView.setImageResource(R.drawable.wifi_high_locked);
                } else if (encryptionValue.toUpperCase().contains("WPA") || encryptionValue.toUpperCase().contains("WPA2")) {
                    holder.imageView.setImageResource(R.drawable.wifi_high_locked);
                } else {
                    holder.imageView.setImageResource(R.drawable.wifi_high);
                }

            } else if (signal_level < 3 && signal_level >= 2) {

                if (encryptionValue.toUpperCase().contains("WEP")) {
                    holder.imageView.setImageResource(R.drawable.wifi_med_locked);
                } else if (encryptionValue.toUpperCase().contains("WPA") || encryptionValue.toUpperCase().contains("WPA2")) {
                    holder.imageView.setImageResource(R.drawable.wifi_med_locked);
                } else {
                    holder.imageView.setImageResource(R.drawable.wifi_med);
                }

            } else if (signal_level < 2 && signal_level >= 1) {

                if (encryptionValue.toUpperCase().contains("WEP")) {
                    holder.imageView.setImageResource(R.drawable.wifi_low_locked);
                } else if (encryptionValue.toUpperCase().contains("WPA") || encryptionValue.toUpperCase().contains("WPA2")) {
                    holder.imageView.setImageResource(R.drawable.wifi_low_locked);
                } else {
                    holder.imageView.setImageResource(R.drawable.wifi_low);
                }

            } else if (signal_level < 1 && signal_level >= 0) {

                if (encryptionValue.toUpperCase().contains("WEP")) {
                    holder.imageView.setImageResource(R.drawable.wifi_disabled_locker);
                } else if (encryptionValue.toUpperCase().contains("WPA") || encryptionValue.toUpperCase().contains("WPA2")) {
                    holder.imageView.setImageResource(R.drawable.wifi_disabled_locker);
                } else {
                    holder.imageView.setImageResource(R.drawable.wifi_disabled);
                }

            } else {
                holder.imageView.setImageResource(R.drawable.wifi_low);
            }

            int strength = scanResults.get(position).level;
            // Maps dBm onto the bar, from -100 dBm (empty) to -40 dBm (full), with the sign dropped
            // next. For example, -70 dBm gives (-70 + 100) * 100 / 60 = 50, and -40 dBm gives 100.
            int progressVal = (strength + 100) * 100 / 60;
            // Levels below -100 dBm produce a negative value that abs turns positive. For example,
            // -110 dBm gives (-10 * 100) / 60 = -16, which shows as 16.
            holder.dbmStrength.setProgress(Math.abs(progressVal));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Only scanResults sets the count, which is why resultList must be at least as long.
        return scanResults.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding only sets their values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView SSID, BSSID, frequency, routerName, strength;
        View itemview;
        LinearLayout top_view;
        ImageView imageView;
        ProgressBar dbmStrength;

        public ViewHolder(View itemView) {
            super(itemView);
            itemview = itemView;
            SSID = itemView.findViewById(R.id.ssid);
            BSSID = itemView.findViewById(R.id.mac_address);
            frequency = itemView.findViewById(R.id.channel);
            routerName = itemView.findViewById(R.id.router);
            strength = itemView.findViewById(R.id.strength);
            top_view = itemView.findViewById(R.id.top_view);
            imageView = itemView.findViewById(R.id.product_thumb);
            dbmStrength = itemView.findViewById(R.id.dbm_strength);
        }

    }

    /**
     * Expects a JSON array and shows the first object's company and country on two lines. An empty
     * array or a missing key raises JSONException, which is printed, and the text is left
     * unchanged. Network errors go to an empty listener, so they also leave the text as it was.
     */
    private void makeJsonArrayRequest(String url, final TextView txtResponse) {
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            try {
                                txtResponse.setText(response.getJSONObject(0).getString("company") + "\n" + response.getJSONObject(0).getString("country"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Each attempt times out after 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request off the main thread and delivers the listeners on the main
        // thread, so setText in onResponse runs on the UI thread.
        queue.add(req);
    }


}
