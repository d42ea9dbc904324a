/*
 * Checks that CommonUtil.parseUrlParams fills the given map from a link's query when the first
 * parameter starts right after the question mark.
 */
package com.bt.ycehome.ui.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /** A page's link whose only parameter is its return address gives that address. */
    @Test
    public void returnUrlRightAfterTheQuestionMarkIsRead() {
        HashMap<String, String> params = new HashMap<>();
        // The value itself contains "://" and slashes but no '&', so everything after
        // "return_url=" is expected as one value.
        CommonUtil.parseUrlParams("http://203.0.113.20/html/sign.html?return_url=http://203.0.113.20/html/done.html", params);
        assertEquals("http://203.0.113.20/html/done.html", params.get("return_url"));
    }
}
