/*
 * Tests WiFiStrengthActivity, the screen that shows details of the current connection. Open first
 * builds the screen, then sets the Wi-Fi, connectivity and GPS state and delivers a location
 * permission result. That result is what the tests rely on to pick the path: a dialog, a toast, or
 * a countdown timer that refreshes the fields. Connection fakes the WifiInfo and DhcpInfo that
 * each timer tick reads, and Idle advances the looper clock so ticks run. The last test calls the
 * channel, mask and signal level helpers directly.
 */
package com.king.wifimeter.signalstrength.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WiFiStrengthTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi_manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Holds the screen from the latest Open call; Text reads from it.
     */
    private WiFiStrengthActivity screen;

    private WiFiStrengthActivity Open(boolean wifi_on, boolean connected, boolean gps_on, boolean granted) {
        // The state is set after setup, so it takes effect through the permission callback below,
        // which uses request code 1.
        screen = Robolectric.buildActivity(WiFiStrengthActivity.class).setup().get();
        wifi_manager.setWifiEnabled(wifi_on);
        if (connected) {
            HomeTest.SetActiveNetwork(screen, ConnectivityManager.TYPE_WIFI);
        } else {
            // Registers a Wi-Fi NetworkInfo that is DISCONNECTED rather than removing it, so the
            // screen sees Wi-Fi present but not connected.
            shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, gps_on);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return screen;
    }

    private void Connection(String bssid, int rssi) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setFrequency(5180);
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi_manager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        dhcp.dns1 = 0x08080808;
        dhcp.dns2 = 0x01010101;
        shadowOf(wifi_manager).setDhcpInfo(dhcp);
    }

    private String Text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void Idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void connectedNetworkFillsEveryFieldAndFollowsTheTimer() throws Exception {
        Connection("aa:bb:cc:dd:ee:ff", -75);
        Open(true, true, true, true);
        // Android 10 and later give the network's name and BSSID only with fine location.
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // 800 ms of looper time is enough for at least one tick to fill the fields.
        Idle(800);
        assertEquals("HomeNet", Text(R.id.txtNombreRed));
        assertEquals("-75 dBm", Text(R.id.txtRssi));
        assertEquals("Good", Text(R.id.txtIntensidadSignal));
        assertEquals("72 Mbps", Text(R.id.txtVelocidad));
        assertEquals("192.168.1.23", Text(R.id.txtDireccionIP));
        assertEquals("02:00:00:00:00:01", Text(R.id.txtDireccionMAC));
        assertEquals("192.168.1.1", Text(R.id.txtPuertoEnlace));
        assertTrue(Text(R.id.txtMascaraSubred).matches("\\d+\\.\\d+\\.\\d+\\.\\d+|Unknown"));
        assertEquals("AA:BB:CC:DD:EE:FF", Text(R.id.txtBSSID));
        assertEquals("No", Text(R.id.txtRedOculta));
        assertEquals("5180 MHz", Text(R.id.txtFrecuencia));
        // For 5 GHz the channel is (5180 - 5000) / 5 = 36.
        assertEquals("36", Text(R.id.txtCanal));
        assertEquals("8.8.8.8\n1.1.1.1", Text(R.id.txtDNS));
        // At -75 dBm the 0 to 100 value is 50, halfway between -100 and -50. See the signal level
        // rules below.
        assertEquals("50", Text(R.id.strength_val));

        Connection("aa:bb:cc:dd:ee:ff", -50);
        Idle(800);
        // The second connection is picked up with no new Open, so each tick reads the connection
        // info again.
        assertEquals("100", Text(R.id.strength_val));
        assertEquals("Excellent", Text(R.id.txtIntensidadSignal));
    }

    @Test
    public void eachStateOfWiFiAndLocationTakesItsPath() throws Exception {
        Connection("aa:bb:cc:dd:ee:ff", -75);
        // With Wi-Fi off, the Wi-Fi dialog appears and no timer starts until it is answered; both
        // OK and cancel start it.
        Open(false, false, true, true);
        Dialog wifi_dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.conexion_wifi), ((TextView) wifi_dialog.findViewById(R.id.txtResumenAlerta)).getText().toString());
        assertNull(screen.countDownTimer);
        wifi_dialog.findViewById(R.id.ok_btn).performClick();
        assertNotNull(screen.countDownTimer);
        Open(false, false, true, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertNotNull(screen.countDownTimer);

        // With GPS off, the GPS dialog appears while the timer already runs, and OK opens the
        // location settings.
        Open(true, true, false, true);
        Dialog gps_dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activar_gps), ((TextView) gps_dialog.findViewById(R.id.txtResumenAlerta)).getText().toString());
        assertNotNull(screen.countDownTimer);
        gps_dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        Open(true, false, true, true);
        // Wi-Fi on but not connected gives a toast and no timer.
        assertEquals(app.getString(R.string.no_conectado), ShadowToast.getTextOfLatestToast());
        assertNull(screen.countDownTimer);

        // Denied: the updates still run, and a connection without a BSSID clears the fields.
        Connection(null, -75);
        // Null is passed as the BSSID, so no BSSID reaches the screen.
        Open(true, true, true, false);
        Idle(800);
        assertEquals("", Text(R.id.txtNombreRed));
        assertEquals("", Text(R.id.txtDNS));
        assertEquals("50", Text(R.id.strength_val));
    }

    @Test
    public void backStopsTheUpdatesAndLeaves() throws Exception {
        Connection("aa:bb:cc:dd:ee:ff", -75);
        Open(true, true, true, true);
        Idle(800);
        // Back finishes the screen. The -50 dBm connection set afterwards never shows, which
        // proves the timer was stopped.
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
        Connection("aa:bb:cc:dd:ee:ff", -50);
        Idle(2000);
        assertEquals("50", Text(R.id.strength_val));

        // A store install with no ad loaded leaves through the ad manager's callback.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        Open(true, true, true, true);
        // Called directly with no ad loaded; the screen still finishes.
        screen.interstitialAdManager.ShowInterstitialAd(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void channelMaskAndSignalLevelRules() {
        WiFiStrengthActivity rules = Robolectric.buildActivity(WiFiStrengthActivity.class).setup().get();
        // 2.4 GHz channels are (f - 2407) / 5, so 2412 gives 1 and 2472 gives 13, while 2484 maps
        // to 14 on its own.
        assertEquals(1, rules.getCanal(2412));
        assertEquals(13, rules.getCanal(2472));
        assertEquals(14, rules.getCanal(2484));
        assertEquals(36, rules.getCanal(5180));
        assertEquals("255.255.255.0", WiFiStrengthActivity.calcularMaskByPrefixLength(24));
        // A prefix of 20 sets 8 + 8 + 4 bits, and the third byte 11110000 is 240.
        assertEquals("255.255.240.0", WiFiStrengthActivity.calcularMaskByPrefixLength(20));
        assertEquals("255.255.255.255", WiFiStrengthActivity.calcularMaskByPrefixLength(32));
        assertEquals(0, rules.calculateSignalLevel(-100, 101));
        assertEquals(0, rules.calculateSignalLevel(-120, 5));
        assertEquals(100, rules.calculateSignalLevel(-50, 101));
        assertEquals(4, rules.calculateSignalLevel(-30, 5));
        // The cases fit a linear scale from -100 dBm (level 0) to -50 dBm (top level), cut off and
        // clamped. For 5 levels, -80 gives 20 × 4 / 50 = 1.6, so 1; -30 gives the top level 4, and
        // -120 gives 0.
        assertEquals(50, rules.calculateSignalLevel(-75, 101));
        assertEquals(1, rules.calculateSignalLevel(-80, 5));
        // Level 5 gives the "unknown" string.
        assertEquals(rules.getString(R.string.desconocido), rules.obtenerIntensidadSignal(5));
    }
}
