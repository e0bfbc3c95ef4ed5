/*
 * Static helpers shared across the app, with no state of their own. They join the host and a path
 * into API addresses, check login from saved user info, and validate phone and email text. They
 * also format second-based timestamps and today's date, and read the version name. Others sum file
 * or folder sizes in a chosen unit and set the push alias. setTitleSytle reads MainActivity's
 * static pageNum, colorRes and strTitle, so it shows whichever column was selected last.
 */
package com.galvevo.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galvevo.R;
import com.galvevo.activities.MainActivity;
import com.galvevo.views.TitleView;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

/**
 * 公共方法
 */
public class CommonMethods {

    /** 文件大小单位：B */
    public static final int SIZETYPE_B = 1;
    /** 文件大小单位：KB */
    public static final int SIZETYPE_KB = 2;
    /** 文件大小单位：MB */
    public static final int SIZETYPE_MB = 3;
    /** 文件大小单位：GB */
    public static final int SIZETYPE_GB = 4;

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, because Calendar numbers Sunday as 1 through Saturday
     * as 7.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 拼接接口地址。每次调用时读取RELEASE_HOST（测试会在运行时修改它）
     */
    public static String CreateApi(String path) {
        // No separator is added, so host "h" and path "/x" give "h/x"; the slash must come from
        // one side.
        return CommonVariables.RELEASE_HOST + path;
    }

    /** 是否已登录（本地保存了用户信息） */
    public static boolean ifLogin(Context context) {
        // Only checks that user info exists locally; it does not ask the server whether the
        // session is still valid.
        return SharePreferenceHelper.getUserInfo(context) != null;
    }

    /** 验证手机号：1[3-9]开头的11位数字 */
    public static boolean isMobileNO(String mobiles) {
        // Null returns false. "13812345678" passes, "12812345678" fails on the second digit, and a
        // ten-digit number fails on length.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /** 验证邮箱 */
    public static boolean isEmail(String email) {
        return email != null
                && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
    }

    /** 今天的日期，如 "12月16日 星期三" */
    public static String getTodayForNews() {
        Calendar c = Calendar.getInstance();
        // MONTH is zero-based, hence the + 1: December is 11 and shows as 12.
        return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 "
                + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 服务器时间戳（秒）转 "yyyy-MM-dd HH:mm"；不是数字时原样返回 */
    public static String getStrTime(String cc_time) {
        return formatSeconds(cc_time, "yyyy-MM-dd HH:mm");
    }

    /** 服务器时间戳（秒）转 "yyyy-MM-dd"；不是数字时原样返回 */
    public static String getStrDay(String cc_time) {
        return formatSeconds(cc_time, "yyyy-MM-dd");
    }

    private static String formatSeconds(String seconds, String pattern) {
        long lcc_time;
        try {
            lcc_time = Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            // Non-numeric text comes back as it was. Long.parseLong(null) also throws
            // NumberFormatException, so null comes back as null.
            return seconds;
        }
        // Seconds times 1000 gives the milliseconds Date expects, so "60" becomes 60000 ms. The
        // time is formatted in the device's default time zone.
        return new SimpleDateFormat(pattern).format(new Date(lcc_time * 1000L));
    }

    /** 月、日补零到两位，如 3 → "03" */
    public static String FormatDate(int date) {
        // Only values below 10 are padded; 10 and above are returned unchanged.
        return date < 10 ? "0" + date : String.valueOf(date);
    }

    /** "yyyy-MM-dd" 转时间戳（秒）；格式不对返回0 */
    public static long getStringToDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Gives midnight of that date in the default time zone, in seconds. SimpleDateFormat
            // is lenient by default, so an out-of-range date such as "2015-13-01" rolls over
            // instead of returning 0.
            return sdf.parse(time).getTime() / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 当前版本名（versionName） */
    public static String getAppVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string, not null, when the package cannot be found.
            return "";
        }
    }

    /**
     * 获取文件或文件夹的大小
     *
     * @param filePath 文件路径
     * @param sizeType 单位：1 B，2 KB，3 MB，4 GB
     * @return 保留两位小数；路径不存在时为0
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        if (!file.exists()) {
            // A missing path also gives 0, so it cannot be told apart from an empty file.
            return 0;
        }
        // A folder is summed recursively through getFileSizes, and a plain file uses its length.
        long blockSize = file.isDirectory() ? getFileSizes(file) : file.length();
        double size;
        switch (sizeType) {
            case SIZETYPE_KB:
                // The divisors are 1024, 1024² = 1048576 and 1024³ = 1073741824.
                size = blockSize / 1024d;
                break;
            case SIZETYPE_MB:
                size = blockSize / 1048576d;
                break;
            case SIZETYPE_GB:
                size = blockSize / 1073741824d;
                break;
            // Any other sizeType, including SIZETYPE_B, leaves the size in bytes.
            default:
                size = blockSize;
                break;
        }
        // Rounded half-up to two places: 1536 bytes in KB gives 1.5, and 1000 bytes gives
        // 0.9765625, which rounds to 0.98.
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** 文件夹内所有文件的字节数 */
    private static long getFileSizes(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable folder or an I/O error occurs, so
        // that case counts as 0 bytes.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            // Subfolders recurse, so the total covers every level below dir.
            size += f.isDirectory() ? getFileSizes(f) : f.length();
        }
        return size;
    }

    /** 登录后以用户id作为极光推送的别名 */
    public static void setJpushAlias(Context context, String userId) {
        // Passing a null callback means the result of the alias request is not reported back.
        JPushInterface.setAlias(context, userId, null);
    }

    /**
     * 标题栏跟随首页当前栏目的颜色：背景取MainActivity.colorRes[pageNum]（还没切换过栏目时为头条），文字为白色。
     * showColumnTitle为true时标题文字显示当前栏目名（MainActivity.strTitle），否则保留原标题
     */
    public static void setTitleSytle(Activity activity, TitleView titleView, boolean showColumnTitle) {
        int page = MainActivity.pageNum;
        // Index 0 and out-of-range values fall back to 1, the headline column, so colorRes[page]
        // cannot throw.
        if (page < 1 || page >= MainActivity.colorRes.length) {
            page = 1;
        }
        // getColor turns the colour resource id into a colour value before it is applied.
        titleView.titleRL.setBackgroundColor(activity.getResources().getColor(MainActivity.colorRes[page]));
        titleView.titleTV.setTextColor(activity.getResources().getColor(R.color.white));
        // When false, the title keeps whatever text the caller set earlier.
        if (showColumnTitle) {
            titleView.titleTV.setText(MainActivity.strTitle);
        }
    }
}
