/*
 * Jackson-bound dialog ad with title and message text, two buttons with their links, and an action
 * string compared with the constants in Action.
 */
package vn.welnora.store.models.ads.inapp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsDialog {
	public String title;
	public String message;
	public String carrier;
	public String action;
	public String app_id;
	public int wifi;
	public int cellular;
	public String p_button;
	public String n_button;
	public String p_link;
	public String n_link;
	public int status;

	/**
	 * An inner class that holds only compile-time constants, so reading them needs no AdsDialog
	 * instance.
	 */
	public class Action {
		public static final String WEB = "web";
		public static final String APP = "app";
	}
}
