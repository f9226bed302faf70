/*
 * Stateless helpers used across the app: unit and screen-size conversion, one reusable toast,
 * notifications, URL cleanup and query parsing, file MD5 and size text, JPEG compression to a byte
 * limit, distance and point-in-quadrangle geometry, request signing, unread-message counting and
 * shop titles. The only static state is the shared toast and the notification id counter. The
 * unread counts are written into Variable fields for other code to read.
 */
package com.renneren.gotiananmen.common.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.module.home.widget.NoticePopWindow;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通用工具：尺寸、提示、文件、地理计算、消息未读数等
 */
public class Utils {
    /**
     * The same id is used to create the channel on Android 8 and later and to build each
     * notification, so both uses must match.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "message";
    /** 默认的商城名（没有选景区或选了“全部”时） */
    private static final String DEFAULT_SHOP_NAME = "天安门商城";
    /** 有文创商城的景区 */
    private static final String WENCHUANG_SCENIC = "天安门";
    /**
     * Equatorial radius in metres. gps2m treats the earth as a sphere of this radius.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Kept so that the next toast can cancel the one still showing.
     */
    private static Toast sToast;
    /**
     * Incremented for each notification, so every notification gets a new id and none replaces an
     * earlier one. The counter lives only in memory and starts again at 1000 in a new process.
     */
    private static int sNotificationId = 1000;

    // ------------------------------------------------------------------ 尺寸

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 11 dp at density 1.5 is 16.5
        // + 0.5, which gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 45 px at density 2.0 is 22.5 + 0.5, which gives 23 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 屏幕可用区域的宽高（像素）{宽, 高}；haveTitleSize 为 true 时高度再减去状态栏的高度。
     */
    public static int[] getDisplaySize(Context context, boolean haveTitleSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        if (haveTitleSize) {
            // If the framework's status_bar_height resource cannot be found, getStatusBarHeight
            // gives 0 and the height is not reduced.
            height -= getStatusBarHeight(context);
        }
        return new int[]{dm.widthPixels, height};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static int getStatusBarHeight(Context context) {
        // Looked up by name in the android package. An id of 0 means the resource does not exist,
        // so the result is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 未显示的 View 按内容测量出的大小 {宽, 高}
     */
    public static int[] unDisplayViewSize(View view) {
        // UNSPECIFIED lets the view take its content size with no limit from a parent. The view
        // really is measured, so its stored measured size changes as a side effect.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 屏幕底部有虚拟导航栏（屏幕实际尺寸大于应用可用尺寸）
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        return getNavigationBarHeight(context) > 0;
    }

    /**
     * 虚拟导航栏的高度（像素），没有导航栏时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Real metrics include the system bars, while usable metrics leave out the navigation bar.
        // The larger of the height and width differences is taken so that a bar at the side in
        // landscape also counts. Negative differences become 0.
        return Math.max(Math.max(real.heightPixels - usable.heightPixels, real.widthPixels - usable.widthPixels), 0);
    }

    // ------------------------------------------------------------------ 提示和界面

    public static void showToastStr(Context context, String msg) {
        showToastStr(context, msg, false);
    }

    /**
     * 显示短提示，新的提示替换还在显示的上一条。
     *
     * @param center true 时显示在屏幕中间
     */
    public static void showToastStr(Context context, String msg, boolean center) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (sToast != null) {
            // Cancelling first makes the newest message appear at once, instead of each toast in a
            // rapid series waiting out its full duration.
            sToast.cancel();
        }
        // The application context is used so that the static toast does not hold on to an
        // activity.
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        if (center) {
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }
        sToast.show();
    }

    /**
     * 调试模式（ConstantUtils.DEBUG_MODE）下才写日志
     */
    public static void showDebugLog(String tag, String msg) {
        if (ConstantUtils.DEBUG_MODE) {
            // String.valueOf logs a null message as the text null, because Log.d needs a non-null
            // message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * 调试模式（ConstantUtils.DEBUG_MODE）下才显示提示
     */
    public static void showDebugToast(Context context, String msg) {
        if (ConstantUtils.DEBUG_MODE) {
            showToastStr(context, msg);
        }
    }

    public static void hideSoftInputView(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (manager != null && focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void setBackgroundOfVersion(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // setBackground exists only from API 16. Older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 标题栏下方的阴影：由浅灰渐变到透明
     */
    public static void setActionBarShadowBackground(View view) {
        // The colours are ARGB: black at 0x33 alpha at the top, fading to fully transparent at the
        // bottom.
        GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x33000000, 0x00000000});
        setBackgroundOfVersion(view, shadow);
    }

    /**
     * 打开本应用的系统设置详情页（开启通知等权限）
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 通知是否开启；未开启时弹出 NoticePopWindow 询问是否去设置里开启。
     */
    public static boolean isOpenNotice(Activity activity) {
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        // The popup is skipped for a finishing activity, but the disabled state is still returned.
        if (!enabled && !activity.isFinishing()) {
            new NoticePopWindow(activity).showPopupWindow();
        }
        return enabled;
    }

    /**
     * 在通知栏显示一条消息，点击打开消息中心
     */
    public static void showNotifacation(Context context, String message, String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8. Creating a channel whose id already exists does
            // not add a second channel, so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "消息通知",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is available from Android 6, and newer Android versions require a
            // PendingIntent to declare whether it is mutable.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // With request code 0 and the same target, all these notifications share one
        // PendingIntent, and FLAG_UPDATE_CURRENT updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.noti_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // setAutoCancel removes the notification once it is tapped.
        manager.notify(sNotificationId++, builder.build());
    }

    // ------------------------------------------------------------------ 网址

    /**
     * 整理要打开的网址：去掉首尾空白；没有协议的补上 http://；路径里连续的 "/" 合成一个。
     * "newtab:" 前缀保留，其余协议（tel:、alipays: 等）原样返回。
     */
    public static String formatUrl(String url, Context context) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        if (u.startsWith("newtab:")) {
            return "newtab:" + formatUrl(u.substring("newtab:".length()), context);
        }
        int schemeEnd = u.indexOf("://");
        if (schemeEnd < 0) {
            // "tel:10086" 有协议；"www.a.com:8080/x"、"localhost:8080" 是主机加端口
            int colon = u.indexOf(':');
            String prefix = colon > 0 ? u.substring(0, colon) : "";
            boolean hasScheme = prefix.matches("[a-zA-Z][a-zA-Z0-9+-]*") && !prefix.equalsIgnoreCase("localhost");
            if (hasScheme || u.length() == 0) {
                return u;
            }
            u = "http://" + u;
            schemeEnd = u.indexOf("://");
        }
        // The search starts after "://" so the slashes of the separator are not taken as the path.
        // With no slash after the host there is no path to tidy.
        int pathStart = u.indexOf('/', schemeEnd + 3);
        if (pathStart < 0) {
            return u;
        }
        int pathEnd = u.length();
        int query = u.indexOf('?', pathStart);
        int fragment = u.indexOf('#', pathStart);
        if (query >= 0) {
            pathEnd = query;
        }
        // The path ends at whichever of ? or # comes first, so slashes in the query or fragment
        // are left alone.
        if (fragment >= 0 && fragment < pathEnd) {
            pathEnd = fragment;
        }
        String path = u.substring(pathStart, pathEnd).replaceAll("/{2,}", "/");
        return u.substring(0, pathStart) + path + u.substring(pathEnd);
    }

    /**
     * 网址 "?" 后面的参数；没有参数时返回 null。值按 UTF-8 解码。
     */
    public static Map<String, String> getUrlParams(String url) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        // Only the first ? starts the query, and a # ends it.
        String query = url.substring(q + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            // Empty pieces from && or a trailing & are skipped. A key without = maps to an empty
            // string, and a repeated key keeps its last value.
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as a lone % makes URLDecoder throw IllegalArgumentException,
            // and the raw text is kept instead. URLDecoder also turns + into a space.
            return s;
        }
    }

    // ------------------------------------------------------------------ 数据

    /**
     * 去掉重复项，保留第一次出现的顺序；直接改动并返回传入的列表。
     */
    public static List<String> removeDuplicate(List<String> list) {
        // LinkedHashSet keeps the first occurrence of each item in its original order. The copy is
        // made before clear() empties the list, and the list must allow clear and addAll.
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * 消息列表按最新消息的时间倒序排列（没有消息的排在最后，原顺序不变）
     */
    public static List<ScenicListEntry> arrayIntSort(List<ScenicListEntry> list) {
        if (list == null) {
            return null;
        }
        Collections.sort(list, new Comparator<ScenicListEntry>() {
            @Override
            public int compare(ScenicListEntry a, ScenicListEntry b) {
                // A null entry gets time 0, so it sorts to the end together with entries whose
                // timestamp is 0.
                long ta = a == null ? 0 : a.timestamp;
                long tb = b == null ? 0 : b.timestamp;
                // Larger timestamps come first. Equal timestamps return 0, and Collections.sort is
                // stable, so ties keep their original order.
                return ta < tb ? 1 : (ta == tb ? 0 : -1);
            }
        });
        return list;
    }

    /**
     * 周岁年龄；生日晚于今天（不可能的生日）时返回 100。
     */
    public static int getAge(Date birthDay) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDay);
        // Compares the full date and time with now, so a birth moment later today also returns
        // 100.
        if (birth.after(now)) {
            return 100;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        // The year difference drops by one while this year's birthday is still ahead. For example,
        // birth month 5 on day 15, checked in month 5 on day 14 with a year gap of 24, gives 23.
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // ------------------------------------------------------------------ 文件

    /**
     * 文件存在且 MD5 与给定值相同（不区分大小写）
     */
    public static boolean checkFileMd5(String path, String md5) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
            return false;
        }
        File file = new File(path);
        // isFile rejects both missing paths and directories.
        if (!file.isFile()) {
            return false;
        }
        // getFileMD5 returns an empty string on a read error, which never equals the non-empty
        // md5, so such a file fails the check.
        return md5.equalsIgnoreCase(getFileMD5(file));
    }

    /**
     * 文件的 MD5（32 位大写十六进制，AudioPlayerService 拿它和大写的 radio_md5 比较）；读不了时返回 ""。
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks so that large files are never held in memory all at once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The 16 digest bytes become 32 uppercase hex characters.
            return toHex(digest.digest(), true);
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 文件的字节数，文件不存在时为 0
     */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * 字节数转成 B / KB / MB / GB，保留两位小数，例如 1536 -> "1.50KB"
     */
    public static String formatSize(long size) {
        // Below 1024 the raw byte count is shown without decimals. Each unit after that is 1024
        // times the last: 1536 gives 1.50KB and 1048576 gives 1.00MB.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            // The fixed locale keeps a dot as the decimal separator whatever the device language
            // is.
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.CHINA, "%.2fMB", mb);
        }
        return String.format(Locale.CHINA, "%.2fGB", mb / 1024.0);
    }

    /**
     * 文件夹不存在时创建（含上级目录）；返回文件夹现在是否存在。
     */
    public static boolean isFolderExists(String path) {
        File folder = new File(path);
        // mkdirs runs only when no directory is there. If a regular file sits at the path, both
        // checks fail and the result is false.
        return folder.isDirectory() || folder.mkdirs();
    }

    // ------------------------------------------------------------------ 图片

    /**
     * 压成 JPEG，逐步降低质量（必要时缩小尺寸）直到不超过 maxKb KB（微信缩略图限 32KB）。
     * 不回收传入的 bitmap。
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxKb) {
        // Long arithmetic keeps a large maxKb from overflowing when multiplied by 1024.
        long maxBytes = maxKb * 1024L;
        Bitmap current = bitmap;
        byte[] bytes = compress(current, 100);
        int quality = 100;
        // First lowers the quality from 100 to 90, 80 and so on in steps of 10, stopping at 10.
        while (bytes.length > maxBytes && quality > 10) {
            quality -= 10;
            bytes = compress(current, quality);
        }
        // If quality 10 is still too large, width and height are halved each round at that
        // quality, for example 800x600 to 400x300 to 200x150. This stops when the result fits or a
        // side reaches 1.
        while (bytes.length > maxBytes && current.getWidth() > 1 && current.getHeight() > 1) {
            Bitmap smaller = Bitmap.createScaledBitmap(current, Math.max(current.getWidth() / 2, 1),
                    Math.max(current.getHeight() / 2, 1), true);
            // Each intermediate scaled bitmap is recycled as soon as it is replaced. The caller's
            // bitmap is never recycled.
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
            bytes = compress(current, quality);
        }
        // The final scaled copy is recycled as well, since only its compressed bytes are returned.
        if (current != bitmap) {
            current.recycle();
        }
        return bytes;
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned as is, not copied, so the caller shares it
        // with the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1. Taking the max with 1 still gives a valid
        // 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, which also affects other users of the same
        // drawable.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // ------------------------------------------------------------------ 地理

    /**
     * 两个经纬度之间的距离（米）
     */
    public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula: s is the central angle in radians between the two points, and
        // multiplying by the radius gives metres. With this radius, one degree of latitude is
        // about 111.3 km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * 点 p 是否在四边形 abcd 内（顶点按边的顺序给出，边上的点算在内）
     */
    public static boolean pInQuadrangle(Point a, Point b, Point c, Point d, Point p) {
        Point[] polygon = {a, b, c, d};
        boolean inside = false;
        // Ray casting: j trails i, so each pass tests the edge from polygon[j] to polygon[i],
        // starting with the closing edge from d to a.
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            Point pi = polygon[i];
            Point pj = polygon[j];
            // A point on an edge returns true at once, before the crossing test could count it
            // either way.
            if (onSegment(pi, pj, p)) {
                return true;
            }
            // Only edges that cross p's horizontal line are used. This also ensures that pj.y -
            // pi.y is never zero in the division below.
            if ((pi.y > p.y) != (pj.y > p.y)) {
                // x is where the edge meets that line. Each crossing to the right of p flips
                // inside, so an odd number of crossings means p is inside.
                double x = (double) (pj.x - pi.x) * (p.y - pi.y) / (pj.y - pi.y) + pi.x;
                if (p.x < x) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    private static boolean onSegment(Point s, Point e, Point p) {
        // A zero cross product means p lies on the line through s and e, and the bounding-box
        // checks limit it to the segment itself. The casts to long keep large coordinates from
        // overflowing int.
        long cross = (long) (e.x - s.x) * (p.y - s.y) - (long) (e.y - s.y) * (p.x - s.x);
        return cross == 0
                && p.x >= Math.min(s.x, e.x) && p.x <= Math.max(s.x, e.x)
                && p.y >= Math.min(s.y, e.y) && p.y <= Math.max(s.y, e.y);
    }

    /**
     * 距离（米）转文字：不到 1000 米为 "N米"，否则为 "N.N公里"
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        // Rounded to one decimal place, for example 1234 becomes "1.2公里".
        return String.format(Locale.CHINA, "%.1f公里", meters / 1000.0);
    }

    // ------------------------------------------------------------------ 淘宝开放平台签名

    /**
     * 开放平台请求签名：参数按名字排序，依次拼接名字和值（空的跳过）；
     * md5：secret + 拼接串 + secret 的 MD5；hmac：以 secret 为密钥的 HmacMD5。结果为大写十六进制。
     */
    public static String signTopRequest(Map<String, String> params, String secret, String signMethod) {
        // Keys are sorted in String natural order, so the joined string does not depend on the
        // map's iteration order.
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder query = new StringBuilder();
        // For md5 the secret wraps the joined string at both ends. For hmac the secret is only the
        // key.
        if ("md5".equals(signMethod)) {
            query.append(secret);
        }
        for (String key : keys) {
            String value = params.get(key);
            // A null or empty value is left out together with its key. For example, {b=2, a=1,
            // c=""} joins to a1b2.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                query.append(key).append(value);
            }
        }
        try {
            byte[] bytes;
            if ("hmac".equals(signMethod)) {
                Mac mac = Mac.getInstance("HmacMD5");
                mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacMD5"));
                bytes = mac.doFinal(query.toString().getBytes("UTF-8"));
            } else {
                query.append(secret);
                bytes = MessageDigest.getInstance("MD5").digest(query.toString().getBytes("UTF-8"));
            }
            return toHex(bytes, true);
        } catch (Exception e) {
            // Algorithm and encoding failures are rethrown unchecked, so the caller gets an
            // exception instead of a signature.
            throw new IllegalStateException("签名失败", e);
        }
    }

    private static String toHex(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff makes negative bytes print as 80 to ff instead of sign-extended values.
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ 消息未读数

    /**
     * 重新统计当前用户的未读数：本地消息库里 uid 的未读消息存入 Variable.unReadNum，
     * 商城客服的未读数 shopUnreadNum 存入 Variable.unReadShopNum，两者有一个不为 0 时 Variable.haveNewMsg 为 true。
     */
    public static void IsHaveNewMsg(Context context, String uid, int shopUnreadNum) {
        // The uid is bound through a ? placeholder rather than placed into the SQL text, and a
        // null uid is bound as an empty string.
        String selection = DBSQLManager.MessageTable.Column.TO_UID.name + "=?";
        List<MessageEntry> messages = MessageDao.getMessageList(context, selection,
                new String[]{uid == null ? "" : uid});
        int unread = 0;
        if (messages != null) {
            for (MessageEntry message : messages) {
                // Null entries are skipped, and each message with isRead false counts once.
                if (message != null && !message.isRead) {
                    unread++;
                }
            }
        }
        Variable.unReadNum = unread;
        Variable.unReadShopNum = shopUnreadNum;
        // Example: 2 unread messages and 0 shop messages set haveNewMsg to true.
        Variable.haveNewMsg = unread + shopUnreadNum > 0;
    }

    /**
     * 登录、退出后重新统计未读数；没有登录（uid 为空）时没有商城客服消息。
     */
    public static void IsNewMsg(Context context, String uid) {
        // When logged in, the shop count already stored in Variable.unReadShopNum is reused, so
        // only the local message count is refreshed. When logged out, the shop count is reset to
        // 0.
        IsHaveNewMsg(context, uid, TextUtils.isEmpty(uid) ? 0 : Variable.unReadShopNum);
    }

    // ------------------------------------------------------------------ 商城名称

    /**
     * 该景区的商城是文创商城（天安门）
     */
    public static boolean isWenchuang(Context context, String scenicName) {
        // A substring match, so any scenic name that contains the keyword counts.
        return scenicName != null && scenicName.contains(WENCHUANG_SCENIC);
    }

    /**
     * 商城标题：文创景区为 "景区名文创"，其他景区为 "景区名商城"，没选景区或 "全部" 时为默认商城名。
     */
    public static String name(Context context, String scenicName) {
        if (TextUtils.isEmpty(scenicName) || "全部".equals(scenicName)) {
            return DEFAULT_SHOP_NAME;
        }
        if (isWenchuang(context, scenicName)) {
            return scenicName + "文创";
        }
        return scenicName + "商城";
    }

    /**
     * 消息中心里商城客服一行的名称
     */
    public static String message_name(Context context, String scenicName) {
        return name(context, scenicName);
    }
}
