/*
 * Lists nearby Wi-Fi networks. It starts a scan, and on each scan-results broadcast rebuilds a
 * de-duplicated, sorted list and attaches a new adapter to the RecyclerView. realWifiList is
 * shared between sortScanResult, the adapter rows and the click handler, which reads the row's
 * entry by position. Tapping a row sends the user to system Wi-Fi settings on API 29 and above. On
 * older versions, an open network is joined from here and a secured one opens a password dialog.
 * Ads are wired in as well: a banner is loaded on each resume and an interstitial is offered on
 * Back.
 */
package com.king.wifimeter.signalstrength.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.king.wifimeter.signalstrength.dp.appads.AdNetworkClass;
import com.king.wifimeter.signalstrength.dp.appads.MyInterstitialAdsManager;
import com.king.wifimeter.signalstrength.dp.wifilist.CollectionUtils;
import com.king.wifimeter.signalstrength.dp.wifilist.WiFiBean;
import com.king.wifimeter.signalstrength.dp.wifilist.WiFiLinkDialog;
import com.king.wifimeter.signalstrength.dp.wifilist.WiFiListAdapter;
import com.king.wifimeter.signalstrength.dp.wifilist.WiFiSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WiFiListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    RecyclerView wifi_list;
    ImageView img_back;

    WifiManager wifiManager;
    WifiReceiver wifiListReceiver;
    List<ScanResult> mScanResults;
    WiFiListAdapter adapter;
    LinearLayout animation_view;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Shared with each adapter, and cleared and refilled in place by sortScanResult, so every
     * adapter built from it sees the same list object.
     */
    List<WiFiBean> realWifiList = new ArrayList<>();
    Dialog dialog_wifi;
    Animation push_animation;
    MyInterstitialAdsManager interstitialAdManager;

    /**
     * Static reference to the latest instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity wifi_list_activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
     try {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_wifi_list);

         wifi_list_activity = this;
         // Set as this screen opens; it is cleared only before the system Wi-Fi settings are
         // launched from the dialog.
         EUGeneralHelper.is_show_open_ad = true;

         LoadInterstitialAd();

         wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

         push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);


         wifi_list = findViewById(R.id.wifi_list);
         img_back = findViewById(R.id.img_back);
         animation_view = findViewById(R.id.animation_view);


         // Add Listener
         swipeLayout = findViewById(R.id.swipe_container);
         // Refresh only starts a new scan; the list itself is updated by WifiReceiver when results
         // arrive.
         swipeLayout.setOnRefreshListener(this);
         swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                 R.color.holo_green_light,
                 R.color.holo_orange_light,
                 R.color.holo_red_light);


         wifiListReceiver = new WifiReceiver();
         // From API 33 (TIRAMISU) the overload that takes receiver export flags is used.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
             registerReceiver(wifiListReceiver,new IntentFilter(
                     WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), RECEIVER_EXPORTED);
         }else {
             registerReceiver(wifiListReceiver,new IntentFilter(
                     WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
         }

         // The list view gets its adapter, layout manager and hidden loading view only in
         // WifiReceiver, so rows appear after the first scan broadcast.
         wifiManager.startScan();
         Toast.makeText(WiFiListActivity.this,"Start Scanning!",Toast.LENGTH_SHORT).show();
         // realWifiList is filled here from the results available at this moment, and rebuilt by
         // the receiver for each new scan.
         sortScanResult();

         mScanResults = wifiManager.getScanResults();

         adapter = new WiFiListAdapter(this,mScanResults,realWifiList) {
             @Override
             public void onWiFiListAdapterClickItem(int position, View view, Object object) {

             }
         };

         img_back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 v.startAnimation(push_animation);
                 onBackPressed();
             }
         });


     }catch (Resources.NotFoundException e){
         e.printStackTrace();
     }
    }

    @Override
    public void onDestroy() {
        try{
            // Registered once in onCreate and unregistered once here, so scan results keep
            // reaching the list after the screen is paused and resumed.
            if (wifiListReceiver != null){
                unregisterReceiver(wifiListReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Cleared so the static reference doesn't keep the closed screen alive, unless a newer
        // instance, created before this one was destroyed, has already replaced it.
        if (wifi_list_activity == this) {
            wifi_list_activity = null;
        }
        super.onDestroy();
    }
    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Each broadcast replaces the adapter and layout manager instead of updating the
            // existing adapter.
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
                // One row per network name, as in realWifiList, which the rows read at the same index.
                mScanResults = sortScanResult();
                adapter = new WiFiListAdapter(WiFiListActivity.this,mScanResults,realWifiList) {
                    @Override
                    public void onWiFiListAdapterClickItem(int position, View view, Object object) {
                        if (view.getId() == R.id.top_view){
                            // From API 29 the row asks the user, through a dialog, to go to system
                            // Wi-Fi settings instead of connecting from here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

                                dialog_wifi = new Dialog(WiFiListActivity.this, R.style.TransparentBackground);
                                dialog_wifi.setContentView(R.layout.dialog_wifi);

                                LinearLayout dialog_cancel = dialog_wifi.findViewById(R.id.dialog_cancel);
                                LinearLayout dialog_ok = dialog_wifi.findViewById(R.id.dialog_ok);

                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cleared before leaving for system settings.
                                        EUGeneralHelper.is_show_open_ad = false;
                                        Intent panelIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        startActivity(panelIntent);
                                        dialog_wifi.dismiss();
                                    }
                                });

                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_wifi.dismiss();
                                    }
                                });
                                dialog_wifi.show();

                            }else {
                                WiFiBean bean = realWifiList.get(position);
                                // sortScanResult sets every entry to "not connected", so on these
                                // versions every row passes this check.
                                if (bean.getState().equals("not connected") || bean.getState().equals("connected")) {
                                    // Networks whose capabilities give no cipher are joined
                                    // directly: a saved configuration is reused, or a new one is
                                    // created without a password.
                                    if (WiFiSupport.getWifiCipher(realWifiList.get(position).getCapabilities()) == WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS) {
                                        WifiConfiguration wifiConfig = WiFiSupport.getSavedConfig(bean.getWifiName(), WiFiListActivity.this);
                                        if (wifiConfig == null) {
                                            wifiConfig = WiFiSupport.createWifiConfig(bean.getWifiName(), null, WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS);
                                            WiFiSupport.addNetwork(wifiConfig, WiFiListActivity.this);
                                        } else {
                                            WiFiSupport.addNetwork(wifiConfig, WiFiListActivity.this);
                                        }
                                    } else {
                                        // Secured networks open WiFiLinkDialog with the network
                                        // name and capabilities, so the user can enter a password.
                                        noConfigurationWifi(position);
                                    }
                                }

                            }


                        }
                    }
                };
                wifi_list.setLayoutManager(new LinearLayoutManager(WiFiListActivity.this));
                wifi_list.setAdapter(adapter);
                // Hides the loading view once the first results are shown.
                animation_view.setVisibility(View.GONE);
            }
        }
    }

    private void noConfigurationWifi(int position){
        WiFiLinkDialog dialog = new WiFiLinkDialog(WiFiListActivity.this, R.style.dialog_download, realWifiList.get(position).getWifiName(), realWifiList.get(position).getCapabilities());
        if (!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Rebuilds realWifiList from the scan results with duplicate names removed. Every entry starts
     * as "not connected" with its level stored as text. Collections.sort requires WiFiBean to be
     * Comparable. Returns the results that the entries were built from.
     */
    public List<ScanResult> sortScanResult(){
        // The result list is built from WiFiSupport's scan results, not from the mScanResults
        // field.
        List<ScanResult> results = WiFiSupport.getWifiScanResult(WiFiListActivity.this);
        List<ScanResult> noSameNameResult = WiFiSupport.noSameName(results);
        realWifiList.clear();
        if(!CollectionUtils.isNullOrEmpty(noSameNameResult)){
            for(int i = 0; i < noSameNameResult.size(); i++){
                WiFiBean wifiBean = new WiFiBean();
                wifiBean.setWifiName((noSameNameResult.get(i)).SSID);
                wifiBean.setState("not connected");
                wifiBean.setCapabilities((noSameNameResult.get(i)).capabilities);
                // The level is stored as text, made from WiFiSupport.getLevel's value by
                // concatenation with an empty string.
                wifiBean.setLevel(WiFiSupport.getLevel((noSameNameResult.get(i)).level) + "");
                realWifiList.add(wifiBean);
                // The sort runs after every add, so with 3 networks it runs 3 times. Only the
                // order after the last pass is kept.
                Collections.sort(realWifiList);
            }
        }
        return noSameNameResult;
    }
    @Override
    public void onRefresh() {
        // calling refresh
        wifiManager.startScan();
        Toast.makeText(WiFiListActivity.this,"Start Scanning!",Toast.LENGTH_SHORT).show();
        // once refresh is complete
        // call setRefreshing(false)
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again each time the screen resumes, including on return from
        // system settings.
        AdMobConsent();
    }

    private void AdMobConsent(){

        //Load Banner Ad
        LoadBannerAd();
    }


    private void LoadBannerAd(){
        AdNetworkClass.ShowBannerAd(WiFiListActivity.this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd(){

        // Only the success callback leads to BackScreen; a failed interstitial leaves navigation
        // to onBackPressed.
        interstitialAdManager = new MyInterstitialAdsManager(this) {

            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {

            }
        };
    }

    @Override
    public void onBackPressed() {
        // When an interstitial manager exists, it is asked to show its ad; either way
        // super.onBackPressed then runs and closes this screen.
        if (interstitialAdManager != null){
            interstitialAdManager.ShowInterstitialAd(WiFiListActivity.this);
        }else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen(){
        // Set back to true before finishing, as onCreate does when the screen opens.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
