package com.fentevio.songsong.mutilmedia;

import android.media.MediaMetadataRetriever;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One message of the e-card recorder: a voice clip (mType 0, a local file) or a text (mType 1).
 * It is sent as JSON through its fields, so only the message data are fields here.
 */
public class MutilmediaMsgInfo {
	private static final int TYPE_TEXT = 1;

	/** when the recording was started, System.currentTimeMillis() */
	public long mRecTime;
	/** length of the clip in whole seconds */
	public int mLength;
	public int mType;
	public String mTextConntent;
	public String mVoiceFilePath;
	/** remote address of a clip that is not downloaded yet */
	public String mAudioUrl;
	public boolean isDelete;

	/**
	 * Sets the local clip and reads its length from the file: the media metadata when the
	 * platform can read it, else the AMR frames (20 ms each). A missing file gives 0.
	 */
	public void setPath(String path) {
		mVoiceFilePath = path;
		mLength = (int) (readDurationMs(path) / 1000);
	}

	/**
	 * Base64 (no line breaks) of the voice file, or of the UTF-8 text for a text message; null if
	 * there is nothing to read.
	 */
	public String getBase64Data() {
		try {
			byte[] data;
			if (mType == TYPE_TEXT) {
				if (mTextConntent == null) {
					return null;
				}
				data = mTextConntent.getBytes("UTF-8");
			} else {
				if (mVoiceFilePath == null || !new File(mVoiceFilePath).isFile()) {
					return null;
				}
				data = readFile(new File(mVoiceFilePath));
			}
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (IOException e) {
			Log.e("MutilmediaMsgInfo", "cannot read " + mVoiceFilePath, e);
			return null;
		}
	}

	private static long readDurationMs(String path) {
		if (path == null || !new File(path).isFile()) {
			return 0;
		}
		long duration = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (value != null) {
				duration = Long.parseLong(value.trim());
			}
		} catch (RuntimeException e) {
			// not readable by the platform, try the AMR frames below
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to free
			}
		}
		if (duration <= 0) {
			duration = readAmrDurationMs(new File(path));
		}
		return duration;
	}

	/** frame payload sizes by frame type, AMR-NB and AMR-WB storage format (RFC 4867) */
	private static final int[] AMR_NB_SIZES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0 };
	private static final int[] AMR_WB_SIZES = { 17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0 };

	/** Counts the 20 ms frames of an .amr file; 0 if it is not one. */
	private static long readAmrDurationMs(File file) {
		byte[] data;
		try {
			data = readFile(file);
		} catch (IOException e) {
			return 0;
		}
		int[] sizes;
		int pos;
		if (startsWith(data, "#!AMR\n")) {
			sizes = AMR_NB_SIZES;
			pos = 6;
		} else if (startsWith(data, "#!AMR-WB\n")) {
			sizes = AMR_WB_SIZES;
			pos = 9;
		} else {
			return 0;
		}
		long frames = 0;
		while (pos < data.length) {
			int frameType = (data[pos] >> 3) & 0x0f;
			pos += 1 + sizes[frameType];
			if (pos > data.length) {
				break; // truncated last frame
			}
			frames++;
		}
		return frames * 20;
	}

	private static boolean startsWith(byte[] data, String magic) {
		if (data.length < magic.length()) {
			return false;
		}
		for (int i = 0; i < magic.length(); i++) {
			if (data[i] != magic.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
