/*
 * Keeps one address string in a private preferences file named "address", under the key "address".
 * getAddress returns "" when nothing has been saved, and clearAddress wipes every entry in that
 * file. Writes use commit, so they complete synchronously before the call returns.
 */
package com.fentevio.songsong.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class AddressSharePerference {
    public static SharedPreferences getAddressPreferences(Context context) {
        return context.getSharedPreferences("address", context.MODE_PRIVATE);
    }

    /**
     * 获取保存的地址
     */
    public static String getAddress(Context context) {
        return getAddressPreferences(context).getString("address", "");
    }

    /**
     * 保存地址
     */
    public static void setAddress(Context context,String address) {
        getAddressPreferences(context).edit().putString("address",address).commit();
    }


    public static void clearAddress(Context context) {
        getAddressPreferences(context).edit().clear().commit();
    }
}
