/*
 * Shows the page at AppState.termsUrl in a WebView with JavaScript enabled, and covers each load
 * with a modal arc loader dialog. The WebViewClient shows the loader when a page starts loading,
 * unless the activity is finishing, and hides it when the page finishes. The loader is created in
 * onCreate before the first load so that both callbacks can reach it. onDestroy dismisses the
 * dialog and clears the hardware acceleration flag that onCreate set on the window.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Simplearcloader.ArcLoaderConfig;
import com.dorderel.sensairy.Simplearcloader.LoaderDialog;
import com.dorderel.sensairy.Simplearcloader.SimpleArcLoader;
import com.dorderel.sensairy.config.AppState;

public class TermsAndCondition extends AppCompatActivity {

    private WebView webView;
    public LoaderDialog loader;
    Window window;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_conditions);
        // Must exist before loadUrl runs, because onPageStarted and onPageFinished call showLoader
        // and hideLoader, which both use this field.
        loader = new LoaderDialog(this);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A finishing activity gets no new dialog, so nothing is shown on a window that is
                // going away.
                if (!TermsAndCondition.this.isFinishing()) {
                TermsAndCondition.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TermsAndCondition.this.showLoader("");
                    }
                });
        }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // hideLoader checks isShowing first, so a finish callback with no matching start
                // does nothing.
                TermsAndCondition.this.hideLoader();
                String content = webView.getUrl();
            }
        });
        webView.loadUrl(AppState.termsUrl);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Builds a new config on every call, so each page load starts from the same style. The back
     * key can cancel the dialog, but a touch outside it cannot.
     */
    public void showLoader(String msg) {
        ArcLoaderConfig config = new ArcLoaderConfig(this);
        config.setArcStyle(SimpleArcLoader.ArcStyle.COMPLETE_ARC);
        config.setColors(new int[]{Color.BLACK, Color.DKGRAY});
        config.setText(msg);
        config.setBackgroundColor(Color.BLACK);
        loader.setConfig(config);
        loader.setCanceledOnTouchOutside(false);
        loader.setCancelable(true);
        loader.show();
    }

    public void hideLoader() {
        if (loader.isShowing())
            loader.hide();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the activity's window still
        // exists.
        loader.dismiss();
        super.onDestroy();
        window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
