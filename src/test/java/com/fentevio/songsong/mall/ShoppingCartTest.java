/*
 * Walks the shopping cart of member 1001, reached through the cart button on a gift page.
 * Shop.openGift opens the gift page. The cart's web page then drives the app through the bridge
 * calls goToGiftDetail, orderGenerate and orderGenerateTag, and Shop.started waits for each
 * activity the cart starts and checks its class. The same gift page opens the cart a second time
 * to clear it, and is then resumed so that its badge can be seen going away.
 */
package com.fentevio.songsong.mall;

import static com.fentevio.songsong.WebPage.call;
import static com.fentevio.songsong.WebPage.page;
import static com.fentevio.songsong.WebPage.url;
import static com.fentevio.songsong.mall.Shop.openGift;
import static com.fentevio.songsong.mall.Shop.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.allwebview.ShoppingCartActivity;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.order.SubmitOrderActivity;
import com.fentevio.songsong.order.SubmitOrderConfirmActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.MallArea;

/** The cart, from the gift page's cart button: the member's cart page, order from it, clear it. */
public class ShoppingCartTest extends ServerTest {
    @Test
    public void theCartOrdersItsGiftsAndEmpties() throws Exception {
        GiftDetailActivity detail = openGift(AppRun.home(1001), "501");
        // The gift page's cart badge shows once its server call returns. Waiting for it here makes
        // the final GONE check meaningful, since the badge was visible before the clear.
        Await.until(() -> detail.findViewById(R.id.cart_num).getVisibility() == View.VISIBLE);
        ShoppingCartActivity cart = openCart(detail);
        WebView web = WebPage.of(cart);
        assertEquals(page("/secondMember-myNewShoppingCart?memberId=1001"), url(web));
        call(web, "goToGiftDetail", "504");
        // The detail URL travels in the extra spelled "figtUrl", and unlike the search screen's
        // gift link it carries no memberId.
        assertEquals(page("/secondSs-giftDetail?id=504"), started(cart, GiftDetailActivity.class).getStringExtra("figtUrl"));

        // the cart's lines as the page hands them over: 玫瑰花束 and two 保温杯
        String lines = "[" + MallArea.gift(server.store(), 501) + "," + MallArea.gift(server.store(), 504) + ","
                + MallArea.gift(server.store(), 504) + "]";
        // orderGenerate with the JSON line array and the total opens the order form flagged
        // isFromShopCart. orderGenerateTag with the same arguments goes straight to the confirm
        // screen.
        call(web, "orderGenerate", lines, "318.80");
        assertTrue(started(cart, SubmitOrderActivity.class).getBooleanExtra("isFromShopCart", false));
        call(web, "orderGenerateTag", lines, "318.80");
        Intent confirm = started(cart, SubmitOrderConfirmActivity.class);
        // The names are joined with "、" in line order, and the duplicate 504 line is repeated
        // rather than merged; the gifts list keeps all three lines.
        assertEquals("玫瑰花束、保温杯、保温杯", ((SsOrderInfo) confirm.getSerializableExtra("orderInfo")).getGiftName());
        assertEquals(3, ((List<?>) confirm.getSerializableExtra("gifts")).size());
        // Starting the confirm screen finishes the cart activity.
        assertTrue(cart.isFinishing());

        // the title's right button empties the cart; back on the gift page the badge is gone
        ShoppingCartActivity again = openCart(detail);
        again.findViewById(R.id.title_rightBtn).performClick();
        // The clear happens asynchronously, so the test waits for its toast before reading the
        // cart count from the store.
        Await.until(() -> "已清空购物车！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MallArea.cartCount(server.store(), 1001));
        // After the clear, the cart's web view is reloaded exactly once.
        assertEquals(1, shadowOf(WebPage.of(again)).getReloadInvocations());
        again.finish();
        // The gift page re-reads its badge on resume, and with the cart at zero the badge turns
        // GONE.
        AppRun.resume(detail);
        Await.until(() -> detail.findViewById(R.id.cart_num).getVisibility() == View.GONE);
    }

    /**
     * Taps the gift page's cart button and returns the ShoppingCartActivity it starts.
     */
    private static ShoppingCartActivity openCart(GiftDetailActivity detail) {
        detail.findViewById(R.id.title_gift_detail_car).performClick();
        return (ShoppingCartActivity) AppRun.next(detail);
    }
}
