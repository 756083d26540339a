package com.fentevio.songsong.gifts;

import static com.fentevio.songsong.WebPage.call;
import static com.fentevio.songsong.WebPage.page;
import static com.fentevio.songsong.WebPage.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.SendGiftFragment;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.broadcast.CommonBroadcast;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The send tab: its page and gift links, the scene chosen by broadcast, Back through the page's history. */
public class SendTabTest extends ServerTest {
    @Test
    public void aBroadcastPicksTheSceneAndBackWalksThePage() {
        HomeActivity home = AppRun.home(1001);
        WebView web = WebPage.of(home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SendGiftFragment).findFirst().get());
        assertEquals(page("/ss-sendGiftSearch"), url(web));
        call(web, "goToGiftDetail", "504");
        assertEquals(page("/secondSs-giftDetail?id=504&memberId=1001"), url(WebPage.of(AppRun.next(home))));

        // from another tab, a screen asks for a gift for scene 3 (as a friend's page does)
        home.checkRadiogroup(R.id.home_radio);
        Intent choose = new Intent(CommonBroadcast.CUSTOM_BROADCAST_ACTION)
                .putExtra(CommonBroadcast.CUSTOM_BROADCAST_ACTION_TYPE, CommonBroadcast.CUSTOM_BROADCAST_ACTION_TYPE_HOME_CHOOSE)
                .putExtra("choose", 0).putExtra("sub_choose", 3);
        CommonBroadcast.sendBroadcast(home, choose);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.send_gift, home.getCheckedId());
        assertEquals(page("/ss-sendGiftSearch?scene=3"), url(web));

        // the user follows a link on the page: Back returns to the list, then asks before leaving
        shadowOf(web).pushEntryToHistory(url(web));
        shadowOf(web).pushEntryToHistory(page("/ss-sendGiftList?scene=3"));
        home.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        home.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("再按一次返回键退出送送", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
