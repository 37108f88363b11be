package com.solleto.market.fragment;

import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;

import java.util.Map;

/**
 * Fetches one page with no extra query and signals 111 only when the response map is non-null.
 */
class EditorRecommendLoader implements Runnable {
	
	final EditorRecommendFragment owner;
	private final RequestVo request;

	EditorRecommendLoader(EditorRecommendFragment owner, RequestVo request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		// On a failed request params stays null and no message is sent, so nothing on screen
		// changes.
		owner.params = (Map<String, Object>) NetUtil.request(request, null, -1, -1);
		if (owner.params!=null) {
			owner.handler.sendEmptyMessage(111);
		}
	}

}
