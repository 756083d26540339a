// API server replacement (a stand-in for the app's real server): coin, red packets and credit.
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The money centre and the credit centre. Balances live on the member records (MemberArea: coin and
 * redpacket in yuan, credit in points); what moves them is kept here:
 * <ul>
 * <li>withdrawals of coin to the bound Alipay account (table "cashouts", entity TixianBean: price,
 * state 0 applied / 1 paid out, createTime, remark), taken from the coin balance when applied;</li>
 * <li>top-ups (table "recharges", entity SsMemberVirtualCurrencyRecord): a red-packet option from
 * seed "money.rechargePresents" (recharge paid, present given on top) or coin (chargeId 0). The
 * record waits for the payment; Alipay / WeChat never tell this server, so it stays unpaid and the
 * balance does not change;</li>
 * <li>transfers to a friend and credit exchanges (table "wealthRecords", entity WealthRecordBean:
 * numerical is points for credit, fen for red packets). The friend gets a wealth message (type 2).</li>
 * </ul>
 * A credit exchange gives seed "money.creditPerYuan" points a yuan of red packets. Anything beyond
 * the balance is refused and changes nothing.
 */
public final class MoneyArea implements Area {

    @Override
    public void register(ApiServer server) {
        server.on("member-applyForRefund", this::applyForRefund);
        server.on("member-queryCashoutList", this::cashouts);
        server.on("member-getRechargeType", call -> Reply.ok("rechargePresentList", money(call).getJSONArray("rechargePresents")));
        server.on("member-ssBReCharge", this::recharge);
        server.on("member-redpackageContent", call -> Reply.ok("list", money(call).getJSONArray("redpackageTips")));
        server.on("member-wealthGiven", call -> give(call, false));
        server.on("member-pointsGiven", call -> give(call, true));
        server.on("member-integralExchange", this::exchange);
    }

    private static JSONObject money(Call call) throws Reply.Refused {
        return call.store().section("money");
    }

    private static JSONArray table(Store store, String name) {
        return store.table(name, JSONArray::new);
    }

    /** Adds a row with the next id and the time now as createTime {time}. */
    private static JSONObject record(Store store, String name, long memberId) throws JSONException {
        JSONArray rows = table(store, name);
        JSONObject row = new JSONObject();
        row.put("id", rows.length() + 1);
        row.put("memberId", memberId);
        row.put("createTime", new JSONObject().put("time", System.currentTimeMillis()));
        rows.put(row);
        return row;
    }

    /** {id, price}: price (yuan, up to 2 places) leaves the coin balance for the bound Alipay account. */
    private Reply applyForRefund(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "id");
        long price = cents(call.text("price"));
        if (price <= 0) {
            return Reply.refuse(Call.ERR_PARAM, "请输入正确的提现金额");
        }
        String account = member.optString("alipayAccount");
        if (account.isEmpty()) {
            return Reply.refuse("4001", "请先绑定支付宝账号");
        }
        synchronized (MemberArea.members(call.store())) {
            long coin = cents(member.optDouble("coin", 0));
            if (price > coin) {
                return Reply.refuse("4002", "送送币余额不足");
            }
            member.put("coin", yuan(coin - price));
            JSONObject row = record(call.store(), "cashouts", member.getLong("id"));
            row.put("price", yuan(price));
            row.put("state", 0);
            row.put("remark", "提现至支付宝账号" + account + "（" + member.optString("accountName") + "）");
        }
        return Reply.ok();
    }

    /** {memberId}: the member's withdrawals, newest first. */
    private Reply cashouts(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        JSONArray rows = table(call.store(), "cashouts");
        JSONArray list = new JSONArray();
        synchronized (MemberArea.members(call.store())) {
            for (int i = rows.length() - 1; i >= 0; i--) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getLong("memberId") == memberId) {
                    JSONObject bean = new JSONObject(row.toString());
                    bean.remove("memberId");
                    list.put(bean);
                }
            }
        }
        return Reply.ok("cashoutList", list);
    }

    /** {id, chargeId, numerical, allNumerical}: an unpaid top-up record to pay for. */
    private Reply recharge(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "id");
        long chargeId = call.optNumber("chargeId", 0);
        long numerical = call.number("numerical");
        long all = call.number("allNumerical");
        String type = "coin";
        if (chargeId != 0) {
            JSONObject option = null;
            JSONArray options = money(call).getJSONArray("rechargePresents");
            for (int i = 0; i < options.length(); i++) {
                if (options.getJSONObject(i).getLong("id") == chargeId) {
                    option = options.getJSONObject(i);
                }
            }
            if (option == null) {
                return Reply.refuse("4003", "充值档位不存在");
            }
            if (numerical != option.getLong("recharge") || all != numerical + option.getLong("present")) {
                return Reply.refuse("4004", "充值金额与档位不符");
            }
            type = "redpacket";
        } else if (all != numerical) {
            return Reply.refuse("4004", "充值金额有误");
        }
        if (numerical <= 0) {
            return Reply.refuse(Call.ERR_PARAM, "请输入正确的充值金额");
        }
        JSONObject row;
        synchronized (MemberArea.members(call.store())) {
            row = record(call.store(), "recharges", member.getLong("id"));
            row.put("type", type).put("chargeId", chargeId).put("numerical", numerical).put("allNumerical", all);
            row.put("state", 0);
        }
        return Reply.ok("memberVCR", new JSONObject().put("id", row.getLong("id")));
    }

    /** {memberId, receiveId, numerical}: credit points (whole) or red packets (yuan) to a friend. */
    private Reply give(Call call, boolean credit) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        JSONObject friend = MemberArea.member(call, "receiveId");
        long memberId = member.getLong("id");
        long friendId = friend.getLong("id");
        if (friendId == memberId || FriendArea.find(call.store(), memberId, friendId) == null) {
            return Reply.refuse("4005", "只能转赠给好友");
        }
        long amount = credit ? call.number("numerical") : cents(call.text("numerical"));
        if (amount <= 0) {
            return Reply.refuse(Call.ERR_PARAM, credit ? "请输入正确的积分数量" : "请输入正确的红包金额");
        }
        String key = credit ? "credit" : "redpacket";
        String what = credit ? amount + "积分" : java.math.BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString() + "元红包";
        JSONObject row;
        synchronized (MemberArea.members(call.store())) {
            long has = credit ? member.optLong(key) : cents(member.optDouble(key, 0));
            if (amount > has) {
                return Reply.refuse("4002", credit ? "积分不足" : "红包余额不足");
            }
            long gets = credit ? friend.optLong(key) : cents(friend.optDouble(key, 0));
            member.put(key, credit ? has - amount : yuan(has - amount));
            friend.put(key, credit ? gets + amount : yuan(gets + amount));
            row = record(call.store(), "wealthRecords", memberId);
            row.put("type", key).put("receiveId", friendId).put("numerical", amount);
        }
        MessageArea.add(call.store(), friendId, 2, "财富消息", member.optString("nickname") + "送给你" + what);
        return Reply.ok("record", view(row));
    }

    /** {memberId, exchangeIntegral}: whole yuan of credit (creditPerYuan points each) become red packets. */
    private Reply exchange(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        long points = call.number("exchangeIntegral");
        long perYuan = money(call).getLong("creditPerYuan");
        if (points <= 0 || points % perYuan != 0) {
            return Reply.refuse(Call.ERR_PARAM, "兑换积分须为" + perYuan + "的整数倍");
        }
        JSONObject row;
        synchronized (MemberArea.members(call.store())) {
            long credit = member.optLong("credit");
            if (points > credit) {
                return Reply.refuse("4002", "积分不足");
            }
            member.put("credit", credit - points);
            member.put("redpacket", yuan(cents(member.optDouble("redpacket", 0)) + points / perYuan * 100));
            row = record(call.store(), "wealthRecords", member.getLong("id"));
            row.put("type", "exchange").put("numerical", points);
        }
        return Reply.ok("integralExchangeRecord", view(row));
    }

    private static JSONObject view(JSONObject row) throws JSONException {
        JSONObject bean = new JSONObject(row.toString());
        bean.remove("memberId");
        return bean;
    }

    /** Yuan as typed ("12", "12.5", "12.50") in fen; anything else is refused. */
    private static long cents(String yuan) throws Reply.Refused {
        if (!yuan.matches("\\d+(\\.\\d{0,2})?")) {
            throw new Reply.Refused(Call.ERR_PARAM, "金额格式错误");
        }
        return new java.math.BigDecimal(yuan).movePointRight(2).longValueExact();
    }

    private static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    private static double yuan(long cents) {
        return cents / 100.0;
    }
}
