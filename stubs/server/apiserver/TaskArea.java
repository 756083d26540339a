// API server replacement (a stand-in for the app's real server): tasks, daily sign-in and try luck.
package apiserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Daily sign-in: each member's sign-in days are kept (table "checkins"; a member's seed
 * lastCheckStr + seriesDays stand for the days before). member-memberCheckin signs today once,
 * sets the member's seriesDays (the run of days up to today) and lastCheckStr, and adds the credit
 * of that day of the run (seed "tasks.checkinCredit", the last value for longer runs); a second
 * sign-in the same day is refused. member-taskContinueCheckin gives the member with the run as it
 * stands (0 once a day was missed).
 * The task lists (SSTaskBean, seed "tasks.checkin/receive/collect/send": title, target, count)
 * show each task's progress, counted from the sign-ins, the group gifts (CollectArea: started,
 * helped with a share) and the paid gift orders (OrderArea: received, i.e. given to the member or
 * passed on by them; sent, i.e. the member's gift orders given to a friend, or passed on).
 * member-luckActivity lists the seed's draws ("tasks.draws") open today, each with its page on
 * this server under /luck/.
 */
public final class TaskArea implements Area {

    public static final String LUCK_PAGES = "/luck/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(ApiServer server) {
        server.on("member-taskContinueCheckin", this::record);
        server.on("member-memberCheckin", this::checkin);
        server.on("member-taskCheckin", call -> tasks(call, "checkin", "taskCheckin"));
        server.on("member-taskReceive", call -> tasks(call, "receive", "taskReceives"));
        server.on("member-taskCollectOrder", call -> tasks(call, "collect", "taskCollectOrder"));
        server.on("member-taskSendGift", call -> tasks(call, "send", "taskSendGifts"));
        server.on("member-luckActivity", this::draws);
        server.file(LUCK_PAGES, "text/html;charset=UTF-8", this::drawPage);
    }

    // ---- sign-in days ----

    /** The member's sign-in days, begun from the member's seed lastCheckStr and seriesDays. */
    private static TreeSet<LocalDate> days(Store store, JSONObject member) {
        Map<Long, TreeSet<LocalDate>> all = store.table("checkins", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(member.optLong("id"), id -> {
                TreeSet<LocalDate> days = new TreeSet<>();
                String last = member.optString("lastCheckStr", "");
                if (last.length() >= 10) {
                    LocalDate day = LocalDate.parse(last.substring(0, 10));
                    for (int i = 0; i < Math.max(1, member.optInt("seriesDays")); i++) {
                        days.add(day.minusDays(i));
                    }
                }
                return days;
            });
        }
    }

    /** The run of days ending today, or yesterday when today is not signed yet; 0 when broken. */
    private static int run(TreeSet<LocalDate> days) {
        LocalDate day = LocalDate.now();
        if (!days.contains(day)) {
            day = day.minusDays(1);
        }
        int run = 0;
        while (days.contains(day)) {
            run++;
            day = day.minusDays(1);
        }
        return run;
    }

    /** memberId: the member with the run of days as it stands ("memberInfo"). */
    private Reply record(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        TreeSet<LocalDate> days = days(call.store(), member);
        synchronized (days) {
            member.put("seriesDays", run(days));
        }
        return Reply.ok("memberInfo", MemberArea.view(member));
    }

    /** memberId: signs today; "mi" {seriesDays, credit (today's reward)}. */
    private Reply checkin(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        TreeSet<LocalDate> days = days(call.store(), member);
        JSONArray credits = call.store().section("tasks").getJSONArray("checkinCredit");
        int run;
        int reward;
        synchronized (days) {
            LocalDate today = LocalDate.now();
            if (days.contains(today)) {
                return Reply.refuse("4001", "今天已经签到过了，明天再来吧");
            }
            days.add(today);
            run = run(days);
            reward = credits.getInt(Math.min(run, credits.length()) - 1);
        }
        synchronized (MemberArea.members(call.store())) {
            member.put("seriesDays", run);
            member.put("lastCheckStr", LocalDateTime.now().format(TIME));
            member.put("credit", member.optInt("credit") + reward);
        }
        return Reply.ok("mi", new JSONObject().put("seriesDays", run).put("credit", reward));
    }

    // ---- tasks ----

    /** memberId: the seed's tasks of one list, each as "title：done/target，已完成|未完成". */
    private Reply tasks(Call call, String list, String key) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        JSONArray defined = call.store().section("tasks").getJSONArray(list);
        JSONArray tasks = new JSONArray();
        for (int i = 0; i < defined.length(); i++) {
            JSONObject task = defined.getJSONObject(i);
            int target = task.getInt("target");
            int done = Math.min(target, count(call.store(), member, list, task.optString("count", "")));
            tasks.put(new JSONObject().put("id", i + 1).put("content", task.getString("title") + "：" + done + "/"
                    + target + (done >= target ? "，已完成" : "，未完成")));
        }
        return Reply.ok(key, tasks);
    }

    /** What the member has done towards a task of a list. */
    private static int count(Store store, JSONObject member, String list, String what) throws JSONException {
        long memberId = member.getLong("id");
        switch (list) {
            case "checkin": {
                TreeSet<LocalDate> days = days(store, member);
                synchronized (days) {
                    return what.equals("today") ? (days.contains(LocalDate.now()) ? 1 : 0)
                            : what.equals("run") ? run(days) : days.size();
                }
            }
            case "collect": {
                int count = 0;
                JSONArray orders = CollectArea.orders(store);
                synchronized (orders) {
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        if (what.equals("started")) {
                            count += order.getLong("memberId") == memberId ? 1 : 0;
                        } else if (order.getLong("memberId") != memberId && paidBy(order, memberId)) {
                            count++;
                        }
                    }
                }
                return count;
            }
            default: { // receive / send: paid gift orders that reached or left the member
                int count = 0;
                JSONArray orders = OrderArea.orders(store);
                synchronized (orders) {
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        if (order.getInt("state") == OrderArea.STATE_UNPAID) {
                            continue;
                        }
                        long to = order.optLong("toMemberId");
                        long resentBy = order.optLong("resentBy");
                        if (list.equals("receive") ? to == memberId || resentBy == memberId
                                : resentBy == memberId || order.getLong("memberId") == memberId
                                        && order.optInt("buyType") == 1 && to != 0 && to != memberId) {
                            count++;
                        }
                    }
                }
                return count;
            }
        }
    }

    private static boolean paidBy(JSONObject order, long memberId) throws JSONException {
        JSONArray shares = order.getJSONArray("shares");
        for (int i = 0; i < shares.length(); i++) {
            if (shares.getJSONObject(i).getLong("memberId") == memberId) {
                return true;
            }
        }
        return false;
    }

    // ---- try luck ----

    /** memberId: the draws open today ("lucks": title, url of the draw's page for the member). */
    private Reply draws(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        String today = LocalDate.now().toString();
        JSONArray draws = call.store().section("tasks").getJSONArray("draws");
        JSONArray open = new JSONArray();
        for (int i = 0; i < draws.length(); i++) {
            JSONObject draw = draws.getJSONObject(i);
            if (today.compareTo(draw.getString("startDate")) >= 0 && today.compareTo(draw.getString("endDate")) <= 0) {
                open.put(new JSONObject().put("id", draw.getLong("id")).put("title", draw.getString("title"))
                        .put("url", call.baseUrl() + LUCK_PAGES + draw.getLong("id") + "?memberId=" + memberId));
            }
        }
        return Reply.ok("lucks", open);
    }

    /** /luck/&lt;id&gt;?memberId=: the draw's page for the member; null (404) for no such draw or member. */
    private byte[] drawPage(Call call) throws Exception {
        JSONObject member;
        try {
            member = MemberArea.find(call.store(), Long.parseLong(String.valueOf(call.query("memberId"))));
        } catch (NumberFormatException e) {
            return null;
        }
        JSONArray draws = call.store().section("tasks").getJSONArray("draws");
        for (int i = 0; member != null && i < draws.length(); i++) {
            JSONObject draw = draws.getJSONObject(i);
            if (call.path().equals(LUCK_PAGES + draw.getLong("id"))) {
                return MessageArea.page(draw.getString("title"), member.optString("nickname") + "，" + draw.getString("text"));
            }
        }
        return null;
    }
}
