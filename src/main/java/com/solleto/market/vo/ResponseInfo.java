package com.solleto.market.vo;

/**
 * The server's "status" object of an upload reply; code "0" means accepted.
 */
public class ResponseInfo {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
