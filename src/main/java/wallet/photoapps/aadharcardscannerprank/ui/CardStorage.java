package wallet.photoapps.aadharcardscannerprank.ui;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the saved cards, a JSON array as text, in the app's shared preferences. It is "" while
 * nothing has been saved.
 */
public class CardStorage {

    private static final String CARDS_KEY = "saved_cards";
    private final Context context;

    public CardStorage(Context context) {
        this.context = context;
    }

    public String getCards() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CARDS_KEY, "");
    }

    public void saveCards(String cards) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CARDS_KEY, cards).commit();
    }
}
