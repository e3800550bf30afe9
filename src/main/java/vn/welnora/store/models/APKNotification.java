/*
 * Holds one push notification's fields, bound by Jackson, which skips any JSON property it does
 * not know. The class is Serializable so NotifyReceiver can read it back from the "notification"
 * Intent extra after a tap. Fields are package-private and reached through the getters and setters
 * below.
 */
package vn.welnora.store.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class APKNotification implements Serializable {
	String url;
	String id;
	String title;
	String message;
	String icon;
	String banner;

	/**
	 * The int and long fields default to 0 when the JSON omits them, and the String fields default
	 * to null.
	 */
	int type;
	String app_id;
	String app_type;

	int fh;
	int fd;
	int fm;

	long time;
	String time_extend;

	String apkPath;

	public String getUrl() {
		return url;
	}

	/**
	 * The setters from setUrl through setApp_id return this, so calls can be chained. setApp_type
	 * and every setter after it return void, so a chain must end before them.
	 */
	public APKNotification setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getId() {
		return id;
	}

	public APKNotification setId(String id) {
		this.id = id;
		return this;
	}


	public String getTitle() {
		return title;
	}

	public APKNotification setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public APKNotification setMessage(String message) {
		this.message = message;
		return this;
	}

	public String getIcon() {
		return icon;
	}

	public APKNotification setIcon(String icon) {
		this.icon = icon;
		return this;
	}

	public String getBanner() {
		return banner;
	}

	public APKNotification setBanner(String banner) {
		this.banner = banner;
		return this;
	}

	public int getType() {
		return type;
	}

	public APKNotification setType(int type) {
		this.type = type;
		return this;
	}

	public String getApp_id() {
		return app_id;
	}

	public APKNotification setApp_id(String app_id) {
		this.app_id = app_id;
		return this;
	}

	public String getApp_type() {
		return app_type;
	}

	/**
	 * Returns void, unlike the fluent setters above it.
	 */
	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}

	public int getFh() {
		return fh;
	}

	public void setFh(int fh) {
		this.fh = fh;
	}

	public int getFd() {
		return fd;
	}

	public void setFd(int fd) {
		this.fd = fd;
	}

	public int getFm() {
		return fm;
	}

	public void setFm(int fm) {
		this.fm = fm;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTime_extend() {
		return time_extend;
	}

	public void setTime_extend(String time_extend) {
		this.time_extend = time_extend;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
}
