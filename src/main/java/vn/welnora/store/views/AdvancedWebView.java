/*
 * Adds nothing to WebView and has only the context constructor, so it is made in code rather than
 * inflated from XML.
 */
package vn.welnora.store.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * The off-screen WebView in which RedirectURIHandler follows download and ad links.
 */
public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context) {
        super(context);
    }
}
