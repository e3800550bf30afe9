/*
 * Similar apps screen: takes a category id and name from the Intent, shows the name as the title
 * and fills the content frame with an AppsListFragment that loads the URL APKClient builds for
 * that category.
 */
package vn.welnora.store.ui.activity;

import com.welnora.bj.apkstoregp.R;

import java.net.MalformedURLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import vn.welnora.store.apis.APKClient;
import vn.welnora.store.handlers.GATracker;
import vn.welnora.store.ui.fragments.childs.AppsListFragment_;
import vn.welnora.store.ui.fragments.childs.BaseChildFragment;

@EActivity(R.layout.activity_apps_similar)
public class AppsSimilarActivity extends BaseActivity {

    /**
     * Category id used to build the list URL; the name extra is used only as the title.
     */
    @Extra("cid")
    int mCid;

    @Extra("cname")
    String mCname;

    @AfterViews
    void transactFragment() {
        GATracker.getInstance(this).trackView("Ứng dụng tương tự");
        configActionBar();
        setTitle(mCname);
        try {
            BaseChildFragment similarFragment = AppsListFragment_.builder()
                    .mUrlToLoad(APKClient.urlAppsCategory(this, mCid))
                    .build();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, similarFragment)
                    .commit();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Closes the screen when no valid URL can be built for the category, so no empty list
            // is shown.
            finish();
        }
    }
}
