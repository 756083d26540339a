/*
 * Collects the fields of one order before serialization. Setters fill it, and only the receiver,
 * prices, credit and wallet amounts can be read back. Prices come in either as text parsed with
 * Double.valueOf or, for the total, as a number.
 */
package com.fentevio.songsong.entity;

/**
 * Request body of orderGenerate (serialized by ParseJsonToObject.getJsonFromObj, so the
 * field names are the request keys). Amounts in yuan, credit in points.
 */
public class OrderGenerateInfo {

    /**
     * Unset int and long fields keep 0 and unset strings stay null.
     */
    private int tag;
    private int type;
    private long customId;
    /** Comma-separated gift ids. */
    private String giftId;
    private String giftName;
    private int categoryType;
    private long memberId;
    private long toMemberId;
    private String receiver;
    private String receiverMobile;
    private String address;
    private String remark;
    private double price;
    private double totalPrice;
    /**
     * credit is an int count of points, unlike the double money fields, so fractional points
     * cannot be stored.
     */
    private int credit;
    private double redWallet;
    private double sscoin;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCustomId(long customId) {
        this.customId = customId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setToMemberId(long toMemberId) {
        this.toMemberId = toMemberId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Parses the text: "12.5" becomes 12.5, null throws NullPointerException, and non-numeric text
     * throws NumberFormatException.
     */
    public void setPrice(String price) {
        this.price = Double.valueOf(price);
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Text overload of the total, parsed the same way as setPrice; whichever overload runs last
     * sets the value.
     */
    public void setTotalPrice(String totalPrice) {
        this.totalPrice = Double.valueOf(totalPrice);
    }

    /**
     * Numeric overload; stores the value as given, with no rounding.
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public double getRedWallet() {
        return redWallet;
    }

    public void setRedWallet(double redWallet) {
        this.redWallet = redWallet;
    }

    public double getSscoin() {
        return sscoin;
    }

    public void setSscoin(double sscoin) {
        this.sscoin = sscoin;
    }
}
