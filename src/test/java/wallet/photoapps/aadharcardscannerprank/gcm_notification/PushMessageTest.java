/*
 * Tests the push message path. deliver broadcasts a RECEIVE intent, idles the looper, takes the
 * service the receiver started and runs GCMNotificationIntentService.handleIntent on the test
 * thread. Tests then fetch the posted notification by id and render its RemoteViews to read the
 * text. setUp resets the static notificationCounter to 1 so ids are predictable. Type "0" posts a
 * notification, type "1" also fills the big layout and starts DailogActivity, and type "2" or a
 * message missing a field posts nothing. The last tests open DailogActivity directly and check its
 * dialog and buttons.
 */
package wallet.photoapps.aadharcardscannerprank.gcm_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wallet.photoapps.aadharcardscannerprank.AppHost;
import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.activity.DailogActivity;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * The link expected both in the notification's content intent and in the dialog's app_link
     * extra.
     */
    private static final String PLAY_LINK = "https://play.google.com/store/apps/details?id=com.example.photoframe";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        // The counter is static and would otherwise carry over between tests. With the reset, the
        // first notification always gets id 1.
        GCMNotificationIntentService.notificationCounter = 1;
    }

    /**
     * Every message carries the same base extras. The varargs are read as key, value pairs:
     * message("0", "icon_title", "New frames") adds one pair. An odd count would throw when
     * reading extras[i + 1].
     */
    private static Intent message(String type, String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type)
                .putExtra("play_link", PLAY_LINK).putExtra("icon", "http://backend.example/icons/photoframe.png")
                .putExtra("app_name", "Photo Frame Maker").putExtra("message", "Frames for every photo");
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        return message;
    }

    /**
     * Delivers the message as the phone does, and runs the service that the receiver starts.
     */
    private void deliver(Intent message) {
        app.sendBroadcast(message);
        shadowOf(app.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // Running create and handleIntent directly makes the service's work finish before deliver
        // returns, so tests can read notifications right away.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
    }

    /**
     * Inflates the RemoteViews into a throwaway FrameLayout. Returns null when the view is not
     * VISIBLE, so tests can assert that a field was hidden.
     */
    private String text(RemoteViews views, int id) {
        View shown = views.apply(app, new FrameLayout(app));
        TextView view = shown.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void aMessagePostsTheNotificationThatOpensItsLink() {
        deliver(message("0"));
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("Photo Frame Maker", text(posted.contentView, R.id.title));
        assertEquals("Frames for every photo", text(posted.contentView, R.id.text));
        // Without icon_title, the iconTitle view is hidden.
        assertNull(text(posted.contentView, R.id.iconTitle));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals(Uri.parse(PLAY_LINK), opens.getData());

        // This second message gets id 2 because the counter advanced. With icon_title set,
        // iconTitle shows and the message text is hidden instead.
        deliver(message("0", "icon_title", "New frames"));
        Notification withIconTitle = shadowOf(notifications).getNotification(2);
        assertEquals("New frames", text(withIconTitle.contentView, R.id.iconTitle));
        assertNull(text(withIconTitle.contentView, R.id.text));
        // A type "0" message never starts an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUpdateMessageFillsTheBigLayoutAndOpensTheDialog() {
        deliver(message("1", "is_update", "update", "icon_title", "Now with borders"));
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("Update This App", text(posted.bigContentView, R.id.txtUpdate));
        assertEquals("Now with borders", text(posted.bigContentView, R.id.iconTitle));

        // Type "1" also starts DailogActivity, passing icon_title on as the tagLine extra.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DailogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Photo Frame Maker", dialog.getStringExtra("app_name"));
        assertEquals("update", dialog.getStringExtra("update"));
        assertEquals("Now with borders", dialog.getStringExtra("tagLine"));
        assertEquals(PLAY_LINK, dialog.getStringExtra("app_link"));

        deliver(message("1", "is_update", "new", "icon_title", "Try it"));
        assertEquals("Download This App", text(shadowOf(notifications).getNotification(2).bigContentView, R.id.txtUpdate));
    }

    @Test
    public void aMessageMissingARequiredFieldPostsNothing() {
        // Three malformed messages: a null icon, type "1" without icon_title, and an unknown type
        // "2". None of them posts a notification or starts an activity.
        deliver(message("0").putExtra("icon", (String) null));
        deliver(message("1", "is_update", "update"));
        deliver(message("2", "is_update", "update", "icon_title", "Unknown type"));
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theNotificationIdCountsToTwentyAndWraps() {
        // Starting at 20, the first message takes id 20 and the next wraps to id 1, leaving the
        // counter at 2.
        GCMNotificationIntentService.notificationCounter = 20;
        deliver(message("0"));
        deliver(message("0"));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals("Photo Frame Maker", text(shadowOf(notifications).getNotification(20).contentView, R.id.title));
        assertEquals("Photo Frame Maker", text(shadowOf(notifications).getNotification(1).contentView, R.id.title));
        assertEquals(2, GCMNotificationIntentService.notificationCounter);
    }

    /**
     * Builds DailogActivity straight from extras, bypassing the push path.
     */
    private DailogActivity openDialog(String update) {
        Intent intent = new Intent(app, DailogActivity.class).putExtra("app_name", "Photo Frame Maker")
                .putExtra("message", "Frames for every photo").putExtra("tagLine", "Now with borders")
                .putExtra("update", update).putExtra("app_link", PLAY_LINK);
        return Robolectric.buildActivity(DailogActivity.class, intent).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theDialogShowsTheAppAndDownloadOpensItsLink() {
        DailogActivity activity = openDialog("update");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Photo Frame Maker", text(dialog, R.id.title));
        assertEquals("Frames for every photo", text(dialog, R.id.txtMessage));
        assertEquals("Now with borders", text(dialog, R.id.txtTagLine));
        assertEquals("Update", text(dialog, R.id.txtUpdate));

        dialog.findViewById(R.id.llDownload).performClick();
        shadowOf(app.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(PLAY_LINK), opened.getData());
        // The flags must equal exactly NEW_TASK together with CLEAR_TASK, with no other bits set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCrossDismissesAndWithoutAnAppNameNoDialogShows() {
        DailogActivity activity = openDialog(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null update extra gives the "Download" label.
        assertEquals("Download", text(dialog, R.id.txtUpdate));
        dialog.findViewById(R.id.ivCancle).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without extras, the latest dialog is still the earlier one, so no new dialog was shown,
        // and this activity is not finishing.
        DailogActivity withoutName = Robolectric.buildActivity(DailogActivity.class).setup().get();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(withoutName.isFinishing());
    }
}
