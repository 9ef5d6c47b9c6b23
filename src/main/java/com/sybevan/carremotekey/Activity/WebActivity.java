/*
 * Shows the privacy policy page from AppConfig.privacyLink in a WebView with JavaScript enabled.
 * http and https links load inside the view, while any other scheme is handed to the system with
 * ACTION_VIEW. Load errors show their description in a toast.
 */
package com.sybevan.carremotekey.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sybevan.carremotekey.R;
import com.sybevan.carremotekey.network.AppConfig;

public class WebActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    public void onBackPressed() {
        // Back closes the screen instead of stepping back through the WebView's history.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.wvPrivacyPolicy);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the page itself.
                    return false;
                }
                // Otherwise allow the OS to handle it
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles this scheme, so the page stays as it is.
                    }
                    // Returning true tells the WebView the URL has been handled, so it does not
                    // try to load it, even when no app accepted it.
                    return true;
                }
            }
        });
        webView.loadUrl(AppConfig.privacyLink);
    }
}
