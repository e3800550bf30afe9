/*
 * Shows a category tile with its name and an icon. The icon is loaded only from addresses starting
 * with "http", and the tile handles no clicks itself.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.models.Category;

@EViewGroup(R.layout.item_category)
public class CategoryItemView extends RelativeLayout {

    @ViewById(R.id.iv_thumb)
    ImageView mIvThumb;
    @ViewById(R.id.tv_name)
    TextView mTvName;
    @ViewById(R.id.item_layout)
    RelativeLayout mLayout;

    Context mContext;

    Category cate;

    public CategoryItemView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Needs a non-null category, and the views must already be injected.
     */
    public void bind(Category category) {
        cate = category;
        mTvName.setText(cate.getName());

        // Only remote icons are loaded
        if (cate.getIcon() != null && !cate.getIcon().isEmpty() && cate.getIcon().startsWith("http")) {
            ImageLoader.getInstance().displayImage(cate.getIcon(), mIvThumb);
        }
    }
}
