/*
 * Groups one gift, its order and a list of CollectFriendOrderBean entries into a single mutable
 * holder made only of fields and accessors. Gift and Order are inner classes built the same way,
 * and no method computes, converts or checks a value, so every field holds exactly what a caller
 * or deserializer stored. Primitive fields start at 0 and references at null until set. Getters
 * return the stored object itself, so changes made through a returned list or nested bean are seen
 * by every holder of this one.
 */
package com.fentevio.songsong.entity;

import java.util.List;

/**
 * The three top-level fields are independent: nothing ties order.getGiftId() to gift.getId(), or
 * the list to either of them, so code that needs them to match must set each one itself.
 */
public class CollectListBean {
    private Gift gift;
    /**
     * Stored and returned as the same List reference; it may be null or empty, and later edits to
     * the list passed to setList show through getList.
     */
    private List<CollectFriendOrderBean> list;
    private Order order;
/**
 * Non-static inner class, so each Gift keeps a hidden reference to an enclosing CollectListBean;
 * outside this class one is created as outer.new Gift(), and code that builds it by reflection
 * must supply that enclosing instance.
 */
public  class  Gift{
    private String tmallReferenceUrl;
    private  String  categoryNames;
    private  String   provider;
    private  String  jdReferenceUrl;
    /**
     * custom, full and buyback are plain long values; no method here reads them or limits them to
     * a range.
     */
    private  long   custom;
    /**
     * stateName and the state field below are stored separately; setState does not update
     * stateName.
     */
    private  String  stateName;
    private  String  updaterId;
    /**
     * Independent of collectCountFictitious, declared near the end of Gift; setting one never
     * changes the other.
     */
    private long  collectCount;
    /**
     * Prices in Gift are float, which keeps about seven significant digits, so a price set as
     * 12345.67 is actually held as 12345.669921875.
     */
    private float price;
    /**
     * Gift.id is a primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private  float jdReferencePrice;
    private long num;
    private long categoryType;
    /**
     * A text timestamp kept apart from the createTime object declared below; setting either leaves
     * the other untouched.
     */
    private String createTimeStr;
    private String providerName;
    private long  full;

    public String getTmallReferenceUrl() {
        return tmallReferenceUrl;
    }

    public void setTmallReferenceUrl(String tmallReferenceUrl) {
        this.tmallReferenceUrl = tmallReferenceUrl;
    }

    public String getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(String categoryNames) {
        this.categoryNames = categoryNames;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getJdReferenceUrl() {
        return jdReferenceUrl;
    }

    public void setJdReferenceUrl(String jdReferenceUrl) {
        this.jdReferenceUrl = jdReferenceUrl;
    }

    public long getCustom() {
        return custom;
    }

    public void setCustom(long custom) {
        this.custom = custom;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getUpdaterId() {
        return updaterId;
    }

    public void setUpdaterId(String updaterId) {
        this.updaterId = updaterId;
    }

    public long getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(long collectCount) {
        this.collectCount = collectCount;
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

    public float getJdReferencePrice() {
        return jdReferencePrice;
    }

    public void setJdReferencePrice(float jdReferencePrice) {
        this.jdReferencePrice = jdReferencePrice;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(long categoryType) {
        this.categoryType = categoryType;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public long getFull() {
        return full;
    }

    public void setFull(long full) {
        this.full = full;
    }

    /**
     * The accessors from here on use fields declared at the bottom of Gift; inside a method Java
     * lets a field be used above its declaration, so the position of those declarations does not
     * change behavior.
     */
    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * Returns the stored CreateTime, which is null until set; createTimeStr is never parsed into
     * it.
     */
    public CreateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(CreateTime createTime) {
        this.createTime = createTime;
    }

    /**
     * presentCountFictitious and presentCount are separate stored numbers; neither setter derives
     * one from the other.
     */
    public long getPresentCountFictitious() {
        return presentCountFictitious;
    }

    public void setPresentCountFictitious(long presentCountFictitious) {
        this.presentCountFictitious = presentCountFictitious;
    }

    public UpdateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(UpdateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getPresentCount() {
        return presentCount;
    }

    public void setPresentCount(long presentCount) {
        this.presentCount = presentCount;
    }

    public float getTmallReferencePrice() {
        return tmallReferencePrice;
    }

    public void setTmallReferencePrice(float tmallReferencePrice) {
        this.tmallReferencePrice = tmallReferencePrice;
    }

    public long getBuyback() {
        return buyback;
    }

    public void setBuyback(long buyback) {
        this.buyback = buyback;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getHotPic() {
        return hotPic;
    }

    public void setHotPic(String hotPic) {
        this.hotPic = hotPic;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getCollectCountFictitious() {
        return collectCountFictitious;
    }

    public void setCollectCountFictitious(long collectCountFictitious) {
        this.collectCountFictitious = collectCountFictitious;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Gift.type is a String while Order.type is a long, so the two cannot be compared without a
     * conversion.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Second block of Gift fields with the same defaults: strings and time objects are null and
     * numbers are 0 until a setter or deserializer fills them.
     */
    private  String customName;
    private CreateTime createTime;
    private long presentCountFictitious;
    private UpdateTime updateTime;
    private long presentCount;
    private float tmallReferencePrice;
    private long buyback;
    private long state;
    private String hotPic;
    private String icon;
    private String detail;
    private long collectCountFictitious;
    private String creatorId;
    private String type;
    private String name;
}

    /**
     * Returns the stored Gift, or null before setGift; a Gift created through another outer
     * instance can still be stored here.
     */
    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    /**
     * Returns the list itself rather than a copy, so adding or removing items through it changes
     * this bean's contents.
     */
    public List<CollectFriendOrderBean> getList() {
        return list;
    }

    /**
     * Accepts null; no copy is taken, so the caller and this bean share one list.
     */
    public void setList(List<CollectFriendOrderBean> list) {
        this.list = list;
    }

    /**
     * Returns the stored Order, or null before setOrder.
     */
    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Non-static inner class like Gift. Several names repeat Gift's fields, such as provider,
     * updaterId, price, id and createTimeStr, but they are separate copies that nothing keeps in
     * sync.
     */
    public class  Order{
        private long  togetherId;
        private  String  provider;
        private  String  giftName;
        private  String  updaterId;
        /**
         * ssredpacket, togetherMoney and the other float amounts are stored exactly as given; none
         * is computed from another.
         */
        private float   ssredpacket;
        /**
         * giftId is a plain long whose unset value is 0; nothing here looks up a Gift by it.
         */
        private long  giftId;
        private float  togetherMoney;
        private String  receiver;
        private float  price;
        private long  id;
        private String createTimeStr;
        /**
         * belongId, memberId and togetherId are plain long values stored as given, reading 0 until
         * set.
         */
        private long  belongId;
        private String  endTimeStr;
        private long  memberId;
        private  String  remark;
        /**
         * payedPrice, unPayPrice and totalPrice are independent: with totalPrice 100 and
         * payedPrice 30, unPayPrice keeps whatever was last set and becomes 70 only if a caller
         * stores 70.
         */
        private float payedPrice;
        private String  memberName;
        /**
         * The ExchangeTime object here and exchangeTimeStr below are set separately; updating one
         * leaves the other unchanged.
         */
        private ExchangeTime exchangeTime;
        private long  buyType;
        private float  unPayPrice;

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

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public long getBelongId() {
            return belongId;
        }

        public void setBelongId(long belongId) {
            this.belongId = belongId;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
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

        public float getPayedPrice() {
            return payedPrice;
        }

        public void setPayedPrice(float payedPrice) {
            this.payedPrice = payedPrice;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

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

        public float getUnPayPrice() {
            return unPayPrice;
        }

        public void setUnPayPrice(float unPayPrice) {
            this.unPayPrice = unPayPrice;
        }

        /**
         * From here on the accessors read fields declared at the bottom of Order, which Java
         * allows inside methods.
         */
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

        public long getThirdId() {
            return thirdId;
        }

        public void setThirdId(long thirdId) {
            this.thirdId = thirdId;
        }

        /**
         * state is a raw long with no checks; any code value is stored unchanged.
         */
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

        /**
         * credit here is a float, while OrderGeneratePayInfo stores credit as an int; copying from
         * this one into that one needs a cast that drops the fraction, so 2.7 becomes 2.
         */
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

        /**
         * sscoin, credit and ssredpacket are separate amounts; nothing sums them into totalPrice
         * or payedPrice.
         */
        public float getSscoin() {
            return sscoin;
        }

        public void setSscoin(float sscoin) {
            this.sscoin = sscoin;
        }

        /**
         * progress is a raw float with no range check; any value, including a negative one, is
         * returned as stored.
         */
        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        /**
         * quantity is never multiplied into a total; totalPrice and price keep whatever values
         * were set for them.
         */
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

        public float getCustomPrice() {
            return customPrice;
        }

        public void setCustomPrice(float customPrice) {
            this.customPrice = customPrice;
        }

        /**
         * Second block of Order fields, with the same defaults as the first: references null,
         * numbers 0.
         */
        private  String  receiverMobile;
        private  String  exchangeTimeStr;
        private CreateTime createTime;
        private String giftIcon;
        private UpdateTime updateTime;
        private  long  thirdId;
        private long  state;
        private String  togetherMemberName;
        private float credit;
        private float totalPrice;
        private String address;
        private  String   postName;
        private float sscoin;
        private float progress;
        private long quantity;
        private String  postNumber;
        private  String  creatorId;
        private long  type;
        private float customPrice;

    }

}
