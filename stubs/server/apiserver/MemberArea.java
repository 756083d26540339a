// API server replacement (a stand-in for the app's real server): members and logging in.
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members (seed "members", entity SsMemberInfo; PRIVATE_KEYS never leave the server) and the
 * calls that read them. Other areas find the member a call is about with {@link #member}.
 */
public final class MemberArea implements Area {

    /** Keys kept by the server only. */
    private static final String[] PRIVATE_KEYS = {"password", "thirdParty", "channelId"};

    @Override
    public void register(ApiServer server) {
        server.on("member-getMemberInfo", call -> Reply.ok("memberInfo", view(member(call, "id"))));
        server.on("member-login", this::login);
    }

    /** The members, a copy of the seed's made on first use and changed by later calls. */
    public static JSONArray members(Store store) {
        return store.table("members", () -> {
            try {
                return new JSONArray(store.seed().getJSONArray("members").toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The member with this id, or null. */
    public static JSONObject find(Store store, long id) {
        JSONArray members = members(store);
        for (int i = 0; i < members.length(); i++) {
            if (members.optJSONObject(i).optLong("id") == id) {
                return members.optJSONObject(i);
            }
        }
        return null;
    }

    /** The member with this mobile, or null. */
    public static JSONObject findByMobile(Store store, String mobile) {
        JSONArray members = members(store);
        for (int i = 0; i < members.length(); i++) {
            if (mobile.equals(members.optJSONObject(i).optString("mobile"))) {
                return members.optJSONObject(i);
            }
        }
        return null;
    }

    /** The member whose id the request sends under key; refuses an unknown one. */
    public static JSONObject member(Call call, String key) throws Reply.Refused {
        JSONObject member = find(call.store(), call.number(key));
        if (member == null) {
            throw new Reply.Refused("2001", "用户不存在");
        }
        return member;
    }

    /** What the app may see of a member. */
    public static JSONObject view(JSONObject member) throws JSONException {
        JSONObject copy = new JSONObject(member.toString());
        for (String key : PRIVATE_KEYS) {
            copy.remove(key);
        }
        return copy;
    }

    private Reply login(Call call) throws Exception {
        if (call.optText("type", "1").equals("2")) {
            return AccountArea.loginThirdParty(call);
        }
        JSONObject member = findByMobile(call.store(), call.text("mobile"));
        if (member == null || !member.optString("password").equals(call.text("password"))) {
            return Reply.refuse("2002", "手机号或密码错误");
        }
        AccountArea.bindChannel(call.store(), member, call.optText("channelId", ""));
        return Reply.ok("memberInfo", view(member));
    }
}
