/*
 * Holds one book entry as a serializable value object. The JSON parser fills it from each element
 * of the reply's "data" array through these setters, matching keys to setter names. The remaining
 * fields hold download and install state, with defaults of null, 0 and false until set. Every text
 * field stays a raw String, so counts and times from the server are not checked or converted here.
 */
package com.solleto.market.vo;

import java.io.Serializable;

public class BookInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances written earlier readable after compatible field
	 * changes; changing it makes stored or passed copies fail to deserialize.
	 */
	private static final long serialVersionUID = -6588519208135270617L;
	/**
	 * Snake-case names match the reply's keys through the setter names, so renaming a setter stops
	 * that key from being filled.
	 */
	private String title;
	private String author_name;
	private String version;
	private String total_download_num;
	private String last_update_time;
	private String category_id;
	private String chapter_count;
	private String company;
	private String book_intro;
	private String book_id;
	private String cover_url;
	private String downUrl;
	private String screenshot;

	/**
	 * apkId and coverUrl are separate from book_id and cover_url; setting one does not update the
	 * other.
	 */
	private String apkId;
	private String coverUrl;
	/**
	 * apk_size, current and totalsize are longs, so byte counts beyond the int range fit.
	 */
	private long apk_size;
	private int state;
	private long current;
	private long totalsize;
	/**
	 * installed stays false for each new entry until its setter runs.
	 */
	private boolean installed;

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTotal_download_num() {
		return total_download_num;
	}

	public void setTotal_download_num(String total_download_num) {
		this.total_download_num = total_download_num;
	}

	public String getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getChapter_count() {
		return chapter_count;
	}

	public void setChapter_count(String chapter_count) {
		this.chapter_count = chapter_count;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getBook_intro() {
		return book_intro;
	}

	public void setBook_intro(String book_intro) {
		this.book_intro = book_intro;
	}

	public String getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getApkId() {
		return apkId;
	}

	public void setApkId(String apkId) {
		this.apkId = apkId;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public long getApk_size() {
		return apk_size;
	}

	public void setApk_size(long apk_size) {
		this.apk_size = apk_size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public long getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(long totalsize) {
		this.totalsize = totalsize;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
