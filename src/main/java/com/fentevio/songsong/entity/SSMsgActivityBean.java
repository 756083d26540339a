/*
 * Holds one activity message record as plain fields with matching getters and setters. It has a
 * main title, icon and url, plus second and third groups of each, marked by the Two and Three
 * suffixes. It also keeps a numeric state, creator and updater ids, and create and update times.
 * No method reads or changes another field, so the class keeps no link between related values and
 * checks no value. The toString method writes out every field.
 */
package com.fentevio.songsong.entity;

public class SSMsgActivityBean {

	private long id;
	/**
	 * The typed createTime and the text createTimeStr are set separately; setting one leaves the
	 * other unchanged, so callers must fill both if both are read.
	 */
	private CreateTime createTime;
	private UpdateTime updateTime;
	private String creatorId;
	private String updaterId;
	private String icon;
	/**
	 * Stored as given with no range check; a bean that was never set reads 0.
	 */
	private long state;
	/**
	 * Kept apart from icon, and the Two and Three groups have the same pairing; nothing here
	 * converts one form into the other.
	 */
	private String iconStr;
	/**
	 * The Three fields and the Two fields below repeat the main title, icon and url in separate
	 * groups; getters for one group never fall back to another.
	 */
	private String titleThree;
	private String iconThree;
	private String iconThreeStr;
	private String titleTwo;
	private String iconTwo;
	private String iconTwoStr;
	private String url;

	private String title;

	private String urlThree;
	
	private String urlTwo;

	private String createTimeStr;

	

	public String getUrlTwo() {
		return urlTwo;
	}

	public void setUrlTwo(String urlTwo) {
		this.urlTwo = urlTwo;
	}

	public String getIconTwoStr() {
		return iconTwoStr;
	}

	public void setIconTwoStr(String iconTwoStr) {
		this.iconTwoStr = iconTwoStr;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getState() {
		return state;
	}

	public void setState(long state) {
		this.state = state;
	}

	public String getTitleTwo() {
		return titleTwo;
	}

	public void setTitleTwo(String titleTwo) {
		this.titleTwo = titleTwo;
	}

	public String getIconTwo() {
		return iconTwo;
	}

	public void setIconTwo(String iconTwo) {
		this.iconTwo = iconTwo;
	}

	public UpdateTime getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(UpdateTime updateTime) {
		this.updateTime = updateTime;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getIconStr() {
		return iconStr;
	}

	public void setIconStr(String iconStr) {
		this.iconStr = iconStr;
	}

	public String getIconThreeStr() {
		return iconThreeStr;
	}

	public void setIconThreeStr(String iconThreeStr) {
		this.iconThreeStr = iconThreeStr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlThree() {
		return urlThree;
	}

	public void setUrlThree(String urlThree) {
		this.urlThree = urlThree;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(String updaterId) {
		this.updaterId = updaterId;
	}

	public CreateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(CreateTime createTime) {
		this.createTime = createTime;
	}

	public String getTitleThree() {
		return titleThree;
	}

	public void setTitleThree(String titleThree) {
		this.titleThree = titleThree;
	}

	public String getIconThree() {
		return iconThree;
	}

	public void setIconThree(String iconThree) {
		this.iconThree = iconThree;
	}

	@Override
	public String toString() {
		// Every field is joined into one string; a field that was never set prints as "null", and
		// the two time objects print through their own toString.
		return "SSMsgActivityBean [urlTwo = " + urlTwo + ", iconTwoStr = "
				+ iconTwoStr + ", icon = " + icon + ", state = " + state
				+ ", titleTwo = " + titleTwo + ", iconTwo = " + iconTwo
				+ ", updateTime = " + updateTime + ", creatorId = " + creatorId
				+ ", iconStr = " + iconStr + ", iconThreeStr = " + iconThreeStr
				+ ", title = " + title + ", url = " + url + ", urlThree = "
				+ urlThree + ", createTimeStr = " + createTimeStr + ", id = "
				+ id + ", updaterId = " + updaterId + ", createTime = "
				+ createTime + ", titleThree = " + titleThree
				+ ", iconThree = " + iconThree + "]";
	}

}
