/*
 * Reports store, app, search, ad and push-notification events. The store, app, search and push
 * methods each start a background AsyncTask. That task posts form parameters to a fixed tracking
 * endpoint through NetworkUtils.getJson: a JSON-serialized device, an event payload and an encrypt
 * flag. The store, app and search methods also record a matching event through GATracker, while
 * the ad methods only call GATracker. One shared instance holds the device, store and ObjectMapper
 * that every task reads from its background thread. Store tasks always report to a
 * TrackingResponse on the main thread, and app tasks do so only when one is set; in both, success
 * means the reply's status field equals 1.
 */
package vn.welnora.store.handlers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import vn.welnora.store.models.APKNotification;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.Device;
import vn.welnora.store.models.Store;
import vn.welnora.store.models.ads.inapp.AdsDialog;
import vn.welnora.store.models.ads.inapp.AdsInapp;
import vn.welnora.store.models.ads.inapp.ListAppItem;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.DeviceUtils;
import vn.welnora.store.utils.NetworkUtils;

/**
 * Event methods return as soon as the task is queued, so the post finishes or fails after the
 * caller has moved on. A failed post is logged through APKLog.e and is not retried.
 */
public class APKTracker {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static APKTracker instance;
    /**
     * Log prefix that includes the partner value from APKStoreUtils, used by appInstall and
     * appUninstall.
     */
    private String LOG;
    private Context context;
    private Device device;
    private Store store;
    private APKShared apkShared;
    private ObjectMapper mapper;

    /**
     * Device and store are read once here, so every later post serializes these same references
     * rather than fetching fresh ones.
     */
    public APKTracker(Context context) {
        this.context = context;
        apkShared = APKShared.getInstance(context);
        device = DeviceUtils.get(context);
        store = APKStoreUtils.getInstance(context).getStore();
        mapper = new ObjectMapper();
        LOG = "APKTracker {" + APKStoreUtils.getInstance(context).getPartner() +"} ";
    }

    /**
     * The context passed by the first caller is the one the instance keeps; contexts passed later
     * are ignored.
     */
    public static APKTracker getInstance(Context context) {
        if (instance == null)
            instance = new APKTracker(context);
        return instance;
    }

    /**
     * The server post is gated by the shared-preference flag, but the GATracker install event is
     * sent on every call.
     */
    public void storeInstall() {
        if (!APKShared.getInstance(context).isTrackedStoreInstall()) {
            String postUrl = "http://tracking.example/api-tracking/api/track/store/install";
            new PostStoreRequestTask(new TrackingResponse<Boolean>() {
                @Override
                public void done(Boolean isSuccess) {
                    APKLog.d("--> send tracking store install success: " + isSuccess);
                }
            }).execute(postUrl);
        }
        GATracker.getInstance(context).trackStoreEvent("install");
        // The flag is set as soon as the post is queued, before its result is known. After that,
        // later calls skip the server post even if the first one failed.
        APKShared.getInstance(context).setTrackedStoreInstall(true);
    }

    /**
     * A non-empty source switches to the webstore endpoint, but the store payload itself does not
     * carry the source.
     */
    public void storeOpen(String source) {
        String postUrl = "http://tracking.example/api-tracking/api/track/store/open";
        if (!TextUtils.isEmpty(source)) {
            postUrl = "http://tracking.example/api-tracking/api/track/store/open_webstore";
        }
        new PostStoreRequestTask(new TrackingResponse<Boolean>() {
            @Override
            public void done(Boolean isSuccess) {
                APKLog.d("--> send tracking store open success: " + isSuccess);
            }
        }).execute(postUrl);
        // For a null source the event is "open". Any non-null source, including an empty one, is
        // passed through as the event name.
        GATracker.getInstance(context).trackStoreEvent(source == null ? "open" : source);
    }

    public void storeUpdate() {
        String postUrl = "http://tracking.example/api-tracking/api/track/store/update";
        new PostStoreRequestTask(new TrackingResponse<Boolean>() {
            @Override
            public void done(Boolean isSuccess) {
                APKLog.d("--> send tracking store update success: " + isSuccess);
            }
        }).execute(postUrl);
        GATracker.getInstance(context).trackStoreEvent("update");
    }

    public void storeAdminEnabled() {
        String postUrl = "http://tracking.example/api-tracking/api/track/store/admin_enabled";
        new PostStoreRequestTask(new TrackingResponse<Boolean>() {
            @Override
            public void done(Boolean isSuccess) {
                APKLog.d("--> send tracking store admin enable success: " + isSuccess);
            }
        }).execute(postUrl);
        GATracker.getInstance(context).trackStoreEvent("admin_enabled");
    }

    public void storeAdminDisabled() {
        String postUrl = "http://tracking.example/api-tracking/api/track/store/admin_disabled";
        new PostStoreRequestTask(new TrackingResponse<Boolean>() {
            @Override
            public void done(Boolean isSuccess) {
                APKLog.d("--> send tracking store admin disable success: " + isSuccess);
            }
        }).execute(postUrl);
        GATracker.getInstance(context).trackStoreEvent("admin_disabled");
    }

    /**
     * A null or empty source is replaced by "appstore". For example, appView(app, "") posts
     * source=appstore, while appView(app, "banner") posts source=banner.
     */
    public void appView(AppDetails app, String source) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/view";
        new PostAppRequestTask(app, postUrl)
                .setSource(source != null ? (source.isEmpty() ? "appstore" : source) : "appstore")
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking app view success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("view", app);
    }

    /**
     * Same as appView but with the gp_view endpoint and event name.
     */
    public void appViewGP(AppDetails app, String source) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/gp_view";
        new PostAppRequestTask(app, postUrl)
                .setSource(source != null ? (source.isEmpty() ? "appstore" : source) : "appstore")
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking app view gp success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("gp_view", app);
    }

    /**
     * Same source defaulting as appView. The download_click endpoint and event are used.
     */
    public void appDownloadClick(AppDetails app, String source) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/download_click";
        new PostAppRequestTask(app, postUrl)
                .setSource(source != null ? (source.isEmpty() ? "appstore" : source) : "appstore")
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking download click success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("download_click", app);
    }

    /**
     * No setSource call, so the posted source value is null.
     */
    public void appDownloadSuccess(AppDetails app) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/download_success";
        new PostAppRequestTask(app, postUrl)
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking download success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("download_success", app);
    }

    /**
     * The error text travels in the copied app's description field, not as a separate parameter.
     */
    public void appDownloadFail(AppDetails app, String errorDesc) {
        APKLog.d("--> app download fail with error message: " + errorDesc);
        String postUrl = "http://tracking.example/api-tracking/api/track/app/download_fail";
        new PostAppRequestTask(app, postUrl)
                .setErrorDesc(errorDesc)
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking download fail success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("download_fail", app);
    }

    public void appDownloadFailURL(AppDetails app) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/download_fail_link";
        new PostAppRequestTask(app, postUrl)
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking download fail url success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("download_fail_link", app);
    }

    public void appDownloadFailNetwork(AppDetails app) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/download_fail_network";
        new PostAppRequestTask(app, postUrl)
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking download fail network success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("download_fail_network", app);
    }

    public void appDownloadFailNullID(AppDetails app) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/download_fail_null_id";
        new PostAppRequestTask(app, postUrl)
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking download fail null id success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("download_fail_null_id", app);
    }

    public void appDownloadFailFileError(AppDetails app) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/download_fail_file_error";
        new PostAppRequestTask(app, postUrl)
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking download file fail error success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("download_fail_file_error", app);
    }

    /**
     * The source is fixed to "appstore" here, whatever screen started the cancel.
     */
    public void appDownloadCancel(AppDetails app) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/download_cancel";
        new PostAppRequestTask(app, postUrl)
                .setSource("appstore")
                .setCallBack(new TrackingResponse<Boolean>() {
                    @Override
                    public void done(Boolean isSuccess) {
                        APKLog.d("--> send tracking download cancel success: " + isSuccess);
                    }
                })
                .execute();
        GATracker.getInstance(context).trackAppEvent("download_cancel", app);
    }

    /**
     * The keyword is posted as is, with source fixed to "appstore", and no callback receives the
     * result.
     */
    public void appSearch(String keyword) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app-search";
        new PostAppSearchRequestTask(keyword, postUrl).execute();
        GATracker.getInstance(context).trackAppEventSearch(keyword);
    }

    /**
     * Only packages recorded in APKShared as downloads are reported, and their details come from
     * the stored AppDetails. The source becomes "googleplay" when APKShared marks the package as a
     * GP app, otherwise "appstore".
     */
    public void appInstall(String packageName) {
        APKLog.d(LOG + "app install: " + packageName + " contains: " + apkShared.containsDownloadPackage(packageName));
        if (apkShared.containsDownloadPackage(packageName)) {
            AppDetails app = apkShared.getAppDetails(packageName);
            String source = "appstore";
            if (apkShared.isGPApp(packageName))
                source = "googleplay";
            String postUrl = "http://tracking.example/api-tracking/api/track/app/install";
            // No callback is set, so the server's reply is discarded.
            new PostAppRequestTask(app, postUrl)
                    .setSource(source)
                    .execute();
            GATracker.getInstance(context).trackAppEvent("install", app);
        }

    }

    /**
     * Like appInstall, but without any source check; the posted source is null.
     */
    public void appUninstall(String packageName) {
        APKLog.d(LOG + "app uninstall: " + packageName + " contains: " + apkShared.containsDownloadPackage(packageName));
        if (apkShared.containsDownloadPackage(packageName)) {
            AppDetails app = apkShared.getAppDetails(packageName);
            String postUrl = "http://tracking.example/api-tracking/api/track/app/uninstall";
            new PostAppRequestTask(app, postUrl).execute();
            GATracker.getInstance(context).trackAppEvent("uninstall", app);
        }
    }

    /**
     * Posts with a null source and no callback.
     */
    public void appOpen(AppDetails app) {
        String postUrl = "http://tracking.example/api-tracking/api/track/app/open";
        new PostAppRequestTask(app, postUrl).execute();
        GATracker.getInstance(context).trackAppEvent("open", app);
    }

    /**
     * The ad methods differ only in action ("display" or "click") and placement label. None of
     * them posts to the tracking server.
     */
    public void adsBannerDisplayed(AdsInapp ads) {
        GATracker.getInstance(context).trackAdsEvent("display", "ads_banner", ads);
    }

    public void adsBannerClicked(AdsInapp ads) {
        GATracker.getInstance(context).trackAdsEvent("click", "ads_banner", ads);
    }

    public void adsBottomDisplayed(AdsInapp ads) {
        GATracker.getInstance(context).trackAdsEvent("display", "ads_bottom", ads);
    }

    public void adsBottomClicked(AdsInapp ads) {
        GATracker.getInstance(context).trackAdsEvent("click", "ads_bottom", ads);
    }

    public void adsDialogDisplay(AdsDialog ads) {
        GATracker.getInstance(context).trackAdsEvent("display", "ads_dialog", ads);
    }

    public void adsDialogClick(AdsDialog ads) {
        GATracker.getInstance(context).trackAdsEvent("click", "ads_dialog", ads);
    }

    public void adsPopupDisplay(ListAppItem ads) {
        GATracker.getInstance(context).trackAdsEvent("display", "ads_popup", ads);
    }

    public void adsPopupClick(ListAppItem ads) {
        GATracker.getInstance(context).trackAdsEvent("click", "ads_popup", ads);
    }

    /**
     * The gcm methods differ only in endpoint. The notification and device are serialized on the
     * background thread when the task runs.
     */
    public void gcmReceived(APKNotification apkNotify) {
        String postUrl = "http://tracking.example/api-tracking/api/gcm/track/receive";
        new PostGcmTrack(apkNotify, postUrl).execute();
    }

    public void gcmExist(APKNotification apkNotify) {
        String postUrl = "http://tracking.example/api-tracking/api/gcm/track/exist";
        new PostGcmTrack(apkNotify, postUrl).execute();
    }

    public void gcmDisplayed(APKNotification apkNotify) {
        String postUrl = "http://tracking.example/api-tracking/api/gcm/track/display";
        new PostGcmTrack(apkNotify, postUrl).execute();
    }

    /**
     * Only this variant fills the error parameter; the others post an empty string.
     */
    public void gcmError(APKNotification apkNotify, String errorMsg) {
        String postUrl = "http://tracking.example/api-tracking/api/gcm/track/error";
        new PostGcmTrack(apkNotify, postUrl).setErrorMessage(errorMsg).execute();
    }

    public void gcmClicked(APKNotification apkNotify) {
        String postUrl = "http://tracking.example/api-tracking/api/gcm/track/click";
        new PostGcmTrack(apkNotify, postUrl).execute();
    }

    /**
     * Fire-and-forget task: it has no callback, and the reply from getJson is not read.
     */
    class PostGcmTrack extends AsyncTask<Void, Void, Void> {
        APKNotification apkNotify;
        String postUrl, errorMessage;

        public PostGcmTrack(APKNotification apkNotify, String postUrl) {
            this.apkNotify = apkNotify;
            this.postUrl = postUrl;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Map<String, String> paramsValue = new HashMap<>();
                paramsValue.put("encrypt", String.valueOf(Const.NO));
                paramsValue.put("notification", mapper.writeValueAsString(apkNotify));
                paramsValue.put("device", mapper.writeValueAsString(device));
                // Null and empty messages both become "", so the error key is always present in
                // the posted map.
                paramsValue.put("error", (errorMessage == null || errorMessage.isEmpty()) ? "" : errorMessage);
                NetworkUtils.getJson("post", postUrl, paramsValue);
            } catch (Exception e) {
                // Serialization and network failures both end here and are logged.
                APKLog.e(context, e, true);
            }
            return null;
        }

        public PostGcmTrack setErrorMessage(String errorMessage){
            this.errorMessage = errorMessage;
            return this;
        }
    }

    /**
     * Posts the search keyword together with the device; no result is passed back.
     */
    class PostAppSearchRequestTask extends AsyncTask<Void, Void, Void> {
        String postUrl, keyword;

        public PostAppSearchRequestTask(String keyword, String postUrl) {
            this.keyword = keyword;
            this.postUrl = postUrl;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Map<String, String> paramsValue = new HashMap<>();
                paramsValue.put("encrypt", String.valueOf(Const.NO));
                paramsValue.put("keyword", keyword);
                paramsValue.put("device", mapper.writeValueAsString(device));
                paramsValue.put("source", "appstore");
                NetworkUtils.getJson("post", postUrl, paramsValue);
            } catch (Exception e) {
                APKLog.e(context, e, true);
            }
            return null;
        }
    }

    /**
     * Posts one app event. The optional source, error description and callback are set through
     * chained setters before execute().
     */
    class PostAppRequestTask extends AsyncTask<Void, Void, JSONObject> {
        private AppDetails app;
        private String postUrl, source, errorDesc;
        private TrackingResponse<Boolean> callback;

        public PostAppRequestTask(AppDetails app, String postUrl) {
            this.app = app;
            this.postUrl = postUrl;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // With a null app nothing is posted, and onPostExecute reports false to any
                // callback.
                if (app == null)
                    return null;
                // Copy of the app with the description replaced by the error text and images stripped
                AppDetails strippedApp = mapper.convertValue(app, AppDetails.class)
                        .setDesc((errorDesc != null ? errorDesc : ""))
                        .setThumbnail("")
                        .setSs(null);
                Map<String, String> paramsValue = new HashMap<>();
                paramsValue.put("encrypt", String.valueOf(Const.NO));
                paramsValue.put("app", mapper.writeValueAsString(strippedApp));
                paramsValue.put("device", mapper.writeValueAsString(device));
                // Source is null unless setSource was called before execute().
                paramsValue.put("source", source);
                return NetworkUtils.getJson("post", postUrl, paramsValue);
            } catch (Exception e) {
                APKLog.e(context, e, true);
                return null;
            }
        }

        /**
         * Runs on the main thread. optInt yields 0 when status is missing or not numeric, so only
         * an explicit status of 1 counts as success.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (callback != null) {
                if (jsonObject == null)
                    callback.done(false);
                else callback.done(jsonObject.optInt("status") == 1);
            }
        }

        public PostAppRequestTask setErrorDesc(String errorDesc) {
            this.errorDesc = errorDesc;
            return this;
        }

        public PostAppRequestTask setSource(String source) {
            this.source = source;
            return this;
        }

        public PostAppRequestTask setCallBack(TrackingResponse<Boolean> callback) {

            this.callback = callback;
            return this;
        }
    }

    /**
     * Unlike the app task, the endpoint arrives as the first execute() argument, and the callback
     * is required.
     */
    class PostStoreRequestTask extends AsyncTask<String, Void, JSONObject> {
        private TrackingResponse<Boolean> callback;

        public PostStoreRequestTask(TrackingResponse<Boolean> callback) {
            this.callback = callback;
        }

        @Override
        protected JSONObject doInBackground(String... url) {
            try {
                Map<String, String> paramsValue = new HashMap<>();
                paramsValue.put("store", mapper.writeValueAsString(store));
                paramsValue.put("device", mapper.writeValueAsString(device));
                paramsValue.put("encrypt", String.valueOf(Const.NO));
                // Only the first URL passed to execute() is used; any further arguments are
                // ignored.
                return NetworkUtils.getJson("post", url[0], paramsValue);
            } catch (Exception e) {
                APKLog.e(context, e, true);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null reply means the post threw or returned nothing, and is reported as false.
            if (jsonObject == null)
                callback.done(false);
            else callback.done(jsonObject.optInt("status") == 1);
        }
    }

    /**
     * Single-method callback that receives the outcome of a tracking post.
     */
    public interface TrackingResponse<T> {
        public void done(T t);
    }
}
