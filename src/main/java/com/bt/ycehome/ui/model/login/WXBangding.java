/*
 * Simple XML mapping of four optional elements of a bound account, each null when its element is
 * missing. The fields are public and also have getters, and BindingActivity reads username and
 * phone through the getters.
 */
package com.bt.ycehome.ui.model.login;

import org.simpleframework.xml.Element;

/**
 * The account bound to a WeChat unionid; NEWIDCARD and PWD come enciphered.
 */
public class WXBangding {
    @Element(required = false, name = "NEWIDCARD")
    public String newIdCard;
    @Element(required = false, name = "PWD")
    public String pwd;
    @Element(required = false, name = "PHONE")
    public String phone;
    @Element(required = false, name = "USERNAME")
    public String username;

    public String getNewIdCard() {
        return newIdCard;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }
}
