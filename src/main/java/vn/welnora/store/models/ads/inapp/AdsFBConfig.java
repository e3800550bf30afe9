/*
 * Jackson-bound config holding a status, fb_app_id and pub. setStatus and setFb_app_id return this
 * for chaining, while setPub returns void and so ends a chain.
 */
package vn.welnora.store.models.ads.inapp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsFBConfig {
	int status;
	String fb_app_id;
	String pub;

	public int getStatus() {
		return status;
	}

	public AdsFBConfig setStatus(int status) {
		this.status = status;
		return this;
	}

	public String getFb_app_id() {
		return fb_app_id;
	}

	public AdsFBConfig setFb_app_id(String fb_app_id) {
		this.fb_app_id = fb_app_id;
		return this;
	}

	public String getPub() {
		return pub;
	}

	public void setPub(String pub) {
		this.pub = pub;
	}
}
