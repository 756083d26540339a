/*
 * Carries the payment figures for one order: the order and member ids, total price, sscoin, credit
 * and redWallet, each set independently with nothing computed between them.
 */
package com.fentevio.songsong.entity;

public class OrderGeneratePayInfo {
    private long orderId;
    private long memberId;
    private  double  totalPrice;
    private double sscoin;
    private int credit;
    private double  redWallet;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Parses the text with Double.valueOf; a null string throws NullPointerException and text such
     * as "12.5元" throws NumberFormatException, leaving totalPrice unchanged.
     */
    public void setTotalPrice(String totalPrice) {
        this.totalPrice = Double.valueOf(totalPrice);
    }
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }


    public double getSscoin() {
        return sscoin;
    }

    public void setSscoin(double sscoin) {
        this.sscoin = sscoin;
    }

    /**
     * credit is stored as an int but returned widened to double, so 3 comes back as 3.0.
     */
    public double getCredit() {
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

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
