// API server replacement (a stand-in for the app's real server): the message centre.
package apiserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each member's messages (entity MessagesBean), kept with their read state, newest first. They are
 * made by what members do: member-shareMessageByType (a shared gift, type 8; a gift sent, 7,
 * which gives the order to the friend (OrderArea.give); a help request for a group gift, 5, which
 * marks the order collecting; a received gift passed on, 9, which the friend gets as a received
 * gift, 7), a friend added ({@link #friendAdded}, type 6), a friend's birthday within
 * the seed's "messages.reminderDays" (type 1, made when the member's messages are read) and other
 * areas' {@link #add}. Activity messages (type 4, SSMsgActivityBean) come from the seed
 * "messages.activities" and are the same for every member, with a read state per member; their
 * pages are served under /activity/. The category list (seed "messages.categories") gives each
 * category its newest message and unread count; an empty one its "empty" text and the time now.
 * A category page holds "messages.pageSize" rows; isEnd is set when a page is not full, so a
 * category that fills its last page exactly answers one more, empty page. Reading a category
 * (member-queryMessageByType / queryActivityMessage) marks all its messages read.
 */
public final class MessageArea implements Area {

    public static final String ACTIVITY_PAGES = "/activity/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** Kept by the server only. */
    private static final String[] PRIVATE_KEYS = {"memberId", "read", "dueKey"};

    @Override
    public void register(ApiServer server) {
        server.on("member-queryMemberMessage", this::categories);
        server.on("member-queryMessageByType", this::byType);
        server.on("member-queryActivityMessage", this::activities);
        server.on("member-queryUnReadMessage", this::unread);
        server.on("member-shareMessageByType", this::share);
        server.file(ACTIVITY_PAGES, "text/html;charset=UTF-8", this::activityPage);
    }

    // ---- the stored messages ----

    private static JSONArray messages(Store store) {
        return store.table("messages", JSONArray::new);
    }

    /** memberId -> ids of the seed's activity messages that member has read. */
    private static Map<Long, Set<Long>> activitiesRead(Store store) {
        return store.table("activitiesRead", HashMap::new);
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    /**
     * Adds an unread message of a type for a member and returns it, so the caller can add the
     * type's own fields (fId, orderId, giftId...).
     */
    public static JSONObject add(Store store, long memberId, int type, String title, String text) throws JSONException {
        JSONArray all = messages(store);
        synchronized (all) {
            JSONObject message = new JSONObject();
            message.put("id", all.length() + 1);
            message.put("memberId", memberId);
            message.put("messageType", type);
            message.put("title", title);
            message.put("message", text);
            message.put("createTimeStr", now());
            message.put("read", false);
            all.put(message);
            return message;
        }
    }

    /** memberId added friendId: friendId gets a "new friend" message. */
    public static void friendAdded(Store store, long memberId, long friendId) throws JSONException {
        JSONObject member = MemberArea.find(store, memberId);
        if (member != null && friendId != memberId) {
            add(store, friendId, 6, "新朋友", member.optString("nickname") + "添加你为好友了，送TA一份见面礼吧")
                    .put("fId", memberId).put("fSsNickname", member.optString("nickname"));
        }
    }

    /** The member's messages of a type (0: all types), newest first. */
    private static List<JSONObject> of(Store store, long memberId, int type) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = messages(store);
        synchronized (all) {
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject message = all.optJSONObject(i);
                if (message.optLong("memberId") == memberId && (type == 0 || message.optInt("messageType") == type)) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    private static JSONObject view(JSONObject message) throws JSONException {
        JSONObject copy = new JSONObject(message.toString());
        for (String key : PRIVATE_KEYS) {
            copy.remove(key);
        }
        return copy;
    }

    /** Friends' birthdays due within the seed's reminderDays become type-1 messages, once per birthday. */
    private static void remindDue(Store store, long memberId) throws Exception {
        int days = store.section("messages").optInt("reminderDays", 7);
        LocalDate today = LocalDate.now();
        List<JSONObject> rows = new ArrayList<>();
        JSONArray friends = FriendArea.friends(store);
        synchronized (friends) {
            for (int i = 0; i < friends.length(); i++) {
                if (friends.optJSONObject(i).optLong("mId") == memberId) {
                    rows.add(friends.optJSONObject(i));
                }
            }
        }
        Set<String> made = new HashSet<>();
        for (JSONObject message : of(store, memberId, 1)) {
            made.add(message.optString("dueKey"));
        }
        for (JSONObject row : rows) {
            JSONObject friend = MemberArea.find(store, row.optLong("fId"));
            String birthday = row.optString("birthday", "");
            if (birthday.isEmpty() && friend != null) {
                birthday = friend.optString("birthday", "");
            }
            LocalDate next;
            try {
                LocalDate born = LocalDate.parse(birthday);
                next = born.withYear(today.getYear());
                if (next.isBefore(today)) {
                    next = born.withYear(today.getYear() + 1);
                }
            } catch (DateTimeParseException e) {
                continue;
            }
            long left = ChronoUnit.DAYS.between(today, next);
            String key = row.optLong("id") + "@" + next;
            if (left > days || made.contains(key)) {
                continue;
            }
            String name = !row.optString("fNickname", "").isEmpty() ? row.optString("fNickname")
                    : !row.optString("fName", "").isEmpty() ? row.optString("fName")
                    : friend == null ? "" : friend.optString("nickname");
            String when = left == 0 ? "今天" : left + "天后";
            add(store, memberId, 1, "生日提醒", name + "的生日" + when + "（" + next.getMonthValue() + "月"
                    + next.getDayOfMonth() + "日），送TA一份礼物吧")
                    .put("dueKey", key)
                    .put("memorialDayType", 1)
                    .put("memorialDayStr", next.toString())
                    .put("fId", row.optLong("fId"))
                    .put("fNickname", row.optString("fNickname", ""))
                    .put("fSsNickname", friend == null ? row.optString("fName", "") : friend.optString("nickname"))
                    .put("fTableId", row.optLong("id"))
                    .put("groupId", row.optLong("groupId"));
        }
    }

    private static JSONArray activitySeed(Store store) throws Reply.Refused {
        JSONArray list = store.section("messages").optJSONArray("activities");
        return list == null ? new JSONArray() : list;
    }

    private static Set<Long> readActivities(Store store, long memberId) {
        Map<Long, Set<Long>> read = activitiesRead(store);
        synchronized (read) {
            return read.computeIfAbsent(memberId, id -> new HashSet<>());
        }
    }

    private static int unreadActivities(Store store, long memberId) throws Reply.Refused {
        JSONArray activities = activitySeed(store);
        Set<Long> read = readActivities(store, memberId);
        int unread = 0;
        synchronized (read) {
            for (int i = 0; i < activities.length(); i++) {
                if (!read.contains(activities.optJSONObject(i).optLong("id"))) {
                    unread++;
                }
            }
        }
        return unread;
    }

    private static int unread(List<JSONObject> messages) {
        int unread = 0;
        for (JSONObject message : messages) {
            if (!message.optBoolean("read")) {
                unread++;
            }
        }
        return unread;
    }

    // ---- endpoints ----

    /** memberId: one row per category of the seed's "messages.categories" with its newest message and unread count. */
    private Reply categories(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        remindDue(call.store(), memberId);
        JSONObject section = call.store().section("messages");
        JSONArray categories = section.getJSONArray("categories");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            int type = category.getInt("type");
            JSONObject row = new JSONObject();
            row.put("messageType", type);
            row.put("title", category.getString("title"));
            row.put("message", category.optString("empty", ""));
            row.put("createTimeStr", now());
            if (type == 4) {
                JSONObject newest = newestActivity(call.store());
                if (newest != null) {
                    row.put("message", newest.optString("title"));
                    row.put("createTimeStr", newest.optString("createTimeStr"));
                }
                row.put("unReadCount", unreadActivities(call.store(), memberId));
            } else {
                List<JSONObject> messages = of(call.store(), memberId, type);
                if (!messages.isEmpty()) {
                    row.put("message", messages.get(0).optString("message"));
                    row.put("createTimeStr", messages.get(0).optString("createTimeStr"));
                }
                row.put("unReadCount", unread(messages));
            }
            rows.put(row);
        }
        return Reply.ok("messageList", rows);
    }

    private static JSONObject newestActivity(Store store) throws Reply.Refused {
        JSONArray activities = activitySeed(store);
        JSONObject newest = null;
        for (int i = 0; i < activities.length(); i++) {
            JSONObject activity = activities.optJSONObject(i);
            if (newest == null || activity.optString("createTimeStr").compareTo(newest.optString("createTimeStr")) > 0) {
                newest = activity;
            }
        }
        return newest;
    }

    /** One page of rows, newest first: {"list", "isEnd"}; curPage from 0. */
    private static JSONObject page(Call call, List<JSONObject> rows) throws Exception {
        long curPage = call.number("curPage");
        if (curPage < 0) {
            throw new Reply.Refused(Call.ERR_PARAM, "参数格式错误curPage");
        }
        int size = call.store().section("messages").optInt("pageSize", 10);
        JSONArray list = new JSONArray();
        for (long i = curPage * size; i < rows.size() && i < (curPage + 1) * size; i++) {
            list.put(view(rows.get((int) i)));
        }
        return new JSONObject().put("list", list).put("isEnd", list.length() < size);
    }

    /** memberId, type, curPage: one page of a category; the category is read from now on. */
    private Reply byType(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        List<JSONObject> messages = of(call.store(), memberId, (int) call.number("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject message : messages) {
            rows.add(withOrder(call.store(), memberId, view(message)));
        }
        JSONObject page = page(call, rows);
        synchronized (messages(call.store())) {
            for (JSONObject message : messages) {
                message.put("read", true);
            }
        }
        return Reply.ok("map", page);
    }

    /**
     * A message about an order shows the order as it is now: a help request its group order's
     * state (7: friends can still pay a share); a received gift its order's state, with sccType 0
     * while the gift is still the member's, 1 once it was passed on.
     */
    private static JSONObject withOrder(Store store, long memberId, JSONObject message) throws JSONException {
        if (message.optInt("messageType") == 5) {
            JSONObject order = CollectArea.find(store, message.optLong("orderId"));
            message.put("orderState", order == null ? CollectArea.STATE_CANCELLED : order.getInt("state"));
        } else if (message.optInt("messageType") == 7) {
            JSONObject order = OrderArea.find(store, message.optLong("orderId"));
            message.put("orderState", order == null ? OrderArea.STATE_UNPAID : order.getInt("state"));
            message.put("sccType", order != null && order.optLong("toMemberId") == memberId ? 0 : 1);
        }
        return message;
    }

    /** memberId, curPage: one page of the seed's activity messages, their urls on this server. */
    private Reply activities(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        JSONArray seed = activitySeed(call.store());
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < seed.length(); i++) {
            JSONObject row = new JSONObject(seed.getJSONObject(i).toString());
            for (String key : new String[] {"url", "urlTwo", "urlThree"}) {
                if (row.optString(key).startsWith("/")) {
                    row.put(key, call.baseUrl() + row.optString(key));
                }
            }
            rows.add(row);
        }
        rows.sort((a, b) -> b.optString("createTimeStr").compareTo(a.optString("createTimeStr")));
        JSONObject page = page(call, rows);
        Set<Long> read = readActivities(call.store(), memberId);
        synchronized (read) {
            for (JSONObject row : rows) {
                read.add(row.optLong("id"));
            }
        }
        return Reply.ok("map", page);
    }

    /** memberId: unread messages of every category. */
    private Reply unread(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        remindDue(call.store(), memberId);
        return Reply.ok("count", unread(of(call.store(), memberId, 0)) + unreadActivities(call.store(), memberId));
    }

    /** friendId, memberId, type, giftId (type 8) or orderId (types 5, 7, 9): a message for the friend. */
    private Reply share(Call call) throws Exception {
        JSONObject sender = MemberArea.member(call, "memberId");
        JSONObject friend = MemberArea.member(call, "friendId");
        long friendId = friend.getLong("id");
        int type = (int) call.number("type");
        // how the friend's list names the sender
        JSONObject row = FriendArea.find(call.store(), friendId, sender.getLong("id"));
        String name = row != null && !row.optString("fNickname", "").isEmpty() ? row.optString("fNickname")
                : row != null && !row.optString("fName", "").isEmpty() ? row.optString("fName")
                : sender.optString("nickname");
        JSONObject message;
        if (type == 8) {
            JSONObject gift = MallArea.gift(call.store(), call.number("giftId"));
            if (gift == null) {
                return Reply.refuse("5002", "礼物不存在");
            }
            message = add(call.store(), friendId, 8, "好友分享", name + "给你分享了一份礼物")
                    .put("giftId", gift.getLong("id"))
                    .put("giftName", gift.optString("name"))
                    .put("giftIcon", gift.optString("icon"));
        } else if (type == 5) {
            JSONObject order = CollectArea.find(call.store(), call.number("orderId"));
            if (order == null || order.getLong("memberId") != sender.getLong("id")) {
                return Reply.refuse("5003", "订单不存在");
            }
            CollectArea.inviting(call.store(), order);
            message = add(call.store(), friendId, 5, "凑份子", name + "邀请你一起凑份子：" + order.optString("giftName"))
                    .put("orderId", order.getLong("id"))
                    .put("giftName", order.optString("giftName"))
                    .put("giftIcon", order.optString("giftIcon"));
        } else if (type == 7 || type == 9) {
            JSONObject order;
            if (type == 7) { // the sender's paid gift order becomes the friend's
                order = OrderArea.give(call.store(), call.number("orderId"), sender.getLong("id"), friendId);
            } else { // passed on by member-reWeixinSend just before
                order = OrderArea.find(call.store(), call.number("orderId"));
                if (order == null || order.optLong("toMemberId") != friendId || order.optLong("resentBy") != sender.getLong("id")) {
                    return Reply.refuse("5003", "订单不存在");
                }
            }
            String text = (type == 7 ? name + "送了你一份礼物：" : name + "把一份礼物转送给你：") + order.optString("giftName");
            message = add(call.store(), friendId, 7, "收礼提醒", text)
                    .put("orderId", order.getLong("id"))
                    .put("giftName", order.optString("giftName"))
                    .put("giftIcon", order.optString("giftIcon"));
        } else {
            return Reply.refuse("5001", "消息类型错误");
        }
        message.put("fId", sender.getLong("id"))
                .put("fNickname", row == null ? "" : row.optString("fNickname", ""))
                .put("fSsNickname", sender.optString("nickname"))
                .put("fTableId", row == null ? 0 : row.optLong("id"));
        return Reply.ok();
    }

    /** The page of an activity message: the entry whose url, urlTwo or urlThree is this path. */
    private byte[] activityPage(Call call) throws Exception {
        JSONArray activities = activitySeed(call.store());
        String[][] parts = {{"url", "title"}, {"urlTwo", "titleTwo"}, {"urlThree", "titleThree"}};
        for (int i = 0; i < activities.length(); i++) {
            JSONObject activity = activities.getJSONObject(i);
            for (String[] part : parts) {
                if (call.path().equals(activity.optString(part[0]))) {
                    return page(activity.optString(part[1]), activity.optString("text", ""));
                }
            }
        }
        return null;
    }

    /** A plain HTML page with a heading and a paragraph. */
    static byte[] page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
