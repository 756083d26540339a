/*
 * Plain data holder for one friend order record: private fields with paired getters and setters
 * and no logic. Each getter returns what was last set, or the Java default (0, 0.0f or null) if
 * nothing was. Amounts are float, most ids and codes long, and three times are typed Object, with
 * text forms kept in the *Str fields. The class is not Serializable, so it cannot go through Java
 * serialization the way the gift detail bean can.
 */
package com.fentevio.songsong.entity;

/**
 * 描述: 我的好友订单
 */
public class CollectFriendOrderBean {

    private long id;
    private long memberId;
    private String memberName;
    private long giftId;
    private String giftName;
    /**
     * Codes such as buyType, type and state are stored as given; no setter checks the value
     * against any allowed set.
     */
    private long buyType;
    /**
     * Money is float, which keeps about seven significant digits: 12345.67f is stored as
     * 12345.669921875, so sums and equality checks on these fields can be off by small fractions.
     */
    private float togetherMoney;
    private float price;
    private float ssredpacket;
    private float sscoin;
    private float credit;
    private long belongId;
    private String remark;
    /**
     * payedPrice and totalPrice are independent fields; nothing here derives one from the other or
     * from price and quantity.
     */
    private float payedPrice;
    private float totalPrice;
    private long thirdId;
    private long type;
    /**
     * Typed Object, so callers must check and cast whatever was stored; createTimeStr is the
     * separately kept text form.
     */
    private Object createTime;
    private String createTimeStr;
    private Object updateTime;
    /**
     * creatorId and updaterId are String while the other ids are long, so they are compared as
     * text, not numbers.
     */
    private String creatorId;
    private String updaterId;
    private long togetherId;
    private String address;
    private String receiver;
    private String giftIcon;
    /**
     * Phone and tracking numbers are String, which keeps leading zeros that a numeric type would
     * drop.
     */
    private String receiverMobile;
    private String postNumber;
    private String postName;
    private String provider;
    /**
     * Like createTime, an Object whose form depends on what was set; null until an exchange time
     * is assigned.
     */
    private Object exchangeTime;
    private String exchangeTimeStr;
    private long state;
    /**
     * Any long is accepted, including zero or negatives; the setter does no range check.
     */
    private long quantity;
    private String togetherMemberName;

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

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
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

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Returns the raw Object without conversion; changing its type affects every caller that casts
     * it.
     */
    public Object getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(Object exchangeTime) {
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
     * Callers receive the stored Object as is, which is null on a new instance.
     */
    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public long getThirdId() {
        return thirdId;
    }

    public void setThirdId(long thirdId) {
        this.thirdId = thirdId;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getTogetherMemberName() {
        return togetherMemberName;
    }

    public void setTogetherMemberName(String togetherMemberName) {
        this.togetherMemberName = togetherMemberName;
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

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    /**
     * Returns the stored value only; it is not computed from price, credit or the other amount
     * fields.
     */
    public float getPayedPrice() {
        return payedPrice;
    }

    public void setPayedPrice(float payedPrice) {
        this.payedPrice = payedPrice;
    }

}
