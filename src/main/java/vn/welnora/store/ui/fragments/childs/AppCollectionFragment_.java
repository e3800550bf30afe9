/*
 * Runs AppCollectionFragment's setup in lifecycle order. onCreate registers this fragment with its
 * own view notifier and copies the title and URL arguments into fields, and onCreateView inflates
 * fragment_apps_list unless the parent supplies a view. onViewCreated then fires the notifier,
 * whose onViewChanged binds mListView and mProgress and calls initViews. onDestroyView drops the
 * view references, and FragmentBuilder_ writes the same bundle keys that injectFragmentArguments_
 * reads.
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
 * AndroidAnnotations subclass of AppCollectionFragment: reads its arguments, inflates its layout,
 * binds the views and runs initViews. Create it through builder().
 */
public final class AppCollectionFragment_ extends AppCollectionFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder and injectFragmentArguments_; renaming one side alone
     * leaves the matching field unset.
     */
    public static final String TITLE_ARG = "title";
    public static final String URL_TO_LOAD_ARG = "url_to_load";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current static notifier is swapped for this fragment's own, so the registration in
        // init_ lands in onViewChangedNotifier_. The previous notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so mTitle and mUrlToLoad are already filled when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view to search, so every lookup
        // gives null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_apps_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be collected while the fragment object lives
        // on; onViewChanged binds fresh views the next time a view is created.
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
            // Only keys present in the bundle overwrite a field; a missing key leaves the field's
            // current value.
            if (args_.containsKey(TITLE_ARG)) {
                mTitle = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(URL_TO_LOAD_ARG)) {
                mUrlToLoad = args_.getString(URL_TO_LOAD_ARG);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below, so initViews runs after each new view is created and its
        // fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = (ListView) hasViews.findViewById(R.id.listview);
        mProgress = (CircularProgressButton) hasViews.findViewById(R.id.circularProgress);
        initViews();
    }

    public static AppCollectionFragment_.FragmentBuilder_ builder() {
        return new AppCollectionFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<AppCollectionFragment_.FragmentBuilder_, AppCollectionFragment> {

        @Override
        public AppCollectionFragment build() {
            // The builder's bundle becomes the fragment's arguments, which Android restores when
            // it recreates the fragment, so the fields are filled again by
            // injectFragmentArguments_.
            AppCollectionFragment_ fragment_ = new AppCollectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AppCollectionFragment_.FragmentBuilder_ mTitle(String mTitle) {
            // Stored under TITLE_ARG, the key injectFragmentArguments_ looks for.
            args.putString(TITLE_ARG, mTitle);
            return this;
        }

        public AppCollectionFragment_.FragmentBuilder_ mUrlToLoad(String mUrlToLoad) {
            args.putString(URL_TO_LOAD_ARG, mUrlToLoad);
            return this;
        }
    }
}
