/*
 * Shows the saved cards, which CardStorage keeps as one JSON array string. onCreate reads and
 * parses that string, copies each object into a list for SavedCardAdapter, and switches to the
 * empty-state text when the string or the array is empty. removeCard rewrites the same stored
 * string without the matching entries, so the stored string is the state both paths share.
 * Permission results from the base activity only produce short toasts.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.adapter.SavedCardAdapter;
import wallet.photoapps.aadharcardscannerprank.ui.CardStorage;

/**
 * SavedAadhaarCard Activity
 */
@RequiresPermissions({
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
})
public class SavedAadhaarCardActivity extends EasyPermissionActivity {

    public static Boolean isVisible = false;
    private TextView emptyView;
    private ListView cardList;
    private JSONArray savedCards;
    private CardStorage cardStorage;
    // Objects copied out of savedCards in onCreate; this list is what the adapter is given.
    private ArrayList<JSONObject> cards;

    // Removes every stored card whose "uid" equals uid, so duplicates sharing a uid all go, and
    // writes the rest back. uid must be non-null. A stored card without "uid" counts as uid "".
    public void removeCard(String uid) {
        // getCards must return non-null, since its length is read before any parsing.
        String cards = cardStorage.getCards();

        // An empty stored string means there is nothing to remove, so parsing and saving are both
        // skipped.
        if(cards.length() > 0) {
            try {
                JSONArray cardArray = new JSONArray(cards);
                JSONArray newCards = new JSONArray();
                for (int i = 0; i < cardArray.length(); i++) {
                    if(!uid.equals(cardArray.getJSONObject(i).optString("uid"))) {
                        newCards.put(cardArray.getJSONObject(i));
                    }
                }

                // The filtered array is saved even when nothing matched, which writes back the
                // same contents.
                cardStorage.saveCards(newCards.toString());

                // Only the stored JSON changes here; the view switches to its empty state once no
                // card remains.
                if(newCards.length() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    cardList.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // Malformed stored JSON leaves storage untouched, because saveCards is never
                // reached.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionsGranted(String[] permissions, int[] granted) {
        Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(String[] permissions, int[] denied) {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsRationale(String[] permissions, int[] denied) {

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_aadhaar_card);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        emptyView = (TextView)findViewById(R.id.tv_no_saved_card);
        cardList = (ListView) findViewById(R.id.lv_saved_card_list);
        cardStorage = new CardStorage(this);
        String cards = cardStorage.getCards();

        // There are three outcomes. An empty string, or an array of length zero such as "[]",
        // shows the empty text and hides the list. A non-empty array fills the adapter.
        // Unparseable JSON is only logged, so the views keep their layout defaults and no adapter
        // is set.
        if(cards.length() > 0) {
            try {
                savedCards = new JSONArray(cards);

                if(savedCards.length() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    cardList.setVisibility(View.GONE);
                } else {
                    // Each element must be a JSON object. Any other element makes getJSONObject
                    // throw, and the catch below then stops the adapter from being set.
                    this.cards = new ArrayList<JSONObject>();
                    for(int i = 0; i < savedCards.length(); i++) {
                        this.cards.add(savedCards.getJSONObject(i));
                    }
                    cardList.setAdapter(new SavedCardAdapter(this, this.cards));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            cardList.setVisibility(View.GONE);
        }
    }



}
