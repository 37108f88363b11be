/*
 * Parses an update reply. The "update" and "adcontrolurl" keys are required, and a missing one
 * throws JSONException. "feestart" and "feeinterval" are optional: when one is missing, its stack
 * trace is printed and the key is left out. The update text is turned into an UpdateInfo under
 * "update", which is added only when fastjson returns an object.
 */
package com.solleto.market.parser;

import com.alibaba.fastjson.JSON;
import com.solleto.market.vo.UpdateInfo;
import com.solleto.netframe.parser.Parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateParser extends Parser{
	@Override
	public Object parse(String body) throws JSONException {
		return parseUpdate(body);
	}

	public Map parseUpdate(String body) throws JSONException {
		Map map = new HashMap();
		JSONObject jsonObject = new JSONObject(body);
		String update = jsonObject.getString("update");
		String adcontrolurl  = jsonObject.getString("adcontrolurl");
		
		try {
			map.put("feestart", jsonObject.getString("feestart"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			map.put("feeinterval", jsonObject.getString("feeinterval"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(adcontrolurl!=null){
			map.put("adcontrolurl", adcontrolurl);
		}
		UpdateInfo updateInfo=JSON.parseObject(update, UpdateInfo.class);
		if(updateInfo!=null){
			map.put("update", updateInfo);
		}
		return map;
	}
}
