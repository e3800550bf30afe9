/*
 * Fetches store, app and ad data as JSON over HTTP and binds each response to a model with
 * Jackson, one blocking static call per endpoint. Most methods hand a URL template and the context
 * to APKClient, then let ObjectMapper.readValue open the URL, read the body and map it in one
 * step. Each result is serialised back to JSON only so it can be logged under the print-json tag.
 * Network, parse and mapping failures all surface as IOException, so callers must run these calls
 * off the UI thread and handle that exception.
 */
package vn.welnora.store.utils;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vn.welnora.store.apis.APKClient;
import vn.welnora.store.models.APKNotification;
import vn.welnora.store.models.AppCollection;
import vn.welnora.store.models.AppComment;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.Gcm;
import vn.welnora.store.models.ads.inapp.AdsBanner;
import vn.welnora.store.models.ads.inapp.AdsBottom;
import vn.welnora.store.models.ads.inapp.AdsDialog;
import vn.welnora.store.models.ads.inapp.AdsFBConfig;
import vn.welnora.store.models.ads.inapp.ListAppItem;
import vn.welnora.store.models.ads.popup.AdsGP;
import vn.welnora.store.models.ads.popup.AdsGpPopup;
import vn.welnora.store.models.ads.popup.AdsPopup;
import vn.welnora.store.utils.APKLog.ActionTags;

public class APKApiUtils {

	/**
	 * Shared by most fetch methods; a configured ObjectMapper can be reused across threads, so one
	 * instance keeps its type caches instead of rebuilding them per request.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Exposes the shared mapper, so configuration a caller applies here reaches every method below
	 * that uses mapper, but not those that build their own ObjectMapper.
	 */
	public static ObjectMapper getObjectMapper(){
		return mapper;
	}

	public static AppDetails getAppDetails(Context context, String packageName) throws IOException {
		AppDetails app = mapper.readValue(APKClient.urlAppDetails(context, packageName), AppDetails.class);
		// The logged text comes from re-serialising the bound object, so it shows only the fields
		// the model keeps; if that step throws, the caller gets the exception instead of the
		// fetched object.
		APKLog.d(ActionTags.PRINT_JSON_OUTPUT_TAG, "GET APP INFO: " + mapper.writeValueAsString(app));
		return app;
	}

	public static AdsBottom getAdsBottom(Context context) throws IOException {
		// The template carries {partner} and {lang} and goes through APKClient.getURL before new
		// URL parses it; a result that is not a valid URL throws MalformedURLException, which is
		// an IOException.
		AdsBottom ads = mapper.readValue(
				new URL(APKClient.getURL(context, "http://appstore.example/api-backend/api/ads/apps-bottom?partner={partner}&lang={lang}")), 
				AdsBottom.class);
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "AdsBottomUtils Ads: " + mapper.writeValueAsString(ads));
		return ads;
	}
	
	public static AdsDialog getDialogAds(Context context) throws IOException {
		AdsDialog ads = mapper.readValue(
				new URL(APKClient.getURL(context, "http://appstore.example/api-backend/api/ads/apps-dialog?partner={partner}&lang={lang}")), 
				AdsDialog.class);
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "AdsDialogUtils Ads: " + mapper.writeValueAsString(ads));
		return ads;
	}
	
	public static AdsFBConfig getAdsFBConfig(Context context) throws IOException {
		AdsFBConfig adsFBConfig =  mapper.readValue(
				new URL(APKClient.getURL(context, "http://appstore.example/api-backend/api/ads/fb-config?partner={partner}&lang={lang}")), 
				AdsFBConfig.class);
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "AdsFBUtils Config: " + mapper.writeValueAsString(adsFBConfig));
		return adsFBConfig;
	}
	
	public static AdsGpPopup getAdsGpPopup(Context context) throws IOException{
		// Here the partner is a path segment and only lang is a query parameter, unlike the
		// apps-bottom style endpoints.
		AdsGpPopup adsGpPopup = mapper.readValue(new URL(APKClient.getURL(context, "http://appstore.example/api-backend/api/ads/apps-gp-popup/{partner}?lang={lang}")), AdsGpPopup.class);
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "AdsGpPopup: " + mapper.writeValueAsString(adsGpPopup));
		return adsGpPopup;
	}

	public static AdsGP getAdsGP(Context context) throws IOException {
		AdsGP ads = mapper.readValue(
				new URL(APKClient.getURL(context, "http://appstore.example/api-backend/api/ads/apps-gp/{partner}?lang={lang}")), 
				AdsGP.class);
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "AdsGpUtils " + mapper.writeValueAsString(ads));
		return ads;
	}

	public static List<ListAppItem> getAdsList(Context context) throws IOException {
		// The anonymous TypeReference subclass keeps the element type at runtime, so Jackson
		// builds ListAppItem objects rather than maps; a response that is not a JSON array fails
		// to map.
		List<ListAppItem> ads = mapper.readValue(
				new URL(APKClient.getURL(context, "http://appstore.example/api-backend/api/ads/apps-list?partner={partner}&lang={lang}")),
				new TypeReference<List<ListAppItem>>() {
				});
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "HomePageListAppUtils Ads: " + mapper.writeValueAsString(ads));
		return ads;
	}

	public static AdsPopup getAdsPopup(Context context) throws IOException {
		// Uses a fresh ObjectMapper for the read and another for the log, so settings made on the
		// shared mapper never reach this call; getApkNotification and getAppCollections work the
		// same way.
		AdsPopup adsPopup = new ObjectMapper().readValue(
				new URL(APKClient.getURL(context, "http://appstore.example/api-backend/api/ads/apps-popup/{partner}?lang={lang}")),
				AdsPopup.class);
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "AdsPopup: " + new ObjectMapper().writeValueAsString(adsPopup));
		return adsPopup;
	}

	public static APKNotification getApkNotification(Context context) throws IOException {
		APKNotification notify = new ObjectMapper().readValue(
				new URL(APKClient.getURL(context, "http://appstore.example/api-tracking/api/acm/list?partner={partner}&lang={lang}")),
				APKNotification.class);
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "ACM Notify: " + new ObjectMapper().writeValueAsString(notify));
		return notify;
	}

	public static List<AppCollection> getAppCollections(Context context) throws IOException {
		List<AppCollection> collections = new ObjectMapper().readValue(
				new URL(APKClient.urlCollections(context)),
				new TypeReference<List<AppCollection>>() {
				});
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "Get App collections: " + new ObjectMapper().writeValueAsString(collections));
		return collections;
	}

	public static List<AppComment> getAppComments(Context context, String pkg, int p) throws IOException {
		List<AppComment> comments = mapper.readValue(APKClient.urlComments(pkg, p),
				new TypeReference<List<AppComment>>() {
				});
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "Get comments: " + new ObjectMapper().writeValueAsString(comments));
		return comments;
	}
	
	public static List<AppDetails> getAppByCategory(Context context, int categoryId) throws IOException {
		// {page} is fixed to 1 after the category URL is built, so only the first page of a
		// category is returned.
		List<AppDetails> fetchApps = mapper.readValue(
				new URL(APKClient.urlAppsCategory(context, categoryId).replace("{page}", String.valueOf(1))),
				new TypeReference<List<AppDetails>>() {});
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "Get apps similar: " + new ObjectMapper().writeValueAsString(fetchApps));
		return fetchApps;
	}

	public static AdsBanner getAdsBanner(Context context) throws IOException {
		AdsBanner adsBanner = mapper.readValue(
				new URL(APKClient.getURL(context, "http://appstore.example/api-backend/api/ads/apps-banner?partner={partner}&lang={lang}")),
				AdsBanner.class);
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "Get ads banner: " + new ObjectMapper().writeValueAsString(adsBanner));
		return adsBanner;
	}

	public static Gcm getGcm(Context context) throws IOException {
		// The only request with a fixed URL; nothing is taken from the context.
		Gcm gcm = mapper.readValue(new URL("http://appstore.example/api-tracking/api/gcm/sender-id"), Gcm.class);
		APKLog.i(ActionTags.PRINT_JSON_OUTPUT_TAG, "Get gcm info: " + new ObjectMapper().writeValueAsString(gcm));
		return gcm;
	}

	public static JSONObject updateServer(String url) throws IOException {
		// Binds the body to an untyped Map and wraps it in an org.json JSONObject; a top-level
		// JSON array cannot map to Map and throws, and url is used exactly as given.
		JSONObject result = new JSONObject(mapper.readValue(new URL(url), Map.class));
		APKLog.d(ActionTags.PRINT_JSON_OUTPUT_TAG, "check update status result: " + result);
		return result;
	}
	
}
