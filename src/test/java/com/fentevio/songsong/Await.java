package com.fentevio.songsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.fentevio.songsong.connect.SAException;
import com.fentevio.songsong.connect.SaDataProccessHandler;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Test helper: runs the main looper until a condition holds (server calls run on real threads). */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle();
    }

    /**
     * Runs the main looper task by task with the clock moving 10 ms between tasks, until it is
     * idle: pull-to-refresh's scroller re-posts itself without a delay, which idle() alone would
     * run forever at one instant.
     */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** The alert (widget.IosAlertDialog) shown last, once it is there. */
    public static Dialog alert() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a showing alert whose message (R.id.txt_msg) is exactly this. */
    public static void dialogSaying(String message) {
        until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = (TextView) dialog.findViewById(R.id.txt_msg);
                if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The screen that from started for a result, once it has (also taken off its started list). */
    public static ShadowActivity.IntentForResult forResult(Activity from) {
        until(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        return started;
    }

    /** A handler that keeps what a call delivered, and on which thread. */
    public static class Result<R> extends SaDataProccessHandler<Void, Void, R> {
        public R result;
        public SAException error;
        public Thread thread;
        public boolean done;

        @Override
        public void onSuccess(R result) {
            this.result = result;
            thread = Thread.currentThread();
        }

        @Override
        public void onSuccessed() {
            super.onSuccessed();
            done = true;
        }

        @Override
        public void handlerError(SAException ex) {
            error = ex;
            thread = Thread.currentThread();
            done = true;
        }

        public Result<R> await() {
            until(() -> done);
            return this;
        }
    }
}
