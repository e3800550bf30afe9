/*
 * A plain holder that Jackson serialises field by field, so every field name becomes a JSON key;
 * version is the only number, all others are strings.
 */
package vn.welnora.store.models;

/**
 * The device as the tracking posts send it (Jackson; the field names are keys of Const).
 */
public class Device {
	public String android_id;
	public String model;
	public String manufacturer;
	public String brand;
	public String os;
	public String os_version;
	public String sim_operator;
	public String network_operator_name;
	public String network_type;
	public String phone_type;
	public String dimension;
	public String reg_id;
	public String lang;
	public int version;
}
