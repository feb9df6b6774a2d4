/*
 * Two static helpers: one asks the activity for external storage write and read permission in a
 * single request, and the other shows the given text as a short toast.
 */
package wallet.photoapps.aadharcardscannerprank.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class PermissionUtils {

    /**
     * Asks with request code 1, the code that EasyPermissionActivity answers.
     */
    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
