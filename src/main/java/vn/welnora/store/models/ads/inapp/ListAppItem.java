/*
 * Serializable, Jackson-bound list entry with the same fields as AdsList. AdsPopup embeds one as
 * its ads field, so it must stay Serializable for AdsPopup to serialize.
 */
package vn.welnora.store.models.ads.inapp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListAppItem implements Serializable {
	public String type;
	public String app_type;
	public String url;
	public String name;
	public String app_id;
	public String image;
	public String collection_id;
	public String carrier;
	public int cellular;
	public int status;
	public int priority;
}
