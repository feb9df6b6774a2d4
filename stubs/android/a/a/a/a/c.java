// Stand-in for the crash reporter's starter (not served), under the name StartActivity calls: it
// takes the context and the kit and does nothing else.
package a.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class c {

    public static void a(Context context, Crashlytics kit) {
    }
}
