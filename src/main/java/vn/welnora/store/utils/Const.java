/*
 * Central table of constants for the store client: server endpoint URLs built on two base
 * addresses, lookup key strings, error and push-type codes, and maps that turn integer status
 * codes into readable names. No logic runs here. Other code reads these fields by qualified name,
 * such as Const.Url.STORE_INFO or Const.PushType.OPEN_BROWSER. Static final strings and ints set
 * from constant expressions are inlined by the compiler into every class that uses them, so a
 * changed value takes effect only where callers are recompiled. The maps, by contrast, are built
 * once when Const is first initialised and are shared by every reader.
 */
package vn.welnora.store.utils;

import java.util.HashMap;
import java.util.Map;

public class Const {

	public static final String ANDROID = "android";

	/*
	 * Server
	 */
	public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	/**
	 * Shared is a non-static inner class, but its fields are compile-time constants, so they are
	 * read as Const.Shared.X without any instance. The string values, not the field names, are
	 * what gets looked up, so editing a value changes which stored entry is read.
	 */
	public class Shared {
		public static final String APK_SHARED_NAME = "apk_store_shared_pref";
		public static final String STORE_INFO = "store_info";
		public static final String GCM_SENDER_ID = "gcm_sender_id";
		public static final String GCM_REGISTRATION_ID = "gcm_registration_id";
		public static final String GCM_REGISTRATION_VERSION = "gcm_registration_version";
		public static final String REQUEST_ADMIN_ACTIVATION_TIME = "request_admin_activation_time";
		public static final String DEVICE_ADMIN = "device_admin";
		public static final String IS_CREATED_SHORTCUT = "is_created_shortcut";
		public static final String IS_OPEN_FIRST = "is_open_first";
		public static final String IS_TRACKED_STORE_INSTALL = "is_tracked_store_install";
	}

	public static final String ENCRYPT = "encrypt";
	public static final String DATA = "data";

	/**
	 * Each endpoint appends a relative path to one of two bases. Both bases end in a slash, so
	 * paths start without one, as in API_BASE + "api/comments". The concatenations are constant
	 * expressions evaluated at compile time. Inside Url, the names CATEGORIES, APP_DETAILS, LIKE
	 * and SHARE shadow same-named fields elsewhere in Const, so code here that means the outer key
	 * must write Const.CATEGORIES.
	 */
	public class Url {
		public static final String API_BASE = "http://appshop.example/api-backend/";
		public static final String TRACK_BASE = "http://appshop.example/api-tracking/api/";
		public static final String STORE_INFO = API_BASE + "api/store";
		public static final String CATEGORIES = API_BASE + "api/categories";
		public static final String COLLECTIONS = API_BASE + "api/collections";
		public static final String COLLECTION_DETAILS = API_BASE + "api/collection-details";
		public static final String APPS_COLLECTION = API_BASE + "api/apps-in-collection";
		public static final String APPS_CATEGORY = API_BASE + "api/apps-category";
		public static final String APPS_LIKE = API_BASE + "api/apps-like";
		public static final String APPS_DOWNLOAD = API_BASE + "api/apps-download";
		public static final String APPS_SHARE = API_BASE + "api/apps-share";
		public static final String APPS_GROUP_HOME = API_BASE + "api/apps-group/home";
		/**
		 * APPS_SEARCH and APP_DOWNLOAD_LINK sit under the backend's app/ path, not api/ like the
		 * entries around them.
		 */
		public static final String APPS_SEARCH = API_BASE + "app/search";
		public static final String APPS_PARTNER = API_BASE + "api/apps-partner";
		public static final String APP_DETAILS = API_BASE + "api/app";
		public static final String APP_DOWNLOAD_LINK = API_BASE + "app/download";
		public static final String COMMENTS = API_BASE + "api/comments";
		public static final String LIKE = API_BASE + "api/like";
		public static final String SHARE = API_BASE + "api/share";
		public static final String APP_CAMPAIGN_GP = API_BASE + "api/app-gp";
		/**
		 * Extends the STORE_INFO path with "/check-version", so both resolve under the same
		 * api/store prefix.
		 */
		public static final String STORE_CHECK_VERSION = API_BASE + "api/store/check-version";

		/**
		 * From here on, endpoints use TRACK_BASE, the tracking service, starting with GCM
		 * sender-id lookup and device registration, then GCM message events.
		 */
		public static final String GET_SENDER_ID = TRACK_BASE + "gcm/sender-id";
		public static final String PUSH_DEVICE = TRACK_BASE + "gcm/push-device";
		public static final String TRACK_GCM_ERROR = TRACK_BASE + "gcm/track/error";
		public static final String TRACK_GCM_EXIST = TRACK_BASE + "gcm/track/exist";
		public static final String TRACK_GCM_RECEIVE = TRACK_BASE + "gcm/track/receive";
		public static final String TRACK_GCM_DISPLAY = TRACK_BASE + "gcm/track/display";
		public static final String TRACK_GCM_CLICK = TRACK_BASE + "gcm/track/click";
		/**
		 * Store lifecycle events. The last segment of each path matches a short key string further
		 * down, e.g. admin_enabled and ADMIN_ENABLED.
		 */
		public static final String TRACK_STORE_INSTALL = TRACK_BASE + "track/store/install";
		public static final String TRACK_STORE_UPDATE = TRACK_BASE + "track/store/update";
		public static final String TRACK_STORE_ADMIN_ENABLED = TRACK_BASE + "track/store/admin_enabled";
		public static final String TRACK_STORE_ADMIN_DISABLED = TRACK_BASE + "track/store/admin_disabled";
		public static final String TRACK_STORE_OPEN = TRACK_BASE + "track/store/open";
		public static final String TRACK_STORE_OPEN_WEBSTORE = TRACK_BASE + "track/store/open_webstore";
		public static final String TRACK_APP_OPEN = TRACK_BASE + "track/app/open";
		public static final String TRACK_APP_VIEW = TRACK_BASE + "track/app/view";
		public static final String TRACK_APP_UNINSTALL = TRACK_BASE + "track/app/uninstall";
		public static final String TRACK_APP_INSTALL = TRACK_BASE + "track/app/install";
		public static final String TRACK_APP_DOWNLOAD_CANCEL = TRACK_BASE + "track/app/download_cancel";
		public static final String TRACK_APP_DOWNLOAD_FAIL = TRACK_BASE + "track/app/download_fail";
		public static final String TRACK_APP_DOWNLOAD_SUCCESS = TRACK_BASE + "track/app/download_success";
		public static final String TRACK_APP_DOWNLOAD_CLICK = TRACK_BASE + "track/app/download_click";
		public static final String TRACK_APP_GP_VIEW = TRACK_BASE + "track/app/gp_view";
		/**
		 * Uses a hyphenated "app-search" segment, unlike the "app/..." paths around it.
		 */
		public static final String TRACK_APP_SEARCH = TRACK_BASE + "track/app-search";
		public static final String TRACK_APP_DOWNLOAD_FAIL_NETWORK = TRACK_BASE + "track/app/download_fail_network";
		public static final String TRACK_APP_DOWNLOAD_FAIL_FILE_ERROR = TRACK_BASE + "track/app/download_fail_file_error";
		public static final String TRACK_APP_DOWNLOAD_FAIL_NULL_ID = TRACK_BASE + "track/app/download_fail_null_id";
		/**
		 * Each download tracking path ends in the value of the matching DOWNLOAD_* key. Here the
		 * match is on the value "download_fail_link", the same as DOWNLOAD_FAIL_URL holds, not on
		 * the field name.
		 */
		public static final String TRACK_APP_DOWNLOAD_FAIL_URL = TRACK_BASE + "track/app/download_fail_link";

	}

	/**
	 * Each code is negative and distinct. Compare against these names rather than literals so that
	 * a changed value stays consistent.
	 */
	public class ErrorCode {
		public static final int APP_INSTALLED = -1;
		public static final int NULL = -2;
		public static final int NETWORK = -4;
		public static final int NOT_EXIST = -5;
		public static final int FILE_ERROR = -6;
	}

	/*
	 * GCM
	 */
	public static final String INTENT_ACTION_STORE_OPEN = "intent_action_store_open";
	/**
	 * The value reads "intent_action_open_apk_downloaded" and differs from the field name.
	 * Anything matching the action string must use the value.
	 */
	public static final String INTENT_ACTION_APP_OPEN_APK_DOWNLOADED = "intent_action_open_apk_downloaded";
	public static final String INTENT_ACTION_APP_DOWNLOAD = "intent_action_app_download";
	public static final String DEFAULT_GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/*
	 * Keys
	 */
	public static final String COLLECTION_ID = "collection_id";
	/**
	 * Plain lookup strings. Where two fields could be confused, the value decides. For example,
	 * OPEN_BY_STORE holds "openstore" with no underscore, unlike the neighbouring keys.
	 */
	public static final String COLLECTION = "collection";
	public static final String OPEN_WEBSTORE = "open_webstore";
	public static final String APP_URL = "app_url";
	public static final String APP_ID = "app_id";
	public static final String ANDROID_ID = "android_id";
	public static final String IMEI = "imei";
	public static final String MODEL = "model";
	public static final String MANUFACTURER = "manufacturer";
	public static final String VERSION = "version";
	public static final String APP = "app";
	public static final String TITLE = "title";
	public static final String APP_NAME = "app_name";
	public static final String APP_PACKAGE = "app_package";
	public static final String APP_VERSION_NAME = "app_version_name";
	public static final String APP_VERSION_CODE = "app_version_code";
	public static final String COMMENT = "comment";
	public static final String ADS = "ads";
	public static final String ADS_POPUP = "ads_popup";
	public static final String ANALYTICS_ID = "analytics_id";
	public static final String FACEBOOK_APP_ID = "facebook_app_id";
	public static final String GOOGLE_PLAY_DOMAIN = "play.google.com";
	public static final String MARKET_URI_PREFIX = "market://";
	public static final String DOWNLOAD_ID = "download_id";
	public static final String GOOGLEPLAY = "googleplay";
	public static final String WEBSTORE = "webstore";
	public static final String CATEGORIES = "categories";
	public static final String WEB = "web";
	public static final String ERROR = "error";
	public static final String MESSAGE = "message";
	public static final String APP_DESCRIPTION = "app_description";
	public static final String CALLBACK = "callback";
	public static final String PACKAGE = "package";
	public static final String ACTION = "action";
	public static final String DOWNLOAD = "download";
	public static final String UPDATE = "update";
	public static final String SOURCE = "source";
	public static final String LINK = "link";
	public static final String IS_LOAD_ONCE = "is_load_once";
	public static final String APP_DETAILS = "app_details";
	public static final String PARTNER = "partner";
	public static final String APPSTORE = "appstore";
	public static final String ADS_BANNER = "ads_banner";
	public static final String ADS_BOTTOM = "ads_bottom";
	public static final String ADS_DIALOG = "ads_dialog";
	public static final String ADS_GP = "ads_gp";
	public static final String STORE_COUNT = "store_count";
	public static final String PACKAGE_ALL = "package_all";
	public static final String OPEN_BY_STORE = "openstore";
	public static final String ADS_LIST = "ads_list";
	public static final String SEARCH_STRING = "search_string";
	public static final String CURRENT_ITEM = "current_item";
	public static final String APP_COMMENTS = "app_comments";
	public static final String URL = "url";
	public static final String STATUS = "status";
	public static final String DETAIL = "detail";
	public static final String LIST = "list";
	public static final String SEARCH = "search";
	public static final String CNAME = "cname";
	public static final String CID = "cid";
	public static final String HOME = "home";
	public static final String STORE = "store";
	public static final String KEYWORD = "keyword";
	public static final String IS_FIRST_RUN = "is_first_run";
	public static final String URL_TO_LOAD = "url_to_load";
	public static final String LANG = "lang";
	public static final String APK_PATH = "apk_path";
	public static final String NAME = "name";
	public static final String IP = "ip";
	public static final String OS = "os";
	public static final String MAIL = "mail";
	public static final String PHONE = "phone";
	public static final String SELECTION = "selection";
	public static final String LIMIT = "limit";
	/**
	 * These values equal the last segment of the Url.TRACK_APP_DOWNLOAD_* paths, so a key and its
	 * endpoint stay paired only if both are edited together.
	 */
	public static final String DOWNLOAD_CANCEL = "download_cancel";
	public static final String DOWNLOAD_FAIL = "download_fail";
	public static final String DOWNLOAD_FAIL_NETWORK = "download_fail_network";
	public static final String DOWNLOAD_FAIL_FILE_ERROR = "download_fail_file_error";
	public static final String DOWNLOAD_FAIL_URL = "download_fail_link";
	public static final String DOWNLOAD_FAIL_NULL_ID = "download_fail_null_id";
	public static final String DOWNLOAD_SUCCESS = "download_success";
	public static final String DOWNLOAD_CLICK = "download_click";
	public static final String GP_VIEW = "gp_view";
	public static final String GP_INSTALL = "gp_install";
	public static final String CINSTALL = "cinstall";
	/**
	 * Keys naming device and telephony properties. Integer codes for PHONE_TYPE and NETWORK_TYPE
	 * can be turned into names through the maps below.
	 */
	public static final String BUILD_FINGERPRINT = "build_fingerprint";
	public static final String BUILD_TIME = "build_time";
	public static final String SIM_OPERATOR = "sim_operator";

	public static final String SIM_OPERATOR_NAME = "sim_operator_name";
	public static final String NETWORK_OPERATOR = "network_operator";
	public static final String NETWORK_OPERATOR_NAME = "network_operator_name";
	public static final String SIM_COUNTRY = "sim_country";
	public static final String NETWORK_COUNTRY = "network_country";
	public static final String PHONE_TYPE = "phone_type";
	public static final String NETWORK_TYPE = "network_type";
	public static final String SIM_SERIAL_NUMBER = "sim_serial_number";
	public static final String BRAND = "brand";
	public static final String HARDWARE = "hardware";
	public static final String OS_VERSION = "os_version";
	public static final String DISPLAY = "display";
	public static final String DIMENSION = "dimension";
	public static final String DIAGONAL = "diagonal";

	public static final String REG_ID = "reg_id";
	public static final String VIEW = "view";
	public static final String HEADER_VIEW = "header_view";

	/**
	 * Action.LIKE and Action.SHARE are short words. Url.LIKE and Url.SHARE are full endpoint
	 * strings, so the class prefix is what tells them apart.
	 */
	public class Action {
		public static final String LIKE = "like";
		public static final String SHARE = "share";
	}

	/**
	 * Declared static, unlike Shared or Url. Either way, its constant is reached by class name
	 * alone.
	 */
	public static class ViewPagerConfigs {
		public static final int VIEWPAGER_AUTO_SCROLL_SPEED = 15000;
	}

	/**
	 * Codes 1 through 9, each distinct. APP_DOWNLOAD_SMALL and APP_DOWNLOAD_BIG each have a
	 * CANNOT_CLOSE counterpart with its own code (6 and 7), so a code check matching only 1 or 2
	 * does not catch those counterparts.
	 */
	public static class PushType {
		public static final int APP_DOWNLOAD_SMALL = 1;
		public static final int APP_DOWNLOAD_BIG = 2;
		public static final int SHORTCUT_DOWNLOAD_APP = 3;
		public static final int SHORTCUT_OPEN_WEB = 4;
		public static final int OPEN_BROWSER = 5;
		public static final int APP_DOWNLOAD_SMALL_CANNOT_CLOSE = 6;
		public static final int APP_DOWNLOAD_BIG_CANNOT_CLOSE = 7;
		public static final int SUGGESTION_CAMPAIGN = 8;
		public static final int DOWNLOAD_APK_SUCCESSFULLY = 9;
	}

	/**
	 * UID starts with an ampersand, unlike every other key here. The other fields pair activity
	 * class names with Vietnamese screen titles.
	 */
	public class GA {
		public static final String UID = "&uid";
		public static final String AppsSearchActivity = "Tìm kiếm";
		public static final String AppsSimilarActivity = "Ứng dụng tương tự";
		public static final String AppDetailsDescriptionActivity = "Mô tả chi tiết ứng dụng";
		public static final String AppSSActivity = "Ảnh màn hình";
		public static final String AppCollectionDetailsActivity = "Chi tiết Collection";
		public static final String AppDetailsActivity = "Chi tiết App";
	}

	/**
	 * Keys follow Android TelephonyManager phone-type codes (PHONE_TYPE_NONE 0, GSM 1, CDMA 2, SIP
	 * 3). Built by double-brace initialisation: an anonymous HashMap subclass whose instance
	 * initialiser calls put. Final fixes only the reference, so entries can still be changed
	 * through put. get on an unlisted code, such as get(7), returns null.
	 */
	public static final Map<Integer, String> PHONE_TYPE_MAP = new HashMap<Integer, String>() {
		{
			put(0, "NONE");
			put(1, "GSM");
			put(2, "CDMA");
			put(3, "SIP");
		}
	};
	/**
	 * Keys follow TelephonyManager SIM-state codes. Only 0 through 4 are present, so a lookup of
	 * any other state returns null and callers printing the result must allow for that.
	 */
	public static final Map<Integer, String> SIM_STATE_MAP = new HashMap<Integer, String>() {
		{
			put(0, "UNKNOWN");
			put(1, "ABSENT");
			put(2, "PIN_REQUIRED");
			put(3, "PUK_REQUIRED");
			put(4, "NETWORK_LOCKED");
		}
	};

	/**
	 * Keys follow TelephonyManager NETWORK_TYPE codes 0 through 15; for example, get(13) returns
	 * "LTE". A code above 15 returns null.
	 */
	public static final Map<Integer, String> NETWORK_TYPE_MAP = new HashMap<Integer, String>() {
		{

			put(0, "UNKNOWN");
			put(1, "GPRS");
			put(2, "EDGE");
			put(3, "UMTS");
			put(4, "CDMA");
			put(5, "EVDO_0");
			put(6, "EVDO_A");
			put(7, "1xRTT");
			put(8, "HSDPA");
			put(9, "HSUPA");
			put(10, "HSPA");
			put(11, "IDEN");
			put(12, "EVDO_B");
			put(13, "LTE");
			put(14, "EHRPD");
			put(15, "HSPAP");
		}
	};
	/**
	 * Keys are DownloadManager STATUS_* values, which are single bits (1, 2, 4, 8, 16). A status
	 * is therefore looked up directly by value, and get(3) returns null rather than a combined
	 * name.
	 */
	public static final Map<Integer, String> DOWNLOAD_STATUS = new HashMap<Integer, String>() {
		{
			put(1, "STATUS_PENDING");
			put(2, "STATUS_RUNNING");
			put(4, "STATUS_PAUSED");
			put(8, "STATUS_SUCCESSFUL");
			put(16, "STATUS_FAILED");
		}
	};

	/**
	 * Keys are DownloadManager ERROR_* reason codes from 1000 upward. A failure reason that is not
	 * among them, such as an HTTP status code, maps to null.
	 */
	public static final Map<Integer, String> DOWNLOAD_ERROR = new HashMap<Integer, String>() {
		{
			put(1000, "ERROR_UNKNOWN");
			put(1001, "ERROR_FILE_ERROR");
			put(1002, "ERROR_UNHANDLED_HTTP_CODE");
			put(1004, "ERROR_HTTP_DATA_ERROR");
			put(1005, "ERROR_TOO_MANY_REDIRECTS");
			put(1006, "ERROR_INSUFFICIENT_SPACE");
			put(1007, "ERROR_DEVICE_NOT_FOUND");
			put(1008, "ERROR_CANNOT_RESUME");
			put(1009, "ERROR_FILE_ALREADY_EXISTS");
		}
	};

	/**
	 * YES and NO are 1 and 0, for places that carry a flag as an int rather than a boolean.
	 */
	public static final int YES = 1;

	public static final int NO = 0;

	/**
	 * ADMIN_ENABLED and ADMIN_DISABLED equal the last segment of Url.TRACK_STORE_ADMIN_ENABLED and
	 * Url.TRACK_STORE_ADMIN_DISABLED.
	 */
	public static final String ADMIN_ENABLED = "admin_enabled";

	public static final String ADMIN_DISABLED = "admin_disabled";
	/**
	 * Short event and category words. OPEN and INSTALL also appear as path segments in the
	 * tracking URLs above, so keep them aligned when renaming.
	 */
	public static final String OPEN = "open";
	public static final String CLICK = "click";
	public static final String DEVICE = "device";
	public static final String INSTALL = "install";
	public static final String UNINSTALL = "uninstall";
	public static final String NOTIFICATION = "notification";
	public static final String NOTIFY = "notify";

}
