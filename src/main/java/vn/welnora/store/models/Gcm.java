/*
 * Jackson-bound holder for a single sender_id string that ignores unknown JSON properties.
 */
package vn.welnora.store.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gcm {
	public String sender_id;
}
