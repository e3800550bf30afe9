/*
 * Jackson-bound collection record with public fields that ignores unknown JSON properties. apps is
 * a list of strings and stays null when the JSON has no apps.
 */
package vn.welnora.store.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppCollection extends BaseObject implements Serializable {
	public String Oid;
	public String name;
	public String desc;
	public String banner;
	public Integer status;
	public String partner;
	public String permalink;
	public List<String> apps;
}
