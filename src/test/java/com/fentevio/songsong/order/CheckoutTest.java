/*
 * Drives checkout end to end against the test server as member 1001. Each test starts a purchase
 * from the home screen with buy, fills in or picks the receiver on the order form, and submits. It
 * then checks the confirm screen, the order and member records the server holds (lastOrder,
 * member, server.calls), and what the home screen's Me tab shows afterwards. setUp gives every
 * test a fresh home screen, and the tests cover paying in full with balances, a rejected mobile
 * number, an unpaid Alipay order, a server refusal and a coupon for a virtual gift.
 */
package com.fentevio.songsong.order;

import static com.fentevio.songsong.AppRun.back;
import static com.fentevio.songsong.AppRun.click;
import static com.fentevio.songsong.AppRun.text;
import static com.fentevio.songsong.AppRun.type;
import static com.fentevio.songsong.order.Checkout.buy;
import static com.fentevio.songsong.order.Checkout.lastOrder;
import static com.fentevio.songsong.order.Checkout.member;
import static com.fentevio.songsong.order.Checkout.newestGiftButton;
import static com.fentevio.songsong.order.Checkout.receiver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.mall.Shop;
import com.fentevio.songsong.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Checkout (with its error paths) and coupons. */
public class CheckoutTest extends ServerTest {
    /**
     * Home screen for member 1001, opened fresh before each test; buy starts from it and later
     * assertions read its tab state.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppRun.home(1001);
    }

    @Test
    public void aGiftPaidWithBalancesIsOrderedAndShowsOnTheMeTab() throws Exception {
        // Gift 502 with the orderGenerate action lands on the order form with the goods name
        // already filled in.
        Activity form = buy(home, server, 502, "orderGenerate");
        assertEquals("手工巧克力", text(form, R.id.order_goodsname_edittext));
        click(form, R.id.order_name_p_icon_textview);
        // Picks the saved address at index 1, which fills the receiver name, mobile and address on
        // the form.
        WebPage.pick(form, R.id.my_adress_listview, 1);
        assertEquals("宋爸爸", text(form, R.id.order_name_edittext));
        type(form, R.id.remark_edittext, "周末送到");
        click(form, R.id.order_submit_button);

        Activity confirm = AppRun.next(form);
        assertEquals("¥88.00", text(confirm, R.id.order_total_price_p_icon_textview));
        // Points, red wallet and coin are switched on in turn and together cover the whole 88.00,
        // so the total drops to 0.00 and the order records 800 credit, 35.0 red wallet and 45.0
        // coin.
        click(confirm, R.id.order_songsong_integral_layout);
        click(confirm, R.id.order_songsong_redwallet_layout);
        click(confirm, R.id.order_songsong_coin_layout);
        assertEquals("¥0.00", text(confirm, R.id.order_total_price_p_icon_textview));
        click(confirm, R.id.order_submit_button);
        // With nothing left to pay, the next screen is the pay result page itself.
        Activity result = AppRun.next(confirm);
        assertTrue(result instanceof WXPayEntryActivity);
        // Both the confirm screen and the result page must close before the order is read back.
        Await.until(() -> confirm.isFinishing() && result.isFinishing());

        JSONObject order = lastOrder(server);
        // State 1 is the paid order, carrying the receiver from the picked address and the typed
        // remark.
        assertEquals("1 宋爸爸 13800000011 北京市北京市朝阳区建国路88号3单元502 周末送到", order.getInt("state") + " "
                + order.getString("receiver") + " " + order.getString("receiverMobile") + " "
                + order.getString("address") + " " + order.getString("remark"));
        assertEquals("800 35.0 45.0", order.getLong("credit") + " " + order.getDouble("redWallet") + " "
                + order.getDouble("sscoin"));
        JSONObject member = member(server, 1001);
        // The member's credit and red wallet are spent down to zero and 75.5 coin remains; the
        // app's cached member info must show the same coin as the server.
        assertEquals("0 0.0 75.5", member.getLong("credit") + " " + member.getDouble("redpacket") + " "
                + member.getDouble("coin"));
        assertEquals(75.5, ApplicationData.mSsMemberInfo.getCoin(), 0.001);

        // Home's Me tab (its "all" list is already checked, so the list comes with a tab switch);
        // the paid order opens its details
        assertEquals(R.id.profile_title_text, home.getCheckedId());
        click(home, R.id.send_button);
        click(home, R.id.all_button);
        // newestGiftButton finds the newest row for this gift; for this paid order it opens
        // OrderDetailActivity.
        newestGiftButton(home, "手工巧克力").performClick();
        Activity detail = AppRun.next(home);
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals("宋爸爸 ¥88.00", text(detail, R.id.order_name_edittext) + " " + text(detail, R.id.order_xiaoji_edittext));
    }

    @Test
    public void aBadMobileStaysOnTheForm() {
        Activity form = buy(home, server, 501, "orderGenerate");
        // "1380000" has only seven digits, so the form rejects the mobile before sending anything.
        receiver(form, "小宋", "1380000", "科技园南区8栋1201");
        click(form, R.id.order_submit_button);
        assertEquals(form.getString(R.string.order_mobile_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // No orderGenerate request shows the check ran entirely on the device.
        assertTrue(server.calls("member-orderGenerate").isEmpty());
    }

    @Test
    public void balancesShortOfTheTotalWithBillingUnpaidEndOnTheFailurePath() throws Exception {
        Activity form = buy(home, server, 501, "orderGenerate");
        receiver(form, "小宋", "13800000001", "科技园南区8栋1201");
        click(form, R.id.order_submit_button);
        Activity confirm = AppRun.next(form);
        // Only the red wallet is used and Alipay is chosen, so 199.00 less 35.00 leaves 164.00 to
        // pay.
        click(confirm, R.id.order_songsong_redwallet_layout);
        click(confirm, R.id.order_confirm_alipay_relative);
        assertEquals("¥164.00", text(confirm, R.id.order_total_price_p_icon_textview));
        click(confirm, R.id.order_submit_button);

        // The payment does not complete here, so the app shows the failure toast and opens the
        // result page with ALIPAY_RESULT false.
        Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Activity result = AppRun.next(confirm);
        assertFalse(result.getIntent().getBooleanExtra(WXPayEntryActivity.ALIPAY_RESULT, true));
        Await.until(confirm::isFinishing);
        JSONObject order = lastOrder(server);
        // State 0 marks the order unpaid, yet it keeps 35.0 red wallet and the member's red packet
        // is already 0.0; the payment check was called exactly once.
        assertEquals("0 35.0 164.0", order.getInt("state") + " " + order.getDouble("redWallet") + " "
                + order.getDouble("totalPrice"));
        assertEquals(0.0, member(server, 1001).getDouble("redpacket"), 0.001);
        assertEquals(1, server.calls("member-payOrderIsSuccess").size());

        // the Me tab offers the unpaid order for payment again
        newestGiftButton(home, "玫瑰花束").performClick();
        // Reopening the unpaid roses order goes to the confirm screen for the same order id, which
        // shows the full 199.00 again.
        Activity again = AppRun.next(home);
        assertTrue(again instanceof SubmitOrderConfirmActivity);
        assertEquals(order.getLong("id"), ((SsOrderInfo) again.getIntent().getSerializableExtra("orderInfo")).getId());
        assertEquals("¥199.00", text(again, R.id.order_total_price_p_icon_textview));
    }

    @Test
    public void anOrderTheServerRefusesShowsItsMessage() throws Exception {
        // the page still shows an old price for the roses
        GiftDetailActivity detail = Shop.openGift(home, "501");
        // Calls the page's orderGenerate bridge with a gift list priced 99.0, so the form submits
        // a price the server no longer accepts.
        WebPage.call(WebPage.of(detail), "orderGenerate",
                "[{\"id\":501,\"name\":\"玫瑰花束\",\"price\":99.0,\"categoryType\":1}]", "99.00");
        Activity form = AppRun.next(detail);
        receiver(form, "小宋", "13800000001", "科技园南区8栋1201");
        click(form, R.id.order_submit_button);
        // The server's refusal text is shown in the alert's txt_msg view.
        assertEquals("礼物价格已变动，请重新下单",
                ((TextView) Await.alert().findViewById(R.id.txt_msg)).getText().toString());
        assertTrue(shadowOf(form).peekNextStartedActivity() == null);
        // 8001 is still the newest order id, so no order was created.
        assertEquals(8001, lastOrder(server).getLong("id")); // no new order
    }

    @Test
    public void aCouponUsableForThePriceReturnsToCheckout() throws Exception {
        Activity form = buy(home, server, 503, "orderGenerate"); // a virtual gift: no address asked
        assertEquals(View.GONE, form.findViewById(R.id.address_linear).getVisibility());
        click(form, R.id.my_juan_layour);
        Activity coupons = AppRun.next(form);
        // The coupon screen receives the gift price, 299.0, to judge which coupons apply.
        assertEquals(299.0, coupons.getIntent().getDoubleExtra(SongSongJuanActivity.GIFTINFO_PRICE, 0), 0.001);
        ListView list = (ListView) coupons.findViewById(R.id.my_juan_listview);
        // Waits for member 1001's three coupons to load.
        Await.until(() -> list.getCount() == 3);
        list.performItemClick(null, 2, 2); // 满300: not for 299
        // Tapping a coupon whose threshold is above the price leaves the coupon screen open.
        assertFalse(coupons.isFinishing());
        list.performItemClick(null, 0, 0); // 满150
        // back returns to the form, which now shows the chosen coupon's name.
        back(coupons, form);
        assertEquals("鲜花专享券", text(form, R.id.my_juan_name));

        click(form, R.id.order_submit_button);
        assertTrue(AppRun.next(form) instanceof SubmitOrderConfirmActivity);
        // The first orderGenerate request carries the virtual gift's name and category type 2.
        JSONObject sent = server.calls("member-orderGenerate").get(0).body();
        assertEquals("蓝牙音箱 2", sent.getString("giftName") + " " + sent.getInt("categoryType"));
    }
}
