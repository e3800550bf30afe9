/*
 * Renders the description string passed in the intent as HTML in one text view, and records a
 * screen view with GATracker.
 */
package vn.welnora.store.ui.activity;

import android.text.Html;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.utils.Const;

/**
 * The whole description of an app, titled with its name.
 */
@EActivity(R.layout.activity_app_description)
public class AppDescriptionActivity extends BaseActivity {

    @Extra(Const.APP_DETAILS)
    AppDetails mApp;

    @Extra(Const.APP_DESCRIPTION)
    String mDescription;

    @ViewById(R.id.tv_desc)
    TextView mTvDesc;

    @AfterViews
    void initViews() {
        GATracker.getInstance(this).trackView(Const.GA.AppDetailsDescriptionActivity);
        configActionBar();
        // Needs the app extra; a null mApp throws here.
        setTitle(mApp.getName());
        // A missing description shows as empty text. Otherwise the outer whitespace is trimmed
        // before HTML parsing, so " <b>New</b> " shows as a bold "New".
        mTvDesc.setText(mDescription != null ? Html.fromHtml(mDescription.trim()) : "");
    }
}
