package com.fentevio.songsong.mutilmedia;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fentevio.songsong.utility.CommonConstants;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AMR file in the SongSong Voice folder and reports the input
 * level while recording.
 */
public class SoundMeter {
	private static final String TAG = "SoundMeter";
	/** how often the level is read while recording, ms */
	private static final int POLL_INTERVAL = 200;

	public interface OnSoundinforListener {
		/** the current input level in dB */
		void onInfo(int db);
	}

	private MediaRecorder mRecorder;
	private String mFilePath;
	private OnSoundinforListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			if (mRecorder == null) {
				return;
			}
			if (mListener != null) {
				mListener.onInfo((int) getAmplitude());
			}
			mHandler.postDelayed(this, POLL_INTERVAL);
		}
	};

	public void setOnSoundinforListener(OnSoundinforListener listener) {
		mListener = listener;
	}

	/** Starts recording to CommonConstants.SONGSONG_VOICE/fileName; a running recording is stopped first. */
	public void start(String fileName) {
		if (mRecorder != null) {
			stop();
		}
		File folder = new File(CommonConstants.SONGSONG_VOICE);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		mFilePath = new File(folder, fileName).getAbsolutePath();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot record " + mFilePath, e);
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/**
	 * Stops recording and returns the file's path. A recording too short to hold any audio is
	 * deleted, so the path then names no file.
	 */
	public String stop() {
		mHandler.removeCallbacks(mPollTask);
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.w(TAG, "no audio recorded", e);
				new File(mFilePath).delete();
			}
			mRecorder.release();
			mRecorder = null;
		}
		return mFilePath;
	}

	/** The input level since the last call in dB (20 log10 of the peak amplitude), 0 when idle. */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		int amplitude = mRecorder.getMaxAmplitude();
		return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
	}
}
