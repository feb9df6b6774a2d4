/*
 * Tests the rating dialog that back on the home screen brings up. Each test checks what a choice
 * does to the SetRateUs preference, to the activity and to the backend. More than three stars
 * sends the user to the store. Fewer asks for a like reaction and then feedback, which is stored
 * by the backend. Ask me later leaves SetRateUs false, so the next back offers the dialog again.
 * No sorry sets it to true, after which back finishes with no dialog.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wallet.photoapps.aadharcardscannerprank.AppHost;
import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.settings.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The backend must be up before the activity, since a low rating's feedback is sent to it.
        AppHost.startBackend();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The looper is advanced one second before the latest dialog is read, so anything back
     * scheduled within that time has run.
     */
    private Dialog backShowsTheRatingDialog() {
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lowRatingWithReactionAndFeedbackIsSentToTheBackend() throws Exception {
        Dialog dialog = backShowsTheRatingDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
        // Confirming two stars moves on to the reaction step instead of finishing.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llRateLike).getVisibility());
        dialog.findViewById(R.id.ivLike).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llFeedback).getVisibility());
        // After a reaction, the feedback box shows and confirm's label becomes Finish.
        assertEquals("Finish", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());

        // nanoTime makes the text unique, so timesStored counts only this run's line even if the
        // store file already holds earlier ones.
        String feedback = "Scanning works " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.etFeedback)).setText(feedback);
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(PrefsHelper.loadPreference(home, "SetRateUs", false));
        assertTrue(home.isFinishing());
        // Waits until the backend has stored the tab-separated line, which ends with the rating as
        // a float, 2.0, and the feedback text.
        AppHost.runUntil(() -> AppHost.timesStored("feedback\t260\t2.0\t" + feedback) > 0);
    }

    @Test
    public void backTwiceWithinASecondOpensOneDialog() {
        // A first back followed by a second within the one-second window still shows only one
        // dialog.
        home.onBackPressed();
        backShowsTheRatingDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theStarsGiveTheirLabels() {
        Dialog dialog = backShowsTheRatingDialog();
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        TextView label = dialog.findViewById(R.id.txtRate);
        String[] labels = {"Hate it.", "Dislike it.", "It's Ok", "Liked it.", "Loved it."};
        // Each whole count from 1 to 5 stars sets its own label. Zero stars hides the label but
        // keeps its space, since it becomes INVISIBLE.
        for (int i = 0; i < labels.length; i++) {
            stars.setRating(i + 1);
            assertEquals(labels[i], label.getText().toString());
            assertEquals(View.VISIBLE, label.getVisibility());
        }
        stars.setRating(0);
        assertEquals(View.INVISIBLE, label.getVisibility());
    }

    @Test
    public void moreThanThreeStarsOpenTheStore() {
        Dialog dialog = backShowsTheRatingDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        // Four stars starts a market URI for the app's own package, records SetRateUs and
        // finishes.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(Uri.parse("market://details?id=wallet.photoapps.aadharcardscannerprank"),
                shadowOf(home).getNextStartedActivity().getData());
        assertTrue(PrefsHelper.loadPreference(home, "SetRateUs", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void confirmWithoutStarsOrWithoutAReactionAsksForThem() {
        Dialog dialog = backShowsTheRatingDialog();
        // Confirming with no stars is refused with a toast, and the star step stays.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("Please select rating", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llRating).getVisibility());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        // Three stars is not more than three, so the first confirm moves to the reaction step. The
        // second, with no reaction chosen, is refused.
        dialog.findViewById(R.id.confirm).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("Please select any one.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llRateLike).getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void askMeLaterOffersTheDialogAgainAndNoSorryLetsBackLeave() {
        // Ask me later finishes but stores SetRateUs as false. Reading it with a default of true
        // shows the false value was actually written.
        backShowsTheRatingDialog().findViewById(R.id.askmelater).performClick();
        assertFalse(PrefsHelper.loadPreference(home, "SetRateUs", true));
        assertTrue(home.isFinishing());

        // A new activity reads the stored false, so back offers the dialog again and does not
        // finish on its own.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog offeredAgain = backShowsTheRatingDialog();
        assertTrue(offeredAgain.isShowing());
        assertFalse(home.isFinishing());
        offeredAgain.findViewById(R.id.nosorry).performClick();
        assertTrue(PrefsHelper.loadPreference(home, "SetRateUs", false));
        assertTrue(home.isFinishing());

        // With SetRateUs now true, a single back finishes the activity and no dialog is showing.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
