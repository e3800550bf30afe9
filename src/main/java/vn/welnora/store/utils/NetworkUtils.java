/*
 * Wraps the kevinsawicki HttpRequest library for GET and form-POST calls with 20-second connect
 * and read timeouts, and adds connectivity and IP helpers. get chooses between the POST helper and
 * a GET whose parameters are appended to the URL. getJson runs that request and parses a 200 body
 * into a JSONObject. The static block runs once at class load, before any helper, to turn off
 * keep-alive on old platform versions.
 */
package vn.welnora.store.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {
    /**
     * In milliseconds: 20 * 1000 = 20 seconds, the same for both timeouts.
     */
    private static final int connect_timeout = 20 * 1000;
    private static final int read_timeout = 20 * 1000;

    public static HttpRequest getResponse(String url) throws IOException {
        return HttpRequest.get(url).readTimeout(read_timeout).connectTimeout(connect_timeout);
    }

    static {
        disableConnectionReuseIfNecessary();
    }

    public static HttpRequest getPostResponse(String url, Map<String, String> params) throws IOException {
        return HttpRequest.post(url).form(params).readTimeout(read_timeout).connectTimeout(connect_timeout);
    }

    /**
     * Build.VERSION.SDK is the API level as a string, hence the parse; on API 8 and later nothing
     * is changed.
     */
    private static void disableConnectionReuseIfNecessary() {
        // Disable HTTP keep-alive before Froyo.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
            System.setProperty("http.keepAlive", "false");
    }

    public static JSONObject getJson(String method, String url, Map<String, String> params) throws IOException {
        // Stays null on a non-200 status, an unparseable body or any exception, so callers must
        // null-check rather than catch.
        JSONObject json = null;
        try {
            APKLog.d("======> method: " + method);
            APKLog.d("======> params: " + params);
            HttpRequest request = get(method, url, params);
            if (request.code() == 200) {
                try {
                    String jsonStr = request.body();
                    json = new JSONObject(jsonStr);
                    APKLog.d("===> get json result: " + jsonStr);
                } catch (JSONException e) {
                    APKLog.e(e);
                }

            } else {
                // Only non-200 responses are disconnected here; on 200 the body is read instead.
                request.disconnect();
            }
        } catch (Exception e) {
            APKLog.e(e);
        }
        return json;
    }

    public static HttpRequest get(String method, String url, Map<String, String> params) throws IOException {
        APKLog.d("======> method: " + method);
        APKLog.d("======> url: " + url);
        // A null map is treated as no parameters.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        HttpRequest request = null;
        if ("post".equalsIgnoreCase(method)) {
            request = getPostResponse(url, params);
        } else {
            StringBuilder requestUrl = new StringBuilder(url);
            if (!url.contains("?") && params.size() != 0) {
                requestUrl.append("?");
            }
            // encode url
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Only values go through Uri.encode; keys are appended as given.
                requestUrl.append("&").append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
            }
            request = getResponse(requestUrl.toString());
        }
        return request;
    }

    /**
     * check internet connection
     */
    public static boolean internetAvailable(Context context) {
        // Either flag makes the result true; an exception leaves both false, so a failed check
        // reads as offline.
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // Only TYPE_MOBILE and TYPE_WIFI are checked, so other network types report false.
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
                    haveConnectedMobile = true;
                }
                if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                    haveConnectedWifi = true;
                }
            }
        } catch (Exception ex) {
            APKLog.e(ex);
        }
        APKLog.d("--> internetAvailable: " + (haveConnectedWifi | haveConnectedMobile));
        return (haveConnectedWifi | haveConnectedMobile);
    }

    /**
     * The same mobile check as internetAvailable, with Wi-Fi ignored.
     */
    public static boolean is3GAvailable(Context context) {
        boolean haveConnected3g = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
                    haveConnected3g = true;
                }
            }
        } catch (Exception ex) {
            APKLog.e(context, ex, true);
        }
        APKLog.d("--> is3GAvailable: " + haveConnected3g);
        return haveConnected3g;
    }

    public static String getIPAddress() {
        String ipAddress = null;
        try {
            // Every interface and address is scanned and each match overwrites the last, so the
            // result is the last non-loopback IPv4 address found, or null when there is none.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipAddress = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            APKLog.e(ex);
        }
        Log.d("@@@IP ADDRESS:", String.valueOf(ipAddress));
        return ipAddress;
    }
}
