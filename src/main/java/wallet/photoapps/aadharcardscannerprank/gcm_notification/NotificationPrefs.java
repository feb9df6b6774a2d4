/*
 * Singleton wrapper over a private SharedPreferences file named after the app_name string
 * resource, storing string values such as cached server responses. Every getInstance call replaces
 * the static context and file name, so the most recent caller's context is the one used
 * afterwards.
 */
package wallet.photoapps.aadharcardscannerprank.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

import wallet.photoapps.aadharcardscannerprank.R;

public class NotificationPrefs {

    public static String appName;
    private static NotificationPrefs instance;
    private static Context appContext;

    public static NotificationPrefs getInstance(Context appContext) {

        NotificationPrefs.appContext = appContext;
        appName = appContext.getString(R.string.app_name);

        if (instance == null)
            instance = new NotificationPrefs();

        return instance;
    }

    /**
     * Returns "" when the key is missing or when no context has been set yet.
     */
    public String getPref(String pref) {
        if (appContext != null) {
            return appContext.getSharedPreferences(appName, Context.MODE_PRIVATE)
                    .getString(pref, "");
        } else {
            return "";
        }

    }

    /**
     * Requires a prior getInstance call, since it uses appContext directly; commit writes
     * synchronously before returning.
     */
    public void putPref(String pref, String value) {
        SharedPreferences.Editor editor;
        editor = appContext.getSharedPreferences(appName, Context.MODE_PRIVATE)
                .edit();
        editor.putString(pref, value);
        editor.commit();
    }

}
