/*
 * Jackson model of a popup ad that carries only a list of apps; any other JSON keys are ignored.
 */
package vn.welnora.store.models.ads.popup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import vn.welnora.store.models.AppDetails;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsGpPopup {
	public List<AppDetails> apps;

	public List<AppDetails> getApps() {
		return apps;
	}
}
