/*
 * Holds one gift record from the server and is mostly read-only; only name, price and category
 * type can be changed locally. Because one class serves mall items, coupons and list entries, most
 * fields are filled for only some of these, and the rest keep their defaults of 0 or null.
 */
package com.fentevio.songsong.entity;

import java.io.Serializable;

/**
 * A gift: a mall item, a coupon, or a gift in one of the member's lists. Unset ids read 0
 * (e.g. giftId is 0 for plain mall items, which use id).
 */
public class SsGiftInfo implements Serializable {

    /**
     * Fixed at 1 so that Java serialization does not compute an id from the class shape; keep it
     * unless old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * For plain mall items this is the gift's own id, since giftId stays 0 there.
     */
    private long id;
    private long giftId;
    private String name;
    private String icon;
    /**
     * Stored as a float, so values such as 0.1 are held approximately; format the value before
     * showing or comparing it.
     */
    private float price;
    /** 2 = virtual gift (no delivery address). */
    private int categoryType;
    private long collectCount;
    /** Coupons: minimum order price. */
    private float full;
    private long orderId;
    private int orderTypeTag;
    private int orderState;
    private int buyType;
    /** E-card id, 0 when none. */
    private long customId;
    private String ccTypeStr;
    private String giftTypeStr;
    /** Buy-back percentage of the price. */
    private float buyback;
    private String createTimeStr;
    /** Sender member id. */
    private long gfrom;
    /**
     * The getter is getgFromName, with a lowercase g, unlike getGtoName, so callers must use that
     * exact spelling.
     */
    private String gFromName;
    /** Receiver member id. */
    private long gto;
    private String gtoName;
    private String receiver;
    private int circulationType;
    private int shareType;

    public long getId() {
        return id;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public long getCollectCount() {
        return collectCount;
    }

    public float getFull() {
        return full;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getOrderTypeTag() {
        return orderTypeTag;
    }

    public int getOrderState() {
        return orderState;
    }

    public int getBuyType() {
        return buyType;
    }

    public long getCustomId() {
        return customId;
    }

    public String getCcTypeStr() {
        return ccTypeStr;
    }

    public String getGiftTypeStr() {
        return giftTypeStr;
    }

    public float getBuyback() {
        return buyback;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public long getGfrom() {
        return gfrom;
    }

    public String getgFromName() {
        return gFromName;
    }

    public long getGto() {
        return gto;
    }

    public String getGtoName() {
        return gtoName;
    }

    public String getReceiver() {
        return receiver;
    }

    public int getCirculationType() {
        return circulationType;
    }

    public int getShareType() {
        return shareType;
    }
}
