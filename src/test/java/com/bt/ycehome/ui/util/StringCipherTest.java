/*
 * Checks that StringCipher.decode restores a value only with the key that StringCipher.encode
 * used.
 */
package com.bt.ycehome.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)

public class StringCipherTest {

    /** A stored value reads back with the key it was written with (the key goes through SignBuilder), not with another. */
    @Test
    public void decodeReadsBackOnlyWithTheSameKey() {
        // The encoded form must differ from the plain text; decoding with another key must not
        // give the plain text back.
        String stored = StringCipher.encode("user 13800000000", "123456789");
        assertNotEquals("user 13800000000", stored);
        assertEquals("user 13800000000", StringCipher.decode(stored, "123456789"));
        assertNotEquals("user 13800000000", StringCipher.decode(stored, "987654321"));
    }
}
