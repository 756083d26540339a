/*
 * Holds two SsGiftInfo items as one pair; either slot may be null, and nothing requires both to be
 * set or to differ.
 */
package com.fentevio.songsong.entity;

public class GoodsPairBean {

    private SsGiftInfo shopItemBean1;

    private SsGiftInfo shopItemBean2;

    public SsGiftInfo getShopItemBean1() {
        return shopItemBean1;
    }

    public void setShopItemBean1(SsGiftInfo shopItemBean1) {
        this.shopItemBean1 = shopItemBean1;
    }

    public SsGiftInfo getShopItemBean2() {
        return shopItemBean2;
    }

    public void setShopItemBean2(SsGiftInfo shopItemBean2) {
        this.shopItemBean2 = shopItemBean2;
    }
}
