// Stand-in for Google Cloud Messaging's InstanceID (not served): each getToken hands out a new
// token for the sender.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) {
        return authorizedEntity + ":" + UUID.randomUUID();
    }
}
