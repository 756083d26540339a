/*
 * Holds one member's third-party account bindings, linked to the member by memberId. There are
 * three groups of fields with the prefixes qq, wb and wx. Each group has an open id, a token and a
 * user name, and only the qq and wx groups also have a union id and an icon. Every accessor reads
 * or writes its own field directly, with no checks and no link between groups.
 */
package com.fentevio.songsong.entity;

import java.util.Date;

public class SsMemberThird {
	/**
	 * Primitive id and memberId read 0 until set, so 0 cannot be told apart from a missing value
	 * here.
	 */
	private long id;
	/**
	 * The setter stores the caller's Date object itself, so later changes the caller makes to that
	 * Date show through getCreateTime.
	 */
	private Date createTime;
	/**
	 * Any int is accepted; no constants or checks for type exist in this class.
	 */
	private int type;
	private String qqOpenId;
	private String qqUnionId;
	/**
	 * Tokens are stored and returned exactly as given, like the other strings.
	 */
	private String qqToken;
	private String qqUserName;
	private String wbUserName;
	private String wbOpenId;
	private String wbToken;
	private String wxOpenId;
	private String wxToken;
	private String wxUserName;
	private String wxUnionId;
	private String qqIcon;
	private String wxIcon;
	/**
	 * Connects this binding to a member record by numeric id; nothing here checks that such a
	 * member exists.
	 */
	private long memberId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getQqOpenId() {
		return qqOpenId;
	}

	public void setQqOpenId(String qqOpenId) {
		this.qqOpenId = qqOpenId;
	}

	public String getQqToken() {
		return qqToken;
	}

	public void setQqToken(String qqToken) {
		this.qqToken = qqToken;
	}

	public String getQqUserName() {
		return qqUserName;
	}

	public void setQqUserName(String qqUserName) {
		this.qqUserName = qqUserName;
	}

	public String getWbOpenId() {
		return wbOpenId;
	}

	public void setWbOpenId(String wbOpenId) {
		this.wbOpenId = wbOpenId;
	}

	public String getWbToken() {
		return wbToken;
	}

	public void setWbToken(String wbToken) {
		this.wbToken = wbToken;
	}

	public String getWbUserName() {
		return wbUserName;
	}

	public void setWbUserName(String wbUserName) {
		this.wbUserName = wbUserName;
	}

	public String getWxOpenId() {
		return wxOpenId;
	}

	public void setWxOpenId(String wxOpenId) {
		this.wxOpenId = wxOpenId;
	}

	public String getWxToken() {
		return wxToken;
	}

	public void setWxToken(String wxToken) {
		this.wxToken = wxToken;
	}

	public String getWxUserName() {
		return wxUserName;
	}

	public void setWxUserName(String wxUserName) {
		this.wxUserName = wxUserName;
	}

	public String getWxUnionId() {
		return wxUnionId;
	}

	public void setWxUnionId(String wxUnionId) {
		this.wxUnionId = wxUnionId;
	}

	public String getQqUnionId() {
		return qqUnionId;
	}

	public void setQqUnionId(String qqUnionId) {
		this.qqUnionId = qqUnionId;
	}

	public String getQqIcon() {
		return qqIcon;
	}

	public void setQqIcon(String qqIcon) {
		this.qqIcon = qqIcon;
	}

	public String getWxIcon() {
		return wxIcon;
	}

	public void setWxIcon(String wxIcon) {
		this.wxIcon = wxIcon;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	

}
