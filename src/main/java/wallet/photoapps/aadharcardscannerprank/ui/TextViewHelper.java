/*
 * Sets a TextView's text, showing "Not Available" for null, empty or the literal "null" in any
 * letter case; a null view is ignored.
 */
package wallet.photoapps.aadharcardscannerprank.ui;

import android.widget.TextView;

public class TextViewHelper {

    public static void setTextOrDefault(TextView tv, String text) {
        if (tv == null) {
            return;
        }
        if (text == null || text.isEmpty() || text.length() <= 0 || text.equalsIgnoreCase("null")) {
            tv.setText("Not Available");
        } else {
            tv.setText(text);
        }
    }
}
