/*
 * The download overloads turn the row they get into a Runnable that restores the row.
 * startDownload checks its preconditions in a fixed order and then starts ResolveLinkTask, which
 * asks the server for the link on a background thread. On the main thread the task passes the link
 * to ApkURIHandler, whose first resolved link reaches handleLink. handleLink ends in the market,
 * in enqueue or in fail. All shared state sits in APKShared and is keyed by app id: the
 * DownloadManager id, or GOOGLE_PLAY_DOWNLOAD_ID, and the app's details. The singleton keeps only
 * the application context, so callers of any lifetime can use it.
 */
package vn.welnora.store.handlers;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

import vn.welnora.store.adapters.itemviews.AdsListItemView;
import vn.welnora.store.adapters.itemviews.AppListItemView;
import vn.welnora.store.apis.APKClient;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.receivers.DownloadReceiver;
import vn.welnora.store.redirect.ApkURIHandler;
import vn.welnora.store.redirect.RedirectURIHandler;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.DownloadUtils;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.StringUtils;
import vn.welnora.store.utils.Utils;
import vn.welnora.store.views.APKToast;

/**
 * Downloads, opens and cancels store apps. The download link comes from the server and is followed
 * through ApkURIHandler until it is an .apk link, which DownloadManager fetches, or a Google Play
 * link, which opens the market. Every download is recorded in APKShared, where DownloadReceiver,
 * InstallationReceiver and DownloadUtils find it.
 */
public class APKHandler {
    // The download id recorded for apps sent to Google Play (read by APKShared.isGPApp)
    public static final long GOOGLE_PLAY_DOWNLOAD_ID = -117L;

    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static APKHandler instance;
    private Context context;

    private APKHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Callers pass activities, views and receivers; only the application context is kept.
     */
    public static APKHandler getInstance(Context context) {
        if (instance == null)
            instance = new APKHandler(context);
        return instance;
    }

    public void download(AppDetails app, String source) {
        startDownload(app, source, null);
    }

    /**
     * Wraps the row so that startDownload only sees a Runnable. A null view gives a null callback,
     * so there is nothing to restore.
     */
    public void download(AppDetails app, String source, final AppListItemView view) {
        startDownload(app, source, view == null ? null : new Runnable() {
            @Override
            public void run() {
                view.showDownloadIcon();
            }
        });
    }

    /**
     * Same wrapping as for AppListItemView rows.
     */
    public void download(AppDetails app, String source, final AdsListItemView view) {
        startDownload(app, source, view == null ? null : new Runnable() {
            @Override
            public void run() {
                view.showDownloadIcon();
            }
        });
    }

    /**
     * A notification knows only the app's id and name.
     */
    public void download(String appId, String appName, String source) {
        // Builds a bare AppDetails with only an id, a name and cid -1, so the failure toast and
        // the trackers still have a name and an id to use.
        download(new AppDetails().setId(appId).setName(appName).setCid(-1), source);
    }

    public void open(String appId) {
        Utils.openApp(context, appId);
        // The details passed to the tracker are the ones APKShared stored when a download or a
        // Google Play hand-off was recorded.
        APKTracker.getInstance(context).appOpen(APKShared.getInstance(context).getAppDetails(appId));
    }

    public void cancelDownload(AppDetails app) {
        cancel(app.getId(), app);
    }

    public void cancelDownload(String appId) {
        cancel(appId, APKShared.getInstance(context).getAppDetails(appId));
    }

    private void cancel(String appId, AppDetails app) {
        // The id recorded at enqueue time. Only positive ids are DownloadManager ids, so
        // GOOGLE_PLAY_DOWNLOAD_ID (-117) and any other non-positive value skip the removal. The
        // cancel is still tracked.
        long downloadID = APKShared.getInstance(context).getDownloadID(appId);
        if (downloadID > 0) {
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(downloadID);
            // The record is dropped by download id, the same id DownloadManager was told to
            // remove.
            APKShared.getInstance(context).removeDownloadID(downloadID);
        }
        APKTracker.getInstance(context).appDownloadCancel(app);
    }

    /**
     * showDownloadIcon, when not null, gives the row its download button back; it runs on failure
     * and whenever no download is left running.
     */
    private void startDownload(final AppDetails app, final String source, final Runnable showDownloadIcon) {
        // Tracked before any check, so every click is counted, including the ones that fail below
        // and a null app.
        APKTracker.getInstance(context).appDownloadClick(app, source);
        // The checks run in order: missing id, app already installed, finished file, download
        // still running, no network. The first one that applies ends the call.
        if (app == null || StringUtils.isEmpty(app.getId())) {
            fail(app, Const.ErrorCode.NULL, showDownloadIcon);
            return;
        }
        if (Utils.appInstalled(context, app.getId())) {
            fail(app, Const.ErrorCode.APP_INSTALLED, showDownloadIcon);
            return;
        }
        if (DownloadUtils.getDownloadedProgress(context, app.getId()) >= 100) {
            // Already downloaded: the installer starts again from the finished file.
            DownloadReceiver.getInstance(context).startInstallApp(context,
                    APKShared.getInstance(context).getDownloadID(app.getId()), false);
            if (showDownloadIcon != null)
                showDownloadIcon.run();
            return;
        }
        // A running download leaves the row as it is and reports nothing, so a second tap does not
        // enqueue a second file.
        if (DownloadUtils.isDownloading(context, app.getId())) {
            APKLog.d("--> " + app.getId() + " is downloading already");
            return;
        }
        if (!NetworkUtils.internetAvailable(context)) {
            fail(app, Const.ErrorCode.NETWORK, showDownloadIcon);
            return;
        }
        // The URL template with its {partner} and {lang} placeholders is passed to
        // APKClient.getURL. The app id is URI-encoded and appended as its own parameter, e.g. an
        // id "a b" becomes app_id=a%20b.
        String link = Utils.getOpenStoreUrl(APKClient.getURL(context,
                Const.Url.APP_DOWNLOAD_LINK + "?partner={partner}&lang={lang}") + "&app_id=" + Uri.encode(app.getId()));
        // The HTTP request has to run off the main thread, so it goes to an AsyncTask, and the row
        // callback travels with it.
        new ResolveLinkTask(app, source, showDownloadIcon).execute(link);
    }

    /**
     * Asks the server for the app's link: a redirect gives its target, a page is left to the
     * WebView of ApkURIHandler, which takes an .apk or Google Play link at once.
     */
    private class ResolveLinkTask extends AsyncTask<String, Void, String> {
        private AppDetails app;
        private String source;
        private Runnable showDownloadIcon;
        /**
         * Set in doInBackground just before it returns null, and read in onPostExecute, which
         * AsyncTask runs after doInBackground has finished.
         */
        private int errorCode;

        ResolveLinkTask(AppDetails app, String source, Runnable showDownloadIcon) {
            this.app = app;
            this.source = source;
            this.showDownloadIcon = showDownloadIcon;
        }

        @Override
        protected String doInBackground(String... links) {
            try {
                APKLog.d("--> download link: " + links[0]);
                // Redirects are not followed, so the first Location header can be taken as the
                // link.
                HttpRequest request = NetworkUtils.getResponse(links[0]).followRedirects(false);
                int code = request.code();
                // A 302 with a Location returns that target. A 3xx without a Location falls
                // through and, not being 200, ends as NOT_EXIST. A 200 returns the requested URL
                // so ApkURIHandler can load the page. Any other code, such as 404, is NOT_EXIST.
                if (code >= 300 && code < 400 && !StringUtils.isEmpty(request.location()))
                    return request.location();
                if (code == HttpURLConnection.HTTP_OK)
                    return links[0];
                errorCode = Const.ErrorCode.NOT_EXIST;
            } catch (IOException | HttpRequest.HttpRequestException e) {
                APKLog.e(e);
                errorCode = Const.ErrorCode.NETWORK;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String link) {
            // Null always means doInBackground set errorCode before returning.
            if (link == null) {
                fail(app, errorCode, showDownloadIcon);
                return;
            }
            // onPostExecute runs on the main thread, so ApkURIHandler is created there.
            new ApkURIHandler(context, new ApkURIHandler.ApkURIHandlerCallback() {
                // ApkURIHandler may report one link more than once.
                private boolean isDone;

                @Override
                public void onProcess(String processLink) {
                    APKLog.d("--> redirect " + processLink);
                }

                @Override
                public void done(String resolvedLink) {
                    // Only the first report is acted on, because a repeated report would enqueue
                    // the same app a second time.
                    if (!isDone) {
                        isDone = true;
                        handleLink(app, source, resolvedLink, showDownloadIcon);
                    }
                }
            }).open(link, app.getId(), "", true);
        }
    }

    private void handleLink(AppDetails app, String source, String link, Runnable showDownloadIcon) {
        APKLog.d("--> resolved link: " + link);
        // A Google Play link is checked first. The app is recorded with GOOGLE_PLAY_DOWNLOAD_ID
        // instead of a DownloadManager id, and the row is restored at once because no download
        // runs here.
        if (RedirectURIHandler.isGooglePlayLink(link)) {
            APKShared.getInstance(context).putDownloadID(app.getId(), GOOGLE_PLAY_DOWNLOAD_ID);
            APKShared.getInstance(context).putAppDetails(app);
            APKTracker.getInstance(context).appViewGP(app, source);
            RedirectURIHandler.callMarket(context, link, true);
            if (showDownloadIcon != null)
                showDownloadIcon.run();
        } else if (RedirectURIHandler.isLinkContains(link, ".apk") && !Utils.isDownloadURLExpired(link)) {
            // Reached only for a link that contains .apk and passes the expiry check. Any other
            // link, an expired .apk link included, fails below as NOT_EXIST.
            enqueue(app, link, showDownloadIcon);
        } else {
            fail(app, Const.ErrorCode.NOT_EXIST, showDownloadIcon);
        }
    }

    private void enqueue(AppDetails app, String link, Runnable showDownloadIcon) {
        try {
            // The file name falls back to the app id when the name is empty, e.g. for an app built
            // from a notification that has no title.
            String fileName = Utils.getFilenameFromAppName(StringUtils.isEmpty(app.getName()) ? app.getId() : app.getName());
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
            request.setTitle(app.getName());
            request.setMimeType(Const.APK_MIME_TYPE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            long downloadID = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            APKLog.d("--> enqueued " + app.getId() + " as " + fileName + " id " + downloadID);
            // The id is stored under the app id right after enqueue, together with the details.
            // Later lookups by app id, as in cancel, find the DownloadManager id this way.
            APKShared.getInstance(context).putDownloadID(app.getId(), downloadID);
            APKShared.getInstance(context).putAppDetails(app);
            APKToast.showDownloading(context, app.getName());
        } catch (Exception e) {
            APKLog.e(e);
            // Any exception while building or enqueueing the request is reported as FILE_ERROR.
            fail(app, Const.ErrorCode.FILE_ERROR, showDownloadIcon);
        }
    }

    /**
     * APP_INSTALLED only gives the row its button back; the other codes toast and are tracked.
     */
    private void fail(AppDetails app, int errorCode, Runnable showDownloadIcon) {
        APKLog.d("--> download fail with code " + errorCode);
        // When app is null the toast gets an empty name, as in the NULL case.
        APKToast.showDownloadFail(context, app != null ? app.getName() : "", errorCode);
        // Codes without a case here, such as APP_INSTALLED, are not tracked.
        switch (errorCode) {
            case Const.ErrorCode.NULL:
                APKTracker.getInstance(context).appDownloadFailNullID(app);
                break;
            case Const.ErrorCode.NETWORK:
                APKTracker.getInstance(context).appDownloadFailNetwork(app);
                break;
            case Const.ErrorCode.NOT_EXIST:
                APKTracker.getInstance(context).appDownloadFailURL(app);
                break;
            case Const.ErrorCode.FILE_ERROR:
                APKTracker.getInstance(context).appDownloadFailFileError(app);
                break;
        }
        // The row is restored last, after the toast and the tracking.
        if (showDownloadIcon != null)
            showDownloadIcon.run();
    }
}
