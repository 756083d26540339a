/*
 * Describes one product line with its code, name, image, price, stock, status and a selection
 * flag. It can be built empty, from a code and count only, or from every field at once. The TYPE_
 * and STATUS_ constants name the int values meant for mType and mStatus, but no method checks
 * against them, so any int is accepted. All members besides the constructors are plain getters and
 * setters.
 */
package com.fentevio.songsong.entity;

import java.io.Serializable;

/**
 * 商品实体
 *
 */
public class ProductInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible edits; without
     * it Java derives one from the class shape, and a field change would make older streams fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;
    // Type 类型
    /**
     * 精品
     */
    public static final  int TYPE_BOUTIQUE = 0;
    /**
     * 服务
     */
    public static final  int TYPE_SERVICE = 1;

    // 状态
    /**
     * 下架
     */
    public static final  int STATUS_UNDER_CARRIAGE = 0;
    /**
     * 售完
     */
    public static final  int STATUS_SOLD_OUT = 1;
    /**
     * 库存不足
     */
    public static final  int STATUS_INVENTORY_SHORTAGE = 2;
    /**
     * 限时活动
     */
    public static final  int STATUS_LIMITED_ACTIVITY = 3;
    /**
     * 库存
     */
    public static final  int STATUS_STOCK = 100;

    /**
     * 商品ID
     */
    private  String  mPid;
    /**
     * 商品编码
     */
    private  String  mProductCode;
    /**
     * 商品名称
     */
    private  String  mName;
    /**
     * 商品预览图
     */
    private  String  mImageSmall;
    /**
     * 商品类型
     */
    private int mType;
    /**
     * 价格
     */
    private Float mPrice;
    /**
     * 关注数
     */
    private  String  mAttentionCount;
    /**
     * 数量
     */
    private int mCount;
    /**
     * 库存
     */
    private int mStock;
    /**
     * 状态
     */
    private int mStatus;
    /**
     * 是否返还红包
     */
    private boolean mIsReturnRedWallet;
    /**
     * 返还红包数量
     */
    private  String  mReturnRedWallet;
    
    /**
     * 是否选中
     */
    private boolean mIsChack;

	/**
	 * Leaves every field at its default: strings and mPrice null, ints 0, flags false.
	 */
	public ProductInfo() {}
    

	/**
	 * Sets only the code and count; mPrice stays null, so unboxing getmPrice() to a float throws
	 * NullPointerException until setmPrice is called.
	 */
	public ProductInfo(String productCode,int count) {
		mProductCode = productCode;
		mCount = count;
	}
    
	 /**
	  * Copies each argument straight into its field with no validation; a status of 5 or a
	  * negative stock is stored as given.
	  */
	 public ProductInfo(String pid,
			String productCode,
			String name,
			String imageSmall,
			int type,
			Float price,
			String attentionCount,
			int count,
			int stock,
			int status,
			boolean isReturnRedWallet,
			String returnRedWallet,
			boolean isChack) {
		 mPid = pid;
		 mProductCode = productCode;
		 mName = name;
		 mImageSmall = imageSmall;
		 mType = type;
		 mPrice = price;
		 mAttentionCount = attentionCount;
		 mCount = count;
		 mStock = stock;
		 mStatus = status;
		 mIsReturnRedWallet = isReturnRedWallet;
		 mReturnRedWallet = returnRedWallet;
		 mIsChack = isChack;
	}


    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }
	
	public String getmProductCode() {
		return mProductCode;
	}
	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmImageSmall() {
		return mImageSmall;
	}
	public void setmImageSmall(String mImageSmall) {
		this.mImageSmall = mImageSmall;
	}
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	/**
	 * Returns the boxed Float, which is null when no price was set; callers doing arithmetic must
	 * check it first.
	 */
	public Float getmPrice() {
		return mPrice;
	}
	public void setmPrice(Float mPrice) {
		this.mPrice = mPrice;
	}
	public String getmAttentionCount() {
		return mAttentionCount;
	}
	public void setmAttentionCount(String mAttentionCount) {
		this.mAttentionCount = mAttentionCount;
	}
	public int getmCount() {
		return mCount;
	}
	public void setmCount(int mCount) {
		this.mCount = mCount;
	}
	public int getmStock() {
		return mStock;
	}
	public void setmStock(int mStock) {
		this.mStock = mStock;
	}
	public int getmStatus() {
		return mStatus;
	}
	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}
	public boolean ismIsReturnRedWallet() {
		return mIsReturnRedWallet;
	}
	public void setmIsReturnRedWallet(boolean mIsReturnRedWallet) {
		this.mIsReturnRedWallet = mIsReturnRedWallet;
	}
	public String getmReturnRedWallet() {
		return mReturnRedWallet;
	}
	public void setmReturnRedWallet(String mReturnRedWallet) {
		this.mReturnRedWallet = mReturnRedWallet;
	}
	/**
	 * Toggling mIsChack changes only this flag; count and stock are left as they are.
	 */
	public boolean ismIsChack() {
		return mIsChack;
	}
	public void setmIsChack(boolean mIsChack) {
		this.mIsChack = mIsChack;
	}
}
