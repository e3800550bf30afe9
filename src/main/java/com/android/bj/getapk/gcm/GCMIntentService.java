/*
 * Receives push messages through the GCM base service, turns each into a system notification, and
 * records the registration id when the device registers. onMessage pulls the JSON in the "data"
 * extra and hands it to generateNotification on a new thread. That method unwraps the server
 * envelope into a GCMMessage, fetches icon and banner images in an AsyncTask, then picks the
 * banner or plain-text layout and posts it. The two builder methods read the message from the
 * gcmMessage field rather than from a parameter, so that field must be assigned before either is
 * called. Downloaded images pass through a temporary cache file and are decoded scaled to the
 * screen width.
 */
package com.android.bj.getapk.gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.android.bj.getapk.model.GCMMessage;
import com.android.bj.getapk.model.ServiceResponse;
import com.android.bj.getapk.utils.JSONUtils;
import com.welnora.bj.apkstoregp.R;
import com.google.gcm.GCMBaseIntentService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.apache.commons.io.IOUtils;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "ShopGCMIntentService";

    Random ran = new Random();
    private Handler handler = new Handler();

    public GCMIntentService() {
        // Passes the sender id to the base class, which uses it when registering this device.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.e(TAG, "Device registered: regId = " + regId);
        // Hands the new id to GcmManager's updateGcmId.
        GcmManager.getInstance(context).updateGcmId(regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.v(TAG, "Device unregistered");

    }

    @Override
    protected void onMessage(final Context context, Intent intent) {
        try {
            String data = "";
            // getExtras() is null on an intent without extras; the exception that follows lands in
            // the catch below, and the message is dropped.
            if (intent.getExtras().containsKey("data")) {
                data = intent.getExtras().getString("data");
            }
            // A missing or empty payload posts nothing.
            if (!TextUtils.isEmpty(data)) {

                Log.e(TAG, "Received message: " + data);

                final String message = data;
                // JSON parsing and image downloads run off the thread that delivered the message.
                new Thread() {
                    @Override
                    public void run() {
                        // The random id, from 0 to Integer.MAX_VALUE - 1, is only a fallback; a
                        // positive id inside the message replaces it later.
                        generateNotification(ran.nextInt(Integer.MAX_VALUE), context, message);
                    }
                }.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * The message being posted. Each message's task sets it on the main thread just before the
     * builder methods below read it, so messages handled at the same time keep their own content.
     */
    GCMMessage gcmMessage;

    /**
     * Parses message as the server envelope, then round-trips its data element through JSON to get
     * a GCMMessage. Nothing is posted when parsing throws, when data maps to null, or when the
     * message text is empty; each case ends silently, with at most a stack trace.
     */
    @SuppressWarnings("deprecation")
    public void generateNotification(final int id, Context baseContext, String message) {
        Gson gson = new Gson();
        final Context context = baseContext.getApplicationContext();

        try {
            ServiceResponse serviceResponse = JSONUtils.getServiceResponse(gson, message);
            final GCMMessage gcmMessage = gson.fromJson(gson.toJson(serviceResponse.getData()), GCMMessage.class);
            if (gcmMessage != null && !TextUtils.isEmpty(gcmMessage.getMessage())) {
                new AsyncTask<Void, Void, Bitmap[]>() {
                    @Override
                    protected Bitmap[] doInBackground(Void... params) {
                        // Slot 0 holds the large icon and slot 1 the banner. Either stays null
                        // when absent or when its download fails, and each is tried in its own try
                        // block so one failure does not lose the other.
                        Bitmap[] bitmaps = new Bitmap[2];
                        try {
                            if (TextUtils.isEmpty(gcmMessage.getIcon())) {
                                // With no icon URL, the bundled small launcher image becomes the
                                // large icon.
                                bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_small);
                            } else {
                                bitmaps[0] = getBitmapFromUrl(context, gcmMessage.getIcon());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!TextUtils.isEmpty(gcmMessage.getBanner())) {
                                bitmaps[1] = getBitmapFromUrl(context, gcmMessage.getBanner());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmaps;
                    }

                    @Override
                    protected void onPostExecute(Bitmap[] bitmaps) {
                        super.onPostExecute(bitmaps);
                        try {
                            if (bitmaps != null) {
                                // Publishes this message to the field that the builder methods
                                // read.
                                GCMIntentService.this.gcmMessage = gcmMessage;
                                int idNoti = id;
                                // A message id above zero wins, so two messages with id 7 both
                                // post as notification 7 and the second replaces the first. With
                                // id 0 the random id is used, and each message gets its own
                                // notification.
                                if (gcmMessage.getId() > 0) {
                                    idNoti = gcmMessage.getId();
                                }
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                Intent notificationIntent = new Intent(context, com.android.bj.getapk.MainActivity.class);
                                notificationIntent.putExtra("from_gcm_noti", true);
                                // The notification id doubles as the request code, so separate
                                // notifications keep separate PendingIntents, and
                                // FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
                                PendingIntent pendingIntent = PendingIntent.getActivity(context, idNoti, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                Notification notification;
                                // A banner URL selects the banner layout, which itself falls back
                                // to plain text when the banner image is missing.
                                if (!TextUtils.isEmpty(gcmMessage.getBanner())) {
                                    notification = handleBannerNotification(context, bitmaps, pendingIntent);
                                } else {
                                    notification = handleTextNotification(context, bitmaps, pendingIntent);
                                }
                                // Lights, vibration and sound are ORed onto whatever defaults the
                                // builder already set.
                                notification.defaults |= Notification.DEFAULT_LIGHTS;
                                notification.defaults |= Notification.DEFAULT_VIBRATE;
                                try {
                                    notification.defaults |= Notification.DEFAULT_SOUND;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    notification.priority = Notification.PRIORITY_MAX;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Posting with an id that is already shown replaces that
                                // notification.
                                notificationManager.notify(idNoti, notification);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the custom layout, showing the banner image and message text, as bigContentView on
     * Jelly Bean and later. Below that API level, or without a decoded banner, the plain-text
     * notification is returned instead.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification handleBannerNotification(Context context, Bitmap[] bitmaps, PendingIntent pendingIntent) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (bitmaps[1] != null) {
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher_small)
                        .setAutoCancel(true)
                        .setContentTitle(Html.fromHtml(gcmMessage.getTitle()))
                        .setContentText(Html.fromHtml(gcmMessage.getMessage()))
                        .setTicker(Html.fromHtml(gcmMessage.getMessage()));
                // Messages not marked cancelable become ongoing, so the user can't swipe them
                // away.
                builder.setOngoing(!gcmMessage.isCancelable());
                if (bitmaps[0] != null) {
                    builder.setLargeIcon(bitmaps[0]);
                }
                if (bitmaps[1] != null) {
                    remoteViews.setImageViewBitmap(R.id.iv_banner, bitmaps[1]);
                    remoteViews.setTextViewText(R.id.tv_message, Html.fromHtml(gcmMessage.getMessage()));
                }
                builder.setContentIntent(pendingIntent);
                notification = builder.build();
                // Assigned after build(), so it overrides any expanded view the builder produced.
                notification.bigContentView = remoteViews;
            } else {
                notification = handleTextNotification(context, bitmaps, pendingIntent);
            }
        } else {
            notification = handleTextNotification(context, bitmaps, pendingIntent);
        }
        return notification;
    }

    /**
     * Builds a notification whose expanded form is BigTextStyle, showing the full message under
     * the title with a fixed summary line. Title and message are parsed as HTML in both the
     * collapsed and the expanded view.
     */
    private Notification handleTextNotification(Context context, Bitmap[] bitmaps, PendingIntent pendingIntent) {
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setAutoCancel(true)
                .setContentTitle(Html.fromHtml(gcmMessage.getTitle()))
                .setContentText(Html.fromHtml(gcmMessage.getMessage()))
                .setTicker(Html.fromHtml(gcmMessage.getMessage()));
        builder.setOngoing(!gcmMessage.isCancelable());
        if (bitmaps[0] != null) {
            builder.setLargeIcon(bitmaps[0]);
        }
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(Html.fromHtml(gcmMessage.getTitle()));
        style.setSummaryText("shop.example");
        style.bigText(Html.fromHtml(gcmMessage.getMessage()));
        builder.setStyle(style);
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
        return notification;
    }

    /**
     * Returns null on any download or decode failure. Callers treat null as "no image". The temp
     * file is deleted once decoded.
     */
    private Bitmap getBitmapFromUrl(Context context, String url) {
        Bitmap b;
        // The file is read before any download; only when that decode yields null is the URL
        // fetched into the same file.
        File f = getTempFile(context, url);
        b = decodeFile(f);
        if (b == null) {
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                // Connect and read each time out after 30 seconds; a timeout throws into the catch
                // and yields null.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(f);
                IOUtils.copy(is, os);
                os.close();
                b = decodeFile(f);
            } catch (Exception ex) {
                ex.printStackTrace();
                b = null;
            }
        }
        // Deleted whether or not decoding succeeded, since the bitmap no longer needs the file.
        f.delete();
        return b;
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes with a
     * power-of-two sample size chosen against the screen width. Returns null when the file can't
     * be opened.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;

        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            IOUtils.closeQuietly(in);

            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Both image sides are compared against the display width, not its height.
            int REQUIRED_SIZE = size.x;

            int scale = 1;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Halves while both halved sides stay at or above the screen width. With a width of
            // 720 and a 3000 by 2000 image, 1500 by 1000 passes, then 750 by 500 fails on height,
            // so scale is 2 and the bitmap decodes at about 1500 by 1000. An image below twice the
            // width keeps scale 1.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in, null, o2);
            IOUtils.closeQuietly(in);
        } catch (FileNotFoundException e) {
        }

        return b;
    }

    /**
     * Creates the temp file in the app cache directory with the URL's last path segment as its
     * prefix. Returns null if creation throws IOException.
     */
    public File getTempFile(Context context, String url) {
        File file = null;
        try {
            String fileName = Uri.parse(url).getLastPathSegment();
            file = File.createTempFile(fileName, null, context.getCacheDir());
        } catch (IOException e) {
        }
        return file;
    }
}
