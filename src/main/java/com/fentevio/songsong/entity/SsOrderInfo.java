/*
 * Holds one order's gift, amounts, state codes, receiver and shipping details as read from the
 * server. Only giftIcon and tag can be changed locally; every other field keeps the server's
 * value. The class is Serializable, so the order can be passed between screens as an extra.
 */
package com.fentevio.songsong.entity;

import java.io.Serializable;

/**
 * An order (key "orderInfo"); travels as the "orderInfo" extra.
 */
public class SsOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String giftName;
    private String giftIcon;
    /**
     * The amounts are floats, so a value such as 19.9 is held approximately; format it before
     * showing or comparing it.
     */
    private float price;
    private float totalPrice;
    /** Amount still to pay. */
    private float unPayPrice;
    /**
     * buyType, type, state and tag are raw server codes with no named constants in this class.
     */
    private int buyType;
    private int type;
    private int state;
    private int tag;
    private long commodityCirculationId;
    private String receiver;
    private String receiverMobile;
    private String address;
    /**
     * Unset strings such as postName and postNumber stay null, so check them before display.
     */
    private String postName;
    private String postNumber;
    private String createTimeStr;

    public long getId() {
        return id;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public float getPrice() {
        return price;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public float getUnPayPrice() {
        return unPayPrice;
    }

    public int getBuyType() {
        return buyType;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getTag() {
        return tag;
    }

    /**
     * One of the two setters; it changes only the local copy of the tag.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public long getCommodityCirculationId() {
        return commodityCirculationId;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getAddress() {
        return address;
    }

    public String getPostName() {
        return postName;
    }

    public String getPostNumber() {
        return postNumber;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }
}
