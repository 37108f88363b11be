/*
 * Holder for one installed package's icon, label, package name, version and user-app flag.
 * BookDetailActivity compares getPackname with a book's reader package name to decide whether the
 * book is installed.
 */
package com.solleto.market.vo;

import android.graphics.drawable.Drawable;

/**
 * One installed package.
 */
public class AppInfo {
	private Drawable appicon;
	private String appname;
	private String packname;
	private String version;
	private boolean userapp;

	public Drawable getAppicon() {
		return appicon;
	}

	public void setAppicon(Drawable appicon) {
		this.appicon = appicon;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isUserapp() {
		return userapp;
	}

	public void setUserapp(boolean userapp) {
		this.userapp = userapp;
	}
}
