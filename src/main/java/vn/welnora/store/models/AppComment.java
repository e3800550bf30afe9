/*
 * Plain Jackson-bound comment record. time is a boxed Long, so it stays null instead of 0 when the
 * JSON omits it.
 */
package vn.welnora.store.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppComment {
	public String avatar;
	public String name;
	public String content;
	public String partner;
	public String app_id;
	public String ip;
	public Long time;
}
