/*
 * Stores app-wide settings as key-value pairs in one private SharedPreferences file, which every
 * method looks up again through the application instance's base context. Writes and removals go
 * through commit(), so each call finishes the write before it returns. String lists are saved as a
 * single bracketed string and split back into elements on read.
 */
package com.branodex.zongjieclientandroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.branodex.zongjieclientandroid.AzjApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpUtil {

    public static String SP_LAST_STUDY_PREFIX = "sp_last_study_";
    public static String SP_WELCOME_GUIDE_OPEN_PREFIX = "sp_welcome_guide_open_";
    public static String SP_LIVEROOM_GUIDE = "sp_liveRoom_Guide";
    public static String SP_TASK_GUIDE = "sp_task_guide";
    public static String SP_LOGIN_TOKEN = "sp_login_token";
    public static String SP_USER_INFO = "sp_user_info";
    public static String SP_LOGIN_HX_UID = "sp_login_hx_uid";
    public static String SP_START_BG = "sp_start_bg";
    public static String SP_MINE_ERROR_NEW = "sp_mine_error_new";
    public static String SP_ERROR_STUDY_GUIDE = "sp_error_study_guide";
    public static String SP_DOWNLOAD_PLAY = "sp_download_play";
    public static String SP_ERROR_PRINT_SETTING = "sp_error_print_setting";

    /**
     * Every method reads and writes this single preferences file, so all keys share one namespace.
     */
    private static String SP_NAME = "AZJ_COMMON_SP";

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences sp = AzjApp.getInstance().getBaseContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the calling thread blocks until the change is stored.
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        SharedPreferences sp = AzjApp.getInstance().getBaseContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A key that was never saved reads as true here; use the overload below when another
        // default is needed.
        return sp.getBoolean(key, true);
    }

    public static boolean getBoolean(String key, boolean defaultvalue) {
        SharedPreferences sp = AzjApp.getInstance().getBaseContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultvalue);
    }


    public static void saveString(String key, String value) {
        SharedPreferences sp = AzjApp.getInstance().getBaseContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        sp.edit().putString(key, value).commit();
    }

    public static void removeString(String key) {
        SharedPreferences sp = AzjApp.getInstance().getBaseContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().remove(key).commit();
    }

    public static String getString(String key) {
        SharedPreferences sp = AzjApp.getInstance().getBaseContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key yields the empty string rather than null.
        return sp.getString(key, "");
    }

    /**
     * For example, the list a, b is saved as "[a, b]", and an empty list is saved as "[]".
     */
    public static void saveStringList(String key, List<String> list) {
        SharedPreferences sp = AzjApp.getInstance().getBaseContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // Stored in List.toString() form: "[a, b, c]"
        String list_string = list.toString().trim();

        sp.edit().putString(key, list_string).commit();
    }

    public static List<String> getStringList(String key) {
        Context context = AzjApp.getInstance().getBaseContext();
        List<String> list = new ArrayList<>();

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String list_string = sp.getString(key, "");

        if (!TextUtils.isEmpty(list_string)) {
            // Strip the surrounding brackets written by saveStringList
            list_string = list_string.substring(1, list_string.length() - 1);
            // An empty list was stored as "[]" and leaves an empty string here, so it comes back
            // as an empty list.
            if (!TextUtils.isEmpty(list_string)) {
                // An element that itself contains ", " comes back as separate elements.
                String[] split = list_string.split(", ");
                list.addAll(Arrays.asList(split));
            }
        }
        return list;
    }

}
