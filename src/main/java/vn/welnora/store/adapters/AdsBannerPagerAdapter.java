/*
 * Feeds a ViewPager one banner page per ad in the list, loading each banner URL through the shared
 * ImageLoader. Tapping a page records the click with APKTracker. If the ad is marked cell_data and
 * 3G is available, the click opens the ad's link. Otherwise, for ads not marked cell_data, it
 * opens the store's details screen for the ad's app id. Subclasses reuse onAdsClicked and
 * openAppDetails and change only the page layout and tracking call.
 */
package vn.welnora.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import vn.welnora.store.ads.AdsUtils;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.models.AppDetails;
import vn.welnora.store.models.ads.inapp.AdsInapp;
import vn.welnora.store.ui.activity.AppDetailsActivity_;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.NetworkUtils;
import vn.welnora.store.utils.ProgressButtonUtils;

public class AdsBannerPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Kept as the given reference, not a copy, and read by position for every page and every
     * click.
     */
    protected List<AdsInapp> ads;
    /**
     * Last stub built by openAppDetails; null until the first details click.
     */
    protected AppDetails appDetails = null;
    public AdsBannerPagerAdapter(Context c, List<AdsInapp> adsBanner) {
        this.context = c;
        this.ads = adsBanner;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.item_screenshot, null, false);
        final ImageView ivSs = (ImageView) v.findViewById(R.id.iv_ss);
        ImageLoader.getInstance().displayImage(ads.get(position).banner, ivSs, 
        		new SimpleImageLoadingListener() {
                });
        ProgressButtonUtils.showProgressButton(v);
        // The listener captures this page's position, so a click always resolves to the ad that
        // filled the page.
        ivSs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onAdsClicked(position);
            }
        });
        // The view itself serves as the page key, which isViewFromObject matches by identity.
        container.addView(v, 0);
        return v;
    }
    
    public void onAdsClicked(int position)
    {
    	// Tracked before branching, so a click is counted even when nothing opens, as with a
    	// cell_data ad and no 3G.
    	APKTracker.getInstance(context).adsBannerClicked(ads.get(position));
		if(ads.get(position).cell_data){
			if(NetworkUtils.is3GAvailable(context)){
				// Both {partner} and {refcode} receive the same partner value, and {op} receives
				// AdsUtils.getShortTelco.
				String link = ads.get(position).link
								.replace("{partner}", APKStoreUtils.getInstance(context).getPartner())
								.replace("{refcode}", APKStoreUtils.getInstance(context).getPartner())
								.replace("{op}", AdsUtils.getShortTelco(context));
				APKLog.i("AdsPopup onAdsClicked Link: "+link);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				// NEW_TASK lets a non-Activity context start the viewer; CLEAR_TASK acts only
				// together with NEW_TASK.
				i.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(i);
			}
		}else{
			openAppDetails(position, "ads_banner");
		}
    }

    protected void openAppDetails(int position, String source){
		APKLog.d("@open app details with position "+position +" and source "+source);
		try {
			// Only id, name and a category id of -1 are filled; this stub goes to the details
			// screen with the source tag beside it.
			appDetails = (new AppDetails())
					.setId(ads.get(position).id)
					.setName(ads.get(position).name)
					.setCid(-1);//Hardcode category id
			Intent intent = new Intent(context, AppDetailsActivity_.class);
			intent.putExtra("app_details", appDetails);
			intent.putExtra("source", source);
			context.startActivity(intent);
			// When already on a details screen, that screen is finished so the new one replaces it
			// rather than stacking.
			if(context instanceof AppDetailsActivity_){
				((Activity)context).finish();
			}
		}catch (Exception ex){
			// Any failure while building or starting the intent is logged rather than thrown.
			APKLog.e(context, ex, true);
		}
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the item layout's root view to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
