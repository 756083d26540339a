/*
 * Tests the money centre and the credit centre reached from Home's Me tab, checking both the text
 * the screens show and the member records in the server store. setUp gives member 1001 an Alipay
 * account and account name before each test. fromMeTab logs a member in, switches to the Me tab,
 * taps an entry and returns the screen it started; member reads a member's JSON record from the
 * store so balances can be compared. The tests cover withdrawal and its history, red-packet top-up
 * through PayTask, sending red packets and credit to the first contact, credit exchange, and
 * refusals.
 */
package com.fentevio.songsong.money;

import static com.fentevio.songsong.AppRun.click;
import static com.fentevio.songsong.AppRun.text;
import static com.fentevio.songsong.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.profile.SSCoinRechargeActivity;
import com.fentevio.songsong.ui.money_center.CreditCenterMainActivity;
import com.fentevio.songsong.ui.money_center.TiXianListActivity;
import com.fentevio.songsong.ui.money_center.TixianDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.MemberArea;

/** The money centre (coin withdrawal, history, red-packet top-up and sending) and the credit centre. */
public class MoneyCentreTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Written into the store before any screen loads, so the withdrawal and history screens
        // show this account and name.
        member(1001).put("alipayAccount", "xiaosong@example.com").put("accountName", "宋小");
    }

    @Test
    public void coinIsWithdrawnToAlipayAndTheHistoryShowsIt() {
        Activity money = fromMeTab(1001, R.id.money_linear);
        // Both balances arrive asynchronously; waiting for both means the member's data has loaded
        // before the amount is typed.
        Await.until(() -> "送送币:120.5".equals(text(money, R.id.ssb_button)) && "红包:35.0".equals(text(money, R.id.hb_button)));
        assertEquals("xiaosong@example.com", text(money, R.id.alipay_account));
        type(money, R.id.money_num, "20.5");
        click(money, R.id.getmoney_btn);
        // Withdrawing 20.5 from 120.5 leaves 100.0. The confirmation formats the amount with two
        // decimals (20.50), while the balance label uses one (100.0).
        Await.until(() -> "您已完成提现金额20.50元".equals(text(money, R.id.content)));
        Await.until(() -> "送送币:100.0".equals(text(money, R.id.ssb_button)));
        assertEquals(100.0, member(1001).optDouble("coin"), 0);

        // a fresh coin tab has the history link
        click(money, R.id.ssb_button);
        click(money, R.id.history_txt);
        TiXianListActivity history = (TiXianListActivity) AppRun.next(money);
        ListView list = (ListView) history.findViewById(R.id.summons_listview);
        Await.until(() -> list.getAdapter().getCount() == 1);
        // Passes no row view, position 0 and id 0 to the history list's item click listener.
        list.performItemClick(null, 0, 0);
        TixianDetailActivity detail = (TixianDetailActivity) AppRun.next(history);
        assertEquals("20.5", text(detail, R.id.price));
        // The detail shows the amount as typed (20.5), and the account followed by the account
        // name in full-width parentheses.
        assertEquals("提现至支付宝账号xiaosong@example.com（宋小）", text(detail, R.id.number));
    }

    @Test
    public void aWithdrawalBeyondTheBalanceIsStoppedWithTheScreensMessage() {
        Activity money = fromMeTab(1001, R.id.money_linear);
        type(money, R.id.money_num, "500");
        click(money, R.id.getmoney_btn);
        // The toast is there without any wait, because the screen refuses 500 against a balance of
        // 120.5 itself: no applyForRefund request reaches the server and the coin is untouched.
        assertEquals("提现金额不能大于送送币余额", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("member-applyForRefund").isEmpty());
        assertEquals(120.5, member(1001).optDouble("coin"), 0);
    }

    @Test
    public void aRedPacketTopUpPaysThroughBillingAndOnlyAPaidAnswerShowsSuccess() {
        Activity money = fromMeTab(1001, R.id.money_linear);
        click(money, R.id.hb_button);
        click(money, R.id.charge_btn);
        // The top-up form loads with 50 as the amount.
        Await.until(() -> "50".equals(text(money, R.id.price_view_textView)));
        // One tap raises the amount from 50 to 100. The screen adds a 15 bonus and shows 115.00 as
        // the total, while the recharge screen is asked to pay only 100.
        click(money, R.id.price_add_textView);
        assertEquals("送15元红包", text(money, R.id.songhb));
        assertEquals("115.00", text(money, R.id.money_num));
        click(money, R.id.charge_btn);
        SSCoinRechargeActivity recharge = (SSCoinRechargeActivity) AppRun.next(money);
        assertEquals("100", text(recharge, R.id.sscoin_recharge_pay_edittext));
        click(recharge, R.id.sscoin_recharge_alipay_relative);

        click(recharge, R.id.sscoin_recharge_pay); // billing answers unpaid
        // With no success status set on PayTask, payment fails: the recharge screen stays open and
        // the red-packet balance stays at 35.0. The recharge request was still sent, with chargeId
        // 2.
        Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        assertEquals(35.0, member(1001).optDouble("redpacket"), 0);
        assertEquals(2, server.calls("member-ssBReCharge").get(0).body().optInt("chargeId"));

        // With this status set, the next pay attempt finishes the recharge screen with RESULT_OK.
        PayTask.setNextResultStatus("9000");
        click(recharge, R.id.sscoin_recharge_pay);
        Await.until(recharge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // The result is handed to the money screen explicitly, with the recharge screen's own
        // intent and result intent; the screen then reports the 115.00 total.
        shadowOf(money).receiveResult(recharge.getIntent(), Activity.RESULT_OK, shadowOf(recharge).getResultIntent());
        Await.until(() -> "您已成功充值115.00元红包".equals(text(money, R.id.content)));
    }

    @Test
    public void aRedPacketGoesToAPickedFriendWithTheAmountsTip() {
        Activity money = fromMeTab(1001, R.id.money_linear);
        click(money, R.id.hb_button);
        click(money, R.id.send_btn);
        // Picks the first row of the contact list.
        WebPage.pick(money, R.id.contact_list, 0); // 梅梅
        assertEquals("梅梅", text(money, R.id.friend_name));
        // Waits until the redpackageContent request has gone out before typing, after which the
        // tip for 12.5 appears.
        Await.until(() -> !server.calls("member-redpackageContent").isEmpty());
        type(money, R.id.money_num, "12.5");
        Await.until(() -> "一份心意，满满祝福".equals(text(money, R.id.red_tip_txt)));
        click(money, R.id.charge_btn);
        Await.until(() -> "您已成功发送12.5元红包至梅梅".equals(text(money, R.id.content)));
        // The sender's 35.0 less 12.5 leaves 22.5. The receiver, member 1002, also ends at 22.5,
        // which means it started at 10.0.
        Await.until(() -> "红包:22.5".equals(text(money, R.id.hb_button)));
        assertEquals(22.5, member(1002).optDouble("redpacket"), 0);
    }

    @Test
    public void creditIsExchangedForRedPacketsAtAHundredAYuan() {
        Activity credit = fromMeTab(1001, R.id.credit_linear);
        // Member 1001's credit balance on opening is 800.
        assertEquals("积分：800", text(credit, R.id.ssb_button));
        click(credit, R.id.charge_btn);
        // After the plus tap the exchange is 200 credits, which at 100 credits a yuan buys 2 yuan.
        // That leaves 800 - 200 = 600 credits and 35.0 + 2 = 37.0 in red packets.
        click(credit, R.id.price_add_textView);
        click(credit, R.id.charge_btn);
        Await.until(() -> "您已将200积分成功兑换2元红包".equals(text(credit, R.id.content)));
        Await.until(() -> "积分：600".equals(text(credit, R.id.ssb_button)));
        assertEquals(37.0, member(1001).optDouble("redpacket"), 0);
    }

    @Test
    public void creditGoesToAPickedFriend() {
        Activity credit = fromMeTab(1001, R.id.credit_linear);
        click(credit, R.id.send_btn);
        WebPage.pick(credit, R.id.contact_list, 0);
        // 50 credits move from the sender (800 to 750) to the receiver (300 to 350).
        type(credit, R.id.money_num, "50");
        click(credit, R.id.charge_btn);
        Await.until(() -> "您已成功转赠50积分至梅梅".equals(text(credit, R.id.content)));
        Await.until(() -> "积分：750".equals(text(credit, R.id.ssb_button)));
        assertEquals(350, member(1002).optInt("credit"));
    }

    @Test
    public void anExchangeWithNoCreditIsStoppedWithTheScreensMessage() {
        // Member 1003 has no credit. As in the exchange test, the first tap opens the exchange
        // form and the second submits it, which the screen refuses before any integralExchange
        // request.
        Activity credit = fromMeTab(1003, R.id.credit_linear);
        click(credit, R.id.charge_btn);
        click(credit, R.id.charge_btn);
        assertEquals("您的积分不足，无法兑换", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("member-integralExchange").isEmpty());
    }

    @Test
    public void aTransferTheServerRefusesShowsItsMessageAndMovesNothing() {
        // The screen is started straight from an intent here, so the login is completed through
        // loggedIn rather than fromMeTab.
        loggedIn(1001);
        // a friend's page opens the credit centre straight on sending to that friend
        FriendBean friend = new FriendBean();
        friend.setFId(1002);
        friend.setFNickname("梅梅");
        // The SEND_TAG extra carries a FriendBean with only its id and nickname set.
        Activity credit = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CreditCenterMainActivity.class)
                .putExtra(CreditCenterMainActivity.SEND_TAG, friend));
        // 900 is more than the 800 available. The refusal arrives as a dialog holding the server's
        // message, and both members' credit stays as it was.
        type(credit, R.id.money_num, "900");
        click(credit, R.id.charge_btn);
        assertEquals("积分不足", ((TextView) Await.alert().findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(800, member(1001).optInt("credit"));
        assertEquals(300, member(1002).optInt("credit"));
    }

    /** Home of the member on the Me tab; taps an entry there and returns the screen it opens. */
    private static Activity fromMeTab(long memberId, int entry) {
        // Switches Home to the Me tab and idles the main looper so the tab is showing before the
        // entry is tapped.
        HomeActivity home = loggedIn(memberId);
        home.checkRadiogroup(R.id.profile_title_text);
        shadowOf(Looper.getMainLooper()).idle();
        click(home, entry);
        return AppRun.next(home);
    }

    private static HomeActivity loggedIn(long memberId) {
        HomeActivity home = AppRun.home(memberId);
        // Home fills the static ApplicationData.mSsMemberInfo asynchronously; waiting for it means
        // the member is loaded before any entry is tapped.
        Await.until(() -> ApplicationData.mSsMemberInfo != null);
        return home;
    }

    private JSONObject member(long id) {
        // Reads a member's record from the server store by id, for checking balances before and
        // after each action.
        return MemberArea.find(server.store(), id);
    }
}
