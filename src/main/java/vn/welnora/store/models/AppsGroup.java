/*
 * Filled by Jackson from the server's JSON; keys that have no field here are skipped instead of
 * failing the parse.
 */
package vn.welnora.store.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A group of the home tab (api/apps-group/home): its name, the URL of its whole list and its first
 * apps.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppsGroup {
	public String name;
	public String url;
	public List<AppDetails> apps;
}
