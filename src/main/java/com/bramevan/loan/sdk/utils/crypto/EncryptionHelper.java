/*
 * Wraps the native UTAlgJNI encrypt and decrypt calls and converts between a JSON object with key,
 * value, sign and optionally userKey fields and one string whose parts are joined by the literal
 * delimiter "~|~". The encrypt methods serialize the payload, pass it to native code, split the
 * result and return null unless exactly the expected number of parts comes back. The decrypt
 * methods do the reverse: they join the JSON fields into a delimited string, decrypt it natively,
 * and parse only the middle part of the result as JSON. The static block loads the native
 * libraries when the class is first used.
 */
package com.bramevan.loan.sdk.utils.crypto;

import android.text.TextUtils;

import cn.com.untech.suqian.loan.jni.UTAlgJNI;

import com.bramevan.loan.sdk.utils.TagLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptionHelper {

    private static final TagLogger logger = TagLogger.create(EncryptionHelper.class.getName());

    static {
        // Runs once at class initialization, so the libraries are loaded before any method here
        // reaches UTAlgJNI.
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("");
    }

    /**
     * Returns null if the native result is empty, has no delimiter, does not split into exactly
     * three parts, or if anything throws (for example a null payload); "A~|~B~|~C" becomes
     * {"key":"A","value":"B","sign":"C"}.
     */
    public static JSONObject encryptToParts(JSONObject payload) {
        JSONObject encrypted = null;
        String key,value, sign;
        try {
            String encryptedPayload = UTAlgJNI.encrypt(payload.toString());
            String[] parts = null;
            if (!TextUtils.isEmpty(encryptedPayload) && encryptedPayload.contains("~|~")) {
                // split takes a regex, so the pipe is escaped here, while contains above matches
                // the plain text; split also drops trailing empty parts, so "A~|~B~|~" yields two
                // parts and null is returned.
                parts = encryptedPayload.split("~\\|~");
            }
            if(parts == null || parts.length != 3){
                return encrypted;
            }
            key= parts[0];
            value = parts[1];
            sign = parts[2];
            encrypted = new JSONObject();
            encrypted.putOpt("key", key);
            encrypted.putOpt("value", value);
            encrypted.putOpt("sign", sign);
        }catch (Exception e){

        }

        return encrypted;
    }

    /**
     * Same flow with four parts expected; the returned userKey is the fourth part of the native
     * output, not the userKey argument.
     */
    public static JSONObject encryptWithUserKey(JSONObject payload, String userKey) {
        JSONObject encrypted = null;
        String key, value, sign, userKey2;
        try {
            String encryptedPayload = UTAlgJNI.encrypt2(payload.toString(), userKey);
            String[] parts = null;
            if (!TextUtils.isEmpty(encryptedPayload) && encryptedPayload.contains("~|~")) {
                parts = encryptedPayload.split("~\\|~");
            }
            if (parts == null || parts.length != 4) {
                return encrypted;
            }
            key = parts[0];
            value = parts[1];
            sign = parts[2];
            userKey2 = parts[3];
            encrypted = new JSONObject();
            encrypted.putOpt("key", key);
            encrypted.putOpt("value", value);
            encrypted.putOpt("sign", sign);
            encrypted.putOpt("userKey", userKey2);
        }catch (Exception e){

        }

        return encrypted;
    }


    /**
     * A missing or empty field gives an empty JSONObject rather than null, while decryptPayload
     * itself can return null, so callers must handle both an empty object and null.
     */
    public static JSONObject decryptFromParts(JSONObject payloadParts) {

        String key = payloadParts.has("key")? payloadParts.optString("key") : "";
        String value = payloadParts.has("value")? payloadParts.optString("value") : "";
        String sign = payloadParts.has("sign")? payloadParts.optString("sign") : "";

        JSONObject decryptedObject = new JSONObject();
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(sign)) {
            decryptedObject = decryptPayload(key + "~|~" + value + "~|~" + sign);
        }
        return decryptedObject;
    }

    /**
     * Only key, value and sign are required; an absent userKey still produces a four-part string
     * whose last part is empty.
     */
    public static JSONObject decryptWithUserKey(JSONObject payloadParts) {
        String key = payloadParts.has("key") ? payloadParts.optString("key") : "";
        String value = payloadParts.has("value") ? payloadParts.optString("value") : "";
        String sign = payloadParts.has("sign") ? payloadParts.optString("sign") : "";
        String userKey = payloadParts.has("userKey") ? payloadParts.optString("userKey") : "";
        JSONObject decryptedObject = new JSONObject();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || TextUtils.isEmpty(sign)) {
            return decryptedObject;
        }
        decryptedObject = decryptPayloadV2(key + "~|~" + value + "~|~" + sign + "~|~" + userKey);
        return decryptedObject;
    }

    /**
     * Expects the native result to split into exactly three parts; only the middle one is parsed,
     * and null is returned for a wrong part count, an empty middle part or invalid JSON.
     */
    private static JSONObject decryptPayload(String target) {

        JSONObject decrypted = null;
        String decryptedPayload = UTAlgJNI.decrypt(target);
        String[] parts = null;
        if (!TextUtils.isEmpty(decryptedPayload) && decryptedPayload.contains("~|~")) {
            parts = decryptedPayload.split("~\\|~");
        }

        if(parts == null || parts.length != 3){
            return decrypted;
        }
        try{
            if(!TextUtils.isEmpty(parts[1])){
                decrypted = new JSONObject(parts[1]);
            }
        }
        catch (JSONException e){
            decrypted = null;
        }
        return decrypted;
    }

    /**
     *  解析使用二级密钥加密的相应体
     */
    private static JSONObject decryptPayloadV2(String target) {
        // Sends four parts to native code but, like decryptPayload, accepts only a three-part
        // result and parses the middle part.
        JSONObject decrypted = null;
        String decryptedPayload = UTAlgJNI.decrypt2(target);
        String[] parts = null;
        try{
            if (!TextUtils.isEmpty(decryptedPayload) && decryptedPayload.contains("~|~")) {
                parts = decryptedPayload.split("~\\|~");
            }
            if (parts == null || parts.length != 3) {
                return decrypted;
            }

            if(!TextUtils.isEmpty(parts[1])){
                decrypted = new JSONObject(parts[1]);
            }
        }
        catch (JSONException e){
            decrypted = null;
        }
        return decrypted;
    }
}
