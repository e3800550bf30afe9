/*
 * Describes one app's store listing. Jackson fills it from JSON and ignores unknown properties,
 * and it is Serializable so it can be stored or passed between components. The fields are public
 * but also have fluent setters that return this for chaining. DownloadReceiver fetches one from
 * APKShared by the package saved for a download and passes it to APKTracker.
 */
package vn.welnora.store.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppDetails implements Serializable {
	public String name;
	public String name_seo;
	public String desc;
	public Integer cid;
	public String cname;
	public String size;
	public List<String> ss;
	public String thumbnail;
	public String version;
	public int status;
	public String partner;
	public int total_download;
	public int total_like;
	public int total_share;
	public long time_order;
	public String id;
	public String vendor;

	/**
	 * Maps a null cid, as left when the JSON has none, to 0, so callers always get a plain int.
	 */
	public int getCid() {
		return cid == null ? 0 : cid;
	}

	public AppDetails setCid(int cid) {
		this.cid = cid;
		return this;
	}

	public String getCname() {
		return cname;
	}

	public AppDetails setCname(String cname) {
		this.cname = cname;
		return this;
	}

	public String getDesc() {
		return desc;
	}

	public AppDetails setDesc(String desc) {
		this.desc = desc;
		return this;
	}

	public String getId() {
		return id;
	}

	public AppDetails setId(String id) {
		this.id = id;
		return this;
	}

	public String getName() {
		return name;
	}

	public AppDetails setName(String name) {
		this.name = name;
		return this;
	}

	public String getVendor() {
		return vendor;
	}

	public AppDetails setVendor(String vendor) {
		this.vendor = vendor;
		return this;
	}

	public String getName_seo() {
		return name_seo;
	}

	public AppDetails setName_seo(String name_seo) {
		this.name_seo = name_seo;
		return this;
	}

	public String getSize() {
		return size;
	}

	public AppDetails setSize(String size) {
		this.size = size;
		return this;
	}

	/**
	 * Returns the ss list object itself, not a copy, so a caller's changes show up in this record.
	 * Returns null when nothing was set.
	 */
	public List<String> getScreenShots() {
		return ss;
	}

	public AppDetails setSs(List<String> ss) {
		this.ss = ss;
		return this;
	}

	/**
	 * status is an int field, so this getter boxes it. setStatus(null) throws NullPointerException
	 * while unboxing.
	 */
	public Integer getStatus() {
		return status;
	}

	public AppDetails setStatus(Integer status) {
		this.status = status;
		return this;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public AppDetails setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public AppDetails setVersion(String version) {
		this.version = version;
		return this;
	}

	public String getPartner() {
		return partner;
	}

	public AppDetails setPartner(String partner) {
		this.partner = partner;
		return this;
	}

	/**
	 * This getter boxes the int field the same way getStatus does. setTotal_download(null) throws
	 * NullPointerException.
	 */
	public Integer getTotal_download() {
		return total_download;
	}

	public AppDetails setTotal_download(Integer total_download) {
		this.total_download = total_download;
		return this;
	}

	public int getTotal_like() {
		return total_like;
	}

	public AppDetails setTotal_like(int total_like) {
		this.total_like = total_like;
		return this;
	}

	public int getTotal_share() {
		return total_share;
	}

	/**
	 * Takes an Integer but stores it into an int, so passing null throws NullPointerException.
	 */
	public AppDetails setTotal_share(Integer total_share) {
		this.total_share = total_share;
		return this;
	}

	public long getTime_order() {
		return time_order;
	}

	public AppDetails setTime_order(long time_order) {
		this.time_order = time_order;
		return this;
	}
}
