package vn.welnora.store.utils;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLUtils {

    /**
     * Opens a real connection just to read the Content-Type header, so it blocks; it returns "" on
     * any failure and null when the server sends no type.
     */
    public static String getContentTypeURL(String url) {
        String contentType = "";
        try {
            URL u = new URL(url);
            URLConnection c = u.openConnection();
            c.connect();
            contentType = c.getContentType();
        } catch (Exception ex) {
            APKLog.e(ex);
        }
        return contentType;
    }


    /**
     * open url with default web browser
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void openWithBrowser(Context context, String url, boolean clearTop) {
        APKLog.d("---> call openWithBrowser with url: " + url);
        if (isMarketUrl(url)) {
            AndroidUtils.callMarket(context, url, clearTop);
        } else {

            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity context start the activity; CLEAR_TASK then clears any
            // existing task for it first.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (clearTop) {
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // The stock browser component is set only when AndroidUtils.isAvailable reports it; if
            // launching still fails, the catch resends the intent without a component so the
            // system chooses a handler.
            if (AndroidUtils.isAvailable(context, "com.android.browser"))
                myIntent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
            try {
                context.startActivity(myIntent);
            } catch (Exception e) {
                APKLog.e(context, e, true);
                Intent myIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                myIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (clearTop) {
                    myIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // An exception from this second start propagates to the caller.
                context.startActivity(myIntent2);
            }
        }
    }

    public static String getFileNameFromUrl(String url) {
        String fileName = "";
        try {
            // guessFileName with the APK MIME type normally yields a name; the manual parsing
            // below runs only when it returns empty or throws.
            fileName = URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
        } catch (Exception e) {

        }
        try {
            if (TextUtils.isEmpty(fileName)) {
                int start = url.lastIndexOf('?');
                if (start > 1) {
                    fileName = url.substring((url.lastIndexOf('/') + 1), start);
                } else {
                    APKLog.d("substring: " + url.substring((url.lastIndexOf('/') + 1)));
                    fileName = url.substring((url.lastIndexOf('/') + 1));
                }
                if (TextUtils.isEmpty(fileName)) {
                    fileName = System.currentTimeMillis() + ".apk";
                }
                if (!fileName.endsWith(".apk")) {
                    fileName = fileName + ".apk";
                }
            }
        } catch (Exception ex) {
            fileName = System.currentTimeMillis() + ".apk";
        }
        return fileName;
    }


    public static boolean isMarketUrl(String url) {
        boolean isMarket = false;
        if (!TextUtils.isEmpty(url) && (url.startsWith("market://"))) {
            isMarket = true;
        }
        return isMarket;
    }

    public static boolean isGooglePlayUrl(String url) {
        boolean isMarket = false;
        if (!TextUtils.isEmpty(url) && (url.contains("play.google.com"))) {
            isMarket = true;
        }
        return isMarket;
    }

    public static boolean isUrlValid(String url) {
        boolean isMatch = false;
        try {
            Matcher m = Patterns.WEB_URL.matcher(url);
            isMatch = m.matches();
        } catch (Exception e) {
            APKLog.e(e);
        }
        return isMatch;
    }

    public static String encodeUrl(String url) {
        if (url != null) {
            // Splits at the first "?" only and form-encodes the whole query, then restores '=' and
            // '&' so pairs still separate: "h?q=a b&x=1" becomes "h?q=a+b&x=1". A URL without "?"
            // gains a trailing one, so "h" becomes "h?".
            String urlencoder[] = url.split("\\?", 2);
            String urlBegin = "";
            if (urlencoder[0] != null)
                urlBegin = urlencoder[0];
            String urlEnd = "";
            if (urlencoder.length > 1 && urlencoder[1] != null)
                urlEnd = urlencoder[1];
            try {
                url = urlBegin + "?" + URLEncoder.encode(urlEnd, "UTF-8").replace("%3D", "=").replace("%26", "&");
            } catch (Exception e) {
                APKLog.e(e);
            }
        }
        APKLog.d("===> encodeUrl: " + url);
        return url;
    }

    /**
     * '+' and '/' are swapped before URL-encoding so the ciphertext travels safely in a URL;
     * decryptUrlData undoes the swap.
     */
    private static String encryptUrl(String str_params) throws Exception {
        MEncryption mEncrypt = new MEncryption();
        return URLEncoder.encode(
                mEncrypt.encrypt(str_params)
                        .replace('+', '-')
                        .replace('/', '_'),
                "utf-8"
        );
    }

    /**
     * Only '-' and '_' are mapped back; percent escapes are not decoded here, so the caller must
     * pass an already-decoded value.
     */
    public static String decryptUrlData(String str_params) throws Exception {
        MEncryption mEncrypt = new MEncryption();
        return mEncrypt.decrypt(
                str_params.replace('-', '+')
                        .replace('_', '/')
        );
    }

    public static String encryptUrlData(String str_params) throws Exception {
        String strencrypt = "";
        // Empty input returns "" without calling MEncryption.
        if (!str_params.equals("")) {
            strencrypt = encryptUrl(str_params);
        }
        return strencrypt;
    }

    public static boolean isGooglePlayLink(String downloadUrl) {
        boolean isGooglePlayLink = false;
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (downloadUrl.toLowerCase().startsWith("https://play.google.com")) {
                isGooglePlayLink = true;
            } else if (downloadUrl.toLowerCase().startsWith("market://")) {
                isGooglePlayLink = true;
            } else {
                // A dotted identifier such as com.example.app also matches, so a bare package name
                // counts as a Play link.
                String regex = "^[a-zA-Z_\\$][\\w\\$]*(?:\\.[a-zA-Z_\\$][\\w\\$]*)*$";
                Pattern p = Pattern.compile(regex);
                if (p.matcher(downloadUrl.toLowerCase()).matches()) {
                    isGooglePlayLink = true;
                }
            }
        }
        return isGooglePlayLink;
    }

    public static boolean isLinkContains(String url, String ext) {
        boolean isAPKlink = true;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ext)) {
            isAPKlink = false;
        } else {
            if (!ext.startsWith(".")) {
                ext = "." + ext;
            }
            if (!url.toLowerCase().endsWith(ext) && !url.toLowerCase().contains(ext+"?")) {
                isAPKlink = false;
            }
        }
        return isAPKlink;
    }

    public static boolean isDirectLink(String url) {
        return TextUtils.isEmpty(url) ? false : url.contains("link_type=direct");
    }
}
