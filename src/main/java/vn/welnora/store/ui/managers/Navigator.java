package vn.welnora.store.ui.managers;

import android.content.Context;
import android.content.Intent;

import vn.welnora.store.ui.activity.AppCollectionDetailsActivity_;

/**
 * Process-wide singleton. It keeps the application context of the first caller, not the caller
 * itself: a screen kept here would outlive its finish.
 */
public class Navigator {
    private static Navigator navigator;
    private Context context;

    private Navigator(Context context) {
        this.context = context;
    }

    public static Navigator instance(Context context) {
        if (navigator == null) {
            navigator = new Navigator(context.getApplicationContext());
        }
        return navigator;
    }

    public void toCollectionDetail(String collectionID, String title) {
        Intent intent = new Intent(context, AppCollectionDetailsActivity_.class);
        // Started from the application context, as from any context outside a screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The collection details activity reads the "collection_id" and "title" extras.
        intent.putExtra("collection_id", collectionID);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
