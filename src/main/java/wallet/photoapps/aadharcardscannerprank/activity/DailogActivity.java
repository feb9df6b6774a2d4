/*
 * Shows a single promotional dialog built from the launching intent's extras, then opens the app
 * link with an ACTION_VIEW intent. onCreate copies the extras into fields, and showDialog runs
 * only when "app_name" is non-empty. Every way of dismissing the dialog finishes the activity, so
 * the activity lasts only as long as the dialog.
 */
package wallet.photoapps.aadharcardscannerprank.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import wallet.photoapps.aadharcardscannerprank.R;

public class DailogActivity extends AppCompatActivity {

    //Fields
    private String appName, message, tagLine, updateType, iconLink, appLink;

    private void showDialog() {

        // The same style serves as both dialog theme and window animation, so the dialog enters
        // and leaves with that animation.
        final Dialog dialog = new Dialog(this, R.style.DialogAnimationOutUpInUp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationOutUpInUp;
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.notification_dialog);
        TextView txtUpdate = (TextView) dialog.findViewById(R.id.txtUpdate);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        TextView txtTagLine = (TextView) dialog.findViewById(R.id.txtTagLine);
        ImageView ivDismiss = (ImageView) dialog.findViewById(R.id.ivCancle);

        Typeface regularFont = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");
        Typeface boldFont = Typeface.createFromAsset(this.getAssets(), "OpenSans-Bold.ttf");
        txtMessage.setTypeface(regularFont);
        title.setTypeface(boldFont);
        LinearLayout llDownload = (LinearLayout) dialog.findViewById(R.id.llDownload);
        LinearLayout llCancle = (LinearLayout) dialog.findViewById(R.id.llCancle);

        // Calling equals on the literal tolerates a null updateType, so a missing "update" extra
        // shows "Download".
        if ("update".equals(updateType)) {
            txtUpdate.setText("Update");
        } else {
            txtUpdate.setText("Download");
        }
        title.setText(appName);
        txtMessage.setText(message);
        txtTagLine.setText(tagLine);
        ImageView iconImage = (ImageView) dialog.findViewById(R.id.imagenotileft);
        // Glide loads the icon asynchronously, and the logo placeholder stays visible until the
        // load completes.
        Glide.with(this)
                .load(iconLink)
                .centerCrop()
                .crossFade()
                .placeholder(R.mipmap.logo)
                .into(iconImage);
        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(appLink);
                dialog.dismiss();
            }
        });
        llCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(appLink);
                dialog.dismiss();
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog is cancelable, so back and outside taps also reach this listener; each path
        // finishes the activity instead of leaving an empty screen behind.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Parses the link and launches it in a fresh task because of NEW_TASK with CLEAR_TASK. When no
     * installed app can handle the URI, the exception is caught and a toast appears instead of a
     * crash.
     */
    public void openLink(String link) {
        Uri uri = Uri.parse(link);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailog);
        appName = getIntent().getStringExtra("app_name");
        tagLine = getIntent().getStringExtra("tagLine");
        message = getIntent().getStringExtra("message");
        iconLink = getIntent().getStringExtra("icon_link");
        updateType = getIntent().getStringExtra("update");
        appLink = getIntent().getStringExtra("app_link");

        // With a missing or empty app name no dialog appears, and the activity stays open showing
        // only its own layout.
        if (appName != null && !appName.equals(""))
            showDialog();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
