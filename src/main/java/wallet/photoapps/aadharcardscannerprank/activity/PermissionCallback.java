/*
 * Callback for the three outcomes of a permission request, each receiving requested permission
 * names and result codes.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

public interface PermissionCallback {
    void onPermissionsGranted(String[] permission, int[] results);

    void onPermissionsDenied(String[] permission, int[] results);

    void onPermissionsRationale(String[] permission, int[] results);

}
