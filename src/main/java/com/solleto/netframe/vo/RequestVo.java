package com.solleto.netframe.vo;

import android.content.Context;

import com.solleto.netframe.parser.Parser;

import java.util.Map;

/**
 * One request: the url, the context it is made for, the parser of its body and, for a POST, the
 * form fields to send.
 */
public class RequestVo {
	public String requestUrl;
	public Context context;
	public Parser jsonParser;
	public Map requestDataMap;
}
