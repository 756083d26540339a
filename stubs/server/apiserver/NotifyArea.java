// API server replacement (a stand-in for the app's real server): memorial-day reminders.
package apiserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's memorial-day reminders (seed "memorialDays", entity NotifyBean {id, content, remind};
 * "memberId" and "remindTime" ("yyyy-MM-dd HH:mm:ss") stay on the server).
 * <ul>
 * <li>member-queryMemorialDay {memberId, date}: "list", the member's reminders of that day.</li>
 * <li>member-addNewRemind {memberId, remindTime, content}: 1 to 20 characters, not the same text
 * twice on one day; a new reminder is on. Answers "memorialDay".</li>
 * <li>member-delMemorialDay {id}, member-turnRemind {memorialDayId} (on becomes off and back):
 * answer the reminder under "memorialDay".</li>
 * </ul>
 */
public final class NotifyArea implements Area {

    public static final int MAX_CONTENT = 20;

    @Override
    public void register(ApiServer server) {
        server.on("member-queryMemorialDay", this::query);
        server.on("member-addNewRemind", this::add);
        server.on("member-delMemorialDay", this::delete);
        server.on("member-turnRemind", this::turn);
    }

    /** All reminders, a copy of the seed's made on first use and changed by later calls. */
    public static JSONArray reminders(Store store) {
        return store.table("memorialDays", () -> {
            try {
                JSONArray seeded = store.seed().optJSONArray("memorialDays");
                return seeded == null ? new JSONArray() : new JSONArray(seeded.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private Reply query(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        String day = day(call, "date");
        JSONArray list = new JSONArray();
        JSONArray all = reminders(call.store());
        for (int i = 0; i < all.length(); i++) {
            JSONObject reminder = all.getJSONObject(i);
            if (reminder.getLong("memberId") == memberId && day(reminder).equals(day)) {
                list.put(view(reminder));
            }
        }
        return Reply.ok("list", list);
    }

    private Reply add(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        String time = call.text("remindTime");
        String day = day(call, "remindTime");
        String content = call.optText("content", "");
        if (content.isEmpty() || content.length() > MAX_CONTENT) {
            return Reply.refuse("4001", "提醒内容为1到" + MAX_CONTENT + "个字");
        }
        JSONArray all = reminders(call.store());
        long id = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject other = all.getJSONObject(i);
            if (other.getLong("memberId") == memberId && day(other).equals(day)
                    && other.getString("content").equals(content)) {
                return Reply.refuse("4002", "这一天已有相同的提醒");
            }
            id = Math.max(id, other.getLong("id"));
        }
        JSONObject reminder = new JSONObject();
        reminder.put("id", id + 1);
        reminder.put("memberId", memberId);
        reminder.put("remindTime", time);
        reminder.put("content", content);
        reminder.put("remind", 1);
        all.put(reminder);
        return Reply.ok("memorialDay", view(reminder));
    }

    private Reply delete(Call call) throws Exception {
        JSONObject reminder = find(call, "id");
        JSONArray all = reminders(call.store());
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i) == reminder) {
                all.remove(i);
                break;
            }
        }
        return Reply.ok("memorialDay", view(reminder));
    }

    private Reply turn(Call call) throws Exception {
        JSONObject reminder = find(call, "memorialDayId");
        reminder.put("remind", reminder.optInt("remind") == 0 ? 1 : 0);
        return Reply.ok("memorialDay", view(reminder));
    }

    private static JSONObject find(Call call, String key) throws Exception {
        long id = call.number(key);
        JSONArray all = reminders(call.store());
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("id") == id) {
                return all.getJSONObject(i);
            }
        }
        throw new Reply.Refused("4003", "提醒不存在");
    }

    /** The "yyyy-MM-dd" day of a date the request sends under key; refuses a malformed one. */
    private static String day(Call call, String key) throws Exception {
        String text = call.text(key);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.format(format.parse(text));
        } catch (ParseException e) {
            throw new Reply.Refused(Call.ERR_PARAM, "日期格式错误");
        }
    }

    private static String day(JSONObject reminder) {
        String time = reminder.optString("remindTime");
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    private static JSONObject view(JSONObject reminder) throws JSONException {
        return new JSONObject().put("id", reminder.getLong("id"))
                .put("content", reminder.getString("content"))
                .put("remind", reminder.optInt("remind"));
    }
}
