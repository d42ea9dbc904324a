// Part of the stand-in for the app's backend (see StubServer): the 12319 city-management complaint service
// (complaint/control.php?f=<op>&p=<json>, log/control.php), its multipart upload (COMPLAINT/upload.php) and the
// uploaded files it serves back under COMPLAINT/. Complaints, file records and evaluations live in memory,
// uploaded files in a temporary folder.
package stub.server;

import static stub.server.StubServer.GSON;
import static stub.server.StubServer.isEmpty;
import static stub.server.StubServer.now;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Complaints {

    /** The complaint categories: big category, then its small categories. */
    private static final String[][] CATEGORIES = {
            {"市容环境", "暴露垃圾", "乱堆物料", "占道经营"},
            {"市政设施", "道路破损", "井盖缺失", "路灯不亮"},
            {"园林绿化", "树木倒伏", "绿地脏乱"},
    };
    static final String FINISHED = "已办结";

    private final Path files;
    private final Map<String, JsonObject> complaints = new LinkedHashMap<>();
    private final List<JsonObject> fileRecords = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private int serial;

    Complaints(Path files) {
        this.files = files;
    }

    private static JsonObject r(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("R", ok ? "1" : "0");
        return reply;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** One operation f of complaint/control.php with its JSON parameter p; answers JSON. */
    synchronized String control(String f, String p) {
        JsonObject param;
        try {
            JsonElement parsed = isEmpty(p) ? null : new JsonParser().parse(p);
            param = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            param = new JsonObject();
        }
        switch (f == null ? "" : f) {
            case "1": return GSON.toJson(submit(param));
            case "2": return GSON.toJson(addFile(param));
            case "4":
            case "41":
                return GSON.toJson(list(param, true));
            case "5":
            case "51":
                return GSON.toJson(list(param, false));
            case "6": return GSON.toJson(filesOf(str(param, "file_belong_uuid")));
            case "7": return GSON.toJson(detail(str(param, "uuid")));
            case "8": return GSON.toJson(evaluate(param));
            case "11": return GSON.toJson(categories());
            case "13": return GSON.toJson(finishedCount(str(param, "uuid")));
            default: return GSON.toJson(r(false));
        }
    }

    private static JsonArray categories() {
        JsonArray list = new JsonArray();
        for (String[] big : CATEGORIES) {
            for (int i = 1; i < big.length; i++) {
                JsonObject row = new JsonObject();
                row.addProperty("REPORTBIGNAME", big[0]);
                row.addProperty("REPORTSMALLNAME", big[i]);
                list.add(row);
            }
        }
        return list;
    }

    private static boolean knownCategory(String big, String small) {
        for (String[] row : CATEGORIES) {
            for (int i = 1; i < row.length; i++) {
                if (row[0].equals(big) && row[i].equals(small)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** op 1: a new complaint (its uuid chosen by the app); it waits for review. */
    private JsonObject submit(JsonObject p) {
        JsonObject reply = new JsonObject();
        String uuid = str(p, "uuid");
        boolean valid = !isEmpty(uuid) && !complaints.containsKey(uuid) && !isEmpty(str(p, "name"))
                && !isEmpty(str(p, "address")) && knownCategory(str(p, "reportbigname"), str(p, "reportsmallname"));
        if (!valid) {
            reply.addProperty("result", "0");
            return reply;
        }
        JsonObject c = p.deepCopy();
        serial++;
        c.addProperty("biz_year", now("yyyy"));
        c.addProperty("biz_num", String.valueOf(serial));
        c.addProperty("serial_num", now("yyyyMMdd") + String.format("%04d", serial));
        c.addProperty("send_date", now("yyyy-MM-dd HH:mm:ss"));
        c.addProperty("send_type", str(p, "reportsmallname"));
        c.addProperty("handle_status", "审核中");
        c.addProperty("examine_status", "0");
        complaints.put(uuid, c);
        reply.addProperty("result", "1");
        reply.addProperty("serial_num", str(c, "serial_num"));
        return reply;
    }

    /** op 2: the record of an uploaded file, tied to its complaint by file_belong_uuid. */
    private JsonObject addFile(JsonObject p) {
        if (isEmpty(str(p, "file_belong_uuid")) || isEmpty(str(p, "file_path"))) {
            return r(false);
        }
        fileRecords.add(p.deepCopy());
        return r(true);
    }

    private JsonArray filesOf(String uuid) {
        JsonArray list = new JsonArray();
        for (JsonObject f : fileRecords) {
            if (str(f, "file_belong_uuid").equals(uuid)) {
                JsonObject file = new JsonObject();
                file.addProperty("file_name", str(f, "file_name"));
                file.addProperty("file_path", str(f, "file_path"));
                file.addProperty("file_uuid", str(f, "file_uuid"));
                list.add(file);
            }
        }
        return list;
    }

    /** ops 4/41 (finished) and 5/51 (open): the complaints of user_id, page pageIndex (from 0) of pageCount. */
    private JsonArray list(JsonObject p, boolean finished) {
        String user = str(p, "user_id");
        int page = parse(str(p, "pageIndex"), 0);
        int size = parse(str(p, "pageCount"), 10);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : complaints.values()) {
            if (str(c, "user_id").equals(user) && FINISHED.equals(str(c, "handle_status")) == finished) {
                mine.add(0, c);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            JsonObject c = mine.get(i);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"uuid", "address", "send_type", "send_date", "serial_num", "callback",
                    "network", "handle_status"}) {
                item.addProperty(key, str(c, key));
            }
            item.addProperty("reason", str(c, "send_reason"));
            JsonArray files = filesOf(str(c, "uuid"));
            if (files.size() > 0) {
                item.add("files", files);
            }
            out.add(item);
        }
        return out;
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JsonObject detail(String uuid) {
        JsonObject c = complaints.get(uuid);
        return c == null ? new JsonObject() : c.deepCopy();
    }

    /** op 8: the user's evaluation of a finished complaint, once. */
    private JsonObject evaluate(JsonObject p) {
        JsonObject c = complaints.get(str(p, "uuid"));
        if (c == null || !FINISHED.equals(str(c, "handle_status")) || !isEmpty(str(c, "evaluate_marks"))
                || isEmpty(str(p, "evaluate_marks"))) {
            return r(false);
        }
        for (String key : new String[]{"evaluate_marks", "evaluate_content", "evaluate_othercontent"}) {
            c.addProperty(key, str(p, key));
        }
        return r(true);
    }

    /** The city office's handling, which happens outside the app: the complaint is finished with this result. */
    synchronized boolean finish(String uuid, String result) {
        JsonObject c = complaints.get(uuid);
        if (c == null) {
            return false;
        }
        c.addProperty("handle_status", FINISHED);
        c.addProperty("examine_status", "1");
        c.addProperty("finish_result", result);
        return true;
    }

    synchronized String newestOpen() {
        String newest = null;
        for (JsonObject c : complaints.values()) {
            if (!FINISHED.equals(str(c, "handle_status"))) {
                newest = str(c, "uuid");
            }
        }
        return newest;
    }

    /** op 13: how many finished handlings the complaint has (0 or 1 here). */
    private JsonObject finishedCount(String uuid) {
        JsonObject c = complaints.get(uuid);
        JsonObject reply = r(c != null);
        reply.addProperty("countNum", c != null && FINISHED.equals(str(c, "handle_status")) ? "1" : "0");
        return reply;
    }

    /** log/control.php: keeps the operation log entry. */
    synchronized String log(Map<String, String> q) {
        JsonObject entry = new JsonObject();
        entry.addProperty("f", q.get("f"));
        entry.addProperty("p", q.get("p"));
        entry.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
        logs.add(entry);
        JsonObject reply = r(!isEmpty(q.get("f")));
        reply.addProperty("logResult", String.valueOf(logs.size()));
        return GSON.toJson(reply);
    }

    /** COMPLAINT/upload.php: stores the "file" part as subdir/filename; answers "OK" or an error line. */
    synchronized String upload(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return "ERROR no boundary";
        }
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] data = null;
        for (StubServer.Part part : StubServer.multipart(contentType, body)) {
            if (part.filename != null) {
                data = part.data;
            } else {
                fields.put(part.name, part.text());
            }
        }
        String subdir = fields.get("subdir");
        String filename = fields.get("filename");
        if (data == null || !safe(subdir) || !safe(filename)) {
            return "ERROR bad upload";
        }
        try {
            Path dir = Files.createDirectories(files.resolve(subdir));
            Files.write(dir.resolve(filename), data);
        } catch (IOException e) {
            return "ERROR " + e.getMessage();
        }
        return "OK";
    }

    private static boolean safe(String name) {
        return !isEmpty(name) && !name.contains("/") && !name.contains("\\") && !name.contains("..");
    }

    /** An uploaded file by its path under COMPLAINT/ (subdir/filename), or null. */
    synchronized byte[] file(String relative) {
        String[] parts = relative.split("/");
        if (parts.length != 2 || !safe(parts[0]) || !safe(parts[1])) {
            return null;
        }
        try {
            Path f = files.resolve(parts[0]).resolve(parts[1]);
            return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
