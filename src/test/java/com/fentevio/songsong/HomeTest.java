/*
 * Robolectric tests against a fresh test server (through ServerTest) covering first launch, the
 * guide, restoring a saved member, Home's tabs, back handling and the update check. Each test
 * drives the app through AppRun and waits on server-backed work with Await, and shown finds Home's
 * current tab by scanning the fragment manager for the visible fragment.
 */
package com.fentevio.songsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fentevio.songsong.allwebview.MallFragment;
import com.fentevio.songsong.allwebview.ReceiveGiftFragment;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.ui.friends.FriendsCenterFragment;
import com.fentevio.songsong.ui.guide.GuideActivity;
import com.fentevio.songsong.ui.person.PersonCenterFragment;
import com.fentevio.songsong.updateapp.UpdateService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start and the Home shell. */
public class HomeTest extends ServerTest {
    @Test
    public void firstStartShowsTheGuideWhoseLastPageGoesHomeThenHomeComesStraightAway() {
        // No first-start flag is written here, so the launcher opens the guide; the second launch
        // checks that leaving the guide skips it from then on.
        Activity guide = AppRun.launch();
        assertTrue(guide instanceof GuideActivity);
        assertTrue(AppRun.leaveGuide(guide, R.id.go) instanceof HomeActivity);
        assertTrue(AppRun.launch() instanceof HomeActivity);
    }

    @Test
    public void theGuidesRegButtonOpensTheMeTab() {
        // leaveGuide pages to the last page and taps reg there, which must land on Home with the
        // Me tab checked.
        HomeActivity home = (HomeActivity) AppRun.leaveGuide(AppRun.launch(), R.id.reg);
        assertEquals(R.id.profile_title_text, home.getCheckedId());
    }

    @Test
    public void aSavedMemberComesBack() {
        // home stores the member id before launch and clears mSsMemberInfo, so the member checked
        // next has to be filled in during the launch.
        AppRun.home(1001);
        assertEquals(1001, ApplicationData.mSsMemberInfo.getId());
    }

    @Test
    public void fiveTabsSwitchAndBroadcastsChooseOne() {
        HomeActivity home = AppRun.home(0);
        assertTrue(shown(home) instanceof SendGiftFragment);
        // Indexed in step with fragments: each tab id must show the fragment class at the same
        // index.
        int[] tabs = {R.id.receive_gift, R.id.home_radio, R.id.profile_title_text, R.id.friends_text};
        Class<?>[] fragments = {ReceiveGiftFragment.class, MallFragment.class, PersonCenterFragment.class,
                FriendsCenterFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.checkRadiogroup(tabs[i]);
            // Lets the fragment transaction run before the visible fragment is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(home).getClass());
        }
        // A Broadcast_SongSong of type 2 with choose 2 must switch Home, last on the friends tab,
        // to the mall.
        home.sendBroadcast(new Intent("Broadcast_SongSong").putExtra("Broadcast_SongSong_Type", 2)
                .putExtra("choose", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof MallFragment);
    }

    @Test
    public void backTwiceLeaves() {
        HomeActivity home = AppRun.home(0);
        home.checkRadiogroup(R.id.friends_text);
        // The first back press leaves Home open; the second one finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewerServerVersionOffersTheUpdateWhichDownloadsTheApk() throws Exception {
        AppRun.home(0);
        // With the server's default seed, Home shows an update alert; btn_pos accepts it.
        Dialog dialog = Await.alert();
        dialog.findViewById(R.id.btn_pos).performClick();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds
        // UpdateService and runs onStartCommand itself.
        UpdateService service = Robolectric.buildService(UpdateService.class, update).create().get();
        service.onStartCommand(update, 0, 1);
        // Waits for the download to finish and start the install activity.
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the downloaded file, which must hold more than 100000
        // bytes.
        assertTrue(new File(install.getData().getPath()).length() > 100000);
    }

    @Test
    public void theSameVersionOffersNoUpdate() throws Exception {
        // Seeds version 15, which this test treats as the app's own version, before Home starts.
        server.store().seed().getJSONObject("appVersion").put("versionCode", 15);
        AppRun.home(0);
        // Waits until the check request reaches the server; the idle then lets the app handle the
        // answer before any dialog is looked at.
        Await.until(() -> !server.calls("member-checkForUpdate").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes with no dialog, or with one lacking btn_pos, meaning it is not the update alert.
        assertTrue(dialog == null || dialog.findViewById(R.id.btn_pos) == null);
    }

    private static Fragment shown(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Skips null entries in the list and returns the first visible fragment, or null when
            // none is visible.
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
