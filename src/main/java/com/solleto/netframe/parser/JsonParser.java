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
	 * Returns a map holding "books"; a missing or malformed "result" or "data" throws, as a body
	 * that is not JSON does, so the request counts as failed.
	 */
	public Map parseBooks(String s) throws JSONException {
		Map map = new HashMap<String, String>();
		JSONObject json = new JSONObject(s);
		try {
			String result = json.getString("result");
			// "result" is read as a string and parsed again, so it is treated as nested JSON.
			JSONObject resultJson = new JSONObject(result);
			String data = resultJson.getString("data");
			map.put("books",JSON.parseArray(data, BookInfo.class));
		} catch (Exception e) {
			throw new JSONException("no books in the reply: " + e);
		}
		return map;
	}
}
