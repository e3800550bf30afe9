/*
 * Shows one screenshot on a page. newInstance puts the image URL into the arguments. onCreateView
 * inflates item_screenshot, shows a progress view, and asks Universal Image Loader to load that
 * URL into iv_ss. A listener hides the progress view when loading ends.
 */
package vn.welnora.store.ui.fragments.childs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welnora.bj.apkstoregp.R;

import vn.welnora.store.utils.Const;
import vn.welnora.store.utils.ProgressButtonUtils;

/**
 * One screenshot, full size, with a spinner until it has loaded.
 */
public class AppSSFragment extends Fragment {

    public static AppSSFragment newInstance(String url) {
        AppSSFragment fragment = new AppSSFragment();
        Bundle args = new Bundle();
        // Keeping the URL in the arguments rather than in a field lets it survive when Android
        // recreates the fragment through its no-argument constructor.
        args.putString(Const.URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_screenshot, container, false);
        // Kept final so the anonymous listener below can hide this same view when the load
        // finishes.
        final View progress = ProgressButtonUtils.showProgressButton(view);
        ImageLoader.getInstance().displayImage(getArguments().getString(Const.URL), (ImageView) view.findViewById(R.id.iv_ss),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The progress view is hidden on success and on failure alike, so it never
                        // stays over an image that could not be loaded.
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progress.setVisibility(View.GONE);
                    }
                });
        return view;
    }
}
