package wallet.photoapps.aadharcardscannerprank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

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

import wallet.photoapps.aadharcardscannerprank.AppHost;
import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.gcm_notification.NotificationPrefs;
import wallet.photoapps.aadharcardscannerprank.network.AppListFetcher;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String SAVED_REPLY = "{\"privacy_link\":\"http://backend.example/privacy.html\","
            + "\"ac_link\":\"https://play.google.com/store/apps/developer?id=Example\",\"data\":["
            + "{\"application_name\":\"Saved One\",\"application_link\":\"https://example.com/1\",\"icon_link\":\"\"},"
            + "{\"application_name\":\"Saved Two\",\"application_link\":\"https://example.com/2\",\"icon_link\":\"\"}]}";

    private final String serviceUrl = AppConfig.serviceUrl;
    private HttpServer otherBackend;

    @Before
    public void setUp() throws Exception {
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

    private SplashActivity openMenuAndConnect() {
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return menu;
    }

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
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        otherBackend.start();
        AppConfig.serviceUrl = "http://localhost:" + otherBackend.getAddress().getPort() + "/liveok/service";
    }

    @Test
    public void connectivityBroadcastLoadsThePromotedAppsFromTheBackend() throws Exception {
        SplashActivity menu = openMenuAndConnect();
        AppHost.runUntil(() -> grid(menu).getAdapter() != null && AppConfig.appList.size() > 0);

        assertEquals(Arrays.asList("Photo Frame Maker", "Selfie Sticker Camera", "Name Art Editor",
                "Birthday Song Maker"), AppHost.shownApps(grid(menu)));
        assertEquals(View.VISIBLE, grid(menu).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_More).getVisibility());
        JSONObject saved = new JSONObject(NotificationPrefs.getInstance(menu).getPref("splash1_json"));
        assertEquals(4, saved.getJSONArray("data").length());
        assertEquals("Video Status Maker", AppConfig.appList.get(0).getName());

        grid(menu).getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.photoframe"),
                opened.getData());
    }

    @Test
    public void offlineTheGridComesFromTheSavedReply() {
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NotificationPrefs.getInstance(menu).putPref("splash1_json", SAVED_REPLY);
        goOffline(menu);
        menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(menu.getMainLooper()).idle();

        assertEquals(Arrays.asList("Saved One", "Saved Two"), AppHost.shownApps(grid(menu)));
        assertEquals(View.GONE, menu.findViewById(R.id.ll_More).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void savedRepliesMissingALinkOrAnAppKeyLeaveTheGridHidden() throws Exception {
        JSONObject entryWithoutIcon = new JSONObject(SAVED_REPLY);
        entryWithoutIcon.getJSONArray("data").getJSONObject(1).remove("icon_link");
        assertNull(new AppListFetcher().parseAppList(entryWithoutIcon.getJSONArray("data")));

        JSONObject withoutAcLink = new JSONObject(SAVED_REPLY);
        withoutAcLink.remove("ac_link");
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
        JSONObject withoutPrivacyLink = new JSONObject(SAVED_REPLY);
        withoutPrivacyLink.remove("privacy_link");
        JSONObject entryWithoutName = new JSONObject(SAVED_REPLY);
        entryWithoutName.getJSONArray("data").getJSONObject(0).remove("application_name");
        for (JSONObject reply : new JSONObject[]{withoutPrivacyLink, entryWithoutName}) {
            AppHost.newProcess();
            serveReply(reply.toString());
            SplashActivity menu = openMenuAndConnect();
            AppHost.runUntil(() -> !NotificationPrefs.getInstance(menu).getPref("splash1_json").isEmpty());
            AppHost.settle();
            assertEquals(View.GONE, grid(menu).getVisibility());
            otherBackend.stop(0);
        }
    }

    @Test
    public void anUnreachableBackendLeavesTheGridHidden() throws Exception {
        AppConfig.serviceUrl = "http://localhost:1/liveok/service";
        SplashActivity menu = openMenuAndConnect();
        AppHost.settle();
        assertEquals(View.GONE, grid(menu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_More).getVisibility());
    }

    @Test
    public void moreShowsOnlyWhenANonEmptyAcLinkCame() throws Exception {
        JSONObject emptyAcLink = new JSONObject(SAVED_REPLY).put("ac_link", "");
        serveReply(emptyAcLink.toString());
        SplashActivity menu = openMenuAndConnect();
        AppHost.runUntil(() -> grid(menu).getAdapter() != null);
        assertEquals(View.VISIBLE, grid(menu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_More).getVisibility());
    }
}
