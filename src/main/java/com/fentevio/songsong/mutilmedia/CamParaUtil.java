package com.fentevio.songsong.mutilmedia;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Choice of camera sizes. Sizes are compared as width/height (the camera's landscape frame)
 * with the wanted rate, e.g. the screen's height/width.
 */
public class CamParaUtil {
	/** how far width/height may differ from the wanted rate and still count as equal */
	private static final float RATE_TOLERANCE = 0.03f;
	private static CamParaUtil sInstance;

	private final Comparator<Camera.Size> ascending = new Comparator<Camera.Size>() {
		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			if (lhs.width != rhs.width) {
				return lhs.width < rhs.width ? -1 : 1;
			}
			return lhs.height == rhs.height ? 0 : (lhs.height < rhs.height ? -1 : 1);
		}
	};

	private CamParaUtil() {
	}

	public static synchronized CamParaUtil getInstance() {
		if (sInstance == null) {
			sInstance = new CamParaUtil();
		}
		return sInstance;
	}

	/**
	 * The smallest preview size at least minWidth wide whose rate equals rate; failing that, the
	 * size at least minWidth wide with the nearest rate; failing that, the widest size. Null for
	 * an empty list.
	 */
	public Camera.Size getPropPreviewSize(List<Camera.Size> list, float rate, int minWidth) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		List<Camera.Size> sizes = new ArrayList<Camera.Size>(list);
		Collections.sort(sizes, ascending);

		Camera.Size nearest = null;
		float nearestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (size.width < minWidth || size.height <= 0) {
				continue;
			}
			float diff = Math.abs((float) size.width / size.height - rate);
			if (diff <= RATE_TOLERANCE) {
				return size;
			}
			if (diff < nearestDiff) {
				nearestDiff = diff;
				nearest = size;
			}
		}
		return nearest != null ? nearest : sizes.get(sizes.size() - 1);
	}
}
