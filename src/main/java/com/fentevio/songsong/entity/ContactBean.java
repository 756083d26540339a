/*
 * Plain holder for one contact's phone number, display name and birthday, set and read through
 * getters and setters with no checks.
 */
package com.fentevio.songsong.entity;

/**
 * One phone contact sent by uploadContacts as mobile, name and birthday.
 */
public class ContactBean {

    private String phoneNum;
    /**
     * The field is spelled as it stands; renaming it also renames the getter and setter that
     * callers use.
     */
    private String desplayName;
    private String birthday;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getDesplayName() {
        return desplayName;
    }

    public void setDesplayName(String desplayName) {
        this.desplayName = desplayName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
