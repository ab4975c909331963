/*
 * Displays the page at AppState.PRIVACY_POLICY_URL in a WebView, with a loading dialog shown while
 * each page load is in progress. The WebViewClient ties the two together: onPageStarted shows the
 * dialog through showLoader, and onPageFinished hides it through hideLoader. The window is
 * hardware accelerated from onCreate until onDestroy clears the flag.
 */
package com.dorderel.sensairy.Activity;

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

public class Privacypolicy extends AppCompatActivity {

    public LoaderDialog loadingDialog;
    private WebView webView;
    private Window window ;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        // Created once here and reused for every page load; showLoader only gives it a new config.
        loadingDialog = new LoaderDialog(this);
        webView = findViewById(R.id.webview);
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // JavaScript is enabled for the loaded page; a wide viewport with overview mode zooms the
        // page out to fit the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoader("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoader();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });
        webView.loadUrl(AppState.PRIVACY_POLICY_URL);
    }
    /**
     * Builds a new complete-arc config in black and dark grey with msg as its text on each call.
     * The dialog can be dismissed with back but not by tapping outside it.
     */
    public void showLoader(String msg){
        ArcLoaderConfig config = new ArcLoaderConfig(this);
        config.setArcStyle(SimpleArcLoader.ArcStyle.COMPLETE_ARC);
        config.setColors(new int[]{Color.BLACK, Color.DKGRAY});
        config.setText(msg);
        config.setTextColor(Color.BLACK);

        loadingDialog.setConfig(config);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }
    public void hideLoader(){
        // Checking isShowing makes repeated calls harmless when the dialog is already gone.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
