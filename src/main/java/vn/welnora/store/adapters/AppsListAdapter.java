/*
 * App list that mixes ads into its rows. A position whose item is null becomes an ad row drawn
 * from HomePageListAppUtils, with the ad picked at random once per position and remembered in
 * adsPositions. App rows go through bindApp, which reuses a recycled AppListItemView when it can
 * and binds the app with the adapter's source tag.
 */
package vn.welnora.store.adapters;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.EBean;

import vn.welnora.store.adapters.itemviews.AdsListItemView;
import vn.welnora.store.adapters.itemviews.AdsListItemView_;
import vn.welnora.store.adapters.itemviews.AppListItemView;
import vn.welnora.store.adapters.itemviews.AppListItemView_;
import vn.welnora.store.ads.HomePageListAppUtils;
import vn.welnora.store.models.ads.inapp.ListAppItem;
import vn.welnora.store.utils.APKLog;

@EBean
public class AppsListAdapter extends AppsBaseAdapter {

	Map<Integer, Integer> adsPositions = new HashMap<Integer, Integer>();
	@Override
    public View getView(int position, View itemView, ViewGroup parent) {
		View result;
		if(getItem(position) == null){
			HomePageListAppUtils appUtils = HomePageListAppUtils.getInstance(mContext);
			if(appUtils.getAppItems() == null || appUtils.getAppItems().size() == 0){
				// With no ads, the slot shows the next app instead; for example, a null at
				// position 4 displays the app at 5.
				result = bindApp(position + 1, itemView);
			}else{
				int adsDisplay = 0;
			
				if(adsPositions.containsKey(position)){
					adsDisplay = adsPositions.get(position);
				}else{
					if(appUtils.getAppItems().size()>0){
						Random rand = new Random();
						adsDisplay = rand.nextInt(appUtils.getAppItems().size());
						adsPositions.put(position, adsDisplay);
					}
				}
				
				ListAppItem item = appUtils.getAppItems().get(adsDisplay);
				AdsListItemView adsItemView = AdsListItemView_.build(mContext);
				result = adsItemView;
				adsItemView.bind(item);
			}
		}else
			result = bindApp(position, itemView);

		return result;
    }

	public View bindApp(int position, View itemView)
	{
		AppListItemView appItemView = null;
		try {
			if (itemView == null)
				appItemView = AppListItemView_.build(mContext);
			else
				try {
					// A recycled ad row from the branch above fails this cast and is replaced by a
					// new app row.
					appItemView = (AppListItemView) itemView;
				} catch (Exception ex) {
					appItemView = AppListItemView_.build(mContext);
				}
			appItemView.bind(getItem(position), getSource());
		} catch (Exception ex) {
			// On failure the error is logged and whatever view was assigned, possibly null, is
			// returned.
			APKLog.e(mContext, ex, true);
		}
		return appItemView;
	}

 
}
