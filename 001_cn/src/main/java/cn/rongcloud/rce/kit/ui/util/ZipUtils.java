/*
 * Writes the given files and directories into one zip archive, walking directories recursively so
 * entry paths mirror the folder layout under each top-level item's own name. zip opens the output
 * once, and addEntry writes every entry into that same stream. Any IOException stops the whole
 * archive and returns false, leaving whatever was already written on disk.
 */
package cn.rongcloud.rce.kit.ui.util;

import cn.rongcloud.common.log.RongLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把若干文件（目录连同其内容）打成一个 zip 包
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    /**
     * @param files   要打包的文件或目录路径，不存在的跳过
     * @param zipFile 生成的 zip 路径，已存在时覆盖
     * @return 是否成功
     */
    public static boolean zip(String[] files, String zipFile) {
        File out = new File(zipFile);
        // Creates missing parent folders so the output stream can be opened.
        if (out.getParentFile() != null && !out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
            for (String path : files) {
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (file.exists()) {
                    // Top-level entries use only the file's name, not its full path.
                    addEntry(zos, file, file.getName());
                }
            }
            return true;
        } catch (IOException e) {
            RongLog.e(TAG, "zip failed: " + e.getMessage());
            return false;
        }
    }

    private static void addEntry(ZipOutputStream zos, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An explicit directory entry with a trailing slash keeps empty folders in the
            // archive.
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            // listFiles returns null when the directory cannot be read; the folder entry is still
            // written.
            if (children != null) {
                for (File child : children) {
                    addEntry(zos, child, name + "/" + child.getName());
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        byte[] buffer = new byte[8192];
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        }
        zos.closeEntry();
    }
}
