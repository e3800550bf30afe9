/*
 * AndroidAnnotations wiring for the tabs of server apps. onCreate loads seven tab labels from
 * resources, injects currentItem and registers this fragment on its own notifier, then runs the
 * base onCreate. onCreateView inflates fragment_groups. onViewCreated binds the pager and tab
 * strip and calls initViews. The builder creates this subclass, so a fragment built that way is an
 * instance of AppsServerFragment_.
 */
package vn.welnora.store.ui.fragments.groups;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.views.PagerSlidingTabStrip;

/**
 * AndroidAnnotations subclass of AppsServerFragment: reads its strings and arguments, inflates the
 * tab layout, binds the pager and tab strip and runs initViews. Create it through builder(); the
 * back stack knows it by this class.
 */
public final class AppsServerFragment_ extends AppsServerFragment implements HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder's currentItem setter and injectFragmentArguments_.
     */
    public static final String CURRENT_ITEM_ARG = "current_item";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes the registration in init_ to this fragment's notifier; the previous
        // notifier comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no layout held, lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base's view wins; otherwise the tab layout is inflated without attaching it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_groups, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the views leaves the labels and currentItem intact across view recreation.
        mViewPager = null;
        mTabStrip = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All seven labels are read from the activity's resources in onCreate, before
        // super.onCreate and before initViews can need them. The fragment must already be attached
        // here, since getActivity is used.
        Resources resources_ = getActivity().getResources();
        mResCategory = resources_.getString(R.string.category_2);
        mStrHome = resources_.getString(R.string.home);
        mResAppsNew = resources_.getString(R.string.apps_new);
        mResDownloadMuch = resources_.getString(R.string.download_much);
        mResAppsLike = resources_.getString(R.string.apps_like);
        mResShare = resources_.getString(R.string.apps_share);
        mResChoice = resources_.getString(R.string.apps_choice);
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // When absent, currentItem keeps its field default.
            if (args_.containsKey(CURRENT_ITEM_ARG)) {
                currentItem = args_.getInt(CURRENT_ITEM_ARG);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged, the listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding comes first because initViews works with the pager and tab strip.
        mViewPager = (ViewPager) hasViews.findViewById(R.id.viewpager);
        mTabStrip = (PagerSlidingTabStrip) hasViews.findViewById(R.id.tabs);
        initViews();
    }

    /**
     * Each call starts a fresh, empty argument bundle.
     */
    public static AppsServerFragment_.FragmentBuilder_ builder() {
        return new AppsServerFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<AppsServerFragment_.FragmentBuilder_, AppsServerFragment> {

        @Override
        public AppsServerFragment build() {
            // The arguments are set before the instance leaves the builder.
            AppsServerFragment_ fragment_ = new AppsServerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored as an int, matching the getInt that injection uses.
         */
        public AppsServerFragment_.FragmentBuilder_ currentItem(int currentItem) {
            args.putInt(CURRENT_ITEM_ARG, currentItem);
            return this;
        }
    }
}
