/*
 * Robolectric tests for the main menu activity. Most tests trigger loading by sending a
 * connectivity broadcast against one of four sources: the backend started in setUp, a local
 * HttpServer serving a fixed reply, an unreachable URL, or a reply saved in NotificationPrefs with
 * the network switched off. They then check which views show and which apps the grid lists. Tests
 * that redirect AppConfig.serviceUrl rely on tearDown to restore the value captured when the test
 * object was built, and to stop the extra server. The remaining tests tap Start, Rate, More and
 * the popup items, and read started activities, toasts and permission requests from Robolectric
 * shadows.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
import wallet.photoapps.aadharcardscannerprank.gcm_notification.NotificationPrefs;
import wallet.photoapps.aadharcardscannerprank.network.AppListFetcher;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A well-formed reply with both top-level links and two entries whose icon_link is empty.
     * Tests copy it and then remove or blank one key to build each malformed case, so the rest of
     * the reply stays valid.
     */
    private static final String SAVED_REPLY = "{\"privacy_link\":\"http://backend.example/privacy.html\","
            + "\"ac_link\":\"https://play.google.com/store/apps/developer?id=Example\",\"data\":["
            + "{\"application_name\":\"Saved One\",\"application_link\":\"https://example.com/1\",\"icon_link\":\"\"},"
            + "{\"application_name\":\"Saved Two\",\"application_link\":\"https://example.com/2\",\"icon_link\":\"\"}]}";

    /**
     * Read when the test object is built, before any test changes the static AppConfig.serviceUrl.
     * This lets tearDown put the default back, so a redirected URL cannot leak into later tests.
     */
    private final String serviceUrl = AppConfig.serviceUrl;
    /**
     * Assigned only by serveReply and stays null in tests that use the default backend, which is
     * why tearDown checks for null before stopping it.
     */
    private HttpServer otherBackend;

    @Before
    public void setUp() throws Exception {
        // AppHost.newProcess runs before AppHost.startBackend for every test in this class.
        AppHost.newProcess();
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppConfig.serviceUrl = serviceUrl;
        if (otherBackend != null) {
            otherBackend.stop(0);
        }
    }

    /**
     * Runs the full activity lifecycle first and only then sends the connectivity broadcast that
     * starts the load. The result arrives asynchronously, so callers wait afterwards with
     * AppHost.runUntil or AppHost.settle.
     */
    private SplashActivity openMenuAndConnect() {
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return menu;
    }

    /**
     * With no active network info, the shadow ConnectivityManager reports no connection, so the
     * next broadcast takes the offline path that reads the saved reply.
     */
    private static void goOffline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private static RecyclerView grid(SplashActivity menu) {
        return menu.findViewById(R.id.hvApplist);
    }

    /**
     * Serves the same reply on every path, as a backend would that sends it.
     */
    private void serveReply(String reply) throws Exception {
        otherBackend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        otherBackend.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, which can differ from the
            // string length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        otherBackend.start();
        // The context is bound at "/", so whatever path under this URL the app requests gets the
        // same reply.
        AppConfig.serviceUrl = "http://localhost:" + otherBackend.getAddress().getPort() + "/liveok/service";
    }

    /**
     * Taps the menu icon, and the given item in the popup it shows.
     */
    private static void choose(SplashActivity menu, int itemId) {
        menu.findViewById(R.id.menu).performClick();
        // Robolectric records the latest popup window on the application. Its content view is
        // searched recursively because the ListView may sit inside wrapper groups.
        ListView items = listIn(shadowOf(menu.getApplication()).getLatestPopupWindow().getContentView());
        // Scans the rows for the requested menu id and clicks the first match by position.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // A missing menu entry fails here with a clear message, instead of with a later null or a
        // wrong-activity assertion.
        fail("no such item in the popup");
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none. The
     * loop condition re-checks instanceof, so a leaf view that is not a group ends the loop at
     * once.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static Uri store() {
        // The market link for the app's own package, which both Rate paths are expected to open.
        return Uri.parse("market://details?id=wallet.photoapps.aadharcardscannerprank");
    }

    @Test
    public void connectivityBroadcastLoadsThePromotedAppsFromTheBackend() throws Exception {
        SplashActivity menu = openMenuAndConnect();
        // Waits on both conditions because the assertions below read the grid adapter and also
        // AppConfig.appList.
        AppHost.runUntil(() -> grid(menu).getAdapter() != null && AppConfig.appList.size() > 0);

        assertEquals(Arrays.asList("Photo Frame Maker", "Selfie Sticker Camera", "Name Art Editor",
                "Birthday Song Maker"), AppHost.shownApps(grid(menu)));
        assertEquals(View.VISIBLE, grid(menu).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_More).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.banner_layout).getVisibility());
        // The backend reply is saved under splash1_json, holding all four data entries, so the
        // offline path can rebuild the grid later.
        JSONObject saved = new JSONObject(NotificationPrefs.getInstance(menu).getPref("splash1_json"));
        assertEquals(4, saved.getJSONArray("data").length());
        assertEquals("Video Status Maker", AppConfig.appList.get(0).getName());

        // Clicking the first card is expected to open that app's link through ACTION_VIEW.
        grid(menu).getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.photoframe"),
                opened.getData());
    }

    @Test
    public void offlineTheGridComesFromTheSavedReply() {
        // Builds the activity without the broadcast, so the saved reply can be stored and the
        // network cut before loading begins.
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NotificationPrefs.getInstance(menu).putPref("splash1_json", SAVED_REPLY);
        goOffline(menu);
        menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // No backend wait is needed offline: idling the main looper is enough for the grid to fill
        // from the saved reply.
        shadowOf(menu.getMainLooper()).idle();

        assertEquals(Arrays.asList("Saved One", "Saved Two"), AppHost.shownApps(grid(menu)));
        // Offline, More stays hidden even though the saved reply carries an ac_link.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_More).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void savedRepliesMissingALinkOrAnAppKeyLeaveTheGridHidden() throws Exception {
        // Removing icon_link from one entry makes parseAppList return null for the whole array,
        // rather than a shorter list.
        JSONObject entryWithoutIcon = new JSONObject(SAVED_REPLY);
        entryWithoutIcon.getJSONArray("data").getJSONObject(1).remove("icon_link");
        assertNull(new AppListFetcher().parseAppList(entryWithoutIcon.getJSONArray("data")));

        JSONObject withoutAcLink = new JSONObject(SAVED_REPLY);
        withoutAcLink.remove("ac_link");
        // Each case gets AppHost.newProcess and a fresh activity, so state from the first case
        // cannot hide a failure in the second.
        for (JSONObject reply : new JSONObject[]{entryWithoutIcon, withoutAcLink}) {
            AppHost.newProcess();
            SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
            NotificationPrefs.getInstance(menu).putPref("splash1_json", reply.toString());
            goOffline(menu);
            menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(menu.getMainLooper()).idle();
            assertEquals(View.GONE, grid(menu).getVisibility());
        }
    }

    @Test
    public void backendRepliesMissingALinkOrAnAppKeyLeaveTheGridHidden() throws Exception {
        // Backend-side counterparts of the saved-reply cases: a missing privacy_link, and a first
        // entry without application_name.
        JSONObject withoutPrivacyLink = new JSONObject(SAVED_REPLY);
        withoutPrivacyLink.remove("privacy_link");
        JSONObject entryWithoutName = new JSONObject(SAVED_REPLY);
        entryWithoutName.getJSONArray("data").getJSONObject(0).remove("application_name");
        for (JSONObject reply : new JSONObject[]{withoutPrivacyLink, entryWithoutName}) {
            AppHost.newProcess();
            serveReply(reply.toString());
            SplashActivity menu = openMenuAndConnect();
            // The saved reply turning non-empty shows the fetch finished; even a malformed reply
            // gets saved. The settle call then lets remaining work run before the grid is checked.
            AppHost.runUntil(() -> !NotificationPrefs.getInstance(menu).getPref("splash1_json").isEmpty());
            AppHost.settle();
            assertEquals(View.GONE, grid(menu).getVisibility());
            // serveReply replaces otherBackend on each pass, so each server is stopped inside the
            // loop; tearDown would only reach the last one.
            otherBackend.stop(0);
        }
    }

    @Test
    public void anUnreachableBackendLeavesTheGridHidden() throws Exception {
        // With the fetch to this URL failing, there is no success condition to wait for, so
        // AppHost.settle is used instead of runUntil.
        AppConfig.serviceUrl = "http://localhost:1/liveok/service";
        SplashActivity menu = openMenuAndConnect();
        AppHost.settle();
        assertEquals(View.GONE, grid(menu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_More).getVisibility());
    }

    @Test
    public void moreShowsOnlyWhenANonEmptyAcLinkCame() throws Exception {
        // The ac_link key is present but empty. The grid still shows, yet More stays hidden, so
        // More needs a non-empty value.
        JSONObject emptyAcLink = new JSONObject(SAVED_REPLY).put("ac_link", "");
        serveReply(emptyAcLink.toString());
        SplashActivity menu = openMenuAndConnect();
        AppHost.runUntil(() -> grid(menu).getAdapter() != null);
        assertEquals(View.VISIBLE, grid(menu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_More).getVisibility());
    }

    /**
     * The fixed screen qualifiers give the visibility checks at the end of this test a known
     * viewport.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startRateAndMoreDoWhatTheMainMenuSays() throws Exception {
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        menu.findViewById(R.id.ll_Start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.txtrateus).performClick();
        assertEquals(store(), shadowOf(menu).getNextStartedActivity().getData());

        // Before any acLink is set, More shows the No Internet toast. After acLink is assigned
        // directly, More opens that link.
        menu.findViewById(R.id.ll_More).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        AppConfig.acLink = "https://play.google.com/store/apps/developer?id=Example";
        menu.findViewById(R.id.ll_More).performClick();
        assertEquals(Uri.parse(AppConfig.acLink), shadowOf(menu).getNextStartedActivity().getData());

        // Once the grid is loaded, Start must be visible without scrolling. My Creation and Rate
        // are first scrolled into view with immediate set to true, then checked.
        menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.runUntil(() -> grid(menu).getAdapter() != null);
        AppHost.assertSeen(menu.findViewById(R.id.ll_Start));
        for (int id : new int[]{R.id.ll_My_Creation, R.id.txtrateus}) {
            View view = menu.findViewById(id);
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            AppHost.assertSeen(view);
        }
    }

    @Test
    public void thePopupOffersMoreRatePrivacyPolicyAndShare() {
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With neither link set, the popup's More shows the toast and Privacy Policy starts
        // nothing.
        choose(menu, R.id.more);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        choose(menu, R.id.privacy_policy);
        assertNull(shadowOf(menu).getNextStartedActivity());

        AppConfig.acLink = "https://play.google.com/store/apps/developer?id=Example";
        AppConfig.privacyLink = "http://backend.example/privacy.html";
        choose(menu, R.id.more);
        assertEquals(Uri.parse(AppConfig.acLink), shadowOf(menu).getNextStartedActivity().getData());
        choose(menu, R.id.rate);
        assertEquals(store(), shadowOf(menu).getNextStartedActivity().getData());
        choose(menu, R.id.privacy_policy);
        assertEquals(WebActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // The permission is granted up front, so Share goes straight to the chooser with Image.png
        // in the external cache directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(menu, R.id.share);
        AppHost.assertSharedInAChooser(menu, new File(menu.getExternalCacheDir(), "Image.png"));
    }

    @Test
    public void shareWithoutTheStoragePermissionAsksAndSharesOnceGranted() {
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without the grant, Share requests READ_EXTERNAL_STORAGE and only that permission.
        shadowOf(menu).clickMenuItem(R.id.share);
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The user denies, and is asked again only when choosing Share again.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // After the denial nothing is started. Choosing Share again repeats the request, and the
        // grant below must answer that second request code.
        assertNull(shadowOf(menu).getNextStartedActivity());
        shadowOf(menu).clickMenuItem(R.id.share);
        asked = shadowOf(menu).getLastRequestedPermission();
        // Clears earlier started activities, so the chooser check after the grant sees only the
        // share.
        shadowOf(menu).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted in the shadow application and the callback is invoked
        // directly, so the share path that runs after the grant finds the permission held.
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.assertSharedInAChooser(menu, new File(menu.getExternalCacheDir(), "Image.png"));
    }
}
