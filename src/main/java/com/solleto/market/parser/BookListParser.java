/*
 * Parses a book list reply. It unwraps the "result" string, turns its "data" array into BookInfo
 * objects under "books", and stores "total_num" under "totalNum". Only a body that is not valid
 * JSON throws. Any later failure returns an empty map, so the map holds either both keys or
 * neither.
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

public class BookListParser extends Parser {

	@Override
	public Object parse(String body) throws JSONException {
		return parseBooks(body);
	}

	public Map parseBooks(String body) throws JSONException {
		Map map = new HashMap();
		JSONObject jsonObject = new JSONObject(body);
		try{
			String result = jsonObject.getString("result");
			jsonObject = new JSONObject(result);
			String data = jsonObject.getString("data");
			String total_num=jsonObject.getString("total_num");
			List<BookInfo> bookList = JSON.parseArray(data, BookInfo.class);
			map.put("books", bookList);
			map.put("totalNum", total_num);
		}catch(Exception e){
		}
		return map;
	}
}
