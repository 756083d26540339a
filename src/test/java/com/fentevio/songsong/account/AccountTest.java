/*
 * Drives the account screens end to end against the server that ServerTest starts. Each test opens
 * a screen through AppRun, types with AppRun.type, clicks, and waits with Await. It then checks
 * both the app's static session state (ApplicationData.mSsMemberInfo and the two shared-preference
 * providers) and the server's store through MemberArea. SMS codes are never guessed: fillCodeForm
 * reads the code the server stored for that mobile after the code button was pressed. Screens
 * started for a result do not report back on their own, so backTo hands the result to the caller
 * by hand.
 */
package com.fentevio.songsong.account;

import static com.fentevio.songsong.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.ServerTest;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.provider.MemberIDSharedPreferences;
import com.fentevio.songsong.provider.UserAccountSharedPreferences;
import com.fentevio.songsong.session.LoginActivity;
import com.fentevio.songsong.ui.person.BoundMobileActivity;
import com.fentevio.songsong.ui.person.ChangeBirthDatActivity;
import com.fentevio.songsong.ui.person.ChangePswActivity;
import com.fentevio.songsong.ui.person.NewRegisterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import apiserver.MemberArea;

/** Log in, register, reset password, third-party login, push binding. */
public class AccountTest extends ServerTest {
    /**
     * The Robolectric application, used to build intents, re-read the preference stores and reach
     * the notification service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a single test, so the channel is cleared here; the equality check
        // in awaitChannel then compares against a value set during this test.
        ApplicationData.BAIDU_CHANNELID = null;
    }

    @Test
    public void logInFromTheMeTabShowsTheMember() {
        // Member id 0 opens home with nobody logged in; loggedOutTheFriendsTabAsksToLogIn shows
        // that the tabs then ask for a login.
        HomeActivity home = AppRun.home(0);
        // Choosing the Me tab while logged out starts LoginActivity for a result. Robolectric only
        // records that start, so the test launches the recorded intent itself.
        home.checkRadiogroup(R.id.profile_title_text);
        ShadowActivity.IntentForResult opened = Await.forResult(home);
        LoginActivity login = (LoginActivity) AppRun.start(opened.intent);
        logIn(login, "13800000001", "123456");
        // The screen finishes only after the server's reply is handled, which happens off the
        // test's thread, so the test waits.
        Await.until(login::isFinishing);

        // 13800000001 belongs to seeded member 1001. The id must appear in memory and in both
        // preference stores, and init re-reads each store from the context before it is checked.
        assertEquals(1001, ApplicationData.mSsMemberInfo.getId());
        MemberIDSharedPreferences.init(context);
        assertEquals(1001, MemberIDSharedPreferences.getmMemberId());
        UserAccountSharedPreferences.init(context);
        assertEquals("13800000001", UserAccountSharedPreferences.getAccount());
        // Home shows the member's name only after the login result reaches it and it resumes.
        backTo(home, opened, login);
        TextView name = (TextView) home.findViewById(R.id.username);
        // The name is filled in after home loads the member, so the test waits for the text.
        Await.until(() -> "小宋".contentEquals(name.getText()));
    }

    @Test
    public void anInvalidMobileGetsTheScreensMessageAndAWrongPasswordTheServers() {
        LoginActivity login = (LoginActivity) AppRun.start(new Intent(context, LoginActivity.class));
        // A seven-digit mobile fails the screen's own check and shows a toast. An eleven-digit
        // mobile with a wrong password reaches the server, and the server's message comes back in
        // a dialog.
        logIn(login, "1380000", "123456");
        assertEquals("亲，请输入正确的手机号呢！", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000001", "wrong1");
        Await.dialogSaying("手机号或密码错误");
        // A refused login leaves the screen open and sets no member.
        assertFalse(login.isFinishing());
        assertEquals(null, ApplicationData.mSsMemberInfo);
    }

    @Test
    public void registerLogsInThenSetsTheFirstBirthday() throws Exception {
        HomeActivity home = AppRun.home(0);
        // The channel is read before registering, so it can later be matched against the channelId
        // stored on the new member record.
        String channel = awaitChannel();
        home.checkRadiogroup(R.id.profile_title_text);
        LoginActivity login = (LoginActivity) AppRun.start(Await.forResult(home).intent);
        // The register link leads to NewRegisterActivity. A successful registration then moves on
        // to the birthday screen instead of returning to the login screen.
        login.findViewById(R.id.profile_regirter).performClick();
        NewRegisterActivity register = (NewRegisterActivity) AppRun.next(login);
        fillCodeForm(register, "13900000123", "abc123");
        register.findViewById(R.id.profile_login).performClick();
        ChangeBirthDatActivity birthday = (ChangeBirthDatActivity) AppRun.next(register);

        assertTrue(register.isFinishing());
        JSONObject member = MemberArea.findByMobile(server.store(), "13900000123");
        assertEquals(member.getLong("id"), ApplicationData.mSsMemberInfo.getId());
        // The channel reaches the server in a separate call after registration, so the test waits
        // for it.
        Await.until(() -> channel.equals(member.optString("channelId")));
        // Saving the birthday screen without choosing a date stores 2000-01-01, both on the server
        // and in the session.
        birthday.findViewById(R.id.title_rightBtn).performClick();
        Await.until(birthday::isFinishing);
        assertEquals("2000-01-01", member.getString("birthday"));
        assertEquals("2000-01-01", ApplicationData.mSsMemberInfo.getBirthday());
    }

    @Test
    public void aRegisteredMobileAndAWrongCodeAreRefused() {
        // The screen is started directly, so the extras it reads are given by hand; this test
        // registers with MTYPE "1".
        NewRegisterActivity register = (NewRegisterActivity) AppRun.start(new Intent(context, NewRegisterActivity.class)
                .putExtra("TITLENAME", context.getString(R.string.profile_register)).putExtra("MTYPE", "1"));
        // 13800000002 is already a member (it logs in later, in the push test), so the server
        // refuses to register it.
        fillCodeForm(register, "13800000002", "abc123");
        register.findViewById(R.id.profile_login).performClick();
        Await.dialogSaying("该手机号已注册");

        fillCodeForm(register, "13900000124", "abc123");
        String sent = server.store().lastSmsCode("13900000124");
        // The code typed is always wrong: if the server sent 000000 the test types 111111,
        // otherwise it types 000000.
        type(register, R.id.verify_edittext, sent.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.profile_login).performClick();
        Await.dialogSaying("验证码错误或已失效");
        // A refused registration creates no member on the server and no session.
        assertEquals(null, MemberArea.findByMobile(server.store(), "13900000124"));
        assertEquals(null, ApplicationData.mSsMemberInfo);
    }

    @Test
    public void resetPasswordThenTheNewOneLogsInAndTheOldOneIsRefused() {
        LoginActivity login = (LoginActivity) AppRun.start(new Intent(context, LoginActivity.class));
        login.findViewById(R.id.profile_reget_pass).performClick();
        ChangePswActivity reset = (ChangePswActivity) AppRun.next(login);
        // The password reset uses the same code form. The reset screen finishes once the server
        // accepts the new password.
        fillCodeForm(reset, "13800000001", "newpass8");
        reset.findViewById(R.id.profile_login).performClick();
        Await.until(reset::isFinishing);

        // The login screen is still open under the finished reset screen. The old password is now
        // refused and the new one logs in.
        logIn(login, "13800000001", "123456");
        Await.dialogSaying("手机号或密码错误");
        logIn(login, "13800000001", "newpass8");
        Await.until(login::isFinishing);
        assertEquals(1001, ApplicationData.mSsMemberInfo.getId());
    }

    @Test
    public void thirdPartyLoginKnownMemberWithoutMobileAndUnknownAccount() throws Exception {
        // WeChat: the seed's member 1002 holds this device's WeChat account
        LoginActivity login = (LoginActivity) AppRun.start(new Intent(context, LoginActivity.class));
        // This device's account for this button is already linked to member 1002, so the login
        // finishes without further screens.
        login.findViewById(R.id.winxi_login).performClick();
        Await.until(login::isFinishing);
        assertEquals(1002, ApplicationData.mSsMemberInfo.getId());

        // QQ: member 1004 has no mobile yet, so it binds one
        ApplicationData.mSsMemberInfo = null;
        login = (LoginActivity) AppRun.start(new Intent(context, LoginActivity.class));
        login.findViewById(R.id.qq_login).performClick();
        // The member found has no mobile, so a dialog offers to bind one; its positive button
        // opens BoundMobileActivity.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BoundMobileActivity bind = (BoundMobileActivity) AppRun.next(login);
        fillCodeForm(bind, "13900000777", "qqpass1");
        bind.findViewById(R.id.profile_login).performClick();
        Await.until(bind::isFinishing);
        assertEquals("13900000777", MemberArea.find(server.store(), 1004).getString("mobile"));
        assertEquals("13900000777", ApplicationData.mSsMemberInfo.getMobile());

        // Weibo: nobody holds this account, so it registers (type 2) and is then known
        ApplicationData.mSsMemberInfo = null;
        login = (LoginActivity) AppRun.start(new Intent(context, LoginActivity.class));
        login.findViewById(R.id.sina_login).performClick();
        // An account that nobody holds opens the register screen in its binding mode, which the
        // button text shows.
        NewRegisterActivity register = (NewRegisterActivity) AppRun.next(login);
        assertEquals("绑定手机", ((Button) register.findViewById(R.id.profile_login)).getText().toString());
        fillCodeForm(register, "13900000888", "wbpass1");
        register.findViewById(R.id.profile_login).performClick();
        Await.until(register::isFinishing);
        long id = ApplicationData.mSsMemberInfo.getId();
        assertEquals(id, MemberArea.findByMobile(server.store(), "13900000888").getLong("id"));
        // A second login with the same account now finds the member created above and finishes at
        // once.
        ApplicationData.mSsMemberInfo = null;
        login = (LoginActivity) AppRun.start(new Intent(context, LoginActivity.class));
        login.findViewById(R.id.sina_login).performClick();
        Await.until(login::isFinishing);
        assertEquals(id, ApplicationData.mSsMemberInfo.getId());
    }

    @Test
    public void homeBindsPushLoginSendsTheChannelAndAPushShowsANotification() throws Exception {
        HomeActivity home = AppRun.home(0);
        String channel = awaitChannel();
        // On start, home sends the channel in a secondMember-initialActivity call. server.calls
        // records each request, and the first one's body must carry the channel.
        Await.until(() -> !server.calls("secondMember-initialActivity").isEmpty());
        assertEquals(channel, server.calls("secondMember-initialActivity").get(0).body().getString("channelId"));

        home.checkRadiogroup(R.id.profile_title_text);
        LoginActivity login = (LoginActivity) AppRun.start(Await.forResult(home).intent);
        logIn(login, "13800000002", "654321");
        Await.until(login::isFinishing);
        // Logging in as 1002 stores this device's channel on that member's record.
        assertEquals(channel, MemberArea.find(server.store(), 1002).getString("channelId"));

        // A simulated push message must turn into a posted notification whose text is the message.
        assertTrue(PushManager.simulateMessage(context, "阿梅，你收到一份礼物", null));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("阿梅，你收到一份礼物", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /** Types mobile, asks for the SMS code, types the code the phone shows and the password. */
    private void fillCodeForm(Activity screen, String mobile, String password) {
        type(screen, R.id.mobile_edittext, mobile);
        // The inbox size is counted before the press, so the wait ends on a new SMS, not an older
        // one. For example, with 1 message already in the inbox the wait ends at 2, and
        // lastSmsCode then returns the new code.
        int before = server.store().smsInbox(mobile).size();
        screen.findViewById(R.id.security_code_button).performClick();
        Await.until(() -> server.store().smsInbox(mobile).size() > before);
        type(screen, R.id.verify_edittext, server.store().lastSmsCode(mobile));
        type(screen, R.id.pass_edittext, password);
    }

    /**
     * The helper only idles the main looper so that work the click posts can run. It does not wait
     * for the server's reply; each caller waits for its own outcome.
     */
    private static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.mobile_edittext, mobile);
        type(login, R.id.pass_edittext, password);
        login.findViewById(R.id.profile_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String awaitChannel() {
        // The channel is bound asynchronously after home starts. Once it is readable from the
        // context, the static field must hold the same value.
        Await.until(() -> !ApplicationData.getBaiduChannel(context).isEmpty());
        assertEquals(ApplicationData.getBaiduChannel(context), ApplicationData.BAIDU_CHANNELID);
        return ApplicationData.BAIDU_CHANNELID;
    }

    /** The finished screen's result reaches its caller, which comes back to the front. */
    private static void backTo(Activity caller, ShadowActivity.IntentForResult opened, Activity finished) {
        // The result is delivered between pause and resume, as when a real screen returns, and
        // idling then runs the work that resuming posts.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(caller);
        shadowOf(caller).receiveResult(opened.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        instrumentation.callActivityOnResume(caller);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
