/*
 * Reads the display metrics of the context's resources to convert dp to pixels, and to report the
 * screen size in pixels and its height-to-width ratio.
 */
package com.fentevio.songsong.utility;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 类功能说明 <br>
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
        // 1.5 is 4.5, and 4.5 + 0.5 = 5.0 gives 5.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 屏幕宽高（像素），x 为宽，y 为高
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 屏幕高宽比（高/宽）
     */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        return (float) p.y / (float) p.x;
    }
}
