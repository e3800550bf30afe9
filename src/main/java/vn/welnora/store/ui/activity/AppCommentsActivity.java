/*
 * Places an AppCommentsLayout in the content frame and binds it to the app passed in the intent,
 * with the app's name as title.
 */
package vn.welnora.store.ui.activity;

import android.widget.FrameLayout;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.models.AppDetails;
import vn.welnora.store.ui.layouts.AppCommentsLayout;
import vn.welnora.store.ui.layouts.AppCommentsLayout_;
import vn.welnora.store.utils.Const;

/**
 * All comments of an app, five a page, with the comment dialog.
 */
@EActivity(R.layout.activity_apps_similar)
public class AppCommentsActivity extends BaseActivity {

    @Extra(Const.APP_DETAILS)
    AppDetails mApp;

    @ViewById(R.id.content_frame)
    FrameLayout mContent;

    @AfterViews
    void initViews() {
        configActionBar();
        // The app extra is required here: if mApp is null, getName throws.
        setTitle(mApp.getName());
        AppCommentsLayout comments = AppCommentsLayout_.build(this);
        // The comments layout is attached to the frame first and then bound to mApp, with null as
        // the first argument to bind.
        mContent.addView(comments);
        comments.bind(null, mApp);
    }
}
