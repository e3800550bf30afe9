/*
 * Binds MainActivity's two views from its layout by id, failing when either is missing, and reset
 * drops both references again.
 */
package com.android.bj.getapk;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.welnora.bj.apkstoregp.R;
import com.quinny898.library.persistentsearch.SearchBox;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.searchbox, "field 'searchBox'");
    target.searchBox = finder.castView(view, R.id.searchbox, "field 'searchBox'");
  }

  /**
   * Nulls both fields so the activity holds no views once reset.
   */
  @Override public void reset(T target) {
    target.mListView = null;
    target.searchBox = null;
  }
}
