/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes crash reports to
 * external storage. init must run before any crash: it keeps the context, remembers the previous
 * default handler, installs this one and marks crash logs older than five days for deletion. On a
 * crash, handleException collects the app version and Build fields into deviceInfo. saveCrashInfo
 * then formats them with the time and stack traces, and writeCrashLog appends the text to a file
 * named by day. Finally uncaughtException either passes the crash to the previous handler or ends
 * the process.
 */
package base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garvotor.epassbase.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 程序异常监听类
 *
 */
@SuppressWarnings("unused")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler getInstance() {
        return instance;
    }

    /** This class is only loaded one time, so we can use this variable */
    @SuppressWarnings("SpellCheckingInspection")
    public static CrashHandler instance = new CrashHandler();
    /**
     * Filled by collectDeviceInfo and read by saveCrashInfo. Because it is a HashMap, entry order
     * in the report is not fixed, and a later crash overwrites the same keys.
     */
    public Map<String, String> deviceInfo = new HashMap<>();
    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * SimpleDateFormat is not thread-safe, so formatDate keeps one instance per thread. These
     * Locale.US instances build the cutoff names that cleanOldLogs compares.
     */
    public static final ThreadLocal<SimpleDateFormat> threadLocalDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };
    /**
     * Supplies the day part of the log file name, so every crash on one day lands in the same
     * file.
     */
    public DateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 重写uncaughtException方法
     */
    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // handleException returns false after a normal save, so when a previous handler was
        // recorded the crash goes to it. The process is killed after a one-second pause only when
        // there is no previous handler or the save path threw.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            SystemClock.sleep(1000);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 初始化UncaughtException处理器
     */
    public void init(final Context context) {
        // collectDeviceInfo uses this context, so it must be set before any crash. The replaced
        // handler is kept so crashes can still be forwarded to it.
        this.context = context;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        //默认清理5天之前产生的日志
        cleanOldLogs(5);
    }

    public final boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            //启动一个带Looper的线程
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Looper.loop();
                }
            }.start();
            // 收集设备参数信息
            collectDeviceInfo(context);
            // save crash info
            saveCrashInfo(ex);
            // Pauses two seconds after writing the log. When no previous handler exists, this adds
            // to the one-second pause in uncaughtException, giving about three seconds before the
            // process is killed.
            SystemClock.sleep(2000);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when collecting or saving threw something not caught inside those methods.
        // For example, a null context makes getPackageManager throw in collectDeviceInfo, which
        // lands here.
        return true;
    }

    /**
     * save crash info
     */
    public final String saveCrashInfo(final Throwable ex) {
        StringBuilder sb = new StringBuilder();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = formatter.format(new Date());
            // Report layout: a blank line, the time, one key=value line per deviceInfo entry, then
            // the stack trace, followed by each cause in the chain printed again as its own full
            // trace.
            sb.append("\r\n").append(time).append("\n");
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key).append("=").append(value).append("\n");
            }
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();
            sb.append(writer.toString());
            return writeCrashLog(sb.toString());
        } catch (Exception e) {
            // On failure the partial report plus a marker line is still written, and null is
            // returned instead of the file name.
            LogUtil.getInstance().e("an error occured while writing file..." + e);
            sb.append("an error occured while writing file...\r\n");
            writeCrashLog(sb.toString());
            return null;
        }
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null"; versionCode is the integer code
                // converted to a string.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.getInstance().e("an error occured when collect package info" + e);
        }
        // Every static field of Build is read by reflection. A field whose value is null throws on
        // toString and is logged and skipped, so the remaining fields are still recorded.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                LogUtil.getInstance().e("an error occured when collect crash info" + e);
            }
        }
    }

    public static void closeQuietly(FileOutputStream outputStream) {
        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final String writeCrashLog(String crashLog) {
        FileOutputStream fos = null;
        // Produces one file per day in the form crash-yyyy-MM-dd.log, opened in append mode so
        // repeated crashes on one day add to the same file. Nothing is written unless external
        // storage is mounted, but the file name is returned either way.
        String fileName = "crash-" + fileDateFormat.format(new Date()) + ".log";
        if (isExternalStorageMounted()) {
            String crashDirStr = getCrashDirectory();
            File crashDir = new File(crashDirStr);
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
            try {
                fos = new FileOutputStream(crashDirStr + fileName, true);
                // getBytes encodes with the platform default charset.
                fos.write(crashLog.getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    closeQuietly(fos);
                }
            }
        }
        return fileName;
    }

    public static String getCrashDirectory() {

        // The path ends with a separator because writeCrashLog appends the file name directly to
        // it.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "crash" + File.separator;
    }

    public void cleanOldLogs(final int days) {
        FilenameFilter filenameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                String logName = CrashHandler.getBaseName(filename);
                // A positive days value is negated, so both 5 and -5 put the cutoff five days
                // before now. A file is selected for deletion when "crash-" plus the cutoff date
                // sorts at or after its base name. A log from the cutoff day or earlier, such as
                // one from six days ago, is therefore selected, while yesterday's log is kept.
                int actualDay = days >= 0 ? days * -1 : days;
                Date keepDate = CrashHandler.addDays(new Date(), actualDay);
                String keepDateStr = "crash-" + CrashHandler.formatDate(keepDate);
                return (keepDateStr.compareTo(logName) >= 0);
            }
        };
        deleteFiles(getCrashDirectory(), filenameFilter);
    }

    /**
     * Files are only marked with deleteOnExit, so they are removed when the virtual machine
     * terminates normally, not during this call. A path that is a plain file is marked the same
     * way.
     */
    public final void deleteFiles(final String directory, FilenameFilter filenameFilter) {
        if (TextUtils.isEmpty(directory)) {
            return;
        }
        File dir = new File(directory);
        if (!dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            dir.deleteOnExit();
        }
        if (!dir.isDirectory()) {
            return;
        }
        File[] children;
        if (filenameFilter != null) {
            children = dir.listFiles(filenameFilter);
        } else {
            children = dir.listFiles();
        }
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile()) {
                child.deleteOnExit();
            }
        }
    }

    /**
     * Strips any directory part and the last extension: "crash-x.log" gives "crash-x". "a/b.c/d"
     * gives "d" because the last dot comes before the last separator. A name with no dot and no
     * separator is returned whole.
     */
    public static String getBaseName(final String filename) {
        if (TextUtils.isEmpty(filename)) {
            return filename;
        }
        int lastDotIndex = filename.lastIndexOf(".");
        int lastSepIndex = filename.lastIndexOf(File.separator);
        if (lastSepIndex == -1) {
            if (lastDotIndex != -1) {
                return filename.substring(0, lastDotIndex);
            } else {
                return filename;
            }
        } else {
            if (lastDotIndex == -1) {
                return filename.substring(lastSepIndex + 1);
            } else {
                if (lastSepIndex < lastDotIndex) {
                    return filename.substring(lastSepIndex + 1, lastDotIndex);
                } else {
                    return filename.substring(lastSepIndex + 1);
                }
            }
        }
    }

    public static String formatDate(final Date date) {
        return threadLocalDateFormat.get().format(date);
    }

    /**
     * Calendar.add rolls across month and year boundaries, so subtracting five days near the start
     * of a month lands in the previous month.
     */
    public static Date addDays(final Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
