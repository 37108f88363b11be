/*
 * Lists the installed packages through PackageManager and keeps only the reader packages this app
 * tracks. Each kept package becomes an AppInfo holding its icon, label, package name, version name
 * and user-app flag. isUserApp decides that flag from the ApplicationInfo flags.
 */
package com.solleto.market.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.solleto.market.vo.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageHelper {
	// 获取已安装应用程序的包信息

	public static ArrayList loadInstalledApps(Context context) {
		// Stays null if a RuntimeException occurs before the list is created. If the exception
		// comes mid-loop, the packages collected so far are returned.
		ArrayList lstAppInfo = null;

		try {
			// 获得包管理器
			PackageManager pManager = context.getPackageManager();
			// 获得系统里已经安装的应用程序
			List<PackageInfo> lstPackageInfo = pManager
					.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			lstAppInfo = new ArrayList();

			// 循环读出系统里已经安装的应用程序
			for (PackageInfo packageInfo : lstPackageInfo) {
				AppInfo appInfo = null;

				String pname = packageInfo.packageName;
				String versionName = packageInfo.versionName;
				Drawable appIcon = packageInfo.applicationInfo
						.loadIcon(pManager);
				String appname = packageInfo.applicationInfo.loadLabel(pManager)
						.toString();
				boolean isUserApp = isUserApp(packageInfo.applicationInfo);
				appInfo = new AppInfo();
				// A name is kept only if it contains "com.solleto.client.reader." with the
				// trailing dot and does not contain "com.kanshu.client.reader". For example,
				// "com.solleto.client.reader.x" passes, but "com.solleto.client.reader" alone does
				// not.
				if (!pname.contains("com.kanshu.client.reader") && pname.contains("com.solleto.client.reader.")) {
					appInfo.setAppicon(appIcon);
					appInfo.setAppname(appname);
					appInfo.setPackname(pname);
					appInfo.setVersion(versionName);
					appInfo.setUserapp(isUserApp);
					lstAppInfo.add(appInfo);
				}
			}

		} catch (RuntimeException e) {
		}
		return lstAppInfo;
	}

	/**
	 * 判断是否是自行安装的应用程序如果返回true，则是用户自己安装的app，<br/>
	 * 如返回false，则是设备自带的app
	 * 
	 * @param appInfo
	 *            应用程序Applicationinfo
	 * @return true 用户自行安装, false系统自带应用程序
	 */
	public static boolean isUserApp(ApplicationInfo appInfo) {
		// Updated system apps count as user apps. Flags with FLAG_SYSTEM and
		// FLAG_UPDATED_SYSTEM_APP give true, FLAG_SYSTEM alone gives false, and neither flag gives
		// true.
		return ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
	}
}
