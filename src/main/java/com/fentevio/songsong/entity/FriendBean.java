/*
 * Holds one friend entry for a list screen and derives the one-character initialLetter from a
 * display name through the static setUserInitialLetter. That method falls back to '#' for empty
 * names, names that start with a digit and names whose converted first letter is not a–z. The
 * remaining members are plain accessors, and because the bean is Serializable every field,
 * including groupName and groupId, travels with it when serialized.
 */
package com.fentevio.songsong.entity;

import android.text.TextUtils;

import com.fentevio.songsong.utility.HanziToPinyin;

import java.io.Serializable;

/**
 * 好友列表显示类
 */
public class FriendBean implements Serializable {

    private long   id;

    private long   mId;

    private long   fId;

    private String fNickname;

    private String fSsNickname;

    private String fName;

    private int    isVerify;

    private int    isMember;

    private String initialLetter;

    private String friendIcon;

    private String friendMobile;

    /**
     * Leaves strings null and numbers 0; initialLetter stays null until setInitialLetter or
     * setUserInitialLetter is called.
     */
    public FriendBean(){
    }


    private String groupName;
    private long groupId;


    public String getFNickname() {
        return fNickname;
    }

    public void setFNickname(String mNickName) {
        this.fNickname = mNickName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMId() {
        return mId;
    }

    public void setMId(long mId) {
        this.mId = mId;
    }

    public long getFId() {
        return fId;
    }

    public void setFId(long fId) {
        this.fId = fId;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }


    /**
     * <p>传入昵称字符串，更新用户的首字母信息,
     * 为了无论数据返回空，能保证调用都有有效值，放此处</p>
     */
    public static void setUserInitialLetter(String desplayName, FriendBean mFriendBean) {
        // check the string is num letter or other character
        if (!TextUtils.isEmpty(desplayName)) {
            // Character.isDigit accepts any Unicode digit, not only 0–9; for example, "7days" gets
            // '#'.
            if (Character.isDigit(desplayName.charAt(0))) {
                mFriendBean.setInitialLetter("#");
            } else {
                // Only the first character is converted. The first token's target supplies the
                // first letter, which is upper-cased. The converter must return at least one token
                // with a non-empty target, otherwise get(0) or substring(0, 1) throws.
                mFriendBean.setInitialLetter(HanziToPinyin.getInstance().get(desplayName.substring(0, 1)).get(0).target
                        .substring(0, 1)
                        .toUpperCase());
                // The stored letter is upper-case, so it is lowered again for the a–z test;
                // punctuation or any non-Latin result is replaced by '#'.
                char header = mFriendBean.getInitialLetter().toLowerCase()
                        .charAt(0);
                if (header < 'a' || header > 'z') {
                    mFriendBean.setInitialLetter("#");
                }
            }

        } else {
            // TextUtils.isEmpty is true for both null and "", so both end as '#'.
            mFriendBean.setInitialLetter("#");
        }

    }


    public String getFriendMobile() {
        return friendMobile;
    }

    public void setFriendMobile(String fPhone) {
        this.friendMobile = fPhone;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public void setFriendIcon(String fIcon) {
        this.friendIcon = fIcon;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getfSsNickname() {
        return fSsNickname;
    }

    public void setfSsNickname(String fSsNickname) {
        this.fSsNickname = fSsNickname;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
