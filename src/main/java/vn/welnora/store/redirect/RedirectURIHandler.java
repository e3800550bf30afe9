/*
 * Follows a link's redirects in an offscreen AdvancedWebView and lets a RedirectURIHandlerCallback
 * decide, at each step, whether the link has reached its target. open() resets isHandled and loads
 * the link. The WebViewClient then hands every URL override and page finish to the callback until
 * isHandled becomes true, after which events are no longer passed on. "intent:" URLs are rewritten
 * by parseUri into market links that carry the query as a referrer. Static helpers check
 * connectivity, recognise Play Store and file links, and launch the Play Store or a browser, each
 * with a fallback.
 */
package vn.welnora.store.redirect;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import vn.welnora.store.utils.APKLog;
import vn.welnora.store.views.AdvancedWebView;

public class RedirectURIHandler {

    private String link;

    private AdvancedWebView webView;

    private RedirectURIHandlerCallback callback;

    /**
     * Set true by the callback's owner, or by shouldOverrideUrlLoading once the callback claims a
     * URL. While true, page events are not forwarded to the callback. open() resets it.
     */
    private boolean isHandled = false;

    public boolean isHandled() {
        return isHandled;
    }

    public void setIsHandled(boolean isHandled) {
        this.isHandled = isHandled;
    }

    /**
     * True after shouldOverrideUrlLoading has loaded a market or http URL itself. It is cleared
     * when the next page starts and when the callback's owner finds a target.
     */
    private boolean isRedirected;

    public boolean isRedirected() {
        return isRedirected;
    }

    public void setIsRedirected(boolean isRedirected) {
        this.isRedirected = isRedirected;
    }


    public RedirectURIHandler(Context ctx, RedirectURIHandlerCallback callback) {
        init(ctx);

        this.callback = callback;
    }

    /**
     * With LOAD_NO_CACHE each load goes to the network instead of reusing cached responses, so
     * every open follows the redirects again.
     */
    private void init(Context ctx) {
        webView = new AdvancedWebView(ctx);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebChromeClient(new WebChromeClient() {

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setIsRedirected(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isHandled()) {
                    APKLog.d("Url " + url + " is handled. Stop.");
                } else {
                    if (callback != null) {
                        callback.handlePageFinish(url);
                    }
                }
            }

            // The callback sees the raw URL first unless the chain is already handled. If it
            // claims the URL, isHandled is set and false is returned, which lets the WebView load
            // the URL itself; onPageFinished then stops at the isHandled check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;

                if (callback != null && !isHandled()) {
                    boolean isHandledLink = callback.handleUrlLoading(url);
                    if (isHandledLink) {
                        isHandled = true;
                        return result;
                    }
                }

                // market and http(s) URLs are loaded explicitly and true is returned, so the
                // WebView does not also load them on its own. isRedirected records that this
                // happened.
                if (url.startsWith("market") || url.startsWith("http")) {
                    view.loadUrl(url);

                    setIsRedirected(true);

                    result = true;
                } else if (url.startsWith("intent")) {
                    String redirectUrl = parseUri(url);

                    boolean isHandledLink = callback != null && !isHandled() && callback.handleUrlLoading(redirectUrl);
                    if (isHandledLink) {
                        isHandled = true;
                    }
                }

                return result;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

        });
    }

    public void open(String link) {
        this.open(link, true);
    }

    public void open(String link, boolean clearTop) {
        if (!TextUtils.isEmpty(link)) {
            this.link = link;

            this.setIsHandled(false);

            String ua = getDefaultUserAgentString(this.webView.getContext());

            if (!TextUtils.isEmpty(ua) && !ua.startsWith("Dalvik")) {
                if (!link.startsWith("http://") && !link.startsWith("https://") && !link.startsWith("market://")) {
                    link = "http://" + link;
                }

                this.webView.loadUrl(link);
            } else {
                openWithBrowser(this.webView.getContext(), link, clearTop);
            }
        }
    }

    private String parseUri(String uri) {
        String packageName = "";
        String intent = "#Intent;";

        // Grab the position of the #Intent part
        int i = uri.lastIndexOf("#");

        if (i != -1) {
            String baseUri = null;
            String scheme = null;
            boolean isIntentScheme = false;

            String referrer = "";

            if (i >= 0) baseUri = uri.substring(0, i);
            // Skips "#Intent;" (8 characters) to the first key=value pair. Pairs are read until
            // "end" or the last ';', and a pair with no '=' before its ';' yields an empty value.
            i += intent.length();

            while (!uri.startsWith("end", i)) {
                int eq = uri.indexOf('=', i);
                // When no '=' remains anywhere ahead, eq becomes i - 1, so the value is the whole
                // text of the pair up to its ';'.
                if (eq < 0) eq = i - 1;
                int semi = uri.indexOf(';', i);
                // A pair with no closing ';' ends the loop, so a uri that lacks "end" still
                // terminates.
                if (semi < 0) break;
                String value = eq < semi ? Uri.decode(uri.substring(eq + 1, semi)) : "";

                if (uri.startsWith("package=", i)) {
                    packageName = "market://details?id=" + value;
                }

                i = semi + 1;
            }

            if (baseUri != null) {

                if (baseUri.startsWith("intent:")) {
                    baseUri = baseUri.substring(7);
                    if (isIntentScheme) {
                        baseUri = scheme + ":" + baseUri;
                    }
                }

                if (baseUri.length() > 0) {
                    int j = baseUri.indexOf("?");
                    if (j != -1) {
                        baseUri = baseUri.substring(j + 1);
                    }
                    try {
                        referrer = URLEncoder.encode(baseUri, "UTF-8");
                        packageName = packageName + "&referrer=" + referrer;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            uri = packageName;

        }
        return uri;
    }

    /**
     * Without the ACCESS_NETWORK_STATE permission this returns true without checking anything.
     * With it, no active network gives false. Wi-Fi or mobile is reported connected only if both
     * isOnline and isConnected agree, and any other network type gives false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        boolean hasConnected = false;
        boolean hasValue = true;

        int netStatePermission = ctx.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
        if (netStatePermission == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager mConnectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = mConnectivity.getActiveNetworkInfo();
            if (netInfo != null) {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    hasConnected = isOnline(ctx) && netInfo.isConnected();
                }
            } else {
                hasConnected = !hasValue;
            }
        } else {

            hasConnected = true;
        }

        return hasConnected;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Every comparison uses the lowercased link. The pattern accepts dot-separated identifiers
     * such as "com.ex.app", and also a single identifier such as "abc". Anything containing ':' or
     * '/' fails the pattern.
     */
    public static boolean isGooglePlayLink(String link) {
        boolean result = false;

        if (!TextUtils.isEmpty(link)) {

            if (link.toLowerCase().startsWith("https://play.google.com")) {
                result = true;
            } else if (link.toLowerCase().startsWith("market://")) {
                result = true;
            } else {
                // a bare package name also counts as a Google Play link
                Pattern packagePattern = Pattern.compile("^[a-zA-Z_\\$][\\w\\$]*(?:\\.[a-zA-Z_\\$][\\w\\$]*)*$");
                if (packagePattern.matcher(link.toLowerCase()).matches()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * A leading dot is added when missing, so "apk" and ".apk" behave alike. The link matches when
     * it ends with the extension or has it just before a query. For example, "f.apk" and
     * "f.apk?v=1" match, while "f.apk/x" does not, and "f.APK" does not because the check is
     * case-sensitive.
     */
    public static boolean isLinkContains(String link, String extension) {
        boolean result = false;

        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(extension)) {
            if (!extension.startsWith(".")) {
                extension = "." + extension;
            }

            if (link.endsWith(extension) || link.contains(extension + "?")) {
                result = true;
            }
        } else {
            result = false;
        }

        APKLog.d("@isLinkContains " + extension + ": " + result);

        return result;
    }

    public static boolean callMarket(Context context, String linkOrPackageName, boolean withClearTop) {

        // a bare package name becomes a market link
        if (!linkOrPackageName.toLowerCase().startsWith("http://") && !linkOrPackageName.toLowerCase().startsWith("https://") && !linkOrPackageName.toLowerCase().startsWith("market://")) {
            linkOrPackageName = "market://details?id=" + linkOrPackageName.trim();
        }

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkOrPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        if (withClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if (isAvailable(context, "com.android.vending")) {
            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
        } else if (isAvailable(context, "com.google.market")) {
            intent.setClassName("com.google.market", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {

            intent = new Intent("android.intent.action.VIEW", Uri.parse(linkOrPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            if (withClearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                APKLog.e(ex);
                return false;
            }
        }

        return true;
    }

    /**
     * Scans every installed package for an exact name match. A null or empty name returns false.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isAvailable(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty())
            return false;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if (info.packageName.equals(packageName))
                    return true;
            }
        }

        return false;
    }

    /**
     * The first attempt targets the stock Android browser component. On any failure, the same VIEW
     * intent is sent without a component so the system chooses a handler. Exceptions from that
     * second start are not caught.
     */
    public static void openWithBrowser(Context context, String link, boolean withClearTop) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (withClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // stock browser not available, let the system pick one
            intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (withClearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            context.startActivity(intent);
        }
    }

    /**
     * On API 17 and later this reads WebSettings.getDefaultUserAgent. Older versions build a
     * WebSettings through its non-public (Context, WebView) constructor by reflection, with
     * accessibility restored in finally. If any part of that fails, the user agent comes from a
     * throwaway WebView's settings.
     */
    public static String getDefaultUserAgentString(Context context) {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = NewApiWrapper.getDefaultUserAgent(context);
        } else {
            try {
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    userAgent = settings.getUserAgentString();
                } finally {
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
        }

        return userAgent;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    static class NewApiWrapper {
        static String getDefaultUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }
    }


    /**
     * handleUrlLoading returns true when the link is a target and forwarding should stop.
     * handlePageFinish receives each finished page URL while the chain is not handled.
     */
    public interface RedirectURIHandlerCallback {
        boolean handleUrlLoading(String link);

        void handlePageFinish(String link);
    }
}
