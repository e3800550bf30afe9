package vn.welnora.store.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A group of the home tab (api/apps-group/home). No member is read yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppsGroup {
}
