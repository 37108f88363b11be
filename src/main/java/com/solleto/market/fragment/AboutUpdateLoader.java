/*
 * Fetches update data on a background thread and stores the response map and any "update" entry in
 * the owning AboutFragment. It then posts message 101 to that fragment's handler, but only when an
 * update with a non-null app version is present.
 */
package com.solleto.market.fragment;

import com.solleto.market.vo.UpdateInfo;
import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;

import java.util.Map;

class AboutUpdateLoader implements Runnable {
	
	final AboutFragment owner;
	private final RequestVo request;
	private final String query;

	AboutUpdateLoader(AboutFragment owner, RequestVo request, String query) {
		this.owner = owner;
		this.request = request;
		this.query = query;
	}

	@Override
	public void run() {
		owner.params = (Map<String, Object>) NetUtil.request(request, query, -1, -1);
		if (owner.params!=null) {
			owner.updateInfo = (UpdateInfo) owner.params.get("update");
		}
		// Checks the fragment's field rather than a local, so an updateInfo left from an earlier
		// run also counts when this run's params is null.
		if (owner.updateInfo!=null && owner.updateInfo.getAppversion()!=null) {
			owner.handler.sendEmptyMessage(101);
		}
	}

}
