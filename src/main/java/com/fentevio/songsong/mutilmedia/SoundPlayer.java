/*
 * Plays a voice clip for a tapped view through one shared MediaPlayer, taking the file path from
 * the view's tag and swapping its background between idle and playing drawables. start toggles
 * playback: tapping the view that is playing stops it, and tapping another view restores the old
 * view's background and plays the new clip. A weak reference remembers the playing view, so a
 * completed, failed or stopped playback can reset it without keeping it alive.
 */
package com.fentevio.songsong.mutilmedia;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.fentevio.songsong.R;

import java.lang.ref.WeakReference;

public class SoundPlayer
{
    private static final String TAG = "SoundPlayer";
    private MediaPlayer mPlayer;
    private static SoundPlayer mInstence;
    private WeakReference<View> mHostView;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static SoundPlayer getInstence()
    {
        if (mInstence == null)
        {
            mInstence = new SoundPlayer();
        }
        return mInstence;
    }

    public synchronized void start(View view)
    {
        Log.i(TAG, "start");
        if (mPlayer == null)
        {
            mPlayer = new MediaPlayer();
        }
        // Restore the previous view first, so only the newly tapped view shows the playing
        // drawable.
        if (mHostView != null)
        {
            View oldview = mHostView.get();
            if (oldview != null)
            {
                oldview.setBackgroundResource(R.drawable.voice_input_msg_voice);
                if (oldview.equals(view))
                {
                    stop();
                    return;
                }
            }
        }
        mHostView = new WeakReference<View>(view);
        view.setBackgroundResource(R.drawable.voice_input_msg_voice_play);
        String fileName = (String) view.getTag();
        try
        {
            // reset returns the player to its idle state, so a new data source can be set after an
            // earlier clip.
            mPlayer.reset();
            mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    if (mHostView != null)
                    {
                        View view = mHostView.get();
                        if (view != null)
                        {
                            view.setBackgroundResource(R.drawable.voice_input_msg_voice);
                        }
                        mHostView = null;
                    }
                }
            });

        } catch (Exception e)
        {
            Log.v(TAG, String.valueOf(e.getMessage()), e);
            view.setBackgroundResource(R.drawable.voice_input_msg_voice);
            mHostView = null;
        }
    }

    public synchronized void stop()
    {
        Log.i(TAG, "start");
        if (mPlayer != null)
        {
            mPlayer.stop();
            mHostView = null;
        }
    }
}
