/*
 * Robolectric tests for the launcher activity. The first test confirms the package's launch intent
 * resolves to StartActivity, checks the logo views, and checks that the main menu starts and the
 * activity finishes only after the main looper advances three seconds. The second test checks the
 * values TintLayout and CutIntoLayout read from the layout, how the angle is clamped, and that
 * CutIntoLayout rejects a second child at layout time.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.view.CutIntoLayout;
import wallet.photoapps.aadharcardscannerprank.view.TintLayout;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherShowsTheLogoAndOpensTheMainMenuThreeSecondsLater() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so this checks the manifest's launcher
        // entry rather than a hard-coded component.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.tint_layout));
        assertNotNull(activity.findViewById(R.id.cut_into_layoutText));
        assertNotNull(activity.findViewById(R.id.cut_into_layoutLogo));
        assertNotNull(activity.findViewById(R.id.imgloader));

        // Nothing has started and the activity is not finishing right after setup, so the switch
        // must be delayed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // idleFor moves the main looper clock forward three seconds and runs the delayed work due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLaunchViewsReadTheirAttributesAndHoldOneChild() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TintLayout tint = activity.findViewById(R.id.tint_layout);
        // These values come from the layout attributes: a 45 degree angle and a two-colour list
        // whose first entry is also the single colour.
        assertEquals(45.0, tint.getAngle(), 0.0);
        assertEquals(0xFFE65100, tint.getColor());
        assertArrayEquals(new int[]{0xFFE65100, 0xFF1565C0}, tint.getColors());
        assertEquals(1, tint.getChildCount());
        CutIntoLayout logo = activity.findViewById(R.id.cut_into_layoutLogo);
        assertNotNull(logo.getMask());

        // setAngle clamps to the range 0 to 360: 400 becomes 360 and -30 becomes 0.
        tint.setAngle(400);
        assertEquals(360.0, tint.getAngle(), 0.0);
        tint.setAngle(-30);
        assertEquals(0.0, tint.getAngle(), 0.0);

        // Adding a second child is accepted; the failure only comes at layout, as an
        // IllegalArgumentException carrying the child_exception string.
        logo.addView(new View(activity));
        try {
            logo.layout(0, 0, 100, 100);
            fail("a second child was laid out");
        } catch (IllegalArgumentException expected) {
            assertEquals(activity.getString(R.string.child_exception), expected.getMessage());
        }
    }
}
