/*
 * Runs the Friends tab and the friend screens against the test server, mostly logged in as member
 * 1001 through AppRun.home(memberId). friendsTab opens the tab, finds FriendsCenterFragment among
 * home's fragments and waits for its contact list to load. names reads the rows through
 * ContactAdapter.getDisplayName, so a remark shows wherever one is set. Each change is checked
 * both on screen and in the server store through FriendArea. PhoneContacts is registered under the
 * contacts authority and gives the contact upload a fixed set of numbers and birthdays.
 */
package com.fentevio.songsong.friends;

import static com.fentevio.songsong.AppRun.text;
import static com.fentevio.songsong.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.adapter.ContactAdapter;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.friends.FriendDetaiActivity;
import com.fentevio.songsong.ui.friends.FriendsCenterFragment;
import com.fentevio.songsong.ui.friends.SearchStrangerActivity;
import com.fentevio.songsong.ui.friends.StrangerDetailActivity;
import com.fentevio.songsong.ui.money_center.CreditCenterMainActivity;
import com.fentevio.songsong.ui.money_center.MoneyCenterMainActivity;
import com.fentevio.songsong.ui.person.ChooseFriendActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.FriendArea;

/** The Friends tab (list, contacts, delete, search and add, the friend's page) and choosing a friend. */
public class FriendsTest extends ServerTest {
    /**
     * Set by each test, through AppRun.home or friendsTab, before openSearch or the page tests use
     * it.
     */
    private HomeActivity home;

    @Test
    public void loggedOutTheFriendsTabAsksToLogIn() {
        home = AppRun.home(0);
        home.checkRadiogroup(R.id.friends_text);
        assertTrue(AppRun.next(home) instanceof LoginActivity);
    }

    @Test
    public void theListIsInLetterSectionsAndAFriendCanBeDeleted() {
        ListView list = friendsTab(1001);
        assertEquals(Arrays.asList("安娜", "梅梅", "张三"), names(list));
        // Rows are grouped by the letter sections the adapter reports, one section per first
        // letter here.
        assertEquals(Arrays.asList("A", "M", "Z"), Arrays.asList((Object[]) ((ContactAdapter) list.getAdapter()).getSections()));

        // A long press on the third row asks for confirmation, and btn_pos deletes that friend.
        // The list reloads afterwards, so the test waits for two rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        dialogButton(R.id.btn_pos).performClick();
        Await.until(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("安娜", "梅梅"), names(list));
    }

    @Test
    public void uploadedContactsThatAreMembersBecomeFriends() throws Exception {
        // Registering under "com.android.contacts" makes the app's contact queries reach
        // PhoneContacts instead of the device's contacts.
        Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
        friendsTab(1001);
        home.findViewById(R.id.contact_button).performClick();
        // The contact button first asks for confirmation before uploading.
        dialogButton(R.id.btn_pos).performClick();
        ListView list = (ListView) home.findViewById(R.id.contact_list);
        Await.until(() -> names(list).contains("王叔"));
        // After the upload, contacts that are members show in the list.
        assertEquals(Arrays.asList("阿梅", "安娜", "李四", "王叔", "张三"), names(list)); // names from the phone
        // Birthdays from the provider's event rows reach the server's friend records: 1003 gets
        // 1985-02-14 and 1002 gets 1992-11-03. The third contact has no event row and so has no
        // birthday.
        JSONObject wang = FriendArea.find(server.store(), 1001, 1003);
        assertEquals("1985-02-14", wang.getString("birthday"));
        assertEquals("1992-11-03", FriendArea.find(server.store(), 1001, 1002).getString("birthday"));
    }

    @Test
    public void aSearchedMemberIsAddedWithRemarkAndGroupAndTheListRefreshes() throws Exception {
        ListView list = friendsTab(1001);
        StrangerDetailActivity stranger = search("13800000003");
        // The name loads from the server, and an add button shows because this member is not yet a
        // friend.
        Await.until(() -> "老王".equals(text(stranger, R.id.name_txt))); // not a friend yet
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.add_btn).getVisibility());

        // The remark is typed and then confirmed through change_txt before the group is chosen.
        type(stranger, R.id.extra_edt, "王叔");
        stranger.findViewById(R.id.change_txt).performClick();
        stranger.findViewById(R.id.choose_relation_txt).performClick();
        ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Row 9 of the group dialog is the group named in the trailing comment; save_img closes
        // the dialog and writes the group onto the screen.
        groups.getAdapter().getView(9, null, groups).performClick(); // 同事
        ShadowDialog.getLatestDialog().findViewById(R.id.save_img).performClick();
        assertEquals("同事", text(stranger, R.id.choose_relation_txt));

        // Adding opens the friend's page with the new id and the remark. The server records group
        // 10 for the chosen group, and the tab's list refreshes with the remark.
        stranger.findViewById(R.id.add_btn).performClick();
        Await.until(() -> shadowOf(stranger).peekNextStartedActivity() != null);
        Intent page = shadowOf(stranger).getNextStartedActivity();
        assertEquals(FriendDetaiActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1003, page.getLongExtra("friendId", 0));
        assertEquals("王叔", page.getStringExtra("fNickname"));
        Await.until(() -> FriendArea.find(server.store(), 1001, 1003).optLong("groupId") == 10
                && names(list).contains("王叔"));
    }

    @Test
    public void theFriendsPageChangesTheRemarkSendsCoinCreditAndAGiftForTheGroup() throws Exception {
        ListView list = friendsTab(1001);
        // Row 1 is the second name in the list, member 1002, whose page shows 100002 as its ss id.
        list.performItemClick(null, 1, 1);
        FriendDetaiActivity page = (FriendDetaiActivity) AppRun.next(home);
        Await.until(() -> "100002".equals(text(page, R.id.ss_id_txt)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_hide).getVisibility()); // 1002 keeps her gifts private

        page.findViewById(R.id.username).performClick();
        Activity rename = AppRun.next(page);
        type(rename, R.id.new_name, "小梅");
        rename.findViewById(R.id.title_rightBtn).performClick();
        // The rename screen's result is handed to the page by hand. The page then saves the
        // remark, and both the tab's list and the server show it.
        shadowOf(page).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        Await.until(() -> names(list).contains("小梅"));
        assertEquals("小梅", FriendArea.find(server.store(), 1001, 1002).getString("fNickname"));

        // The coin button opens the money center with the friend under "send", and the task button
        // opens the credit center.
        page.findViewById(R.id.try_btn).performClick();
        Intent coin = shadowOf(page).getNextStartedActivity();
        assertEquals(MoneyCenterMainActivity.class.getName(), coin.getComponent().getClassName());
        assertEquals(1002, ((FriendBean) coin.getSerializableExtra("send")).getFId());
        page.findViewById(R.id.task_btn).performClick();
        assertEquals(CreditCenterMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The gift button closes the page, switches home to the gift tab and loads the gift search
        // page with scene 3, because the friend's group is the one named in the comment.
        page.findViewById(R.id.send_gift_btn).performClick(); // group 朋友 → the friends scene
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(R.id.send_gift, home.getCheckedId());
        WebView web = (WebView) home.findViewById(R.id.songsong_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("ss-sendGiftSearch?scene=3"));
    }

    @Test
    public void searchingAnUnknownMemberSaysNoSuchUser() {
        friendsTab(1001);
        SearchStrangerActivity search = openSearch("100009");
        // The test waits for the search call to reach the server before waiting for the toast,
        // then checks that no screen was opened.
        Await.until(() -> !server.calls("member-findSongSongFriends").isEmpty());
        Await.until(() -> "无此用户，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).peekNextStartedActivity());
    }

    @Test
    public void addingAFriendTwiceShowsTheRefusal() {
        friendsTab(1001);
        StrangerDetailActivity stranger = search("100003");
        // A second page is opened for the same member from a copy of the intent. Both must load
        // before the first one adds, so the second still shows an add button.
        StrangerDetailActivity again = (StrangerDetailActivity) AppRun.start(new Intent(stranger.getIntent()));
        Await.until(() -> "老王".equals(text(stranger, R.id.name_txt)) && "老王".equals(text(again, R.id.name_txt)));
        stranger.findViewById(R.id.add_btn).performClick();
        Await.until(() -> shadowOf(stranger).peekNextStartedActivity() != null);
        assertEquals(View.GONE, stranger.findViewById(R.id.add_btn).getVisibility());
        // The second add is refused by the server with an alert, and the store keeps exactly one
        // friend row for the pair.
        again.findViewById(R.id.add_btn).performClick();
        assertEquals("对方已经是您的好友", text(Await.alert(), R.id.txt_msg));
        assertEquals(1, count(server.store(), 1001, 1003));
    }

    @Test
    public void choosingAFriendReturnsItAndBackReturnsNothing() {
        home = AppRun.home(1001);
        Intent choose = new Intent(home, ChooseFriendActivity.class);
        Activity picker = AppRun.start(choose);
        ListView list = (ListView) picker.findViewById(R.id.contact_list);
        Await.until(() -> list.getCount() > 0);
        // The picker lists only friends who are members. Tapping a row finishes it with RESULT_OK
        // and the FriendBean under "friend".
        assertEquals(Arrays.asList("梅梅"), names(list)); // members only
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(1002, ((FriendBean) shadowOf(picker).getResultIntent().getSerializableExtra("friend")).getFId());

        Activity again = AppRun.start(choose);
        // Going back finishes the picker with RESULT_CANCELED and no result intent.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }

    /** Home with the member logged in, on the Friends tab once its list has loaded. */
    private ListView friendsTab(long memberId) {
        home = AppRun.home(memberId);
        home.checkRadiogroup(R.id.friends_text);
        // Idling runs the fragment transaction the tab switch posted, so the fragment exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The container's fragment is the fallback. Any FriendsCenterFragment among home's
        // fragments replaces it, and the last match wins.
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FriendsCenterFragment) {
                tab = fragment;
            }
        }
        ListView list = (ListView) tab.getView().findViewById(R.id.contact_list);
        // The list fills after the server replies, so the wait ensures callers always see loaded
        // rows.
        Await.until(() -> list.getCount() > 0);
        return list;
    }

    private SearchStrangerActivity openSearch(String keyword) {
        home.findViewById(R.id.search).performClick();
        SearchStrangerActivity search = (SearchStrangerActivity) AppRun.next(home);
        EditText field = (EditText) search.findViewById(R.id.search_text);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    private StrangerDetailActivity search(String keyword) {
        return (StrangerDetailActivity) AppRun.next(openSearch(keyword));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Display names come from the adapter, so a remark replaces the member's name where
            // one is set.
            names.add(ContactAdapter.getDisplayName((FriendBean) list.getItemAtPosition(i)));
        }
        return names;
    }

    private static View dialogButton(int id) {
        return Await.alert().findViewById(id);
    }

    /**
     * Counts the friend rows for one pair, proving that a second add created no duplicate row.
     */
    private static int count(apiserver.Store store, long memberId, long friendId) {
        int n = 0;
        for (int i = 0; i < FriendArea.friends(store).length(); i++) {
            JSONObject row = FriendArea.friends(store).optJSONObject(i);
            n += row.optLong("mId") == memberId && row.optLong("fId") == friendId ? 1 : 0;
        }
        return n;
    }

    /** The phone's contacts (the contacts provider's phone numbers and birthday events). */
    public static class PhoneContacts extends ContentProvider {
        /**
         * The numbers are written with spaces, with a country prefix and dashes, and plain. The
         * third contact has no birthday.
         */
        private static final String[][] PEOPLE = { // contact id, name, number, birthday
                {"1", "阿梅", "138 0000 0002", "1992-11-03"},
                {"2", "王叔", "+86 138-0000-0003", "1985-02-14"},
                {"3", "李四", "13900000007", null}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A URI whose path ends in /phones gets id, name and number rows. Any other URI gets
            // id and birthday rows, only for contacts that have a birthday. Values are placed by
            // position, so the projection the app asks for must list its columns in that order.
            boolean phones = uri.getPath().endsWith("/phones");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] person : PEOPLE) {
                if (phones) {
                    cursor.addRow(new Object[]{Long.valueOf(person[0]), person[1], person[2]});
                } else if (person[3] != null) {
                    cursor.addRow(new Object[]{Long.valueOf(person[0]), person[3]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
