/*
 * Holds app-wide constants: paging values for server requests, storage folders under the external
 * storage root, WeChat, QQ and Alipay identifiers, third-party login codes and payment type codes.
 * The folder paths are built once, when the class is first loaded, from
 * Environment.getExternalStorageDirectory().
 */
package com.fentevio.songsong.utility;

import android.os.Environment;

public class CommonConstants {
    /**
     * 服务器请求时的页码数起始值
     */
    public static final int PAGE_START_NUMBER = 0;
    /**
     * 每页请求的条数
     */
    public static final int PAGE_LENGTH_NUMBER = 10;

    /**
     * 服务器请求时获取详细信息时的商品数量的默认值
     */
    public static final int PRODUCT_COUNT_DEFAULT = 1;

    public static final String SONGSONG_APP_NAME = "SongSong";
    /**
     * Evaluated once at class initialization, giving "<external root>/SongSong"; nothing in this
     * class creates the folder.
     */
    public static final String SONGSONG = Environment.getExternalStorageDirectory()
            + "/" + SONGSONG_APP_NAME;
    /**
     * Every media folder hangs off SONGSONG. For example, SONGSONG_IMAGES is "<external
     * root>/SongSong/Images".
     */
    public static final String SONGSONG_IMAGES = SONGSONG + "/" + "Images";


    public static final String SONGSONG_TEMP = SONGSONG + "/" + "Temp";
    public static final String SONGSONG_DOWN = SONGSONG + "/" + "Download";
    public static final String SONGSONG_VIDEO = SONGSONG + "/" + "Video";
    public static final String SONGSONG_VOICE = SONGSONG + "/" + "Voice";


    //微信相关常量
    /**
     * 微信开放平台和商户约定的密钥
     */
    public static final String WX_API_KEY = "YOUR_WX_API_KEY";
    /**
     * 微信开放平台审核通过的应用APPID
     */
    public static final String WX_APPID = "YOUR_WX_APPID";
    /**
     * 微信支付商户号
     */
    public static final String WX_MCH_ID = "YOUR_WX_MCH_ID";
    /**
     * 微信应用密钥
     */
    public static final String WX_APPKEY = "YOUR_WX_APPKEY";

    /**
     * QQ平台相关信息
     */
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

    /**
     * 支付宝 安全校验码
     */
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
    public static final String RSA_PUBLIC = "YOUR_RSA_PUBLIC_KEY";
    /**
     * 支付宝合作者身份ID
     */
    // 商户PID
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = PARTNER;

    /**
     * 用户登录第三方平台的常量
     */
    public static final String LOGIN_THREE_WX = "wx";
    public static final String LOGIN_THREE_WB = "wb";
    public static final String LOGIN_THREE_QQ = "qq";

    /**
     * 支付类型常量
     */
    public static final int PAY_TYPE_NULL = 0;
    public static final int PAY_TYPE_WX = 2;
    public static final int PAY_TYPE_ALPAY = 1;

}
