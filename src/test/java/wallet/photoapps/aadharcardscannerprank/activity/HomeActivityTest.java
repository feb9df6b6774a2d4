/*
 * Drives the home screen through the scanner's result path. A tap on the first control in the data
 * wrapper starts the barcode capture activity for a result, and the test hands back QR text as if
 * scanned. The tests check how the card's attributes fill the fields and how save and cancel reset
 * the screen and write to CardStorage. They also check what non-card text does and which ad views
 * show online and offline.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import wallet.photoapps.aadharcardscannerprank.AppHost;
import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.ui.CardStorage;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * A well-formed card payload: one PrintLetterBarcodeData element whose attributes map one to
     * one onto the tv_sd_ fields. Tests derive missing, changed or cut-off cards from it with
     * replace and substring.
     */
    static final String CARD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData"
            + " uid=\"123412341234\" name=\"Asha Rao\" gender=\"F\" yob=\"1990\" co=\"D/O: Ravi Rao\""
            + " vtc=\"Hebbal\" po=\"Hebbal\" dist=\"Bengaluru\" state=\"Karnataka\" pc=\"560024\"/>";

    private HomeActivity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    /**
     * Taps the scan control, and has the scanner answer with the given QR text.
     */
    private void scan(String qrText) {
        ((ViewGroup) home.findViewById(R.id.ll_data_wrapper)).getChildAt(0).performClick();
        // The capture activity must be started with IntentIntegrator's request code. The reply
        // carries SCAN_RESULT and SCAN_RESULT_FORMAT, the extras the integrator reads back.
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", qrText).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    /**
     * The qualifier gives a 360 by 640 dp screen, so assertSeen can check that the name field lies
     * inside the laid-out window.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aScannedCardIsShownWithItsQrCode() {
        scan(CARD);
        // A scan swaps the data wrapper for the scanned-data and action-button views.
        assertEquals(View.VISIBLE, visibility(R.id.ll_scanned_data_wrapper));
        assertEquals(View.VISIBLE, visibility(R.id.ll_action_button_wrapper));
        assertEquals(View.GONE, visibility(R.id.ll_data_wrapper));
        assertEquals("123412341234", text(R.id.tv_sd_uid));
        assertEquals("Asha Rao", text(R.id.tv_sd_name));
        assertEquals("F", text(R.id.tv_sd_gender));
        assertEquals("1990", text(R.id.tv_sd_yob));
        assertEquals("D/O: Ravi Rao", text(R.id.tv_sd_co));
        assertEquals("Hebbal", text(R.id.tv_sd_vtc));
        assertEquals("Hebbal", text(R.id.tv_sd_po));
        assertEquals("Bengaluru", text(R.id.tv_sd_dist));
        assertEquals("Karnataka", text(R.id.tv_sd_state));
        assertEquals("560024", text(R.id.tv_sd_pc));
        // Besides the text fields, the screen draws a QR image for the card.
        assertNotNull(((ImageView) home.findViewById(R.id.qr_code)).getDrawable());
        assertEquals("Aadhaar card scanned", ShadowToast.getTextOfLatestToast());
        AppHost.assertSeen(home.findViewById(R.id.tv_sd_name));
    }

    @Test
    public void anAttributeTheCardLacksShowsNotAvailable() {
        // With po and yob removed, each missing attribute shows Not Available. vtc, which has the
        // same value as po, is still shown.
        scan(CARD.replace(" po=\"Hebbal\"", "").replace(" yob=\"1990\"", ""));
        assertEquals("Not Available", text(R.id.tv_sd_po));
        assertEquals("Not Available", text(R.id.tv_sd_yob));
        assertEquals("Hebbal", text(R.id.tv_sd_vtc));
    }

    @Test
    public void aResultThatIsNotTheScannersSaysNoScanData() {
        // Request code 7 is not IntentIntegrator's, so even a RESULT_OK reply is not taken as a
        // scan.
        home.onActivityResult(7, Activity.RESULT_OK, new Intent());
        assertEquals("No scan data received!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.ll_scanned_data_wrapper));
    }

    @Test
    public void saveStoresTheCardOncePerUidAndCancelSavesNothing() throws Exception {
        CardStorage storage = new CardStorage(home);
        scan(CARD);
        // Cancel returns to the data wrapper and shows the native ad container again, and storage
        // still holds nothing.
        home.findViewById(R.id.tv_cancel_action).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.ll_data_wrapper));
        assertEquals(View.GONE, visibility(R.id.ll_scanned_data_wrapper));
        assertEquals(View.VISIBLE, visibility(R.id.native_ad_container));
        assertEquals("", storage.getCards());

        // Three saves follow. The first card is added. The same uid with another name is not
        // added. A new uid is added. That leaves two entries in save order, each keeping every
        // field, for example pc.
        scan(CARD);
        home.findViewById(R.id.save_btn).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.ll_data_wrapper));
        assertEquals(View.GONE, visibility(R.id.ll_action_button_wrapper));
        scan(CARD.replace("Asha Rao", "Someone Else"));
        home.findViewById(R.id.save_btn).performClick();
        scan(CARD.replace("123412341234", "999988887777"));
        home.findViewById(R.id.save_btn).performClick();

        JSONArray saved = new JSONArray(storage.getCards());
        assertEquals(2, saved.length());
        assertEquals("Asha Rao", saved.getJSONObject(0).getString("name"));
        assertEquals("560024", saved.getJSONObject(0).getString("pc"));
        assertEquals("999988887777", saved.getJSONObject(1).getString("uid"));
    }

    @Test
    public void cardsWithoutAUidAreSavedAndDoNotStopLaterSaves() throws Exception {
        CardStorage storage = new CardStorage(home);
        // Seeds storage with one card that has a uid and one that has no uid key at all.
        storage.saveCards("[{\"uid\":\"111122223333\"},{\"name\":\"Stored without a uid\"}]");
        // A scan with no uid attribute is still saved, stored with an empty uid. The keyless entry
        // does not stop the next save, so 2 seeded plus 2 saved gives 4.
        scan(CARD.replace(" uid=\"123412341234\"", ""));
        home.findViewById(R.id.save_btn).performClick();
        scan(CARD);
        home.findViewById(R.id.save_btn).performClick();

        JSONArray saved = new JSONArray(storage.getCards());
        assertEquals(4, saved.length());
        assertEquals("", saved.getJSONObject(2).getString("uid"));
        assertEquals("123412341234", saved.getJSONObject(3).getString("uid"));
    }

    @Test
    public void textThatIsNotACardIsNotReportedAsScanned() {
        // The first 60 characters stop mid-element, so the text is not a whole card: no toast
        // appears and the scanned data stays hidden.
        scan(CARD.substring(0, 60));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.ll_scanned_data_wrapper));
    }

    @Test
    public void savedCardsOpensTheSavedCardsScreen() {
        ((ViewGroup) home.findViewById(R.id.ll_data_wrapper)).getChildAt(1).performClick();
        // The second child of the data wrapper opens the saved-cards screen.
        assertEquals(SavedAadhaarCardActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineTheNativeAdIsFilledAndOfflineOnlyTheBannerShows() {
        // Online, once the looper has run, the banner stays INVISIBLE and the native ad container
        // holds one inflated ad with a call-to-action view.
        shadowOf(home.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, visibility(R.id.banner_layout));
        assertEquals(View.VISIBLE, visibility(R.id.native_ad_container));
        ViewGroup nativeAd = home.findViewById(R.id.native_ad_container);
        assertEquals(1, nativeAd.getChildCount());
        assertNotNull(nativeAd.findViewById(R.id.native_ad_call_to_action));

        Context context = RuntimeEnvironment.getApplication();
        // With no active network, a newly built HomeActivity shows the banner and hides the native
        // ad container instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(offline.getMainLooper()).idle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.native_ad_container).getVisibility());
    }
}
