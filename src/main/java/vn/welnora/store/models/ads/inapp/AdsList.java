/*
 * Serializable, Jackson-bound ad list item with the same fields as ListAppItem. cellular, status
 * and priority default to 0 when the JSON omits them.
 */
package vn.welnora.store.models.ads.inapp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsList implements Serializable {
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
