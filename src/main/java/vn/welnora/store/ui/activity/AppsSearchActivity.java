/*
 * Search result screen: takes the search text from the Intent, logs it to both trackers, titles
 * the action bar with it and shows an AppsListFragment that loads the search URL, tagged with the
 * source "search".
 */
package vn.welnora.store.ui.activity;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.res.StringRes;

import vn.welnora.store.apis.APKClient;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.ui.fragments.childs.AppsListFragment_;
import vn.welnora.store.ui.fragments.childs.BaseChildFragment;

@EActivity(R.layout.activity_apps_similar)
public class AppsSearchActivity extends BaseActivity {

    @Extra("search_string")
    String searchString;

    @StringRes(R.string.action_search)
    String mStrSearch;

    @AfterViews
    void transactFragment() {
        GATracker.getInstance(this).trackView("Tìm kiếm");

        configActionBar();
        // The query is wrapped in single quotes after the resource text; for a query of chess the
        // title ends with " 'chess'".
        setTitle(mStrSearch + " '" + searchString + "'");
        // The query is reported before the fragment is built, so it is tracked even if the list
        // setup then fails.
        APKTracker.getInstance(this).appSearch(searchString);
        try {
            BaseChildFragment searchFragment = AppsListFragment_.builder()
                    .mSource("search")
                    .mUrlToLoad(APKClient.urlAppsSearch(this, searchString))
                    .build();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, searchFragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
