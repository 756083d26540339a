package com.fentevio.songsong.ui.person;

import static com.fentevio.songsong.AppRun.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevio.songsong.AppRun;
import com.fentevio.songsong.Await;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;

import org.robolectric.shadows.ShadowDialog;

/** Test helper for the Me tab and its settings: screens, results and dialogs as a user meets them. */
final class MeRun {

    private MeRun() {
    }

    /** Home with the member logged in, on the Me tab. */
    static HomeActivity meTab(long memberId) {
        HomeActivity home = AppRun.home(memberId);
        home.checkRadiogroup(R.id.profile_title_text);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The Me tab's settings screen (ProfileActivity). */
    static Activity settings(HomeActivity home) {
        return tap(home, R.id.setting);
    }

    /** Taps the view and returns the screen it opens. */
    static Activity tap(Activity in, int id) {
        click(in, id);
        return AppRun.next(in);
    }

    /** Hands a finished screen's result to the one that started it, then brings that one back. */
    static void back(Activity from, Activity to) {
        Await.until(from::isFinishing);
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        AppRun.resume(to);
    }

    /** The showing dialog holding this text, once it is there. */
    static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        Await.until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && AppRun.contains(dialog.getWindow().getDecorView(), text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The view under root showing exactly this text. */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
