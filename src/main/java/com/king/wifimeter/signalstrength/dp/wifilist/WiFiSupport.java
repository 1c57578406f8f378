/*
 * Static helpers over the platform's WifiManager: the latest scan results sorted strongest first,
 * one result per named SSID, a five-step signal level, a cipher class read from a capability
 * string, and joining a network. To join, a configuration from getSavedConfig, or else one built
 * by createWifiConfig with the class from getWifiCipher, is handed to addNetwork. Both of those
 * configuration helpers use the SSID in its double-quoted form. No state is kept between calls.
 */
package com.king.wifimeter.signalstrength.dp.wifilist;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Scan results, their signal level and cipher, and joining a network through a saved configuration.
 */
public class WiFiSupport {

    /**
     * The classes getWifiCipher returns; createWifiConfig treats any value that is neither of the
     * first two as WPA.
     */
    public enum WifiCipherType {
        WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The latest scan results, strongest first.
     */
    public static List<ScanResult> getWifiScanResult(Context context) {
        List<ScanResult> scan = getWifiManager(context).getScanResults();
        // Copies into a new list so sorting never reorders the manager's own list; a null from the
        // manager becomes an empty list.
        List<ScanResult> results = scan == null ? new ArrayList<ScanResult>() : new ArrayList<>(scan);
        Collections.sort(results, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                // Descending by level: for levels -40 and -70, compare gives -70 - (-40) = -30, so
                // -40 comes first.
                return b.level - a.level;
            }
        });
        return results;
    }

    /**
     * Keeps the first result of each SSID and drops the ones without a name.
     */
    public static List<ScanResult> noSameName(List<ScanResult> results) {
        List<ScanResult> unique = new ArrayList<>();
        if (results == null) {
            return unique;
        }
        Set<String> names = new HashSet<>();
        for (ScanResult result : results) {
            // A blank SSID fails the first test and never enters the set; Set.add returns false
            // for a repeat, so given the sorted list from getWifiScanResult the entry kept is the
            // strongest of its name.
            if (!TextUtils.isEmpty(result.SSID) && names.add(result.SSID)) {
                unique.add(result);
            }
        }
        return unique;
    }

    /**
     * Signal level from 0 (none) to 4 (excellent).
     */
    public static int getLevel(int rssi) {
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    public static WifiCipherType getWifiCipher(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        }
        // Uppercased so lowercase tokens match too; WEP is tested before the WPA family, so a
        // string naming both yields WEP. For example, [WPA2-PSK-CCMP][ESS] gives WPA, while [ESS]
        // falls through to NOPASS.
        String upper = capabilities.toUpperCase();
        if (upper.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        }
        if (upper.contains("WPA") || upper.contains("PSK") || upper.contains("SAE") || upper.contains("EAP")) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    /**
     * The saved configuration of that SSID, or null.
     */
    public static WifiConfiguration getSavedConfig(String ssid, Context context) {
        List<WifiConfiguration> configs = getWifiManager(context).getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Compares against the double-quoted form that createWifiConfig writes; the first
                // match is returned.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public static WifiConfiguration createWifiConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Adds the configuration when it is new, then connects to it.
     */
    public static boolean addNetwork(WifiConfiguration config, Context context) {
        WifiManager wifiManager = getWifiManager(context);
        // A non-negative id means the manager already knows this configuration, as with one from
        // getSavedConfig, so it is reused; otherwise it is added, and addNetwork returns -1 on
        // failure.
        int netId = config.networkId >= 0 ? config.networkId : wifiManager.addNetwork(config);
        // A negative id short-circuits to false without calling enableNetwork; passing true asks
        // the platform to disable the other networks in favour of this one.
        return netId >= 0 && wifiManager.enableNetwork(netId, true);
    }
}
