/*
 * Process-wide mutable static state: storage paths, the app and folder name, per-category file
 * lists, the device-id key and the push token. Every class reads and writes these directly without
 * synchronization, and all values reset when the process restarts.
 */
package wallet.photoapps.aadharcardscannerprank.common;

import android.os.Environment;

import java.util.ArrayList;

public class AppGlobals {
    public static String searchText = "";
    /**
     * Read once, when the class first loads, from the external storage directory.
     */
    public static String lastPath = "", storagePath = Environment.getExternalStorageDirectory().getPath();

    public static String appFolderName = "Face Projector", appName = "Face Projector";

    public static ArrayList<String> selectedFiles = new ArrayList<>();
    public static ArrayList<String> photoList = new ArrayList<>(),
            videoList = new ArrayList<>(),
            audioList = new ArrayList<>(),
            docList = new ArrayList<>(), folderList = new ArrayList<>();

    public static ArrayList<String> contactList = new ArrayList<>();
    public static ArrayList<String> galleryList = new ArrayList<>();

    public static ArrayList<String> fileList = new ArrayList<>();

    public static String deviceIdKey = "DEVICE_ID";

    /**
     * The push token that RegistrationIntentService last received or found stored.
     */
    public static String deviceToken;


}
