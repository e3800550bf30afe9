package vn.welnora.store.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.json.JSONObject;

import vn.welnora.store.ui.fragments.childs.SessionLoginFragment;

public class FacebookLoginActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // The login UI lives entirely in SessionLoginFragment. It is added under the tag "login"
        // into the window content root, since no layout is set. A recreated screen gets its
        // fragment back from the saved state.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, SessionLoginFragment.class.getName());

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(android.R.id.content, fragment, "login");
            ft.commit();
        }
    }

    public void onFacebookSessionLogin(JSONObject userData) {

    }
}
