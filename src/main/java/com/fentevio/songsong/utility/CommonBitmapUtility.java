/*
 * Turns a Bitmap into one Base64 string with no line breaks, made from its JPEG bytes at quality
 * 100, so image data can be sent as text.
 */
package com.fentevio.songsong.utility;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 类功能说明 <br>
 * 图片处理
 */
public class CommonBitmapUtility {

    /**
     * 图片压缩为JPEG后转Base64（不换行），用于头像/背景上传
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
