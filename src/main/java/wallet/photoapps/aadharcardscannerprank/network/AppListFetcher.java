/*
 * Loads the promoted-app list from the backend with a Volley GET and delivers it to the calling
 * Context, which must implement AppListCallback. The raw response is cached in NotificationPrefs
 * under a key chosen by isExit. The privacy and ac links are copied into AppConfig, and the "data"
 * array is parsed into AppItem objects. Every failure path reports null to the same callback, so
 * callers treat null as no list.
 */
package wallet.photoapps.aadharcardscannerprank.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import wallet.photoapps.aadharcardscannerprank.gcm_notification.NotificationPrefs;
import wallet.photoapps.aadharcardscannerprank.model.AppItem;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

public class AppListFetcher {

    private NotificationPrefs prefsStore;

    /**
     * Set from the context each time just before it is invoked.
     */
    AppListCallback callback;

    public interface AppListCallback {
        /**
         * appList is null on any error; isExit echoes the request's flag so one receiver can tell
         * the two kinds of result apart.
         */
        public void onAppListLoaded(ArrayList<AppItem> appList, boolean isExit);
    }

    /**
     * All or nothing: an empty array gives an empty list, but a single entry missing any of the
     * three keys makes the whole result null.
     */
    public ArrayList<AppItem> parseAppList(JSONArray jsonServerResponse) {
        ArrayList<AppItem> resultList = new ArrayList<AppItem>();

        try {
            for (int i = 0; i < jsonServerResponse.length(); i++) {
                AppItem appItem = new AppItem();
                appItem.setName(jsonServerResponse.getJSONObject(i).getString("application_name"));
                appItem.setLink(jsonServerResponse.getJSONObject(i).getString("application_link"));
                appItem.setIconLink(jsonServerResponse.getJSONObject(i).getString("icon_link"));
                resultList.add(appItem);
            }
        } catch (Exception ex) {
            resultList = null;
        }

        return resultList;
    }

    public void fetchAppList(final Context context, String method, final boolean isExit) {

        prefsStore = NotificationPrefs.getInstance(context);
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            // Built as serviceUrl, method and appId joined by slashes; for example, method "apps"
            // with appId "260" gives serviceUrl + "/apps/260".
            String url = AppConfig.serviceUrl + "/" + method + "/" + AppConfig.appId;
            Log.e("devlog url", " " + url);

            JsonObjectRequest appListRequest = new JsonObjectRequest(Request.Method.GET,
                    url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("response", response.toString());
                                if (response != null) {
                                    // Cache key: "exit_json" when isExit is set, "splash1_json"
                                    // otherwise.
                                    if (isExit) {
                                        prefsStore.putPref("exit_json", response.toString());

                                    } else {
                                        prefsStore.putPref("splash1_json", response.toString());
                                    }
                                    // getString throws when the key is missing, which reaches the
                                    // catch and reports null, although the response has already
                                    // been cached above.
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");
                                    final JSONArray jsonArray = response.getJSONArray("data");
                                    if (jsonArray != null) {

                                        // The context must implement AppListCallback; the listener
                                        // runs later, when Volley delivers the response.
                                        callback = (AppListCallback) context;
                                        callback.onAppListLoaded(parseAppList(jsonArray), isExit);
                                    }

                                } else {
                                    callback = (AppListCallback) context;
                                    callback.onAppListLoaded(null, isExit);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                callback = (AppListCallback) context;
                                callback.onAppListLoaded(null, isExit);
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors also report null to the callback.
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (AppListCallback) context;
                    callback.onAppListLoaded(null, isExit);
                }
            });

            requestQueue.add(appListRequest);
        } catch (Exception e) {
            e.printStackTrace();
            callback = (AppListCallback) context;
            callback.onAppListLoaded(null, isExit);
        }

    }

}
