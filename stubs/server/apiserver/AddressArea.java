// API server replacement (a stand-in for the app's real server): delivery addresses and areas.
package apiserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's delivery addresses (seed "addresses", entity SsMemberAddressInfo; "memberId", the
 * owner, stays on the server) and the area drill-down (seed "cities", entity SysCityInfo: flat,
 * each with its "parentId", 0 at the top).
 * <ul>
 * <li>member-commonAddress {id = member}: "addresseList", the default first, then the newest.</li>
 * <li>member-addCommonAddress {id = member, area, address, name, mobile}: a member's first address
 * becomes the default.</li>
 * <li>member-updateCommonAddress {addressId, area, address, name, mobile}.</li>
 * <li>member-delCommonAddress {id = address}: when the default goes, the owner's newest remaining
 * address becomes the default.</li>
 * <li>member-setDefaultAddress {id = address, memberId}.</li>
 * <li>member-getCities: the top areas; member-queryChildListByCityId {cityId}: its sub-areas
 * ("cities", empty below the last level).</li>
 * </ul>
 */
public final class AddressArea implements Area {

    private static final String[] ADDRESS_FIELDS = {"id", "name", "mobile", "area", "address", "isDefault"};

    @Override
    public void register(ApiServer server) {
        server.on("member-commonAddress", this::list);
        server.on("member-addCommonAddress", this::add);
        server.on("member-updateCommonAddress", this::update);
        server.on("member-delCommonAddress", this::delete);
        server.on("member-setDefaultAddress", this::setDefault);
        server.on("member-getCities", call -> Reply.ok("cities", areasUnder(call.store(), 0)));
        server.on("member-queryChildListByCityId", this::children);
    }

    /** All addresses, a copy of the seed's made on first use and changed by later calls. */
    public static JSONArray addresses(Store store) {
        return store.table("addresses", () -> copy(store, "addresses"));
    }

    /** The member's addresses as the app sees them: the default first, then the newest. */
    public static JSONArray addressesOf(Store store, long memberId) throws JSONException {
        List<JSONObject> own = owned(store, memberId);
        own.sort((a, b) -> a.optInt("isDefault") != b.optInt("isDefault")
                ? b.optInt("isDefault") - a.optInt("isDefault")
                : Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray list = new JSONArray();
        for (JSONObject address : own) {
            list.put(view(address));
        }
        return list;
    }

    private Reply list(Call call) throws Exception {
        JSONObject member = MemberArea.member(call, "id");
        return Reply.ok("addresseList", addressesOf(call.store(), member.getLong("id")));
    }

    private Reply add(Call call) throws Exception {
        long memberId = MemberArea.member(call, "id").getLong("id");
        JSONArray all = addresses(call.store());
        JSONObject address = new JSONObject();
        long id = 0;
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, all.getJSONObject(i).getLong("id"));
        }
        address.put("id", id + 1);
        address.put("memberId", memberId);
        fill(call, address);
        address.put("isDefault", owned(call.store(), memberId).isEmpty() ? 1 : 0);
        all.put(address);
        return Reply.ok();
    }

    private Reply update(Call call) throws Exception {
        fill(call, find(call, "addressId"));
        return Reply.ok();
    }

    private Reply delete(Call call) throws Exception {
        JSONObject address = find(call, "id");
        JSONArray all = addresses(call.store());
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i) == address) {
                all.remove(i);
                break;
            }
        }
        List<JSONObject> rest = owned(call.store(), address.getLong("memberId"));
        if (address.optInt("isDefault") == 1 && !rest.isEmpty()) {
            JSONObject newest = rest.get(0);
            for (JSONObject other : rest) {
                if (other.getLong("id") > newest.getLong("id")) {
                    newest = other;
                }
            }
            newest.put("isDefault", 1);
        }
        return Reply.ok();
    }

    private Reply setDefault(Call call) throws Exception {
        JSONObject address = find(call, "id");
        long memberId = MemberArea.member(call, "memberId").getLong("id");
        if (address.getLong("memberId") != memberId) {
            return Reply.refuse("3002", "地址不存在");
        }
        for (JSONObject own : owned(call.store(), memberId)) {
            own.put("isDefault", own == address ? 1 : 0);
        }
        return Reply.ok();
    }

    private Reply children(Call call) throws Exception {
        long cityId = call.number("cityId");
        JSONArray cities = call.store().seed().optJSONArray("cities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            if (cities.getJSONObject(i).getLong("id") == cityId) {
                return Reply.ok("cities", areasUnder(call.store(), cityId));
            }
        }
        return Reply.refuse("3003", "地区不存在");
    }

    /** The areas whose parent is parentId, as {id, name}. */
    private static JSONArray areasUnder(Store store, long parentId) throws JSONException {
        JSONArray cities = store.seed().optJSONArray("cities");
        JSONArray found = new JSONArray();
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (city.optLong("parentId") == parentId) {
                found.put(new JSONObject().put("id", city.getLong("id")).put("name", city.getString("name")));
            }
        }
        return found;
    }

    /** Sets the fields the app sends; the street must not be empty. */
    private static void fill(Call call, JSONObject address) throws Exception {
        String street = call.optText("address", "");
        if (street.isEmpty()) {
            throw new Reply.Refused("3001", "请填写详细地址");
        }
        address.put("address", street);
        address.put("area", call.optText("area", ""));
        address.put("name", call.optText("name", ""));
        address.put("mobile", call.optText("mobile", ""));
    }

    /** The address whose id the request sends under key; refuses an unknown one. */
    private static JSONObject find(Call call, String key) throws Exception {
        long id = call.number(key);
        JSONArray all = addresses(call.store());
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("id") == id) {
                return all.getJSONObject(i);
            }
        }
        throw new Reply.Refused("3002", "地址不存在");
    }

    private static List<JSONObject> owned(Store store, long memberId) {
        JSONArray all = addresses(store);
        List<JSONObject> own = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optLong("memberId") == memberId) {
                own.add(all.optJSONObject(i));
            }
        }
        return own;
    }

    private static JSONObject view(JSONObject address) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String field : ADDRESS_FIELDS) {
            copy.put(field, address.opt(field));
        }
        return copy;
    }

    private static JSONArray copy(Store store, String section) {
        try {
            JSONArray seeded = store.seed().optJSONArray(section);
            return seeded == null ? new JSONArray() : new JSONArray(seeded.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
