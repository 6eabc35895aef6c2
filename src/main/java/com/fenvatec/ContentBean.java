/*
 * Serializable record of one content item: plain String fields, each with a getter and setter, and
 * no validation or conversion. Counts, times and lengths such as commentNum, playTimes,
 * publishTime and filmLength are kept as text, so callers must parse them. nowPlayTitle and
 * nextPlayTitle start as the empty string, while every other field starts null. Apart from the
 * main item fields there is a livingName/timeStr pair and a will-prefixed group with its own id,
 * time text and name.
 */
package com.fenvatec;

public class ContentBean extends BaseBean {

	/**
	 * contId is just a String; nothing here checks that it is set or unique.
	 */
	private String contId;
	private String contName;
	private String publishTime;
	private String commentNum;
	private String playTimes;
	private String contImage;
	private String contPlayUrl;
	private String contUrl;
	private String objType;
	private String contSummary;
	private String filmLength;
	private String lookType;
	private String productNodeId;
	/**
	 * With these empty defaults, callers can show the titles without a null check; passing null to
	 * a setter removes that guarantee.
	 */
	private String nowPlayTitle = "";
	private String nextPlayTitle = "";

	private String livingName;
	private String timeStr;

	/**
	 * The will-prefixed fields hold a second id, time text and name beside the main ones, and no
	 * method here fills them from the others.
	 */
	private String willContId;
	private String willTimeStr;
	private String willContName;

	/**
	 * Getters return the stored reference as is, so a field that was never set returns null.
	 */
	public String getContId() {
		return contId;
	}

	public void setContId(String contId) {
		this.contId = contId;
	}

	public String getContName() {
		return contName;
	}

	public void setContName(String contName) {
		this.contName = contName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	public String getContImage() {
		return contImage;
	}

	public void setContImage(String contImage) {
		this.contImage = contImage;
	}

	public String getContPlayUrl() {
		return contPlayUrl;
	}

	public void setContPlayUrl(String contPlayUrl) {
		this.contPlayUrl = contPlayUrl;
	}

	public String getContUrl() {
		return contUrl;
	}

	public void setContUrl(String contUrl) {
		this.contUrl = contUrl;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getContSummary() {
		return contSummary;
	}

	public void setContSummary(String contSummary) {
		this.contSummary = contSummary;
	}

	public String getFilmLength() {
		return filmLength;
	}

	public void setFilmLength(String filmLength) {
		this.filmLength = filmLength;
	}

	public String getLookType() {
		return lookType;
	}

	public void setLookType(String lookType) {
		this.lookType = lookType;
	}

	public String getProductNodeId() {
		return productNodeId;
	}

	public void setProductNodeId(String productNodeId) {
		this.productNodeId = productNodeId;
	}

	public String getNowPlayTitle() {
		return nowPlayTitle;
	}

	public void setNowPlayTitle(String nowPlayTitle) {
		this.nowPlayTitle = nowPlayTitle;
	}

	public String getNextPlayTitle() {
		return nextPlayTitle;
	}

	public void setNextPlayTitle(String nextPlayTitle) {
		this.nextPlayTitle = nextPlayTitle;
	}

	public String getLivingName() {
		return livingName;
	}

	public void setLivingName(String livingName) {
		this.livingName = livingName;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getWillContId() {
		return willContId;
	}

	public void setWillContId(String willContId) {
		this.willContId = willContId;
	}

	public String getWillTimeStr() {
		return willTimeStr;
	}

	public void setWillTimeStr(String willTimeStr) {
		this.willTimeStr = willTimeStr;
	}

	public String getWillContName() {
		return willContName;
	}

	public void setWillContName(String willContName) {
		this.willContName = willContName;
	}

}
