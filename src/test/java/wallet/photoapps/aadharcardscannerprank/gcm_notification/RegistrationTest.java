/*
 * Tests device registration. Building SplashActivity starts RegistrationIntentService, and
 * runRegistration runs the last started service synchronously. The token lands in default shared
 * preferences under device_token and in AppGlobals.deviceToken, and after upload also in
 * AppConfig.deviceIdKey. AppHost.timesStored counts how often the backend stored the token record,
 * which lets the tests show each token is uploaded exactly once. Offline, the "gm" value in the
 * package-named preferences is "0" and the upload waits for the next online registration, which
 * sets it to "1".
 */
package wallet.photoapps.aadharcardscannerprank.gcm_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import wallet.photoapps.aadharcardscannerprank.AppHost;
import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.activity.SplashActivity;
import wallet.photoapps.aadharcardscannerprank.common.AppGlobals;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        AppHost.startBackend();
    }

    /**
     * Runs the registration service that the app last started.
     */
    private void runRegistration() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
    }

    @Test
    public void theMainMenuRegistersAndTheTokenIsUploadedOnce() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        runRegistration();
        String token = prefs.getString("device_token", null);
        // The token is expected to start with the configured sender id followed by a colon.
        assertTrue(token.startsWith(app.getString(R.string.gcm_defaultSenderId) + ":"));
        assertEquals(token, AppGlobals.deviceToken);
        assertTrue(prefs.getBoolean("sentTokenToServer", false));
        // The upload is asynchronous, so the test waits for deviceIdKey and then for exactly one
        // stored record.
        AppHost.runUntil(() -> token.equals(AppConfig.deviceIdKey));
        AppHost.runUntil(() -> AppHost.timesStored("token\t260\t" + token) == 1);

        // A second registration keeps the same token. After settling, the stored count is still 1,
        // so there is no repeat upload.
        app.startService(new Intent(app, RegistrationIntentService.class));
        runRegistration();
        assertEquals(token, prefs.getString("device_token", null));
        AppHost.settle();
        assertEquals(1, AppHost.timesStored("token\t260\t" + token));

        // A token refresh starts a new registration that produces a different token, which is then
        // uploaded once.
        Robolectric.buildService(InstanceIdListenerService.class).create().get().onTokenRefresh();
        runRegistration();
        String renewed = prefs.getString("device_token", null);
        assertNotEquals(token, renewed);
        AppHost.runUntil(() -> AppHost.timesStored("token\t260\t" + renewed) == 1);
    }

    @Test
    public void offlineTheUploadWaitsForTheNextRegistration() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, registration still stores a token but leaves "gm" at "0".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.startService(new Intent(app, RegistrationIntentService.class));
        runRegistration();
        String token = prefs.getString("device_token", null);
        assertEquals("0", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", null));

        // Reconnecting through a connected Wi-Fi network and registering again sets "gm" to "1".
        // The token obtained offline is the one uploaded, once.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.startService(new Intent(app, RegistrationIntentService.class));
        runRegistration();
        assertEquals("1", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", null));
        AppHost.runUntil(() -> AppHost.timesStored("token\t260\t" + token) == 1);
    }
}
