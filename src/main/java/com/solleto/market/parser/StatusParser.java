/*
 * Parses a status reply. It unwraps the "result" string and turns its "status" object into a
 * ResponseInfo under "status". Nothing is caught here, so invalid JSON or a missing key reaches
 * the caller as an exception.
 */
package com.solleto.market.parser;

import com.alibaba.fastjson.JSON;
import com.solleto.market.vo.ResponseInfo;
import com.solleto.netframe.parser.Parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser extends Parser {
	@Override
	public Object parse(String body) throws JSONException {
		return parseStatus(body);
	}
	public Map parseStatus(String body) throws JSONException {
		Map map = new HashMap();
		JSONObject jsonObject = new JSONObject(body);
		String result = jsonObject.getString("result");
		jsonObject = new JSONObject(result);
		String status = jsonObject.getString("status");
		ResponseInfo statusInfo=JSON.parseObject(status, ResponseInfo.class);
		map.put("status", statusInfo);
		return map;
	}
}
