// API server replacement (a stand-in for the app's real server): orders, e-cards and coupons.
package apiserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orders (table "orders", entity SsOrderInfo; seed "orders.orders"), the e-cards made for them
 * (table "cards", entity SsOrderCustomInfo) and the members' coupons (seed "orders.coupons").
 *
 * <p>An order keeps its gifts (ids and catalogue prices), price (the gifts plus the self-made card
 * fee "orders.cardPrice" for type 1), the balances held against it (credit in points, 100 a yuan;
 * redWallet; sscoin), totalPrice (the cash still to pay after them), the receiver, remark and
 * state: 0 unpaid, 1 paid, 2 exchanged, 3 shipped, 4 received. buyType is the app's tag: 0 bought
 * for the member (shipped to the receiver), 1 a gift to send (result page, then to a friend:
 * toMemberId). Balances are taken at member-orderGeneratePay and held by the order; paying again
 * first gives the held ones back. Cash goes through Alipay / WeChat, which never tell this server:
 * an order that still needs cash stays unpaid.
 *
 * <p>Other areas read orders with {@link #orders}, {@link #find} and {@link #giftRow}.
 */
public final class OrderArea implements Area {

    public static final int STATE_UNPAID = 0;
    public static final int STATE_PAID = 1;
    public static final int STATE_EXCHANGED = 2;
    public static final int STATE_SHIPPED = 3;
    public static final int STATE_RECEIVED = 4;
    /** Page showing an e-card: GET ?customId=... */
    public static final String ECARD_PAGE = "/ssPage/secondMember-toECardView";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(ApiServer server) {
        server.on("member-orderGenerate", this::generate);
        server.on("member-orderGeneratePay", this::pay);
        server.on("member-payOrderIsSuccess", this::payable);
        server.on("member-queryOrderById", call -> Reply.ok("orderInfo", view(order(call, "orderId"))));
        server.on("member-shareOrderRecord", this::shareRecord);
        server.on("member-reWeixinSend", this::resend);
        server.on("member-getMemberQGift", this::coupons);
        server.on("ss-preview", call -> makeCard(call, null));
        server.on("secondSs-collectOrderEcard", call -> makeCard(call, order(call, "orderId")));
        server.file(ECARD_PAGE, "text/html;charset=UTF-8", this::cardPage);
    }

    // ---- the stored orders ----

    /** All orders, oldest first, from the seed on first use (lock it while changing them). */
    public static JSONArray orders(Store store) {
        return store.table("orders", () -> copy(store, "orders"));
    }

    /** The order with this id, or null. */
    public static JSONObject find(Store store, long id) {
        JSONArray orders = orders(store);
        synchronized (orders) {
            for (int i = 0; i < orders.length(); i++) {
                if (orders.optJSONObject(i).optLong("id") == id) {
                    return orders.optJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * Member memberId gives a paid gift order (buyType 1) of theirs to friendId, who then holds it
     * (toMemberId). Refused for an unknown, unpaid or already given order.
     */
    public static JSONObject give(Store store, long orderId, long memberId, long friendId) throws Exception {
        JSONObject order = find(store, orderId);
        if (order == null || order.getLong("memberId") != memberId) {
            throw new Reply.Refused("3001", "订单不存在");
        }
        synchronized (orders(store)) {
            if (order.getInt("buyType") != 1 || order.getInt("state") != STATE_PAID) {
                throw new Reply.Refused("3005", "该订单不能赠送");
            }
            long holder = order.optLong("toMemberId");
            if (holder != 0 && holder != friendId) {
                throw new Reply.Refused("3006", "礼物已送出");
            }
            order.put("toMemberId", friendId);
            order.put("shareType", 0);
        }
        return order;
    }

    /** The order as a gift row of the Me tab's lists (entity SsGiftInfo). */
    public static JSONObject giftRow(Store store, JSONObject order) throws JSONException {
        JSONObject gift = order.getJSONArray("gifts").getJSONObject(0);
        JSONObject from = MemberArea.find(store, order.getLong("memberId"));
        JSONObject to = MemberArea.find(store, order.optLong("toMemberId"));
        JSONObject row = new JSONObject();
        row.put("id", gift.getLong("id"));
        row.put("giftId", gift.getLong("id"));
        row.put("name", order.getString("giftName"));
        row.put("icon", order.optString("giftIcon"));
        row.put("price", order.getDouble("price"));
        row.put("categoryType", order.getInt("categoryType"));
        row.put("orderId", order.getLong("id"));
        row.put("orderTypeTag", order.getInt("tag"));
        row.put("orderState", order.getInt("state"));
        row.put("buyType", order.getInt("buyType"));
        row.put("customId", order.optLong("customId"));
        row.put("ccTypeStr", stateText(order));
        row.put("createTimeStr", order.getString("createTimeStr"));
        row.put("gfrom", order.getLong("memberId"));
        row.put("gFromName", from == null ? "" : from.optString("nickname"));
        row.put("gto", order.optLong("toMemberId"));
        row.put("gtoName", to == null ? "" : to.optString("nickname"));
        row.put("receiver", order.optString("receiver"));
        row.put("circulationType", order.optInt("circulationType"));
        row.put("shareType", order.optInt("shareType"));
        return row;
    }

    private static String stateText(JSONObject order) {
        switch (order.optInt("state")) {
            case STATE_UNPAID:
                return "待付款";
            case STATE_PAID:
                if (order.optInt("buyType") == 0) {
                    return "待发货";
                }
                return order.optLong("toMemberId") == 0 ? "待赠送" : "待领取";
            case STATE_EXCHANGED:
                return "已兑换";
            case STATE_SHIPPED:
                return "已发货";
            case STATE_RECEIVED:
                return "已收货";
            default:
                return "";
        }
    }

    /** What the app may see of an order (SsOrderInfo and the order's own keys). */
    static JSONObject view(JSONObject order) throws JSONException {
        synchronized (order) {
            return new JSONObject(order.toString());
        }
    }

    private static JSONObject order(Call call, String key) throws Reply.Refused {
        JSONObject order = find(call.store(), call.number(key));
        if (order == null) {
            throw new Reply.Refused("3001", "订单不存在");
        }
        return order;
    }

    private static JSONArray cards(Store store) {
        return store.table("cards", JSONArray::new);
    }

    private static JSONObject card(Store store, long id) {
        JSONArray cards = cards(store);
        synchronized (cards) {
            for (int i = 0; i < cards.length(); i++) {
                if (cards.optJSONObject(i).optLong("id") == id) {
                    return cards.optJSONObject(i);
                }
            }
        }
        return null;
    }

    private static JSONArray copy(Store store, String key) {
        try {
            JSONObject section = store.seed().optJSONObject("orders");
            JSONArray seed = section == null ? null : section.optJSONArray(key);
            return seed == null ? new JSONArray() : new JSONArray(seed.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long nextId(Store store, String counter, String firstKey) throws Reply.Refused {
        long first = store.section("orders").optLong(firstKey, 1);
        return store.table(counter, () -> new AtomicLong(first)).getAndIncrement();
    }

    // ---- endpoints ----

    /**
     * member-orderGenerate (OrderGenerateInfo): an unpaid order of the gifts in giftId ("501,502",
     * a gift once per piece) at their catalogue prices; price and totalPrice must be what they add
     * up to. Tag 0 of a gift that is not virtual (categoryType 2) needs the receiver's name, mobile
     * and address. Type 1 adds the card fee for the member's card customId.
     */
    private Reply generate(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        long memberId = member.getLong("id");
        int tag = (int) call.optNumber("tag", 0);
        int type = (int) call.optNumber("type", 0);
        if (tag != 0 && tag != 1) {
            return Reply.refuse("3002", "订单类型错误");
        }
        JSONArray gifts = new JSONArray();
        StringBuilder names = new StringBuilder();
        long goods = 0;
        boolean virtual = true;
        for (String id : call.text("giftId").split(",")) {
            JSONObject gift;
            try {
                gift = MallArea.gift(call.store(), Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                gift = null;
            }
            if (gift == null) {
                return Reply.refuse("3003", "礼物不存在或已下架");
            }
            gifts.put(new JSONObject().put("id", gift.getLong("id")).put("name", gift.optString("name"))
                    .put("icon", gift.optString("icon")).put("price", gift.getDouble("price")));
            names.append(names.length() == 0 ? "" : "、").append(gift.optString("name"));
            goods += cents(gift.getDouble("price"));
            virtual &= gift.optInt("categoryType") == 2;
        }
        if (cents(call.text("price")) != goods) {
            return Reply.refuse("3004", "礼物价格已变动，请重新下单");
        }
        long fee = 0;
        JSONObject card = null;
        if (type == 1) {
            card = card(call.store(), call.number("customId"));
            if (card == null || card.getLong("memberId") != memberId || card.optLong("orderId") != 0) {
                return Reply.refuse("3007", "贺卡不存在");
            }
            fee = cents(call.store().section("orders").getDouble("cardPrice"));
        }
        if (cents(call.text("totalPrice")) != goods + fee) {
            return Reply.refuse("3004", "订单金额有误");
        }
        String receiver = call.optText("receiver", "");
        String mobile = call.optText("receiverMobile", "");
        String address = call.optText("address", "");
        if (tag == 0 && !virtual) {
            if (receiver.isEmpty()) {
                return Reply.refuse("3008", "请填写收货人");
            }
            if (!mobile.matches("1\\d{10}")) {
                return Reply.refuse("3008", "收货人手机号有误");
            }
            if (address.isEmpty()) {
                return Reply.refuse("3008", "请填写收货地址");
            }
        }
        JSONObject order = new JSONObject();
        order.put("id", nextId(call.store(), "orderNextId", "firstOrderId"));
        order.put("memberId", memberId);
        order.put("toMemberId", 0);
        order.put("buyType", tag);
        order.put("tag", tag);
        order.put("type", type);
        order.put("customId", card == null ? 0 : card.getLong("id"));
        order.put("gifts", gifts);
        order.put("giftName", names.toString());
        order.put("giftIcon", gifts.getJSONObject(0).optString("icon"));
        order.put("categoryType", virtual ? 2 : 1);
        order.put("price", yuan(goods + fee));
        order.put("totalPrice", yuan(goods + fee));
        order.put("unPayPrice", yuan(goods + fee));
        order.put("credit", 0);
        order.put("redWallet", 0);
        order.put("sscoin", 0);
        order.put("receiver", receiver);
        order.put("receiverMobile", mobile);
        order.put("address", address);
        order.put("remark", call.optText("remark", ""));
        order.put("state", STATE_UNPAID);
        order.put("shareType", -1);
        order.put("circulationType", 0);
        order.put("commodityCirculationId", 0);
        order.put("postName", "");
        order.put("postNumber", "");
        order.put("createTimeStr", now());
        JSONArray orders = orders(call.store());
        synchronized (orders) {
            if (card != null) {
                card.put("orderId", order.getLong("id"));
            }
            orders.put(order);
        }
        return Reply.ok("orderInfo", view(order));
    }

    /**
     * member-orderGeneratePay (OrderGeneratePayInfo): the member's unpaid order paid with credit
     * (points), redWallet and sscoin from the member's balances; totalPrice is the cash left. When
     * nothing is left the order is paid.
     */
    private Reply pay(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        JSONObject order = order(call, "orderId");
        long credit = call.optNumber("credit", 0);
        long redWallet = cents(call.optText("redWallet", "0"));
        long sscoin = cents(call.optText("sscoin", "0"));
        long cash = cents(call.text("totalPrice"));
        JSONArray orders = orders(call.store());
        synchronized (orders) {
            if (order.getLong("memberId") != member.getLong("id")) {
                return Reply.refuse("3001", "订单不存在");
            }
            if (order.getInt("state") != STATE_UNPAID) {
                return Reply.refuse("3009", "订单已支付");
            }
            if (credit < 0 || redWallet < 0 || sscoin < 0 || cash < 0) {
                return Reply.refuse(Call.ERR_PARAM, "支付金额有误");
            }
            // what the member has, counting what this order already holds
            long hasCredit = member.optLong("credit") + order.optLong("credit");
            long hasRed = cents(member.optDouble("redpacket", 0)) + cents(order.optDouble("redWallet", 0));
            long hasCoin = cents(member.optDouble("coin", 0)) + cents(order.optDouble("sscoin", 0));
            if (credit > hasCredit) {
                return Reply.refuse("3010", "积分不足");
            }
            if (redWallet > hasRed) {
                return Reply.refuse("3010", "红包余额不足");
            }
            if (sscoin > hasCoin) {
                return Reply.refuse("3010", "送送币余额不足");
            }
            // one cent either way for the app's rounding of credit
            if (Math.abs(credit + redWallet + sscoin + cash - cents(order.getDouble("price"))) > 1) {
                return Reply.refuse("3004", "支付金额有误");
            }
            member.put("credit", hasCredit - credit);
            member.put("redpacket", yuan(hasRed - redWallet));
            member.put("coin", yuan(hasCoin - sscoin));
            order.put("credit", credit);
            order.put("redWallet", yuan(redWallet));
            order.put("sscoin", yuan(sscoin));
            order.put("totalPrice", yuan(cash));
            order.put("unPayPrice", yuan(cash));
            if (cash == 0) {
                order.put("state", STATE_PAID);
                order.put("payTimeStr", now());
            }
        }
        return Reply.ok("orderInfo", view(order));
    }

    /**
     * member-payOrderIsSuccess (SsOrderInfo): asked before Alipay / WeChat is opened; the order as
     * it stands when it still takes a payment (unpaid, or a group order still collecting).
     */
    private Reply payable(Call call) throws Exception {
        long id = call.number("id");
        if (call.optNumber("buyType", 0) == 2) {
            JSONObject group = CollectArea.find(call.store(), id);
            if (group == null) {
                return Reply.refuse("3001", "订单不存在");
            }
            int state = group.getInt("state");
            if (state != CollectArea.STATE_CREATED && state != CollectArea.STATE_COLLECTING) {
                return Reply.refuse("3009", "订单已支付或已关闭");
            }
            // the payment asked about: its amount, on the stored group order
            return Reply.ok("orderInfo", CollectArea.payView(group, cents(call.body().optDouble("price"))).put("state", state));
        }
        JSONObject order = find(call.store(), id);
        if (order == null) {
            return Reply.refuse("3001", "订单不存在");
        }
        if (order.getInt("state") != STATE_UNPAID) {
            return Reply.refuse("3009", "订单已支付");
        }
        return Reply.ok("orderInfo", view(order));
    }

    /** member-shareOrderRecord {orderId, shareType}: how the order was sent (1 WeChat, 2 Weibo, 3 QQ, 4 SMS). */
    private Reply shareRecord(Call call) throws Exception {
        JSONObject order = order(call, "orderId");
        long shareType = call.number("shareType");
        if (shareType < 1 || shareType > 4) {
            return Reply.refuse(Call.ERR_PARAM, "参数格式错误shareType");
        }
        synchronized (orders(call.store())) {
            order.put("shareType", shareType);
            JSONArray shares = order.optJSONArray("shares");
            if (shares == null) {
                shares = new JSONArray();
                order.put("shares", shares);
            }
            shares.put(new JSONObject().put("shareType", shareType).put("time", now()));
        }
        return Reply.ok();
    }

    /**
     * member-reWeixinSend {orderId, memberId, friendId?}: the member who holds a received gift
     * passes it on, to friendId or (none) by a share; "success" 0.
     */
    private Reply resend(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        JSONObject order = order(call, "orderId");
        long friendId = call.optNumber("friendId", 0);
        if (friendId != 0 && (MemberArea.find(call.store(), friendId) == null || friendId == member.getLong("id"))) {
            return Reply.refuse("2001", "好友不存在");
        }
        synchronized (orders(call.store())) {
            if (order.optLong("toMemberId") != member.getLong("id")) {
                return Reply.refuse("3011", "这份礼物不在你手里");
            }
            if (order.getInt("state") != STATE_PAID) {
                return Reply.refuse("3005", "该礼物不能转送");
            }
            order.put("circulationType", 2);
            order.put("resentBy", member.getLong("id"));
            order.put("toMemberId", friendId);
            order.put("shareType", friendId == 0 ? 1 : 0);
        }
        return Reply.ok("success", 0);
    }

    /** member-getMemberQGift {memberId}: the member's unused coupons (SsGiftInfo: name, price off, full). */
    private Reply coupons(Call call) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        JSONArray all = call.store().table("coupons", () -> copy(call.store(), "coupons"));
        JSONArray list = new JSONArray();
        synchronized (all) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject coupon = all.getJSONObject(i);
                if (coupon.getLong("memberId") == memberId && !coupon.optBoolean("used")) {
                    list.put(new JSONObject().put("id", coupon.getLong("id")).put("name", coupon.getString("name"))
                            .put("price", coupon.getDouble("price")).put("full", coupon.getDouble("full")));
                }
            }
        }
        return Reply.ok("giftInfoList", list);
    }

    /**
     * ss-preview / secondSs-collectOrderEcard (MadePreviewInfo): keeps the member's e-card (text,
     * picture, voice or video, the media as Base64) and answers "custom" {id}. For an order (after
     * payment) the card becomes the order's card.
     */
    private Reply makeCard(Call call, JSONObject order) throws Exception {
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        String content = call.optText("content", "");
        if (content.length() > 100) {
            return Reply.refuse("3012", "祝福语不能超过100字");
        }
        JSONObject card = new JSONObject();
        card.put("memberId", memberId);
        card.put("content", content);
        card.put("textFamily", call.optText("textFamily", ""));
        card.put("textSize", call.optNumber("textSize", 0));
        card.put("textColor", call.optNumber("textColor", 0));
        card.put("voiceLength", call.optNumber("voiceLength", 0));
        boolean media = false;
        for (String kind : new String[] {"img", "voice", "video"}) {
            String data = call.optText(kind + "Data", "");
            if (!data.isEmpty()) {
                try {
                    Base64.getMimeDecoder().decode(data);
                } catch (IllegalArgumentException e) {
                    return Reply.refuse(Call.ERR_PARAM, "文件格式错误" + kind + "Data");
                }
                card.put(kind + "Data", data);
                card.put(kind + "Name", call.optText(kind + "Name", kind));
                media = true;
            }
        }
        if (content.isEmpty() && !media) {
            return Reply.refuse("3013", "贺卡内容为空");
        }
        if (order != null) {
            synchronized (orders(call.store())) {
                if (order.getLong("memberId") != memberId) {
                    return Reply.refuse("3001", "订单不存在");
                }
                if (order.getInt("state") == STATE_UNPAID) {
                    return Reply.refuse("3014", "订单未支付");
                }
            }
        }
        card.put("id", nextId(call.store(), "cardNextId", "firstCardId"));
        card.put("orderId", order == null ? 0 : order.getLong("id"));
        card.put("createTimeStr", now());
        JSONArray cards = cards(call.store());
        synchronized (cards) {
            cards.put(card);
        }
        if (order != null) {
            synchronized (orders(call.store())) {
                order.put("customId", card.getLong("id"));
            }
        }
        return Reply.ok("custom", new JSONObject().put("id", card.getLong("id")));
    }

    /** The e-card page: its text in its colour and size, and the picture, voice and video it holds. */
    private byte[] cardPage(Call call) throws Exception {
        JSONObject card;
        try {
            card = card(call.store(), Long.parseLong(String.valueOf(call.query("customId"))));
        } catch (NumberFormatException e) {
            card = null;
        }
        if (card == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>电子贺卡</title></head><body>");
        html.append(String.format("<p style=\"color:#%06x;font-size:%dpx;font-family:%s\">", card.optInt("textColor") & 0xffffff,
                card.optInt("textSize"), escape(card.optString("textFamily")))).append(escape(card.optString("content"))).append("</p>");
        if (card.has("imgData")) {
            html.append("<img src=\"data:image/*;base64,").append(card.getString("imgData")).append("\"/>");
        }
        if (card.has("voiceData")) {
            html.append("<audio controls src=\"data:audio/amr;base64,").append(card.getString("voiceData")).append("\"></audio>")
                    .append("<span>").append(card.optInt("voiceLength")).append("\"</span>");
        }
        if (card.has("videoData")) {
            html.append("<video controls src=\"data:video/mp4;base64,").append(card.getString("videoData")).append("\"></video>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- money in cents ----

    private static long cents(String yuan) throws Reply.Refused {
        try {
            return cents(Double.parseDouble(yuan));
        } catch (NumberFormatException e) {
            throw new Reply.Refused(Call.ERR_PARAM, "金额格式错误");
        }
    }

    private static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    private static double yuan(long cents) {
        return cents / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
