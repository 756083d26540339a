package com.fentevio.songsong.gifts;

import static com.fentevio.songsong.AppRun.type;
import static com.fentevio.songsong.WebPage.call;
import static com.fentevio.songsong.WebPage.page;
import static com.fentevio.songsong.WebPage.tapInDialog;
import static com.fentevio.songsong.WebPage.url;
import static com.fentevio.songsong.mall.Shop.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.ReceiveGiftFragment;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.money_center.MoneyCenterMainActivity;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import apiserver.OrderArea;

/** The receive tab, its gift links and its gifts' sale, exchange and resend pages (RecieveGiftSecondActivity). */
public class ReceiveTabTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        received(8101);
        received(8102);
    }

    @Test
    public void receivedGiftsAreSoldExchangedAndPassedOn() throws Exception {
        WebView web = WebPage.of(logInOnTheReceiveTab());
        assertEquals(page("/member-queryUCGift?type=0&memberId=1001"), url(web));
        call(web, "goToGiftDetail", "504");
        assertEquals(page("/secondSs-giftDetail?id=504&memberId=1001"), url(WebPage.of(AppRun.next((Activity) web.getContext()))));

        // sell: the sale page, whose "to the wallet" opens the money centre
        Activity sale = open(web, "goToSale", "8101", "/secondMember-saleGift?orderIds=8101&memberId=1001");
        call(WebPage.of(sale), "goToCash");
        started(sale, MoneyCenterMainActivity.class);
        assertTrue(sale.isFinishing());

        // exchange: an address chosen from the member's list goes back to the page
        Activity exchange = open(web, "goToExchange", "8101", "/secondMember-exchangeGift?orderId=8101&memberId=1001");
        call(WebPage.of(exchange), "chooseAddress");
        WebPage.pick(exchange, R.id.my_adress_listview, 1);
        assertEquals("javascript:chooseAddressCallback(" + JSONObject.quote(new JSONObject().put("receiver", "宋爸爸")
                .put("receiverMobile", "13800000011").put("receiverAddress", "建国路88号3单元502").toString()) + ")",
                url(WebPage.of(exchange)));

        // resend to the SongSong friend 梅梅 (1002): she holds the gift and is told
        Activity resend = open(web, "goToReSendGift", "8101", "/secondMember-reSendGift?orderId=8101&memberId=1001");
        call(WebPage.of(resend), "choseFriend", "504", "保温杯", "");
        tapInDialog(R.id.ss_img);
        WebPage.pick(resend, R.id.contact_list, 0);
        Await.until(() -> !server.calls("member-shareMessageByType").isEmpty());
        JSONObject message = server.calls("member-shareMessageByType").get(0).body();
        assertEquals("9 1002 8101", message.getInt("type") + " " + message.getLong("friendId") + " " + message.getLong("orderId"));
        assertEquals(1002, OrderArea.find(server.store(), 8101).getLong("toMemberId"));
        assertTrue(resend.isFinishing());

        // resend by WeChat: the link is shared, the gift waits for whoever opens it
        Activity shared = open(web, "goToReSendGift", "8102", "/secondMember-reSendGift?orderId=8102&memberId=1001");
        call(WebPage.of(shared), "choseFriend", "504", "保温杯", "");
        tapInDialog(R.id.wx_img);
        Await.until(() -> OrderArea.find(server.store(), 8102).optLong("toMemberId") == 0);
        assertEquals(1, OrderArea.find(server.store(), 8102).getInt("shareType"));
    }

    /** 阿梅 (1002) gave 小宋 (1001) a 保温杯 earlier: a paid gift order that 小宋 now holds. */
    private void received(long orderId) throws Exception {
        JSONObject order = new JSONObject(OrderArea.find(server.store(), 8001).toString())
                .put("id", orderId).put("memberId", 1002).put("toMemberId", 1001)
                .put("buyType", 1).put("tag", 1).put("state", OrderArea.STATE_PAID);
        OrderArea.orders(server.store()).put(order);
    }

    /** Home logged out: the receive tab asks for a login; 小宋 logs in and the tab shows his gifts. */
    private static ReceiveGiftFragment logInOnTheReceiveTab() {
        HomeActivity home = AppRun.home(0);
        home.checkRadiogroup(R.id.receive_gift);
        Await.until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity();
        Activity login = AppRun.start(asked.intent);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.mobile_edittext, "13800000001");
        type(login, R.id.pass_edittext, "123456");
        login.findViewById(R.id.profile_login).performClick();
        Await.until(login::isFinishing);
        shadowOf(home).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppRun.resume(home);
        return (ReceiveGiftFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReceiveGiftFragment).findFirst().get();
    }

    /** The page's script opens one of its gift's pages; the screen loads it for the member. */
    private static Activity open(WebView tab, String method, String orderId, String path) {
        call(tab, method, orderId);
        Activity screen = AppRun.next((Activity) tab.getContext());
        assertEquals(page(path), url(WebPage.of(screen)));
        return screen;
    }
}
