// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): its certificate users, kept in the app's private
// storage. Each user (msspId) holds an RSA key pair made on this device; clearing a certificate drops the key and
// keeps the user known, so that recovery issues a new key for the same msspId as the CA would.
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class UserStore {
    private static final String PREFS = "signet_sdk";
    private static final String PREFIX = "user_";

    private final Context context;
    private final SharedPreferences prefs;
    private final String appId;

    UserStore(Context context, String appId) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.appId = appId;
    }

    /** The user's record when it belongs to this app id, else null. */
    JSONObject get(String msspId) {
        if (msspId == null) {
            return null;
        }
        String json = prefs.getString(PREFIX + msspId, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject user = new JSONObject(json);
            return appId.equals(user.optString("appId")) ? user : null;
        } catch (JSONException e) {
            return null;
        }
    }

    boolean hasKey(String msspId) {
        JSONObject user = get(msspId);
        return user != null && user.has("priv");
    }

    /** msspId -> public key (Base64) of every user of this app id whose certificate is on the device. */
    HashMap<String, String> installed() {
        HashMap<String, String> users = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(PREFIX)) {
                String msspId = entry.getKey().substring(PREFIX.length());
                JSONObject user = get(msspId);
                if (user != null && user.has("priv")) {
                    users.put(msspId, user.optString("pub"));
                }
            }
        }
        return users;
    }

    /** A new user activated by the auth code, with its key pair; returns its msspId. */
    String create(String authCode) throws GeneralSecurityException, JSONException {
        String msspId = UUID.randomUUID().toString().replace("-", "");
        JSONObject user = new JSONObject();
        user.put("appId", appId);
        user.put("authCode", authCode);
        user.put("created", System.currentTimeMillis());
        putKeyPair(user);
        save(msspId, user);
        return msspId;
    }

    /** The most recently activated user of this app id, or null. */
    String latest() {
        String found = null;
        long newest = Long.MIN_VALUE;
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(PREFIX)) {
                String msspId = key.substring(PREFIX.length());
                JSONObject user = get(msspId);
                if (user != null && user.optLong("created") >= newest) {
                    newest = user.optLong("created");
                    found = msspId;
                }
            }
        }
        return found;
    }

    /** Gives a known user whose certificate was cleared a new key pair. */
    void reissue(String msspId) throws GeneralSecurityException, JSONException {
        JSONObject user = get(msspId);
        if (user != null && !user.has("priv")) {
            putKeyPair(user);
            save(msspId, user);
        }
    }

    void removeKey(String msspId) {
        JSONObject user = get(msspId);
        if (user != null) {
            user.remove("priv");
            user.remove("pub");
            save(msspId, user);
            handwritingFile(msspId).delete();
        }
    }

    /** Base64 SHA256withRSA signature of the data's UTF-8 bytes with the user's private key. */
    String sign(String msspId, String data) throws GeneralSecurityException {
        byte[] encoded = Base64.decode(get(msspId).optString("priv"), Base64.NO_WRAP);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded)));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    File handwritingFile(String msspId) {
        return new File(new File(context.getFilesDir(), "signet"), "hand_" + msspId + ".png");
    }

    private void putKeyPair(JSONObject user) throws GeneralSecurityException, JSONException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        user.put("priv", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        user.put("pub", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    private void save(String msspId, JSONObject user) {
        prefs.edit().putString(PREFIX + msspId, user.toString()).commit();
    }
}
