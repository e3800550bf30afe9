/*
 * Parsed by Jackson with unknown keys ignored. The name and partner can also be set in code, while
 * analytics_id only has a getter, so it comes from the parsed JSON.
 */
package vn.welnora.store.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The store's own info: apk.properties, refreshed from the server and cached by APKShared.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Store {
	public String name;
	public String partner;
	public String analytics_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getAnalytics_id() {
		return analytics_id;
	}
}
