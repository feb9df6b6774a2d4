package wallet.photoapps.aadharcardscannerprank.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import wallet.photoapps.aadharcardscannerprank.activity.ExitActivity;
import wallet.photoapps.aadharcardscannerprank.activity.SplashActivity;

public class ActivityCloseReceiver extends WakefulBroadcastReceiver {

    Context activity;

    public ActivityCloseReceiver() {}

    public ActivityCloseReceiver(Context activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).refreshContent();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).loadExitApps();
        }

    }
}
