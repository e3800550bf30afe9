/*
 * Serializable popup payload that wraps one ListAppItem together with a time value, a status and
 * an ignore_package string, all bound by Jackson.
 */
package vn.welnora.store.models.ads.popup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import vn.welnora.store.models.ads.inapp.ListAppItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsPopup implements Serializable {
	public int time;
	public ListAppItem ads;
	public String ignore_package;

	public int status;

}
