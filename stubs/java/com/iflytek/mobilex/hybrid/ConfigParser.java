/*
 * Stand-in for the hybrid web framework's configuration (com.iflytek.mobilex.hybrid.ConfigParser):
 * the plugin registry (JS service name -> plugin class), the publish mode, and an XML walker whose
 * start and end tags subclasses handle.
 */
package com.iflytek.mobilex.hybrid;

import android.content.Context;
import android.util.Xml;

import com.iflytek.logger.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigParser {

    private static final String TAG = "ConfigParser";
    private static final Map<String, String> PLUGINS = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static String destinationDir;

    public static void registerPlugins(String service, String className) {
        PLUGINS.put(service, className);
    }

    /** Registered plugins, service name -> class name, in registration order. */
    public static Map<String, String> getPlugins() {
        synchronized (PLUGINS) {
            return new LinkedHashMap<>(PLUGINS);
        }
    }

    /** Publish mode: pages are served from the app's own published folder. */
    public static void openPublish(Context context) {
        destinationDir = context.getFilesDir().getAbsolutePath() + "/www/";
    }

    public static String getDestinationDir() {
        return destinationDir;
    }

    public void parse(Context context, String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    handleStartTag(context, parser);
                } else if (event == XmlPullParser.END_TAG) {
                    handleEndTag(context, parser);
                }
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "config parse fail", e);
        }
    }

    protected void handleStartTag(Context context, XmlPullParser xmlParser) {
    }

    protected void handleEndTag(Context context, XmlPullParser xmlParser) {
    }

    protected String nextText(XmlPullParser xmlParser) {
        try {
            return xmlParser.nextText().trim();
        } catch (Exception e) {
            return "";
        }
    }
}
