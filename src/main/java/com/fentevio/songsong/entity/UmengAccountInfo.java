/*
 * Gathers third-party identity fields through plain setters before a sign-in, sign-up or binding
 * request; no field is checked or given a default.
 */
package com.fentevio.songsong.entity;

/**
 * Third-party (wx/qq/wb) account data from the Umeng sign-in, sent by loginUmeng,
 * registerUmeng and bingThirdParty.
 */
public class UmengAccountInfo {

    /** "wx", "qq" or "wb". */
    private String tag;
    private String openId;
    /**
     * Any field stays null when the sign-in result lacks it.
     */
    private String unionId;
    private String token;
    private String nickname;
    private String icon;

    public String getTag() {
        return tag;
    }

    /**
     * Not checked against the three listed tags; any string is stored.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
