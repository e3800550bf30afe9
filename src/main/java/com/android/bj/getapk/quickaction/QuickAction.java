/*
 * Builds a vertical white popup whose rows are made one at a time by addActionItem. Each row's
 * click handler captures the position and id it had when added, reports them to whatever listener
 * is set at click time, then closes the popup. The window is created focusable and
 * outside-touchable, so a tap outside it dismisses it too.
 */
package com.android.bj.getapk.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup anchored to a view that lists action items (icon and title). A click reports the item's
 * 0-based position in the order the items were added and its action id, then dismisses the popup.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    protected Context mContext;
    /**
     * Kept in step with the rows of track: an item's index here is the pos its row reports.
     */
    private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
    private final LinearLayout track;
    private final PopupWindow window;
    private OnActionItemClickListener listener;

    public QuickAction(Context context) {
        mContext = context;
        track = new LinearLayout(context);
        track.setOrientation(LinearLayout.VERTICAL);
        track.setBackgroundColor(Color.WHITE);
        // The final true makes the window focusable, so it takes touch and key focus while open.
        window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem item) {
        // Read before the add, so the first item gets 0, the second 1, and so on.
        final int pos = actionItems.size();
        final int actionId = item.getActionId();
        actionItems.add(item);

        // 12dp in pixels, e.g. 24 on a density-2 screen, which gives 48 on the right side.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        TextView row = new TextView(mContext);
        row.setText(item.getTitle());
        row.setTextColor(Color.parseColor("#212121"));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding * 2, padding);
        row.setCompoundDrawablePadding(padding);
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows were added is
                // still used; with none set, a click only dismisses.
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, actionId);
                }
                window.dismiss();
            }
        });
        track.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
