/*
 * Gathers device and app details for request queries and log entries, and reads and writes log
 * files in one directory picked by storage state: a hidden folder on the mounted external card,
 * else "log" under the app's files directory. The device id falls back from the telephony device
 * id to the subscriber id, ANDROID_ID, a MAC address read from sysfs with a shell cat, then a
 * random UUID. checkUpdate builds the query with buildRequestQuery and passes it, with an
 * UpdateParser, to RequestManager inside an UpdateTask. logInfo and logError print only when debug
 * is true.
 */
package com.solleto.market.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.solleto.market.R;
import com.solleto.market.parser.UpdateParser;
import com.solleto.market.vo.GetRequestParam;
import com.solleto.netframe.util.RequestManager;
import com.solleto.netframe.vo.RequestVo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class SystemInfo {

    /**
     * Private and never assigned in this class, so logInfo and logError stay silent.
     */
    private static boolean debug = false;
    /**
     * The pattern opens with "[", so writeLog's line starts with a bracket that it closes after
     * the zone offset, and writeCrashLog strips it with substring(1).
     */
    private static DateFormat timeFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss");
    /**
     * 172800000 ms is 48 hours: a log at least this old is due in readLatestLog.
     */
    private static long expireMillis = 172800000L;
    /**
     * 20480 bytes is 20 KB: a log larger than this is due in readLatestLog whatever its age.
     */
    private static int maxLogBytes = 20480;

    /**
     * Fills requestParam as a side effect and returns the query; on NameNotFoundException it
     * returns "" because the builder is still empty. The context is cast to Activity, so any other
     * Context throws ClassCastException.
     */
    public static String buildRequestQuery(final GetRequestParam requestParam, Context activity) {
        StringBuilder builder = new StringBuilder();
        try {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = ((Activity) activity).getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                requestParam.setAv(versionName);
            }
            // Height comes first, e.g. a portrait 1080x1920 screen gives "1920x1080".
            requestParam.setSr(height + "x" + width);
            requestParam.setOv("android" + Build.VERSION.RELEASE);
            requestParam.setDn(Build.MODEL);
            requestParam.setAppid(activity.getPackageName());
            String guid = tm.getDeviceId();
            if (guid == null) {
                guid = tm.getSubscriberId();
                if (guid == null) {
                    guid = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
            // This one ANDROID_ID value is treated as unusable and replaced by the MAC address.
            if (guid == null || "9774d56d682e549c".equals(guid)) {
                guid = SystemInfo.getMacAddress();
            }
            // With no other id found, a new random UUID is made on every call, so the guid is not
            // stable.
            if (guid == null) {
                guid = UUID.randomUUID().toString();
            }
            requestParam.setGuid(guid);
            int networktype = tm.getNetworkType();
            requestParam.setNt(String.valueOf(networktype));
            // getMetaData throws RuntimeException when CHANNEL is missing; only
            // NameNotFoundException is caught here, so it escapes to the caller.
            String channel = SystemInfo.getMetaData(activity, "CHANNEL");
            requestParam.setCi(channel);
            String query = "";
            // Keys go in a fixed order and each value is encoded; urlEncode returns null for a
            // null value, which concatenation writes as the text "null".
            query += "guid=" + SystemInfo.urlEncode(requestParam.getGuid());
            query += "&appid=" + SystemInfo.urlEncode(requestParam.getAppid());
            query += "&av=" + SystemInfo.urlEncode(requestParam.getAv());
            query += "&ci=" + SystemInfo.urlEncode(requestParam.getCi());
            query += "&dn=" + SystemInfo.urlEncode(requestParam.getDn());
            query += "&nt=" + SystemInfo.urlEncode(requestParam.getNt());
            query += "&ov=" + SystemInfo.urlEncode(requestParam.getOv());
            query += "&sr=" + SystemInfo.urlEncode(requestParam.getSr());
            builder.append(query);
        } catch (NameNotFoundException e) {
            Log.e("Logcat", "an error occured when collect package info", e);
        }
        return builder.toString();
    }

    /**
     * Uses the same id fallback as buildRequestQuery but also treats empty strings as missing;
     * with no TelephonyManager the "uuid" key is left out.
     */
    public static void collectDeviceInfo(Context ctx, Map<String, String> infos) {
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String uuid = tm.getDeviceId();
                if (uuid == null || "".equals(uuid)) {
                    uuid = tm.getSubscriberId();
                }
                if (uuid == null || "".equals(uuid)) {
                    uuid = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                if (uuid == null || "".equals(uuid) || "9774d56d682e549c".equals(uuid)) {
                    uuid = SystemInfo.getMacAddress();
                }
                if (uuid == null || "".equals(uuid)) {
                    uuid = UUID.randomUUID().toString();
                }
                infos.put("uuid", uuid);
            }
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                infos.put("appver", versionName);
            }
            infos.put("sysname", "Android");
            infos.put("sysver", Build.VERSION.RELEASE);
            infos.put("appname", ctx.getPackageName());
        } catch (NameNotFoundException e) {
            Log.e("Logcat", "an error occured when collect package info", e);
        }

    }

    /**
     * Stores the IMEI, which may be null, version and channel, then every declared field of Build
     * by name. A field whose value is null throws inside its own try, so only that field is
     * skipped.
     */
    public static void collectBuildInfo(Context ctx, Map<String, String> infos) {
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String uuid = tm.getDeviceId();
                infos.put("IMEI", uuid);
            }
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = String.valueOf(pi.versionCode);
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
            // A RuntimeException from getMetaData escapes and skips the Build fields below.
            String channel = SystemInfo.getMetaData(ctx, "CHANNEL");
            infos.put("channel", channel);
        } catch (NameNotFoundException e) {
            Log.e("Logcat", "an error occured when collect package info", e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                Log.d("Logcat", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("Logcat", "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * Returns a map with "filepath" and "data" for the first file whose name contains name, but
     * only if that file is due: at least expireMillis old or over maxLogBytes. It returns null
     * when the directory is missing, no file matches, or the first match is not due; later matches
     * are not checked.
     */
    public static Map readLatestLog(Context ctx, String name) {
        File file = null;
        String logDirPath;
        File logdir;
        Map result = new HashMap();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDirPath = "/sdcard/.solleto_market/log/";
        } else {
            logDirPath = ctx.getFilesDir().getAbsolutePath() + "/log/";
        }
        logdir = new File(logDirPath);
        if (!logdir.exists()) {
            return null;
        }
        File[] files = logdir.listFiles();
        if (files != null) {
            for (File f : files) {
                String fileName = f.getName();
                if (fileName.contains(name)) {
                    // Expects names like "crash-5000.log": parts[1] is "5000.log" and the text
                    // before its last dot, 5000, is the write time in milliseconds. A matching
                    // name without "-" or "." throws.
                    String[] parts = fileName.split("-");
                    String timestr = parts[1].substring(0, parts[1].lastIndexOf("."));
                    long timenow = System.currentTimeMillis();
                    long logtime = Long.parseLong(timestr);
                    long delay = timenow - logtime;
                    long size = f.length();
                    logInfo("Logcat", name + ":" + (delay / 60 / 1000) + "分:" + (size / 1024) + "K");
                    // E.g. a file 30 hours old and 10 KB is neither old nor big enough, so null is
                    // returned; at 50 hours or 25 KB it is read.
                    if (!(delay >= expireMillis) && !(size > maxLogBytes)) {
                        return null;
                    }
                    file = f;
                    result.put("filepath", file.getAbsolutePath());
                    break;
                }
            }
        }
        if (file == null) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        try {
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "utf-8"));
            String line;
            while ((line = buf.readLine()) != null) {
                // Lines are joined with commas, so lines "a" and "b" become "a,b".
                line += ",";
                value.append(line);
            }
            // Drops the trailing comma; an empty file has none.
            if (value.length() > 0) {
                value.deleteCharAt(value.length() - 1);
            }
            buf.close();
            result.put("data", value.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Encodes as UTF-8; a null input makes URLEncoder throw NullPointerException, which is caught,
     * so null is returned.
     */
    public static String urlEncode(String str) {
        String result = null;
        try {
            result = URLEncoder.encode(str, "utf-8");
        } catch (NullPointerException e) {
            SystemInfo.logInfo("Logcat", "NullPointerException");
        } catch (UnsupportedEncodingException e) {
            SystemInfo.logInfo("Logcat", "UnsupportedEncodingException");
        }
        return result;
    }

    /**
     * Tries three interface address files in order and keeps the first that prints a line; returns
     * null if none does.
     */
    public static String getMacAddress() {
        String uuid;
        uuid = null;
        String str = "";
        uuid = execForLine(uuid, str, "cat /sys/class/net/wlan0/address");
        if (uuid == null) {
            uuid = execForLine(uuid, str, "cat /sys/devices/virtual/net/tiwlan0/address");
        }
        if (uuid == null) {
            uuid = execForLine(uuid, str, "cat /sys/class/net/eth0/address");
        }
        return uuid;
    }

    // Runs the command and returns the trimmed first output line, or uuid if there is none.
    private static String execForLine(String uuid, String str, String cmd) {
        Process pp;
        try {
            pp = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // At most one line is read: a null line ends the loop and a non-null one breaks it. On
            // IOException uuid is returned unchanged.
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    uuid = str.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * Writes infos and the full cause chain of ex to the log file and returns its path: an existing
     * "crash" file is appended to, else a new one is named from a fresh timestamp.
     */
    public static String writeCrashLog(Context ctx, Throwable ex, Map<String, String> infos) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // The TIME entry's own value is ignored and replaced by the current time minus its
            // leading "["; unlike other entries, no space follows it.
            if ("TIME".equals(key)) {
                sb.append("TIME" + "=" + timeFormat.format(new Date()).substring(1));
            } else {
                sb.append(key + "=" + value + " ");
            }
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        String path = null;
        try {
            long timestamp = System.currentTimeMillis();
            String name = "crash-" + timestamp + ".log";
            String logDirPath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                logDirPath = "/sdcard/.solleto_market/log/";
            } else {
                logDirPath = ctx.getFilesDir().getAbsolutePath() + "/log/";
            }
            File logdir = new File(logDirPath);
            if (!logdir.exists()) {
                logdir.mkdirs();
            }
            path = logDirPath + name;
            File[] files = logdir.listFiles();
            File file = new File(path);
            // The first file in listing order whose name contains "crash" is reused; the new
            // timestamped name is used only when there is none.
            if (files != null) {
                for (File f : files) {
                    if (f.getName().contains("crash")) {
                        file = f;
                        break;
                    }
                }
            }
            path = file.getPath();
            // Opened in append mode, so earlier entries are kept; getBytes uses the platform
            // default charset.
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(sb.toString().getBytes());
            fos.write("\n".getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e("Logcat", "an error occured while writing file...", e);
            path = null;
        }
        return path;
    }

    /**
     * Appends one line "[yyyy-MM-dd HH:mm:ss +hhmm] key:value ..." to the first file in the log
     * directory whose name contains filename, else to a new "filename-<millis>.log". Returns the
     * path, or null on any failure.
     */
    public static String writeLog(Context ctx, Map<String, String> infos, String filename) {
        String path = null;
        try {
            File file;
            TimeZone tz = TimeZone.getDefault();
            // The offset in minutes, written as hours and minutes, e.g. +8 gives "+0800", +5:30
            // gives "+0530" and UTC "+0000".
            int offset = tz.getOffset(System.currentTimeMillis()) / 1000 / 60;
            String localtime = timeFormat.format(new Date());
            long timestamp = System.currentTimeMillis();
            String name = filename + "-" + timestamp + ".log";
            StringBuffer buffer = new StringBuffer();
            if (offset >= 0) {
                localtime = localtime + " +" + String.format("%02d%02d", offset / 60, offset % 60) + "]";
            } else {
                // Negative offsets are flipped before formatting, e.g. -300 minutes gives "-0500"
                // and -210 gives "-0330".
                localtime = localtime + " -" + String.format("%02d%02d", -offset / 60, -offset % 60) + "]";
            }
            buffer.append(localtime + " ");
            for (Map.Entry<String, String> entry : infos.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                buffer.append(key + ":" + value + " ");
            }
            String logDirPath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                logDirPath = "/sdcard/.solleto_market/log/";
            } else {
                logDirPath = ctx.getFilesDir().getAbsolutePath() + "/log/";
            }
            File logdir = new File(logDirPath);
            if (!logdir.exists()) {
                logdir.mkdirs();
            }
            path = logDirPath + name;
            File[] files = logdir.listFiles();
            file = new File(path);
            if (files != null) {
                for (File f : files) {
                    // The match is by substring, so any file whose name merely contains filename
                    // is reused.
                    if (f.getName().contains(filename)) {
                        file = f;
                        break;
                    }
                }
            }
            path = file.getPath();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), "utf-8"));
            writer.write(buffer.toString());
            writer.newLine();
            writer.close();
        } catch (Exception e) {
            Log.e("Logcat", "an error occured while writing file...", e);
            path = null;
        }
        return path;
    }

    public static void logInfo(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String msg, Exception e) {
        if (debug) {
            Log.e(tag, msg, e);
        }
    }

    /**
     * Returns the value's toString, so numeric meta-data come back as digit text. It throws rather
     * than return null when the package or the key is missing.
     */
    public static String getMetaData(Context context, String key) {
        PackageManager manager = context.getPackageManager();
        Object value = null;
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (NameNotFoundException e) {
            throw new RuntimeException("Could not read the name in the manifest file.", e);
        }
        if (value == null) {
            throw new RuntimeException("The name '" + key
                    + "' is not defined in the manifest file's meta data.");
        }
        return value.toString();
    }

    public static void checkUpdate(final Activity activity, final SharedPreferences sp, String url) {
        GetRequestParam requestParam = new GetRequestParam();
        String params = SystemInfo.buildRequestQuery(requestParam, activity);
        RequestVo requestVo = new RequestVo();
        // A null url falls back to the update string resource.
        if (url != null) {
            requestVo.requestUrl = url;
        } else {
            requestVo.requestUrl = activity.getString(R.string.update);
        }
        requestVo.context = activity;
        requestVo.jsonParser = new UpdateParser();
        UpdateTask updateTask = new UpdateTask(requestVo, params);
        // The task, holding the query built above, is handed to RequestManager's shared instance.
        RequestManager.getInstance().execute(updateTask);

    }

}
