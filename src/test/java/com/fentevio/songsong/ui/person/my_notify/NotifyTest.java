/*
 * Drives MyNotifyActivity against the test server inherited from ServerTest, with member 1001
 * logged in before each test. The first test picks a day in the calendar pager, adds a reminder to
 * it through ChangeNotifyActivity, switches the reminder off and deletes it, checking both the
 * list and the server's stored reminders. The second opens the activity on a given date and checks
 * that the server's refusal of a duplicate reminder reaches the user as an alert. The helpers find
 * day cells by the LunarCalendar in their tags and read list rows by their title view, laying
 * views out first so their children exist.
 */
package com.fentevio.songsong.ui.person.my_notify;

import static com.fentevio.songsong.AppRun.layout;
import static com.fentevio.songsong.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.NotifyArea;

/** Memorial-day reminders: MyNotifyActivity as settings and a reminder message open it, member 1001 logged in. */
public class NotifyTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        AppRun.home(1001);
    }

    @Test
    public void aDaysRemindersAddSwitchAndDelete() throws Exception {
        MyNotifyActivity notify = (MyNotifyActivity) AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), MyNotifyActivity.class));
        ListView list = (ListView) notify.findViewById(R.id.list);
        Calendar day = Calendar.getInstance();
        // Picks the 1st of the current month, or the 2nd when today is the 1st, so the chosen day
        // is never today's date; on 1 March, for example, it picks 2 March.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        View cell = cell(notify, day);
        cell.requestFocus();
        // The header shows the picked date as year.month.day without zero padding, with the month
        // shifted from Calendar's 0-based value; 2 March 2024 reads 2024.3.2.
        assertEquals(day.get(Calendar.YEAR) + "." + (day.get(Calendar.MONTH) + 1) + "." + day.get(Calendar.DAY_OF_MONTH),
                ((TextView) notify.findViewById(R.id.time1_txt)).getText().toString());
        assertFalse(((TextView) cell.findViewById(R.id.txtCellLunar)).getText().toString().isEmpty());

        add(notify, "买蛋糕");
        Await.until(() -> rows(list).contains("买蛋糕"));
        // The store holds three reminders before this test adds one, so the new one sits at index
        // 3; the last assertion checks that the count is back to three.
        JSONObject added = NotifyArea.reminders(server.store()).getJSONObject(3);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                added.getString("remindTime").substring(0, 10));
        assertEquals(1, added.getInt("remind"));

        row(list, "买蛋糕").findViewById(R.id.open_switch).performClick();
        // Polls the JSONObject fetched above, so this passes only if the store changes that same
        // object when the switch is turned off.
        Await.until(() -> added.optInt("remind") == 0);

        View row = row(list, "买蛋糕");
        // Calls the list's long-click listener directly with the row's adapter position, then
        // confirms the dialog that it opens.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Await.until(() -> rows(list).isEmpty());
        assertEquals(3, NotifyArea.reminders(server.store()).length());
    }

    @Test
    public void aReminderTheServerRefusesShowsItsMessage() throws Exception {
        Calendar may20 = Calendar.getInstance();
        may20.setTime(new SimpleDateFormat("yyyy-MM-dd").parse("2016-05-20"));
        MyNotifyActivity notify = (MyNotifyActivity) AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), MyNotifyActivity.class).putExtra("init_calendar", may20));
        ListView list = (ListView) notify.findViewById(R.id.list);
        Await.until(() -> rows(list).size() == 2);
        assertEquals("[结婚纪念日, 订一束玫瑰]", rows(list).toString());

        add(notify, "结婚纪念日");
        Dialog error = Await.alert();
        assertEquals("这一天已有相同的提醒", ((TextView) error.findViewById(R.id.txt_msg)).getText().toString());
        // The refused reminder leaves the store at three reminders.
        assertEquals(3, NotifyArea.reminders(server.store()).length());
    }

    /** Adds a reminder to the chosen day through the list's footer and ChangeNotifyActivity. */
    private static void add(MyNotifyActivity notify, String text) {
        // Lays the list out first so that its footer, which holds the add button, is attached and
        // can be clicked.
        layout(notify.findViewById(R.id.list)).findViewById(R.id.add_new_btn).performClick();
        ChangeNotifyActivity change = (ChangeNotifyActivity) AppRun.next(notify);
        type(change, R.id.new_name, text);
        change.findViewById(R.id.title_rightBtn).performClick();
        // Passes ChangeNotifyActivity's result code and intent to MyNotifyActivity through
        // receiveResult, so the list screen gets the answer of the screen it started.
        shadowOf(notify).receiveResult(new Intent(notify, ChangeNotifyActivity.class),
                shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
    }

    /** The focusable day cell of the shown month for this date. */
    private static View cell(MyNotifyActivity notify, Calendar date) {
        View pager = notify.findViewById(R.id.pager);
        List<View> found = new ArrayList<>();
        collect(layout(pager), date, found);
        // Only focusable cells are matched, and exactly one of those must fall on the date's year
        // and day of year.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static void collect(View view, Calendar date, List<View> found) {
        if (view.getTag() instanceof LunarCalendar && view.isFocusable()) {
            Calendar c = ((LunarCalendar) view.getTag()).getCalendarDate();
            if (c.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                    && c.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                found.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), date, found);
            }
        }
    }

    /** The reminders the list shows. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // A ListView has child views only after layout, and only for the rows on screen; children
        // without the title view, such as the footer, are skipped.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.profile_sing_titlet1);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.profile_sing_titlet1);
            if (title != null && title.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
