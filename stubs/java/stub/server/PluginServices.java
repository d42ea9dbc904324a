// Part of the stand-in for the app's backend (see StubServer): the services the web pages reach through the JS
// plugins, and the face SDK's ID card OCR. Behind the envelopes sits one dispatcher: a method and its parameters in,
// an answer shaped as the uniform API's ResponseData out (status "1" = OK, errCode, errMsg, method, result). A method
// is one of the user_ip web service's (UserService: the parameters are its query, its reply the result, a data set
// as {"Flag":{..},"ds":[..]}) or the ID card OCR (recognitionIdCardByOCR: the image in bigContent or an uploaded
// file); any other method answers status "0". A "data" parameter sealed by the loan SDK's crypto library
// (UTAlgJNI parts: key, value, sign, and userKey when sealed with a user key) is opened into the parameters, and
// the answer is sealed the same way.
// - the uniform API (ServerAPI, .../rest/ms and .../rest/upload): form k=&d=<RequestData JSON> (k empty: requests
//   encrypted by the client are not taken), uploaded files become Base64 parameters named by their field; answers
//   {"k":"","d":"<ResponseData JSON>"}, the result sealed when the request's data was.
// - the loan gateway (GatewayClient; any path, told by its S-Auth-* headers): checks the HMAC-SHA256 signature with
//   the key of the app in S-Auth-AppId and the body's MD5 (auth type 0: the body itself is not encrypted); the body
//   is the JSON {"data", "bigContent"} or multipart (data and files); the method is the path's last segment.
// - the loan form posts (JsonRequestPlugin: data sealed; CustomHttpPlugin: plain fields): the method is the URL's
//   last path segment.
// - the OCR (Distinguish_Task, .../face/basic/ocr): reads the image in user_info.image_content; error_code 0 with
//   its size, width, height and MD5, or error_code 1 when it is no image.
package stub.server;

import static stub.server.StubServer.isEmpty;
import static stub.server.StubServer.md5;

import cn.com.untech.suqian.loan.jni.UTAlgJNI;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class PluginServices {

    /** The apps the gateway knows: app id (S-Auth-AppId) -> the key it signs with (the app's loan_gateway_app_key). */
    private static final Map<String, String> GATEWAY_KEYS = Collections.singletonMap("com.bt.ycehome.ui", "loan-sdk");
    private static final String SEPARATOR = "~|~";

    private final UserService users;

    PluginServices(UserService users) {
        this.users = users;
    }

    /** How a request's data came: sealed or not, and with which user key (null: the library's own key). */
    private static final class Seal {
        boolean sealed, opened = true;
        String userKey;

        JsonElement close(JsonElement plain) {
            if (!sealed || plain == null || !plain.isJsonObject()) {
                return plain;
            }
            String[] part = (userKey == null ? UTAlgJNI.encrypt(plain.toString())
                    : UTAlgJNI.encrypt2(plain.toString(), userKey)).split("~\\|~");
            JsonObject parts = new JsonObject();
            parts.addProperty("key", part[0]);
            parts.addProperty("value", part[1]);
            parts.addProperty("sign", part[2]);
            if (userKey != null) {
                parts.addProperty("userKey", part[3]);
            }
            return parts;
        }
    }

    /** Opens a sealed "data" parameter: its fields join the parameters. */
    private static Seal open(Map<String, String> params) {
        Seal seal = new Seal();
        JsonObject parts = object(params.get("data"));
        if (parts == null || !parts.has("key") || !parts.has("value") || !parts.has("sign")) {
            return seal;
        }
        seal.sealed = true;
        String joined = str(parts, "key") + SEPARATOR + str(parts, "value") + SEPARATOR + str(parts, "sign");
        String[] plain = (parts.has("userKey") ? UTAlgJNI.decrypt2(joined + SEPARATOR + str(parts, "userKey"))
                : UTAlgJNI.decrypt(joined)).split("~\\|~");
        JsonObject data = plain.length == 3 ? object(plain[1]) : null;
        seal.userKey = parts.has("userKey") ? (data == null ? "" : str(data, "userKey")) : null;
        if (data == null) {
            seal.opened = false;
            return seal;
        }
        params.remove("data");
        strings(data, params);
        return seal;
    }

    /** The dispatcher: one method with its parameters; serviceBase is the caller's folder (for links). */
    JsonObject call(String method, Map<String, String> params, String serviceBase) {
        if (method.contains("recognitionIdCardByOCR")) {
            JsonObject facts = imageFacts(isEmpty(params.get("bigContent")) ? params.get("file") : params.get("bigContent"));
            return facts == null ? answer(method, "0", "1", "not an image", null) : answer(method, "1", "", "", facts);
        }
        StubServer.Reply reply = users.call(method, params, serviceBase);
        if (reply.status != 200) {
            return answer(method, "0", String.valueOf(reply.status), reply.body, null);
        }
        if (reply.contentType.startsWith("text/xml")) {
            JsonObject set = dataSet(reply.body);
            JsonObject flag = set.getAsJsonObject("Flag");
            String code = str(flag, "SucessFlag");
            return answer(method, "1".equals(code) ? "1" : "0", code, str(flag, "Error"), set);
        }
        return answer(method, "1", "", "", reply.contentType.startsWith("application/json")
                ? new JsonParser().parse(reply.body) : new JsonPrimitive(reply.body));
    }

    private static JsonObject answer(String method, String status, String errCode, String errMsg, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("errCode", errCode);
        answer.addProperty("errMsg", errMsg);
        answer.addProperty("method", method);
        answer.add("result", result);
        return answer;
    }

    /** The uniform API: the form k, d (or its multipart form with files); answers {"k":"","d":".."}. */
    String uniform(boolean upload, String contentType, byte[] body, String serviceBase) {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, String> files = new LinkedHashMap<>();
        if (upload) {
            for (StubServer.Part part : StubServer.multipart(contentType, body)) {
                if (part.filename == null) {
                    form.put(part.name, part.text());
                } else {
                    files.put(part.name, Base64.getEncoder().encodeToString(part.data));
                }
            }
        } else {
            form.putAll(StubServer.parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        JsonObject request = isEmpty(form.get("k")) ? object(form.get("d")) : null;
        JsonObject answer;
        if (request == null || isEmpty(str(request, "method"))) {
            answer = answer("", "0", "400", "bad request", null);
        } else {
            String method = str(request, "method");
            Map<String, String> params = new LinkedHashMap<>();
            if (request.has("params") && request.get("params").isJsonObject()) {
                strings(request.getAsJsonObject("params"), params);
            }
            params.putAll(files);
            Seal seal = open(params);
            answer = seal.opened ? call(method, params, serviceBase) : answer(method, "0", "400", "data does not open", null);
            answer.add("result", seal.close(answer.get("result")));
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("k", "");
        envelope.addProperty("d", answer.toString());
        return envelope.toString();
    }

    /** A loan form post to .../method: the answer, sealed as the request's data was. */
    String form(String method, Map<String, String> form, String serviceBase) {
        Map<String, String> params = new LinkedHashMap<>(form);
        Seal seal = open(params);
        return seal.close(seal.opened ? call(method, params, serviceBase)
                : answer(method, "0", "400", "data does not open", null)).toString();
    }

    /** The loan gateway: 401 when the signature or the body's MD5 doesn't match; the answer sealed as the data was. */
    StubServer.Reply gateway(StubServer.Exchange ex, String serviceBase) {
        String method = ex.path.substring(ex.path.lastIndexOf('/') + 1);
        Map<String, String> params = new LinkedHashMap<>();
        String type = ex.header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            for (StubServer.Part part : StubServer.multipart(type, ex.body)) {
                params.put(part.name, part.filename == null ? part.text() : Base64.getEncoder().encodeToString(part.data));
            }
        } else {
            JsonObject json = object(new String(ex.body, StandardCharsets.UTF_8));
            if (json != null) {
                strings(json, params);
            }
        }
        Seal seal = open(params);
        String appId = ex.header("S-Auth-AppId");
        String md5 = ex.header("S-Content-MD5");
        String uri = ex.path + (ex.rawQuery == null ? "" : "?" + ex.rawQuery);
        String key = appId == null ? null : GATEWAY_KEYS.get(appId);
        boolean signed = key != null && hmac(key, join(uri, ex.header("S-Auth-RandomKey"), ex.header("S-Auth-Nonce"),
                ex.header("S-Auth-Timestamp"), appId, md5)).equals(ex.header("S-Auth-Signature"))
                && (md5 == null || md5.equals(Base64.getEncoder().encodeToString(digest(ex.body))));
        JsonObject answer = !signed ? answer(method, "0", "401", "signature mismatch", null)
                : seal.opened ? call(method, params, serviceBase) : answer(method, "0", "400", "data does not open", null);
        return new StubServer.Reply(signed ? 200 : 401, "application/json; charset=utf-8", seal.close(answer).toString());
    }

    /** The OCR post: {"user_info":{"image_content":<Base64>},"options":{..}}. */
    static String ocr(String body) {
        JsonObject request = object(body);
        JsonObject user = request != null && request.has("user_info") && request.get("user_info").isJsonObject()
                ? request.getAsJsonObject("user_info") : null;
        JsonObject facts = user == null ? null : imageFacts(str(user, "image_content"));
        JsonObject reply = facts == null ? new JsonObject() : facts;
        reply.addProperty("error_code", facts == null ? 1 : 0);
        return reply.toString();
    }

    /** What can be read from an image file in Base64: its size, width, height and MD5; null when it is no image. */
    static JsonObject imageFacts(String base64) {
        if (isEmpty(base64)) {
            return null;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return null;
            }
            JsonObject facts = new JsonObject();
            facts.addProperty("size", bytes.length);
            facts.addProperty("width", image.getWidth());
            facts.addProperty("height", image.getHeight());
            facts.addProperty("md5", md5(bytes));
            return facts;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    /** A user_ip data set as JSON: {"Flag":{"Error","SucessFlag"},"ds":[{..}, ..]}. */
    private static JsonObject dataSet(String xml) {
        JsonObject set = new JsonObject();
        JsonArray rows = new JsonArray();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    JsonObject fields = new JsonObject();
                    for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
                        if (f instanceof Element) {
                            fields.addProperty(f.getNodeName(), f.getTextContent());
                        }
                    }
                    if ("ds".equals(n.getNodeName())) {
                        rows.add(fields);
                    } else {
                        set.add(n.getNodeName(), fields);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        set.add("ds", rows);
        return set;
    }

    private static JsonObject object(String json) {
        try {
            JsonElement parsed = isEmpty(json) ? null : new JsonParser().parse(json);
            return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void strings(JsonObject o, Map<String, String> into) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                into.put(e.getKey(), str(o, e.getKey()));
            }
        }
    }

    /** The signed text: the non-empty parts joined with "|". */
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() == 0 ? "" : "|").append(part);
            }
        }
        return text.toString();
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
