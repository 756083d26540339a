/*
 * Covers the result page reached by paying gift 502 with coin. The tests add an e-card there, send
 * the gift to a SongSong friend or through WeChat, and open the order list from it. paidGift uses
 * the orderGenerateTag action, for which buy returns the confirm screen directly. Each test then
 * checks the server's records, the share calls and the home screen's Me tab.
 */
package com.fentevio.songsong.order;

import static com.fentevio.songsong.AppRun.back;
import static com.fentevio.songsong.AppRun.click;
import static com.fentevio.songsong.AppRun.text;
import static com.fentevio.songsong.AppRun.type;
import static com.fentevio.songsong.order.Checkout.buy;
import static com.fentevio.songsong.order.Checkout.lastOrder;
import static com.fentevio.songsong.order.Checkout.newestGiftButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.CommonWebActivity;
import com.fentevio.songsong.mall.Shop;
import com.fentevio.songsong.ui.person.PersonCenterFragment;
import com.fentevio.songsong.wxapi.WXPayEntryActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The result page of a paid gift, its e-card, sending it, and "view order". */
public class PayResultTest extends ServerTest {
    /**
     * Home screen for member 1001, opened fresh per test; its tab state is checked after the
     * result page closes.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppRun.home(1001);
    }

    /** Buys the chocolate at once (gift page), pays it with coin, and returns the result page. */
    private Activity paidGift() {
        // With orderGenerateTag there is no order form, so the screen buy returns is the confirm
        // screen itself.
        Activity confirm = buy(home, server, 502, "orderGenerateTag");
        click(confirm, R.id.order_songsong_coin_layout);
        click(confirm, R.id.order_submit_button);
        Activity result = AppRun.next(confirm);
        assertTrue(result instanceof WXPayEntryActivity);
        return result;
    }

    @Test
    public void thePaidGiftGetsAnECardAndGoesToASongSongFriend() throws Exception {
        Activity result = paidGift();
        assertEquals("手工巧克力", text(result, R.id.order_name_edittext));

        click(result, R.id.ele_card_linear);
        Activity maker = AppRun.next(result);
        type(maker, R.id.made_text_view, "生日快乐！");
        click(maker, R.id.made_ok_view);
        back(maker, result);
        assertEquals(View.VISIBLE, result.findViewById(R.id.preview_img).getVisibility());
        // The card is stored on the paid order as its customId.
        long card = lastOrder(server).getLong("customId");
        assertTrue(card > 0);
        click(result, R.id.preview_img);
        String url = Shop.started(result, CommonWebActivity.class).getStringExtra("url");
        assertEquals(WebPage.page("/secondMember-toECardView?customId=" + card + "&isPreview=1"), url);
        // Fetches the preview page from the test server to prove the card's text is served there.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("生日快乐！"));
        }

        click(result, R.id.order_send_pay);
        // ss_img chooses sending inside SongSong, which lists contacts; the first is member 1002.
        WebPage.tapInDialog(R.id.ss_img);
        WebPage.pick(result, R.id.contact_list, 0); // 梅梅 (1002)
        Await.until(() -> "已向好友赠送礼物！".equals(ShadowToast.getTextOfLatestToast()));
        Await.until(result::isFinishing);
        JSONObject order = lastOrder(server);
        assertEquals(1002, order.getLong("toMemberId"));
        JSONObject share = server.calls("member-shareMessageByType").get(0).body();
        // The share message goes with type 7 to friend 1002 for the same order id.
        assertEquals("7 1002 " + order.getLong("id"), share.getInt("type") + " " + share.getLong("friendId") + " "
                + share.getLong("orderId"));
        assertEquals(R.id.profile_title_text, home.getCheckedId());
    }

    @Test
    public void sentByWeChatThenViewOrderFromTheMeTabOpensTheAllList() throws Exception {
        Activity result = paidGift();
        click(result, R.id.order_send_pay);
        WebPage.tapInDialog(R.id.wx_img);
        Await.until(result::isFinishing);
        long id = lastOrder(server).getLong("id");
        // The last WeChat share links to this order by its id.
        List<UMSocialService.SharedItem> shared = UMSocialService.getSharedItems();
        assertTrue(shared.get(shared.size() - 1).targetUrl.contains("orderId=" + id));
        // The share record is sent in the background, so it is awaited; shareType 1 is then also
        // stored on the order.
        Await.until(() -> !server.calls("member-shareOrderRecord").isEmpty());
        assertEquals(1, server.calls("member-shareOrderRecord").get(0).body().getInt("shareType"));
        assertEquals(1, lastOrder(server).getInt("shareType"));

        // the Me tab's sent list still holds it; its button opens the result page again
        assertEquals(R.id.profile_title_text, home.getCheckedId());
        click(home, R.id.send_button);
        newestGiftButton(home, "手工巧克力").performClick();
        // The sent gift's button starts the result page again, and AppRun.start launches that
        // captured intent.
        Intent again = Shop.started(home, WXPayEntryActivity.class);
        Activity page = AppRun.start(again);
        click(page, R.id.order_view_pay);
        Await.until(page::isFinishing);
        // View order passes the tab to the Me tab by setting CHECK_TAB to 1; when home resumes it
        // checks the all list and resets CHECK_TAB to -1.
        assertEquals(1, PersonCenterFragment.CHECK_TAB);
        AppRun.resume(home);
        assertTrue(((RadioButton) home.findViewById(R.id.all_button)).isChecked());
        assertEquals(-1, PersonCenterFragment.CHECK_TAB);
    }
}
