/*
 * Drives the app's hub screen. onCreate wires the start, more-apps, rate and popup-menu controls,
 * starts push-token registration, and prepares an AdMob and a Facebook interstitial.
 * refreshContent chooses between a native ad and the banner layout by network state, then fills
 * the horizontal app grid from AppConfig's static lists, a network fetch, or JSON cached in
 * NotificationPrefs. AppListFetcher answers through onAppListLoaded, which stores lists in
 * AppConfig so later refreshes reuse them. Back opens ExitActivity for a result; an OK result for
 * code 10 finishes this screen, and code 1020 opens a returned uri.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.adapter.AppsAdapter;
import wallet.photoapps.aadharcardscannerprank.network.AppListFetcher;
import wallet.photoapps.aadharcardscannerprank.gcm_notification.NotificationPrefs;
import wallet.photoapps.aadharcardscannerprank.gcm_notification.RegistrationIntentService;
import wallet.photoapps.aadharcardscannerprank.model.AppItem;
import wallet.photoapps.aadharcardscannerprank.settings.ConnectivityReceiver;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

public class SplashActivity extends AppCompatActivity implements AppListFetcher.AppListCallback {
    private ImageView menuButton;
    LinearLayout nativeAdContainer;
    LinearLayout bannerLayout;
    LinearLayout startButton;
    LinearLayout moreButton;
    LinearLayout myCreationsButton;
    TextView rateUsText;

    RecyclerView appList;
    AppsAdapter appListAdapter;
    GridLayoutManager appLayoutManager;

    AppListFetcher appLinkFetcher;

    private BroadcastReceiver tokenReceiver;
    private BroadcastReceiver connectivityReceiver;
    public static int adLoadAttempts = 0;
    public static int adLoadFailures = 0;
    private NotificationPrefs prefStore;

    private static boolean hasLoaded = false;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Written only by the Facebook listener: true after its d callback and false after its e
     * callback.
     */
    private boolean fbAdDismissed;

    /**
     * Per activity, so each container gets its ad once, and a recreated activity loads its own.
     */
    private boolean nativeAdShown = false;

    /**
     * Builds a new AppsAdapter on every call and attaches appLayoutManager, the two-row horizontal
     * grid from onCreate. This replaces the layout manager that onCreate set directly on the
     * RecyclerView.
     */
    private void showAppList(ArrayList<AppItem> appList) {
        this.appList.setVisibility(View.VISIBLE);
        appListAdapter = new AppsAdapter(this, appList, 0);
        this.appList.setAdapter(appListAdapter);
        this.appList.setLayoutManager(appLayoutManager);
    }

    /**
     * Parses cached splash JSON whose root holds the strings privacy_link and ac_link and the
     * array data. A missing key throws JSONException, which is logged, and nothing after the
     * failing getter runs. For example, if only data is absent, both links are still updated but
     * the grid is left alone.
     */
    private void parseSplashData(String splashData) {
        if (!TextUtils.isEmpty(splashData)) {
            try {
                JSONObject root = new JSONObject(splashData);
                AppConfig.privacyLink = root.getString("privacy_link");
                AppConfig.acLink = root.getString("ac_link");

                JSONArray dataArray = root.getJSONArray("data");
                Log.e("Splash data hardy", String.valueOf(dataArray));
                if (dataArray != null) {
                    ArrayList<AppItem> appList = appLinkFetcher.parseAppList(dataArray);
                    // A null or empty parsed list leaves the grid as it was.
                    if (appList != null && appList.size() > 0)
                        showAppList(appList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isExit picks the remote path and is also handed to the fetcher. onAppListLoaded receives an
     * isExit flag that routes each result to its AppConfig list.
     */
    private void fetchAppLinks(boolean isExit) {
        if (isExit) {
            appLinkFetcher.fetchAppList(this, "app_link/walletphotoapps_exit1", isExit);
        } else {
            appLinkFetcher.fetchAppList(this, "app_link/walletphotoapps_splash1", isExit);
        }
    }

    /**
     * The local receiver for registrationComplete is registered before RegistrationIntentService
     * starts, so a broadcast the service sends cannot arrive before anyone listens.
     */
    private void registerTokenReceiver() {
        tokenReceiver = new BroadcastReceiver() {
            @SuppressLint("LongLogTag")
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                // AppConfig.deviceIdKey is updated only when the sentTokenToServer preference is
                // true; otherwise it keeps its previous value.
                if (sentToken) {
                    // getString yields null when device_token is absent, so deviceIdKey can become
                    // null even with the flag set.
                    AppConfig.deviceIdKey = sharedPreferences.getString("device_token", null);
                    Log.d("TAG", "onReceive() called with: " + "DEVICE_ID[ " + AppConfig.deviceIdKey + " ]");
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("registrationComplete"));

        // Start the token registration service.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

    /**
     * Writes the banner drawable as Image.png in the external cache directory, replacing any
     * earlier file. It then offers the image through an ACTION_SEND chooser, with this package's
     * store-listing text attached.
     */
    private void shareApp() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.banner);

        File file = new File(getExternalCacheDir() + "/" + "Image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            // A write failure returns here, so the share chooser is never opened with a missing
            // image.
            ex.printStackTrace();
            return;
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id="
                        + getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent
                .createChooser(sharingIntent, "Share Image using"));
    }

    /**
     * AppConfig.acLink must be non-null; every caller in this class checks that first. When no app
     * handles the VIEW intent, a toast is shown instead of an exception escaping.
     */
    private void openMoreApps() {
        Uri uri = Uri.parse(AppConfig.acLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new 360x250 dp native express ad on each call and appends it to container.
     * refreshContent guards the call with nativeAdShown so that repeated refreshes do not stack ad
     * views.
     */
    public void loadNativeAd(Context context, LinearLayout container) {
        NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdSize(new AdSize(360, 250));
        adView.setAdUnitId(context.getString(R.string.big_native_admob));
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        container.addView(adView);
    }

    /**
     * Also used to open the uri that a result for request 1020 carries back in onActivityResult.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An empty or null list changes nothing. Exit-path results go to AppConfig.appList.
     * Splash-path results go to AppConfig.exitAppList, which refreshContent checks first, and are
     * shown at once.
     */
    @Override
    public void onAppListLoaded(ArrayList<AppItem> appItem, boolean isExit) {
        if (appItem != null && appItem.size() > 0) {
            if (isExit) {
                AppConfig.appList = appItem;
            } else {
                // The more button appears only after a splash-path list arrives while a non-empty
                // acLink is known.
                if (AppConfig.acLink != null && !AppConfig.acLink.equals("")) {
                    moreButton.setVisibility(View.VISIBLE);
                }
                AppConfig.exitAppList = appItem;
                showAppList(appItem);
            }
        }
    }

    public void setFbAdDismissed(boolean adDismissed) {
        fbAdDismissed = adDismissed;
    }

    /**
     * interstitialAd is used without a null check, so loadAdmobInterstitial must already have run,
     * as it does in onCreate.
     */
    public void refreshContent() {
        Log.e("test ", "network");
        requestAdmobInterstitial();
        // When online, the native container is shown and its ad loads at most once per activity.
        // When offline, the banner layout is shown and the more button is hidden.
        if (AppConfig.isNetworkAvailable(this)) {
            bannerLayout.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            if (!nativeAdShown) {
                loadNativeAd(this, nativeAdContainer);
                nativeAdShown = true;
            }
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }


        // Grid sources are tried in order: the stored list in AppConfig.exitAppList, then a
        // network fetch, then cached splash1_json. Both AppConfig lists must be non-null. For
        // example, offline with exitAppList empty reads the cache, and the exit fetch below is
        // skipped because there is no network.
        if (AppConfig.exitAppList.size() > 0) {
            showAppList(AppConfig.exitAppList);
        } else if (AppConfig.isNetworkAvailable(this)) {
            fetchAppLinks(false);
        } else {
            String dataResult = prefStore.getPref("splash1_json");
            parseSplashData(dataResult);
        }

        // The exit list is fetched only while AppConfig.appList is empty and the device is online,
        // so refreshes stop requesting it once onAppListLoaded fills it.
        if (AppConfig.appList.size() <= 0 && AppConfig.isNetworkAvailable(this)) {
            fetchAppLinks(true);
        }
    }

    /**
     * Opens the store's market URI for this package, or shows a toast when no app can handle it.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs an active network that is connected or connecting, and then also needs the wifi or
     * mobile network to be in that state. For example, a device online only through ethernet
     * returns false, because neither type matches. The null checks cover devices that lack one of
     * these radios.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null
                && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobInfo != null && mobInfo.isConnectedOrConnecting()) ||
                    (wifiInfo != null && wifiInfo.isConnectedOrConnecting());
        }
        return false;
    }

    //Admob Interstitial
    public void loadAdmobInterstitial() {
        // Only creates the ad object and its listener; nothing is requested until
        // requestAdmobInterstitial runs, which onCreate calls right after.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
                // Load the next interstitial.
                requestAdmobInterstitial();
            }
        });
    }

    public void requestAdmobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing while interstitialAd is null.
     */
    public void showAdmobInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.a()) {
                interstitialAd.b();
            }
        }
    }

    /**
     * Only RESULT_OK results act. Request 10 comes from ExitActivity, launched by Back, and
     * finishes this screen. Request 1020 opens its uri extra when one is present. Other codes,
     * including 111 from the start button, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    finish();
                    break;
                case 1020:
                    if (data != null) {
                        if (data.getStringExtra("uri") != null)
                            openUrl(data.getStringExtra("uri"));
                    }
                    break;
            }
        }
    }

    /**
     * Back never closes this screen directly; it opens ExitActivity, and this screen finishes only
     * on an OK result for request 10.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, ExitActivity.class);
        startActivityForResult(i, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so the title and fullscreen
        // changes come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appLinkFetcher = new AppListFetcher();

        // The AdMob object has to exist before it is requested, because requestAdmobInterstitial
        // dereferences interstitialAd.
        loadAdmobInterstitial();
        requestAdmobInterstitial();

        // loadFbInterstitial must come first, because showFbInterstitial calls into
        // fbInterstitialAd without a null check.
        loadFbInterstitial();
        showFbInterstitial();


        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        startButton = (LinearLayout) findViewById(R.id.ll_Start);
        moreButton = (LinearLayout) findViewById(R.id.ll_More);
        myCreationsButton = (LinearLayout) findViewById(R.id.ll_My_Creation);
        rateUsText = (TextView) findViewById(R.id.txtrateus);
        appList = (RecyclerView) findViewById(R.id.hvApplist);

        // onResume creates and registers a fresh receiver, and that one replaces this instance.
        connectivityReceiver = new ConnectivityReceiver(this);
        // Two rows that scroll horizontally; showAppList uses this manager.
        appLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        appLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);

        prefStore = NotificationPrefs.getInstance(this);
        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });

        registerTokenReceiver();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeActivity is started with request code 111, which onActivityResult does not
                // act on. The interstitial is tried right after the launch.
                startActivityForResult(new Intent(SplashActivity.this, HomeActivity.class), 111);
                showAdmobInterstitial();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses this class's own isNetworkAvailable, while the menu entries use
                // AppConfig's.
                if (isNetworkAvailable() && AppConfig.acLink != null) {
                    openMoreApps();
                } else {
                    Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rateUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();

            }
        });

        // The RecyclerView keeps this layout manager only until showAppList installs
        // appLayoutManager.
        appList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(SplashActivity.this, 2, GridLayoutManager.HORIZONTAL, false);
        appList.setLayoutManager(layoutManager);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Offers the same actions as the popup built in showPopup. It always returns true, so every
     * item, matched or not, is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.more:
                if (AppConfig.isNetworkAvailable(this) && AppConfig.acLink != null) {
                    openMoreApps();
                } else {
                    Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rate:
                rateApp();
                break;
            case R.id.privacy_policy:
                if (AppConfig.isNetworkAvailable(this) && AppConfig.privacyLink != null) {
                    Intent i = new Intent(SplashActivity.this, WebActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share:
                // On API 23 and above, sharing needs READ_EXTERNAL_STORAGE at runtime. Request
                // code 2 routes the answer to onRequestPermissionsResult, which shares once access
                // is granted.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        shareApp();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    //permission is automatically granted on sdk<23 upon installation
                    shareApp();
                }
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume; each pause unregisters the receiver
        // that the latest resume registered.
        unregisterReceiver(connectivityReceiver);
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2 is handled. A denial is not asked again until Share is chosen again.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    shareApp();
                }
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A fresh receiver is made on each resume because onPause unregisters the previous one. It
        // listens for the system connectivity-change broadcast.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void loadFbInterstitial() {
        // The listener must be attached here before showFbInterstitial is called, and onCreate
        // keeps that order.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void b(Ad ad) {
            }

            @Override
            public void c(Ad ad) {

            }

            @Override
            public void d(Ad ad) {
                setFbAdDismissed(true);
            }

            @Override
            public void e(Ad ad) {
                // The flag is set to false just before the test, so the test always passes and
                // showFbInterstitial runs on every e callback.
                setFbAdDismissed(false);
                if (!isFbAdDismissed()) {
                    showFbInterstitial();
                }
            }

        });
    }

    public void showFbInterstitial() {
        fbInterstitialAd.a();
    }

    public boolean isFbAdDismissed() {
        return fbAdDismissed;
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(SplashActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        // Reflection reaches the popup's private mPopup helper and calls setForceShowIcon(true) on
        // it. If the field or method is missing, the exception is logged and the menu still opens,
        // without icons.
        try {
            // Force the popup to show item icons
            Field field = Class.forName(popup.getClass().getName()).getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SubMenu subMenu = item.getSubMenu();

            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }

        }

        // Handles the same item ids as onOptionsItemSelected, with the same network, link and
        // permission checks.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.more:
                        if (AppConfig.isNetworkAvailable(SplashActivity.this) && AppConfig.acLink != null) {
                            openMoreApps();
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.rate:
                        rateApp();
                        break;
                    case R.id.privacy_policy:
                        if (AppConfig.isNetworkAvailable(SplashActivity.this) && AppConfig.privacyLink != null) {
                            Intent i = new Intent(SplashActivity.this, WebActivity.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.share:
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                shareApp();
                            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                            }

                        } else {
                            //permission is automatically granted on sdk<23 upon installation
                            shareApp();
                        }
                        break;

                }

                // Every click is reported as consumed, whichever item it was.
                return true;
            }
        });

        popup.show();
    }
}
