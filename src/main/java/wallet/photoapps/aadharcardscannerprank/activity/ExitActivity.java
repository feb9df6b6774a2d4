/*
 * Exit confirmation screen that shows a three-column grid of promoted apps. The list comes from
 * AppConfig.appList when it is already filled. Otherwise it is fetched from the server through
 * AppListFetcher, with the result arriving in onAppListLoaded, or, when offline, parsed from the
 * "exit_json" string saved in NotificationPrefs. Yes finishes with RESULT_OK, No simply finishes,
 * and back does nothing. A ConnectivityReceiver is registered in onResume and unregistered in
 * onPause.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.adapter.AppsAdapter;
import wallet.photoapps.aadharcardscannerprank.network.AppListFetcher;
import wallet.photoapps.aadharcardscannerprank.gcm_notification.NotificationPrefs;
import wallet.photoapps.aadharcardscannerprank.model.AppItem;
import wallet.photoapps.aadharcardscannerprank.settings.ConnectivityReceiver;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

public class ExitActivity extends AppCompatActivity implements AppListFetcher.AppListCallback {

    TextView yesButton;
    TextView noButton;
    RecyclerView appList;

    AppsAdapter adapter;
    GridLayoutManager layoutManager;
    AppListFetcher appLoader;

    private NotificationPrefs notificationPrefs;
    private BroadcastReceiver connectivityReceiver;

    /**
     * Stores privacy_link and ac_link in AppConfig, then replaces AppConfig.appList with the
     * parsed "data" entries. A missing key throws JSONException, which is caught and printed; when
     * privacy_link is the missing key, nothing changes. An empty or null string skips parsing
     * entirely.
     */
    private void parseExitConfig(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray;
                JSONObject jsonObject = new JSONObject(json);
                AppConfig.privacyLink = jsonObject.getString("privacy_link");
                AppConfig.acLink = jsonObject.getString("ac_link");
                jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    AppConfig.appList = new ArrayList<>();
                    ArrayList<AppItem> tmpApps = appLoader.parseAppList(jsonArray);
                    if (tmpApps != null && tmpApps.size() > 0) {
                        // Copies one item per array entry, so this relies on tmpApps holding at
                        // least jsonArray.length() items.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AppConfig.appList.add(tmpApps.get(i));
                        }
                        showAppList(AppConfig.appList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter on every call and makes the grid visible, because onCreate starts it as
     * GONE.
     */
    private void showAppList(ArrayList<AppItem> appList) {
        this.appList.setVisibility(View.VISIBLE);
        adapter = new AppsAdapter(this, appList, 1);
        this.appList.setAdapter(adapter);
        this.appList.setLayoutManager(layoutManager);
    }

    private void loadAppsFromServer() {
        appLoader.fetchAppList(this, "app_link/walletphotoapps_exit1", true);
    }

    @Override
    public void onAppListLoaded(ArrayList<AppItem> appItems, boolean isExit) {
        // A null or empty result leaves the grid hidden and the cached list untouched.
        if (appItems != null && appItems.size() > 0) {
            // The loaded list is cached in AppConfig, so later exit screens skip the network.
            AppConfig.appList = appItems;
            Log.e("size", " " + AppConfig.appList.size());
            showAppList(AppConfig.appList);
        }
    }

    /**
     * Repeats the order that onCreate uses: cached list first, then the network, then the saved
     * JSON.
     */
    public void loadExitApps() {
        if (AppConfig.appList.size() > 0)
            showAppList(AppConfig.appList);
        else
            if (AppConfig.isNetworkAvailable(this))
                loadAppsFromServer();
            else
                parseExitConfig(notificationPrefs.getPref("exit_json"));
    }

    /**
     * Left empty so back cannot close the screen, and the user must choose Yes or No.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        appLoader = new AppListFetcher();
        notificationPrefs = NotificationPrefs.getInstance(this);

        yesButton = (TextView) findViewById(R.id.btnYes);
        noButton = (TextView) findViewById(R.id.btnNo);
        appList = (RecyclerView) findViewById(R.id.rvAppList);
        appList.setHasFixedSize(true);
        appList.setVisibility(View.GONE);
        // Three apps per grid row; the same manager is reused by every showAppList call.
        layoutManager = new GridLayoutManager(this, 3);
        notificationPrefs = NotificationPrefs.getInstance(this);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK tells the caller the user confirmed exit, while No finishes with the
                // default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (AppConfig.appList.size() > 0)
            showAppList(AppConfig.appList);
        else {
            if (AppConfig.isNetworkAvailable(ExitActivity.this))
                loadAppsFromServer();
            else
                parseExitConfig(notificationPrefs.getPref("exit_json"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, and a new receiver instance is created on each
        // resume.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
