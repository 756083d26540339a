/*
 * Data holder for one gift detail record, with private fields and paired getters and setters and
 * no logic. Amounts are float and ids and codes long, while times are held both as typed objects
 * and as text fields. It implements Serializable, so an instance can pass through Java
 * serialization as long as every non-null field can too.
 */
package com.fentevio.songsong.entity;

import java.io.Serializable;

public class CollectGiftDetailBean implements Serializable {

	/**
	 * Fixed so that a stored or sent instance still reads back after recompiling; if fields change
	 * incompatibly, this number is what marks the old form as unreadable.
	 */
	private static final long serialVersionUID = 897921456L;

	private long togetherId;
	private long buyType;
	private String remark;
	private String receiver;
	/**
	 * CreateTime, ExchangeTime and UpdateTime must be serializable too; otherwise serializing a
	 * bean where one of them is non-null throws NotSerializableException.
	 */
	private CreateTime createTime;

	private String creatorId;
	private long memberId;
	private ExchangeTime exchangeTime;
	private long id;
	/**
	 * Float money keeps about seven significant digits, so 12345.67f becomes 12345.669921875 and
	 * exact comparisons on these amounts can fail.
	 */
	private float price;
	private String address;
	private float sscoin;
	private float credit;
	private String giftIcon;
	private long giftId;
	private String giftName;
	private String postNumber;
	private String postName;
	private float ssredpacket;
	private String provider;
	private String receiverMobile;
	/**
	 * totalPrice is stored, not computed; nothing here ties it to price times quantity.
	 */
	private float totalPrice;
	private long type;
	private long state;
	private float togetherMoney;

	private UpdateTime updateTime;
	private String updaterId;
	/**
	 * The text forms are kept apart from the time objects, and no setter keeps the two in step.
	 */
	private String createTimeStr;
	private String exchangeTimeStr;
	/**
	 * Any long is accepted, including zero or negatives, because the setter does no check.
	 */
	private long quantity;
	private long thirdId;
	private long belongId;

	public long getTogetherId() {
		return togetherId;
	}

	public void setTogetherId(long togetherId) {
		this.togetherId = togetherId;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public long getThirdId() {
		return thirdId;
	}

	public void setThirdId(long thirdId) {
		this.thirdId = thirdId;
	}

	public String getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(String updaterId) {
		this.updaterId = updaterId;
	}

	public float getSsredpacket() {
		return ssredpacket;
	}

	public void setSsredpacket(float ssredpacket) {
		this.ssredpacket = ssredpacket;
	}

	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public float getTogetherMoney() {
		return togetherMoney;
	}

	public void setTogetherMoney(float togetherMoney) {
		this.togetherMoney = togetherMoney;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBelongId() {
		return belongId;
	}

	public void setBelongId(long belongId) {
		this.belongId = belongId;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the stored reference itself, so changes made through it show up in this bean too.
	 */
	public ExchangeTime getExchangeTime() {
		return exchangeTime;
	}

	public void setExchangeTime(ExchangeTime exchangeTime) {
		this.exchangeTime = exchangeTime;
	}

	public long getBuyType() {
		return buyType;
	}

	public void setBuyType(long buyType) {
		this.buyType = buyType;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getExchangeTimeStr() {
		return exchangeTimeStr;
	}

	public void setExchangeTimeStr(String exchangeTimeStr) {
		this.exchangeTimeStr = exchangeTimeStr;
	}

	/**
	 * Null until set; callers should check before reading from it.
	 */
	public CreateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(CreateTime createTime) {
		this.createTime = createTime;
	}

	public String getGiftIcon() {
		return giftIcon;
	}

	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}

	public UpdateTime getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(UpdateTime updateTime) {
		this.updateTime = updateTime;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public long getState() {
		return state;
	}

	public void setState(long state) {
		this.state = state;
	}

	public float getCredit() {
		return credit;
	}

	public void setCredit(float credit) {
		this.credit = credit;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public float getSscoin() {
		return sscoin;
	}

	public void setSscoin(float sscoin) {
		this.sscoin = sscoin;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public String getPostNumber() {
		return postNumber;
	}

	public void setPostNumber(String postNumber) {
		this.postNumber = postNumber;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	/**
	 * The type code is returned exactly as set; no meaning or range is enforced here.
	 */
	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}
}
