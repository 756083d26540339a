/*
 * Drives the task centre, the daily sign-in screen and the try-luck list of member 1001 against
 * the test server, checking what each screen shows and what the server store records. Every test
 * enters through fromMeTab, which opens home, switches to the Me tab, drains the main looper, taps
 * an entry button and returns the screen that tap starts. awaitTask blocks until the task list has
 * a row at a position and reads its content. background reads which drawable resource the sign
 * area was built from, so the signed or unsigned state is checked without looking at pixels.
 */
package com.fentevio.songsong.tasks;

import static com.fentevio.songsong.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.allwebview.CommonWebActivity;
import com.fentevio.songsong.entity.SSTaskBean;
import com.fentevio.songsong.entity.TryLuckBean;
import com.fentevio.songsong.ui.task_center.MyTaskActivity;
import com.fentevio.songsong.ui.task_center.MyTaskDetailActivity;
import com.fentevio.songsong.ui.task_center.SignActivity;
import com.fentevio.songsong.widget.CustomTabIndicator;

import org.junit.Test;

import apiserver.MemberArea;

/** Tasks, the daily sign-in and try luck. */
public class TaskCentreTest extends ServerTest {
    @Test
    public void theTaskTabsListTheirTasksAndSigningInCountsTheDayAndAddsCredit() {
        // The task screen opens on tab 0, whose first row is the daily sign-in task.
        MyTaskActivity tasks = (MyTaskActivity) fromMeTab(R.id.task_btn);
        assertEquals("每日签到：0/1，未完成", awaitTask(tasks, 0));
        // Expected start of the first row on tabs 1 to 3, indexed by tab number minus one.
        String[] firsts = {"收到1份礼物：", "发起1次凑份子：", "送出1份礼物："};
        CustomTabIndicator tabs = (CustomTabIndicator) tasks.findViewById(R.id.tab2);
        // Starts at 1 because tab 0 is already showing; each tab loads its rows from the server
        // after the click, hence the wait on the prefix rather than an immediate read.
        for (int i = 1; i <= 3; i++) {
            tabs.getChildAt(i).performClick();
            String first = firsts[i - 1];
            Await.until(() -> awaitTask(tasks, 0).startsWith(first));
        }
        ListView list = (ListView) tasks.findViewById(R.id.task_list);
        // The loop leaves tab 3 selected, so row 0 is that tab's first task; the row view is bound
        // fresh with a null convert view only to satisfy performItemClick.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity detail = AppRun.next(tasks);
        assertTrue(detail instanceof MyTaskDetailActivity);
        assertEquals("送出1份礼物：0/1，未完成", text(detail, R.id.text));

        // Back on tab 0, where the sign-in button lives.
        tabs.getChildAt(0).performClick();
        tasks.findViewById(R.id.go_sign).performClick();
        SignActivity sign = (SignActivity) AppRun.next(tasks);
        // Waits until the sign screen has asked the server for the sign state, so the unsigned
        // background below is the loaded state and not the initial layout.
        Await.until(() -> !server.calls("member-taskContinueCheckin").isEmpty());
        assertEquals(R.drawable.sign1, background(sign));
        sign.findViewById(R.id.sign_rel).performClick();
        Await.until(() -> "1".equals(text(sign, R.id.day_txt)));
        assertEquals(R.drawable.sign2, background(sign));
        // The Me tab shows 800 for this seed member, so signing in added 5 credit in the store.
        assertEquals(805, MemberArea.find(server.store(), 1001).optInt("credit"));

        // Switching away and back makes tab 0 reload, so its first row reflects the new count.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        Await.until(() -> "每日签到：1/1，已完成".equals(awaitTask(tasks, 0)));
    }

    @Test
    public void signingTwiceOnOneDayIsRefusedAndTheDayShowsAsSigned() {
        // Same entry as the first test, but signs in at once instead of walking the tabs.
        Activity tasks = fromMeTab(R.id.task_btn);
        tasks.findViewById(R.id.go_sign).performClick();
        SignActivity sign = (SignActivity) AppRun.next(tasks);
        sign.findViewById(R.id.sign_rel).performClick();
        Await.until(() -> "1".equals(text(sign, R.id.day_txt)));
        // Second tap on the same day: the server refuses, so a dialog appears and neither the day
        // count nor the credit moves.
        sign.findViewById(R.id.sign_rel).performClick();
        Dialog refused = Await.alert();
        assertEquals("今天已经签到过了，明天再来吧", ((TextView) refused.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals("1", text(sign, R.id.day_txt));
        assertEquals(805, MemberArea.find(server.store(), 1001).optInt("credit"));

        // the next visit on the same day shows it signed
        SignActivity again = (SignActivity) AppRun.start(sign.getIntent());
        // A fresh sign screen from the same intent reads the state from the server, so the signed
        // background appears only after that load.
        Await.until(() -> background(again) == R.drawable.sign2);
        assertEquals("1", text(again, R.id.day_txt));
    }

    @Test
    public void tryLuckListsTheOpenDrawsAndOpensOnesPage() {
        Activity luck = fromMeTab(R.id.try_btn);
        ListView draws = (ListView) luck.findViewById(R.id.msg_list);
        Await.until(() -> draws.getAdapter().getCount() == 2); // the seed's third draw is over
        TryLuckBean first = (TryLuckBean) draws.getAdapter().getItem(0);
        assertEquals("每日抽奖", first.getTitle());
        draws.performItemClick(draws.getAdapter().getView(0, null, draws), 0, 0);
        CommonWebActivity page = (CommonWebActivity) AppRun.next(luck);
        WebView web = (WebView) page.findViewById(R.id.songsong_webview);
        // The draw page URL carries the draw id in the path and the member id as a query
        // parameter.
        assertEquals(server.getBaseUrl() + "/luck/1?memberId=1001", shadowOf(web).getLastLoadedUrl());
        assertEquals("每日抽奖", text(page, R.id.title_text));
    }

    /**
     * Returns the activity started by the button, so the caller must cast it to the screen it
     * expects.
     */
    private Activity fromMeTab(int button) {
        HomeActivity home = AppRun.home(1001);
        home.checkRadiogroup(R.id.profile_title_text);
        // Draining the main looper lets the Me tab fragment attach; without it the entry buttons
        // may not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(button).performClick();
        return AppRun.next(home);
    }

    /** The list's row at position once the screen has it. */
    private static String awaitTask(MyTaskActivity tasks, int position) {
        ListView list = (ListView) tasks.findViewById(R.id.task_list);
        // Precondition: position is not negative; waits until the adapter holds at least position
        // + 1 rows, e.g. position 0 needs one row.
        Await.until(() -> list.getAdapter().getCount() > position);
        // Rows are SSTaskBean items; the content string is the text the assertions compare, such
        // as a name, a done count over a target, and a status.
        return ((SSTaskBean) list.getAdapter().getItem(position)).getContent();
    }

    private static int background(Activity sign) {
        View area = sign.findViewById(R.id.sign_rel);
        // Only works for a background inflated from a resource, because the shadow reports the
        // resource id it was created from.
        return shadowOf(area.getBackground()).getCreatedFromResId();
    }

}
