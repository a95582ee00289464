package com.zhy.http.okhttp;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selmetix.APPlication;

/**
 * 当前登录用户：以 JSON 存在 APPlication 的 SharedPreferences（键 "user"）里，并在内存中保留一份。
 */
public class UserUtil {
    private static final String KEY_USER = "user";
    private static User user;

    /**
     * 取当前用户；没有保存过时返回一个空的 User，不返回 null。
     */
    public static User getUser() {
        // Read from the preferences only once; later calls return the cached copy.
        if (user == null) {
            String json = APPlication.getInstance().sp.getString(KEY_USER, null);
            if (json != null && json.length() > 0) {
                user = new Gson().fromJson(json, User.class);
            }
        }
        // With nothing saved, each call returns a new empty User, so changes to it are lost unless
        // passed to commitUser.
        return user == null ? new User() : user;
    }

    /**
     * 保存用户（登录后或修改后）。
     */
    public static void commitUser(User u) {
        user = u;
        SharedPreferences.Editor editor = APPlication.getInstance().sp.edit();
        editor.putString(KEY_USER, u == null ? null : new Gson().toJson(u));
        // commit writes before returning; a null value removes the saved JSON.
        editor.commit();
    }
}
