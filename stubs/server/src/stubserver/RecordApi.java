// Part of the backend stand-in (see BackendServer): the tour guides' visit records (Keeprecord calls). A
// guide (a user whose user_type is 2, set by SaveGuideInfo) books a date, time and entrance, enters the
// tourists and submits the record for review; the entrances, times and bookable days are in data/record.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

public class RecordApi {

    /** Business code for a request the server refuses. */
    static final int BAD_REQUEST = 400;
    /** enable of a record: being filled, submitted and under review, passed. */
    static final int OPEN = 0;
    static final int UNDER_REVIEW = 1;
    static final int PASSED = 2;

    static class Record {
        int id;
        String guideId;
        String date;
        String time;
        int entranceId;
        String entranceName;
        int enable = OPEN;
        final List<Tourist> tourists = new ArrayList<>();
    }

    static class Tourist {
        Record record;
        int id;
        String name;
        int idType;
        String idNumber;
    }

    private final List<Record> records = new ArrayList<>();
    private int nextRecord = 1;
    private int nextTourist = 1;

    void register(BackendServer server) {
        server.on("index.php/api/Keeprecord/KeepRecordInfoList", this::recordList);
        server.on("index.php/api/Keeprecord/KeepRecordInfo", this::bookingInfo);
        server.on("index.php/api/Keeprecord/Entrance", this::entrances);
        server.on("index.php/api/Keeprecord/AddKeepRecordInfo", this::addRecord);
        server.on("index.php/api/Keeprecord/TouristList", this::touristList);
        server.on("index.php/api/Keeprecord/AddTourist", this::addTourist);
        server.on("index.php/api/Keeprecord/UpdateTourist", this::updateTourist);
        server.on("index.php/api/Keeprecord/DelTourist", this::delTourist);
        server.on("index.php/api/Keeprecord/LockKeepRecordInfo", this::submit);
        server.store().state.put("records", this);
    }

    /** The reviewers' side, which the app has no screen for: a submitted record passes review. */
    public static boolean approve(Store store, int recordId) {
        RecordApi api = (RecordApi) store.state.get("records");
        Record record = api.find(recordId);
        if (record == null || record.enable != UNDER_REVIEW) return false;
        record.enable = PASSED;
        return true;
    }

    static boolean isGuide(Store.User u) {
        return u != null && "2".equals(String.valueOf(u.info.get("user_type")));
    }

    /** The guide of the request: the signed-in user, else the user of the phone the call names. */
    private static Store.User guide(Request r) {
        Store.User u = r.user();
        if (u == null) u = r.server.store().userByPhone(r.get("user_phone", r.get("guide_phone", "")));
        return u;
    }

    private static Map<String, Object> notGuide(Store.User u) {
        return u == null ? fail(Replies.TOKEN_ERROR, "请重新登录") : fail(BAD_REQUEST, "您还不是认证讲解员");
    }

    private static JsonObject seed(Request r) {
        return r.server.store().seed("record").getAsJsonObject();
    }

    /** The bookable days: tomorrow and the days after it, as yyyy-MM-dd. */
    private static List<String> dates(JsonObject seed) {
        List<String> dates = new ArrayList<>();
        LocalDate day = LocalDate.now();
        for (int i = 1; i <= seed.get("days").getAsInt(); i++) dates.add(day.plusDays(i).toString());
        return dates;
    }

    private static List<String> times(JsonObject seed) {
        List<String> times = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("time")) times.add(e.getAsString());
        return times;
    }

    private static JsonObject entrance(JsonObject seed, int id) {
        for (JsonElement e : seed.getAsJsonArray("entrance")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Places left at an entrance for a date and time; below 0 when none is left. */
    private int surplus(JsonObject entrance, String date, String time) {
        int booked = 0;
        for (Record rec : records) {
            if (rec.entranceId == entrance.get("id").getAsInt() && rec.date.equals(date) && rec.time.equals(time)) {
                booked += rec.tourists.size();
            }
        }
        int left = entrance.get("capacity").getAsInt() - booked;
        return left > 0 ? left : -1;
    }

    private List<Map<String, Object>> entranceList(JsonObject seed, String date, String time) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("entrance")) {
            JsonObject en = e.getAsJsonObject();
            list.add(obj("id", en.get("id").getAsInt(), "entrance_name", en.get("entrance_name").getAsString(),
                    "surplus_num", surplus(en, date, time)));
        }
        return list;
    }

    private Record find(int id) {
        for (Record rec : records) if (rec.id == id) return rec;
        return null;
    }

    /** The guide's own record, or null. */
    private Record ownRecord(Store.User guide, String id) {
        try {
            Record rec = find(Integer.parseInt(id.trim()));
            return rec != null && rec.guideId.equals(guide.id) ? rec : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object recordList(Request r) {
        Store.User u = guide(r);
        if (!isGuide(u)) return notGuide(u);
        List<Map<String, Object>> list = new ArrayList<>();
        // newest first
        for (int i = records.size() - 1; i >= 0; i--) {
            Record rec = records.get(i);
            if (!rec.guideId.equals(u.id)) continue;
            list.add(obj("id", rec.id, "enable", rec.enable, "visit_date", rec.date, "visit_time", rec.time));
        }
        return ok(obj("keepRecordInfoList", list));
    }

    private Object bookingInfo(Request r) {
        Store.User u = guide(r);
        if (!isGuide(u)) return notGuide(u);
        JsonObject seed = seed(r);
        List<String> dates = dates(seed);
        List<String> times = times(seed);
        return ok(obj("entrance", entranceList(seed, dates.get(0), times.get(0)), "date", dates, "time", times));
    }

    private Object entrances(Request r) {
        Store.User u = guide(r);
        if (!isGuide(u)) return notGuide(u);
        JsonObject seed = seed(r);
        String date = r.get("date", "");
        String time = r.get("time", "");
        if (!dates(seed).contains(date) || !times(seed).contains(time)) return fail(BAD_REQUEST, "该时段不可预约");
        return ok(obj("entrance", entranceList(seed, date, time)));
    }

    private Object addRecord(Request r) {
        Store.User u = guide(r);
        if (!isGuide(u)) return notGuide(u);
        JsonObject seed = seed(r);
        String date = r.get("visit_date", "");
        String time = r.get("visit_time", "");
        if (!dates(seed).contains(date) || !times(seed).contains(time)) return fail(BAD_REQUEST, "该时段不可预约");
        JsonObject entrance = entrance(seed, r.getInt("entrance_id", -1));
        if (entrance == null) return fail(BAD_REQUEST, "请选择入口");
        if (surplus(entrance, date, time) < 0) return fail(BAD_REQUEST, "该入口已约满");
        Record rec = new Record();
        rec.id = nextRecord++;
        rec.guideId = u.id;
        rec.date = date;
        rec.time = time;
        rec.entranceId = entrance.get("id").getAsInt();
        rec.entranceName = entrance.get("entrance_name").getAsString();
        records.add(rec);
        return ok(obj("info", obj("id", String.valueOf(rec.id))));
    }

    private Object touristList(Request r) {
        Store.User u = guide(r);
        if (!isGuide(u)) return notGuide(u);
        Record rec = ownRecord(u, r.get("keep_record_id", ""));
        if (rec == null) return fail(BAD_REQUEST, "备案不存在");
        List<Map<String, Object>> tourists = new ArrayList<>();
        // the latest entry first
        for (int i = rec.tourists.size() - 1; i >= 0; i--) {
            Tourist t = rec.tourists.get(i);
            tourists.add(obj("id", t.id, "user_name", t.name, "id_type", t.idType, "id_number", t.idNumber));
        }
        return ok(obj("touristList", tourists, "keepRecordInfo", obj("enable", rec.enable, "visit_date", rec.date,
                "visit_time", rec.time, "entrance_name", rec.entranceName, "join_num", rec.tourists.size())));
    }

    /** Why a tourist's entry is refused, or null when it is fine. */
    private static String checkTourist(Record rec, Tourist self, String name, int idType, String number) {
        if (name.isEmpty()) return "姓名不能为空";
        if (idType < 1 || idType > 4 || number.isEmpty()) return "证件号码有误";
        for (Tourist t : rec.tourists) {
            if (t != self && t.idType == idType && t.idNumber.equalsIgnoreCase(number)) return "该游客已录入";
        }
        return null;
    }

    private Object addTourist(Request r) {
        Store.User u = guide(r);
        if (!isGuide(u)) return notGuide(u);
        Record rec = ownRecord(u, r.get("keep_record_id", ""));
        if (rec == null) return fail(BAD_REQUEST, "备案不存在");
        if (rec.enable != OPEN) return fail(BAD_REQUEST, "备案已提交，不能修改");
        String name = r.get("user_name", "").trim();
        int idType = r.getInt("id_type", 0);
        String number = r.get("id_number", "").trim();
        String refused = checkTourist(rec, null, name, idType, number);
        if (refused != null) return fail(BAD_REQUEST, refused);
        if (surplus(entrance(seed(r), rec.entranceId), rec.date, rec.time) < 0) return fail(BAD_REQUEST, "该入口已约满");
        Tourist t = new Tourist();
        t.record = rec;
        t.id = nextTourist++;
        t.name = name;
        t.idType = idType;
        t.idNumber = number;
        rec.tourists.add(t);
        return ok(obj());
    }

    /** The guide's tourist of the given id, or null. */
    private Tourist ownTourist(Store.User guide, int touristId) {
        for (Record rec : records) {
            if (!rec.guideId.equals(guide.id)) continue;
            for (Tourist t : rec.tourists) if (t.id == touristId) return t;
        }
        return null;
    }

    private Object updateTourist(Request r) {
        Store.User u = guide(r);
        if (!isGuide(u)) return notGuide(u);
        Tourist t = ownTourist(u, r.getInt("tourist_id", -1));
        if (t == null) return fail(BAD_REQUEST, "游客不存在");
        if (t.record.enable != OPEN) return fail(BAD_REQUEST, "备案已提交，不能修改");
        String name = r.get("user_name", "").trim();
        int idType = r.getInt("id_type", 0);
        String number = r.get("id_number", "").trim();
        String refused = checkTourist(t.record, t, name, idType, number);
        if (refused != null) return fail(BAD_REQUEST, refused);
        t.name = name;
        t.idType = idType;
        t.idNumber = number;
        return ok(obj());
    }

    private Object delTourist(Request r) {
        Store.User u = guide(r);
        if (!isGuide(u)) return notGuide(u);
        Tourist t = ownTourist(u, r.getInt("tourist_id", -1));
        if (t == null) return fail(BAD_REQUEST, "游客不存在");
        if (t.record.enable != OPEN) return fail(BAD_REQUEST, "备案已提交，不能修改");
        t.record.tourists.remove(t);
        return ok(obj());
    }

    private Object submit(Request r) {
        Store.User u = guide(r);
        if (!isGuide(u)) return notGuide(u);
        Record rec = ownRecord(u, r.get("keep_record_id", ""));
        if (rec == null) return fail(BAD_REQUEST, "备案不存在");
        if (rec.enable != OPEN) return fail(BAD_REQUEST, "备案已提交");
        if (rec.tourists.isEmpty()) return fail(BAD_REQUEST, "请先录入游客信息");
        rec.enable = UNDER_REVIEW;
        return ok(obj());
    }
}
