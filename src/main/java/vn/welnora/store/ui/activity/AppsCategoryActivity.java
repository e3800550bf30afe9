/*
 * Category browser: injects the selected category index and a JSON description of the categories
 * from the Intent, sets the action bar title from a string resource and shows an
 * AppsCategoryFragment built from those two values in the content frame.
 */
package vn.welnora.store.ui.activity;

import com.welnora.bj.apkstoregp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.res.StringRes;

import vn.welnora.store.ui.fragments.groups.AppsCategoryFragment;
import vn.welnora.store.ui.fragments.groups.AppsCategoryFragment_;

@EActivity(R.layout.activity_apps_similar)
public class AppsCategoryActivity extends BaseActivity {

    /**
     * Index of the category to show first; it is passed to the fragment as currentItem.
     */
    @Extra("selection")
    int choice;

    /**
     * Category list as a JSON string; it is handed to the fragment without any parsing here.
     */
    @Extra("categories")
    String categoriesJSON;

    @StringRes(R.string.category_2)
    String mResCategory;

    /**
     * Runs after view injection, so R.id.content_frame exists when the transaction is committed.
     */
    @AfterViews
    void transactFragment() {
        configActionBar();
        setTitle(mResCategory);

        // Any exception while building the fragment or committing the transaction closes the
        // screen instead of leaving it with an empty content frame.
        try {
            AppsCategoryFragment appsCategory = AppsCategoryFragment_.builder()
                    .categoriesJSON(categoriesJSON)
                    .currentItem(choice)
                    .build();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, appsCategory)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
