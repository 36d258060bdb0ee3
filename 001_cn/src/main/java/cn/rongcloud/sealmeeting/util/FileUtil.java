/*
 * Static helpers that save a bitmap as a JPEG and register it with the system gallery, append
 * lines to text files, read a txt file into one string, and delete files or whole directory trees.
 * writeTxtToFile calls makeFilePath, which calls makeRootDirectory, so the directory and an empty
 * file exist before the append opens the file. delete sends a path to deleteSingleFile or
 * deleteDirectory, and deleteDirectory recurses into each subdirectory before deleting the
 * directory itself. Each method catches and logs its own exceptions, so callers see failure only
 * through a false or null return, or not at all for the void methods.
 */
package cn.rongcloud.sealmeeting.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeetingkit.R;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class FileUtil {

    /**
     * Runs on the calling thread: the JPEG compression at quality 100, the file write and the
     * gallery insert all happen before it returns. Failures of the write and of the insert are
     * each caught and only printed, so the success toast still follows them. An unmounted external
     * storage, or any other exception, shows the error toast instead.
     */
    public static void saveImageToGallery(final Context context, final Bitmap bmp) {
        try {
            // 首先保存图片
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = context.getExternalFilesDir(null).getPath() + "BarcodeBitmap";
                File appDir = new File(path);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // A millisecond timestamp names the file, so two saves in the same millisecond
                // share one name and the second overwrites the first.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 其次把文件插入到系统图库
                try {
                    // insertImage copies the saved file into the system image collection with
                    // fileName as its title; its FileNotFoundException is caught here so the toast
                    // and the scan broadcast still run.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast(R.string.call_white_save_success);
                // 最后通知图库更新
                context.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } else {
                ToastUtil.showToast(R.string.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // fillInStackTrace records the current stack into the exception before it is sent to
            // the crash reporter.
            CrashReport.postCatchedException(e.fillInStackTrace());
            ToastUtil.showToast(R.string.error);
        }
    }

    /**
     * The caller decides writability and passes it in as a flag; false returns at once without
     * touching the file system.
     */
    public static void writeTxtToFileCheckPermission(
            Context context,
            String strContent,
            String filePath,
            String fileName,
            boolean isExternalStorageWritable) {
        if (!isExternalStorageWritable) {
            return;
        }
        writeTxtToFile(strContent, filePath, fileName);
    }

    /**
     * Appends strContent plus a CRLF to filePath + fileName. The two strings are joined directly,
     * so filePath must end with a separator. Errors are logged and never thrown.
     */
    public static void writeTxtToFile(String strContent, String filePath, String fileName) {
        makeFilePath(filePath, fileName);
        String strFilePath = filePath + fileName;
        String strLine = strContent + "\r\n";

        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                RongLog.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // Mode "rwd" writes file content synchronously to the device; seeking to the current
            // length makes each call append instead of overwriting earlier lines.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            // getBytes with no argument encodes with the platform default charset.
            raf.write(strLine.getBytes());
            raf.close();
        } catch (Exception e) {
            RongLog.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * Returns the File for filePath + fileName, creating an empty file if none exists, or null
     * when the directory could not be made. If creating the file throws, the exception is printed
     * and the File object is still returned.
     */
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        boolean isCreated = makeRootDirectory(filePath);
        if (isCreated) {
            try {
                file = new File(filePath + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Uses mkdir, which creates only the last path segment, so a missing parent directory makes
     * this return false. It returns true when the directory exists afterwards, including when it
     * existed already.
     */
    public static boolean makeRootDirectory(String filePath) {
        boolean isCreated;
        File file;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
            isCreated = file.exists();
        } catch (Exception e) {
            RongLog.i("error:", e + "");
            return false;
        }
        if (isCreated) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins every line of a file whose name ends in "txt", decoded as UTF-8, with the line breaks
     * dropped; lines "a" and "b" give "ab". A directory or another extension gives the empty
     * string, and a read error returns whatever was read before it.
     */
    public static String getFileContent(File file) {
        String content = "";
        if (!file.isDirectory()) // 检查此路径名的文件是否是一个目录(文件夹)
        {
            if (file.getName().endsWith("txt")) { // 文件格式为txt文件
                try {
                    InputStream instream = new FileInputStream(file);
                    InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    // 分行读取
                    while ((line = buffreader.readLine()) != null) {
                        content += line;
                    }
                    instream.close(); // 关闭输入流
                } catch (FileNotFoundException e) {
                    RongLog.d("TestFile", "The File doesn't not exist.");
                } catch (IOException e) {
                    RongLog.d("TestFile", e.getMessage());
                }
            }
        }
        return content;
    }

    /**
     * Returns false for a path that does not exist; otherwise deletes a single file, or a
     * directory together with everything under it.
     */
    public static boolean delete(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteSingleFile(fileName);
            } else {
                return deleteDirectory(fileName);
            }
        }
    }

    private static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                RongLog.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first: files are deleted and subdirectories recursed into before the directory itself,
     * because File.delete fails on a non-empty directory. The first failure stops the loop and
     * returns false, and entries deleted before it stay deleted.
     */
    private static boolean deleteDirectory(String filePath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteSingleFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            RongLog.e("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + filePath + "成功！");
            return true;
        } else {
            return false;
        }
    }
}
