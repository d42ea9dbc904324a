/*
 * Simple XML model that adds the optional ds element, read as LoginInfo, to the BaseModel fields.
 */
package com.bt.ycehome.ui.model.login;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class LoginInfoModel extends BaseModel {
    @Element(required = false,name = "ds")
    private LoginInfo loginInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
