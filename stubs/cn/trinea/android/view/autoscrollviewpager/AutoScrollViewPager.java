/*
 * Stand-in for cn.trinea's android-auto-scroll-view-pager AutoScrollViewPager, which no registry
 * serves here: a support ViewPager that, once startAutoScroll is called, moves on one page every
 * interval and wraps from the last page to the first. Only the members the store calls.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Scrolling goes on while the user touches the pager. The library's pager pauses on touch by
     * default.
     */
    public void startAutoScroll() {
        handler.removeCallbacks(scrollNext);
        handler.postDelayed(scrollNext, interval);
    }
}
