/*
 * Drives the gift search screen of a member-1001 home against the test server, typing into the
 * search box and submitting it through the keyboard's search action. The first test checks the URL
 * the web page loads, the gift-detail and cart buttons, and that the keyword reaches a second
 * screen's history list, where a tap refills the box and the clear view empties it. The second
 * test checks that blank input only raises a toast and stores nothing. Both tests share the open,
 * search and history helpers.
 */
package com.fentevio.songsong.mall;

import static com.fentevio.songsong.WebPage.call;
import static com.fentevio.songsong.WebPage.page;
import static com.fentevio.songsong.WebPage.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.WebPage;
import com.fentevio.songsong.allwebview.SearchActivity;
import com.fentevio.songsong.allwebview.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Gift search, from the send tab's search button: keyword page, history, cart. */
public class SearchTest extends ServerTest {
    @Test
    public void aKeywordLoadsTheSearchPageAndGoesIntoTheHistory() {
        HomeActivity home = AppRun.home(1001);
        SearchActivity search = open(home);
        // A fresh member has no stored keywords, so the count after the second open below can only
        // come from this search.
        assertEquals(0, history(search).getCount());
        TextView badge = (TextView) search.findViewById(R.id.cart_num);
        // The cart badge fills in asynchronously, so the test waits until it shows the count the
        // test server reports for member 1001.
        Await.until(() -> "3".contentEquals(badge.getText()));
        // The padded input reappears as the bare keyword, both in the URL and when the history
        // refills the box, so the spaces are trimmed before use.
        search(search, " 玫瑰 ");
        // the keyword is URL-encoded twice: 玫瑰 -> %E7%8E%AB%E7%91%B0 -> %25E7%258E...
        assertEquals(page("/secondSs-homeSearch?keyword=%25E7%258E%25AB%25E7%2591%25B0"), url(WebPage.of(search)));
        // After a search the history heading is hidden; open() checks that it is visible on a
        // fresh screen.
        assertEquals(View.GONE, search.findViewById(R.id.search_history_textview).getVisibility());
        // Through the bridge method goToGiftDetail the search page opens the gift page, and member
        // 1001's id is appended to its URL.
        call(WebPage.of(search), "goToGiftDetail", "501");
        assertEquals(page("/secondSs-giftDetail?id=501&memberId=1001"), url(WebPage.of(AppRun.next(search))));
        search.findViewById(R.id.search_rightBtn).performClick();
        assertEquals(ShoppingCartActivity.class, AppRun.next(search).getClass());

        // next time the history offers the keyword; a tap puts it back in the box; clear empties it
        SearchActivity again = open(home);
        ListAdapter history = history(again);
        assertEquals(1, history.getCount());
        ListView list = (ListView) again.findViewById(R.id.search_history_listView);
        // getView with a null convertView inflates a new row, and clicking it fires the click
        // listener the adapter set on that row.
        history.getView(0, null, list).performClick();
        assertEquals("玫瑰", ((EditText) again.findViewById(R.id.search_text)).getText().toString());
        again.findViewById(R.id.search_history_clear_textview).performClick();
        assertEquals(0, history(again).getCount());
        assertEquals(View.GONE, again.findViewById(R.id.search_history_clear_textview).getVisibility());
    }

    @Test
    public void anEmptySearchIsRefusedAndNotKept() {
        // Input made only of spaces counts as empty: the toast appears, the web view loads no URL,
        // and a newly opened screen has no history.
        SearchActivity search = open(AppRun.home(1001));
        search(search, "   ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(url(WebPage.of(search)));
        assertEquals(0, history(open(AppRun.home(1001))).getCount());
    }

    /** The send tab's search button opens the search screen. */
    private static SearchActivity open(HomeActivity home) {
        // The title search button starts the search screen, and AppRun.next hands back that
        // started activity. The visibility check confirms that it opened with the history heading
        // showing.
        home.findViewById(R.id.title_search_btn).performClick();
        Activity search = AppRun.next(home);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_textview).getVisibility());
        return (SearchActivity) search;
    }

    /** Types the text and presses the keyboard's search key. */
    private static void search(SearchActivity search, String text) {
        // setText alone submits nothing; onEditorAction with IME_ACTION_SEARCH runs the editor
        // action listener as the keyboard's search key would.
        EditText box = (EditText) search.findViewById(R.id.search_text);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The list's adapter is a HeaderViewListAdapter. Its wrapped adapter counts only the stored
     * keywords, without header or footer rows, so zero means an empty history.
     */
    private static ListAdapter history(Activity search) {
        ListView list = (ListView) search.findViewById(R.id.search_history_listView);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
