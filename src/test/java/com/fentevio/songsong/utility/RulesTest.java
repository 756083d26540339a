/*
 * Checks small rules that other code rests on: the letter under which FriendBean files a friend,
 * the lunar dates LunarCalendar gives for known days, JudgeDate's check of date strings, and the
 * answer that PayUtil's Alipay payment hands back to a Handler.
 */
package com.fentevio.songsong.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.pay.utlis.PayResult;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.ui.person.my_notify.LunarCalendar;
import com.fentevio.songsong.widget.JudgeDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: friend-list letters, lunar dates, date checks, paying by Alipay. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void friendsAreFiledUnderTheirNamesFirstPinyinLetter() {
        // Chinese names file under their pinyin initial and Latin names under their upper-case
        // letter, while empty names or names starting with a digit or underscore file under #.
        String[][] cases = {{"张三", "Z"}, {"阿梅", "A"}, {"tom", "T"}, {"3号", "#"}, {"", "#"}, {"_x", "#"}};
        for (String[] c : cases) {
            FriendBean friend = new FriendBean();
            FriendBean.setUserInitialLetter(c[0], friend);
            assertEquals(c[0], c[1], friend.getInitialLetter());
        }
    }

    @Test
    public void lunarDatesOfKnownDays() {
        assertEquals("2024-02-10 (lunar 2024-01-01)", lunar(2024, 2, 10));   // 春节
        // Leap months print with leap before the month number; 2023's leap month is the second, as
        // leapMonth confirms below.
        assertEquals("2023-03-22 (lunar 2023-leap02-01)", lunar(2023, 3, 22)); // 闰二月初一
        assertEquals("2023-01-21 (lunar 2022-12-30)", lunar(2023, 1, 21));   // 除夕
        assertEquals("1990-10-03 (lunar 1990-08-15)", lunar(1990, 10, 3));   // 中秋
        assertEquals(2, LunarCalendar.leapMonth(2023));
    }

    @Test
    public void onlyRealDatesInTheGivenPatternPass() {
        assertTrue(JudgeDate.isDate("2000-02-29", "yyyy-MM-dd"));
        // 1997 is not a leap year, so 29 February fails, and trailing text after an otherwise
        // valid date fails as well.
        assertFalse(JudgeDate.isDate("1997-02-29", "yyyy-MM-dd"));
        assertFalse(JudgeDate.isDate("1997-02-28x", "yyyy-MM-dd"));
    }

    @Test
    public void anAlipayOrderReachesTheBillingStandInAndComesBackUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous handler store its message, since a captured local
        // must be effectively final.
        final Message[] answer = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles the original once handleMessage
                // returns.
                answer[0] = Message.obtain(msg);
            }
        };
        PayUtil.from(activity).aliPay("玫瑰花束", "送给阿梅", 199.0, 42L, handler);
        Await.until(() -> answer[0] != null);
        assertEquals(PayUtil.SDK_PAY_FLAG, answer[0].what);
        // No next status was set on PayTask, so its answer carries the cancelled status 6001.
        assertEquals("6001", new PayResult((String) answer[0].obj).getResultStatus());
    }

    private static String lunar(int year, int month, int day) {
        // Takes a 1-based month and turns it into GregorianCalendar's 0-based one.
        return new LunarCalendar(new GregorianCalendar(year, month - 1, day)).toString();
    }
}
