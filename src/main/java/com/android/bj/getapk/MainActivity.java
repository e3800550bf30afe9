/*
 * Lists the device's installed apps so they can be sorted six ways, searched, shared and backed
 * up. initView fills the adapter from the static installedApps cache, or loads the list on a
 * background thread when that cache is null or empty. The adapter keeps a full list (originalApps)
 * and a shown list (mApps). The search box drives its filter, which rebuilds the shown list from
 * the full one, while sort() reorders both lists in place. The chosen sort option lives in
 * currentFilterOption and is saved under the "apk_filter" preference, so it outlasts the activity.
 */
package com.android.bj.getapk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.android.bj.getapk.model.PInfo;
import com.android.bj.getapk.quickaction.ActionItem;
import com.android.bj.getapk.quickaction.QuickAction;
import com.android.bj.getapk.utils.AppUtils;
import com.android.bj.getapk.utils.ViewHolder;
import com.welnora.bj.apkstoregp.R;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.welnora.store.app.APKApplication;

public class MainActivity extends BaseAddonActivity {

    @InjectView(R.id.listview)
    ListView mListView;
    @InjectView(R.id.searchbox)
    SearchBox searchBox;

    private ShareAppAdapter mAdapter;
    /**
     * Kept in a field so onDestroy can dismiss the loading dialog if the activity ends while
     * loading is still running.
     */
    private ProgressDialog waitingDialog;

    /**
     * Sort option 0 to 5 as read by sortAppList; static so the loader thread and the adapter's
     * filter use the same value, and restored from preferences in initView.
     */
    public static int currentFilterOption = 0;
    /**
     * Static cache of the loaded apps, so a new instance of the activity reuses it rather than
     * scanning again; onDestroy sets it to null, which makes the next initView load afresh.
     */
    public static List<PInfo> installedApps = new ArrayList<PInfo>();

    @Override
    protected int onLayout() {
        return R.layout.activity_apkbackup_main;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        int id = item.getItemId();

        switch (id) {
            // Search returns false at once without passing the item to the superclass, while the
            // sort items and any other item fall through to super.onOptionsItemSelected, whose
            // result is returned.
            case R.id.menu_search:
                openSearch();
                return returnValue;
            // Each filter item maps to its sort option number, the same numbers that
            // getFilterTitleColor and sortAppList use.
            case R.id.menu_filter0:
                sort(0);
                break;
            case R.id.menu_filter1:
                sort(1);
                break;
            case R.id.menu_filter2:
                sort(2);
                break;
            case R.id.menu_filter3:
                sort(3);
                break;
            case R.id.menu_filter4:
                sort(4);
                break;
            case R.id.menu_filter5:
                sort(5);
                break;
            default:
                break;
        }

        returnValue = super.onOptionsItemSelected(item);
        return returnValue;
    }

    /**
     * The order is saved first. The menu is then invalidated so onPrepareOptionsMenu recolours the
     * titles. Finally the shown list and the full list that search restores are re-sorted in place.
     */
    private void sort(int pos) {
        currentFilterOption = pos;
        preferenceHelper.putInt("apk_filter", currentFilterOption);
        invalidateOptionsMenu();
        //Sort list
        sortAppList(mAdapter.getAppList(), pos);
        // Both lists must be sorted because clearing a search copies originalApps back into the
        // shown list, so sorting mApps alone would be lost at the next search.
        sortAppList(mAdapter.originalApps, pos);
        //Refresh
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Titles are rebuilt on every menu preparation so only the current option carries the
        // highlight colour; invalidateOptionsMenu in sort() triggers this.
        MenuItem menuFilter0 = menu.findItem(R.id.menu_filter0);
        menuFilter0.setTitle(Html.fromHtml("<font color=\"" + getFilterTitleColor(0) + "\">By name A-Z</font>"));
        MenuItem menuFilter1 = menu.findItem(R.id.menu_filter1);
        menuFilter1.setTitle(Html.fromHtml("<font color=\"" + getFilterTitleColor(1) + "\">By name Z-A</font>"));
        MenuItem menuFilter2 = menu.findItem(R.id.menu_filter2);
        menuFilter2.setTitle(Html.fromHtml("<font color=\"" + getFilterTitleColor(2) + "\">Apk size descending</font>"));
        MenuItem menuFilter3 = menu.findItem(R.id.menu_filter3);
        menuFilter3.setTitle(Html.fromHtml("<font color=\"" + getFilterTitleColor(3) + "\">Apk size ascending</font>"));
        MenuItem menuFilter4 = menu.findItem(R.id.menu_filter4);
        menuFilter4.setTitle(Html.fromHtml("<font color=\"" + getFilterTitleColor(4) + "\">Newest first</font>"));
        MenuItem menuFilter5 = menu.findItem(R.id.menu_filter5);
        menuFilter5.setTitle(Html.fromHtml("<font color=\"" + getFilterTitleColor(5) + "\">Oldest first</font>"));

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Gives the highlight colour for the selected option and the plain one for every other, as a
     * string for the HTML font tag.
     */
    private String getFilterTitleColor(int option) {
        return currentFilterOption == option ? "#00a652" : "#2A2A2A";
    }

    /**
     * Reveals the search box from the search menu item and sets a new listener each time. Typing
     * and submitting both run the same filter, so results update on each keystroke, and closing
     * the box resets the list through closeSearch.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.menu_search, this);
        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged(Editable text) {
            }

            @Override
            public void onSearch(String searchTerm) {
                mAdapter.getFilter().filter(searchTerm);
            }

            @Override
            public void onTextChange(String searchTerm) {
                mAdapter.getFilter().filter(searchTerm);
            }

            @Override
            public void onSearchCleared() {

            }

        });

    }

    /**
     * Filtering with an empty string takes the filter's empty branch, which puts the whole of
     * originalApps back into the shown list.
     */
    protected void closeSearch() {

        searchBox.setSearchString("");
        searchBox.hideCircularly(this);
        mAdapter.getFilter().filter("");
    }

    @Override
    protected void onResume() {
        // refreshed (from the superclass) makes the launch intent go through onNewIntent on the
        // first resume only, not on later ones.
        if (!refreshed) {
            refreshed = true;
            onNewIntent(getIntent());
        }
        super.onResume();

        // Hides the soft keyboard if a view has focus, so it does not stay open when the activity
        // comes back.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sorts the given list in place by option: 0 (and any unknown value) name A-Z, 1 name Z-A, 2
     * and 3 by apk size plus data size descending and ascending, 4 and 5 by install time newest
     * and oldest first. A null or empty list is left untouched.
     */
    public static void sortAppList(List<PInfo> installedApps, int filter) {
        if (installedApps != null && installedApps.size() > 0) {
            switch (filter) {
                case 1:
                    Collections.sort(installedApps, new Comparator<PInfo>() {
                        @Override
                        public int compare(PInfo lhs, PInfo rhs) {
                            // Names are compared upper-cased, so "apple" and "Banana" compare as
                            // "APPLE" and "BANANA"; the operands are swapped here to give Z-A.
                            String lhsName = lhs.getAppName().toUpperCase();
                            String rhsName = rhs.getAppName().toUpperCase();
                            return rhsName.compareTo(lhsName);
                        }
                    });

                    break;
                case 2:
                    Collections.sort(installedApps, new Comparator<PInfo>() {
                        @Override
                        public int compare(PInfo lhs, PInfo rhs) {
                            // The key is the sum of both sizes: an app with 10 + 5 = 15 comes
                            // after one with 20 + 0 = 20 in this descending order.
                            Long lhsSize = lhs.getApkSize() + lhs.getDataSize();
                            Long rhsSize = rhs.getApkSize() + rhs.getDataSize();
                            return rhsSize.compareTo(lhsSize);
                        }
                    });

                    break;
                case 3:
                    Collections.sort(installedApps, new Comparator<PInfo>() {
                        @Override
                        public int compare(PInfo lhs, PInfo rhs) {
                            Long lhsSize = lhs.getApkSize() + lhs.getDataSize();
                            Long rhsSize = rhs.getApkSize() + rhs.getDataSize();
                            return lhsSize.compareTo(rhsSize);
                        }
                    });

                    break;
                case 4:
                    Collections.sort(installedApps, new Comparator<PInfo>() {
                        @Override
                        public int compare(PInfo lhs, PInfo rhs) {
                            // With rhs first, the largest time, the latest install, comes to the
                            // top.
                            Long lhsTime = lhs.getInstalledTime();
                            Long rhsTime = rhs.getInstalledTime();
                            return rhsTime.compareTo(lhsTime);
                        }
                    });

                    break;
                case 5:
                    Collections.sort(installedApps, new Comparator<PInfo>() {
                        @Override
                        public int compare(PInfo lhs, PInfo rhs) {
                            Long lhsTime = lhs.getInstalledTime();
                            Long rhsTime = rhs.getInstalledTime();
                            return lhsTime.compareTo(rhsTime);
                        }
                    });

                    break;
                default:
                    Collections.sort(installedApps, new Comparator<PInfo>() {
                        @Override
                        public int compare(PInfo lhs, PInfo rhs) {
                            String lhsName = lhs.getAppName().toUpperCase();
                            String rhsName = rhs.getAppName().toUpperCase();
                            return lhsName.compareTo(rhsName);
                        }
                    });
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The dialog may still be showing if the loader thread has not finished.
        if (waitingDialog != null)
            waitingDialog.dismiss();
        // Dropping the cache makes the next start of the activity reload the app list.
        installedApps = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A visible search box is closed first, which also restores the full list; only a second
        // press leaves the activity.
        if (searchBox.getVisibility() == View.VISIBLE) {
            closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initView() {
        //custom back event
        if (mToolbar != null) {
            // The toolbar's navigation button goes through onBackPressed, so it closes the search
            // box the same way the back key does.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        setTitle(getString(R.string.app_name));

        // Read before any sorting below, so the cached and the freshly loaded lists both follow
        // the saved order.
        currentFilterOption = preferenceHelper.getInt("apk_filter", 0);

        // The adapter starts empty; the cache or the loader fills it.
        mAdapter = new ShareAppAdapter(MainActivity.this, null);
        mListView.setAdapter(mAdapter);

        // Cached apps are sorted again because the saved option may differ from the one used when
        // they were loaded; clear then addAll fills both the shown and the full list.
        if(installedApps != null && !installedApps.isEmpty()){
            sortAppList(installedApps, currentFilterOption);
            mAdapter.clear();
            mAdapter.addAll(installedApps);
        }else{
            loadInstalledApps();
        }

        searchBox.setSearchHint(getString(R.string.search_addon));
    }

    private void loadInstalledApps(){
        // Shown as indeterminate and not cancelable, so it stays up until the UI-thread step below
        // dismisses it.
        waitingDialog = ProgressDialog.show(MainActivity.this, "", "Loading applications...", true);

        // The app scan and sort run off the UI thread; the dialog and the adapter are touched only
        // back on it through runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                installedApps = new ArrayList<>();
                installedApps.clear();
                installedApps = AppUtils.getInstalledApps(MainActivity.this, true);
                sortAppList(installedApps, currentFilterOption);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Any exception from dismiss is swallowed, so the list is still filled.
                        try {
                            waitingDialog.dismiss();
                        } catch (Exception e) {
                        }

                        if (mAdapter != null) {
                            mAdapter.clear();
                            mAdapter.addAll(installedApps);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Builds a plain-text ACTION_SEND intent with the subject as both title and subject. A stream
     * extra is added only when streamUri is longer than one character, so the "" that
     * getShareActivityInfo passes adds none.
     */
    public static Intent getShareIntent(String subject, String text, String streamUri) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, subject);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (streamUri.length() > 1) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(streamUri));
        }
        intent.setType("text/plain");

        return intent;
    }

    /**
     * Finds the first activity that accepts a plain-text share and whose package name contains
     * actName, such as "bluetooth". It matches on the package name only, and returns null when no
     * activity matches.
     */
    public static ActivityInfo getShareActivityInfo(Context context, String actName) {
        Intent intent = getShareIntent("", "", "");
        List<ResolveInfo> resultList = null;
        ActivityInfo act = null;

        resultList = context.getPackageManager().queryIntentActivities(intent, 0);

        if (!resultList.isEmpty()) {
            for (final ResolveInfo resolveInfo : resultList) {
                if (resolveInfo.activityInfo.packageName.contains(actName)) {
                    act = resolveInfo.activityInfo;
                    break;
                }
            }
        }

        return act;
    }

    /**
     * Adapter with two lists: originalApps holds every loaded app and is what the filter searches,
     * and mApps holds what the list shows. addAll and remove change both lists; clear and
     * publishResults change only mApps.
     */
    private class ShareAppAdapter extends BaseAdapter implements Filterable {
        private Context mContext;
        private List<PInfo> originalApps;
        private List<PInfo> mApps;
        private ItemFilter mFilter;

        private ShareAppAdapter(Context c, List<PInfo> apps) {
            mContext = c;
            originalApps = new ArrayList<>();
            mApps = new ArrayList<>();
            if (apps != null) {
                originalApps.addAll(apps);
                mApps.addAll(originalApps);
            }
            // Creates the filter up front, so later getFilter calls return this same instance.
            getFilter();
        }

        public int getCount() {
            return mApps.size();
        }

        @Override
        public PInfo getItem(int position) {
            // A position past the end yields null rather than an exception.
            return position < mApps.size() ? mApps.get(position) : null;
        }

        public long getItemId(int position) {
            // The id is the item's hash code, so ids are only as stable as PInfo.hashCode.
            return mApps.get(position).hashCode();
        }

        public void clear() {
            try {
                mApps.clear();
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        public void addAll(Collection<? extends PInfo> apps) {
            // The batch is skipped when the shown list already holds every item in it; an empty
            // collection counts as held, so it adds nothing and fires no change.
            if (apps != null && !mApps.containsAll(apps)) {
                mApps.addAll(apps);

                originalApps.addAll(apps);

                notifyDataSetChanged();
            }
        }

        public void remove(int position) {
            // The same index is removed from both lists, so this expects them to hold items in the
            // same order, as they do while no search is active.
            if (position >= 0 && position < mApps.size()) {
                mApps.remove(position);

                originalApps.remove(position);

                notifyDataSetChanged();
            }
        }


        // create the row view for the app at the given position
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when no old row is passed in; every view is then rebound
            // below, so no data from the previous item remains.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.layout_grid_app_share_item, parent, false);
            }
            // get current item to be displayed
            final PInfo model = mApps.get(position);

            // get the TextView for item name and item description
            ViewHolder.get(convertView, R.id.root);
            ImageView mIcon = ViewHolder.get(convertView, R.id.icon);
            TextView mAppName = ViewHolder.get(convertView, R.id.app_name);
            TextView mPackageName = ViewHolder.get(convertView, R.id.package_name);
            TextView mSubtitle = ViewHolder.get(convertView, R.id.subtitle);
            View btnOption = ViewHolder.get(convertView, R.id.btn_option);

            //sets data to the view
            mAppName.setText(model.getAppName());
            mPackageName.setText(model.getPackageName());
            //Size
            mSubtitle.setText(model.getTotalAppSizeInString(false));
            //Icon
            mIcon.setImageDrawable(model.getIconDrawable());

            // A new popup with three share targets is built for each bound row; its position order
            // 0, 1, 2 is what onItemClick switches on.
            final QuickAction option = new QuickAction(mContext);

            ActionItem bluetooth = new ActionItem(1, "Bluetooth", mContext.getResources().getDrawable(R.drawable.ic_bluetooth));
            ActionItem gmail = new ActionItem(2, "GMail", mContext.getResources().getDrawable(R.drawable.ic_email));
            ActionItem other = new ActionItem(3, "Others", mContext.getResources().getDrawable(R.drawable.ic_other));

            option.addActionItem(bluetooth);
            option.addActionItem(gmail);
            option.addActionItem(other);

            //setup the action item click listener
            option.setOnActionItemClickListener(
                    new QuickAction.OnActionItemClickListener() {

                        @Override
                        public void onItemClick(QuickAction source, int pos, int actionId) {
                            try {
                                ApkHelper apkHelper = new ApkHelper(mContext);
                                // Looks up the app's APK each time an item is chosen and shares it
                                // as a file URI, with a subject and text that name the app.
                                ApkHelper.AppInfo app = apkHelper.getAppInfo(model.getPackageName());

                                Intent shareIntent = MainActivity.getShareIntent(String.format("Share \"%s\" - via %s", app.getName(), mContext.getResources().getString(R.string.app_name)),
                                        String.format("Hey, \"%s\" is good, try this", app.getName()), Uri.fromFile(app.getApkFile()).toString());

                                switch (pos) {
                                    case 0: //Bluetooth
                                        // If no bluetooth share target is found, the intent is
                                        // sent without a set class and the system resolves it as
                                        // for any share.
                                        ActivityInfo act = MainActivity.getShareActivityInfo(mContext, "bluetooth");
                                        if (act != null) {
                                            shareIntent.setClassName(act.applicationInfo.packageName, act.name);
                                        }
                                        mContext.startActivity(shareIntent);
                                        APKApplication.toast("Turn on bluetooth and connect another to receive file", Toast.LENGTH_LONG);
                                        break;
                                    case 1: //Gmail
                                        new ShareGmailTask(mContext).execute(app);
                                        break;
                                    case 2: //Other
                                        mContext.startActivity(shareIntent);
                                        break;
                                }

                            } catch (Exception ex) {
                                // Any failure while looking up or sharing the app is only printed.
                                ex.printStackTrace();
                            }
                        }
                    });
            btnOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    option.show(v);
                }
            });

            // Tapping the row itself, rather than the option button, starts a backup of that app's
            // APK through BackupApkTask.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkHelper apkHelper = ApkHelper.getInstance(mContext);
                    ApkHelper.AppInfo app = apkHelper.getAppInfo(model.getPackageName());
                    new BackupApkTask(mContext).execute(app);
                }
            });

            return convertView;
        }

        /**
         * Returns the live shown list, not a copy, so sort() reorders what the list displays.
         */
        public List<PInfo> getAppList() {
            return mApps;
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ItemFilter();
            }
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching is case-insensitive: the query and both names are lower-cased before
                // comparing.
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                // We implement here the filter logic
                if (constraint == null || constraint.toString().length() <= 0) {
                    // An empty query hands back originalApps itself, so the whole list reappears
                    // in its current sorted order.
                    synchronized (this) {
                        // No filter implemented we return all the list
                        results.values = originalApps;
                        results.count = originalApps.size();
                    }
                } else {
                    // We perform filtering operation
                    List<PInfo> list = originalApps;

                    int count = list.size();
                    final ArrayList<PInfo> nlist = new ArrayList<PInfo>(count);

                    String filterableAppname;
                    String filterablePackagename;

                    // An app is kept when its name or its package contains the query, e.g. "map"
                    // keeps an app named "Maps" or a package "com.x.maps".
                    for (int i = 0; i < count; i++) {
                        filterableAppname = list.get(i).getAppName();
                        filterablePackagename = list.get(i).getPackageName();
                        if (filterableAppname.toLowerCase().contains(filterString) ||
                                filterablePackagename.toLowerCase().contains(filterString)) {
                            nlist.add(list.get(i));
                        }
                    }

                    // Matches are sorted by the current option before being shown.
                    sortAppList(nlist, currentFilterOption);

                    results.values = nlist;
                    results.count = nlist.size();

                }
                return results;
            }

            /**
             * The result replaces mApps, so a search with no matches shows an empty list. Only a
             * missing result leaves the list as it is and just invalidates the view.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                //noinspection unchecked
                if (results != null && results.values != null) {
                    //remove the old result list
                    mApps.clear();
                    // results.values is either originalApps or the new match list, both
                    // ArrayLists; mApps is cleared and refilled, so it stays a separate list from
                    // originalApps.
                    mApps.addAll((ArrayList<PInfo>) results.values);
                    // Now we have to inform the data changed
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }
    }
}
