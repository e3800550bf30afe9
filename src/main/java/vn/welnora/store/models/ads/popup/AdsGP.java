/*
 * Jackson-bound popup payload carrying a time value, a status and a full AppDetails record.
 */
package vn.welnora.store.models.ads.popup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import vn.welnora.store.models.AppDetails;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsGP {
	public int time;
	public AppDetails app;

	public int status;
}
