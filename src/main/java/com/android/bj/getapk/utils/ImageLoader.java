/*
 * Routes image loading through the Universal Image Loader singleton and supplies preset
 * DisplayImageOptions for it. Callers pass a library configuration to init once, then call
 * displayImage with a URI and a view. A null options argument falls back to
 * getDefaultDisplayOptions, and exceptions from the library are printed rather than thrown. Most
 * presets are built on first request and kept in static fields. Below Honeycomb they use a lighter
 * setup: integer subsampling, disk cache only, EXIF ignored and no load delay.
 */
package com.android.bj.getapk.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class ImageLoader {

    /**
     * Milliseconds the library waits before starting a load, used in the Honeycomb-and-later
     * presets and in getDisplayOptionsWithPlaceHolder; 500 ms is half a second.
     */
    private static final int DELAY_BEFORE_LOADING = 500;
    /**
     * Fade duration in milliseconds handed to FadeInBitmapDisplayer, so a freshly loaded bitmap
     * takes 1.5 s to become fully opaque.
     */
    private static final int FADEIN_TIME = 1500;

    /**
     * Each preset field stays null until its getter first runs, and the same object is returned on
     * every later call; the getters do no locking.
     */
    private static DisplayImageOptions defImageOption = null;
    private static DisplayImageOptions defImageOption2 = null;
    private static DisplayImageOptions placeHolderImageOption = null;
    private static DisplayImageOptions appIconImageOption = null;
    private static DisplayImageOptions transparentImageOption = null;
    private static DisplayImageOptions appCoverImageOption = null;
    private static DisplayImageOptions avatarImageOption = null;

    /**
     * Fade-in displayer that animates only images decoded from disk or network.
     */
    private static BitmapDisplayer displayer = new FadeInBitmapDisplayer(FADEIN_TIME) {
        @Override
        public void display(Bitmap bitmap, ImageAware imageAware,
                            LoadedFrom loadedFrom) {
            // A bitmap from the memory cache is set straight into the view, so an image already
            // loaded once appears at once instead of fading in again for FADEIN_TIME.
            if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
                super.display(bitmap, imageAware, loadedFrom);
            } else {
                imageAware.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Read once when the class loads; every preset getter with an SDK branch compares it against
     * Honeycomb to pick that branch.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Shorthand for the three-argument form with null options, which means the default preset.
     */
    public static void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    /**
     * Hands the configuration to the library singleton; the display and cache calls below go to
     * that same singleton, which the library expects to be initialised before use.
     */
    public static void init(ImageLoaderConfiguration configuration) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(configuration);
    }

    /**
     * Any exception from the library, including the one it raises when it has no configuration
     * yet, is printed and the method simply returns.
     */
    public static void displayImage(String uri, ImageView imageView,
                                    DisplayImageOptions options) {
        try {
            if (options != null) {
                com.nostra13.universalimageloader.core.ImageLoader
                        .getInstance().displayImage(
                        uri, imageView, options);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader
                        .getInstance().displayImage(
                        uri, imageView, getDefaultDisplayOptions());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same null-options fallback as the three-argument form; the listener is forwarded unchanged,
     * and exceptions are printed rather than thrown.
     */
    public static void displayImage(String uri, ImageView imageView,
                                    DisplayImageOptions options, SimpleImageLoadingListener listener) {
        try {
            if (options != null) {
                com.nostra13.universalimageloader.core.ImageLoader
                        .getInstance().displayImage(
                        uri, imageView, options, listener);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader
                        .getInstance().displayImage(
                        uri, imageView, getDefaultDisplayOptions(), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows blank_placeholder while loading, on failure and for an empty URI. Below Honeycomb it
     * subsamples by an integer factor, keeps bitmaps out of the memory cache and ignores EXIF.
     * From Honeycomb on it scales to the exact view size, caches in memory and on disk, honours
     * EXIF and waits DELAY_BEFORE_LOADING. Both branches use RGB_565 at 2 bytes per pixel with no
     * alpha, so a 100x100 image takes 20,000 bytes.
     */
    public static DisplayImageOptions getDefaultDisplayOptions() {
        if (defImageOption == null) {
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                defImageOption = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.blank_placeholder)
                        .showImageOnFail(R.drawable.blank_placeholder)
                        .showImageForEmptyUri(R.drawable.blank_placeholder)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .cacheOnDisk(true)
                        .cacheInMemory(false)
                        .considerExifParams(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            } else {
                defImageOption = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.blank_placeholder)
                        .showImageOnFail(R.drawable.blank_placeholder)
                        .showImageForEmptyUri(R.drawable.blank_placeholder)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(
                                Bitmap.Config
                                        .RGB_565)
                        .delayBeforeLoading(
                                DELAY_BEFORE_LOADING)
                        .build();
            }
        }
        return defImageOption;
    }

    /**
     * Same settings as getDefaultDisplayOptions but without placeholder drawables, built once in
     * its own field.
     */
    public static DisplayImageOptions getDefaultDisplayOptions2() {
        // Built once into defImageOption2, separate from defImageOption, so changing one preset
        // does not alter the other.
        if (defImageOption2 == null) {
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                defImageOption2 = new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .cacheOnDisk(true)
                        .cacheInMemory(false)
                        .considerExifParams(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            } else {
                defImageOption2 = new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(
                                Bitmap.Config
                                        .RGB_565)
                        .delayBeforeLoading(
                                DELAY_BEFORE_LOADING)
                        .build();
            }
        }
        return defImageOption2;
    }

    /**
     * Uses one drawable for all three states: passing R.drawable.x is the same as passing (x, x,
     * x).
     */
    public static DisplayImageOptions getDisplayOptionsWithPlaceHolder(
            int placeholder) {
        return getDisplayOptionsWithPlaceHolder(placeholder, placeholder,
                placeholder);
    }

    /**
     * Builds a fresh options object on every call, with no SDK branch and no bitmapConfig, so
     * decoding uses the library's default bitmap config rather than RGB_565.
     */
    public static DisplayImageOptions getDisplayOptionsWithPlaceHolder(
            int loadingDrawable, int notfoundDrawable, int emptyDrawable) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingDrawable)
                .showImageOnFail(notfoundDrawable)
                .showImageForEmptyUri(emptyDrawable)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(DELAY_BEFORE_LOADING)
                .build();
    }

    /**
     * Matches getDefaultDisplayOptions in both branches, except that from Honeycomb on it also
     * sets resetViewBeforeLoading so the view is reset before each load starts. The result is
     * cached in placeHolderImageOption.
     */
    public static DisplayImageOptions getDefaultDisplayOptionsWithPlaceHolder() {
        if (placeHolderImageOption == null) {
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                placeHolderImageOption = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.blank_placeholder)
                        .showImageOnFail(R.drawable.blank_placeholder)
                        .showImageForEmptyUri(R.drawable.blank_placeholder)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .cacheOnDisk(true)
                        .cacheInMemory(false)
                        .considerExifParams(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            } else {
                placeHolderImageOption = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.blank_placeholder)
                        .showImageOnFail(R.drawable.blank_placeholder)
                        .showImageForEmptyUri(R.drawable.blank_placeholder)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(
                                Bitmap.Config
                                        .RGB_565)
                        .resetViewBeforeLoading(true)
                        .delayBeforeLoading(
                                DELAY_BEFORE_LOADING)
                        .build();
            }
        }
        return placeHolderImageOption;
    }

    /**
     * One preset for every SDK level. It shows placeholder_app_icon for loading, failure and an
     * empty URI, and uses ImageScaleType.NONE so the image is decoded without downscaling.
     * ARGB_8888 keeps alpha at 4 bytes per pixel, twice RGB_565, and no load delay is set.
     */
    public static DisplayImageOptions getDefaultDisplayOptionsForAppIcon() {
        if (appIconImageOption == null) {
            appIconImageOption = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.placeholder_app_icon)
                    .showImageOnFail(R.drawable.placeholder_app_icon)
                    .showImageForEmptyUri(R.drawable.placeholder_app_icon)
                    .imageScaleType(ImageScaleType.NONE)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(
                            Bitmap.Config
                                    .ARGB_8888)
                    .build();
        }
        return appIconImageOption;
    }

    /**
     * Same settings as getDefaultDisplayOptions2, with no placeholders in either branch, but held
     * in its own field, transparentImageOption.
     */
    public static DisplayImageOptions getDefaultDisplayOptionsTransparent() {
        if (transparentImageOption == null) {
            if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                transparentImageOption = new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .cacheOnDisk(true)
                        .cacheInMemory(false)
                        .considerExifParams(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            } else {
                transparentImageOption = new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(
                                Bitmap.Config
                                        .RGB_565)
                        .delayBeforeLoading(
                                DELAY_BEFORE_LOADING)
                        .build();
            }
        }
        return transparentImageOption;
    }

    /**
     * Empties only the library's disk cache, leaving memory-cached bitmaps in place; any exception
     * is printed.
     */
    public static void clearDiskCache() {
        try {
            com.nostra13.universalimageloader.core.ImageLoader
                    .getInstance().clearDiskCache();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
