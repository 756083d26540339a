/*
 * Gives access to two private preference files. "app_config" holds general settings. "card_record"
 * holds one MadePreviewInfo, serialized to JSON with Gson under the key "record". Saving
 * overwrites the previous record and ignores null; reading returns null when nothing has been
 * saved.
 */
package com.fentevio.songsong.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fentevio.songsong.entity.MadePreviewInfo;

public class SharedPreferenceUtil {

    /**
     * 获取保存的配置文件
     */
    public static SharedPreferences getAppConfig(Context context) {

        return context.getSharedPreferences("app_config", context.MODE_PRIVATE);
    }

    /**
     * 用户保存模板选择记录的配置文件
     */
    public static SharedPreferences getCardRecord(Context context) {
        return context.getSharedPreferences("card_record", context.MODE_PRIVATE);
    }

    /**
     * 保存模板选择记录
     */
    public static void saveCardRecord(Context context, MadePreviewInfo madePreviewInfo) {
        if (madePreviewInfo != null) {
            // Overwrites any earlier record, because only one record key exists.
            getCardRecord(context).edit().putString("record", new Gson().toJson(madePreviewInfo)).commit();
        }
    }

    /**
     * 删除模板选择记录
     */
    public static void clearCardRecord(Context context, String key) {
        // Clears every entry in the card_record file, not just the record.
        getCardRecord(context).edit().clear().commit();
    }

    public static MadePreviewInfo getCardRecordModel(Context context) {
        String record_str = getCardRecord(context).getString("record", "");
        // An empty or missing string returns null. Malformed JSON makes Gson throw
        // JsonSyntaxException.
        return TextUtils.isEmpty(record_str) ? null : new Gson().fromJson(record_str, MadePreviewInfo.class);
    }
}
