/*
 * Reads an Aadhaar QR code through the ZXing intent scanner and shows its fields. It can also
 * store each scanned card as one JSON record in a list kept by CardStorage. parseScanResult takes
 * the attributes of the PrintLetterBarcodeData tag in the XML payload and copies them into ten
 * string fields. populateViews shows those fields with a QR image of the uid, and saveScannedCard
 * appends them unless the uid is already stored. showHome switches back to the start panel.
 * Alongside this the screen runs an interstitial ad and a native ad, and back can open a rating
 * dialog whose buttons persist the "SetRateUs" flag and close the screen.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.network.FeedbackSender;
import wallet.photoapps.aadharcardscannerprank.ui.CardStorage;
import wallet.photoapps.aadharcardscannerprank.ui.PermissionUtils;
import wallet.photoapps.aadharcardscannerprank.ui.QrCodeGenerator;
import wallet.photoapps.aadharcardscannerprank.ui.TextViewHelper;
import wallet.photoapps.aadharcardscannerprank.settings.PrefsHelper;

/**
 * Serves as the interstitial's listener. Every callback below is empty except e, which calls
 * showInterstitialAd again.
 */
public class HomeActivity extends Activity implements InterstitialAdListener {

    /**
     * Set together by parseScanResult from the tag's attributes and read by populateViews and
     * saveScannedCard. A missing attribute leaves its field null. If a scan has no matching tag at
     * all, every field keeps the value from the previous scan.
     */
    String uid, name, gender, yob, careOf, vtc, postOffice, district, state, postalCode;

    /**
     * Bound in onCreate and filled by populateViews. Each view shows the field of the same name.
     */
    TextView uidView, nameView, genderView, yobView;
    TextView careOfView, vtcView, postOfficeView, districtView, stateView, postalCodeView;
    private ImageView qrCodeView;
    TextView cancelActionView;
    /**
     * Toggled as two groups. populateViews shows scannedDataWrapper and actionButtonWrapper and
     * hides dataWrapper, and showHome does the reverse.
     */
    LinearLayout scannedDataWrapper, dataWrapper, actionButtonWrapper;
    private TextView saveButton;

    private LinearLayout adView;
    /**
     * Copy of the "SetRateUs" preference, refreshed each time showRateDialog runs.
     */
    private boolean rateUsSet;

    /**
     * Set to true by any of the three reaction icons and never reset in this instance. The confirm
     * button checks it in the low-rating path.
     */
    private boolean reactionSelected;
    /**
     * Stays null until the delayed runnable builds the dialog. Both that runnable and
     * onBackPressed test it, so each activity instance builds the dialog at most once.
     */
    private Dialog rateDialog;

    /**
     * Static, so its value is shared by every instance of this activity. While it is true,
     * showRateDialog schedules nothing.
     */
    public static Boolean rateSuppressed = false;

    /**
     * Assigned at the end of onCreate, so saveScannedCard depends on onCreate having completed.
     * getCards yields either a JSON array string or an empty string.
     */
    CardStorage cardStorage;
    /**
     * Non-null only when setupAds found a network. showHome uses this to decide whether to show
     * the native ad container again.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout bannerLayout;
    private InterstitialAd interstitialAd;

    /**
     * Builds a record from the ten fields, loads the stored list, appends the record only if its
     * uid is new, and then returns to the home panel either way.
     */
    private void saveScannedCard(View view) {
        /* Create a new JSON Object with form inputs */
        JSONObject formInputs = new JSONObject();
        try {
            // Every field falls back to "" so that each saved record carries all ten keys, even
            // when the QR code left an attribute out.
            formInputs.put("uid", (uid == null ? "" : uid));
            formInputs.put("name", (name == null ? "" : name));
            formInputs.put("gender", (gender == null ? "" : gender));
            formInputs.put("yob", (yob == null ? "" : yob));
            formInputs.put("co", (careOf == null ? "" : careOf));
            formInputs.put("vtc", (vtc == null ? "" : vtc));
            formInputs.put("po", (postOffice == null ? "" : postOffice));
            formInputs.put("dist", (district == null ? "" : district));
            formInputs.put("state", (state == null ? "" : state));
            formInputs.put("pc", (postalCode == null ? "" : postalCode));

            /* Retrieve the saved cards */
            String allCardData = cardStorage.getCards();
            JSONArray allCardArr;
            // An empty stored string means no cards have been saved yet. A stored string that is
            // not a JSON array throws JSONException, which is handled at the end of this method.
            if (allCardData.length() > 0) {
                allCardArr = new JSONArray(allCardData);
            } else {
                allCardArr = new JSONArray();
            }

            /* Check if this UID is already saved */
            boolean uidAlreadyExist = false;
            if (allCardArr.length() > 0) {
                int j = 0;

                while (j < allCardArr.length()) {

                    JSONObject tempObject = allCardArr.getJSONObject(j);
                    // Duplicates are matched by uid alone. The first match stops the scan, and the
                    // stored list is left untouched. A scan or a stored entry without a uid
                    // matches nothing.
                    if (tempObject.optString("uid").equals(uid)) {
                        uidAlreadyExist = true;
                        break;
                    }

                    j++;
                }
            }

            if (uidAlreadyExist) {
                showHome();
            } else {
                // For example, if the stored list is [{"uid":"A",...}] and this scan has uid "B",
                // the array grows to two entries. The whole array is then serialized again and
                // replaces the stored text.
                allCardArr.put(formInputs);
                cardStorage.saveCards(allCardArr.toString());

                showHome();
            }
        } catch (JSONException e) {
            // On a JSON failure nothing is written and showHome is skipped, so the scanned-data
            // panel stays on screen.
            e.printStackTrace();
        }
    }

    /**
     * Reads the preference and, unless rating is done or suppressed, posts a runnable that builds
     * the dialog. The dialog moves through three stages in order: stars (ratingLayout), reaction
     * icons (rateLikeLayout), then written feedback (feedbackLayout).
     */
    private void showRateDialog() {
        rateUsSet = PrefsHelper.loadPreference(this, "SetRateUs", false);
        if (!rateUsSet && !rateSuppressed) {
            // The Handler is created on the UI thread, so the runnable later runs there, about
            // 1000 ms after the back press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A second back within the second finds the first press's dialog here.
                    if (rateDialog != null)
                        return;
                    rateDialog = new Dialog(HomeActivity.this,
                            R.style.CustomDialog);
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateDialog.setContentView(R.layout.rate_dialog_pager);
                    rateDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // With cancel on touch and on back both turned off, the dialog can close only
                    // through its own buttons, and each of those also finishes the activity.
                    rateDialog.setCanceledOnTouchOutside(false);
                    rateDialog.setCancelable(false);
                    final RatingBar ratingBar = (RatingBar) rateDialog.findViewById(R.id.ratingBar);

                    final TextView askMeLater = (TextView) rateDialog.findViewById(R.id.askmelater);
                    final TextView noSorry = (TextView) rateDialog.findViewById(R.id.nosorry);
                    final TextView confirm = (TextView) rateDialog.findViewById(R.id.confirm);
                    final TextView txtRate = (TextView) rateDialog.findViewById(R.id.txtRate);
                    final EditText feedbackInput = (EditText) rateDialog.findViewById(R.id.etFeedback);

                    final ImageView likeIcon = (ImageView) rateDialog.findViewById(R.id.ivLike);
                    final ImageView dislikeIcon = (ImageView) rateDialog.findViewById(R.id.ivDisLike);
                    final ImageView smileIcon = (ImageView) rateDialog.findViewById(R.id.ivSmile);

                    final LinearLayout ratingLayout = (LinearLayout) rateDialog.findViewById(R.id.llRating);
                    final LinearLayout rateLikeLayout = (LinearLayout) rateDialog.findViewById(R.id.llRateLike);
                    final LinearLayout feedbackLayout = (LinearLayout) rateDialog.findViewById(R.id.llFeedback);
                    final LinearLayout decisionLayout = (LinearLayout) rateDialog.findViewById(R.id.lldecision);
                    // Maps the star count, truncated to an int, to a label and a colour. For
                    // example, 3.5 becomes 3 and shows "It's Ok" in blue, while 0 hides the label.
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating,
                                                    boolean fromUser) {
                            txtRate.setVisibility(View.VISIBLE);
                            int numberOfStar = (int) ratingBar.getRating();
                            if (numberOfStar == 0)
                                txtRate.setVisibility(View.INVISIBLE);
                            else if (numberOfStar == 1) {
                                txtRate.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.darkred));
                                txtRate.setText("Hate it.");
                            } else if (numberOfStar == 2) {
                                txtRate.setText("Dislike it.");
                                txtRate.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.darkred));
                            } else if (numberOfStar == 3) {
                                txtRate.setText("It's Ok");
                                txtRate.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.blue));
                            } else if (numberOfStar == 4) {
                                txtRate.setText("Liked it.");
                                txtRate.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.green_notification));
                            } else if (numberOfStar == 5) {
                                txtRate.setText("Loved it.");
                                txtRate.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.green_notification));
                            }
                        }
                    });
                    // Each of the three reaction icons marks a choice and turns its own image
                    // green. If the reaction stage is showing, the tap moves straight to the
                    // feedback stage, with "Finish" on the confirm button and focus in the
                    // feedback box. The three handlers differ only in which icon is highlighted.
                    likeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reactionSelected = true;
                            dislikeIcon.setImageResource(R.drawable.dislike_icon);
                            smileIcon.setImageResource(R.drawable.happiness_icon);
                            likeIcon.setImageResource(R.drawable.like_icon_green);
                            if (rateLikeLayout.getVisibility() == View.VISIBLE)
                                if (reactionSelected) {
                                    rateLikeLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right));
                                    rateLikeLayout.setVisibility(View.GONE);
                                    feedbackLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right2));
                                    feedbackLayout.setVisibility(View.VISIBLE);
                                    confirm.setVisibility(View.VISIBLE);
                                    noSorry.setVisibility(View.INVISIBLE);
                                    askMeLater.setVisibility(View.INVISIBLE);
                                    confirm.setText("Finish");
                                    feedbackInput.requestFocus();
                                    decisionLayout.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(HomeActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                                }
                        }
                    });
                    dislikeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reactionSelected = true;
                            dislikeIcon.setImageResource(R.drawable.dislike_icon_green);
                            smileIcon.setImageResource(R.drawable.happiness_icon);
                            likeIcon.setImageResource(R.drawable.like_icon);
                            if (rateLikeLayout.getVisibility() == View.VISIBLE)
                                if (reactionSelected) {
                                    rateLikeLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right));
                                    rateLikeLayout.setVisibility(View.GONE);
                                    feedbackLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right2));
                                    feedbackLayout.setVisibility(View.VISIBLE);
                                    confirm.setVisibility(View.VISIBLE);
                                    noSorry.setVisibility(View.INVISIBLE);
                                    askMeLater.setVisibility(View.INVISIBLE);
                                    confirm.setText("Finish");
                                    decisionLayout.setVisibility(View.VISIBLE);

                                    feedbackInput.requestFocus();
                                } else {
                                    Toast.makeText(HomeActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                                }
                        }
                    });
                    smileIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reactionSelected = true;
                            dislikeIcon.setImageResource(R.drawable.dislike_icon);
                            smileIcon.setImageResource(R.drawable.happiness_icon_green);
                            likeIcon.setImageResource(R.drawable.like_icon);
                            if (rateLikeLayout.getVisibility() == View.VISIBLE)
                                if (reactionSelected) {
                                    rateLikeLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right));
                                    rateLikeLayout.setVisibility(View.GONE);
                                    feedbackLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right2));
                                    feedbackLayout.setVisibility(View.VISIBLE);
                                    confirm.setVisibility(View.VISIBLE);
                                    noSorry.setVisibility(View.INVISIBLE);
                                    askMeLater.setVisibility(View.INVISIBLE);
                                    confirm.setText("Finish");
                                    decisionLayout.setVisibility(View.VISIBLE);
                                    feedbackInput.requestFocus();
                                } else {
                                    Toast.makeText(HomeActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                                }
                        }
                    });
                    // Stores false, so a later instance of this activity will offer the dialog
                    // again on back. The screen then closes with RESULT_OK.
                    askMeLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefsHelper.savePreference(getApplicationContext(), "SetRateUs", false);
                            rateDialog.cancel();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    noSorry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hide Rateus option permanently
                            PrefsHelper.savePreference(getApplicationContext(), "SetRateUs", true);
                            rateDialog.cancel();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    // Acts according to the star count and the stage currently visible. Zero stars
                    // shows a prompt. One to three stars steps through the stages and ends by
                    // sending feedback. More than three stars records the rating and opens the
                    // store page.
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            float numberOfStar = ratingBar.getRating();
                            if (numberOfStar > 0) {
                                // For example, with 3 stars the first press hides the star stage,
                                // shows the reaction stage and hides decisionLayout. The move
                                // onward then comes from tapping an icon.
                                if (numberOfStar <= 3) {
                                    if (ratingLayout.getVisibility() == View.VISIBLE) {
                                        ratingLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right));
                                        ratingLayout.setVisibility(View.GONE);
                                        rateLikeLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right2));
                                        rateLikeLayout.setVisibility(View.VISIBLE);
                                        decisionLayout.setVisibility(View.GONE);
                                    } else if (rateLikeLayout.getVisibility() == View.VISIBLE) {
                                        if (reactionSelected) {
                                            rateLikeLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right));
                                            rateLikeLayout.setVisibility(View.GONE);
                                            feedbackLayout.setAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.slide_right2));
                                            feedbackLayout.setVisibility(View.VISIBLE);
                                            confirm.setVisibility(View.VISIBLE);
                                            noSorry.setVisibility(View.INVISIBLE);
                                            askMeLater.setVisibility(View.INVISIBLE);

                                            confirm.setText("Finish");
                                        } else {
                                            Toast.makeText(HomeActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Final stage of the low-rating path. The float rating is
                                        // sent as text (2 stars gives "2.0") together with the
                                        // typed feedback, and "SetRateUs" becomes true so back no
                                        // longer opens the dialog.
                                        FeedbackSender feedbackSender = new FeedbackSender();
                                        feedbackSender.sendFeedback(String.valueOf(numberOfStar), feedbackInput.getText().toString(), HomeActivity.this);
                                        Toast.makeText(HomeActivity.this, "Thanks for Review Us.", Toast.LENGTH_LONG).show();
                                        PrefsHelper.savePreference(getApplicationContext(), "SetRateUs", true);
                                        rateDialog.dismiss();
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    // High-rating path. The flag is stored before the dialog
                                    // closes and the activity finishes, and openPlayStore is
                                    // called last.
                                    PrefsHelper.savePreference(getApplicationContext(), "SetRateUs", true);
                                    rateDialog.cancel();
                                    setResult(RESULT_OK);
                                    finish();
                                    openPlayStore();
                                }
                            } else {
                                Toast.makeText(HomeActivity.this, "Please select rating", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    rateDialog.show();
                }
            }, 1000);
        }
    }

    /**
     * Called once from onCreate. It creates the interstitial from a string-resource placement id,
     * registers this activity for its callbacks, and then calls showInterstitialAd.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(HomeActivity.this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(HomeActivity.this);
        showInterstitialAd();
    }

    /**
     * Shared by loadInterstitialAd and by the listener callback e.
     */
    private void showInterstitialAd() {
        interstitialAd.a();
    }

    /**
     * Returns early while the interstitial has not been created. Otherwise it calls c only when b
     * returns true.
     */
    private void showInterstitialIfLoaded() {
        if (interstitialAd == null) {
            return;
        }
        if (interstitialAd.b()) {
            interstitialAd.c();
        }
    }

    /**
     * The connection state chooses between two layouts. Online, the banner layout is INVISIBLE, so
     * it keeps its space, and a native ad is requested into its container. Offline, the banner
     * shows and the native container is GONE, so it takes no space.
     */
    private void setupAds() {
        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.INVISIBLE);

            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(this, getString(R.string.native_fb));
            // Only callback a has code. It builds the ad view, and the other three callbacks are
            // empty.
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void a(Ad ad) {

                    // Inflate the Ad view.
                    LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
                    // Inflated without attaching and then added by hand. Each run of this callback
                    // adds one more child to the container.
                    adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                    nativeAdContainer.addView(adView);

                    // Create native UI using the ad metadata.
                    ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.f());
                    nativeAdSocialContext.setText(nativeAd.i());
                    nativeAdBody.setText(nativeAd.g());
                    nativeAdCallToAction.setText(nativeAd.h());

                    // Download and display the ad icon.
                    NativeAd.Image adIcon = nativeAd.d();
                    NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                    // Download and display the cover image.
                    nativeAdMedia.setNativeAd(nativeAd);

                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);

                    // Register the Title and Call to Action to the native ad inside the adContainer.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // The whole container is registered, but only the title and the call-to-action
                    // button are passed as clickable views.
                    nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                }

                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void b(Ad ad) {

                }

                @Override
                public void c(Ad ad) {

                }

            });
            // The request completes asynchronously, and the views are built later in callback a.
            nativeAd.b();
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Opens this app's listing through the market: scheme, which is handled by an installed store
     * app. If no activity handles it, ActivityNotFoundException is caught and a toast is shown.
     */
    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {

            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The interstitial listener callbacks a, onError, b, c and d do nothing. Only e has a body.
     */
    @Override
    public void a(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    /**
     * Function used to parse the scan data and populate views accordingly
     *
     * @param scanData raw text read from the QR code
     */
    protected void parseScanResult(String scanData) {

        try {

            XmlPullParserFactory pullParserFactory;

            // A new pull parser is created for each scan, so no parser state carries over between
            // scans.
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            // With namespace processing off, getName returns the raw tag name and attributes are
            // looked up with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(scanData.replace("</?xml version=\"1.0\" encoding=\"UTF-8\"?>", "").trim()));

            int event = parser.getEventType();

            // Every event is visited, but only a START_TAG named PrintLetterBarcodeData sets
            // fields. If that tag appears twice, the second one's attributes overwrite the
            // first's.
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        if ("PrintLetterBarcodeData".equals(parser.getName())) {
                            // getAttributeValue returns null for an absent attribute, so each of
                            // the ten fields is overwritten, with null where the attribute is
                            // missing.
                            uid = parser.getAttributeValue(null, "uid");
                            name = parser.getAttributeValue(null, "name");
                            gender = parser.getAttributeValue(null, "gender");
                            yob = parser.getAttributeValue(null, "yob");

                            careOf = parser.getAttributeValue(null, "co");

                            vtc = parser.getAttributeValue(null, "vtc");
                            postOffice = parser.getAttributeValue(null, "po");
                            district = parser.getAttributeValue(null, "dist");
                            state = parser.getAttributeValue(null, "state");
                            postalCode = parser.getAttributeValue(null, "pc");
                        }

                        break;
                }

                event = parser.next();

            }

            // This is reached only when parsing finishes. On a parse or read error the views keep
            // their previous contents, and the error goes on to the caller.
            populateViews();

        } catch (XmlPullParserException e) {
            // Checked parser and read errors are rethrown unchecked, and onActivityResult catches
            // them through its general Exception handler.
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }

    }

    /**
     * Function used to populate the views with the received data
     */
    public void populateViews() {

        // Shows the scanned-data and action panels and hides the home panel and the native ad.
        // showHome undoes this.
        dataWrapper.setVisibility(View.GONE);
        nativeAdContainer.setVisibility(View.GONE);
        scannedDataWrapper.setVisibility(View.VISIBLE);
        actionButtonWrapper.setVisibility(View.VISIBLE);

        // Every view is blanked first and then filled through TextViewHelper from its field, which
        // may be null.
        uidView.setText("");
        nameView.setText("");
        genderView.setText("");
        yobView.setText("");
        careOfView.setText("");
        vtcView.setText("");
        postOfficeView.setText("");
        districtView.setText("");
        stateView.setText("");
        postalCodeView.setText("");

        TextViewHelper.setTextOrDefault(uidView, uid);
        TextViewHelper.setTextOrDefault(nameView, name);
        TextViewHelper.setTextOrDefault(genderView, gender);
        TextViewHelper.setTextOrDefault(yobView, yob);
        TextViewHelper.setTextOrDefault(careOfView, careOf);
        TextViewHelper.setTextOrDefault(vtcView, vtc);
        TextViewHelper.setTextOrDefault(districtView, district);
        TextViewHelper.setTextOrDefault(stateView, state);
        TextViewHelper.setTextOrDefault(postalCodeView, postalCode);
        TextViewHelper.setTextOrDefault(postOfficeView, postOffice);

        try {
            // Draws a 300-pixel QR image of the uid. Any failure is only logged, and the image
            // view keeps whatever bitmap it had before.
            qrCodeView.setImageBitmap(QrCodeGenerator.createQrCode(uid, 300));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void b(Ad ad) {

    }

    @Override
    public void c(Ad ad) {

    }

    /**
     * True only when there is an active network that is connected or connecting. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void d(Ad ad) {

    }

    /**
     * The one listener callback with a body. It calls showInterstitialAd again.
     */
    @Override
    public void e(Ad ad) {
        showInterstitialAd();
    }

    /**
     * Receives the scanner's result. The data flows into parseScanResult, which fills the fields
     * and calls populateViews.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {

            // parseActivityResult returns null when requestCode is not the scanner's own, and that
            // case goes to the "No scan data received!" toast.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            if (scanningResult != null) {

                String scanContents = scanningResult.getContents();
                scanningResult.getFormatName();

                // A null scan text or one that is not well-formed fails inside the parser call and
                // lands in the catch below. Otherwise the message after it is shown whether or not
                // the tag was found.
                parseScanResult(scanContents);

                // Runs only if parsing raised nothing.
                PermissionUtils.showMessage(this, getResources().getString(R.string.int_2));
            } else {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "No scan data received!", Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            // Every failure, including a parse error rethrown as IllegalArgumentException, is only
            // logged, and the screen stays as it was.
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // While "SetRateUs" is false and no dialog has been built yet in this instance, back offers
        // the rating dialog, whose buttons close this screen. Otherwise back leaves the screen.
        if (!PrefsHelper.loadPreference(this, "SetRateUs", false) && rateDialog == null)
            showRateDialog();
        else
            super.onBackPressed();
    }

    /**
     * Views are bound before the ad setup and the click listeners that use them. cardStorage is
     * created last, after the save listener is attached. A tap cannot be handled until onCreate
     * has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        qrCodeView = (ImageView) findViewById(R.id.qr_code);

        uidView = (TextView) findViewById(R.id.tv_sd_uid);
        nameView = (TextView) findViewById(R.id.tv_sd_name);
        genderView = (TextView) findViewById(R.id.tv_sd_gender);
        yobView = (TextView) findViewById(R.id.tv_sd_yob);
        careOfView = (TextView) findViewById(R.id.tv_sd_co);
        vtcView = (TextView) findViewById(R.id.tv_sd_vtc);
        postOfficeView = (TextView) findViewById(R.id.tv_sd_po);
        districtView = (TextView) findViewById(R.id.tv_sd_dist);
        stateView = (TextView) findViewById(R.id.tv_sd_state);
        postalCodeView = (TextView) findViewById(R.id.tv_sd_pc);
        cancelActionView = (TextView) findViewById(R.id.tv_cancel_action);
        scannedDataWrapper = (LinearLayout) findViewById(R.id.ll_scanned_data_wrapper);
        dataWrapper = (LinearLayout) findViewById(R.id.ll_data_wrapper);
        actionButtonWrapper = (LinearLayout) findViewById(R.id.ll_action_button_wrapper);
        saveButton = (TextView) findViewById(R.id.save_btn);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        // The interstitial is set up first. setupAds then binds nativeAdContainer again and
        // chooses between the banner and the native ad.
        loadInterstitialAd();
        setupAds();

        // Save stores the current fields through saveScannedCard, which returns to home whether
        // the uid was new or not. Cancel returns to home without saving.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScannedCard(saveButton);
            }
        });

        cancelActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHome();
            }
        });

        cardStorage = new CardStorage(this);
    }

    /**
     * Configures the scanner for QR codes only, camera 0 and a prompt, then launches it. The
     * result comes back in onActivityResult, and the interstitial is shown right after launch if
     * it is ready.
     */
    public void scanNow(View view) {

        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        scanIntegrator.setPrompt("Scan a Aadhaar card QR Code");
        scanIntegrator.setCameraId(0);
        scanIntegrator.initiateScan();
        showInterstitialIfLoaded();
    }

    public void showHome() {

        // Only the panels are switched here, and the native ad returns where setupAds chose it. The
        // parsed fields stay in memory until the next scan overwrites them.
        dataWrapper.setVisibility(View.VISIBLE);
        if (nativeAd != null)
            nativeAdContainer.setVisibility(View.VISIBLE);
        scannedDataWrapper.setVisibility(View.GONE);
        actionButtonWrapper.setVisibility(View.GONE);
    }

    /**
     * Opens the saved-cards screen and then shows the interstitial if it is ready, the same
     * pattern scanNow uses.
     */
    public void showSavedCards(View view) {
        startActivity(new Intent(this, SavedAadhaarCardActivity.class));
        showInterstitialIfLoaded();
    }
}
