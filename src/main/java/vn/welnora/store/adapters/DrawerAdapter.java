/*
 * Fills the navigation drawer from a string-array resource, one text row per entry, with each
 * row's id equal to its position.
 */
package vn.welnora.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnora.bj.apkstoregp.R;

/**
 * The drawer's rows in the order the main screen switches on: 0 store apps, 1 my apps.
 */
public class DrawerAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mItems;

    public DrawerAdapter(Context context) {
        mContext = context;
        // Read once here, so the order of this array decides which position maps to which screen.
        mItems = context.getResources().getStringArray(R.array.drawer_items);
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public String getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its text changes; the root of item_drawer must
        // be a TextView for this cast to hold.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_drawer, parent, false));
        row.setText(getItem(position));
        return row;
    }
}
