/*
 * Builds the installed app list through PackageHelper and publishes it in PackageService's static
 * fields. The list is assigned before loaded is set, and observers of
 * MarketConstants.canGetPackageUri are notified last.
 */
package com.solleto.market.service;

import com.solleto.market.config.MarketConstants;
import com.solleto.market.config.PackageHelper;

class PackageLoadTask implements Runnable {
	
	PackageService service;
	
	PackageLoadTask(PackageService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		PackageService.installedApps = PackageHelper.loadInstalledApps(service);
		PackageService.loaded = true;
		service.getContentResolver().notifyChange(MarketConstants.canGetPackageUri, null);//更新apk
	}
	
}
