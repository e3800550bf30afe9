/*
 * Call setViewPager before execute; afterwards every scroll the pager starts uses this scroller
 * and its fixed duration.
 */
package vn.welnora.store.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import vn.welnora.store.utils.APKLog;

/**
 * Scroller that moves a pager's pages in a fixed time, whatever the distance. execute() puts it in
 * place of the pager's own scroller.
 */
public class ApkFixedSpeedScroller extends Scroller {

    /**
     * Milliseconds, given to every scroll.
     */
    private static final int DURATION = 800;

    private ViewPager mViewPager;

    public ApkFixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    public ApkFixedSpeedScroller setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public void execute() {
        try {
            // If the field is missing, access is denied or no pager was set, the failure is only
            // logged and the pager keeps its own scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(mViewPager, this);
        } catch (Exception ex) {
            APKLog.e(ex);
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager asks for is dropped, so a one-page and a three-page jump both
        // take 800 ms.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
