/*
 * Builds every store request URL by adding a fixed query template to a Const.Url base and filling
 * in the partner code and device language; detail URLs come back as URL objects, list URLs as
 * strings. like, share and comment each send a Post task carrying the app id and partner. like and
 * share also record the action locally once the server confirms it. Callers hear the outcome
 * through ResponseListener on the main thread.
 */
package vn.welnora.store.apis;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import vn.welnora.store.models.AppDetails;
import vn.welnora.store.utils.APKShared;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.NetworkUtils;

/**
 * The store server's URLs, and the like, share and comment posts. List URLs keep a literal
 * {page} (from 1) for the list that loads them.
 */
public class APKClient {

	private static final String PARAMS = "?partner={partner}&lang={lang}";
	/**
	 * E.g. base ".../apps" becomes ".../apps?partner=p1&lang=en&page={page}" for partner "p1" on
	 * an English device.
	 */
	private static final String PAGED = PARAMS + "&page={page}";

	public interface ResponseListener<T> {
		void done(T t);
	}

	/** Fills {partner} and {lang} of a URL template. */
	public static String getURL(Context context, String url) {
		// The partner is URL-encoded but the language code is not, which relies on language codes
		// being plain letters.
		return url.replace("{partner}", Uri.encode(APKStoreUtils.getInstance(context).getPartner()))
				.replace("{lang}", Locale.getDefault().getLanguage());
	}

	public static URL urlStoreInfo(Context context) throws MalformedURLException {
		return new URL(getURL(context, Const.Url.STORE_INFO + PARAMS));
	}

	public static URL urlAppDetails(Context context, String appId) throws MalformedURLException {
		// Extra parameters are added after getURL, so their values are encoded once and never
		// scanned for placeholders.
		return new URL(getURL(context, Const.Url.APP_DETAILS + PARAMS) + "&app_id=" + Uri.encode(appId));
	}

	public static URL urlCollectionDetails(Context context, String collectionId) throws MalformedURLException {
		return new URL(getURL(context, Const.Url.COLLECTION_DETAILS + PARAMS) + "&collection_id=" + Uri.encode(collectionId));
	}

	public static URL urlAppsInCollection(Context context, String collectionId) throws MalformedURLException {
		return new URL(getURL(context, Const.Url.APPS_COLLECTION + PARAMS) + "&collection_id=" + Uri.encode(collectionId));
	}

	public static URL urlComments(String appId, int page) throws MalformedURLException {
		// The comments URL carries only the app id and page number, with no partner or language.
		return new URL(Const.Url.COMMENTS + "?app_id=" + Uri.encode(appId) + "&page=" + page);
	}

	public static String urlCategories(Context context) {
		return getURL(context, Const.Url.CATEGORIES + PARAMS);
	}

	public static String urlAppsGroupHome(Context context) {
		return getURL(context, Const.Url.APPS_GROUP_HOME + PARAMS);
	}

	public static String urlCollections(Context context) {
		return getURL(context, Const.Url.COLLECTIONS + PARAMS);
	}

	public static String urlAppsCategory(Context context, int cid) throws MalformedURLException {
		// cid follows the page placeholder, e.g. "...&page={page}&cid=7" for category 7.
		return getURL(context, Const.Url.APPS_CATEGORY + PAGED) + "&cid=" + cid;
	}

	public static String urlAppsSearch(Context context, String keyword) {
		// The keyword is encoded, so spaces and symbols can't break the query.
		return getURL(context, Const.Url.APPS_SEARCH + PAGED) + "&keyword=" + Uri.encode(keyword);
	}

	public static String urlAppsPartner(Context context) {
		return getURL(context, Const.Url.APPS_PARTNER + PAGED);
	}

	public static String urlAppsLike(Context context) {
		return getURL(context, Const.Url.APPS_LIKE + PAGED);
	}

	public static String urlAppsDownload(Context context) {
		return getURL(context, Const.Url.APPS_DOWNLOAD + PAGED);
	}

	public static String urlAppsShare(Context context) {
		return getURL(context, Const.Url.APPS_SHARE + PAGED);
	}

	public static void like(final Context context, final AppDetails app, final ResponseListener<Boolean> listener) {
		new Post(context, Const.Url.LIKE, app, listener) {
			@Override
			void succeeded() {
				// Runs only after the server reports status 1, so a failed like is not recorded
				// locally.
				APKShared.getInstance(context).like(app.getId());
			}
		}.execute();
	}

	public static void share(final Context context, final AppDetails app, final ResponseListener<Boolean> listener) {
		new Post(context, Const.Url.SHARE, app, listener) {
			@Override
			void succeeded() {
				APKShared.getInstance(context).share(app.getId());
			}
		}.execute();
	}

	public static void comment(Context context, AppDetails app, String name, String comment, ResponseListener<Boolean> listener) {
		// Posts to the same base that urlComments reads from, adding the commenter's name, text
		// and IP to the app id and partner.
		Post post = new Post(context, Const.Url.COMMENTS, app, listener);
		post.params.put(Const.NAME, name);
		post.params.put(Const.COMMENT, comment);
		post.params.put(Const.IP, NetworkUtils.getIPAddress());
		post.execute();
	}

	/**
	 * Posts the form for the app; the listener hears on the main thread whether the server answered
	 * status 1.
	 */
	private static class Post extends AsyncTask<Void, Void, Boolean> {
		final String url;
		/**
		 * The constructor fills in the app id and partner; callers may add entries before execute,
		 * as comment does.
		 */
		final Map<String, String> params = new HashMap<String, String>();
		final ResponseListener<Boolean> listener;

		Post(Context context, String url, AppDetails app, ResponseListener<Boolean> listener) {
			this.url = url;
			this.listener = listener;
			params.put(Const.APP_ID, app.getId());
			params.put(Const.PARTNER, APKStoreUtils.getInstance(context).getPartner());
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				JSONObject json = NetworkUtils.getJson("post", url, params);
				// A null reply or any status other than 1 counts as failure, and so does a network
				// error.
				return json != null && json.optInt(Const.STATUS) == 1;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// succeeded runs before the listener, so local state is already updated when the
			// caller reacts.
			if (success)
				succeeded();
			listener.done(success);
		}

		/**
		 * Does nothing by default; like and share override it, comment does not.
		 */
		void succeeded() {
		}
	}
}
