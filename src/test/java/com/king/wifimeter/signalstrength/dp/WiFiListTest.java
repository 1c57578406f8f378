/*
 * Tests the Wi-Fi scan list. Fake scan results are fed through ShadowWifiManager and the
 * scan-results broadcast. The rows are checked for order, one entry per name, lock icon, strength
 * bar and router vendor, where the vendor lookup is routed through the stub HTTP server used as a
 * proxy. Other tests drive the row dialogs, the refresh and the back button, and the static
 * WiFiSupport helpers for cipher type, de-duplication and saved configurations. The teardown
 * resets the JVM-wide proxy properties and Robolectric's static signal level, which would
 * otherwise leak into later tests.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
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
        // The signal level percent is static in ShadowWifiManager and outlives the test, so it
        // goes back to 1f, the level the other tests expect.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        // Proxy properties apply to the whole JVM. Leaving them set would send later tests' HTTP
        // requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * There are five results: two named Atelier with different BSSIDs (-71 and -48 dBm), one with
     * an empty SSID, one WEP and one open. The screen lists three: Atelier at -48, Lab-WEP at -60
     * and Lobby-Guest at -83. The empty name is dropped and the stronger Atelier is kept.
     */
    private static final List<ScanResult> SCAN = Arrays.asList(
            ShadowScanResult.newInstance("Lobby-Guest", "f4:f5:d8:00:00:01", "[ESS]", -83, 2412),
            ShadowScanResult.newInstance("Atelier", "00:1b:63:11:22:34", "[WPA2-PSK-CCMP][ESS]", -71, 5180),
            ShadowScanResult.newInstance("Lab-WEP", "00:1b:63:aa:bb:cc", "[WEP][ESS]", -60, 2462),
            ShadowScanResult.newInstance("", "12:34:56:78:9a:bc", "[ESS]", -50, 2462),
            ShadowScanResult.newInstance("Atelier", "00:1b:63:11:22:33", "[WPA2-PSK-CCMP][ESS]", -48, 2437));

    private void Scan(List<ScanResult> results) {
        shadowOf(wifi_manager).setScanResults(results);
        // The broadcast is what makes the activity reload, and idling the looper delivers it.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<WiFiListActivity> Scanned() {
        // The scan is sent after setup, so the activity is already running when the broadcast
        // arrives.
        ActivityController<WiFiListActivity> list = Robolectric.buildActivity(WiFiListActivity.class).setup();
        Scan(SCAN);
        return list;
    }

    private static View Row(WiFiListActivity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.wifi_list);
        // The RecyclerView has no window, so it is measured and laid out by hand at 480 by 800 to
        // bind rows. findViewHolderForAdapterPosition gives null for a row that did not fit in the
        // 800 px.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String Text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanShowsEachNetworkStrongestFirstWithItsLevelLockAndVendor() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "localhost");
        // With these properties set, the app's plain-HTTP lookups reach the stub server whatever
        // host they name.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        WiFiListActivity list = Scanned().get();
        assertEquals(View.GONE, list.findViewById(R.id.animation_view).getVisibility());
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.wifi_list)).getAdapter().getItemCount());

        View atelier = Row(list, 0);
        assertEquals("Atelier", Text(atelier, R.id.ssid));
        assertEquals("00:1b:63:11:22:33", Text(atelier, R.id.mac_address));
        // The channel field shows the frequency in MHz, not a channel number.
        assertEquals("2437MHz", Text(atelier, R.id.channel));
        assertEquals("-48dBm", Text(atelier, R.id.strength));
        // The WPA2 network and the WEP network below both get the locked icon.
        assertEquals(R.drawable.wifi_excelent_locked, shadowOf(((ImageView) atelier.findViewById(R.id.product_thumb)).getDrawable()).getCreatedFromResId());
        View wep = Row(list, 1);
        assertEquals("Lab-WEP", Text(wep, R.id.ssid));
        assertEquals(R.drawable.wifi_excelent_locked, shadowOf(((ImageView) wep.findViewById(R.id.product_thumb)).getDrawable()).getCreatedFromResId());

        // Robolectric's signal level is set, not computed from the RSSI: the weak network binds again at level 0.
        ShadowWifiManager.setSignalLevelInPercent(0f);
        ((RecyclerView) list.findViewById(R.id.wifi_list)).getAdapter().notifyItemChanged(2);
        View lobby = Row(list, 2);
        assertEquals("Lobby-Guest", Text(lobby, R.id.ssid));
        assertEquals(R.drawable.wifi_disabled, shadowOf(((ImageView) lobby.findViewById(R.id.product_thumb)).getDrawable()).getCreatedFromResId());

        // The stronger network has the longer bar, on a scale from -100 dBm to -40 dBm.
        assertEquals(86, ((ProgressBar) atelier.findViewById(R.id.dbm_strength)).getProgress());
        // A bar of 66 comes from (-60 + 100) / 60 × 100 = 66.7, and 86 comes from 86.7 at -48 dBm.
        // The values are cut off, not rounded; Lobby-Guest's 28.3 gives 28.
        assertEquals(66, ((ProgressBar) wep.findViewById(R.id.dbm_strength)).getProgress());
        assertEquals(28, ((ProgressBar) lobby.findViewById(R.id.dbm_strength)).getProgress());

        // Each row's tapped item is that row's network.
        for (int i = 0; i < 3; i++) {
            // realWifiList uses the same indexes as the adapter, so a tap on row i acts on the
            // network shown there.
            assertEquals(Text(Row(list, i), R.id.ssid), list.realWifiList.get(i).getWifiName());
        }

        // The vendor lookups finish on other threads. The loop drains the main looper for up to 10
        // seconds of real time until both router fields are filled.
        long end = System.currentTimeMillis() + 10000;
        while ((Text(atelier, R.id.router).isEmpty() || Text(lobby, R.id.router).isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Apple, Inc.\nUnited States", Text(atelier, R.id.router));
        assertEquals("Google, Inc.\nUnited States", Text(lobby, R.id.router));
    }

    @Test
    public void rowOpensTheWiFiSettingsDialogAndSwipeScansAgainAfterComingBack() {
        ActivityController<WiFiListActivity> controller = Scanned();
        WiFiListActivity list = controller.get();
        // The first click is cancelled and must only close the dialog. OK on the second row opens
        // the system Wi-Fi settings.
        Row(list, 0).findViewById(R.id.top_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        Row(list, 1).findViewById(R.id.top_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        // Stands in for coming back from the settings screen before the refresh is tested.
        controller.pause().stop().restart().start().resume();

        ShadowToast.reset();
        // onRefresh is called directly instead of through a swipe gesture.
        list.onRefresh();
        assertEquals("Start Scanning!", ShadowToast.getTextOfLatestToast());
        List<ScanResult> rescan = new ArrayList<>(SCAN);
        // At -55 dBm, Studio falls between Atelier (-48) and Lab-WEP (-60), so it lands at
        // position 1.
        rescan.add(ShadowScanResult.newInstance("Studio", "00:1b:63:55:66:77", "[WPA2-PSK-CCMP][ESS]", -55, 5200));
        Scan(rescan);
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.wifi_list)).getAdapter().getItemCount());
        assertEquals("Studio", Text(Row(list, 1), R.id.ssid));

        list.findViewById(R.id.img_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void connectRulesCipherNamesAndSavedConfiguration() {
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_WPA, WiFiSupport.getWifiCipher("[WPA2-PSK-CCMP][ESS]"));
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_WPA, WiFiSupport.getWifiCipher("[RSN-SAE-CCMP][ESS]"));
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_WEP, WiFiSupport.getWifiCipher("[WEP][ESS]"));
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS, WiFiSupport.getWifiCipher("[ESS]"));
        // A null capability string counts as an open network.
        assertEquals(WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS, WiFiSupport.getWifiCipher(null));

        // noSameName keeps the first result of each name in input order, not the strongest.
        // Atelier therefore keeps BSSID ...:34 at -71 dBm, and the empty SSID is dropped, leaving
        // three.
        List<ScanResult> unique = WiFiSupport.noSameName(SCAN);
        assertEquals(3, unique.size());
        assertEquals("Lobby-Guest", unique.get(0).SSID);
        assertEquals("00:1b:63:11:22:34", unique.get(1).BSSID);

        assertNull(WiFiSupport.getSavedConfig("Atelier", app));
        assertTrue(WiFiSupport.addNetwork(WiFiSupport.createWifiConfig("Atelier", "secret", WiFiSupport.WifiCipherType.WIFICIPHER_WPA), app));
        assertNotNull(WiFiSupport.getSavedConfig("Atelier", app));
        // The passphrase is stored wrapped in double quotes, the form WifiConfiguration uses for a
        // text passphrase.
        assertEquals("\"secret\"", WiFiSupport.getSavedConfig("Atelier", app).preSharedKey);
        assertNull(WiFiSupport.getSavedConfig("Lobby-Guest", app));
    }
}
