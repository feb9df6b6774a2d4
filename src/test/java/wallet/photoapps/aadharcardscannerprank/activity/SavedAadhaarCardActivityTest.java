/*
 * Tests the saved-cards screen. It lists the JSON cards in CardStorage as rows and deletes them
 * from both the list and storage. It also shares an image of the screen through a chooser and asks
 * for the two storage permissions. Cards are written to storage before the activity is built,
 * because the screen reads them when set up. Rows are filled in with populateItems before their
 * views are read or clicked.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import wallet.photoapps.aadharcardscannerprank.AppHost;
import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.ui.CardStorage;

@RunWith(RobolectricTestRunner.class)
public class SavedAadhaarCardActivityTest {
    /**
     * The two permissions in the order PermissionUtils requests them; arrays compare element by
     * element, so order matters.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a card with every field present but empty, except uid, name and state. In org.json,
     * putting a null uid leaves no uid key at all.
     */
    private static JSONObject card(String uid, String name) throws Exception {
        JSONObject card = new JSONObject().put("uid", uid).put("name", name);
        for (String key : new String[]{"gender", "yob", "co", "vtc", "po", "dist", "state", "pc"}) {
            card.put(key, "");
        }
        return card.put("state", "Karnataka");
    }

    private SavedAadhaarCardActivity openWithCards(JSONObject... cards) {
        JSONArray saved = new JSONArray();
        for (JSONObject card : cards) {
            saved.put(card);
        }
        new CardStorage(app).saveCards(saved.toString());
        return Robolectric.buildActivity(SavedAadhaarCardActivity.class).setup().get();
    }

    private static View row(SavedAadhaarCardActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_saved_card_list);
        // populateItems gives the list a child view per adapter item, so getChildAt finds the row
        // at that position.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void savedCardsShowAsRowsAndDeleteRemovesThemFromListAndStorage() throws Exception {
        SavedAadhaarCardActivity screen = openWithCards(card("111122223333", "Asha Rao"), card("444455556666", "Ravi Rao"));
        ListView list = screen.findViewById(R.id.lv_saved_card_list);
        // The 360 by 640 dp qualifier gives the list a real size, so assertSeen can check that the
        // first row shows on screen.
        AppHost.assertSeen(list.getChildAt(0));
        assertEquals(2, list.getAdapter().getCount());
        View first = row(screen, 0);
        assertEquals("111122223333", text(first, R.id.tv_sd_uid));
        assertEquals("Asha Rao", text(first, R.id.tv_sd_name));
        assertEquals("Karnataka", text(first, R.id.tv_sd_state));
        // An empty field, here pc, shows Not Available.
        assertEquals("Not Available", text(first, R.id.tv_sd_pc));
        assertEquals("Ravi Rao", text(row(screen, 1), R.id.tv_sd_name));

        // Deleting the first row drops it from the adapter and rewrites storage with only the
        // other card. A row remains, so the empty text stays GONE.
        first.findViewById(R.id.tv_delete_card).performClick();
        assertEquals(1, list.getAdapter().getCount());
        JSONArray stored = new JSONArray(new CardStorage(app).getCards());
        assertEquals(1, stored.length());
        assertEquals("444455556666", stored.getJSONObject(0).getString("uid"));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_saved_card).getVisibility());

        // Deleting the last card stores an empty JSON array and swaps the list for the empty-state
        // text.
        row(screen, 0).findViewById(R.id.tv_delete_card).performClick();
        assertEquals("[]", new CardStorage(app).getCards());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_saved_card).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void withNothingSavedTheEmptyStateShows() {
        // With nothing saved, the screen starts in its empty state.
        SavedAadhaarCardActivity screen = Robolectric.buildActivity(SavedAadhaarCardActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_saved_card).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_saved_card_list).getVisibility());
    }

    @Test
    public void theStoragePermissionsAreAskedAtStartAndAnswered() {
        SavedAadhaarCardActivity screen = Robolectric.buildActivity(SavedAadhaarCardActivity.class).setup().get();
        // The screen asks for both storage permissions on start, with request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        shadowOf(app).grantPermissions(STORAGE);
        // A grant is answered with a Permission Granted toast. A denial, with the rationale set to
        // show, is answered with Permission Denied.
        screen.onRequestPermissionsResult(1, STORAGE, granted);
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        screen.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesTheScreenAndOpensAChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        SavedAadhaarCardActivity screen = openWithCards(card("111122223333", "Asha Rao"));
        // With the permissions granted, Share writes Screenshots/myAadharCardCopy.jpg under
        // external storage and opens a chooser that sends that file.
        row(screen, 0).findViewById(R.id.tv_share).performClick();

        AppHost.assertSharedInAChooser(screen,
                new File(Environment.getExternalStorageDirectory(), "Screenshots/myAadharCardCopy.jpg"));

        // Below API 23 the permissions come with the install, and Share shares at once.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            row(screen, 0).findViewById(R.id.tv_share).performClick();
        } finally {
            // SDK_INT is set to 35 in finally, so the change to 22 lasts only for this click even
            // if it throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        AppHost.assertSharedInAChooser(screen,
                new File(Environment.getExternalStorageDirectory(), "Screenshots/myAadharCardCopy.jpg"));
    }

    @Test
    public void aCardStoredWithoutAUidIsListedAndOthersCanStillBeDeleted() throws Exception {
        // A card with no uid is still listed. Deleting the card with a uid at row 1 leaves only
        // the uid-less card in storage.
        SavedAadhaarCardActivity screen = openWithCards(card(null, "Old Card"), card("444455556666", "Ravi Rao"));
        assertEquals("Old Card", text(row(screen, 0), R.id.tv_sd_name));
        row(screen, 1).findViewById(R.id.tv_delete_card).performClick();
        JSONArray stored = new JSONArray(new CardStorage(app).getCards());
        assertEquals(1, stored.length());
        assertEquals("Old Card", stored.getJSONObject(0).getString("name"));
    }

    @Test
    public void shareWithoutTheStoragePermissionsAsksForThem() throws Exception {
        SavedAadhaarCardActivity screen = openWithCards(card("111122223333", "Asha Rao"));
        // The user denies the request made at start.
        Intent startRequest = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answering the start-up request through receiveResult with both permissions denied leaves
        // them ungranted when Share is pressed.
        shadowOf(screen).receiveResult(startRequest, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // Clears what was started so far, so the next started activity read is the one Share
        // causes.
        shadowOf(screen).clearNextStartedActivities();
        row(screen, 0).findViewById(R.id.tv_share).performClick();
        shadowOf(screen.getMainLooper()).idle();
        // Without the permissions, Share starts a new permission request with code 1 for both
        // permissions and shares nothing; no chooser follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
