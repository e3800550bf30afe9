/*
 * Builds one app-list tab per category in the "categories" fragment argument, a JSON array that
 * Jackson reads into Category objects. Each tab is titled with the category name and loads that
 * category's apps URL; the base class then turns the list into pager tabs.
 */
package vn.welnora.store.ui.fragments.groups;

import com.welnora.bj.apkstoregp.R;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import vn.welnora.store.apis.APKClient;
import vn.welnora.store.models.Category;
import vn.welnora.store.ui.fragments.childs.AppsListFragment_;
import vn.welnora.store.ui.fragments.childs.BaseChildFragment;

/**
 * Apps with categoriesId
 */
@EFragment(R.layout.fragment_groups)
public class AppsCategoryFragment extends BaseGroupsFragment {

    @FragmentArg("categories")
    String categoriesJSON;


    @Override
    protected void addFragments() {
        try {
            // A null or malformed argument throws here and is only printed, so no tabs are added.
            // An empty array closes the host activity, and the loop then adds nothing.
            List<Category> cates = new ObjectMapper().readValue(categoriesJSON, new TypeReference<List<Category>>() {
            });
            if (cates.size() == 0) getActivity().finish();
            for (Category c : cates) {
                BaseChildFragment categoriesFragment = AppsListFragment_.builder()
                        .mTitle(c.getName())
                        .mUrlToLoad(APKClient.urlAppsCategory(getActivity(), c.getId()))
                        .build();
                mFragments.add(categoriesFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
