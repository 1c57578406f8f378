/*
 * Shows the privacy policy page in a WebView while a loading dialog covers it. SetView shows the
 * dialog, sets up the WebView with MyWebViewClient and starts the load. MyWebViewClient closes the
 * dialog when a page finishes at full progress. EUGeneralHelper.is_show_open_ad is set to false on
 * entry and back to true when leaving with back.
 */
package com.king.wifimeter.signalstrength.dp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {

    /**
     * Static, so it is reachable past this instance; DismissLoadingDialog checks both that it
     * exists and that it is showing before closing it.
     */
    private static Dialog loading_dialog;
    private static TextView loading_dialog_message;
    protected WebView privacy_web_view;

    String dialog_message = "Fetching Privacy & Policy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_privacy_policy);
        EUGeneralHelper.is_show_open_ad = false;
        ShowLoadingDialog(dialog_message);
        privacy_web_view = findViewById(R.id.privacy_web_view);
        privacy_web_view.setWebViewClient(new MyWebViewClient());
        // Passing true also clears the disk cache, so the page is fetched again rather than read
        // from storage.
        privacy_web_view.clearCache(true);
        // A wide viewport with overview mode opens a page wider than the screen zoomed out to fit
        // the width.
        privacy_web_view.getSettings().setUseWideViewPort(true);
        privacy_web_view.getSettings().setLoadWithOverviewMode(true);
        privacy_web_view.getSettings().setSupportZoom(true);
        privacy_web_view.getSettings().setBuiltInZoomControls(true);
        privacy_web_view.loadUrl("http://policy.example/app/privacy_policy.html");
    }

    private void ShowLoadingDialog(String message) {
        loading_dialog = new Dialog(this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        loading_dialog_message.setText(message);
        loading_dialog.show();
    }

    private void DismissLoadingDialog() {
        if (loading_dialog != null) {
            if (loading_dialog.isShowing()) {
                loading_dialog.dismiss();
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView; returning true tells the WebView the
            // navigation has been handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog closes only if progress reads 100 at this point; a finish reported at a
            // lower value leaves it open.
            if (privacy_web_view.getProgress() == 100) {
                DismissLoadingDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes the screen only through BackScreen's finish().
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
