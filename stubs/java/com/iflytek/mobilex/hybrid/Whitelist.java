/*
 * Stand-in for the hybrid web framework's URL whitelist (com.iflytek.mobilex.hybrid.Whitelist):
 * entries are URL patterns where '*' stands for any text.
 */
package com.iflytek.mobilex.hybrid;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Whitelist {

    private final List<Pattern> entries = new ArrayList<>();

    public void addWhiteListEntry(String origin) {
        if (origin != null) {
            entries.add(Pattern.compile(Pattern.quote(origin.trim()).replace("*", "\\E.*\\Q")));
        }
    }

    /** A URL without a path ("http://host") matches as "http://host/". */
    public boolean isUrlWhiteListed(String url) {
        for (Pattern entry : entries) {
            if (entry.matcher(url).matches() || entry.matcher(url + "/").matches()) {
                return true;
            }
        }
        return false;
    }
}
