/*
 * Holds app-wide content URIs, storage paths and a request code as static fields. cachePath,
 * downloadDir and requestCode are not final, so any code can reassign them.
 */
package com.solleto.market.config;

import android.net.Uri;
import android.os.Environment;

public class MarketConstants {
	/**
	 * Stays null until some other code assigns it.
	 */
	public static String cachePath;
	/**
	 * Content URIs under the com.solleto.market authority.
	 */
	public static final Uri packageUri = Uri.parse("content://com.solleto.market/package");
	public static final Uri canGetPackageUri = Uri.parse("content://com.solleto.market/can_getpackage");
	
	public static String downloadDir = "/sdcard/.solleto_market/download/";
	public static int requestCode = 17716;
	/**
	 * Read once, when the class is first initialized.
	 */
	public static final String externalStoragePath = Environment
			.getExternalStorageDirectory().getPath();
	
}
