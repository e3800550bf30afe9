/*
 * A category read by Jackson, with a numeric id, a name and an icon; extra JSON keys are ignored.
 */
package vn.welnora.store.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {
	public int id;
	public String name;
	public String icon;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
