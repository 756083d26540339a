/*
 * Drives the gift screen through its page's script calls against the test server, once as member
 * 1001 and once logged out. The logged-in test covers the cart badge, the cart and service
 * buttons, both share routes, the for-myself choice and the two buy calls; after each step,
 * started() takes the screen that the gift screen launched. The logged-out test checks that
 * sending and buying both start the login screen for a result and create no order. It then hands
 * the login's result back, so the page gets the member id through a javascript: callback.
 */
package com.fentevio.songsong.mall;

import static com.fentevio.songsong.AppRun.type;
import static com.fentevio.songsong.WebPage.call;
import static com.fentevio.songsong.WebPage.page;
import static com.fentevio.songsong.WebPage.tapInDialog;
import static com.fentevio.songsong.WebPage.url;
import static com.fentevio.songsong.mall.Shop.openGift;
import static com.fentevio.songsong.mall.Shop.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.allwebview.ShoppingCartActivity;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.order.SubmitOrderActivity;
import com.fentevio.songsong.order.SubmitOrderConfirmActivity;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.mall.CollectOrderDetailActivity;
import com.fentevio.songsong.widget.ServiceDialog;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.MallArea;

/** The gift page: for the member, cart badge, service, share, for me / a friend, buy; logged out. */
public class GiftDetailTest extends ServerTest {
    /** What the page hands to its buttons: the gift 玫瑰花束 (501, 199.00). */
    private String gifts;

    @Before
    public void setUp() throws Exception {
        // The JSON array text that orderGenerate and orderGenerateTag receive: gift 501 as the
        // server store holds it, in brackets so both buy calls get a one-item list.
        gifts = "[" + MallArea.gift(server.store(), 501) + "]";
    }

    @Test
    public void theMembersGiftPageSharesSendsAndBuys() throws Exception {
        // The member id given to home() is the one the gift URL carries, so this page loads with
        // memberId=1001 and the logged-out test's page with memberId=0.
        GiftDetailActivity detail = openGift(AppRun.home(1001), "501");
        WebView web = WebPage.of(detail);
        assertEquals(page("/secondSs-giftDetail?id=501&memberId=1001"), url(web));
        TextView badge = (TextView) detail.findViewById(R.id.cart_num);
        // The badge fills asynchronously from the server's cart count for 1001, which is 3 before
        // anything is added, so the test waits rather than reading it once.
        Await.until(() -> "3".contentEquals(badge.getText()));
        // The store's cart is changed directly because the addCart script call only makes the
        // screen fetch the count again, which then moves from 3 to 4.
        MallArea.addToCart(server.store(), 1001, 501, 1); // what the page's "add to cart" does
        call(web, "addCart");
        Await.until(() -> "4".contentEquals(badge.getText()));
        detail.findViewById(R.id.title_gift_detail_car).performClick();
        started(detail, ShoppingCartActivity.class);
        call(web, "showService");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog);

        // share by WeChat (the share stand-in), then to the SongSong friend 梅梅 (1002)
        call(web, "showShare", "", "玫瑰花束");
        // tapInDialog presses a button in the dialog that showShare just opened; wx_img shares the
        // page's share variant of the same gift id, which UMSocialService records in its shared
        // items.
        tapInDialog(R.id.wx_img);
        Await.until(() -> !UMSocialService.getSharedItems().isEmpty());
        assertEquals(page("/secondSs-shareGiftDetail?id=501"), UMSocialService.getSharedItems().get(0).targetUrl);
        call(web, "showShare", "", "玫瑰花束");
        // ss_img opens the friend list, whose first row is member 1002; the send goes to the
        // server as a member-shareMessageByType call.
        tapInDialog(R.id.ss_img);
        WebPage.pick(detail, R.id.contact_list, 0);
        // The toast comes after the share request has finished, so waiting for it makes the
        // recorded call readable on the next line.
        Await.until(() -> "已向好友发送分享！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject share = server.calls("member-shareMessageByType").get(0).body();
        // Joining the three fields lets one assertion check the type 8, the friend 1002 and the
        // gift 501 together.
        assertEquals("8 1002 501", share.getInt("type") + " " + share.getLong("friendId") + " " + share.getLong("giftId"));

        // for myself: the group gift screen with me as the receiver
        call(web, "showSendChoice", MallArea.gift(server.store(), 501).toString());
        // man_btn is the for-myself choice: it starts the group gift detail with a FriendBean
        // whose id is the logged-in member, 1001.
        tapInDialog(R.id.man_btn);
        Intent collect = started(detail, CollectOrderDetailActivity.class);
        assertEquals(1001, ((FriendBean) collect.getSerializableExtra("friendBean")).getFId());

        // buy: through the order form, or at once (the server makes the unpaid order)
        call(web, "orderGenerate", gifts, "199.00");
        // orderGenerate opens the order form and passes the price string "199.00" as a float
        // total, compared within 0.001.
        assertEquals(199f, started(detail, SubmitOrderActivity.class).getFloatExtra("giftTotalmTag", 0), 0.001);
        // orderGenerateTag skips the form: the server creates the order, the confirm screen gets
        // it with state 0 and a total of 199.0, and the gift screen finishes.
        call(web, "orderGenerateTag", gifts, "199.00");
        Intent confirm = started(detail, SubmitOrderConfirmActivity.class);
        SsOrderInfo order = (SsOrderInfo) confirm.getSerializableExtra("orderInfo");
        assertEquals("玫瑰花束 0", order.getGiftName() + " " + order.getState());
        assertEquals(199.0, confirm.getDoubleExtra("totalPrice", 0), 0.001);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void loggedOutSendingOrBuyingAsksForLoginAndTheLoginReachesThePage() {
        GiftDetailActivity detail = openGift(AppRun.home(0), "501");
        WebView web = WebPage.of(detail);
        assertEquals(page("/secondSs-giftDetail?id=501&memberId=0"), url(web));
        // Logged out, the cart badge is hidden entirely rather than showing a zero.
        assertEquals(View.GONE, detail.findViewById(R.id.cart_num).getVisibility());
        call(web, "showSendChoice", MallArea.gift(server.store(), 501).toString());
        // showSendChoice opens no dialog when nobody is logged in; it starts the login screen for
        // a result instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
        call(web, "orderGenerateTag", gifts, "199.00");
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Neither call reached the server's order endpoint, so asking for a login creates no
        // order.
        assertTrue(server.calls("member-orderGenerate").isEmpty());

        // The login screen is started from the queued intent, because the test runner only records
        // it.
        Activity screen = AppRun.start(login.intent);
        type(screen, R.id.mobile_edittext, "13800000001");
        type(screen, R.id.pass_edittext, "123456");
        screen.findViewById(R.id.profile_login).performClick();
        Await.until(screen::isFinishing);
        // Handing the login's result code and intent back to the gift screen makes it load the
        // callback URL carrying member 1001, which is the web view's latest URL.
        shadowOf(detail).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("javascript:webLoginCallback('1001')", url(web));
    }
}
