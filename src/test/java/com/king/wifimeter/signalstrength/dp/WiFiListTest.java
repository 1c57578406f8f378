package com.king.wifimeter.signalstrength.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.king.wifimeter.signalstrength.dp.wifilist.WiFiSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WiFiListTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi_manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private HttpServer server;

    @After
    public void stop() {
        ShadowWifiManager.setSignalLevelInPercent(1f);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
    }

    private static final List<ScanResult> SCAN = Arrays.asList(
            ShadowScanResult.newInstance("HomeNet", "00:1b:63:11:22:33", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
            ShadowScanResult.newInstance("HomeNet", "00:1b:63:11:22:34", "[WPA2-PSK-CCMP][ESS]", -60, 5180),
            ShadowScanResult.newInstance("CafeFree", "f4:f5:d8:00:00:01", "[ESS]", -95, 2412),
            ShadowScanResult.newInstance("", "12:34:56:78:9a:bc", "[ESS]", -50, 2462));

    private WiFiListActivity Scanned() {
        shadowOf(wifi_manager).setScanResults(SCAN);
        WiFiListActivity list = Robolectric.buildActivity(WiFiListActivity.class).setup().get();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View Row(WiFiListActivity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.wifi_list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String Text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanShowsEachNetworkWithItsLevelLockAndVendor() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        WiFiListActivity list = Scanned();
        assertEquals(View.GONE, list.findViewById(R.id.animation_view).getVisibility());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.wifi_list)).getAdapter().getItemCount());

        View home = Row(list, 0);
        assertEquals("HomeNet", Text(home, R.id.ssid));
        assertEquals("00:1b:63:11:22:33", Text(home, R.id.mac_address));
        assertEquals("2437MHz", Text(home, R.id.channel));
        assertEquals("-40dBm", Text(home, R.id.strength));
        assertEquals(R.drawable.wifi_excelent_locked, shadowOf(((ImageView) home.findViewById(R.id.product_thumb)).getDrawable()).getCreatedFromResId());
        assertEquals(0, ((ProgressBar) home.findViewById(R.id.dbm_strength)).getProgress());

        // Robolectric's signal level is set, not computed from the RSSI: the weak network binds again at level 0.
        ShadowWifiManager.setSignalLevelInPercent(0f);
        ((RecyclerView) list.findViewById(R.id.wifi_list)).getAdapter().notifyItemChanged(1);
        View cafe = Row(list, 1);
        assertEquals("CafeFree", Text(cafe, R.id.ssid));
        assertEquals(R.drawable.wifi_disabled, shadowOf(((ImageView) cafe.findViewById(R.id.product_thumb)).getDrawable()).getCreatedFromResId());
        assertEquals(91, ((ProgressBar) cafe.findViewById(R.id.dbm_strength)).getProgress());

        long end = System.currentTimeMillis() + 10000;
        while ((Text(home, R.id.router).isEmpty() || Text(cafe, R.id.router).isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Apple, Inc.\nUnited States", Text(home, R.id.router));
        assertEquals("Google, Inc.\nUnited States", Text(cafe, R.id.router));
    }

    @Test
    public void rowOpensTheWiFiSettingsDialogAndSwipeScansAgain() {
        WiFiListActivity list = Scanned();
        Row(list, 0).findViewById(R.id.top_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        Row(list, 1).findViewById(R.id.top_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        ShadowToast.reset();
        list.onRefresh();
        assertEquals("Start Scanning!", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.img_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void connectRulesCipherNamesAndSavedConfiguration() {
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_WPA, WiFiSupport.getWifiCipher("[WPA2-PSK-CCMP][ESS]"));
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_WPA, WiFiSupport.getWifiCipher("[RSN-SAE-CCMP][ESS]"));
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_WEP, WiFiSupport.getWifiCipher("[WEP][ESS]"));
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS, WiFiSupport.getWifiCipher("[ESS]"));
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS, WiFiSupport.getWifiCipher(null));

        List<ScanResult> unique = WiFiSupport.noSameName(SCAN);
        assertEquals(2, unique.size());
        assertEquals("00:1b:63:11:22:33", unique.get(0).BSSID);
        assertEquals("CafeFree", unique.get(1).SSID);

        assertNull(WiFiSupport.isExsits("HomeNet", app));
        assertTrue(WiFiSupport.addNetWork(WiFiSupport.createWifiConfig("HomeNet", "secret", WiFiSupport.WifiCipherType.WIFICIPHER_WPA), app));
        assertNotNull(WiFiSupport.isExsits("HomeNet", app));
        assertEquals("\"secret\"", WiFiSupport.isExsits("HomeNet", app).preSharedKey);
        assertNull(WiFiSupport.isExsits("CafeFree", app));
    }
}
