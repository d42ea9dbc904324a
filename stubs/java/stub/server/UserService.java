// Part of the stand-in for the app's backend (see StubServer): the "user_ip" web service with its accounts,
// verification codes, third-party bindings, certification levels and sign data, plus its JSON siblings
// (FrLogin, checkUpdate, SMLogin) and the traffic cameras. State lives in memory for the server's life.
package stub.server;

import static stub.server.StubServer.dataSet;
import static stub.server.StubServer.isEmpty;
import static stub.server.StubServer.md5;
import static stub.server.StubServer.now;
import static stub.server.StubServer.row;
import static stub.server.StubServer.rows;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

class UserService {

    /** The signing keys of the apps this service knows: a request sign is MD5(loginID + subject + key). */
    private static final String[] APP_KEYS = {"", "dzzw321", "YOUR_SIGN_SALT", "SIGN_SALT_PLACEHOLDER",
            "SIGN_SECRET_PLACEHOLDER", "APP_SECRET_PLACEHOLDER", "YOUR_SIGN_SECRET", "YOUR_APP_KEY", "YOUR_SM_SIGN_SALT"};
    /** The key the app deciphers bound-account and legal-login data with. */
    private static final String SHARED_KEY = "123456789";
    private static final String LATEST_APP_VERSION = "3.6.4";
    private static final long CODE_TTL_MS = 5 * 60_000L;
    private static final long FACE_TTL_MS = 10 * 60_000L;

    static final class Account {
        int id;
        String sfzhm, name, pwd, phone, email = "", registered, modified, token, tokenDate, version, system;
        String lastLogin, msspId = "", authCode, face = "";
        int level = 1, bills;
        boolean smkBound;
        long faceVerifiedAt;
        final Map<String, String> openIds = new HashMap<>();
    }

    private static final class Code {
        final String code;
        final long expires;

        Code(String code) {
            this.code = code;
            this.expires = System.currentTimeMillis() + CODE_TTL_MS;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String[]> legalPersons = new HashMap<>();
    private int nextId = 1;

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    synchronized void addLegalPerson(String creditCode, String name, String phone, String password) {
        legalPersons.put(creditCode.toUpperCase(Locale.ROOT), new String[]{name, phone, password});
    }

    /** The city's side issues a bill to the account of this ID number: one more unread bill. */
    synchronized void addBill(String sfzhm) {
        Account a = account(sfzhm);
        if (a != null) {
            a.bills++;
        }
    }

    /** One method of the XML web service; serviceBase is the service's folder (for pages and files). */
    synchronized StubServer.Reply call(String method, Map<String, String> q, String serviceBase) {
        switch (method) {
            case "LoginCheck_new": return StubServer.Reply.xml(login(q));
            case "Regis": return StubServer.Reply.xml(register(q));
            case "NewUserRegSendVerifiCode":
            case "NewUserRegSendIVRVerifiCode":
            case "FrNewUserRegSendVerifiCode":
            case "FrNewUserRegSendIVRVerifiCode":
                return StubServer.Reply.xml(sendCode(q, method.startsWith("New") ? "reg" : "fr", method.startsWith("New")));
            case "GetPwdSendVerifiCode":
            case "GetPwdSendIVRVerifiCode":
                return StubServer.Reply.xml(sendCode(q, "pwd", true));
            case "modifyPWD": return StubServer.Reply.xml(modifyPassword(q));
            case "modifyPhone": return StubServer.Reply.xml(modifyPhone(q));
            case "modifyEmail": return StubServer.Reply.xml(modifyEmail(q));
            case "isBangding": return StubServer.Reply.xml(isBound(q));
            case "LoginBD": return StubServer.Reply.xml(loginAndBind(q));
            case "WX_Bangding": return StubServer.Reply.xml(weChatLogin(q));
            case "WX_JCBangding": return StubServer.Reply.xml(weChatBinding(q));
            case "relieveBD": return StubServer.Reply.xml(unbind(q));
            case "Cancellation": return StubServer.Reply.xml(cancel(q));
            case "Login_version": return StubServer.Reply.xml(loginVersion(q));
            case "FAQ": return StubServer.Reply.xml(dataSet(1, "查询成功", rows(null)));
            case "Push_num":
            case "BillPushInfor_num":
                return StubServer.Reply.xml(bills(q));
            case "Chk_Login": return StubServer.Reply.xml(checkToken(q));
            case "get_protocol": return StubServer.Reply.text(serviceBase + "html/agreement.html");
            case "load_face": return StubServer.Reply.text(loadFace(q));
            case "Get_UserLevel": return StubServer.Reply.xml(userLevel(q));
            case "Send_SignData": return StubServer.Reply.xml(signData(q));
            case "Chk_SmkBangding": return StubServer.Reply.xml(smkBinding(q));
            case "relieveSmkBD": return StubServer.Reply.xml(cancelSmk(q));
            case "Save_MsspId": return StubServer.Reply.xml(saveMsspId(q));
            case "Reset_Lock": return StubServer.Reply.xml(resetLock(q));
            case "Get_AuthCode": return StubServer.Reply.xml(authCode(q));
            case "Webview_FaceCheck": return StubServer.Reply.xml(webviewFace(q));
            case "Senior_FaceCheck": return StubServer.Reply.xml(seniorFace(q));
            case "Face_Certification": return StubServer.Reply.xml(faceCertification(q));
            case "Reset_PWD": return StubServer.Reply.xml(resetPassword(q));
            case "Lksp_List": return StubServer.Reply.xml(cameraList(q, serviceBase));
            case "FrLogin": return StubServer.Reply.json(legalLogin(q));
            case "checkUpdate": return StubServer.Reply.json(checkUpdate(q, serviceBase));
            default: return new StubServer.Reply(404, "text/plain", "unknown method " + method);
        }
    }

    // ---- accounts ----

    private static String fail(String error) {
        return dataSet(0, error, rows(null));
    }

    private static String ok(String message) {
        return dataSet(1, message, rows(null));
    }

    private static boolean signed(Map<String, String> q, String subject) {
        String sign = q.get("loginPWD");
        String prefix = (q.get("loginID") == null ? "" : q.get("loginID")) + (subject == null ? "" : subject.trim());
        for (String key : APP_KEYS) {
            if (md5(prefix + key).equalsIgnoreCase(sign)) {
                return true;
            }
        }
        return false;
    }

    private static String idKey(String sfzhm) {
        return sfzhm == null ? "" : sfzhm.trim().toUpperCase(Locale.ROOT);
    }

    private Account account(String sfzhm) {
        return accounts.get(idKey(sfzhm));
    }

    /** The account of sfzhm when pwd is its password, else null. */
    private Account authenticated(Map<String, String> q) {
        Account a = account(q.get("sfzhm"));
        return a != null && a.pwd.equals(q.get("pwd")) ? a : null;
    }

    private Map<String, Object> loginInfo(Account a) {
        boolean newCard = a.sfzhm.length() == 18;
        return row("EMAIL", a.email, "ID", a.id, "MODIFYTIME", a.modified, "NEWIDCARD", newCard ? a.sfzhm : null,
                "OLDIDCARD", newCard ? null : a.sfzhm, "PHONE", a.phone, "PWD", a.pwd, "RESTIME", a.registered, "USERNAME", a.name,
                "userlevel", a.level, "token", a.token, "tokendate", a.tokenDate, "version", a.version,
                "endlogintime", a.lastLogin, "system", a.system);
    }

    private String login(Map<String, String> q) {
        if (!signed(q, q.get("sfzhm"))) {
            return fail("签名校验失败");
        }
        Account a = account(q.get("sfzhm"));
        if (a == null) {
            return fail("用户不存在，请先注册");
        }
        if (!a.pwd.equals(q.get("pwd"))) {
            return fail("身份证号或密码错误");
        }
        a.lastLogin = now("yyyy-MM-dd HH:mm:ss");
        a.token = md5(a.sfzhm + System.nanoTime() + random.nextLong());
        a.tokenDate = a.lastLogin;
        a.version = q.get("versions");
        a.system = q.get("system");
        String phone = q.get("phoneNO");
        if (!isEmpty(phone) && !phone.equals(a.phone)) {
            return dataSet(11, "当前手机号与注册手机号不一致", rows(loginInfo(a)));
        }
        return dataSet(1, "登录成功", rows(loginInfo(a)));
    }

    private String sendCode(Map<String, String> q, String purpose, boolean person) {
        String phone = q.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        if (isEmpty(q.get("sfzhm"))) {
            return fail("请输入证件号码");
        }
        if (purpose.equals("reg") && person && account(q.get("sfzhm")) != null) {
            return fail("该身份证号已注册");
        }
        if (purpose.equals("pwd") && account(q.get("sfzhm")) == null) {
            return fail("用户不存在");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + phone, new Code(code));
        lastCodes.put(phone, code);
        System.out.println("[stub server] verification code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    /** Uses up the code sent to phone for purpose; true when it matches and has not expired. */
    private boolean takeCode(String purpose, String phone, String code) {
        Code sent = codes.get(purpose + ":" + phone);
        if (sent == null || sent.expires < System.currentTimeMillis() || !sent.code.equals(code)) {
            return false;
        }
        codes.remove(purpose + ":" + phone);
        return true;
    }

    private String register(Map<String, String> q) {
        String sfzhm = idKey(q.get("sfzhm"));
        String pwd = q.get("pwd");
        String phone = q.get("phoneNO");
        if (isEmpty(q.get("xm"))) {
            return fail("请输入姓名");
        }
        if (sfzhm.length() != 18 && sfzhm.length() != 15) {
            return fail("身份证号格式不正确");
        }
        if (pwd == null || pwd.length() < 6 || pwd.length() > 18) {
            return fail("密码长度为6-18位");
        }
        if (accounts.containsKey(sfzhm)) {
            return fail("该身份证号已注册");
        }
        if (legalPersons.containsKey(sfzhm)) {
            return fail("该统一社会信用代码已注册");
        }
        if (takeCode("fr", phone, q.get("VerifiCode"))) {
            // the code was sent for a legal person's registration: the company is enrolled for FrLogin
            legalPersons.put(sfzhm, new String[]{q.get("xm").trim(), phone, pwd});
            return ok("注册成功");
        }
        if (!takeCode("reg", phone, q.get("VerifiCode"))) {
            return fail("验证码错误或已失效");
        }
        Account a = new Account();
        a.id = nextId++;
        a.sfzhm = sfzhm;
        a.name = q.get("xm").trim();
        a.pwd = pwd;
        a.phone = phone;
        a.email = q.get("Email") == null ? "" : q.get("Email");
        a.registered = now("yyyy-MM-dd HH:mm:ss");
        a.modified = a.registered;
        accounts.put(sfzhm, a);
        return ok("注册成功");
    }

    private String modifyPassword(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null) {
            return fail("原密码错误");
        }
        String npwd = q.get("npwd");
        if (npwd == null || npwd.length() < 6 || npwd.length() > 18) {
            return fail("密码长度为6-18位");
        }
        a.pwd = npwd;
        a.modified = now("yyyy-MM-dd HH:mm:ss");
        return ok("密码修改成功");
    }

    private String modifyPhone(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null) {
            return fail("用户验证失败");
        }
        String phone = q.get("nPhone");
        if (!takeCode("pwd", phone, q.get("VerifiCode"))) {
            return fail("验证码错误或已失效");
        }
        a.phone = phone;
        a.modified = now("yyyy-MM-dd HH:mm:ss");
        return ok("手机号修改成功");
    }

    private String modifyEmail(Map<String, String> q) {
        Account a = authenticated(q);
        String email = q.get("nEmail");
        if (a == null) {
            return fail("用户验证失败");
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("邮箱格式不正确");
        }
        a.email = email;
        a.modified = now("yyyy-MM-dd HH:mm:ss");
        return ok("邮箱修改成功");
    }

    private Account boundTo(String type, String openId) {
        if (isEmpty(openId)) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (openId.equals(a.openIds.get(type))) {
                return a;
            }
        }
        return null;
    }

    private String isBound(Map<String, String> q) {
        Account a = boundTo(q.get("types"), q.get("openid"));
        return a == null ? fail("该账号未绑定，请先绑定") : dataSet(1, "登录成功", rows(loginInfo(a)));
    }

    private String loginAndBind(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null) {
            return fail("身份证号或密码错误");
        }
        if (isEmpty(q.get("openid")) || isEmpty(q.get("types"))) {
            return fail("缺少绑定信息");
        }
        a.openIds.put(q.get("types"), q.get("openid"));
        return dataSet(1, "绑定成功", rows(loginInfo(a)));
    }

    /** WeChat sign-in by unionid: the bound account (ciphered id and password), -1 when none is bound. */
    private String weChatLogin(Map<String, String> q) {
        Account a = boundTo("wx", q.get("unionid"));
        if (a == null && !isEmpty(q.get("sfzhm"))) {
            a = authenticated(q);
            if (a == null) {
                return fail("身份证号或密码错误");
            }
            a.openIds.put("wx", q.get("unionid"));
        }
        if (a == null) {
            return dataSet(-1, "该微信未绑定账号，请先绑定", rows(null));
        }
        return dataSet(1, "登录成功", rows(row("NEWIDCARD", StubServer.encipher(a.sfzhm, SHARED_KEY),
                "PWD", StubServer.encipher(a.pwd, SHARED_KEY), "PHONE", a.phone, "USERNAME", a.name)));
    }

    /** type 1: is a WeChat account bound; type 2: unbind it. */
    private String weChatBinding(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null) {
            return fail("用户验证失败");
        }
        boolean bound = a.openIds.containsKey("wx");
        if ("2".equals(q.get("type"))) {
            if (!bound) {
                return fail("未绑定微信");
            }
            a.openIds.remove("wx");
            return ok("解除绑定成功");
        }
        return bound ? ok("已绑定") : fail("未绑定");
    }

    private String unbind(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null) {
            return fail("用户验证失败");
        }
        String type = q.get("types");
        if (!a.openIds.containsKey(type) || !a.openIds.get(type).equals(q.get("openid"))) {
            return fail("未绑定该账号");
        }
        a.openIds.remove(type);
        return ok("解除绑定成功");
    }

    private String cancel(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null || !a.pwd.equals(q.get("password"))) {
            return fail("密码错误，注销失败");
        }
        accounts.remove(a.sfzhm);
        return ok("注销成功");
    }

    private String loginVersion(Map<String, String> q) {
        Account a = account(q.get("sfzhm"));
        if (a == null) {
            return fail("用户不存在");
        }
        a.version = q.get("version");
        return ok("记录成功");
    }

    private String bills(Map<String, String> q) {
        Account a = authenticated(q);
        return a == null ? fail("用户验证失败") : ok(String.valueOf(a.bills));
    }

    /** A credential (scanned code) is valid while it is the account's token from its latest login. */
    private String checkToken(Map<String, String> q) {
        Account a = account(q.get("sfzhm"));
        if (a == null || a.token == null || !a.token.equals(q.get("token"))) {
            return fail("凭据无效或已过期");
        }
        return ok("凭据验证通过");
    }

    private String loadFace(Map<String, String> q) {
        Account a = authenticated(q);
        return a == null ? "" : a.face;
    }

    // ---- certification ----

    private String userLevel(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null) {
            return fail("用户验证失败");
        }
        return dataSet(1, "查询成功", rows(row("USERID", isEmpty(a.msspId) ? null : a.msspId, "USERLEVEL", a.level)));
    }

    private String signData(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null) {
            return fail("用户验证失败");
        }
        if (isEmpty(a.msspId)) {
            return fail("请先激活数字证书");
        }
        return dataSet(1, "获取成功", rows(row("signId", UUID.randomUUID().toString(), "userId", a.msspId)));
    }

    private String smkBinding(Map<String, String> q) {
        Account a = account(q.get("sfzhm"));
        return a != null && a.smkBound ? ok("已绑定") : fail("未绑定市民卡");
    }

    private String cancelSmk(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null) {
            return fail("用户验证失败");
        }
        if (!a.smkBound) {
            return fail("未绑定市民卡");
        }
        a.smkBound = false;
        return ok("解除绑定成功");
    }

    /** The certificate user is named by its id number or its account ID. */
    private Account byUserId(String userId) {
        Account a = account(userId);
        if (a == null && userId != null) {
            for (Account each : accounts.values()) {
                if (String.valueOf(each.id).equals(userId)) {
                    return each;
                }
            }
        }
        return a;
    }

    private String saveMsspId(Map<String, String> q) {
        Account a = byUserId(q.get("userId"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (isEmpty(q.get("msspId"))) {
            return fail("证书用户ID为空");
        }
        a.msspId = q.get("msspId");
        return ok("保存成功");
    }

    private String resetLock(Map<String, String> q) {
        return account(q.get("sfzhm")) == null ? fail("用户不存在") : ok("重置成功");
    }

    private String authCode(Map<String, String> q) {
        Account a = byUserId(q.get("userId"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (a.level < 2) {
            return fail("请先完成实名认证");
        }
        a.authCode = String.format(Locale.ROOT, "%08d", random.nextInt(100_000_000));
        return dataSet(1, "获取成功", rows(row("authCode", a.authCode)));
    }

    /** A face photo passes when it is a readable image; the comparison service itself is not rebuilt. */
    private static boolean isImage(String base64) {
        if (isEmpty(base64)) {
            return false;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IllegalArgumentException | IOException e) {
            return false;
        }
    }

    private String webviewFace(Map<String, String> q) {
        return isImage(q.get("img")) ? ok("人脸比对成功") : fail("人脸比对失败");
    }

    private String seniorFace(Map<String, String> q) {
        Account a = authenticated(q);
        if (a == null) {
            return fail("用户验证失败");
        }
        if (!isImage(q.get("sfz_img1"))) {
            return fail("人脸比对失败");
        }
        a.face = q.get("sfz_img1");
        // the first passed check is the middle level's, a check at the middle level is the senior one
        a.level = a.level >= 2 ? 3 : 2;
        return ok("认证成功");
    }

    private String faceCertification(Map<String, String> q) {
        Account a = account(q.get("sfzhm"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (!isImage(q.get("sfz_img1"))) {
            return fail("人脸比对失败");
        }
        a.face = q.get("sfz_img1");
        a.faceVerifiedAt = System.currentTimeMillis();
        return ok("认证成功");
    }

    /** A forgotten password is reset only shortly after a passed face check of the same person. */
    private String resetPassword(Map<String, String> q) {
        Account a = account(q.get("sfzhm"));
        if (a == null) {
            return fail("用户不存在");
        }
        if (System.currentTimeMillis() - a.faceVerifiedAt > FACE_TTL_MS) {
            return fail("请先完成人脸比对");
        }
        String npwd = q.get("npwd");
        if (npwd == null || npwd.length() < 6 || npwd.length() > 18) {
            return fail("密码长度为6-18位");
        }
        a.pwd = npwd;
        a.faceVerifiedAt = 0;
        a.modified = now("yyyy-MM-dd HH:mm:ss");
        return ok("密码重置成功");
    }

    // ---- JSON siblings ----

    private JsonObject legalLogin(Map<String, String> q) {
        JsonObject reply = new JsonObject();
        String code = q.get("code") == null ? "" : q.get("code").trim().toUpperCase(Locale.ROOT);
        String[] person = legalPersons.get(code);
        if (person == null || !md5(person[2]).equalsIgnoreCase(q.get("sign"))) {
            reply.addProperty("success", "false");
            reply.addProperty("msg", "统一社会信用代码或密码错误");
            return reply;
        }
        StringBuilder name = new StringBuilder();
        for (char c : person[0].toCharArray()) {
            name.append(String.format("\\u%04x", (int) c));
        }
        // the same fields as the user string that the app hands its pages for a person (sfzhm, password, name, tel)
        String data = "sfzhm=" + code + "&name=" + name + "&tel=" + person[1] + "&password=" + person[2] + "&errcode=0";
        reply.addProperty("success", "true");
        reply.addProperty("result", StubServer.encipher(data, SHARED_KEY));
        reply.addProperty("msg", "登录成功");
        return reply;
    }

    private static int[] versionParts(String v) {
        String[] parts = (v == null ? "" : v).split("\\.");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                out[i] = Integer.parseInt(parts[i].replaceAll("\\D", ""));
            } catch (NumberFormatException e) {
                out[i] = 0;
            }
        }
        return out;
    }

    private static boolean older(String version, String than) {
        int[] a = versionParts(version), b = versionParts(than);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0, y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static JsonObject checkUpdate(Map<String, String> q, String serviceBase) {
        JsonObject reply = new JsonObject();
        boolean update = older(q.get("version"), LATEST_APP_VERSION);
        reply.addProperty("success", update ? "true" : "false");
        reply.addProperty("url", update ? serviceBase + "app/ycehome-" + LATEST_APP_VERSION + ".apk" : "");
        return reply;
    }

    /** SMLogin: a signed-in user confirms a scanned web login (data) with MD5(id + password) as key. */
    synchronized StubServer.Reply smLogin(Map<String, String> q) {
        JsonObject reply = new JsonObject();
        Account a = account(q.get("sfzhm"));
        String data = q.get("data");
        boolean signOk = false;
        for (String key : APP_KEYS) {
            signOk |= data != null && md5(data + key).equalsIgnoreCase(q.get("sign"));
        }
        if (!"SMLogin".equals(q.get("operType")) || isEmpty(data) || !signOk) {
            reply.addProperty("success", false);
            reply.addProperty("code", 2);
            reply.addProperty("msg", "二维码无效");
        } else if (a == null || !md5(a.sfzhm + a.pwd).equalsIgnoreCase(q.get("publicKey"))) {
            reply.addProperty("success", false);
            reply.addProperty("code", 1);
            reply.addProperty("msg", "用户验证失败");
        } else {
            reply.addProperty("success", true);
            reply.addProperty("code", 0);
            reply.addProperty("msg", "登录成功");
        }
        return StubServer.Reply.json(reply);
    }

    // ---- traffic video ----

    /** The road cameras, by village number + column number. */
    private static final String[][] CAMERAS = {
            {"4004", "5", "400450001", "东门路口"},
            {"4004", "5", "400450002", "南环路口"},
            {"4004", "5", "400450003", "火车站广场"},
    };

    private String cameraList(Map<String, String> q, String serviceBase) {
        List<Map<String, Object>> list = new ArrayList<>();
        String created = now("yyyy-MM-dd");
        for (String[] cam : CAMERAS) {
            if (cam[0].equals(q.get("villageNo")) && cam[1].equals(q.get("sortNo"))) {
                list.add(row("cameraid", cam[2], "createdate", created, "display_time", "60", "pic",
                        serviceBase + "images/camera" + cam[2] + ".jpg", "recfileAddress",
                        serviceBase + "video/" + cam[2] + ".mp4", "title", cam[3]));
            }
        }
        return dataSet(1, list.isEmpty() ? "暂无视频" : "查询成功", list);
    }

    JsonObject cameraAddress(String cameraId, String base) {
        JsonObject reply = new JsonObject();
        for (String[] cam : CAMERAS) {
            if (cam[2].equals(cameraId)) {
                reply.addProperty("returnCode", "0");
                reply.addProperty("camera", cam[3]);
                reply.addProperty("outputAddress", base + "/cVideoMonitor/live/" + cam[2] + ".m3u8");
                return reply;
            }
        }
        reply.addProperty("returnCode", "1");
        reply.addProperty("errorid", "404");
        reply.addProperty("msg", "摄像头不存在");
        return reply;
    }
}
