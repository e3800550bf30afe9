/*
 * Holds one app's listing data, filled by Gson from server JSON under the annotated keys, from a
 * Parcel, or from the full constructor. It also carries local state such as sizes, download
 * progress, selection, the cancel flag and a loaded icon. Equality, hash code and ordering use
 * only the package name, so two entries for the same package count as the same app in sets, maps
 * and sorted lists. Display helpers format sizes and the rating through AppUtils.
 */
package com.android.bj.getapk.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.android.bj.getapk.utils.AppUtils;
import com.google.gson.annotations.SerializedName;

public class PInfo implements Comparable<PInfo> {

    @SerializedName("app_name")
    private String appName = "";
    @SerializedName("package_id")
    private String packageName = "";
    /**
     * Unannotated fields such as this one map from JSON keys that match their own names, if such
     * keys are present.
     */
    private String versionName = "";
    private int versionCode = 0;
    private Drawable iconDrawable;
    private long apkSize = 0, dataSize = 0;
    private int progress = 0;
    private String absoluteFilePath = "";
    @SerializedName("vendor")
    private String vendor;
    @SerializedName("rating")
    private float rating;
    @SerializedName("rating_total")
    private String ratingInfo;
    @SerializedName("downloads")
    private String downloadInfo;
    @SerializedName("installed_time")
    private long installedTime;
    private String review, installer;
    private String icon;
    private String totalAppSize;
    private boolean checked = false;
    private boolean cancel = false;
    private Bitmap iconBitmap;

    public PInfo() {
    }

    /**
     * Reads eleven values in a fixed order, which whatever wrote the parcel must match exactly. If
     * a read throws, reading stops there and the later fields keep their defaults.
     */
    public PInfo(Parcel in) {
        try {
            appName = in.readString();
            packageName = in.readString();
            vendor = in.readString();
            rating = in.readFloat();
            ratingInfo = in.readString();
            downloadInfo = in.readString();
            icon = in.readString();
            review = in.readString();
            installer = in.readString();
            apkSize = in.readLong();
            dataSize = in.readLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PInfo(String appName, String packageName, String vendor, float rating, String ratingInfo, String downloadInfo, String icon, String review, String installer) {
        this.appName = appName;
        this.packageName = packageName;
        this.vendor = vendor;
        // Math.round makes the stored rating a whole number: 3.6 is kept as 4.0 and 3.4 as 3.0.
        this.rating = Math.round(rating);
        this.ratingInfo = ratingInfo;
        this.downloadInfo = downloadInfo;
        this.icon = icon;
        this.review = review;
        this.installer = installer;
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<PInfo> CREATOR = new Parcelable.Creator<PInfo>() {
        public PInfo createFromParcel(Parcel in) {
            return new PInfo(in);
        }

        public PInfo[] newArray(int size) {
            return new PInfo[size];
        }
    };

    /**
     * Two entries match on package name alone; all other fields may differ.
     */
    public boolean equals(Object object) {
        boolean isEqual = false;
        if (object != null && object instanceof PInfo) {
            isEqual = this.packageName.equals(((PInfo) object).packageName);
        }
        return isEqual;
    }


    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, which keeps the two consistent.
        return packageName.hashCode();
    }

    public String getInstaller() {
        return installer;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public long getInstalledTime() {
        return installedTime;
    }

    public void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public float getRating() {
        // Doubles the stored value before passing it to AppUtils.round with 1, so a stored 2.25
        // passes 4.5. Zero or negative ratings return 0 without the call.
        return rating > 0 ? AppUtils.round(rating * 2, 1) : 0;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(String downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        Log.e("icon", String.valueOf(icon));
        this.icon = icon;
    }

    public String getReview() {
        // Never returns null; a missing review reads as an empty string.
        return review != null ? review : "";
    }

    public void setReview(String review) {
        this.review = review;
    }

    public boolean isValidated() {
        // An entry counts as valid only with a non-empty icon, app name and package name.
        return !TextUtils.isEmpty(icon) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName);
    }

    public String getRatingInfo() {
        return ratingInfo;
    }

    public void setRatingInfo(String ratingInfo) {
        this.ratingInfo = ratingInfo;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getApkSizeInString() {
        return AppUtils.humanReadableByteCount(apkSize, false);
    }

    public String getTotalAppSizeInString(boolean isIncludeData) {
        // Picks the first case that applies. A non-empty totalAppSize is returned as given. With
        // isIncludeData, apk plus data is shown as one figure. With data above zero, the two sizes
        // are shown as "apk · data DATA". Otherwise the apk size is shown alone.
        return !TextUtils.isEmpty(getTotalAppSize()) ? getTotalAppSize() : isIncludeData ? AppUtils.humanReadableByteCount(apkSize + dataSize, false) : getDataSize() > 0 ? String.format("%s · %s DATA", getApkSizeInString(), getDataSizeInString()) : getApkSizeInString();
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public String getDataSizeInString() {
        return AppUtils.humanReadableByteCount(dataSize, false);
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public String getTotalAppSize() {
        return totalAppSize;
    }

    public void setTotalAppSize(String totalAppSize) {
        this.totalAppSize = totalAppSize;
    }

    @Override
    public int compareTo(PInfo another) {
        // Sorts by package name, in the same terms as equals.
        return this.getPackageName().compareTo(another.getPackageName());
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public void setAbsoluteFilePath(String absoluteFilePath) {
        this.absoluteFilePath = absoluteFilePath;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
