/*
 * Keeps its own history of fragments shown in content_frame, apart from the FragmentManager's back
 * stack. switchFragment() replaces the shown fragment, pushes the previous one and drops an
 * earlier copy of the new one; backFragment() pops the last entry and shows it. Fragments are
 * matched by simple class name, not by instance.
 */
package vn.welnora.store.ui.managers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welnora.bj.apkstoregp.R;

import java.util.LinkedList;
import java.util.List;

import vn.welnora.store.ui.fragments.groups.AppsServerFragment_;

public class FragmentBackStack {
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    private Fragment currentFragment;

    /**
     * The first switchFragment() after a null current only records the fragment and makes no
     * transaction.
     */
    public FragmentBackStack(FragmentManager manager, Fragment current) {
        this.fragmentManager = manager;
        fragmentList = new LinkedList<Fragment>();
        currentFragment = current;
    }

    public void switchFragment(Fragment fragment) {
        if (currentFragment != null) {
            fragmentManager
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName())
                    .commit();

            // remove fragment from stack if it was added before --> prevent loop
            for (int i = 1; i < fragmentList.size(); i++) {
                Fragment _fragment = fragmentList.get(i);
                if (_fragment.getClass().getSimpleName()
                        .equals(fragment.getClass().getSimpleName())) {
                    fragmentList.remove(i);
                    break;
                }
            }

            // avoid the same fragment push again
            if (!currentFragment.getClass().getSimpleName()
                    .equals(fragment.getClass().getSimpleName())) {
                // Switching to a fragment of the same class as the current one pushes nothing.
                fragmentList.add(currentFragment);
            }
            currentFragment = fragment;

            // clear stack when switching to the server fragment
            if (currentFragment.getClass().getSimpleName()
                    .equals(AppsServerFragment_.class.getSimpleName())) {
                // After this the history is empty, so backFragment() returns null until another
                // switch.
                fragmentList.clear();
            }
        } else {
            currentFragment = fragment;
        }
    }

    public Fragment backFragment() {
        Fragment fragment;
        // Null tells the caller there is nothing to go back to.
        if (fragmentList.size() == 0) {
            fragment = null;
        } else {
            fragment = fragmentList.get(fragmentList.size() - 1);
            fragmentList.remove(fragmentList.size() - 1);
            currentFragment = fragment;
            // This replace is not added to the FragmentManager's back stack.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }
        return fragment;
    }
}
