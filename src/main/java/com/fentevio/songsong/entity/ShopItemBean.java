/*
 * Holds a selection flag and a float price for one shop item, with plain accessors and no check on
 * either value.
 */
package com.fentevio.songsong.entity;

public class ShopItemBean {
	private boolean isSelected;
	private float price;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

}
