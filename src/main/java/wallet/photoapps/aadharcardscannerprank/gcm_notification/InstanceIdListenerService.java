/*
 * When the instance ID token is refreshed, starts RegistrationIntentService with tokenRefresh set,
 * so it fetches and re-uploads a new token.
 */
package wallet.photoapps.aadharcardscannerprank.gcm_notification;

import android.content.Intent;

public class InstanceIdListenerService extends com.google.android.gms.iid.InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("tokenRefresh", true);
        startService(intent);
    }
}
