/*
 * Runs AppsDownloadingFragment's setup around the fragment lifecycle. onCreate registers with a
 * private notifier and reads the title argument, and onCreateView inflates fragment_apps_list.
 * onViewCreated then fires the notifier, so onViewChanged binds mListView and mProgress and calls
 * initViews. onDestroyView clears those references, and FragmentBuilder_ writes the only argument,
 * the title, under the key read back here.
 */
package vn.welnora.store.ui.fragments.childs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import vn.welnora.store.views.cpb.CircularProgressButton;

/**
 * AndroidAnnotations subclass of AppsDownloadingFragment: reads its arguments, inflates its
 * layout, binds the views and runs initViews. Create it through builder().
 */
public final class AppsDownloadingFragment_ extends AppsDownloadingFragment implements HasViews, OnViewChangedListener {

    /**
     * The single bundle key, written by the builder and read by injectFragmentArguments_.
     */
    public static final String TITLE_ARG = "title";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier while init_ registers this fragment,
        // then restores the earlier one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are copied before super.onCreate, so mTitle is set by the time the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups made before the view exists, or after it is destroyed, return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false: the returned view is attached to the container by the
            // fragment manager.
            contentView_ = inflater.inflate(R.layout.fragment_apps_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old hierarchy be collected while the fragment
        // stays alive; they are bound again on the next view creation.
        contentView_ = null;
        mListView = null;
        mProgress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves mTitle as it was.
            if (args_.containsKey(TITLE_ARG)) {
                mTitle = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and calls initViews each time a new view is
        // created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = (ListView) hasViews.findViewById(R.id.listview);
        mProgress = (CircularProgressButton) hasViews.findViewById(R.id.circularProgress);
        initViews();
    }

    public static AppsDownloadingFragment_.FragmentBuilder_ builder() {
        return new AppsDownloadingFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<AppsDownloadingFragment_.FragmentBuilder_, AppsDownloadingFragment> {

        @Override
        public AppsDownloadingFragment build() {
            // The collected bundle becomes the fragment's arguments, which Android restores on
            // recreation, so injectFragmentArguments_ reads the title again.
            AppsDownloadingFragment_ fragment_ = new AppsDownloadingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AppsDownloadingFragment_.FragmentBuilder_ mTitle(String mTitle) {
            // Stored under TITLE_ARG to match injectFragmentArguments_.
            args.putString(TITLE_ARG, mTitle);
            return this;
        }
    }
}
