/*
 * Turns an APKNotification into a system notification. The push type chooses the tap action, a
 * PendingIntent built under an id derived from the notification. A shared builder then adds the
 * title, message and icon, and for some types an ongoing flag and an expanded style. Images are
 * loaded synchronously, so handleNotify blocks while they load; AcmIntentService calls it on its
 * worker thread. Any exception is logged and, for server notifications, tracked as an error.
 */
package vn.welnora.store.handlers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnora.bj.apkstoregp.R;

import java.io.File;

import vn.welnora.store.models.APKNotification;
import vn.welnora.store.receivers.NotifyReceiver;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.StringUtils;

/**
 * Posts a store notification by its Const.PushType. Download types tap through to NotifyReceiver,
 * which starts the download; browser types open their URL; the local "download finished" type
 * opens the downloaded APK. Server notifications are tracked as displayed, or as an error.
 */
public class NotifyHandler {

    public void handleNotify(Context context, APKNotification notification) {
        int type = notification.getType();
        // The local "download finished" notification is not one of the server's.
        boolean isTracked = type != Const.PushType.DOWNLOAD_APK_SUCCESSFULLY;
        try {
            // The string "type:id:path" is hashed, so the same notification always gets the same
            // number. A repeat replaces the earlier notification and, through FLAG_UPDATE_CURRENT,
            // its PendingIntent. Different notifications get different request codes, so their
            // extras do not overwrite each other.
            int notifyId = (type + ":" + notification.getId() + ":" + notification.getApkPath()).hashCode();
            PendingIntent contentIntent;
            switch (type) {
                case Const.PushType.DOWNLOAD_APK_SUCCESSFULLY: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A null APK path makes new File throw. The catch below then only logs it,
                    // because this type is not tracked.
                    intent.setDataAndType(Uri.fromFile(new File(notification.getApkPath())), Const.APK_MIME_TYPE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                }
                case Const.PushType.SHORTCUT_OPEN_WEB:
                case Const.PushType.OPEN_BROWSER: {
                    // Both web types open the URL in whatever app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                }
                case Const.PushType.APP_DOWNLOAD_SMALL:
                case Const.PushType.APP_DOWNLOAD_BIG:
                case Const.PushType.SHORTCUT_DOWNLOAD_APP:
                case Const.PushType.APP_DOWNLOAD_SMALL_CANNOT_CLOSE:
                case Const.PushType.APP_DOWNLOAD_BIG_CANNOT_CLOSE:
                case Const.PushType.SUGGESTION_CAMPAIGN: {
                    // The extras NotifyReceiver reads; it needs the action to start the download.
                    Intent intent = new Intent(context, NotifyReceiver.class);
                    intent.putExtra("action", Const.INTENT_ACTION_APP_DOWNLOAD);
                    intent.putExtra("package", notification.getApp_id());
                    intent.putExtra("app_id", notification.getApp_id());
                    intent.putExtra("app_name", notification.getTitle());
                    intent.putExtra("notification", notification);
                    // A broadcast rather than an activity: the tap goes to NotifyReceiver, and
                    // auto-cancel removes the notification.
                    contentIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                }
                default:
                    // Returns before the builder, so nothing is posted and gcmDisplayed is never
                    // reached.
                    APKTracker.getInstance(context).gcmError(notification, "Unknown notification type " + type);
                    return;
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getMessage())
                    .setTicker(notification.getMessage())
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(contentIntent);
            // A missing or failed icon leaves the notification with only its small icon.
            Bitmap icon = loadImage(notification.getIcon());
            if (icon != null)
                builder.setLargeIcon(icon);
            // Ongoing, so the user cannot swipe the CANNOT_CLOSE types away.
            if (type == Const.PushType.APP_DOWNLOAD_SMALL_CANNOT_CLOSE || type == Const.PushType.APP_DOWNLOAD_BIG_CANNOT_CLOSE)
                builder.setOngoing(true);
            // The big types expand to the banner, with the message as its summary. Without a
            // banner they expand to the full message text.
            if (type == Const.PushType.APP_DOWNLOAD_BIG || type == Const.PushType.APP_DOWNLOAD_BIG_CANNOT_CLOSE) {
                Bitmap banner = loadImage(notification.getBanner());
                if (banner != null)
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(banner)
                            .setSummaryText(notification.getMessage()));
                else
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()));
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId, builder.build());
            // Counted as displayed only after notify has returned without throwing.
            if (isTracked)
                APKTracker.getInstance(context).gcmDisplayed(notification);
        } catch (Exception e) {
            APKLog.e(e);
            if (isTracked)
                APKTracker.getInstance(context).gcmError(notification, e.getMessage());
        }
    }

    /**
     * Loads on the calling thread; null when there is no URL or it cannot be loaded.
     */
    private Bitmap loadImage(String url) {
        // A null or empty URL skips loading.
        if (StringUtils.isEmpty(url))
            return null;
        try {
            return ImageLoader.getInstance().loadImageSync(url);
        } catch (Exception e) {
            APKLog.e(e);
            return null;
        }
    }
}
