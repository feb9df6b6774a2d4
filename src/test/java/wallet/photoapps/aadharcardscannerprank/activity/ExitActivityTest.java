/*
 * Checks the exit screen that the main menu opens on back: where its list comes from (the backend,
 * AppConfig.appList already in memory, or a saved reply when offline), and what yes and no do to
 * both screens. Each test starts from a fresh process's state with the backend running. setUp
 * presses back on the menu and keeps the request it made, so every test opens the exit screen with
 * the same intent the menu sent and can hand its result back.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import wallet.photoapps.aadharcardscannerprank.AppHost;
import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.gcm_notification.NotificationPrefs;
import wallet.photoapps.aadharcardscannerprank.model.AppItem;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    private SplashActivity menu;
    /**
     * The menu's startActivityForResult call for the exit screen; receiveResult answers it, with
     * request code 10.
     */
    private ShadowActivity.IntentForResult exitRequest;

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        AppHost.startBackend();
        menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        menu.onBackPressed();
        exitRequest = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exitRequest.intent.getComponent().getClassName());
        assertEquals(10, exitRequest.requestCode);
    }

    private ExitActivity openExit() {
        return Robolectric.buildActivity(ExitActivity.class, exitRequest.intent).setup().get();
    }

    private static RecyclerView list(ExitActivity exit) {
        return exit.findViewById(R.id.rvAppList);
    }

    @Test
    public void exitShowsTheBackendsExitListAndYesClosesTheMainMenu() throws Exception {
        ExitActivity exit = openExit();
        // The backend's list arrives on the main thread, so the test waits for the adapter before
        // reading names.
        AppHost.runUntil(() -> list(exit).getAdapter() != null);
        assertEquals(Arrays.asList("Video Status Maker", "Ringtone Cutter", "Photo Collage Grid"),
                AppHost.shownApps(list(exit)));

        // Yes finishes the exit screen with RESULT_OK; feeding that result back to the menu makes
        // the menu finish too, which is how the app closes.
        exit.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
        shadowOf(menu).receiveResult(exitRequest.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void noReturnsToTheMainMenuAndBackIsSwallowed() {
        // An app put in AppConfig.appList before the screen opens is listed as soon as the screen
        // is set up. newProcess emptied the list, so this is the only name.
        AppItem kept = new AppItem();
        kept.setName("Kept In Memory");
        kept.setLink("https://example.com/kept");
        AppConfig.appList.add(kept);
        ExitActivity exit = openExit();
        assertEquals(Arrays.asList("Kept In Memory"), AppHost.shownApps(list(exit)));

        // Back on the exit screen does not finish it; only the buttons do.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
        // With RESULT_CANCELED the main menu stays open.
        shadowOf(menu).receiveResult(exitRequest.intent, Activity.RESULT_CANCELED, null);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void offlineTheExitListComesFromTheSavedReply() {
        Context context = RuntimeEnvironment.getApplication();
        // Stores a reply in the backend's JSON shape under exit_json, then clears the active
        // network, so the only source of the list is that saved reply.
        NotificationPrefs.getInstance(context).putPref("exit_json", "{\"privacy_link\":\"p\",\"ac_link\":\"a\","
                + "\"data\":[{\"application_name\":\"Saved Exit App\",\"application_link\":\"https://example.com/s\","
                + "\"icon_link\":\"\"}]}");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ExitActivity exit = openExit();
        assertEquals(Arrays.asList("Saved Exit App"), AppHost.shownApps(list(exit)));
    }
}
