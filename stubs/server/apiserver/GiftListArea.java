// API server replacement (a stand-in for the app's real server): a member's gift lists.
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The five gift lists of a member's page (the Me tab, and a friend's page), each {curPage (from 0),
 * memberId} and answered one page (seed "giftLists.pageSize" rows) as UserGiftBean under "map":
 * {list (SsGiftInfo rows), isEnd, currentPage}.
 * <ul>
 * <li>member-queryUcGiftCollect: the wish list (seed "giftLists.wishes" [{memberId, giftId}]),
 * catalogue gifts with collectCount = how many members wish for them</li>
 * <li>member-queryUcReceiveGiftList: orders given to the member (toMemberId, orderTypeTag 1) and
 * paid group gifts for the member</li>
 * <li>member-queryUcGiftSendList: the member's gift orders to send (buyType 1, orderTypeTag 2)</li>
 * <li>member-queryUcGatherGiftList: the group gifts the member started or paid a share into
 * (buyType 2, orderTypeTag 3)</li>
 * <li>member-queryUcAllGiftList: all of these but the wishes, with the member's own purchases
 * (buyType 0, orderTypeTag 3)</li>
 * </ul>
 * Rows come from {@link OrderArea} and {@link CollectArea}, newest first.
 */
public final class GiftListArea implements Area {

    private static final int RECEIVED = 1;
    private static final int SENT = 2;
    private static final int OWN = 3;

    @Override
    public void register(ApiServer server) {
        server.on("member-queryUcGiftCollect", call -> page(call, wishes(call.store(), member(call))));
        server.on("member-queryUcReceiveGiftList", call -> page(call, orders(call.store(), member(call), false, true, false)));
        server.on("member-queryUcGiftSendList", call -> page(call, orders(call.store(), member(call), true, false, false)));
        server.on("member-queryUcGatherGiftList", call -> page(call, groups(call.store(), member(call), false)));
        server.on("member-queryUcAllGiftList", call -> page(call, all(call.store(), member(call))));
    }

    /** The members' wishes, from the seed on first use (lock it while changing it). */
    public static JSONArray wishes(Store store) {
        return store.table("wishes", () -> {
            try {
                JSONObject section = store.seed().optJSONObject("giftLists");
                JSONArray seed = section == null ? null : section.optJSONArray("wishes");
                return seed == null ? new JSONArray() : new JSONArray(seed.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static long member(Call call) throws Reply.Refused {
        return MemberArea.member(call, "memberId").optLong("id");
    }

    private static Reply page(Call call, List<JSONObject> rows) throws Exception {
        long page = call.number("curPage");
        int size = call.store().section("giftLists").getInt("pageSize");
        if (page < 0) {
            throw new Reply.Refused(Call.ERR_PARAM, "参数格式错误curPage");
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.optString("createTimeStr")).reversed());
        JSONArray list = new JSONArray();
        for (long i = page * size; i < rows.size() && i < (page + 1) * size; i++) {
            list.put(rows.get((int) i));
        }
        JSONObject map = new JSONObject();
        map.put("list", list);
        map.put("isEnd", (page + 1) * size >= rows.size());
        map.put("currentPage", page);
        return Reply.ok("map", map);
    }

    private static List<JSONObject> wishes(Store store, long memberId) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray wishes = wishes(store);
        synchronized (wishes) {
            for (int i = 0; i < wishes.length(); i++) {
                JSONObject wish = wishes.getJSONObject(i);
                JSONObject gift = MallArea.gift(store, wish.getLong("giftId"));
                if (wish.getLong("memberId") != memberId || gift == null) {
                    continue;
                }
                int count = 0;
                for (int j = 0; j < wishes.length(); j++) {
                    count += wishes.getJSONObject(j).getLong("giftId") == gift.getLong("id") ? 1 : 0;
                }
                JSONObject row = new JSONObject();
                row.put("id", gift.getLong("id"));
                row.put("giftId", gift.getLong("id"));
                row.put("name", gift.optString("name"));
                row.put("icon", gift.optString("icon"));
                row.put("price", gift.getDouble("price"));
                row.put("categoryType", gift.optInt("categoryType"));
                row.put("collectCount", count);
                row.put("createTimeStr", wish.optString("createTimeStr"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Order rows the member sent (buyType 1), received, or bought for themself (buyType 0). */
    private static List<JSONObject> orders(Store store, long memberId, boolean sent, boolean received, boolean own)
            throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray orders = OrderArea.orders(store);
        synchronized (orders) {
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                boolean mine = order.getLong("memberId") == memberId;
                int tag = 0;
                if (received && order.optLong("toMemberId") == memberId && !mine) {
                    tag = RECEIVED;
                } else if (sent && mine && order.getInt("buyType") == 1) {
                    tag = SENT;
                } else if (own && mine && order.getInt("buyType") == 0) {
                    tag = OWN;
                }
                if (tag != 0) {
                    rows.add(OrderArea.giftRow(store, order).put("orderTypeTag", tag));
                }
            }
        }
        rows.addAll(received ? groups(store, memberId, true) : new ArrayList<>());
        return rows;
    }

    /** Group-gift rows the member started or paid into, or (forMember) those paid for the member. */
    private static List<JSONObject> groups(Store store, long memberId, boolean forMember) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray orders = CollectArea.orders(store);
        List<Long> ids = new ArrayList<>();
        synchronized (orders) {
            for (int i = 0; i < orders.length(); i++) {
                ids.add(orders.getJSONObject(i).getLong("id"));
            }
        }
        for (long id : ids) {
            // find() closes an order whose time is up before it is listed
            JSONObject order = CollectArea.find(store, id);
            if (order == null) {
                continue;
            }
            synchronized (orders) {
                boolean joined = order.getLong("memberId") == memberId;
                JSONArray shares = order.getJSONArray("shares");
                for (int i = 0; i < shares.length(); i++) {
                    joined |= shares.getJSONObject(i).getLong("memberId") == memberId;
                }
                int state = order.getInt("state");
                if (forMember ? order.optLong("toMemberId") == memberId && state == CollectArea.STATE_PAID
                        && order.getLong("memberId") != memberId : joined) {
                    rows.add(groupRow(store, order, forMember ? RECEIVED : OWN));
                }
            }
        }
        return rows;
    }

    private static List<JSONObject> all(Store store, long memberId) throws JSONException {
        List<JSONObject> rows = orders(store, memberId, true, true, true);
        rows.addAll(groups(store, memberId, false));
        return rows;
    }

    private static JSONObject groupRow(Store store, JSONObject order, int tag) throws JSONException {
        JSONObject from = MemberArea.find(store, order.getLong("memberId"));
        JSONObject to = MemberArea.find(store, order.optLong("toMemberId"));
        int state = order.getInt("state");
        String text;
        switch (state) {
            case CollectArea.STATE_PAID:
                text = "待领取";
                break;
            case CollectArea.STATE_CANCELLED:
                text = "已取消";
                break;
            case CollectArea.STATE_REFUNDED:
                text = "已退款";
                break;
            default:
                text = "凑份子中";
                break;
        }
        JSONObject row = new JSONObject();
        row.put("id", order.getLong("giftId"));
        row.put("giftId", order.getLong("giftId"));
        row.put("name", order.getString("giftName"));
        row.put("icon", order.optString("giftIcon"));
        row.put("price", order.getDouble("price"));
        row.put("categoryType", order.optInt("categoryType"));
        row.put("orderId", order.getLong("id"));
        row.put("orderTypeTag", tag);
        row.put("orderState", state);
        row.put("buyType", 2);
        row.put("ccTypeStr", text);
        row.put("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(order.getLong("createTime"))));
        row.put("gfrom", order.getLong("memberId"));
        row.put("gFromName", from == null ? "" : from.optString("nickname"));
        row.put("gto", order.optLong("toMemberId"));
        row.put("gtoName", to == null ? order.optString("receiver") : to.optString("nickname"));
        row.put("receiver", order.optString("receiver"));
        row.put("shareType", 0);
        return row;
    }
}
