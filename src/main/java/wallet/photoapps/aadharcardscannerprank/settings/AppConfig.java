/*
 * Process-wide static settings and shared state: backend endpoints, the app id sent with each
 * request, the store link prefix, and lists and a bitmap cache filled by other code. The static
 * initializer sets the fixed values when the class is first loaded. acLink and privacyLink stay
 * null until AppListFetcher stores them from a response.
 */
package wallet.photoapps.aadharcardscannerprank.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import wallet.photoapps.aadharcardscannerprank.model.AppItem;

public class AppConfig {
    public static String serviceUrl, appName, acLink, privacyLink;
    public static String appId;
    public static String deviceIdKey = "DEVICE_ID";
    public static String appTitle;
    /**
     * Prefix to which a package name is appended to form a store page address.
     */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=";
    public static String promoStoreLink = "https://play.google.com/store/apps/details?id=com.example.promoapp&hl=en";
    public static String bannerUrl;
    public static ArrayList<AppItem> appList = new ArrayList<AppItem>();
    public static ArrayList<AppItem> exitAppList = new ArrayList<AppItem>();
    public static int splashCount = 0;
    public static int exitCount = 0;
    public static ArrayList<Bitmap> bitmapCache = new ArrayList<>();

    static {
        appId = "260";
        serviceUrl = "http://backend.example/liveok/service";
        appTitle = "Birthday Song With Name";
        bannerUrl = "http://backend.example/liveok/images/banner/";
        appName = "Birthday Song With Name";
    }

    /**
     * Returns true only when there is an active network and the mobile or Wi-Fi network is
     * connected or connecting. For example, an active connection of another type returns false.
     */
    public static Boolean isNetworkAvailable(Context context) {
        Boolean bIsNetworkAvailable;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            // Provisional value, replaced by one of the branches below.
            bIsNetworkAvailable = Boolean.FALSE;

            NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((networkInfoMobile != null && networkInfoMobile.isConnectedOrConnecting())
                    || (networkInfoWifi != null && networkInfoWifi.isConnectedOrConnecting())) {
                bIsNetworkAvailable = Boolean.TRUE;
            } else {
                bIsNetworkAvailable = Boolean.FALSE;
            }
        } else {
            bIsNetworkAvailable = false;
        }

        return bIsNetworkAvailable;
    }

}
