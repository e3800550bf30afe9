/*
 * Shows an app's comments in a list, fetched five per page, and lets the user post a new one.
 * bind() stores the app and starts loadComments(), which fetches the next page on a background
 * thread and hands the result to the UI thread to append, toggle the more button and set the
 * notice text. Both the more button and a successful send call loadComments() again; a send first
 * clears the list so paging restarts. mContext must be an Activity, since results return through
 * runOnUiThread.
 */
package vn.welnora.store.ui.layouts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import vn.welnora.store.adapters.AppCommentAdapter;
import vn.welnora.store.apis.APKClient;
import vn.welnora.store.models.AppComment;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.utils.APKApiUtils;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.views.APKToast;

@EViewGroup(R.layout.layout_app_comments)
public class AppCommentsLayout extends LinearLayout {

    /**
     * The adapter is set in the subclass's init_() and works over the same list object held in
     * mAppComments, so changes to that list show after notifyDataSetChanged().
     */
    @Bean
    AppCommentAdapter mAdapterComment;

    /**
     * Set by bind(); loadComments() reads its id, so bind() must run before any load.
     */
    AppDetails mApp;
    /**
     * Starts as an empty list and only grows by appended pages, except when a send clears it; its
     * size decides the next page number.
     */
    List<AppComment> mAppComments;

    Context mContext;

    @ViewById(R.id.tv_comment_notify)
    TextView mTvCommentNotFound;

    @ViewById(R.id.bt_more_comment)
    Button mBtMoreComment;

    @ViewById(R.id.listview)
    ListView mLvComments;

    @StringRes(R.string.comment)
    String mStrComment;

    @StringRes(R.string.close)
    String mStrClose;

    @StringRes(R.string.comment_notify_empty)
    String mStrNotifyEmptyCmt;

    @StringRes(R.string.comment_has_sent)
    String mStrCommentHasSent;

    @StringRes(R.string.comment_not_found)
    String mStrCmtNotFound;

    @StringRes(R.string.send)
    String mStrSend;

    @StringRes(R.string.comment_nothing_to_load)
    String mStrCmtNothingToLoad;

    public AppCommentsLayout(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Views and adapter must already be in place, as after build(). The comments argument is
     * replaced at once by a new empty list, so the first load always asks for page 1.
     */
    public void bind(List<AppComment> comments, AppDetails app) {
        mAppComments = comments;
        mApp = app;
        mAppComments = new ArrayList<>();
        mAdapterComment.setComments(mAppComments);
        mLvComments.setAdapter(mAdapterComment);

        loadComments();
    }

    @Background
    public void loadComments() {
        try {
            // comments are paged five at a time
            int page;
            final int loaded = mAppComments.size();
            // With 10 comments loaded the page is 10/5+1 = 3. With 7 loaded it is 7/5+2 = 1+2 = 3,
            // the page after the short one.
            if (loaded % 5 == 0) {
                page = loaded / 5 + 1;
            } else {
                page = loaded / 5 + 2;
            }
            // Runs off the UI thread; a network failure throws IOException and goes to the catch
            // below.
            final List<AppComment> comments = APKApiUtils.getAppComments(getContext(), mApp.getId(), page);

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result means no more comments. Only a non-empty page is
                    // appended, here on the list's own thread and with the list told at once, and
                    // only onto the comments it was asked after: a second quick tap fetched it too.
                    if (comments != null && comments.size() > 0 && mAppComments.size() == loaded) {
                        mAppComments.addAll(comments);
                        mAdapterComment.notifyDataSetChanged();
                    }
                    // The more button shows only after a full page of five, which is taken as a
                    // sign that more may follow.
                    if (comments != null && comments.size() == 5) {
                        mBtMoreComment.setVisibility(View.VISIBLE);
                    } else {
                        mBtMoreComment.setVisibility(View.INVISIBLE);
                    }
                    // An empty list shows the not-found text; a non-empty list whose last fetch
                    // brought nothing shows the nothing-to-load text instead.
                    if (mAppComments.size() == 0) {
                        mTvCommentNotFound.setVisibility(View.VISIBLE);
                        mTvCommentNotFound.setText(mStrCmtNotFound);
                    }
                    else if (mAppComments.size() > 0 && (comments == null || comments.size() == 0)) {
                        mTvCommentNotFound.setVisibility(View.VISIBLE);
                        mTvCommentNotFound.setText(mStrCmtNothingToLoad);
                    }
                }
            });

            // Posts one more adapter refresh to the main thread, on top of the one done when the
            // page was appended.
            notifyAdapterComment();
        } catch (IOException e) {
            // On IOException the stack trace is printed and the no-connection notice shows. The
            // button, the text and the adapter keep their previous state.
            e.printStackTrace();
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    APKToast.noConnection(mContext);
                }
            });
        }
    }

    /**
     * Each tap starts its own background fetch, so quick taps can overlap; the size check in the
     * UI step keeps only the first matching page.
     */
    @Click
    void btMoreCommentClicked() {
        loadComments();
    }

    /**
     * The subclass override posts this to the main looper, so it is safe to call from the
     * background fetch.
     */
    @UiThread
    public void notifyAdapterComment() {
        mAdapterComment.notifyDataSetChanged();
    }

    /**
     * Opens a dialog with name and comment fields. Both must be non-empty for the comment to be
     * sent. Otherwise a short empty-field notice shows.
     */
    @Click
    void btCommentClicked() {
        APKLog.d("btCommentClicked in view");
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(mStrComment);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.layout_comment_dialog, null);
        dialog.setView(view);
        dialog.setPositiveButton(mStrSend, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EditText etName = (EditText) view.findViewById(R.id.et_name);
                EditText etComment = (EditText) view.findViewById(R.id.et_comment);

                Editable commentName = etName.getText();
                Editable commentBody = etComment.getText();

                // Only zero-length text counts as empty, so a name of spaces alone is accepted.
                if ((commentName.toString().isEmpty()) || (commentBody.toString().isEmpty())) {
                    APKToast.showShort(mContext, mStrNotifyEmptyCmt);
                } else {
                    // The list is reloaded when done() runs, whatever value isSuccess holds.
                    APKClient.comment(mContext, mApp, commentName.toString(), commentBody.toString(), new APKClient.ResponseListener<Boolean>() {
                        @Override
                        public void done(Boolean isSuccess) {
                            // Reloads from page 1, so the sent comment shows at the top.
                            mAppComments.clear();
                            mAdapterComment.notifyDataSetChanged();
                            loadComments();
                        }
                    });
                    // This toast shows as soon as the request is started, before done() reports
                    // back.
                    APKToast.showLong(mContext, mStrCommentHasSent);
                }
            }
        });
        dialog.setNegativeButton(mStrClose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
