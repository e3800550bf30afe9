/*
 * Shows one user comment: bind writes the trimmed name, a formatted time, the trimmed text and an
 * avatar image loaded by URL, and a null comment hides the row.
 */
package vn.welnora.store.adapters.itemviews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import vn.welnora.store.models.AppComment;
import vn.welnora.store.utils.APKLog;

@EViewGroup(R.layout.item_app_comment)
public class AppCommentItemView extends RelativeLayout {

    public static final String URL_AVATAR_PFREFIX = "http://store.example/images/avatar/";

    Context mContext;

    @ViewById(R.id.tv_name)
    TextView mTvName;

    @ViewById(R.id.tv_time)
    TextView mTvTime;

    @ViewById(R.id.tv_comment)
    TextView mTvComment;

    @ViewById(R.id.iv_avatar)
    ImageView mIvAvatar;

    /**
     * The pattern gives hour, minutes, day and month, for example 03:15 21/06; one formatter
     * instance serves every bind of this view.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm dd/MM");

    public AppCommentItemView(Context context) {
        super(context);
        mContext = context;
    }

    public void bind(AppComment cmt) {
        if(cmt == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            // A failure here, such as a null name, content or avatar, is logged through APKLog and
            // leaves the remaining fields unset; a failing time format is caught separately, so
            // the comment text and avatar still load.
            try {
                mTvName.setText(cmt.name.trim());

                try {
                    mTvTime.setText(dateFormat.format(new Date(cmt.time)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mTvComment.setText(cmt.content.trim());

                // Avatar values containing http are used as full URLs; any other value is treated
                // as a file name and appended to the avatar prefix.
                String avatarUrl = cmt.avatar.contains("http") ? cmt.avatar : URL_AVATAR_PFREFIX + cmt.avatar;
                ImageLoader.getInstance().displayImage(avatarUrl, mIvAvatar);

            } catch(Exception e) {
                APKLog.e(mContext, e, true);
            }

        }
    }
}
