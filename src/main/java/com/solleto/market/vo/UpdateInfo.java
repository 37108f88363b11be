/*
 * Serializable holder of the update reply's four string fields. Its getters and setters are named
 * so that a JSON mapper can fill them by key.
 */
package com.solleto.market.vo;

import java.io.Serializable;

/**
 * The server's "update" object; the field names match its JSON keys.
 */
public class UpdateInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String appversion;
	private String description;
	private String appid;
	private String url;

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
