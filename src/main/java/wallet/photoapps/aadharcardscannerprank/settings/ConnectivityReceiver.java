/*
 * Forwards a received broadcast to the screen it was built with. The main menu refreshes its
 * content and the exit screen reloads its exit apps; any other context, or none, gets nothing.
 */
package wallet.photoapps.aadharcardscannerprank.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import wallet.photoapps.aadharcardscannerprank.activity.ExitActivity;
import wallet.photoapps.aadharcardscannerprank.activity.SplashActivity;

public class ConnectivityReceiver extends WakefulBroadcastReceiver {

    /**
     * This stays null when the no-argument constructor is used, so onReceive then matches neither
     * screen.
     */
    Context activity;

    public ConnectivityReceiver() {}

    public ConnectivityReceiver(Context activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).refreshContent();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).loadExitApps();
        }

    }
}
