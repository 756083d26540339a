package com.fentevio.songsong.order;

import static com.fentevio.songsong.AppRun.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.mall.Shop;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import apiserver.ApiServer;
import apiserver.MallArea;
import apiserver.MemberArea;
import apiserver.OrderArea;

/** Test helper for checkout and what follows it: the screens as a user meets them. */
final class Checkout {

    private Checkout() {
    }

    /** The gift's page, whose script then calls the bridge method ("orderGenerate": the order form). */
    static Activity buy(HomeActivity home, ApiServer server, long giftId, String bridgeMethod) {
        GiftDetailActivity detail = Shop.openGift(home, String.valueOf(giftId));
        JSONObject gift = MallArea.gift(server.store(), giftId);
        WebPage.call(WebPage.of(detail), bridgeMethod, "[" + gift + "]",
                String.format(Locale.US, "%.2f", gift.optDouble("price")));
        return AppRun.next(detail);
    }

    /** Fills the receiver as typed. */
    static void receiver(Activity form, String name, String mobile, String address) {
        type(form, R.id.order_name_edittext, name);
        type(form, R.id.order_phone_edittext, mobile);
        type(form, R.id.order_address_edittext, address);
    }

    /** The form's subtotal (the gifts' rows in names_linear show their own prices). */
    static String subtotal(Activity form) {
        ViewGroup names = (ViewGroup) form.findViewById(R.id.names_linear);
        ViewGroup box = (ViewGroup) names.getParent();
        for (int i = box.indexOfChild(names) + 1; i < box.getChildCount(); i++) {
            TextView view = (TextView) box.getChildAt(i).findViewById(R.id.order_xiaoji_edittext);
            if (view != null) {
                return view.getText().toString();
            }
        }
        throw new AssertionError("no subtotal");
    }

    /** The newest order on the server. */
    static JSONObject lastOrder(ApiServer server) {
        JSONArray orders = OrderArea.orders(server.store());
        return orders.optJSONObject(orders.length() - 1);
    }

    static JSONObject member(ApiServer server, long id) {
        return MemberArea.find(server.store(), id);
    }

    /**
     * Home's Me tab once its list (newest first) shows the gift named, and the status button of
     * that newest gift.
     */
    static TextView newestGiftButton(HomeActivity home, String giftName) {
        home.checkRadiogroup(R.id.profile_title_text);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.headgrid);
        View[] row = new View[1];
        Await.until(() -> {
            row[0] = list.getAdapter() == null || list.getAdapter().getCount() < 2 ? null
                    : list.getAdapter().getView(1, null, list);
            return row[0] != null && giftName.equals(((TextView) row[0].findViewById(R.id.content)).getText().toString());
        });
        return (TextView) row[0].findViewById(R.id.get_btn1);
    }

}
