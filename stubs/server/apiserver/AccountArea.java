// API server replacement (a stand-in for the app's real server): accounts.
package apiserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registering, resetting a password, third-party accounts, binding a mobile, profile fields and
 * push channels, on the members of {@link MemberArea}. A member keeps (server only) "password",
 * "thirdParty" [{tag, openId, unionId}] and "channelId" (the Baidu push channel of the device the
 * member last used; one channel belongs to one member at a time). SMS codes are those of
 * {@link SmsArea}: 1 register, 2 third-party register, 3 reset password, 4 bind mobile.
 * <ul>
 * <li>member-register {mobile, mcode, type 1|2, password, birthday[, tag, openId, unionId, nickname, icon]}</li>
 * <li>member-login type 2 {tag, openId, unionId}: {@link #loginThirdParty}, called by MemberArea</li>
 * <li>member-findPassWord {mobile, mcode, newPassword}</li>
 * <li>member-bindMobile {id, mobile, mcode, password, birthday}</li>
 * <li>member-modifyMemberInfo {id, nickname, sex, birthday, sign}</li>
 * <li>member-clearChannelId {memberId, channelId, loginDevice}: binds ("" unbinds) the channel</li>
 * <li>secondMember-initialActivity {channelId, loginDevice}: a device's first start, kept in "pushDevices"</li>
 * </ul>
 */
public final class AccountArea implements Area {

    static final String ERR_CODE = "2003";
    static final String ERR_EXISTS = "2004";
    static final String ERR_FORMAT = "2005";

    @Override
    public void register(ApiServer server) {
        server.on("member-register", this::register);
        server.on("member-findPassWord", this::findPassWord);
        server.on("member-bindMobile", this::bindMobile);
        server.on("member-modifyMemberInfo", this::modifyMemberInfo);
        server.on("member-clearChannelId", this::clearChannelId);
        server.on("secondMember-initialActivity", this::initialActivity);
    }

    /** Type 2 login: the member holding this third-party account, or null data (not registered yet). */
    static Reply loginThirdParty(Call call) throws Exception {
        JSONObject member = findByThirdParty(call.store(), call.text("tag"), account(call));
        return Reply.ok("memberInfo", member == null ? null : MemberArea.view(member));
    }

    private Reply register(Call call) throws Exception {
        String type = call.text("type");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Reply.Refused(Call.ERR_PARAM, "注册类型错误");
        }
        String mobile = mobile(call);
        String password = password(call, "password");
        String birthday = birthday(call.optText("birthday", ""));
        String tag = type.equals("2") ? call.text("tag") : null;
        String account = type.equals("2") ? account(call) : null;
        JSONArray members = MemberArea.members(call.store());
        synchronized (members) {
            JSONObject member = MemberArea.findByMobile(call.store(), mobile);
            if (member != null && (tag == null || !password.equals(member.optString("password")))) {
                throw new Reply.Refused(ERR_EXISTS, "该手机号已注册");
            }
            if (tag != null && findByThirdParty(call.store(), tag, account) != null) {
                throw new Reply.Refused(ERR_EXISTS, "该账号已注册");
            }
            useCode(call, mobile, type);
            if (member == null) {
                // a new member
                member = newMember(members, call.optText("nickname", ""), call.optText("icon", ""));
                member.put("mobile", mobile);
                member.put("password", password);
                member.put("birthday", birthday);
            }
            if (tag != null) {
                // a third-party sign-up with the password of a registered mobile joins that member
                JSONObject third = new JSONObject();
                third.put("tag", tag);
                third.put("openId", call.optText("openId", ""));
                third.put("unionId", call.optText("unionId", ""));
                thirdParty(member).put(third);
            }
            return Reply.ok("memberInfo", MemberArea.view(member));
        }
    }

    private Reply findPassWord(Call call) throws Exception {
        String mobile = mobile(call);
        String password = password(call, "newPassword");
        JSONArray members = MemberArea.members(call.store());
        synchronized (members) {
            JSONObject member = MemberArea.findByMobile(call.store(), mobile);
            if (member == null) {
                throw new Reply.Refused("2001", "该手机号未注册");
            }
            useCode(call, mobile, "3");
            member.put("password", password);
        }
        return Reply.ok();
    }

    private Reply bindMobile(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "id");
        String mobile = mobile(call);
        String password = password(call, "password");
        String birthday = birthday(call.optText("birthday", ""));
        JSONArray members = MemberArea.members(call.store());
        synchronized (members) {
            JSONObject holder = MemberArea.findByMobile(call.store(), mobile);
            if (holder != null && holder != member) {
                throw new Reply.Refused(ERR_EXISTS, "该手机号已被其他账号绑定");
            }
            useCode(call, mobile, "4");
            member.put("mobile", mobile);
            member.put("password", password);
            if (!birthday.isEmpty()) {
                member.put("birthday", birthday);
            }
            return Reply.ok("memberInfo", MemberArea.view(member));
        }
    }

    private Reply modifyMemberInfo(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "id");
        String nickname = call.text("nickname");
        if (nickname.length() > 10) {
            throw new Reply.Refused(ERR_FORMAT, "昵称不能超过10个字");
        }
        long sex = call.number("sex");
        if (sex < 0 || sex > 2) {
            throw new Reply.Refused(ERR_FORMAT, "性别错误");
        }
        String birthday = birthday(call.optText("birthday", ""));
        synchronized (MemberArea.members(call.store())) {
            member.put("nickname", nickname);
            member.put("sex", sex);
            member.put("birthday", birthday);
            member.put("sign", call.optText("sign", ""));
            return Reply.ok("memberInfo", MemberArea.view(member));
        }
    }

    private Reply clearChannelId(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        bindChannel(call.store(), member, call.optText("channelId", ""));
        return Reply.ok();
    }

    private Reply initialActivity(Call call) throws Exception {
        String channelId = call.text("channelId");
        JSONArray devices = call.store().table("pushDevices", JSONArray::new);
        synchronized (devices) {
            for (int i = 0; i < devices.length(); i++) {
                if (channelId.equals(devices.getJSONObject(i).optString("channelId"))) {
                    return Reply.ok();
                }
            }
            JSONObject device = new JSONObject();
            device.put("channelId", channelId);
            device.put("loginDevice", call.optNumber("loginDevice", 1));
            device.put("firstStart", System.currentTimeMillis());
            devices.put(device);
        }
        return Reply.ok();
    }

    /** Gives channelId to member ("" unbinds), taking it from any other member first. */
    static void bindChannel(Store store, JSONObject member, String channelId) throws JSONException {
        JSONArray members = MemberArea.members(store);
        synchronized (members) {
            if (!channelId.isEmpty()) {
                for (int i = 0; i < members.length(); i++) {
                    if (channelId.equals(members.getJSONObject(i).optString("channelId"))) {
                        members.getJSONObject(i).put("channelId", "");
                    }
                }
            }
            member.put("channelId", channelId);
        }
    }

    /** The member holding the third-party account (tag + unionId, else openId), or null. */
    static JSONObject findByThirdParty(Store store, String tag, String account) {
        JSONArray members = MemberArea.members(store);
        synchronized (members) {
            for (int i = 0; i < members.length(); i++) {
                JSONArray thirds = members.optJSONObject(i).optJSONArray("thirdParty");
                for (int j = 0; thirds != null && j < thirds.length(); j++) {
                    JSONObject third = thirds.optJSONObject(j);
                    if (tag.equals(third.optString("tag")) && (account.equals(third.optString("unionId"))
                            || account.equals(third.optString("openId")))) {
                        return members.optJSONObject(i);
                    }
                }
            }
        }
        return null;
    }

    /** The third-party account id a request names: unionId, else openId. */
    private static String account(Call call) throws Reply.Refused {
        String unionId = call.optText("unionId", "");
        return unionId.isEmpty() ? call.text("openId") : unionId;
    }

    private static JSONArray thirdParty(JSONObject member) throws JSONException {
        JSONArray thirds = member.optJSONArray("thirdParty");
        if (thirds == null) {
            thirds = new JSONArray();
            member.put("thirdParty", thirds);
        }
        return thirds;
    }

    private static JSONObject newMember(JSONArray members, String nickname, String icon) throws JSONException {
        long id = 0;
        long songsongId = 0;
        for (int i = 0; i < members.length(); i++) {
            id = Math.max(id, members.getJSONObject(i).optLong("id"));
            songsongId = Math.max(songsongId, Long.parseLong("0" + members.getJSONObject(i).optString("songsongId")));
        }
        JSONObject member = new JSONObject();
        member.put("id", id + 1);
        member.put("songsongId", String.valueOf(songsongId + 1));
        member.put("nickname", nickname.isEmpty() ? "送送" + (songsongId + 1) : nickname);
        member.put("icon", icon);
        member.put("backgroundPic", "");
        member.put("mobile", "");
        member.put("password", "");
        member.put("sign", "");
        member.put("sex", 0);
        member.put("birthday", "");
        member.put("alipayAccount", "");
        member.put("accountName", "");
        member.put("coin", 0);
        member.put("redpacket", 0);
        member.put("credit", 0);
        member.put("isDisplayInfo", 0);
        member.put("seriesDays", 0);
        member.put("lastCheckStr", "");
        member.put("channelId", "");
        members.put(member);
        return member;
    }

    private static String mobile(Call call) throws Reply.Refused {
        String mobile = call.text("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Reply.Refused("1002", "请输入正确的手机号码");
        }
        return mobile;
    }

    private static String password(Call call, String key) throws Reply.Refused {
        String password = call.text(key);
        if (password.length() < 6 || password.length() > 16) {
            throw new Reply.Refused(ERR_FORMAT, "密码长度须为6到16位");
        }
        return password;
    }

    /** Uses up the SMS code sent to mobile for this purpose; refuses a wrong or used one. */
    private static void useCode(Call call, String mobile, String type) throws Reply.Refused {
        if (!call.store().useSmsCode(mobile, type, call.text("mcode"))) {
            throw new Reply.Refused(ERR_CODE, "验证码错误或已失效");
        }
    }

    /** "" or a past date as y-M-d, given back as yyyy-MM-dd. */
    private static String birthday(String text) throws Reply.Refused {
        if (text.isEmpty()) {
            return text;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
        format.setLenient(false);
        try {
            if (!text.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                throw new ParseException(text, 0);
            }
            Date date = format.parse(text);
            if (date.after(new Date())) {
                throw new ParseException(text, 0);
            }
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        } catch (ParseException e) {
            throw new Reply.Refused(ERR_FORMAT, "生日格式错误");
        }
    }
}
