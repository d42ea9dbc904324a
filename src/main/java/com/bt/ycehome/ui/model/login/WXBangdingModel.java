/*
 * Extends BaseModel with one optional WXBangding read from an XML element named ds; the field
 * stays null when ds is absent.
 */
package com.bt.ycehome.ui.model.login;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class WXBangdingModel extends BaseModel {
    @Element(required = false,name = "ds")
    private WXBangding wxBangding;

    public WXBangding getWxBangding() {
        return wxBangding;
    }

    public void setWxBangding(WXBangding wxBangding) {
        this.wxBangding = wxBangding;
    }
}
