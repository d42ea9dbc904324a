/*
 * Holds three optional string values read from XML elements named wx, zfb and qq. Each is public
 * and also reachable through getters and setters, and stays null when its element is absent.
 */
package com.bt.ycehome.ui.model.login;

import org.simpleframework.xml.Element;

public class BindInfo {
    @Element(required = false,name = "wx")
    public String wx;
    @Element(required = false,name = "zfb")
    public String zfb;
    @Element(required = false,name = "qq")
    public String qq;

    public String getQq() {
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getZfb() {
        return zfb;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }
}
