/*
 * Jackson-bound in-app ad entry held in AdsBanner.apps. Here cell_data is a boolean, unlike the
 * int cellular field of AdsList.
 */
package vn.welnora.store.models.ads.inapp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsInapp {
	public String type;
	public String name;
	public String id;
	public String banner;
	public String carrier;
	public String partner;
	public String link;
	public boolean cell_data;
	public int status;
}
