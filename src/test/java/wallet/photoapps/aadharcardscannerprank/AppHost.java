package wallet.photoapps.aadharcardscannerprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import wallet.photoapps.aadharcardscannerprank.settings.AppConfig;

/**
 * What the host does for the tests: starts the backend stand-in, runs the main thread while the
 * app waits for it, and gives each test a fresh process's state.
 */
public class AppHost {

    public static void startBackend() throws IOException {
        BackendServer.start(BackendServer.DATA, BackendServer.STORE);
    }

    /**
     * How many times the backend stand-in has stored this line.
     */
    public static long timesStored(String line) {
        try {
            return Files.readAllLines(BackendServer.STORE, StandardCharsets.UTF_8).stream().filter(line::equals).count();
        } catch (IOException nothingStoredYet) {
            return 0;
        }
    }

    /**
     * A new process starts with the app lists and links empty and no LocalBroadcastManager.
     */
    public static void newProcess() throws ReflectiveOperationException {
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        localBroadcasts.set(null, null);
        AppConfig.appList = new ArrayList<>();
        AppConfig.exitAppList = new ArrayList<>();
        AppConfig.acLink = null;
        AppConfig.privacyLink = null;
    }

    /**
     * Runs the main thread until the condition holds, for ten seconds at most.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the app did not get there in ten seconds");
    }

    /**
     * Runs the main thread for a second, while the app hears back from a backend.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Lays the window out, as the screen does, and checks that the view is seen in it: a part of
     * it more than 0 px tall that its window and every parent show.
     */
    public static void assertSeen(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue(view.getGlobalVisibleRect(seen));
        assertTrue(seen.height() > 0);
    }

    /**
     * Checks that the activity wrote the file and opened a share chooser for it.
     */
    public static void assertSharedInAChooser(Activity activity, File file) {
        assertTrue(file.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The names that the shown app grid holds, laid out as on a screen.
     */
    public static List<String> shownApps(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }
}
