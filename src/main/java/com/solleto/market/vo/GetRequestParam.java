/*
 * Holds eight string parameters for a GET request, each with a getter and setter and no checking
 * or encoding.
 */
package com.solleto.market.vo;

public class GetRequestParam {
	/**
	 * Every field starts null until its setter runs, so a caller must set each value the request
	 * needs before reading it.
	 */
	private String appid;
	private String guid;
	private String av;
	private String ov;
	private String sr;
	private String dn;
	private String nt;
	private String ci;
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getAv() {
		return av;
	}
	public void setAv(String av) {
		this.av = av;
	}
	public String getOv() {
		return ov;
	}
	public void setOv(String ov) {
		this.ov = ov;
	}
	public String getSr() {
		return sr;
	}
	public void setSr(String sr) {
		this.sr = sr;
	}
	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}
	public String getNt() {
		return nt;
	}
	public void setNt(String nt) {
		this.nt = nt;
	}
	public String getCi() {
		return ci;
	}
	public void setCi(String ci) {
		this.ci = ci;
	}
}
