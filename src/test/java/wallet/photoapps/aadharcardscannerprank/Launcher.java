/*
 * Runs the app's start path end to end and prints the main menu's visible buttons and promoted
 * apps instead of asserting them. The backend is started before any activity, and the grid is read
 * only after runUntil has seen items in its adapter. The main menu is built from the intent that
 * StartActivity itself started.
 */
package wallet.photoapps.aadharcardscannerprank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallet.photoapps.aadharcardscannerprank.activity.SplashActivity;
import wallet.photoapps.aadharcardscannerprank.activity.StartActivity;

/**
 * Starts the app as Android would, in Robolectric: mvn -B test -Dtest=Launcher. It starts the
 * backend stand-in, launches StartActivity from the launcher, lets its 3 s pass, brings up the
 * main menu it opens, sends the connectivity broadcast, and prints what the main menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        AppHost.startBackend();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Advances the main looper's clock by three seconds so StartActivity's delayed step runs
        // and it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Reusing the started intent gives the main menu whatever component and extras
        // StartActivity passed it.
        Intent opened = shadowOf(start).getNextStartedActivity();
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
        menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView grid = menu.findViewById(R.id.hvApplist);
        // Waits up to ten seconds for an adapter with at least one item; the null check comes
        // first because the adapter can be unset until the list arrives.
        AppHost.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);

        System.out.println("Main menu:");
        // Only VISIBLE buttons are printed. A button that is a layout has its label read from its
        // first child, which must be a TextView.
        for (int id : new int[]{R.id.ll_Start, R.id.ll_More, R.id.ll_My_Creation, R.id.txtrateus}) {
            View button = menu.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                TextView label = button instanceof TextView ? (TextView) button
                        : (TextView) ((android.view.ViewGroup) button).getChildAt(0);
                System.out.println("  [" + label.getText() + "]");
            }
        }
        System.out.println("Promoted apps:");
        // shownApps lays the grid out at 1080 by 1920 px, so only the rows that fit on that screen
        // are printed.
        for (String name : AppHost.shownApps(grid)) {
            System.out.println("  " + name);
        }
    }
}
