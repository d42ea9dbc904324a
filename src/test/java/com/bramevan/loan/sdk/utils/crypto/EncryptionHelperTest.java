/*
 * Checks that EncryptionHelper turns a JSON payload into parts and back unchanged, once with its
 * default key and once with a user key. It also checks that default decryption returns null when
 * the "value" part was made with the user key. Robolectric supplies the Android classes the helper
 * needs.
 */
package com.bramevan.loan.sdk.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)

public class EncryptionHelperTest {

    /** The gateway plugins' bodies: parts split on "~|~" go out and come back to the same JSON. */
    @Test
    public void partsRoundTripWithAndWithoutUserKey() throws Exception {
        JSONObject payload = new JSONObject().put("idCard", "420502199001011234").put("amount", 5000);

        JSONObject parts = EncryptionHelper.encryptToParts(payload);
        assertEquals(payload.toString(), EncryptionHelper.decryptFromParts(parts).toString());

        JSONObject userParts = EncryptionHelper.encryptWithUserKey(payload, "user-key-1");
        assertEquals(payload.toString(), EncryptionHelper.decryptWithUserKey(userParts).toString());

        // Only "value" is swapped for the user-key ciphertext and the other parts are kept, so the
        // null shows that decryptFromParts rejects mismatched parts instead of returning some
        // other JSON.
        parts.put("value", userParts.getString("value"));
        assertNull(EncryptionHelper.decryptFromParts(parts));
    }
}
