/*
 * The contract for a view that tracks a ViewPager's pages; being an OnPageChangeListener, it
 * receives the pager's page events.
 */
package vn.welnora.store.views.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();
}
