package com.solleto.netframe.parser;

import com.alibaba.fastjson.JSON;
import com.solleto.market.vo.BookInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser extends Parser {
	@Override
	public Object parse(String s) throws JSONException {
		return parseBooks(s);
	}

	/**
	 * Returns a map holding "books"; it is left empty if "result" or "data" is missing or
	 * malformed.
	 */
	public Map parseBooks(String s) throws JSONException {
		Map map = new HashMap<String, String>();
		// Only a top-level body that is not valid JSON throws here; later failures are swallowed.
		JSONObject json = new JSONObject(s);
		try {
			String result = json.getString("result");
			// "result" is read as a string and parsed again, so it is treated as nested JSON.
			JSONObject jTmp = new JSONObject(result);
			String data = jTmp.getString("data");
			map.put("books",JSON.parseArray(data, BookInfo.class));
		} catch (Exception e) {
		}
		return map;
	}
}
