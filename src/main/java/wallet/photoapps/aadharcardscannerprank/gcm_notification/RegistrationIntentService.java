/*
 * Obtains the GCM registration token, keeps it in default preferences and uploads it once through
 * TokenUploadTask. Upload state is the "gm" string in the package-named preferences file: empty
 * when unset, "0" while an upload is pending, "1" once the upload task has been started.
 * onHandleIntent requests a new token only when none is stored or tokenRefresh is set, and resets
 * "gm" to "0" in that case. It then calls handleToken, records sentTokenToServer from the "gm"
 * value, and always broadcasts registrationComplete.
 */
package wallet.photoapps.aadharcardscannerprank.gcm_notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.common.AppGlobals;

public class RegistrationIntentService extends IntentService {
    String registrationState;

    int retryCount = 0;
    /**
     * Static, so the preferences handle assigned in registerToken is the one onHandleIntent later
     * reads.
     */
    static SharedPreferences.Editor prefsEditor;
    static SharedPreferences sharedPrefs;
    private static final String[] scopes = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void handleToken(String token) {

        registerToken(token);

    }

    private void registerToken(String token) {

        sharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        registrationState = sharedPrefs.getString("gm", "");
        // On the first run the empty state is seeded to "0", so the token below counts as not yet
        // uploaded.
        if (retryCount == 0) {
            if (registrationState.equals("")) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("gm", "0");
                editor.commit();
                registrationState = sharedPrefs.getString("gm", "");
            }
        }
        // When offline nothing is uploaded and "gm" stays "0", so a later run tries again.
        if (isNetworkAvailable()) {
            try {
                if (registrationState.equals("0")) {
                    // "gm" becomes "1" as soon as the upload task has been started, so later runs
                    // skip the upload for this token.
                    new TokenUploadTask(getApplicationContext()).execute(token);
                    prefsEditor = sharedPrefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception ex) {

            }
        }

    }

    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts a network that is still connecting as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Reuse the stored token; only request a new one when none is saved yet or the token
            // was refreshed.
            String receivedToken = sharedPreferences.getString("device_token", null);
            AppGlobals.deviceToken = receivedToken;
            if (receivedToken == null || intent.getBooleanExtra("tokenRefresh", false)) {
                InstanceID instanceID = InstanceID.getInstance(this);
                // Blocking call using the sender id from resources and scope "GCM"; a failure
                // jumps to the catch and marks the token as unsent.
                receivedToken = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM",
                        null);
                sharedPreferences.edit().putString("device_token", receivedToken).apply();
                // A new token is still to be uploaded.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("gm", "0").commit();
                AppGlobals.deviceToken = receivedToken;
            }
            handleToken(receivedToken);
            // sharedPrefs is the static field assigned inside registerToken, so this read depends
            // on handleToken having run just before.
            sharedPreferences.edit().putBoolean("sentTokenToServer", "1".equals(sharedPrefs.getString("gm", ""))).apply();

        } catch (Exception ex) {

            // Any failure, including getToken throwing, records the token as not sent.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }
}
