/*
 * Checks that JsonUtil.filterMenuByTab keeps only the menu entries whose "tab" matches, each as a
 * map of its fields, and returns null for text that is not JSON.
 */
package com.bt.ycehome.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;
import org.junit.Test;

public class JsonUtilTest {

    /** The menu tabs show only the config's entries of their own tab. */
    @Test
    public void filterMenuByTabKeepsOnlyThatTab() {
        String menu = "[{\"img\":\"a.png\",\"pwd\":\"0\",\"tab\":\"1\",\"title\":\"Bills\",\"url\":\"bill.html\"},"
                + "{\"img\":\"b.png\",\"pwd\":\"1\",\"tab\":\"2\",\"title\":\"12319\",\"url\":\"12319\"}]";
        // Only the second entry has tab "2"; its fields come back as the strings they were in the
        // JSON, such as pwd "1".
        List<HashMap<String, Object>> tab2 = JsonUtil.filterMenuByTab(menu, "2");
        assertEquals(1, tab2.size());
        assertEquals("12319", tab2.get(0).get("title"));
        assertEquals("1", tab2.get(0).get("pwd"));
        // Unparsable input gives null rather than an empty list.
        assertNull(JsonUtil.filterMenuByTab("not json", "1"));
    }
}
