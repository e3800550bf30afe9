package vn.welnora.store.ui.managers;

import android.content.Context;
import android.content.Intent;

import vn.welnora.store.ui.activity.AppCollectionDetailsActivity_;

/**
 * Process-wide singleton. The first context passed is kept, and later contexts are ignored.
 */
public class Navigator {
    private static Navigator navigator;
    private Context context;

    private Navigator(Context context) {
        this.context = context;
    }

    public static Navigator instance(Context context) {
        if (navigator == null) {
            navigator = new Navigator(context);
        }
        return navigator;
    }

    public void toCollectionDetail(String collectionID, String title) {
        Intent intent = new Intent(context, AppCollectionDetailsActivity_.class);
        // The collection details activity reads the "collection_id" and "title" extras.
        intent.putExtra("collection_id", collectionID);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
