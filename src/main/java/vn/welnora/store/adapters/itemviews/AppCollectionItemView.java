/*
 * A row for one app collection: bind shows the name, an app count plus description line and the
 * banner image, and a tap opens the collection details screen with the collection as an extra. Two
 * chained flags shape the row: fullDesc lifts the line limits and disableClick makes the row
 * inert. Both are read inside bind, so they must be set before bind to affect the layout.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import vn.welnora.store.models.AppCollection;
import vn.welnora.store.ui.activity.AppCollectionDetailsActivity_;
import vn.welnora.store.views.cpb.CircularProgressButton;

@EViewGroup(R.layout.item_app_collection)
public class AppCollectionItemView extends RelativeLayout {

    Context mContext;

    AppCollection collection;

    @ViewById(R.id.tv_name)
    TextView mTvName;

    @ViewById(R.id.iv_thumb)
    ImageView mIvThumb;

    @ViewById(R.id.tv_desc)
    TextView mTvDesc;

    @ViewById(R.id.item_layout)
    RelativeLayout mLayout;

    @ViewById(R.id.circularProgress)
    CircularProgressButton mProgress;

    @StringRes(R.string.app)
    String mStrApp;

    @StringRes(R.string.middle_dot)
    String mStrMiddleDot;


    private boolean fullDesc;

    private boolean disableClick;

    public AppCollectionItemView(Context context) {
        super(context);
        mContext = context;
    }

    public void bind(AppCollection coll) {
        collection = coll;

        if(collection == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            mTvName.setText(collection.name);

            // Full mode uses 9999 as an effectively unlimited line count; compact mode keeps the
            // name to one line and the description to two.
            if(isFullDesc()) {
                mTvName.setMaxLines(9999);

                mTvDesc.setMaxLines(9999);
            } else {
                mTvName.setMaxLines(1);

                mTvDesc.setMaxLines(2);
            }

            // The parts are concatenated with only one space, after the count: 12 apps and desc X
            // give 12, a space, the app string, the middle dot string, then X. collection.apps
            // must be non-null here.
            mTvDesc.setText(collection.apps.size() + " " + mStrApp + mStrMiddleDot + collection.desc);

            // Clearing both clickable and enabled stops the row from reacting to taps; the click
            // handler also checks the flag, so a tap is ignored either way.
            if (isDisableClick()) {

                mLayout.setClickable(false);

                mLayout.setEnabled(false);

            } else {

                mLayout.setClickable(true);

                mLayout.setEnabled(true);

            }
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setIndeterminateProgressMode(true);
            mProgress.setProgress(50);
            // A null or empty banner hides the spinner immediately; otherwise the spinner stays
            // shown while the image loader fills the thumbnail.
            if(collection.banner != null && !collection.banner.isEmpty()) {
                ImageLoader.getInstance().displayImage(collection.banner, mIvThumb);
            } else {
                mProgress.setVisibility(View.GONE);
            }

        }
    }

    @Click(R.id.item_layout)
    void itemLayoutClicked() {

        if (!isDisableClick()) {

        Intent c = new Intent(mContext, AppCollectionDetailsActivity_.class);
        // The whole collection object goes to the details screen under the key collection.
        c.putExtra("collection", collection);
        mContext.startActivity(c);

        }
    }

    /**
     * Returns this so calls chain, for example setFullDesc(true).setDisableClick(true) followed by
     * bind.
     */
    public AppCollectionItemView setFullDesc(boolean fullDesc) {
        this.fullDesc = fullDesc;
        return this;
    }

    public boolean isFullDesc() {
        return fullDesc;
    }

    public AppCollectionItemView setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }
    public boolean isDisableClick() {
        return disableClick;
    }
}
