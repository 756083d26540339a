// API server replacement (a stand-in for the app's real server): friends and the phone's contacts.
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each member's friend list (seed "friends", one row per member and contact: id, mId, fId (0 for a
 * phone contact who is not a member), fName (name in the phone's contacts), fNickname (remark),
 * friendMobile, birthday, groupId, groupName) and the friend groups (seed "friendGroups", the last
 * one is the custom group whose name the member types). Rows go to the app as FriendBean: the
 * friend's member data (fSsNickname, friendIcon, friendMobile, isMember) are filled in when read.
 * Other areas read a member's friends with {@link #friends(Store)} / {@link #find} / {@link #view}.
 */
public final class FriendArea implements Area {

    @Override
    public void register(ApiServer server) {
        server.on("member-getContactsFriends", this::getContactsFriends);
        server.on("member-getContactsFriendsBirthday", this::uploadContacts);
        server.on("member-delContactsFriends", this::delete);
        server.on("member-findSongSongFriends", this::findMember);
        server.on("member-addContactsFriends", this::add);
        server.on("member-getFriendGroups", call -> Reply.ok("friendGroups", groups(call.store())));
        server.on("member-queryFriendship", this::queryFriendship);
        server.on("member-addFriendGroup", this::setGroup);
        server.on("member-updateFriendNickName", this::updateRemark);
    }

    /** All rows, a copy of the seed's made on first use and changed by later calls. */
    public static JSONArray friends(Store store) {
        return store.table("friends", () -> copy(store, "friends"));
    }

    private static JSONArray groups(Store store) {
        return store.table("friendGroups", () -> copy(store, "friendGroups"));
    }

    private static JSONArray copy(Store store, String section) {
        try {
            return new JSONArray(store.seed().getJSONArray(section).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row of memberId's list for the member friendId, or null. */
    public static JSONObject find(Store store, long memberId, long friendId) {
        JSONArray rows = friends(store);
        synchronized (rows) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row.optLong("mId") == memberId && friendId > 0 && row.optLong("fId") == friendId) {
                    return row;
                }
            }
        }
        return null;
    }

    /** A row as the app's FriendBean, with the friend's current member data. */
    public static JSONObject view(Store store, JSONObject row) throws JSONException {
        JSONObject bean = new JSONObject(row.toString());
        JSONObject member = MemberArea.find(store, row.optLong("fId"));
        bean.put("isMember", member == null ? 0 : 1);
        if (member != null) {
            bean.put("fSsNickname", member.optString("nickname"));
            bean.put("friendIcon", member.optString("icon"));
            bean.put("friendMobile", member.optString("mobile"));
        }
        return bean;
    }

    private static JSONArray list(Store store, long memberId) throws JSONException {
        JSONArray rows = friends(store);
        JSONArray list = new JSONArray();
        synchronized (rows) {
            for (int i = 0; i < rows.length(); i++) {
                if (rows.optJSONObject(i).optLong("mId") == memberId) {
                    list.put(view(store, rows.optJSONObject(i)));
                }
            }
        }
        return list;
    }

    private static JSONObject newRow(JSONArray rows, long memberId) throws JSONException {
        long id = 0;
        for (int i = 0; i < rows.length(); i++) {
            id = Math.max(id, rows.optJSONObject(i).optLong("id"));
        }
        JSONObject row = new JSONObject();
        row.put("id", id + 1);
        row.put("mId", memberId);
        row.put("fId", 0);
        row.put("groupId", 0);
        rows.put(row);
        return row;
    }

    private Reply getContactsFriends(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        return Reply.ok("friends", list(call.store(), memberId));
    }

    /** friendList [{mobile, name, birthday}]: a contact who is a member becomes a friend; others stay contacts. */
    private Reply uploadContacts(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        JSONArray contacts = call.body().optJSONArray("friendList");
        if (contacts == null) {
            return Reply.refuse(Call.ERR_PARAM, "缺少参数friendList");
        }
        JSONArray rows = friends(call.store());
        synchronized (rows) {
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.optJSONObject(i);
                String mobile = contact == null ? "" : contact.optString("mobile").trim();
                if (mobile.isEmpty()) {
                    continue;
                }
                JSONObject member = MemberArea.findByMobile(call.store(), mobile);
                if (member != null && member.optLong("id") == memberId) {
                    continue;
                }
                long friendId = member == null ? 0 : member.optLong("id");
                JSONObject row = friendId > 0 ? find(call.store(), memberId, friendId) : null;
                for (int j = 0; row == null && j < rows.length(); j++) {
                    JSONObject other = rows.optJSONObject(j);
                    if (other.optLong("mId") == memberId && other.optLong("fId") == 0
                            && mobile.equals(other.optString("friendMobile"))) {
                        row = other;
                    }
                }
                if (row == null) {
                    row = newRow(rows, memberId);
                }
                row.put("fId", friendId);
                row.put("friendMobile", mobile);
                row.put("fName", contact.optString("name"));
                if (!contact.optString("birthday").isEmpty()) {
                    row.put("birthday", contact.optString("birthday"));
                }
            }
        }
        return Reply.ok("friends", list(call.store(), memberId));
    }

    private Reply delete(Call call) throws Exception {
        long memberId = call.number("memberId");
        long id = call.number("id");
        JSONArray rows = friends(call.store());
        synchronized (rows) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row.optLong("id") == id && row.optLong("mId") == memberId) {
                    rows.remove(i);
                    return Reply.ok();
                }
            }
        }
        return Reply.refuse("3001", "好友不存在");
    }

    /** keyword: a SongSong id or a mobile; no such member is "no data". */
    private Reply findMember(Call call) throws Exception {
        String keyword = call.text("keyword");
        JSONObject member = MemberArea.findByMobile(call.store(), keyword);
        JSONArray members = MemberArea.members(call.store());
        for (int i = 0; member == null && i < members.length(); i++) {
            if (keyword.equals(members.optJSONObject(i).optString("songsongId"))) {
                member = members.optJSONObject(i);
            }
        }
        return Reply.ok("member", member == null ? null : MemberArea.view(member));
    }

    private Reply add(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        JSONObject friend = MemberArea.member(call, "friendId");
        long friendId = friend.getLong("id");
        if (friendId == memberId) {
            return Reply.refuse("3002", "不能添加自己为好友");
        }
        JSONArray rows = friends(call.store());
        JSONObject row;
        synchronized (rows) {
            if (find(call.store(), memberId, friendId) != null) {
                return Reply.refuse("3003", "对方已经是您的好友");
            }
            row = newRow(rows, memberId);
            row.put("fId", friendId);
            row.put("fNickname", call.optText("nickName", ""));
            row.put("friendMobile", friend.optString("mobile"));
        }
        MessageArea.friendAdded(call.store(), memberId, friendId);
        return Reply.ok("friend", view(call.store(), row));
    }

    /** userId, friendId: the row of userId's list for that member, or "no data" when they are not friends. */
    private Reply queryFriendship(Call call) throws Exception {
        JSONObject row = find(call.store(), call.number("userId"), call.number("friendId"));
        return Reply.ok("friend", row == null ? null : view(call.store(), row));
    }

    /** userId, friendId, groupId (0: none), groupName (the custom group's name). */
    private Reply setGroup(Call call) throws Exception {
        JSONObject row = find(call.store(), call.number("userId"), call.number("friendId"));
        if (row == null) {
            return Reply.refuse("3004", "对方还不是您的好友");
        }
        long groupId = call.optNumber("groupId", 0);
        String name = "";
        if (groupId != 0) {
            JSONArray groups = groups(call.store());
            JSONObject group = null;
            for (int i = 0; i < groups.length(); i++) {
                if (groups.optJSONObject(i).optLong("id") == groupId) {
                    group = groups.optJSONObject(i);
                }
            }
            if (group == null) {
                return Reply.refuse("3005", "分组不存在");
            }
            boolean custom = group == groups.optJSONObject(groups.length() - 1);
            name = custom ? call.optText("groupName", "") : group.optString("name");
            if (name.isEmpty()) {
                return Reply.refuse("3006", "分组名称不能为空");
            }
        }
        synchronized (friends(call.store())) {
            row.put("groupId", groupId);
            row.put("groupName", name);
        }
        return Reply.ok();
    }

    /** id: the row; nickName: the new remark. */
    private Reply updateRemark(Call call) throws Exception {
        long id = call.number("id");
        String remark = call.text("nickName");
        JSONArray rows = friends(call.store());
        synchronized (rows) {
            for (int i = 0; i < rows.length(); i++) {
                if (rows.optJSONObject(i).optLong("id") == id) {
                    rows.optJSONObject(i).put("fNickname", remark);
                    return Reply.ok();
                }
            }
        }
        return Reply.refuse("3001", "好友不存在");
    }
}
