package vn.welnora.store.ui.fragments.childs;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the Facebook session login fragment: the Facebook sign-in service is not rebuilt, so
 * it shows nothing and signs in no one, as FBHandler never asks for a login.
 */
public class SessionLoginFragment extends Fragment {
}
