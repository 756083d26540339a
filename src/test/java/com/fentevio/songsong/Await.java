package com.fentevio.songsong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentevio.songsong.connect.SAException;
import com.fentevio.songsong.connect.SaDataProccessHandler;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until a condition holds (server calls run on real threads). */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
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
