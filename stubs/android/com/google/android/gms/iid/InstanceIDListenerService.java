// Stand-in for Google Cloud Messaging's InstanceIDListenerService (not served): Google Play
// services calls onTokenRefresh when the token must be renewed.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
