/*
 * Base activity that, on Android 6.0 and later, reads @RequiresPermissions from the concrete
 * subclass and requests only the listed permissions not yet granted, using request code 1. The
 * result for each permission is routed to one of the PermissionCallback methods. Subclasses
 * override the granted and denied hooks, which do nothing here.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyPermissionActivity extends Activity implements PermissionCallback {

    /**
     * Set to this only on API 23 and later, which is also the only case where a request is made
     * and a result can come back.
     */
    private PermissionCallback permissionCallback;

    @Override
    public void onPermissionsGranted(String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPermissionsDenied(String[] permissions, int[] grantResults) {

    }

    private List<String> getMissingPermissions(String[] permissions) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!isPermissionGranted(permissions[i])) {
                result.add(permissions[i]);
            }
        }
        return result;
    }

    private boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestAnnotatedPermissions() {
        // getClass returns the runtime subclass, so the annotation is read from the concrete
        // activity, not from this base class.
        RequiresPermissions annotation = getClass().getAnnotation(RequiresPermissions.class);
        if (annotation != null) {
            List<String> missingPermissions = getMissingPermissions(annotation.value());
            if (!missingPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this,
                        missingPermissions.toArray(new String[missingPermissions.size()]), 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCallback = this;
            requestAnnotatedPermissions();
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback fires once per permission but always receives the full arrays, so a
        // two-permission request can call a hook twice.
        if (requestCode == 1) {
            for (String per : permissions)
                if (ActivityCompat.shouldShowRequestPermissionRationale(EasyPermissionActivity.this, per)) {
                    Log.e("denied", per);
                    permissionCallback.onPermissionsDenied(permissions, grantResults);
                } else if (ContextCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", per);
                    permissionCallback.onPermissionsGranted(permissions, grantResults);
                } else {
                    Log.e("set to never ask again", per);
                    permissionCallback.onPermissionsRationale(permissions, grantResults);
                }
        }
    }
}
