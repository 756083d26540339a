/*
 * Exercises the message centre of member 1001. openMessages goes from Home to the Me tab and its
 * message button, then waits for the category list of MessageListActivity. openCategory clicks the
 * row of one message type and waits for MessageDetailListActivity to load rows or toast. Messages
 * are created by calling SongSongService.shareMsg directly and by seeding a friend's birthday into
 * the server store before any screen loads. openMessages sets the home field that badgeIcon reads,
 * so it must run before any badge-icon check. back stands in for returning from a category and
 * waits for the category list to be refilled.
 */
package com.fentevio.songsong.messages;

import static com.fentevio.songsong.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.allwebview.CommonWebActivity;
import com.fentevio.songsong.allwebview.GiftDetailActivity;
import com.fentevio.songsong.entity.MessagesBean;
import com.fentevio.songsong.service.SongSongService;
import com.fentevio.songsong.ui.friends.FriendDetaiActivity;
import com.fentevio.songsong.ui.message_center.MessageDetailListActivity;
import com.fentevio.songsong.ui.message_center.MessageListActivity;

import java.lang.reflect.Field;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The message centre: categories with unread counts, one category paged, the rows' actions. */
public class MessageCentreTest extends ServerTest {
    /**
     * Set by each openMessages call; badgeIcon and the send-tab check read it.
     */
    private HomeActivity home;

    @Test
    public void categoriesOpenTheirMessagesWhoseReadingClearsTheCountsAndTheBadge() throws Exception {
        // 阿梅 (1002) shares a gift with 小宋 (1001), whose friend 阿梅 has a birthday in two days
        server.store().seed().getJSONArray("friends").getJSONObject(0)
                .put("birthday", LocalDate.now().plusDays(2).minusYears(30).toString());
        // Type 8 (shared gift) and type 1 (birthday reminder) each show one unread message from
        // this setup. Type 4 shows two without any setup here, so those come from the store's
        // seed.
        share(1002, 1001, 501);
        MessageListActivity list = openMessages();
        assertEquals("1", badge(list, 8));
        assertEquals("1", badge(list, 1));
        assertEquals("2", badge(list, 4));
        // While anything is unread, the Me tab's message button uses the user_messagered
        // background.
        assertEquals(R.drawable.user_messagered, badgeIcon());

        // the shared gift opens its page
        MessageDetailListActivity shares = openCategory(list, 8);
        View row = row(shares, 0);
        assertEquals("梅梅给你分享了一份礼物", text(row, R.id.com_content));
        // Tapping the row's parent view starts the gift page, with GIFT_URL ending in the shared
        // gift's id.
        row.findViewById(R.id.parent).performClick();
        assertTrue(shadowOf(shares).getNextStartedActivity().getStringExtra(GiftDetailActivity.GIFT_URL)
                .endsWith("/secondSs-giftDetail?id=501"));
        // Once the list is back, the shares row shows no count, so opening the category marked its
        // message read.
        back(list);
        assertEquals("", badge(list, 8));

        // the birthday reminder opens the friend, and send switches Home to the send tab
        MessageDetailListActivity reminders = openCategory(list, 1);
        row = row(reminders, 0);
        // go_detail_btn starts FriendDetaiActivity, with the friend's id as a long "friendId"
        // extra.
        row.findViewById(R.id.go_detail_btn).performClick();
        Intent friend = shadowOf(reminders).getNextStartedActivity();
        assertEquals(FriendDetaiActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals(1002, friend.getLongExtra("friendId", 0));
        // Idling the main looper runs the queued main-thread work, so the tab switch triggered by
        // send_btn has taken effect before Home's checked id is read.
        row.findViewById(R.id.send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.send_gift, home.getCheckedId());
        back(list);

        // activity messages open their pages
        MessageDetailListActivity activities = openCategory(list, 4);
        assertEquals(2, ((ListView) activities.findViewById(R.id.msg_list)).getAdapter().getCount());
        // The image of an activity message starts CommonWebActivity, with TARGET_URL ending in the
        // activity's page path.
        row(activities, 0).findViewById(R.id.total_img).performClick();
        Intent page = shadowOf(activities).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(CommonWebActivity.TARGET_URL).endsWith("/activity/mother"));
        back(list);

        // everything read: the Me tab's badge goes plain when Home comes back
        home.checkRadiogroup(R.id.profile_title_text);
        // Pausing and resuming Home through instrumentation makes it refresh the badge on resume.
        // The icon changes asynchronously, hence the wait.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        Await.until(() -> badgeIcon() == R.drawable.user_message);
    }

    @Test
    public void anEmptyCategorySaysThereIsNothing() {
        // Type 6 has no messages for this member.
        MessageDetailListActivity friends = openCategory(openMessages(), 6);
        // Confirms that the list query reached the server, so the empty list is the server's
        // answer.
        Await.until(() -> !server.calls("member-queryMessageByType").isEmpty());
        Await.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) friends.findViewById(R.id.msg_list)).getAdapter().getCount());
    }

    @Test
    public void aPagePastTheLastEndsTheListQuietly() throws Exception {
        for (int i = 0; i < 10; i++) { // exactly one full page
            share(1002, 1001, 502);
        }
        // Ten shares fill one page, so scrolling to the end asks for a second page.
        MessageDetailListActivity shares = openCategory(openMessages(), 8);
        ListView messages = (ListView) shares.findViewById(R.id.msg_list);
        Await.until(() -> messages.getAdapter().getCount() == 10);
        // Reaching the last row of the full first page sends a second query, whose body asks for
        // curPage 1.
        scrollToEnd(messages);
        Await.until(() -> server.calls("member-queryMessageByType").size() == 2);
        assertEquals(1, server.calls("member-queryMessageByType").get(1).body().getInt("curPage"));
        // That second page came back empty. A further scroll sends no request, adds no rows and
        // shows no toast, unlike an empty first page, which toasts.
        scrollToEnd(messages);
        // Runs any queued main-thread work before checking that the request count is still two.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.calls("member-queryMessageByType").size());
        assertEquals(10, messages.getAdapter().getCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** Home for 1001 → Me tab → the message button. */
    private MessageListActivity openMessages() {
        home = AppRun.home(1001);
        home.checkRadiogroup(R.id.profile_title_text);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.message).performClick();
        MessageListActivity list = (MessageListActivity) AppRun.next(home);
        // The category list fills asynchronously, and eight rows mark it as loaded.
        Await.until(() -> ((ListView) list.findViewById(R.id.msg_list)).getAdapter().getCount() == 8);
        return list;
    }

    private static MessageDetailListActivity openCategory(MessageListActivity list, int type) {
        ListView categories = (ListView) list.findViewById(R.id.msg_list);
        int position = position(categories, type);
        // performItemClick runs the list's item click listener with a row built by the adapter,
        // that row's position and id 0.
        categories.performItemClick(categories.getAdapter().getView(position, null, categories), position, 0);
        MessageDetailListActivity detail = (MessageDetailListActivity) AppRun.next(list);
        ListView messages = (ListView) detail.findViewById(R.id.msg_list);
        // Either messages arrive or the screen toasts, as an empty category does, so callers can
        // assert either outcome.
        Await.until(() -> messages.getAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return detail;
    }

    /** Back from a category: the list reloads, as MessageListActivity does for any return from it. */
    private static void back(MessageListActivity list) {
        ListView categories = (ListView) list.findViewById(R.id.msg_list);
        // Keeps the current first item; the wait ends once the adapter returns a different object,
        // that is after the list was refilled.
        Object before = categories.getAdapter().getItem(0);
        // A cancelled result with no data is delivered as if the category screen had just closed.
        shadowOf(list).receiveResult(new Intent(list, MessageDetailListActivity.class), Activity.RESULT_CANCELED, null);
        Await.until(() -> categories.getAdapter().getItem(0) != before);
    }

    private static int position(ListView categories, int type) {
        // Looks a row up by MessagesBean.getMessageType rather than by index, so the order of
        // categories doesn't matter; a missing type fails the test.
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (((MessagesBean) categories.getAdapter().getItem(i)).getMessageType() == type) {
                return i;
            }
        }
        throw new AssertionError("no category " + type);
    }

    /** The unread count a category row shows ("" when none). */
    private static String badge(MessageListActivity list, int type) {
        ListView categories = (ListView) list.findViewById(R.id.msg_list);
        View row = categories.getAdapter().getView(position(categories, type), null, categories);
        TextView count = (TextView) row.findViewById(R.id.red_point);
        // A hidden red_point counts as no unread messages, whatever text it still holds.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private int badgeIcon() {
        View message = home.findViewById(R.id.message);
        // With no background this returns 0, which matches no drawable. Otherwise the drawable's
        // shadow gives the resource id it was created from, for comparison with R.drawable values.
        return message.getBackground() == null ? 0 : shadowOf(message.getBackground()).getCreatedFromResId();
    }

    /**
     * Builds a fresh row view for the given position in the detail list.
     */
    private static View row(Activity detail, int position) {
        ListView messages = (ListView) detail.findViewById(R.id.msg_list);
        return messages.getAdapter().getView(position, null, messages);
    }

    /** What member from does on the gift page: shares a gift with a SongSong friend. */
    private static void share(long from, long to, long giftId) {
        Await.Result<Void> done = new Await.Result<>();
        // The receiver is passed before the sender. Type 8 is the same number the tests use for
        // the shared-gift category. The call blocks on done until the callback fires, and a null
        // error means the server accepted the share.
        SongSongService.getInstance().shareMsg(8, to, from, giftId, 0, done);
        assertEquals(null, done.await().error);
    }

    /** The user flings the list to its last row, where it comes to rest. */
    private static void scrollToEnd(ListView list) throws Exception {
        // The listener sits in AbsListView's private mOnScrollListener field, so it is read by
        // reflection and called directly rather than through a real fling.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        // This reports the last row as the first and only visible one out of count rows. The IDLE
        // state change then lets the screen treat the list as resting at its end.
        listener.onScroll(list, count - 1, 1, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
