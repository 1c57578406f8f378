/*
 * A dialog for one secured network, named in the constructor together with its capability string.
 * On connect, it derives the cipher type from the capabilities, builds a Wi-Fi configuration from
 * the name and the typed password, and hands it to WiFiSupport.addNetwork. It closes after connect
 * and after cancel.
 */
package com.king.wifimeter.signalstrength.dp.wifilist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.king.wifimeter.signalstrength.dp.R;

/**
 * Asks for the password of a secured network and joins it.
 */
public class WiFiLinkDialog extends Dialog {

    private final String name;
    /**
     * This is the scan result's capability text, kept only to pick the cipher type when the user
     * connects.
     */
    private final String capabilities;

    /**
     * The theme is passed straight to Dialog, so the caller chooses the dialog's look.
     */
    public WiFiLinkDialog(Context context, int theme, String name, String capabilities) {
        super(context, theme);
        this.name = name;
        this.capabilities = capabilities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_link);
        ((TextView) findViewById(R.id.link_txt_name)).setText(name);
        final EditText password = findViewById(R.id.link_edt_password);

        findViewById(R.id.link_btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiSupport.WifiCipherType type = WiFiSupport.getWifiCipher(capabilities);
                // The password is passed exactly as typed, including when it is empty.
                WiFiSupport.addNetwork(WiFiSupport.createWifiConfig(name, password.getText().toString(), type), getContext());
                // The dialog closes at once after handing the configuration to addNetwork; it does
                // not wait to see whether the connection succeeds.
                dismiss();
            }
        });
        findViewById(R.id.link_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
