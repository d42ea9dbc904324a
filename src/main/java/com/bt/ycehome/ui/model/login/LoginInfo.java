/*
 * Maps an XML record of account details onto public fields, each marked optional so that a missing
 * element leaves the field at its default instead of failing the parse. Most values are kept as
 * raw strings, including times and the version, so any parsing or comparison is left to callers.
 * Getters and setters read and write the same public fields, so direct field access and accessor
 * access always see the same value.
 */
package com.bt.ycehome.ui.model.login;

import org.simpleframework.xml.Element;

public class LoginInfo {
    /**
     * Element names are matched exactly as written. Most are uppercase, but userlevel, token,
     * tokendate, version, endlogintime, code and system are lowercase. Renaming a Java field never
     * changes the XML it maps to, but editing a name string does.
     */
    @Element(required = false, name = "EMAIL")
    public String email;
    @Element(required = false, name = "ID")
    public String id;
    /**
     * Kept as text; no date format is enforced here.
     */
    @Element(required = false, name = "MODIFYTIME")
    public String modifyTime;
    @Element(required = false, name = "NEWIDCARD")
    public String newIdCard;
    @Element(required = false, name = "OLDIDCARD")
    public String oldIdCard;
    @Element(required = false, name = "PHONE")
    public String phone;
    @Element(required = false, name = "PWD")
    public String pwd;
    @Element(required = false, name = "RESADD")
    public String resadd;
    @Element(required = false, name = "RESTIME")
    public String restime;
    @Element(required = false, name = "USERNAME")
    public String userName;
    @Element(required = false, name = "userlevel")
    public String userLevel;
    /**
     * The field is named toke while its element is named token; the getter and setter follow the
     * field name.
     */
    @Element(required = false, name = "token")
    public String toke;
    @Element(required = false, name = "tokendate")
    public String tokeDate;
    @Element(required = false, name = "version")
    public String version;
    @Element(required = false, name = "endlogintime")
    public String endlogintime;
    /**
     * code is the only int field. When the element is missing it stays 0, so callers cannot tell
     * an absent code from an explicit 0.
     */
    @Element(required = false, name = "code")
    public int code;
    @Element(required = false, name = "system")
    public String system;

    public int getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getEndlogintime() {
        return endlogintime;
    }

    public String getId() {
        return id;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getNewIdCard() {
        return newIdCard;
    }

    public String getOldIdCard() {
        return oldIdCard;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getResadd() {
        return resadd;
    }

    public String getRestime() {
        return restime;
    }

    public String getSystem() {
        return system;
    }

    public String getToke() {
        return toke;
    }

    public String getTokeDate() {
        return tokeDate;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public String getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndlogintime(String endlogintime) {
        this.endlogintime = endlogintime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setNewIdCard(String newIdCard) {
        this.newIdCard = newIdCard;
    }

    public void setOldIdCard(String oldIdCard) {
        this.oldIdCard = oldIdCard;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setResadd(String resadd) {
        this.resadd = resadd;
    }

    public void setRestime(String restime) {
        this.restime = restime;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setToke(String toke) {
        this.toke = toke;
    }

    public void setTokeDate(String tokeDate) {
        this.tokeDate = tokeDate;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
