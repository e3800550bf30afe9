/*
 * Process-wide list of observers that receive network-change events. NetworkReceiver calls
 * notifyNetworkChanged on each broadcast, and every registered observer then gets
 * onNetworkChanged.
 */
package vn.welnora.store.models;

import java.util.ArrayList;
import java.util.List;

public class NetworkObservable {
	private static NetworkObservable instance = null;
	List<NetworkObserver> observers = new ArrayList<>();

	private NetworkObservable(){
	}
	public static NetworkObservable getInstance(){
		if(instance == null){
			instance = new NetworkObservable();
		}
		return instance;
	}

	public interface NetworkObserver {
		void onNetworkChanged();
	}

	public void register(NetworkObserver obs){
		observers.add(obs);
	}

	public void unregister(NetworkObserver obs){
		observers.remove(obs);
	}

	public void notifyNetworkChanged(){
		// If an observer unregisters itself inside onNetworkChanged, the list changes during the
		// loop, and ArrayList's iterator then throws ConcurrentModificationException.
		for (NetworkObserver obs:observers){
			obs.onNetworkChanged();
		}
	}


}
