/*
 * Parallel lookup tables for text styling: each name array holds display labels, and the value
 * array at the same index holds the matching font family, size or color.
 */
package com.fentevio.songsong.mutilmedia;

import android.graphics.Color;

public class TextDataProvider
{
    public static String[] textFamilyName =
            { "默认字体", "宋体", "华文彩云" };
    public static String[] textFamilyVal =
            { "Default", "宋体", "华文彩云" };
    public static String[] textSizeName =
            { "标准字号", "中等字号", "特大字号" };
    public static int[] textSizeVal =
            { 16, 18, 20 };
    public static String[] textColorName =
            { "黑色", "红色", "蓝色", "黄色" };

    public static int[] textColorVal =
            { Color.BLACK,Color.RED,Color.BLUE,Color.YELLOW};
}
