/*
 * Checks that the web activity loads AppConfig.privacyLink, keeps https links inside the WebView,
 * hands a mailto link to an outside app through ACTION_VIEW, and finishes when back is tapped.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsThePrivacyPolicyAndSendsOtherSchemesToAnOutsideApp() {
        AppConfig.privacyLink = "http://backend.example/privacy.html";
        WebActivity page = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView web = page.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConfig.privacyLink, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A false return means the WebView loads the https page itself, so no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://backend.example/terms.html"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // A true return means the client handled the mailto link by starting a VIEW activity for
        // it.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:privacy@backend.example"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("mailto:privacy@backend.example"), outside.getData());

        page.findViewById(R.id.backWeb).performClick();
        assertTrue(page.isFinishing());
    }
}
