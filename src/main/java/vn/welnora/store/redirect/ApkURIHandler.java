/*
 * Resolves a link to a Play Store link or a direct ".apk" link and reports the result through
 * ApkURIHandlerCallback. open() checks the link itself first. If it is neither kind, a
 * RedirectURIHandler loads it in a WebView and calls back handleUrlLoading on each redirect and
 * handlePageFinish on each finished page, and both apply the same check. A match marks the
 * RedirectURIHandler as handled, so it stops forwarding events, and then calls done.
 */
package vn.welnora.store.redirect;

import android.content.Context;
import android.text.TextUtils;

import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.NetworkUtils;

public class ApkURIHandler implements RedirectURIHandler.RedirectURIHandlerCallback {

    private Context context;
    private ApkURIHandlerCallback callback;
    RedirectURIHandler redirectURIHandler;
    /**
     * Holds the clearTop last passed to the four-argument open. open(link) reuses it, and it
     * starts as true.
     */
    private boolean clearTop = true;

    public ApkURIHandler(Context ctx, ApkURIHandlerCallback callback) {
        this.context = ctx;
        this.callback = callback;

        redirectURIHandler = new RedirectURIHandler(ctx, this);
    }

    public void open(String link) {
        this.open(link, this.clearTop);
    }

    public void open(String link, boolean clearTop) {
        this.open(link, "", "", clearTop);
    }

    /**
     * With no internet, or on any exception, done receives the input link unchanged. An empty link
     * with internet produces no callback at all.
     */
    public void open(String link, String packageName, String apkName, boolean clearTop) {
        try {
            if (NetworkUtils.internetAvailable(this.context)) {

                if (!TextUtils.isEmpty(link)) {
                    this.clearTop = clearTop;

                    boolean isHandled = redirectHandler(link, packageName, apkName);
                    if (!isHandled) {
                        redirectURIHandler.open(link);
                    }
                }
            } else {
                if (this.callback != null) {
                    this.callback.done(link);
                }
            }
        } catch (Exception e) {
            APKLog.e(e);
            if (this.callback != null) {
                this.callback.done(link);
            }
        }
    }

    @Override
    public boolean handleUrlLoading(String link) {
        return redirectHandler(link, "", "");
    }

    /**
     * Only a Play Store or ".apk" final page ends the flow with done. Any other finished page is
     * reported to onProcess alone.
     */
    @Override
    public void handlePageFinish(String link) {
        if (this.callback != null) {
            this.callback.onProcess("OnPageFinish: " + link);
        }

        if (RedirectURIHandler.isGooglePlayLink(link)) {
            if (this.callback != null) {
                this.callback.done(link);
            }
        } else if (RedirectURIHandler.isLinkContains(link, ".apk")) {
            if (this.callback != null) {
                this.callback.done(link);
            }
        }
    }


    /**
     * Both branches mark the shared RedirectURIHandler as handled and not redirected before
     * calling done, so its later page events are not forwarded. Returning false leaves the WebView
     * to keep following the link.
     */
    private boolean redirectHandler(String link, String packageName, String apkName) {
        if (this.callback != null) {
            this.callback.onProcess("OnOverride: " + link);
        }

        try {
            if (RedirectURIHandler.isGooglePlayLink(link)) {
                redirectURIHandler.setIsHandled(true);
                redirectURIHandler.setIsRedirected(false);

                if (this.callback != null) {
                    this.callback.done(link);
                }
                return true;
            }

            if (RedirectURIHandler.isLinkContains(link, ".apk")) {
                redirectURIHandler.setIsHandled(true);
                redirectURIHandler.setIsRedirected(false);

                if (this.callback != null) {
                    this.callback.done(link);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * onProcess receives progress strings prefixed "OnOverride: " or "OnPageFinish: ". done
     * receives the Play Store or ".apk" link found, or the input link on failure.
     */
    public interface ApkURIHandlerCallback {
        void onProcess(String processLink);

        void done(String resolvedLink);
    }

}
