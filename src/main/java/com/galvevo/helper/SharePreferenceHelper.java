/*
 * Reads and writes app state in private SharedPreferences files. The settings file holds general
 * key-value pairs and the logged-in user's JSON; the guide file holds one flag, the authentication
 * file holds state and type strings, and the refresh-time methods use whatever file name the
 * caller passes. Writes go through commit, which saves synchronously before returning, so a read
 * right after sees the value.
 */
package com.galvevo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galvevo.bean.LoginResEntity;

/**
 * SharPreference帮助类
 * 
 */
public class SharePreferenceHelper {
    /**
     * This Set writes to the guide file, unlike the three-argument Set, which writes to the
     * settings file; getGuide reads false until it is first saved.
     */
    public static void Set(Context context, boolean boo) {
        SharedPreferences spf = context.getSharedPreferences(CommonVariables.GUIDE_FIRST, Context.MODE_PRIVATE);
        Editor editor = spf.edit();
        editor.putBoolean("guide", boo);
        editor.commit();
    }

    public static boolean getGuide(Context context) {
        SharedPreferences spf = context.getSharedPreferences(CommonVariables.GUIDE_FIRST, Context.MODE_PRIVATE);
        return spf.getBoolean("guide", false);
    }

    public static void Set(Context context, String key, String value) {
        SharedPreferences spf = context.getSharedPreferences(CommonVariables.SHAREPREFERENCE_SETTING, Context.MODE_PRIVATE);
        Editor editor = spf.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String GetStringValue(Context context, String key) {
        // The short getters default to an empty string, false and 0 when the key is absent.
        return GetStringValue(context, key, "");
    }

    public static String GetStringValue(Context context, String key, String defaultValue) {
        SharedPreferences spf = context.getSharedPreferences(CommonVariables.SHAREPREFERENCE_SETTING,
                Context.MODE_PRIVATE);
        return spf.getString(key, defaultValue);
    }

    public static boolean GetBooleanValue(Context context, String key) {
        return GetBooleanValue(context, key, false);
    }

    public static boolean GetBooleanValue(Context context, String key, boolean defaultValue) {
        SharedPreferences spf = context.getSharedPreferences(CommonVariables.SHAREPREFERENCE_SETTING,
                Context.MODE_PRIVATE);
        return spf.getBoolean(key, defaultValue);
    }

    public static int GetIntValue(Context context, String key) {
        return GetIntValue(context, key, 0);
    }

    public static int GetIntValue(Context context, String key, int defaultValue) {
        SharedPreferences spf = context.getSharedPreferences(CommonVariables.SHAREPREFERENCE_SETTING,
                Context.MODE_PRIVATE);
        return spf.getInt(key, defaultValue);
    }

    /** 获取刷新时间和状态 */
    public static boolean GetTimeBoolean(Context context, String name, String key, boolean defaultvalue) {
        // The caller picks both the file and the key, so these must match the names passed to
        // SetRefreshTime.
        SharedPreferences spf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return spf.getBoolean(key, defaultvalue);
    }

    /** 获取刷新时间 */
    public static String GetTime(Context context, String name, String key, String defaultvalue) {
        SharedPreferences spf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return spf.getString(key, defaultvalue);
    }

    /** 保存刷新时间和状态 */
    public static void SetRefreshTime(Context context, String key, String time, String keyboo, boolean state,
            String name) {
        SharedPreferences spf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Time and state are put on one editor and committed together, so a reader never sees one
        // updated without the other.
        Editor editor = spf.edit();
        editor.putString(key, time);
        editor.putBoolean(keyboo, state);
        editor.commit();
    }

    /**
     * 登陆成功后保存用户信息到SharePreference
     */
    public static void setLoginInfo(Context context, String userInfo) {
        Set(context, CommonVariables.USER_INFO_USERINFO, userInfo);
    }

    /** 获取用户信息 */
    public static LoginResEntity.DataEntity getUserInfo(Context context) {
        String json = GetStringValue(context, CommonVariables.USER_INFO_USERINFO);
        Gson gson = new Gson();
        LoginResEntity.DataEntity data = null;
        try {
            // Parses the stored JSON with Gson; a syntax error is printed and null returned, and a
            // null result from Gson is returned as is.
            data = gson.fromJson(json, LoginResEntity.DataEntity.class);
            if (data != null) {
                // The image name is appended to its path to give one full path, e.g. path /img/
                // and image a.jpg give /img/a.jpg; the change exists only in the returned object,
                // not in storage.
                data.setImage_path(data.getImage_path() + data.getImage());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

    /**
     * 清空用户信息
     */
    public static void deleteUserInfo(Context context) {
        // Overwrites the key with an empty string instead of removing it, so GetStringValue then
        // returns that, not its default.
        Set(context, CommonVariables.USER_INFO_USERINFO, "");
    }

    /** 保存认证状态 */
    public static void setAuthen(Context context, String state, String type) {
        SharedPreferences spf = context.getSharedPreferences(CommonVariables.AUTHEN_STATE, Context.MODE_PRIVATE);
        Editor editor = spf.edit();
        editor.putString("type", type);
        editor.putString("authen", state);
        editor.commit();
    }

    /** 获取认证状态 */
    public static String GetAuthenState(Context context) {
        SharedPreferences spf = context.getSharedPreferences(CommonVariables.AUTHEN_STATE, Context.MODE_PRIVATE);
        // Joins state and type with --, defaulting each when never saved; e.g. state 1 and type 2
        // give 1--2.
        return spf.getString("authen", "已认证") + "--" + spf.getString("type", "0");
    }
}
