/*
 * Counts down in one-second steps on a java.util.Timer background thread. Each step formats the
 * time left as zero-padded hours, minutes and seconds with Chinese unit labels. onChange and
 * onFinish are posted through a Handler to the thread that built the CountTimer. start cancels any
 * running timer before scheduling a new one, and every tick decrements the shared time field
 * before formatting it.
 */
package com.fentevio.songsong.utility;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class CountTimer {

    private Timer timer;
    private long time = 0;
    private int shi = 0;
    private int fen = 0;
    private int miao = 0;

    CountTimeCallBack countTimeCallBack;
    String sBuffer = "";

    /**
     * Created at construction, so it binds to the constructing thread's Looper; that thread must
     * have one, or construction throws.
     */
    Handler handler = new Handler();

    public CountTimer(long time, CountTimeCallBack countTimeCallBack) {
        this.countTimeCallBack = countTimeCallBack;
        this.time = time;
    }

    public void start() {
        stop();
        timer = new Timer();
        // The first tick comes after one second, then one every second. Because time is reduced
        // before formatting, starting with 5000 ms shows 4 seconds first.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                time = time - 1000;
                // Worked example: 3725000 ms is 3725 s, giving shi 1, fen 62 % 60 = 2 and miao 5,
                // so the text reads "01小时02分05秒". Hours are not wrapped, so 100 or more hours show
                // three digits.
                shi = (int) (time / 1000 / 60 / 60);
                fen = (int) (time / 1000 / 60 % 60);
                miao = (int) (time / 1000 % 60);
                sBuffer = "";
                if (shi < 10) {
                    sBuffer += "0" + shi + "小时";
                } else {
                    sBuffer += shi + "小时";
                }

                if (fen < 10) {
                    sBuffer += "0" + fen + "分";
                } else {
                    sBuffer += fen + "分";
                }

                if (miao < 10) {
                    sBuffer += "0" + miao + "秒";
                } else {
                    sBuffer += miao + "秒";
                }


                if (countTimeCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            countTimeCallBack.onChange(sBuffer.toString());
                        }
                    });
                }
                // When the time reaches zero or below, onFinish is posted after the final onChange
                // and the timer is cancelled. time is then set to 30 minutes, so a later start()
                // counts from 30 minutes rather than from the constructor value.
                if (time <= 0) {
                    if (countTimeCallBack != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                countTimeCallBack.onFinish();
                            }
                        });
                    }
                    if (timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }

                    time = 1000 * 60 * 30;
                }


            }
        }, 1000, 1000);
    }

    /**
     * Does nothing if no timer is running.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
    }

    public interface CountTimeCallBack {
        void onChange(String timeStr);

        void onFinish();
    }

}
