/*
 * Keeps PackageService.installedApps in step with package broadcasts. An add appends an AppInfo
 * built from the package manager, and a removal drops the first entry with the same package name.
 * In either case, observers of MarketConstants.canGetPackageUri are told to reload.
 */
package com.solleto.market.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.solleto.market.config.MarketConstants;
import com.solleto.market.vo.AppInfo;

import java.util.Iterator;

class PackageChangeReceiver extends BroadcastReceiver {
	
	PackageService service;
	
	PackageChangeReceiver(PackageService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		// The data URI has the form package:name, so the scheme-specific part is the package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		PackageInfo packageInfo = null;
		String versionName = null;
		Drawable appIcon = null;
		String appName = null;
		try {
			packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS);
			versionName = packageInfo.versionName;
			appIcon = packageInfo.applicationInfo.loadIcon(pm);
			appName = packageInfo.applicationInfo.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			AppInfo info = new AppInfo();
			info.setAppicon(appIcon);
			info.setAppname(appName);
			info.setPackname(packageName);
			info.setVersion(versionName);
			PackageService.installedApps.add(info);
		}

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			Iterator iter = PackageService.installedApps.iterator();
			while (iter.hasNext()) {
				AppInfo app = (AppInfo) iter.next();
				if (app.getPackname().equals(packageName)) {
					PackageService.installedApps.remove(app);
					// Breaking right after remove means the iterator is never advanced over the
					// changed list, so no ConcurrentModificationException arises.
					break;
				}
			}
		}
		
		service.getContentResolver().notifyChange(
				MarketConstants.canGetPackageUri, null);//更新apk
	}
	
}
