/*
 * Bottom-strip variant of the banner pager. Pages use the item_ads_bottom layout, clicks are
 * tracked as bottom-ad clicks, and the details fallback is tagged ads_bottom. Link opening follows
 * the same rules as the parent, and openAppDetails is inherited unchanged.
 */
package vn.welnora.store.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnora.bj.apkstoregp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import vn.welnora.store.ads.AdsUtils;
import vn.welnora.store.handlers.APKTracker;
import vn.welnora.store.models.ads.inapp.AdsInapp;
import vn.welnora.store.utils.APKLog;
import vn.welnora.store.utils.APKStoreUtils;
import vn.welnora.store.utils.NetworkUtils;

public class AdsBottomPagerAdapter extends AdsBannerPagerAdapter {
    /**
     * Both fields hold the same context and list the constructor passes to the superclass, so apps
     * and the inherited ads name one list.
     */
    Context context;
    List<AdsInapp> apps;
	public AdsBottomPagerAdapter(Context c, List<AdsInapp> ap) {
        super(c, ap);
        this.context = c;
        this.apps = ap;
    }

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.item_ads_bottom, null, false);
		final ImageView ivSs = (ImageView) v.findViewById(R.id.iv_ss);
		// Unlike the parent's pages, no progress button is shown here.
		ivSs.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				onAdsClicked(position);
			}
		});
		ImageLoader.getInstance().displayImage(apps.get(position).banner,ivSs, new SimpleImageLoadingListener());
		container.addView(v, 0);
		return v;
	}
	
	public void onAdsClicked(int position)
	{
		// Reads the inherited ads list, the same object as apps, so positions from instantiateItem
		// line up.
		APKTracker.getInstance(context).adsBottomClicked(ads.get(position));
		// A cell_data ad with no 3G available opens nothing.
		if(ads.get(position).cell_data){
			if(NetworkUtils.is3GAvailable(context))
			{
				String link = ads.get(position).link
								.replace("{partner}", APKStoreUtils.getInstance(context).getPartner())
								.replace("{refcode}", APKStoreUtils.getInstance(context).getPartner())
								.replace("{op}", 
										AdsUtils.getShortTelco(context));
				APKLog.i("AdsPopup onAdsClicked Link: "+link);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				i.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(i);
			}
		}else{
			openAppDetails(position, "ads_bottom");
		}
	}
}
