/*
 * Generic app list screen: takes a title and a URL from the Intent, logs a view under that title,
 * shows the title in the action bar and puts an AppsListFragment that loads the URL into the
 * content frame.
 */
package vn.welnora.store.ui.activity;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.ui.fragments.childs.AppsListFragment_;
import vn.welnora.store.ui.fragments.childs.BaseChildFragment;

@EActivity(R.layout.activity_apps_similar)
public class AppsCommonActivity extends BaseActivity {

    @Extra("title")
    String mTitle;

    /**
     * Passed straight to the fragment as the address to load; this activity does no checking or
     * building of it.
     */
    @Extra("url")
    String mUrl;

    @AfterViews
    void transactFragment() {
        GATracker.getInstance(this).trackView(mTitle);
        configActionBar();
        setTitle(mTitle);
        // If creating or committing the fragment throws, the stack trace is printed and the
        // activity finishes.
        try {
            BaseChildFragment similarFragment = AppsListFragment_.builder()
                    .mUrlToLoad(mUrl)
                    .build();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, similarFragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
