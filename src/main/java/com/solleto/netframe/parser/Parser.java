/*
 * Base type for turning a raw reply string into a parsed object.
 */
package com.solleto.netframe.parser;

import org.json.JSONException;

public abstract class Parser {
	public abstract Object parse(String s) throws JSONException;
}
