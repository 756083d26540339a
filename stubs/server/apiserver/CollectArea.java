// API server replacement (a stand-in for the app's real server): group gifts (凑份子).
package apiserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group-gift orders (buyType 2): a member picks a gift (seed "gifts") for a friend, friends pay
 * shares, the member may pay the rest; when the shares cover the gift's price the order is paid.
 * An order lives {@link #LIFETIME_MS} (the app counts 48 hours from createTimeStr); one still open
 * after that is closed: shares go back to their payers' balances (state 6), or state 5 when none.
 *
 * <p>States: 0 created, 7 collecting (friends invited or a share paid), 1 paid, 5 cancelled,
 * 6 refunded. A share is paid from the payer's coin ("sscoin"), red packet ("redWallet") and
 * credit ("credit", 100 points a yuan); what those leave is cash through Alipay / WeChat, which
 * this server is never told about: such a payment is answered with state 0 and changes nothing.
 *
 * <p>Stored order (table "collectOrders"): id, memberId, giftId, giftName, giftIcon, categoryType,
 * price, receiver, receiverMobile, toMemberId, remark, type, createTime, deadline (ms), state,
 * shares [{id, memberId, amount, sscoin, redpacket, credit, time}]. Other areas read them with
 * {@link #orders}, {@link #find} and {@link #paid}; an invitation sent marks the order {@link #inviting}.
 */
public final class CollectArea implements Area {

    public static final long LIFETIME_MS = 48L * 60 * 60 * 1000;
    public static final int STATE_CREATED = 0;
    public static final int STATE_PAID = 1;
    public static final int STATE_CANCELLED = 5;
    public static final int STATE_REFUNDED = 6;
    public static final int STATE_COLLECTING = 7;

    @Override
    public void register(ApiServer server) {
        server.on("member-collectOrder", this::create);
        server.on("member-payCollectOrderFriendList", this::state);
        server.on("member-cancelCollectOrder", this::cancel);
        server.on("member-payCollectOrderOwn", call -> pay(call, true));
        server.on("member-payCollectOrderFriend", call -> pay(call, false));
        // the control centre's switch for Alipay WAP payment (seed "controlCentre"); the group
        // gift's invite screen shows QQ, SMS and Weibo only when it is on
        server.on("secondMember-alipayWapPayToggle",
                call -> Reply.ok("toggle", call.store().section("controlCentre").getBoolean("alipayWapPayToggle")));
    }

    /** All group orders, oldest first (lock it while changing them). */
    public static JSONArray orders(Store store) {
        return store.table("collectOrders", JSONArray::new);
    }

    /** The order with this id, closed first if its time is up; null when there is none. */
    public static JSONObject find(Store store, long id) throws JSONException {
        JSONArray orders = orders(store);
        synchronized (orders) {
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.getLong("id") == id) {
                    expire(store, order);
                    return order;
                }
            }
        }
        return null;
    }

    /** What the shares of an order add up to, in cents. */
    public static long paid(JSONObject order) throws JSONException {
        long cents = 0;
        JSONArray shares = order.getJSONArray("shares");
        for (int i = 0; i < shares.length(); i++) {
            cents += cents(shares.getJSONObject(i).getDouble("amount"));
        }
        return cents;
    }

    // ---- endpoints ----

    /** member-collectOrder (OrderGenerateInfo): a new order for the gift and the friend; "orderInfo". */
    private Reply create(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        JSONObject gift = MallArea.gift(call.store(), call.number("giftId"));
        if (gift == null) {
            return Reply.refuse("5001", "礼物不存在或已下架");
        }
        String receiver = call.optText("receiver", "");
        if (receiver.isEmpty()) {
            return Reply.refuse("5002", "请选择收礼人");
        }
        long now = System.currentTimeMillis();
        JSONObject order = new JSONObject();
        order.put("id", nextId(call.store(), "collectNextId", 7001));
        order.put("memberId", member.getLong("id"));
        order.put("giftId", gift.getLong("id"));
        order.put("giftName", gift.optString("name"));
        order.put("giftIcon", gift.optString("icon"));
        order.put("categoryType", gift.optInt("categoryType"));
        order.put("price", gift.getDouble("price"));
        order.put("receiver", receiver);
        order.put("receiverMobile", call.optText("receiverMobile", ""));
        order.put("toMemberId", call.optNumber("toMemberId", 0));
        order.put("remark", call.optText("remark", ""));
        order.put("type", call.optNumber("type", 0));
        order.put("createTime", now);
        order.put("deadline", now + LIFETIME_MS);
        order.put("state", STATE_CREATED);
        order.put("shares", new JSONArray());
        JSONArray orders = orders(call.store());
        synchronized (orders) {
            orders.put(order);
        }
        return Reply.ok("orderInfo", detailView(order));
    }

    /** member-payCollectOrderFriendList {orderId}: gift, order and shares under "map". */
    private Reply state(Call call) throws Exception {
        JSONObject order = order(call);
        synchronized (orders(call.store())) {
            JSONObject map = new JSONObject();
            map.put("gift", giftView(call.store(), order));
            map.put("order", orderView(call.store(), order));
            JSONArray list = new JSONArray();
            JSONArray shares = order.getJSONArray("shares");
            for (int i = 0; i < shares.length(); i++) {
                list.put(shareView(call.store(), order, shares.getJSONObject(i)));
            }
            map.put("list", list);
            return Reply.ok("map", map);
        }
    }

    /** member-cancelCollectOrder {orderId}: only an open order nobody has paid into. */
    private Reply cancel(Call call) throws Exception {
        JSONObject order = order(call);
        synchronized (orders(call.store())) {
            if (!open(order)) {
                return Reply.refuse("5003", "该凑份子订单已结束，不能取消");
            }
            if (order.getJSONArray("shares").length() > 0) {
                return Reply.refuse("5004", "已有好友凑了份子，不能取消");
            }
            order.put("state", STATE_CANCELLED);
            return Reply.ok();
        }
    }

    /**
     * member-payCollectOrderOwn {orderId, memberId, price (cash after deductions), sscoin,
     * redWallet, credit}: the creator pays what is left. member-payCollectOrderFriend {orderId,
     * memberId, payPrice (the share), sscoin, redWallet, credit}: a friend pays a share.
     * "orderInfo" (SsOrderInfo) tells of this payment: state 1 paid by balances, 0 cash still due
     * (totalPrice); unPayPrice is what the order still lacks.
     */
    private Reply pay(Call call, boolean own) throws Exception {
        JSONObject order = order(call);
        JSONObject payer = MemberArea.member(call, "memberId");
        long payerId = payer.getLong("id");
        JSONArray members = MemberArea.members(call.store());
        synchronized (orders(call.store())) {
            synchronized (members) {
                if (!open(order)) {
                    return Reply.refuse("5003", "该凑份子订单已结束");
                }
                boolean creator = payerId == order.getLong("memberId");
                if (own != creator) {
                    return Reply.refuse("5005", own ? "只有发起人可以支付剩余金额" : "发起人请直接支付剩余金额");
                }
                long left = cents(order.getDouble("price")) - paid(order);
                long amount = own ? left : money(call, "payPrice");
                if (amount <= 0) {
                    return Reply.refuse(Call.ERR_PARAM, "请输入正确的金额");
                }
                if (amount > left) {
                    return Reply.refuse("5006", "最多还差" + String.format("%.2f", yuan(left)) + "元");
                }
                long coin = money(call, "sscoin");
                long redpacket = money(call, "redWallet");
                long credit = call.optNumber("credit", 0);
                if (coin < 0 || redpacket < 0 || credit < 0
                        || coin > cents(payer.optDouble("coin", 0)) || redpacket > cents(payer.optDouble("redpacket", 0))
                        || credit > payer.optLong("credit")) {
                    return Reply.refuse("5007", "余额不足");
                }
                long cash = amount - coin - redpacket - credit;
                if (cash < 0) {
                    return Reply.refuse("5008", "抵扣金额超过应付金额");
                }
                if (own && Math.abs(money(call, "price") - cash) > 1) {
                    return Reply.refuse("5009", "订单金额已变化，请重新确认");
                }
                JSONObject reply = payView(order, amount);
                if (cash > 0) {
                    // left for Alipay / WeChat: nothing is taken until a payment arrives
                    reply.put("totalPrice", yuan(cash)).put("unPayPrice", yuan(left)).put("state", 0);
                    return Reply.ok("orderInfo", reply);
                }
                payer.put("coin", yuan(cents(payer.optDouble("coin", 0)) - coin));
                payer.put("redpacket", yuan(cents(payer.optDouble("redpacket", 0)) - redpacket));
                payer.put("credit", payer.optLong("credit") - credit);
                JSONObject share = new JSONObject();
                share.put("id", nextId(call.store(), "collectShareNextId", 1));
                share.put("memberId", payerId);
                share.put("amount", yuan(amount));
                share.put("sscoin", yuan(coin));
                share.put("redpacket", yuan(redpacket));
                share.put("credit", credit);
                share.put("time", System.currentTimeMillis());
                order.getJSONArray("shares").put(share);
                order.put("state", amount == left ? STATE_PAID : STATE_COLLECTING);
                reply.put("totalPrice", 0).put("unPayPrice", yuan(left - amount)).put("state", STATE_PAID);
                return Reply.ok("orderInfo", reply);
            }
        }
    }

    // ---- state ----

    /** Marks an order as collecting (a friend was invited); other areas call it. */
    public static void inviting(Store store, JSONObject order) throws JSONException {
        synchronized (orders(store)) {
            if (order.getInt("state") == STATE_CREATED) {
                order.put("state", STATE_COLLECTING);
            }
        }
    }

    private static boolean open(JSONObject order) throws JSONException {
        int state = order.getInt("state");
        return state == STATE_CREATED || state == STATE_COLLECTING;
    }

    /** Closes an open order whose time is up: every share goes back to its payer. */
    private static void expire(Store store, JSONObject order) throws JSONException {
        if (!open(order) || System.currentTimeMillis() < order.getLong("deadline")) {
            return;
        }
        JSONArray shares = order.getJSONArray("shares");
        JSONArray members = MemberArea.members(store);
        synchronized (members) {
            for (int i = 0; i < shares.length(); i++) {
                JSONObject share = shares.getJSONObject(i);
                JSONObject payer = MemberArea.find(store, share.getLong("memberId"));
                if (payer != null) {
                    payer.put("coin", yuan(cents(payer.optDouble("coin", 0)) + cents(share.getDouble("sscoin"))));
                    payer.put("redpacket", yuan(cents(payer.optDouble("redpacket", 0)) + cents(share.getDouble("redpacket"))));
                    payer.put("credit", payer.optLong("credit") + share.getLong("credit"));
                }
            }
        }
        order.put("state", shares.length() > 0 ? STATE_REFUNDED : STATE_CANCELLED);
    }

    private static JSONObject order(Call call) throws Exception {
        JSONObject order = find(call.store(), call.number("orderId"));
        if (order == null) {
            throw new Reply.Refused("5010", "凑份子订单不存在");
        }
        return order;
    }

    private static long nextId(Store store, String counter, long first) {
        return store.table(counter, () -> new AtomicLong(first)).getAndIncrement();
    }

    // ---- views (field names of the app's entities) ----

    /** CollectGiftDetailBean. */
    private static JSONObject detailView(JSONObject order) throws JSONException {
        JSONObject view = common(order);
        view.put("price", order.getDouble("price"));
        view.put("totalPrice", order.getDouble("price"));
        view.put("togetherMoney", yuan(paid(order)));
        view.put("creatorId", String.valueOf(order.getLong("memberId")));
        return view;
    }

    /** CollectListBean.Gift. */
    private static JSONObject giftView(Store store, JSONObject order) throws JSONException {
        JSONObject gift = MallArea.gift(store, order.getLong("giftId"));
        JSONObject view = new JSONObject();
        view.put("id", order.getLong("giftId"));
        view.put("name", order.getString("giftName"));
        view.put("icon", order.getString("giftIcon"));
        view.put("price", order.getDouble("price"));
        view.put("categoryType", order.getInt("categoryType"));
        view.put("collectCount", gift == null ? 0 : gift.optLong("collectCount"));
        return view;
    }

    /** CollectListBean.Order. */
    private static JSONObject orderView(Store store, JSONObject order) throws JSONException {
        JSONObject view = common(order);
        long price = cents(order.getDouble("price"));
        long paid = paid(order);
        JSONObject creator = MemberArea.find(store, order.getLong("memberId"));
        view.put("memberName", creator == null ? "" : creator.optString("nickname"));
        view.put("price", yuan(price));
        view.put("totalPrice", yuan(price));
        view.put("customPrice", 0);
        view.put("payedPrice", yuan(paid));
        view.put("unPayPrice", yuan(price - paid));
        view.put("progress", price > 0 ? (float) paid / price : 0);
        view.put("endTimeStr", time(order.getLong("deadline")));
        return view;
    }

    /** CollectFriendOrderBean. */
    private static JSONObject shareView(Store store, JSONObject order, JSONObject share) throws JSONException {
        JSONObject view = common(order);
        JSONObject payer = MemberArea.find(store, share.getLong("memberId"));
        view.put("id", share.getLong("id"));
        view.put("togetherId", order.getLong("id"));
        view.put("memberId", share.getLong("memberId"));
        view.put("togetherMemberName", payer == null ? "" : payer.optString("nickname"));
        view.put("price", share.getDouble("amount"));
        view.put("payedPrice", share.getDouble("amount"));
        view.put("totalPrice", share.getDouble("amount"));
        view.put("sscoin", share.getDouble("sscoin"));
        view.put("ssredpacket", share.getDouble("redpacket"));
        view.put("credit", share.getLong("credit"));
        view.put("state", STATE_PAID);
        view.put("createTimeStr", time(share.getLong("time")));
        return view;
    }

    /** SsOrderInfo for one payment into the order. */
    static JSONObject payView(JSONObject order, long amount) throws JSONException {
        JSONObject view = common(order);
        view.put("price", yuan(amount));
        return view;
    }

    private static JSONObject common(JSONObject order) throws JSONException {
        JSONObject view = new JSONObject();
        view.put("id", order.getLong("id"));
        view.put("memberId", order.getLong("memberId"));
        view.put("giftId", order.getLong("giftId"));
        view.put("giftName", order.getString("giftName"));
        view.put("giftIcon", order.getString("giftIcon"));
        view.put("receiver", order.getString("receiver"));
        view.put("receiverMobile", order.getString("receiverMobile"));
        view.put("remark", order.getString("remark"));
        view.put("buyType", 2);
        view.put("type", order.getLong("type"));
        view.put("state", order.getInt("state"));
        view.put("quantity", 1);
        view.put("createTimeStr", time(order.getLong("createTime")));
        return view;
    }

    // ---- money in cents ----

    private static long money(Call call, String key) throws Reply.Refused {
        String text = call.optText(key, "");
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return cents(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            throw new Reply.Refused(Call.ERR_PARAM, "参数格式错误" + key);
        }
    }

    private static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    private static double yuan(long cents) {
        return cents / 100.0;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
