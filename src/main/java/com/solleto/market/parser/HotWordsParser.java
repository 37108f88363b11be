/*
 * Parses a hot words reply. It unwraps the "result" string and turns its "data" array into
 * BookInfo objects under "hotwords". A body that is not valid JSON throws, but a missing key or a
 * bad array leaves the map empty.
 */
package com.solleto.market.parser;

import com.alibaba.fastjson.JSON;
import com.solleto.market.vo.BookInfo;
import com.solleto.netframe.parser.Parser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotWordsParser extends Parser {
	
	@Override
	public Object parse(String body) throws JSONException {
		return parseHotWords(body);
	}
	public Map parseHotWords(String body) throws JSONException {
		Map map = new HashMap();
		JSONObject jsonObject = new JSONObject(body);
		try{
			String result = jsonObject.getString("result");
			jsonObject = new JSONObject(result);
			String data = jsonObject.getString("data");
			List<BookInfo> bookList = JSON.parseArray(data, BookInfo.class);
			map.put("hotwords", bookList);
		}catch(Exception e){
		}
		return map;
	}
}
