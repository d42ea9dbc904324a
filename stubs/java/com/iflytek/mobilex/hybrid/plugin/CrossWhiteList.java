/*
 * Stand-in for the hybrid web framework's whitelist plugin base
 * (com.iflytek.mobilex.hybrid.plugin.CrossWhiteList): the web activity asks it before a page
 * navigates; null means no opinion, TRUE allows.
 */
package com.iflytek.mobilex.hybrid.plugin;

import com.iflytek.mobilex.hybrid.CallbackContext;

public class CrossWhiteList extends AbsPlugin {

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) {
        return false;
    }

    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    public Boolean shouldOpenExternalUrl(String url) {
        return null;
    }
}
