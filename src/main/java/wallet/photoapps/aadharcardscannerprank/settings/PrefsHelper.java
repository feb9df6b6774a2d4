/*
 * Static helpers to store and read boolean flags in the app's default SharedPreferences.
 */
package wallet.photoapps.aadharcardscannerprank.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

    public static void savePreference(Context mContext, String prefKey, boolean dataToSave) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        prefsEditor.putBoolean(prefKey, dataToSave);
        // commit writes synchronously, so the value is on disk when this returns.
        prefsEditor.commit();

    }

    /**
     * Returns defValue when the key is absent; a key stored with a non-boolean type makes
     * getBoolean throw ClassCastException.
     */
    public static Boolean loadPreference(Context mContext, String prefKey, boolean defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getBoolean(prefKey, defValue);
    }

}
