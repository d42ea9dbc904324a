/*
 * Extends BaseModel with one optional BindInfo read from an XML element named ds; the field is
 * left null when that element is missing.
 */
package com.bt.ycehome.ui.model.login;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class BindInfoModel extends BaseModel {
    @Element(required = false,name = "ds")
    private BindInfo bindInfo;

    public BindInfo getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(BindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }
}
