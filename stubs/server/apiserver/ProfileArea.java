// API server replacement (a stand-in for the app's real server): a member's own settings.
package apiserver;

import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a logged-in member changes about the account (members of {@link MemberArea}):
 * <ul>
 * <li>member-modifyMobile {memberId, newMobile, mcode}: SMS code type 6 sent to the new number</li>
 * <li>member-modifyMemberPic / member-modifyMemberBackgroundPic {memberId, imgName, imgData}: a
 * base64 JPEG, kept here and served at GET /images/&lt;name&gt;; icon / backgroundPic become that URL</li>
 * <li>member-bindAlipay {memberId, alipayAcount, alipayName} / member-unBindAlipay {memberId}</li>
 * <li>member-displayMemberInfo {id, isOpen}: isDisplayInfo (0 friends see the money figures, 1 hidden)</li>
 * <li>member-getClientMemberThird {memberId} / member-bingThirdParty {id, tag, openId, unionId,
 * nickname, icon}: the member's "thirdParty" accounts [{tag, openId, unionId, nickname, icon}],
 * the ones {@link AccountArea} signs in with; the app sees them as one SsMemberThird</li>
 * <li>member-recordInviteFriends {memberId, id}: an invitation sent to a phone contact of the
 * member's friend list ({@link FriendArea}, a row without fId), kept in "invites"</li>
 * </ul>
 */
public final class ProfileArea implements Area {

    public static final String IMAGES = "/images/";

    static final String ERR_STATE = "2006";

    @Override
    public void register(ApiServer server) {
        server.on("member-modifyMobile", this::modifyMobile);
        server.on("member-modifyMemberPic", call -> picture(call, "icon", "avatar"));
        server.on("member-modifyMemberBackgroundPic", call -> picture(call, "backgroundPic", "bg"));
        server.on("member-bindAlipay", this::bindAlipay);
        server.on("member-unBindAlipay", this::unBindAlipay);
        server.on("member-displayMemberInfo", this::displayMemberInfo);
        server.on("member-getClientMemberThird", this::getClientMemberThird);
        server.on("member-bingThirdParty", this::bingThirdParty);
        server.on("member-recordInviteFriends", this::recordInvite);
        server.file(IMAGES, "image/jpeg", call -> images(call.store()).get(call.path().substring(IMAGES.length())));
    }

    /** The uploaded pictures by file name. */
    public static Map<String, byte[]> images(Store store) {
        return store.table("images", () -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** The invitations sent so far: {memberId, contactId, name, mobile, count, time}. */
    public static JSONArray invites(Store store) {
        return store.table("invites", JSONArray::new);
    }

    private Reply modifyMobile(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        String mobile = call.text("newMobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Reply.Refused("1002", "请输入正确的手机号码");
        }
        synchronized (MemberArea.members(call.store())) {
            JSONObject holder = MemberArea.findByMobile(call.store(), mobile);
            if (holder == member) {
                throw new Reply.Refused(ERR_STATE, "新手机号与原手机号相同");
            }
            if (holder != null) {
                throw new Reply.Refused(AccountArea.ERR_EXISTS, "该手机号已被注册");
            }
            if (!call.store().useSmsCode(mobile, "6", call.text("mcode"))) {
                throw new Reply.Refused(AccountArea.ERR_CODE, "验证码错误或已失效");
            }
            member.put("mobile", mobile);
            return Reply.ok("memberInfo", MemberArea.view(member));
        }
    }

    /** Stores the picture and points the member's field at it; the avatar call answers no data. */
    private Reply picture(Call call, String field, String kind) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(call.text("imgData"));
        } catch (IllegalArgumentException e) {
            throw new Reply.Refused(Call.ERR_PARAM, "图片数据错误");
        }
        if (image.length < 4 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
            throw new Reply.Refused(AccountArea.ERR_FORMAT, "图片格式错误，请上传JPEG图片");
        }
        Map<String, byte[]> images = images(call.store());
        String name;
        synchronized (images) {
            name = "m" + member.optLong("id") + "_" + kind + "_" + (images.size() + 1) + ".jpg";
            images.put(name, image);
        }
        synchronized (MemberArea.members(call.store())) {
            member.put(field, call.baseUrl() + IMAGES + name);
            return field.equals("icon") ? Reply.ok() : Reply.ok("memberInfo", MemberArea.view(member));
        }
    }

    private Reply bindAlipay(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        String account = call.text("alipayAcount");
        String name = call.text("alipayName");
        if (!account.matches("1\\d{10}") && !account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw new Reply.Refused(AccountArea.ERR_FORMAT, "支付宝账户须为手机号或邮箱");
        }
        if (!name.matches("[\\u4e00-\\u9fa5·A-Za-z ]{2,20}")) {
            throw new Reply.Refused(AccountArea.ERR_FORMAT, "请输入正确的真实姓名");
        }
        synchronized (MemberArea.members(call.store())) {
            if (!member.optString("alipayAccount").isEmpty()) {
                throw new Reply.Refused(ERR_STATE, "已绑定支付宝账户，请先解绑");
            }
            member.put("alipayAccount", account);
            member.put("accountName", name);
            return Reply.ok("memberInfo", MemberArea.view(member));
        }
    }

    private Reply unBindAlipay(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        synchronized (MemberArea.members(call.store())) {
            if (member.optString("alipayAccount").isEmpty()) {
                throw new Reply.Refused(ERR_STATE, "尚未绑定支付宝账户");
            }
            member.put("alipayAccount", "");
            member.put("accountName", "");
            return Reply.ok("memberInfo", MemberArea.view(member));
        }
    }

    private Reply displayMemberInfo(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "id");
        long isOpen = call.number("isOpen");
        if (isOpen != 0 && isOpen != 1) {
            throw new Reply.Refused(Call.ERR_PARAM, "参数格式错误isOpen");
        }
        synchronized (MemberArea.members(call.store())) {
            member.put("isDisplayInfo", isOpen);
            return Reply.ok("memberInfo", MemberArea.view(member));
        }
    }

    /** The member's accounts as SsMemberThird (wx*, qq*, wb* side by side); an empty list when none. */
    private Reply getClientMemberThird(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        JSONArray list = new JSONArray();
        synchronized (MemberArea.members(call.store())) {
            JSONArray thirds = member.optJSONArray("thirdParty");
            if (thirds != null && thirds.length() > 0) {
                JSONObject bean = new JSONObject();
                bean.put("id", member.optLong("id"));
                bean.put("memberId", member.optLong("id"));
                for (int i = 0; i < thirds.length(); i++) {
                    JSONObject third = thirds.getJSONObject(i);
                    String tag = third.optString("tag");
                    bean.put(tag + "OpenId", third.optString("openId"));
                    bean.put(tag + "UserName", third.optString("nickname"));
                    if (!tag.equals("wb")) {
                        bean.put(tag + "UnionId", third.optString("unionId"));
                        bean.put(tag + "Icon", third.optString("icon"));
                    }
                }
                list.put(bean);
            }
        }
        return Reply.ok("memberThirdList", list);
    }

    /** Binds the account to the member (replacing the member's earlier one of that platform). */
    private Reply bingThirdParty(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "id");
        String tag = call.text("tag");
        if (!tag.equals("wx") && !tag.equals("qq") && !tag.equals("wb")) {
            throw new Reply.Refused(Call.ERR_PARAM, "参数格式错误tag");
        }
        String openId = call.text("openId");
        String unionId = call.optText("unionId", "");
        synchronized (MemberArea.members(call.store())) {
            JSONObject holder = AccountArea.findByThirdParty(call.store(), tag, unionId.isEmpty() ? openId : unionId);
            if (holder != null && holder != member) {
                throw new Reply.Refused(AccountArea.ERR_EXISTS, "该账号已绑定其他送送账号");
            }
            JSONArray thirds = member.optJSONArray("thirdParty");
            JSONArray kept = new JSONArray();
            for (int i = 0; thirds != null && i < thirds.length(); i++) {
                if (!tag.equals(thirds.getJSONObject(i).optString("tag"))) {
                    kept.put(thirds.getJSONObject(i));
                }
            }
            JSONObject third = new JSONObject();
            third.put("tag", tag);
            third.put("openId", openId);
            third.put("unionId", unionId);
            third.put("nickname", call.optText("nickname", ""));
            third.put("icon", call.optText("icon", ""));
            kept.put(third);
            member.put("thirdParty", kept);
            return Reply.ok("memberInfo", MemberArea.view(member));
        }
    }

    private Reply recordInvite(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        long contactId = call.number("id");
        JSONObject contact = null;
        JSONArray rows = FriendArea.friends(call.store());
        synchronized (rows) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.optLong("id") == contactId && row.optLong("mId") == member.optLong("id")) {
                    contact = new JSONObject(row.toString());
                }
            }
        }
        if (contact == null) {
            throw new Reply.Refused("2001", "联系人不存在");
        }
        if (contact.optLong("fId") > 0) {
            throw new Reply.Refused(ERR_STATE, "对方已是送送用户");
        }
        JSONArray invites = invites(call.store());
        synchronized (invites) {
            JSONObject invite = null;
            for (int i = 0; i < invites.length(); i++) {
                JSONObject row = invites.getJSONObject(i);
                if (row.optLong("memberId") == member.optLong("id") && row.optLong("contactId") == contactId) {
                    invite = row;
                }
            }
            if (invite == null) {
                invite = new JSONObject();
                invite.put("memberId", member.optLong("id"));
                invite.put("contactId", contactId);
                invite.put("name", contact.optString("fName"));
                invite.put("mobile", contact.optString("friendMobile"));
                invites.put(invite);
            }
            invite.put("count", invite.optInt("count") + 1);
            invite.put("time", MessageArea.now());
        }
        return Reply.ok();
    }
}
