// API server replacement (a stand-in for the app's real server): the mall catalogue and the carts.
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The catalogue (seed "gifts": id, name, icon, price, categoryType, categoryId; seed "categories":
 * first-level categories with their "secChildren", entity SsCategoryInfo) and each member's cart
 * (seed "carts": memberId -> [{giftId, num}], then changed by the calls).
 * <ul>
 * <li>ss-getCategoryList: the categories that hold gifts, with those of their children that do,
 * under "catgoryInfoList" (the key as the app spells it).</li>
 * <li>member-queryCarGiftCount {memberId}: the number of gifts in the cart under "count".</li>
 * <li>member-delAllCartGifts {memberId}: empties the cart.</li>
 * </ul>
 * The gift page (served elsewhere) puts gifts into the cart; on this server that is
 * {@link #addToCart}. Other areas find a gift with {@link #gift}.
 */
public final class MallArea implements Area {

    @Override
    public void register(ApiServer server) {
        server.on("ss-getCategoryList", this::categoryList);
        server.on("member-queryCarGiftCount", this::cartCount);
        server.on("member-delAllCartGifts", this::clearCart);
    }

    /** The catalogue's gift with this id, or null. */
    public static JSONObject gift(Store store, long id) {
        JSONArray gifts = store.seed().optJSONArray("gifts");
        for (int i = 0; gifts != null && i < gifts.length(); i++) {
            if (gifts.optJSONObject(i).optLong("id") == id) {
                return gifts.optJSONObject(i);
            }
        }
        return null;
    }

    /** The member's cart lines [{giftId, num}] (lock it while changing it), from the seed on first use. */
    public static JSONArray cart(Store store, long memberId) {
        JSONObject carts = store.table("carts", () -> {
            try {
                JSONObject seed = store.seed().optJSONObject("carts");
                return seed == null ? new JSONObject() : new JSONObject(seed.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        synchronized (carts) {
            JSONArray lines = carts.optJSONArray(String.valueOf(memberId));
            if (lines == null) {
                lines = new JSONArray();
                try {
                    carts.put(String.valueOf(memberId), lines);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return lines;
        }
    }

    /** What the gift page's "add to cart" does: num more of the gift in the member's cart. */
    public static void addToCart(Store store, long memberId, long giftId, int num) throws Reply.Refused, JSONException {
        if (MemberArea.find(store, memberId) == null) {
            throw new Reply.Refused("2001", "用户不存在");
        }
        if (gift(store, giftId) == null || num <= 0) {
            throw new Reply.Refused("5002", "礼物不存在");
        }
        JSONArray lines = cart(store, memberId);
        synchronized (lines) {
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                if (line.getLong("giftId") == giftId) {
                    line.put("num", line.getInt("num") + num);
                    return;
                }
            }
            lines.put(new JSONObject().put("giftId", giftId).put("num", num));
        }
    }

    /** How many gifts the cart holds (the sum of its lines' num). */
    public static int cartCount(Store store, long memberId) {
        JSONArray lines = cart(store, memberId);
        synchronized (lines) {
            int count = 0;
            for (int i = 0; i < lines.length(); i++) {
                count += lines.optJSONObject(i).optInt("num");
            }
            return count;
        }
    }

    private Reply cartCount(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        return Reply.ok("count", cartCount(call.store(), member.getLong("id")));
    }

    private Reply clearCart(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "memberId");
        JSONArray lines = cart(call.store(), member.getLong("id"));
        synchronized (lines) {
            while (lines.length() > 0) {
                lines.remove(lines.length() - 1);
            }
        }
        return Reply.ok();
    }

    /** The categories with gifts in the catalogue; a child is kept when a gift has its id. */
    private Reply categoryList(Call call) throws Exception {
        JSONArray categories = call.store().seed().optJSONArray("categories");
        JSONArray list = new JSONArray();
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray children = new JSONArray();
            JSONArray seedChildren = category.optJSONArray("secChildren");
            for (int j = 0; seedChildren != null && j < seedChildren.length(); j++) {
                JSONObject child = seedChildren.getJSONObject(j);
                if (hasGifts(call.store(), child.getLong("id"))) {
                    children.put(new JSONObject().put("id", child.getLong("id")).put("name", child.optString("name")));
                }
            }
            if (children.length() > 0) {
                list.put(new JSONObject().put("id", category.getLong("id")).put("name", category.optString("name"))
                        .put("secChildren", children));
            }
        }
        return Reply.ok("catgoryInfoList", list);
    }

    private static boolean hasGifts(Store store, long categoryId) {
        JSONArray gifts = store.seed().optJSONArray("gifts");
        for (int i = 0; gifts != null && i < gifts.length(); i++) {
            if (gifts.optJSONObject(i).optLong("categoryId") == categoryId) {
                return true;
            }
        }
        return false;
    }
}
