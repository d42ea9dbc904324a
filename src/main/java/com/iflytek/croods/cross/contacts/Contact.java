/*
 * Holds a picked contact's name and phone number, set through setters. Within this class, the
 * values are read back only by toString.
 */
package com.iflytek.croods.cross.contacts;

/**
 * 选中的联系人
 */
public class Contact {
    private String name;
    private String phoneNum;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public String toString() {
        return "Contact{name='" + name + "', phoneNum='" + phoneNum + "'}";
    }
}
