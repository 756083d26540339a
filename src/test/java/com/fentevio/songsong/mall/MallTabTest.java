/*
 * Walks the mall tab while logged out as member 0: its web page, the three period buttons and a
 * gift link, then the native category browser down to one category's gift search and a gift. After
 * each script call or click, the test checks either the web view's latest URL or the next screen
 * the home or search screen started. The category part waits for the server's categories to fill
 * the navigation strip and the pager's child fragments before reading them.
 */
package com.fentevio.songsong.mall;

import static com.fentevio.songsong.WebPage.call;
import static com.fentevio.songsong.WebPage.page;
import static com.fentevio.songsong.WebPage.url;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.allwebview.MallFragment;
import com.fentevio.songsong.allwebview.SearchActivity;

import org.junit.Test;

/** The mall tab: the web mall's pages and the native category browser, both leading to a gift. */
public class MallTabTest extends ServerTest {
    @Test
    public void pagesAndCategoriesLeadToAGift() {
        HomeActivity home = AppRun.home(0);
        home.checkRadiogroup(R.id.home_radio);
        // Idling the main looper after switching tabs lets the tab change finish so the mall
        // fragment is attached and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mall = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MallFragment).findFirst().get();
        View tab = mall.getView();
        WebView web = WebPage.of(mall);
        assertEquals(page("/secondSs-goToMarket"), url(web));
        // The buttons are listed in week, month, year order, so index i doubles as the page's type
        // parameter: 0, 1, 2.
        int[] buttons = {R.id.mall_week_button, R.id.mall_month_button, R.id.mall_year_button};
        for (int i = 0; i < buttons.length; i++) {
            tab.findViewById(buttons[i]).performClick();
            assertEquals(page("/ss-home?type=" + i), url(web));
        }
        // a gift on the page
        call(web, "goToGiftDetail", "502");
        // Logged out, the gift link carries memberId=0.
        assertEquals(page("/secondSs-giftDetail?id=502&memberId=0"), url(WebPage.of(AppRun.next(home))));

        // "all": the server's categories, each a page of its children
        tab.findViewById(R.id.mall_all_button).performClick();
        LinearLayout nav = (LinearLayout) tab.findViewById(R.id.tools);
        // The strip fills from the server's categories; 2 children means they have arrived, with
        // the second named 数码家居.
        Await.until(() -> nav.getChildCount() == 2);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.songsong_mall_layout).getVisibility());
        assertEquals("数码家居", ((TextView) nav.getChildAt(1).findViewById(R.id.text)).getText().toString());
        // Clicking the second category moves the pager to page 1 once the looper has run.
        nav.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.goods_pager)).getCurrentItem());
        GridView children = categoryPage(mall, "数码家居");
        // That category has two children, the first named 音箱.
        assertEquals(2, children.getCount());
        assertEquals("音箱", ((TextView) children.getAdapter().getView(0, null, children).findViewById(R.id.typename))
                .getText().toString());
        // The click passes no view, only position 0 and its id; it opens the search screen for
        // category 21.
        children.performItemClick(null, 0, children.getAdapter().getItemId(0));

        // the category's gifts, one of which the user opens
        Activity category = AppRun.next(home);
        assertEquals(SearchActivity.class, category.getClass());
        assertEquals(page("/secondSs-homeSearch?categoryId=21"), url(WebPage.of(category)));
        call(WebPage.of(category), "goToGiftDetail", "503");
        Activity gift = AppRun.next(category);
        assertEquals(GiftDetailActivity.class, gift.getClass());
        assertEquals(page("/secondSs-giftDetail?id=503&memberId=0"), url(WebPage.of(gift)));
    }

    /** The category browser's page (a Fragment_pro_type) titled name: its grid of child categories. */
    private static GridView categoryPage(Fragment mall, String name) {
        // A one-element array lets the waiting lambda hand the grid back, since it cannot assign a
        // local variable.
        GridView[] found = new GridView[1];
        Await.until(() -> {
            for (Fragment page : mall.getChildFragmentManager().getFragments()) {
                // The child fragment list can hold null entries and fragments without a view yet;
                // both are skipped until a later retry.
                View view = page == null ? null : page.getView();
                // The page is found by its title text, since the position of a page in the
                // fragment list is not checked.
                if (view != null && name.contentEquals(((TextView) view.findViewById(R.id.toptype)).getText())) {
                    found[0] = (GridView) view.findViewById(R.id.gridview);
                }
            }
            // Await keeps retrying the scan until a matching page's grid has been found.
            return found[0] != null;
        });
        return found[0];
    }
}
