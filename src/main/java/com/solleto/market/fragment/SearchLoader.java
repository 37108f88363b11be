package com.solleto.market.fragment;

import com.solleto.market.vo.BookInfo;
import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;

import java.util.ArrayList;
import java.util.Map;

/**
 * Runs off the UI thread and fills hot words, results and the total count from one response.
 */
class SearchLoader implements Runnable {
	
	final SearchFragment owner;
	private final RequestVo request;

	SearchLoader(SearchFragment owner, RequestVo request) {
		this.owner = owner;
		this.request = request;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// The hot-word and the search replies may come in either order, so each one sets only the
		// fields it holds, from its own map.
		Map<String, Object> params = (Map<String, Object>) NetUtil.request(request, null, -1, -1);
		owner.params = params;
		if (params != null) {
			if (params.get("hotwords") != null) {
				owner.keywords = (ArrayList<BookInfo>) params.get("hotwords");
				owner.handler.sendEmptyMessage(111);
			}
			if (params.get("books") != null) {
				owner.results = (ArrayList<BookInfo>) params.get("books");
				// The total arrives as a String and is shown as is in the result header.
				owner.totalNum = (String) params.get("totalNum");
				// 222 is sent even for an empty list, so the handler can mark the end of results.
				owner.handler.sendEmptyMessage(222);
			}
		}
	}

}
