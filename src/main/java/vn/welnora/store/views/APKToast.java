/*
 * Static helpers that show short or long toasts for download progress, download failures,
 * connectivity and other errors, building the text from string resources. One showDownloaded
 * overload shows no toast; it builds an APKNotification for a finished APK download and passes it
 * to NotifyHandler. Each method needs a Context to resolve strings, and none keeps state between
 * calls.
 */
package vn.welnora.store.views;

import android.content.Context;
import android.widget.Toast;

import com.welnora.bj.apkstoregp.R;

import vn.welnora.store.handlers.NotifyHandler;
import vn.welnora.store.models.APKNotification;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.Const;

public class APKToast {

    /**
     * The text is the downloading string, a space, then the app name.
     */
    public static void showDownloading(Context context, String appName) {
        Toast.makeText(context, String.format("%s %s",
                context.getString(R.string.downloading), appName), Toast.LENGTH_SHORT).show();
    }

    /**
     * FILE_ERROR and NOT_EXIST share the try-again hint, NETWORK adds the network-check hint, and
     * NULL gives only the title and name; any other code shows nothing. For NETWORK and app X the
     * text reads: fail title, space, X, period, network hint, then "(Code n)", where n is the code
     * that was passed in.
     */
    public static void showDownloadFail(Context context, String appName, int errorCode) {
        switch (errorCode){
            case Const.ErrorCode.FILE_ERROR :
            case Const.ErrorCode.NOT_EXIST :
                Toast.makeText(context, String.format("%s %s. %s (Code %s)",
                        context.getString(R.string.download_fail_title), appName,
                        context.getString(R.string.download_fail_plstryagain),
                        errorCode), Toast.LENGTH_SHORT).show();
                break;
            case Const.ErrorCode.NETWORK :
                Toast.makeText(context, String.format("%s %s. %s (Code %s)",
                        context.getString(R.string.download_fail_title), appName,
                        context.getString(R.string.alert_network_check), errorCode),
                        Toast.LENGTH_SHORT).show();
                break;
            case Const.ErrorCode.NULL :
                Toast.makeText(context, String.format("%s %s (Code %s)",
                        context.getString(R.string.download_fail_title), appName, errorCode),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows the install guide message; unlike the three-argument overload, it posts no
     * notification.
     */
    public static void showDownloaded(Context context) {
        Toast.makeText(context, context.getString(R.string.install_guide_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills an APKNotification of type DOWNLOAD_APK_SUCCESSFULLY with the APK path and a title
     * made by inserting fileName into the title resource, then hands it to a new NotifyHandler.
     */
    public static void showDownloaded(Context context, String path, String fileName) {
        APKLog.d("--> show downloaded: " + fileName + " at path " + path);

        APKNotification notification = new APKNotification();
        notification.setType(Const.PushType.DOWNLOAD_APK_SUCCESSFULLY);
        notification.setApkPath(path);
        notification.setTitle(String.format(context.getString(R.string.download_apk_success_notification_title), fileName));
        notification.setMessage(context.getString(R.string.download_apk_success_notification_description));
        NotifyHandler notifyHandler = new NotifyHandler();
        notifyHandler.handleNotify(context, notification);
    }

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void noConnection(Context context) {
        Toast.makeText(context, context.getString(R.string.error_msg_noconnection), Toast.LENGTH_SHORT).show();
    }


    public static void appNotFound(Context context) {
        Toast.makeText(context, context.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
    }

    public static void likeShareError(Context context) {
        Toast.makeText(context, context.getString(R.string.like_share_error), Toast.LENGTH_SHORT).show();
    }
}
