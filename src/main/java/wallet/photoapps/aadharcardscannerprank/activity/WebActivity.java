/*
 * Shows the page at AppConfig.privacyLink in a WebView under a toolbar whose back image calls
 * onBackPressed. onCreate binds the views, enables JavaScript, applies the scaling and zoom
 * settings through configureWebView, and installs a WebViewClient before it starts the load. The
 * client keeps http and https links inside the WebView, hands every other scheme to the system as
 * a view intent, and shows a toast with the error description when a load fails.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

public class WebActivity extends AppCompatActivity {
    private WebView webView;
    Toolbar toolbar;
    TextView titleView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.backWeb);
        titleView = (TextView) toolbar.findViewById(R.id.lblTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Must come after webView is assigned, because configureWebView reads the field directly.
        configureWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView wView, String url) {
                // Example: a mailto: or tel: link matches neither prefix, so it is sent to another
                // app and true tells the WebView not to load it; if no app can handle the scheme,
                // the exception is only logged.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(in);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // False lets the WebView load http and https pages itself.
                return false;
            }
        });
        // The load starts only after the client is set, so the client sees the first navigation
        // too.
        webView.loadUrl(AppConfig.privacyLink);

    }


    private void configureWebView() {

        // A tiny initial scale combined with overview mode and a wide viewport makes the page open
        // zoomed out to its full width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Pinch zoom stays available through the built-in controls even though their on-screen
        // buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        // Hide the zoom controls
        webView.getSettings().setDisplayZoomControls(false);
    }


}
