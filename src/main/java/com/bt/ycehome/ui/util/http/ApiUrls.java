/*
 * Builds request URLs of the form baseUrl/projectName/module/control.php?f=N&p=JSON, with the JSON
 * parameters URL-encoded as UTF-8.
 */
package com.bt.ycehome.ui.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ApiUrls {
    public static String baseUrl = "http://203.0.113.10:8003";
    public static String projectName = "ycehomes";

    public static String buildModuleUrl(String module) {
        return baseUrl + "/" + projectName + "/" + module + "/";
    }

    public static String buildControlUrl(String module, int f, JSONObject params) {
        String base = buildModuleUrl(module);
        if (params == null) {
            return base + "control.php?f=" + f;
        }
        // With module "m", f 3 and params {"a":1}, the result ends in
        // "/ycehomes/m/control.php?f=3&p=%7B%22a%22%3A1%7D"; a null params omits p entirely.
        return base + "control.php?f=" + f + "&p=" + urlEncode(params.toString());
    }

    public static String urlEncode(String value) {
        try {
            if (value == null) return "";
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
