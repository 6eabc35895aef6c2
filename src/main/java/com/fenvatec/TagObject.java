/*
 * Plain mutable holder for the string attributes of a tagged ad element on a page: each field is
 * package-visible with a matching getter and setter, has no validation, defaults or other logic,
 * and stays null until set.
 */
package com.fenvatec;

/**
 * 触及页面标签属性
 */
public class TagObject {

	String c;
	String adId;// 广告id
	String adPos;// 广告位置
	String lookType;// 广告样式
	String objectType;// 广告类型
	String contUrl;// 广告内容

	public String getContUrl() {
		return contUrl;
	}

	public void setContUrl(String contUrl) {
		this.contUrl = contUrl;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getLookType() {
		return lookType;
	}

	public void setLookType(String lookType) {
		this.lookType = lookType;
	}

	public String getAdPos() {
		return adPos;
	}

	public void setAdPos(String adPos) {
		this.adPos = adPos;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

}
