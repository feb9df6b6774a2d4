/*
 * Turns incoming push-message extras into a custom notification and, for one message type, also
 * opens a dialog screen. GcmBroadcastReceiver hands the wakeful intent to onHandleIntent. That
 * method passes non-empty extras to showNotification and then releases the wake lock.
 * showNotification branches on the "type" string. Type "0" builds a single collapsed RemoteViews
 * layout. Type "1" adds an expanded layout with an update or download label, then starts
 * DailogActivity with the same fields. Icons are fetched synchronously over HTTP by
 * getBitmapFromUrl on the service's worker thread. The static notificationCounter is shared across
 * calls and cycles the notification id from 1 to 20.
 */
package wallet.photoapps.aadharcardscannerprank.gcm_notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.activity.DailogActivity;

public class GCMNotificationIntentService extends IntentService {

    public static int notificationIdBase = 111222;
    /**
     * Id for the next posted notification, kept static so it survives across intents handled by
     * this service; it only takes values 1 to 20.
     */
    public static int notificationCounter = 1;

    public GCMNotificationIntentService() {
        // The name is given to the IntentService worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }

    /**
     * Messages whose type is neither "0" nor "1", or that lack a required key, are dropped without
     * any notification or log beyond the first line.
     */
    private void showNotification(final Context context, Bundle bundle) {
        Log.i("devlog", "handleMessage:  DEVICE_ID" + bundle);
        if (bundle.getString("type") != null && bundle.getString("type").equals("0")) {

            // Type "0" needs play_link, icon and app_name; message and icon_title may be absent,
            // in which case the text views get null.
            if (bundle.getString("play_link") != null && bundle.getString("icon") != null && bundle.getString("app_name") != null) {
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
                // Any Throwable thrown while building or posting skips this notification, and the
                // counter is not advanced because the increment comes after notify.
                try {
                    // Blocking download on the worker thread; if it fails, getBitmapFromUrl
                    // returns null.
                    remoteViews.setImageViewBitmap(R.id.imagenotileft, getBitmapFromUrl(bundle.getString("icon")));
                    // send_icon is optional; when it is absent or empty, the bundled download
                    // drawable is shown on the right instead.
                    if (bundle.getString("send_icon") != null && !bundle.getString("send_icon").equals("")) {
                        remoteViews.setImageViewBitmap(R.id.imagenotiright, getBitmapFromUrl(bundle.getString("send_icon")));

                    } else {
                        remoteViews.setImageViewResource(R.id.imagenotiright, R.drawable.download);
                    }
                    remoteViews.setTextViewText(R.id.title, bundle.getString("app_name"));
                    remoteViews.setTextViewText(R.id.text, bundle.getString("message"));

                    // When icon_title is present it replaces the message text in the collapsed
                    // view; otherwise the message is shown and the title view is hidden.
                    if (bundle.getString("icon_title") != null && !bundle.getString("icon_title").equals("")) {
                        remoteViews.setViewVisibility(R.id.iconTitle, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.text, View.GONE);
                        remoteViews.setTextViewText(R.id.iconTitle, bundle.getString("icon_title"));

                    } else {
                        remoteViews.setViewVisibility(R.id.iconTitle, View.GONE);
                        remoteViews.setViewVisibility(R.id.text, View.VISIBLE);
                    }
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // Pattern of alternating off and on durations in ms: wait 100, vibrate 250,
                    // wait 100, vibrate 250.
                    long[] mVibratePattern = new long[]{100L, 250L, 100L, 250L};

                    // Tapping the notification sends ACTION_VIEW for the play_link URI to
                    // whichever app handles it.
                    Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                    notificationIntent.setData(Uri.parse(bundle.getString("play_link")));

                    // Request code 0 with FLAG_UPDATE_CURRENT: intents that match by action and
                    // data reuse one PendingIntent rather than creating a new one.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // setContent swaps the standard layout for the custom RemoteViews;
                    // setAutoCancel removes the notification once it is tapped.
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this)
                                    .setSound(notificationSound)
                                    .setVibrate(mVibratePattern)
                                    .setSmallIcon(R.drawable.notification_icon)
                                    .setTicker(bundle.getString("app_name"))
                                    .setAutoCancel(true)
                                    .setContentIntent(contentIntent)
                                    .setContent(remoteViews);

                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Log.e("random", " " + notificationCounter);
                    // Posting with an id already on screen replaces that notification instead of
                    // adding a new one.
                    mNotificationManager.notify(notificationCounter, mBuilder.build());
                    // Ids run 1, 2, ..., 20, then wrap to 1. So the 21st message replaces the one
                    // posted with id 1, and at most 20 of these notifications are visible at once.
                    if (notificationCounter != 20) {
                        notificationCounter++;
                    } else {
                        notificationCounter = 1;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        } else if (bundle.getString("type") != null && bundle.getString("type").equals("1")) {
            // Type "1" additionally requires is_update and icon_title; without them neither the
            // notification nor the dialog is shown.
            if (bundle.getString("is_update") != null && bundle.getString("play_link") != null && bundle.getString("icon") != null && bundle.getString("app_name") != null && bundle.getString("is_update") != null && bundle.getString("icon_title") != null) {

                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
                // Second layout used as the expanded view of the same notification.
                RemoteViews remoteViewsBig = new RemoteViews(getPackageName(), R.layout.notification_big_layout);
                try {
                    remoteViews.setImageViewBitmap(R.id.imagenotileft, getBitmapFromUrl(bundle.getString("icon")));
                    if (bundle.getString("send_icon") != null && !bundle.getString("send_icon").equals("")) {
                        remoteViews.setImageViewBitmap(R.id.imagenotiright, getBitmapFromUrl(bundle.getString("send_icon")));

                    } else {
                        remoteViews.setImageViewResource(R.id.imagenotiright, R.drawable.download);
                    }
                    remoteViews.setTextViewText(R.id.title, bundle.getString("app_name"));
                    remoteViews.setTextViewText(R.id.text, bundle.getString("message"));

                    if (bundle.getString("icon_title") != null && !bundle.getString("icon_title").equals("")) {
                        remoteViews.setViewVisibility(R.id.iconTitle, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.text, View.GONE);
                        remoteViews.setTextViewText(R.id.iconTitle, bundle.getString("icon_title"));

                    } else {
                        remoteViews.setViewVisibility(R.id.iconTitle, View.GONE);
                        remoteViews.setViewVisibility(R.id.text, View.VISIBLE);
                    }
                    // The expanded view fetches the icon with its own download rather than sharing
                    // the first bitmap.
                    remoteViewsBig.setImageViewBitmap(R.id.imagenotileft, getBitmapFromUrl(bundle.getString("icon")));
                    if (bundle.getString("send_icon") != null && !bundle.getString("send_icon").equals("")) {
                    }
                    remoteViewsBig.setTextViewText(R.id.title, bundle.getString("app_name"));
                    remoteViewsBig.setTextViewText(R.id.text, bundle.getString("message"));

                    // Unlike the collapsed view, the expanded view keeps the message visible
                    // alongside icon_title.
                    if (bundle.getString("icon_title") != null && !bundle.getString("icon_title").equals("")) {
                        remoteViewsBig.setViewVisibility(R.id.iconTitle, View.VISIBLE);
                        remoteViewsBig.setTextViewText(R.id.iconTitle, bundle.getString("icon_title"));

                    } else {
                        remoteViewsBig.setViewVisibility(R.id.iconTitle, View.GONE);
                    }
                    // Only the exact, case-sensitive value "update" gives the update label and
                    // upload drawable; any other value reads as a download.
                    if (bundle.getString("is_update").equals("update")) {
                        remoteViewsBig.setTextViewText(R.id.txtUpdate, "Update This App");
                        remoteViewsBig.setImageViewResource(R.id.imagenotiright, R.drawable.upload);
                    } else {
                        remoteViewsBig.setTextViewText(R.id.txtUpdate, "Download This App");
                        remoteViewsBig.setImageViewResource(R.id.imagenotiright, R.drawable.download);
                    }
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    long[] mVibratePattern = new long[]{100L, 250L, 100L, 250L};

                    Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                    notificationIntent.setData(Uri.parse(bundle.getString("play_link")));

                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this)
                                    .setSound(notificationSound)
                                    .setVibrate(mVibratePattern)
                                    .setSmallIcon(R.drawable.notification_icon)
                                    .setTicker(bundle.getString("app_name"))
                                    .setAutoCancel(true)
                                    .setContentIntent(contentIntent)
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setContent(remoteViews)
                                    .setCustomBigContentView(remoteViewsBig);

                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Log.e("random", " " + notificationCounter);
                    mNotificationManager.notify(notificationCounter, mBuilder.build());
                    if (notificationCounter != 20) {
                        notificationCounter++;
                    } else {
                        notificationCounter = 1;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // This runs after the try block, so the dialog still opens even when building or
                // posting the notification failed.
                Intent intent = new Intent(this, DailogActivity.class);
                intent.putExtra("app_name", bundle.getString("app_name"));
                intent.putExtra("update", bundle.getString("is_update"));
                intent.putExtra("tagLine", bundle.getString("icon_title"));
                intent.putExtra("message", bundle.getString("message"));
                intent.putExtra("icon_link", bundle.getString("icon"));
                intent.putExtra("app_link", bundle.getString("play_link"));
                // NEW_TASK is required because the activity is started from a Service context,
                // which has no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Blocking network call, so it must run off the main thread, as it does here inside
     * onHandleIntent. It returns null when an IOException occurs, including a malformed URL, or
     * when the bytes cannot be decoded as an image.
     */
    public Bitmap getBitmapFromUrl(String url) {
        URL imageUrl;
        Bitmap bitmap = null;
        try {
            imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            BitmapFactory.decodeStream(input);
            // The returned bitmap is decoded from a new connection to the same URL; decodeStream
            // yields null for data that is not an image.
            bitmap = BitmapFactory.decodeStream(imageUrl.openConnection()
                    .getInputStream());
        } catch (IOException e) {
            Log.i("devlog", "getBitmapFromURL: " + e);
            e.printStackTrace();
        }
        return bitmap;
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        // The returned message type is not inspected, so every intent with non-empty extras is
        // passed to showNotification.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        gcm.getMessageType(intent);

        // Empty extras skip display, but the wake lock is still released below.
        if (!extras.isEmpty()) {
            showNotification(getApplicationContext(), extras);
            Log.i("GCMIntentService", "Received: " + extras.toString());
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
