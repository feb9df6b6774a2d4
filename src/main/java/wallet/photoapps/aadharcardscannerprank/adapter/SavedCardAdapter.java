/*
 * Lists saved card records, each a JSONObject, as rows that show the stored fields, a QR code
 * built from the uid, a delete action and a share action. Deleting asks the owning
 * SavedAadhaarCardActivity to remove the card by uid, then drops it from the shared list and
 * refreshes the rows. Sharing captures the row's root view as a bitmap, writes it as a PNG into a
 * Screenshots folder on external storage and offers it through the system chooser, checking
 * storage permissions first on API 23 and up. The activity is held in a static field that the
 * static share helper uses.
 */
package wallet.photoapps.aadharcardscannerprank.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.activity.SavedAadhaarCardActivity;
import wallet.photoapps.aadharcardscannerprank.ui.PermissionUtils;
import wallet.photoapps.aadharcardscannerprank.ui.QrCodeGenerator;
import wallet.photoapps.aadharcardscannerprank.ui.TextViewHelper;

public class SavedCardAdapter extends ArrayAdapter<JSONObject> {
    /**
     * The same list the activity passed in, so deletes change the caller's list directly.
     */
    private final ArrayList<JSONObject> cards;
    /**
     * Static so that the static shareScreenshot can reach it; each new adapter replaces it for
     * every instance.
     */
    private static SavedAadhaarCardActivity activity;
    /**
     * These values and the views below are overwritten on every getView call, and each is read
     * only within the call that set it.
     */
    private String uid, name, gender, yearOfBirth, careOf, villageTownCity, postOffice, district, state, pinCode;
    private TextView uidView, nameView, genderView, yearOfBirthView, careOfView, villageTownCityView,
            postOfficeView, districtView, stateView, pinCodeView;
    private TextView deleteButton;
    private ImageView qrCodeView;
    private TextView shareButton;

    public SavedCardAdapter(SavedAadhaarCardActivity activity, ArrayList<JSONObject> cards) {

        // getView inflates its own row layout, so the -1 resource is not used for list rows.
        super(activity, -1, cards);
        this.activity = activity;
        this.cards = cards;
    }

    /**
     * getRootView climbs to the window's top view, so the bitmap holds the whole visible screen,
     * not just the row. The cache is copied into a new bitmap before being disabled, because
     * disabling it may release the cached one.
     */
    public static Bitmap captureView(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public static void saveScreenshot(
            Bitmap bitmap,
            String imageName
    ) {
        String DIR_SCREENSHOTS = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";

        File screenshotsDirectory = new File(DIR_SCREENSHOTS);
        if (!screenshotsDirectory.exists()) {
            screenshotsDirectory.mkdirs();
        }

        // FileOutputStream replaces any file of the same name, and the share button always passes
        // the same name, so each share overwrites the previous image.
        File imageFile = new File(DIR_SCREENSHOTS, imageName);
        try {
            FileOutputStream oStream = new FileOutputStream(imageFile);
            // PNG is lossless, so the encoder ignores the quality value of 85.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, oStream);
            oStream.flush();
            oStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // If writing fails, the method returns here and nothing is shared.
            return;
        }

        shareScreenshot(imageFile);
    }

    private static void shareScreenshot(File imageFile) {

        // The image goes out as a file URI in EXTRA_STREAM, with an empty subject and empty text.
        Uri uri = Uri.fromFile(imageFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            activity.startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasPermission(String permission) {
        // Anything other than PERMISSION_GRANTED counts as missing.
        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so row views are not
        // recycled.
        final View rowView = LayoutInflater.from(activity).inflate(R.layout.aadharcard_list, parent, false);
        uidView = (TextView) rowView.findViewById(R.id.tv_sd_uid);
        nameView = (TextView) rowView.findViewById(R.id.tv_sd_name);
        genderView = (TextView) rowView.findViewById(R.id.tv_sd_gender);
        yearOfBirthView = (TextView) rowView.findViewById(R.id.tv_sd_yob);
        careOfView = (TextView) rowView.findViewById(R.id.tv_sd_co);
        villageTownCityView = (TextView) rowView.findViewById(R.id.tv_sd_vtc);
        postOfficeView = (TextView) rowView.findViewById(R.id.tv_sd_po);
        districtView = (TextView) rowView.findViewById(R.id.tv_sd_dist);
        stateView = (TextView) rowView.findViewById(R.id.tv_sd_state);
        pinCodeView = (TextView) rowView.findViewById(R.id.tv_sd_pc);
        deleteButton = (TextView) rowView.findViewById(R.id.tv_delete_card);
        qrCodeView = (ImageView) rowView.findViewById(R.id.qr_code);
        shareButton = (TextView) rowView.findViewById(R.id.tv_share);
        try {
            JSONObject savedCard = cards.get(position);
            // A missing uid gives an empty string through optString, while a missing other key
            // makes getString throw JSONException. That exception skips straight to the outer
            // catch, so the row is returned with no text and no click listeners.
            uid = savedCard.optString("uid");
            name = savedCard.getString("name");
            gender = savedCard.getString("gender");
            yearOfBirth = savedCard.getString("yob");
            careOf = savedCard.getString("co");
            villageTownCity = savedCard.getString("vtc");
            postOffice = savedCard.getString("po");
            district = savedCard.getString("dist");
            state = savedCard.getString("state");
            pinCode = savedCard.getString("pc");

            TextViewHelper.setTextOrDefault(uidView, uid);
            TextViewHelper.setTextOrDefault(nameView, name);
            TextViewHelper.setTextOrDefault(genderView, gender);
            TextViewHelper.setTextOrDefault(yearOfBirthView, yearOfBirth);
            TextViewHelper.setTextOrDefault(careOfView, careOf);
            TextViewHelper.setTextOrDefault(villageTownCityView, villageTownCity);
            TextViewHelper.setTextOrDefault(districtView, district);
            TextViewHelper.setTextOrDefault(stateView, state);
            TextViewHelper.setTextOrDefault(pinCodeView, pinCode);
            TextViewHelper.setTextOrDefault(postOfficeView, postOffice);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject card = null;
                    String uid;
                    try {
                        // position is the index captured when this row was built. The card is
                        // removed from the activity by uid first and then from the list, and
                        // notifyDataSetChanged rebuilds the rows so later cards move up one index.
                        // If the card has no uid, getString throws and nothing is removed.
                        card = cards.get(position);
                        uid = card.getString("uid");
                        activity.removeCard(uid);
                        cards.remove(position);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below API 23 the storage permissions are granted at install.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // Same capture, save and share path as the granted branch below, with no
                        // permission check.
                        saveScreenshot(captureView(rowView), "myAadharCardCopy.jpg");
                    } else {
                        // Both storage permissions are required; otherwise the request goes to
                        // PermissionUtils and this tap shares nothing.
                        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Bitmap bitmap = captureView(rowView);
                            String imageName = "myAadharCardCopy.jpg";
                            saveScreenshot(bitmap, imageName);

                        } else {
                            PermissionUtils.requestStoragePermissions(activity);
                        }
                    }
                }
            });
            try {
                // 300 is the requested size of the QR bitmap. A failure here only leaves the QR
                // image unset, while the text and buttons stay filled.
                Bitmap qrCode = QrCodeGenerator.createQrCode(uid, 300);
                qrCodeView.setImageBitmap(qrCode);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;


    }
}
