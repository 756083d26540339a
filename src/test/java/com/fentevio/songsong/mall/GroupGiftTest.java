/*
 * Exercises group gift orders end to end against the test server: member 1001 starts one for 1002
 * from a gift page and invites her, she pays part, and 1001 pays the rest; further tests cover
 * cancelling, an oversized share and the countdown. The helpers chain screens in the order the app
 * opens them. create() ends after the order detail's pay button, choose() takes the screen started
 * next and waits for its order to load, and helpMessage() and share() lead the friend to a pay
 * screen. Amounts are checked both on screen and in the server store, where paid sums are in
 * cents.
 */
package com.fentevio.songsong.mall;

import static com.fentevio.songsong.AppRun.text;
import static com.fentevio.songsong.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.mall.CollectInvateMoreActivity;
import com.fentevio.songsong.ui.mall.CollectOrderChooseActivity;
import com.fentevio.songsong.ui.mall.HelpFriendActivity;
import com.fentevio.songsong.ui.message_center.MessageDetailListActivity;
import com.fentevio.songsong.wxapi.WXPayEntryActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.CollectArea;
import apiserver.MallArea;
import apiserver.MemberArea;

/** Group gifts: start one for a friend, invite, friends' shares, pay the rest, cancel, the countdown. */
public class GroupGiftTest extends ServerTest {
    /** 手工巧克力, 88.00. */
    private static final long GIFT = 502;

    @Test
    public void aFriendPaysAShareAndTheCreatorPaysTheRest() throws Exception {
        // 小宋 (1001) starts a group gift for 阿梅 (1002) and shares the invitation on WeChat
        CollectOrderChooseActivity choose = choose(create());
        // The new order's id is read from the intent that opened the choose screen; every later
        // store lookup uses it.
        long orderId = choose.getIntent().getLongExtra("orderId", 0);
        assertEquals("进行中", text(choose, R.id.state_txt));
        // Nothing is paid yet, so the whole 88.00 of gift 502 is still lacking.
        assertEquals("还差88.00元", text(choose, R.id.else_price_txt));
        // The countdown starts just under the order's 48-hour lifetime; only the seconds vary
        // between runs, hence the pattern.
        Await.until(() -> text(choose, R.id.left_time_txt).matches("47小时59分\\d\\d秒后订单失效"));
        // wx_img shares an invite link ending in the creator's member id and the order id, then
        // moves on to the invite screen.
        choose.findViewById(R.id.wx_img).performClick();
        Activity invited = AppRun.next(choose);
        assertEquals(CollectInvateMoreActivity.class, invited.getClass());
        assertTrue(UMSocialService.getSharedItems().get(0).targetUrl
                .endsWith("/secondMember-toWxCollectOrder?memberId=1001&orderId=" + orderId));

        // and invites her through SongSong, which gives her a help message
        Await.until(() -> invited.findViewById(R.id.invatemore_btn).getVisibility() == View.VISIBLE);
        // The invite button appears only once the invite screen has loaded; pressing it reopens
        // the choose screen for the same order.
        invited.findViewById(R.id.invatemore_btn).performClick();
        CollectOrderChooseActivity more = choose(invited);
        more.findViewById(R.id.ss_img).performClick();
        // The first contact is 1002; sending the request returns to the invite screen and shows
        // the request toast.
        WebPage.pick(more, R.id.contact_list, 0);
        assertEquals(CollectInvateMoreActivity.class, AppRun.next(more).getClass());
        assertEquals("已向好友发送凑份子请求！", ShadowToast.getTextOfLatestToast());

        // 阿梅 opens the help message and pays 30 from her coin
        AppRun.home(1002);
        // Home is restarted as 1002 so that the message list and the payment run as her.
        HelpFriendActivity help = helpMessage();
        Activity pay = share(help, "30");
        // Selecting coin covers the whole 30, so the amount left to pay shows 0.00.
        pay.findViewById(R.id.order_songsong_coin_layout).performClick();
        assertEquals("¥0.00", text(pay, R.id.order_total_price_p_icon_textview));
        pay.findViewById(R.id.order_submit_button).performClick();
        Activity result = AppRun.next(pay);
        // The payment result screen opens, and because 58 of the 88 is still missing, it starts
        // the choose screen again, as the next line checks.
        assertEquals(WXPayEntryActivity.class, result.getClass());
        // 58 still missing: the result page goes on to the group gift's invite screen
        assertEquals(CollectOrderChooseActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // The 30 share came from her coin, which now stands at 20.
        assertEquals(20.0, member(1002).getDouble("coin"), 0.001);

        // 小宋 sees who paid, then pays the remaining 58 with red packet and coin
        AppRun.home(1001);
        CollectInvateMoreActivity detail = details(orderId);
        // Row 0 of the payer list names her share of 30.00.
        assertEquals("阿梅已支付30.00", payers(detail).getAdapter().getItem(0));
        detail.findViewById(R.id.invatemore_btn).performClick();
        // Back as 1001, the invite button reopens the choose screen, which loads 88 - 30 = 58
        // still lacking.
        CollectOrderChooseActivity rest = (CollectOrderChooseActivity) AppRun.next(detail);
        Await.until(() -> "还差58.00元".equals(text(rest, R.id.else_price_txt)));
        rest.findViewById(R.id.pay_self).performClick();
        pay = AppRun.next(rest);
        // Alipay (the stand-in) answers unpaid: the failure page, nothing taken
        pay.findViewById(R.id.order_confirm_alipay_relative).performClick();
        // This payment route answers unpaid: the result screen gets ALIPAY_RESULT false, where a
        // missing extra would read as true and fail the assertion.
        pay.findViewById(R.id.order_submit_button).performClick();
        Activity failed = AppRun.next(pay);
        assertEquals(WXPayEntryActivity.class, failed.getClass());
        assertFalse(failed.getIntent().getBooleanExtra(WXPayEntryActivity.ALIPAY_RESULT, true));
        // The failed payment changed nothing: 8800 - 3000 = 5800 cents still lacking, and the red
        // packet is still 35.
        assertEquals(5800, left(orderId));
        assertEquals(35.0, member(1001).getDouble("redpacket"), 0.001);
        // The retry needs a fresh pay screen, opened from the same choose screen.
        rest.findViewById(R.id.pay_self).performClick();
        pay = AppRun.next(rest);
        // Red packet first, then coin: the red packet's 35 goes into the 58 and coin covers the
        // other 23, which the 0.00 total confirms.
        pay.findViewById(R.id.order_songsong_redwallet_layout).performClick();
        pay.findViewById(R.id.order_songsong_coin_layout).performClick();
        assertEquals("¥0.00", text(pay, R.id.order_total_price_p_icon_textview));
        pay.findViewById(R.id.order_submit_button).performClick();
        assertEquals(WXPayEntryActivity.class, AppRun.next(pay).getClass());

        // Once the full price is paid, the server marks the group order paid.
        assertEquals(CollectArea.STATE_PAID, CollectArea.find(server.store(), orderId).getInt("state"));
        assertEquals(0.0, member(1001).getDouble("redpacket"), 0.001);
        assertEquals(97.5, member(1001).getDouble("coin"), 0.001);
        CollectInvateMoreActivity done = details(orderId);
        // The screen shows the invateknow button once it has loaded the paid order.
        Await.until(() -> done.findViewById(R.id.invateknow_btn).getVisibility() == View.VISIBLE);
        // Row 1 is the creator's 58.00, after the friend's row 0.
        assertEquals("小宋已支付58.00", payers(done).getAdapter().getItem(1));
    }

    @Test
    public void anOrderWithAShareCannotBeCancelledOneWithoutCan() throws Exception {
        CollectOrderChooseActivity choose = choose(create());
        long orderId = choose.getIntent().getLongExtra("orderId", 0);
        // The friend's share is paid through the service outside the UI, so the open choose screen
        // still shows the order as before.
        friendPays(orderId, "20");
        choose.findViewById(R.id.cancel_txt).performClick();
        // The server refuses to cancel an order holding a share; the screen stays open and the
        // order keeps collecting.
        Await.dialogSaying("已有好友凑了份子，不能取消");
        assertFalse(choose.isFinishing());
        assertEquals(CollectArea.STATE_COLLECTING, CollectArea.find(server.store(), orderId).getInt("state"));

        // A second, fresh order with no shares is cancelled: its screen finishes with a toast and
        // the store marks it cancelled.
        CollectOrderChooseActivity other = choose(create());
        other.findViewById(R.id.cancel_txt).performClick();
        Await.until(other::isFinishing);
        assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
        long otherId = other.getIntent().getLongExtra("orderId", 0);
        assertEquals(CollectArea.STATE_CANCELLED, CollectArea.find(server.store(), otherId).getInt("state"));
    }

    @Test
    public void aShareLargerThanWhatIsLeftIsRefused() throws Exception {
        long orderId = choose(create()).getIntent().getLongExtra("orderId", 0);
        AppRun.home(1002);
        // The help screen is opened straight from the order id rather than through the message
        // list.
        HelpFriendActivity help = (HelpFriendActivity) AppRun.start(
                new Intent(app(), HelpFriendActivity.class).putExtra("orderId", orderId));
        // The pay button is enabled only after the order has loaded, so typing earlier could be
        // checked against nothing.
        Await.until(() -> help.findViewById(R.id.pay_btn).isEnabled());
        type(help, R.id.pay_self_edt, "100");
        help.findViewById(R.id.pay_btn).performClick();
        // 100 exceeds the 88 lacking: the screen refuses with a toast giving the maximum and
        // starts no pay screen.
        Await.until(() -> "最多还差88.00元".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(help).peekNextStartedActivity());

        // 60 is fine now, but 50 arrive from her other phone before she confirms
        Activity pay = share(help, "60");
        friendPays(orderId, "50");
        pay.findViewById(R.id.order_submit_button).performClick();
        // Submitting without a payment method is stopped on the screen before anything is sent.
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.order_confirm_alipay_relative).performClick();
        pay.findViewById(R.id.order_submit_button).performClick();
        // The server checks again at payment time, refuses 60 against 88 - 50 = 38, and records
        // only the 5000 cents.
        Await.dialogSaying("最多还差38.00元");
        assertEquals(5000, CollectArea.paid(CollectArea.find(server.store(), orderId)));
    }

    @Test
    public void theCountdownRunsOutAtTheDeadline() throws Exception {
        // The order exists once create() returns, but its choose screen is not yet open, so the
        // times can be changed before the screen loads them.
        Activity detail = create();
        // the order was made two days ago, less two seconds
        JSONObject order = CollectArea.orders(server.store()).getJSONObject(0);
        long now = System.currentTimeMillis();
        // The order is set to be created two seconds short of its lifetime ago, with its deadline
        // two seconds ahead, so the loaded countdown has only two seconds to run.
        order.put("createTime", now - CollectArea.LIFETIME_MS + 2000).put("deadline", now + 2000);
        CollectOrderChooseActivity choose = choose(detail);
        // When the countdown reaches zero the label switches to the timeout text, and the store
        // shows the order cancelled.
        Await.until(() -> "已超时".equals(text(choose, R.id.left_time_txt)));
        assertEquals(CollectArea.STATE_CANCELLED, CollectArea.find(server.store(), order.getLong("id")).getInt("state"));
    }

    /** 小宋 (1001) on the gift page: "send to a friend", picks 阿梅 and starts the group gift. */
    private Activity create() throws Exception {
        HomeActivity home = AppRun.home(1001);
        Intent page = new Intent(home, GiftDetailActivity.class)
                .putExtra(GiftDetailActivity.GIFT_URL, ServiceAPI.WEB_API_PAGE + "/secondSs-giftDetail?id=" + GIFT);
        GiftDetailActivity gift = (GiftDetailActivity) AppRun.start(page);
        WebPage.call(WebPage.of(gift), "showSendChoice", MallArea.gift(server.store(), GIFT).toString());
        // woman_btn is the send-to-a-friend choice of the dialog that showSendChoice opened; it
        // leads to the contact list.
        ShadowDialog.getLatestDialog().findViewById(R.id.woman_btn).performClick();
        WebPage.pick(gift, R.id.contact_list, 0); // 梅梅
        // Picking a contact opens the order detail screen, which shows that contact as the
        // receiver.
        Activity detail = AppRun.next(gift);
        assertEquals("收礼人：梅梅", text(detail, R.id.goods_reciever));
        // The pay button starts the group order; waiting until the next screen has been started
        // lets choose() take it at once.
        detail.findViewById(R.id.pay_btn).performClick();
        Await.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return detail;
    }

    /** The group gift's screen that the creating one opens, with its order loaded. */
    private static CollectOrderChooseActivity choose(Activity detail) {
        CollectOrderChooseActivity choose = (CollectOrderChooseActivity) AppRun.next(detail);
        // The state label is empty until the order has loaded, so a non-empty label means the
        // screen's fields are filled.
        Await.until(() -> !text(choose, R.id.state_txt).isEmpty());
        return choose;
    }

    /** The logged-in friend's help message, opened from the message centre's group-gift category. */
    private static HelpFriendActivity helpMessage() {
        MessageDetailListActivity messages = (MessageDetailListActivity) AppRun.start(
                new Intent(app(), MessageDetailListActivity.class).putExtra("type", 5).putExtra("title", "凑份子"));
        ListView list = (ListView) messages.findViewById(R.id.msg_list);
        Await.until(() -> list.getAdapter().getCount() > 0);
        // The first row's view is built from the adapter, and its send button opens the help
        // screen for that message's order.
        list.getAdapter().getView(0, null, list).findViewById(R.id.send_btn).performClick();
        HelpFriendActivity help = (HelpFriendActivity) AppRun.next(messages);
        Await.until(() -> help.findViewById(R.id.pay_btn).isEnabled());
        return help;
    }

    /** Types an amount on the help screen and goes on to its pay screen. */
    private static Activity share(HelpFriendActivity help, String amount) {
        type(help, R.id.pay_self_edt, amount);
        help.findViewById(R.id.pay_btn).performClick();
        return AppRun.next(help);
    }

    /** What 阿梅 (1002) does on another phone: pays a share from her coin. */
    private static void friendPays(long orderId, String amount) {
        Await.Result<SsOrderInfo> paid = new Await.Result<>();
        // Pays as 1002 through the service directly; Await.Result collects the callback, and a
        // non-null error fails the test.
        SongSongService.getInstance().payHelpFriend(orderId, "1002", amount, amount, "0", 0, paid);
        assertNull(paid.await().error);
    }

    /** The group gift's state screen, as the Me tab's group list opens it, with its payers loaded. */
    private static CollectInvateMoreActivity details(long orderId) {
        CollectInvateMoreActivity detail = (CollectInvateMoreActivity) AppRun.start(
                new Intent(app(), CollectInvateMoreActivity.class)
                        .putExtra("orderId", orderId));
        // The payer list's adapter is set only when the payers arrive from the server.
        Await.until(() -> payers(detail).getAdapter() != null);
        return detail;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ListView payers(Activity detail) {
        return (ListView) detail.findViewById(R.id.pay_list);
    }

    /** The price the group order still lacks, in cents. */
    private long left(long orderId) throws Exception {
        JSONObject order = CollectArea.find(server.store(), orderId);
        // The price is stored in yuan, so it is scaled and rounded before subtracting paid cents:
        // 88.00 gives 8800, minus 3000 leaves 5800; rounding keeps a price like 87.99999 from
        // losing a cent.
        return Math.round(order.getDouble("price") * 100) - CollectArea.paid(order);
    }

    private JSONObject member(long id) {
        return MemberArea.find(server.store(), id);
    }
}
