/*
 * Stores a member's profile, account and balance values read from the server. Everything is
 * read-only except seriesDays, which can be overwritten locally without reloading the member. The
 * class is Serializable, so the object can be passed as an intent extra.
 */
package com.fentevio.songsong.entity;

import java.io.Serializable;

/**
 * A member: the logged-in one (ApplicationData.mSsMemberInfo) or a friend/stranger.
 * Amounts: coin and redpacket in yuan, credit in points (100 points = 1 yuan).
 */
public class SsMemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String songsongId;
    private String nickname;
    private String icon;
    private String backgroundPic;
    private String mobile;
    private String sign;
    /** 0 male, 1 female, 2 secret. */
    private int sex;
    private String birthday;
    private String alipayAccount;
    private String accountName;
    /**
     * Example of the class rule: credit 250 is worth 2.5 yuan, while coin and redpacket are
     * already yuan and stored as floats.
     */
    private float coin;
    private float redpacket;
    private int credit;
    /** 0 = info visible to others. */
    private int isDisplayInfo;
    /** Consecutive check-in days. */
    private int seriesDays;
    /** Last check-in, "yyyy-MM-dd HH:mm:ss". */
    private String lastCheckStr;

    public long getId() {
        return id;
    }

    public String getSongsongId() {
        return songsongId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackgroundPic() {
        return backgroundPic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSign() {
        return sign;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getAccountName() {
        return accountName;
    }

    public float getCoin() {
        return coin;
    }

    public float getRedpacket() {
        return redpacket;
    }

    public int getCredit() {
        return credit;
    }

    /**
     * Named like a boolean getter but returns the int flag; test it against 0 rather than treating
     * it as true or false.
     */
    public int isDisplayInfo() {
        return isDisplayInfo;
    }

    public int getSeriesDays() {
        return seriesDays;
    }

    /**
     * Only seriesDays can change locally. lastCheckStr has no setter, so after an update the two
     * values can describe different check-ins until the member is reloaded.
     */
    public void setSeriesDays(int seriesDays) {
        this.seriesDays = seriesDays;
    }

    public String getLastCheckStr() {
        return lastCheckStr;
    }
}
