/*
 * Covers the settings screen opened from the Me tab of member 1001: nickname, sex, birthday,
 * about, the mobile change by SMS code and the logout it causes, third-party binding, the payment
 * account bind and refusal, the privacy switch as seen by a friend, and invite sharing. setUp
 * opens home and then settings before each test and checks the name shown, so each test starts on
 * settings with home behind it. Screens are opened with tap, which returns the next started
 * activity, and closed with back, which waits for the child to finish, hands its result to the
 * parent and resumes it. That order matters: the parent shows new values only after it receives
 * the result. Checks read both the views and the server store through member().
 */
package com.fentevio.songsong.ui.person;

import static com.fentevio.songsong.AppRun.click;
import static com.fentevio.songsong.AppRun.text;
import static com.fentevio.songsong.AppRun.type;
import static com.fentevio.songsong.ui.person.MeRun.back;
import static com.fentevio.songsong.ui.person.MeRun.dialogWith;
import static com.fentevio.songsong.ui.person.MeRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.allwebview.AboutActivity;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.FriendBean;
import com.fentevio.songsong.entity.SsMemberInfo;
import com.fentevio.songsong.profile.BingThirdPartyActivity;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.friends.FriendDetaiActivity;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.MemberArea;
import apiserver.ProfileArea;

/** Profile settings, third-party accounts, Alipay, privacy, invite: member 1001 from the Me tab. */
public class SettingsTest extends ServerTest {
    /**
     * home stays the same activity for the whole test; settings is reassigned when it is opened
     * again after a new login.
     */
    private HomeActivity home;
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        home = MeRun.meTab(1001);
        settings = MeRun.settings(home);
        assertEquals("小宋", text(settings, R.id.profile_name));
    }

    private JSONObject member() {
        return MemberArea.find(server.store(), 1001);
    }

    @Test
    public void nicknameSexBirthdayAboutMobileAndLogout() throws Exception {
        // The name editor saves through the title bar's right button and hands its result back to
        // settings.
        Activity name = tap(settings, R.id.profile_name_edit_layout);
        type(name, R.id.new_name, "宋小宝");
        click(name, R.id.title_rightBtn);
        back(name, settings);
        Await.until(() -> text(settings, R.id.profilename).equals("宋小宝"));
        assertEquals("宋小宝", member().getString("nickname"));
        // The signature keeps its seed value, so saving the nickname changes only that field.
        assertEquals("送你一份心意", member().getString("sign"));

        click(settings, R.id.profile_sex_edit_layout);
        // The sex picker is the newest dialog; the woman button stores sex 1, shown in its text
        // form.
        ShadowDialog.getLatestDialog().findViewById(R.id.woman_btn).performClick();
        Await.until(() -> member().optInt("sex") == 1);
        assertEquals("女", text(settings, R.id.profile_sex));

        Activity birthday = tap(settings, R.id.profile_birthday_edit_layout);
        // The seed birthday is shown unpadded; after the wheel moves the date is shown padded, as
        // it is then stored.
        assertEquals("1990-5-20", text(birthday, R.id.detail));
        // Two rows below the centre of the year wheel selects a year two later: 1990 becomes 1992.
        tapRowsBelow(birthday.findViewById(R.id.year), 2);
        assertEquals("1992-05-20", text(birthday, R.id.detail));
        click(birthday, R.id.title_rightBtn);
        back(birthday, settings);
        Await.until(() -> text(settings, R.id.profile_birthday).equals("1992-05-20"));
        assertEquals("1992-05-20", member().getString("birthday"));

        Activity about = tap(settings, R.id.profile_about);
        assertTrue(about instanceof AboutActivity);
        assertTrue(text(about, R.id.about_version_code).startsWith("当前版本"));

        // a new mobile logs the member out; settings close and the Me tab asks to log in again
        Activity change = askCode(settings, "13911112222");
        // The code is read from the SMS log the test store keeps for that number.
        type(change, R.id.verify_edittext, server.store().lastSmsCode("13911112222"));
        click(change, R.id.profile_login);
        Await.until(change::isFinishing);
        // The member info is cleared as soon as the change finishes, before any result reaches
        // settings.
        assertNull(ApplicationData.mSsMemberInfo);
        assertEquals("13911112222", member().getString("mobile"));
        back(change, settings);
        // Handing the change result to settings makes settings finish as well.
        assertTrue(settings.isFinishing());
        back(settings, home);
        // Returning to home with no member makes the Me tab start the login screen.
        Activity login = AppRun.next(home);
        type(login, R.id.mobile_edittext, "13911112222");
        type(login, R.id.pass_edittext, "123456");
        click(login, R.id.profile_login);
        back(login, home);
        // Logging in with the new mobile brings back the nickname set earlier in this test.
        Await.until(() -> text(home, R.id.username).equals("宋小宝"));

        settings = MeRun.settings(home);
        click(settings, R.id.logout);
        assertNull(ApplicationData.mSsMemberInfo);
        // Logout also clears the stored member id, which reads as zero or below afterwards.
        assertTrue(MemberIDSharedPreferences.getmMemberId() <= 0);
        assertTrue(AppRun.next(settings) instanceof LoginActivity);
        back(settings, home);
        // After logout home falls back to the send-gift tab, so the Me tab must be checked again.
        assertEquals(R.id.send_gift, home.getCheckedId());
        home.checkRadiogroup(R.id.profile_title_text);
        shadowOf(Looper.getMainLooper()).idle();
        // With no member the Me tab shows an empty name.
        assertEquals("", text(home, R.id.username));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheMobileStays() throws Exception {
        Activity change = askCode(settings, "13911112222");
        // Picks whichever of two fixed codes differs from the one sent, so the typed code is
        // always wrong.
        String wrong = server.store().lastSmsCode("13911112222").equals("000000") ? "111111" : "000000";
        type(change, R.id.verify_edittext, wrong);
        click(change, R.id.profile_login);
        dialogWith("验证码错误或已失效");
        assertFalse(change.isFinishing());
        // The mobile keeps its seed value and the member stays logged in.
        assertEquals("13800000001", member().getString("mobile"));
        assertEquals(1001, ApplicationData.mSsMemberInfo.getId());
        click(change, R.id.title_back_btn);
        assertTrue(change.isFinishing());
    }

    @Test
    public void thirdPartyAccountsListAndBindThroughTheSignIn() throws Exception {
        Activity third = tap(settings, R.id.profile_bong_edit_layout);
        assertTrue(third instanceof BingThirdPartyActivity);
        // Waits for the single request that lists the member's bound accounts before tapping.
        Await.until(() -> server.calls("member-getClientMemberThird").size() == 1);
        // The tap goes through the social library's sign-in and then the bind request; the screen
        // finishes on success.
        click(third, R.id.profile_bind_wb_layout);
        Await.until(third::isFinishing);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        JSONObject bound = member().getJSONArray("thirdParty").getJSONObject(0);
        assertEquals("wb", bound.getString("tag"));
        // The store records the tag of the account row tapped and an openId from the sign-in
        // result.
        assertTrue(bound.getString("openId").startsWith("sina_"));
    }

    @Test
    public void alipayAccountBindsShowsAndUnbinds() throws Exception {
        Activity alipay = tap(settings, R.id.alipay_linear);
        type(alipay, R.id.account, "xiaosong@example.com");
        type(alipay, R.id.code_edt, "宋小明");
        click(alipay, R.id.bind_btn);
        back(alipay, settings);
        Await.until(() -> text(settings, R.id.alipay_show).equals("xiaosong@example.com"));
        assertEquals("宋小明", member().getString("accountName"));
        // Opened from home, not from settings; the money screen shows the account just bound.
        Activity money = tap(home, R.id.money_linear);
        Await.until(() -> text(money, R.id.alipay_account).equals("xiaosong@example.com"));

        alipay = tap(settings, R.id.alipay_linear);
        // With an account bound the account field is disabled and the same button unbinds.
        assertFalse(alipay.findViewById(R.id.account).isEnabled());
        assertEquals("宋小明", text(alipay, R.id.code_edt));
        click(alipay, R.id.bind_btn);
        back(alipay, settings);
        // After unbinding the field is empty on settings and in the store.
        assertEquals("", text(settings, R.id.alipay_show));
        assertEquals("", member().getString("alipayAccount"));
    }

    @Test
    public void anAlipayAccountTheServerRefusesShowsItsMessage() throws Exception {
        Activity alipay = tap(settings, R.id.alipay_linear);
        type(alipay, R.id.account, "xiaosong");
        type(alipay, R.id.code_edt, "宋小明");
        click(alipay, R.id.bind_btn);
        // The dialog shows the server's refusal text; the screen stays open and the store keeps no
        // account.
        dialogWith("支付宝账户须为手机号或邮箱");
        assertFalse(alipay.isFinishing());
        assertEquals("", member().getString("alipayAccount"));
    }

    @Test
    public void privacySwitchHidesTheMoneyFromAFriend() throws Exception {
        Activity privacy = tap(settings, R.id.yinsi_linear);
        // The first click stores 0 both in memory and in the store.
        click(privacy, R.id.open_switch);
        Await.until(() -> ApplicationData.mSsMemberInfo.isDisplayInfo() == 0);
        assertEquals(0, member().optInt("isDisplayInfo"));
        // The second click stores 1, the value with which the friend's view below hides money and
        // credit.
        click(privacy, R.id.open_switch);
        Await.until(() -> member().optInt("isDisplayInfo") == 1);

        // member 1002 opens 1001's page, as from the friend list
        ApplicationData.mSsMemberInfo = ParseJsonToObject.getObject(SsMemberInfo.class,
                MemberArea.view(MemberArea.find(server.store(), 1002)));
        // Logged in as 1002 from the line before, this opens 1001's page with the extras the
        // friend list passes.
        Activity friend = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FriendDetaiActivity.class)
                .putExtra("friendId", 1001L).putExtra("fNickname", "小宋"));
        // The page loads 1001's details from the server, so the hidden state appears only after
        // that.
        Await.until(() -> friend.findViewById(R.id.money_linear).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, friend.findViewById(R.id.credit_linear).getVisibility());
    }

    @Test
    public void inviteSharesToEachTargetAndRecordsAnInvitedContact() throws Exception {
        // Clears the items the social service recorded, so only this test's shares are counted.
        UMSocialService.clearSharedItems();
        Activity invite = tap(settings, R.id.invite_rel);
        int[] targets = {R.id.wx_txt, R.id.circle_txt, R.id.sms_txt, R.id.wb_txt, R.id.qq_txt, R.id.qzone_txt};
        for (int target : targets) {
            click(invite, target);
        }
        List<SHARE_MEDIA> shared = new ArrayList<>();
        for (UMSocialService.SharedItem item : UMSocialService.getSharedItems()) {
            shared.add(item.platform);
        }
        // One recorded share per target tapped: six taps, six items.
        assertEquals(6, shared.size());
        assertTrue(shared.contains(SHARE_MEDIA.WEIXIN_CIRCLE) && shared.contains(SHARE_MEDIA.QZONE));
        // Sharing from settings records no invited friend on the server.
        assertTrue(server.calls("member-recordInviteFriends").isEmpty());

        // a phone contact who is not a member yet, from the Friends tab
        click(invite, R.id.title_back_btn);
        assertTrue(invite.isFinishing());
        home.checkRadiogroup(R.id.friends_text);
        shadowOf(Looper.getMainLooper()).idle();
        ListView contacts = (ListView) home.findViewById(R.id.contact_list);
        // The contact list loads asynchronously; the contact who is not a member yet appears once
        // loaded.
        Await.until(() -> position(contacts, "张三") >= 0);
        int row = position(contacts, "张三");
        // performItemClick uses the position here, so no row view is passed.
        contacts.performItemClick(null, row, row);
        Activity inviteContact = AppRun.next(home);
        click(inviteContact, R.id.sms_txt);
        // Sending by SMS to that contact records exactly one invite in the store.
        Await.until(() -> ProfileArea.invites(server.store()).length() == 1);
        JSONObject invited = ProfileArea.invites(server.store()).getJSONObject(0);
        // The invite holds the contact's id and mobile from the seed contacts.
        assertEquals(3, invited.getLong("contactId"));
        assertEquals("13900000009", invited.getString("mobile"));
    }

    private static int position(ListView list, String name) {
        // Linear scan; only FriendBean items are compared by name, so other items are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FriendBean && name.equals(((FriendBean) item).getfName())) {
                return i;
            }
        }
        // Not found, including while the list is still empty.
        return -1;
    }

    /** Opens the mobile change and asks for a code to the new number. */
    private Activity askCode(Activity settings, String mobile) {
        Activity change = tap(settings, R.id.profile_phone);
        type(change, R.id.mobile_edittext, mobile);
        click(change, R.id.security_code_button);
        // Waits until the store has sent a code to that number, so the caller can read it.
        Await.until(() -> server.store().lastSmsCode(mobile) != null);
        return change;
    }

    private static void tapRowsBelow(View wheel, int rows) {
        float x = wheel.getWidth() / 2f;
        // Each wheel row is taken as 32 sp high, converted with scaledDensity: with density 1 and
        // rows 2, the tap lands 64 px below the centre.
        float y = wheel.getHeight() / 2f + rows * 32 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds of looper time let the wheel scroll to the tapped row and update the shown
        // date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
