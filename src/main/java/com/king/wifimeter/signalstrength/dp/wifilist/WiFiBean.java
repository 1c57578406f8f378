package com.king.wifimeter.signalstrength.dp.wifilist;

/**
 * One network of the Wi-Fi list: its name, connection state, capabilities and signal level (as text).
 * Sorting puts the strongest level first.
 */
public class WiFiBean implements Comparable<WiFiBean> {

    private String wifiName;
    private String state;
    private String capabilities;
    private String level;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public int compareTo(WiFiBean other) {
        return Integer.parseInt(other.level) - Integer.parseInt(level);
    }
}
