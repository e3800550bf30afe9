/*
 * Renders one home-screen group. bind stores the group and sets its name, rebuilds a single row of
 * grid cells sized for the screen, and puts a fresh list-ad view below. The view fields are null
 * until the generated subclass inflates the layout, so instances must come from
 * AppsGroupHomeItemView_.build, and bind must come after that. btMoreClicked sends the last bound
 * group to the list screen.
 */
package vn.welnora.store.adapters.itemviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.models.AppsGroup;
import vn.welnora.store.models.ads.inapp.ListAppItem;
import vn.welnora.store.ui.activity.AppsCommonActivity_;
import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.Utils;

/**
 * One group of the home tab: its name, a row of its first apps, and a list ad below. "More" opens
 * the group's whole list.
 */
@EViewGroup(R.layout.item_apps_group_home)
public class AppsGroupHomeItemView extends LinearLayout {

    @ViewById(R.id.tv_name)
    TextView mTvName;
    @ViewById(R.id.layout_apps_grid)
    LinearLayout mLayoutApps;
    @ViewById(R.id.adsLayout)
    FrameLayout mAdsLayout;

    Context mContext;

    AppsGroup mGroup;

    /**
     * The context must be an Activity, because bind casts it to work out the grid size.
     */
    public AppsGroupHomeItemView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Shows as many apps as one grid row holds. A null ad hides the ad row.
     */
    public void bind(AppsGroup group, ListAppItem ads) {
        mGroup = group;
        mTvName.setText(group.name);

        // Old cells are cleared first, so rebinding a recycled view never stacks cells from two
        // groups.
        mLayoutApps.removeAllViews();
        int columns = Utils.getGridNumColumns((Activity) mContext, Utils.GRID_TYPE_NORMAL);
        // Stops at the smaller of column count and list size: 4 columns with 10 apps give 4 cells,
        // with 2 apps give 2, and a null list gives none.
        for (int i = 0; group.apps != null && i < columns && i < group.apps.size(); i++) {
            AppGridItemView itemView = AppGridItemView_.build(mContext);
            itemView.bind(group.apps.get(i), Const.HOME);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    Utils.getGridItemWidth((Activity) mContext, Utils.GRID_TYPE_NORMAL), LayoutParams.WRAP_CONTENT));
            mLayoutApps.addView(itemView);
        }

        mAdsLayout.removeAllViews();
        AdsListItemView adsItemView = AdsListItemView_.build(mContext);
        adsItemView.bind(ads);
        mAdsLayout.addView(adsItemView);
    }

    @Click
    void btMoreClicked() {
        Intent intent = new Intent(mContext, AppsCommonActivity_.class);
        intent.putExtra(Const.TITLE, mGroup.name);
        intent.putExtra(Const.URL, mGroup.url);
        mContext.startActivity(intent);
    }
}
