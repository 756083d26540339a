// API server replacement (a stand-in for the app's real server): SMS verification codes.
package apiserver;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * member-getMcode {mobile, type}: "sends" a fresh 6-digit code for that mobile and purpose. The
 * message is kept in the store (Store.smsInbox / lastSmsCode), where a run reads it as a phone
 * would show it; the endpoints that take a code check it with Store.useSmsCode.
 * Purposes (seed "sms.purposes"): 1 register, 2 third-party register, 3 reset password,
 * 4 bind mobile, 6 change mobile.
 */
public final class SmsArea implements Area {

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(ApiServer server) {
        server.on("member-getMcode", this::getMcode);
    }

    private Reply getMcode(Call call) throws Exception {
        String mobile = call.text("mobile");
        String type = call.text("type");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.refuse("1002", "请输入正确的手机号码");
        }
        JSONObject sms = call.store().section("sms");
        String purpose = sms.getJSONObject("purposes").optString(type, null);
        if (purpose == null) {
            return Reply.refuse("1003", "验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String text = sms.getString("template").replace("{code}", code).replace("{purpose}", purpose);
        call.store().sendSmsCode(mobile, type, code, text);
        return Reply.ok();
    }
}
