/*
 * Decides whether the container may navigate to, request or externally open a URL, using three
 * whitelists built from an XML string stored under the cc_whitelist preference. pluginInitialize
 * fills them, either by parsing that XML through the inner parser or, when the preference is
 * empty, with a default request list. Each check returns true on a match and null otherwise, so
 * this plugin only grants and never denies.
 */
package com.iflytek.mobilex.plugin.whitelist;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.Whitelist;
import com.iflytek.mobilex.hybrid.plugin.CrossWhiteList;

import org.xmlpull.v1.XmlPullParser;

public class PluginWhiteList extends CrossWhiteList {

    private static final String PREFER_KEY_NAME = "cc_whitelist";

    private Whitelist allowedNavigations;
    private Whitelist allowedIntents;
    private Whitelist allowedRequests;

    @Override
    protected void pluginInitialize() {
        // With no preferences all three lists stay null, so every check returns null.
        if (mPreferences == null) {
            Logger.error("PluginWhiteList", "preference is null");
            return;
        }
        String value = mPreferences.getString(PREFER_KEY_NAME, "");
        if (TextUtils.isEmpty(value)) {
            allowedRequests = new Whitelist();
            allowedRequests.addWhiteListEntry("file:///*");
            allowedRequests.addWhiteListEntry("data:*");
        } else {
            // With XML present no defaults are added: a request list exists only if the XML
            // contains allowed-requests.
            CustomConfigXmlParser parser = new CustomConfigXmlParser();
            parser.parse(activityInterface.getActivity(), value);
        }
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        if (allowedNavigations == null) {
            return null;
        }
        if (allowedNavigations.isUrlWhiteListed(url)) {
            return true;
        }
        return null;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        if (allowedRequests == null) {
            return null;
        }
        if (allowedRequests.isUrlWhiteListed(url)) {
            return true;
        }
        return null;
    }

    @Override
    public Boolean shouldOpenExternalUrl(String url) {
        if (allowedIntents == null) {
            return null;
        }
        if (allowedIntents.isUrlWhiteListed(url)) {
            return true;
        }
        return null;
    }

    /**
     * Each container tag creates a fresh list and each child tag adds to the current one, so a
     * child such as navigation must follow its allowed-navigations tag, and a repeated container
     * discards the earlier entries.
     */
    private class CustomConfigXmlParser extends ConfigParser {

        @Override
        protected void handleStartTag(Context applicationContext, XmlPullParser xmlParser) {
            String tag = xmlParser.getName();
            if ("allowed-navigations".equals(tag)) {
                allowedNavigations = new Whitelist();
            } else if ("navigation".equals(tag)) {
                String value = nextText(xmlParser);
                if ("*".equals(value)) {
                    // A * navigation expands to any http or https URL plus data URLs.
                    allowedNavigations.addWhiteListEntry("http://*/*");
                    allowedNavigations.addWhiteListEntry("https://*/*");
                    allowedNavigations.addWhiteListEntry("data:*");
                } else {
                    allowedNavigations.addWhiteListEntry(value);
                }
            } else if ("allowed-intents".equals(tag)) {
                allowedIntents = new Whitelist();
            } else if ("intent".equals(tag)) {
                // Intent entries are added verbatim; * is not expanded.
                allowedIntents.addWhiteListEntry(nextText(xmlParser));
            } else if ("allowed-requests".equals(tag)) {
                allowedRequests = new Whitelist();
            } else if ("request".equals(tag)) {
                String value = nextText(xmlParser);
                if ("*".equals(value)) {
                    // A * request expands to http, https and crossfile URLs, but not data.
                    allowedRequests.addWhiteListEntry("http://*/*");
                    allowedRequests.addWhiteListEntry("https://*/*");
                    allowedRequests.addWhiteListEntry("crossfile:*");
                } else {
                    allowedRequests.addWhiteListEntry(value);
                }
            }
        }

        /**
         * End tags are ignored, so children keep adding to the current list until a container of
         * the same kind replaces it.
         */
        @Override
        protected void handleEndTag(Context app, XmlPullParser xmlParser) {

        }
    }
}
