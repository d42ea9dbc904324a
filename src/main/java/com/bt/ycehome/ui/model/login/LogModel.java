/*
 * Holds two strings that Gson maps from the JSON keys R and logResult; @Expose includes both
 * fields when Gson is set to honor only exposed fields.
 */
package com.bt.ycehome.ui.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogModel {
    @Expose
    @SerializedName("R")
    private String r;
    @Expose
    @SerializedName("logResult")
    private String logResult;

    public String getLogResult() {
        return logResult;
    }

    public String getR() {
        return r;
    }

    public void setLogResult(String logResult) {
        this.logResult = logResult;
    }

    public void setR(String r) {
        this.r = r;
    }
}
