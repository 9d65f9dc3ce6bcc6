/*
 * File-system helpers for creating directories, measuring and deleting file trees, writing
 * strings, copying streams and splitting extensions. Size and delete walk directories recursively;
 * getFormattedSize sums getFileSize over its arguments and scales the total into B/KB/MB/GB text.
 * copyStreamToFile creates the parent directory with createDir, pumps bytes through copyStream,
 * then closes both streams with closeQuietly. Most failures are logged through LogUtils rather
 * than thrown, so callers see only a false result or an unchanged return value.
 */
package com.velriria.horoysdk.util;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件操作类
 */
@SuppressWarnings({"unused", "RedundantThrows"})
public class FileUtils {

    private static Context appContext;

    protected static void init(Context context) {
        FileUtils.appContext = context.getApplicationContext();
    }

    /**
     * 创建文件目录
     */
    public static File createDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; its result is ignored, so the returned File may
            // not exist.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 递归获取某个文件(夹)的大小
     */
    public static long getFileSize(File f) {
        long size = 0;
        try {
            // A directory's size is the sum over its whole tree; a plain file contributes its
            // length.
            if (f.isDirectory()) {
                File[] flist = f.listFiles();
                // If listFiles returns null, the resulting exception is caught inside this call,
                // which then returns 0 for that directory.
                for (File file : flist) {
                    size += getFileSize(file);
                }
            } else {
                size = size + f.length();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return size;
    }

    public static String getFormattedSize(@NonNull File... files) {
        if (files == null || files.length == 0) {
            return "";
        }
        long total = 0;
        for (File f : files) {
            if (f != null && f.exists()) {
                total += getFileSize(f);
            }
        }

        // "#.00" always gives two decimals, e.g. 1536 bytes is "1.50KB" and 500 bytes is
        // "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // The thresholds are 1024, 1024² and 1024³, so each unit applies once the total reaches
        // the next power of 1024.
        if (total == 0) {
            fileSizeString = "0B";
        } else if (total < 1024) {
            fileSizeString = df.format((double) total) + "B";
        } else if (total < 1048576) {
            fileSizeString = df.format((double) total / 1024) + "KB";
        } else if (total < 1073741824) {
            fileSizeString = df.format((double) total / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) total / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        try {
            if (file.isFile()) {
                file.delete();
                return;
            }

            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }

                // Children are deleted depth-first before the directory itself, because a
                // directory that is not empty cannot be deleted.
                for (int i = 0; i < childFiles.length; i++) {
                    deleteFile(childFiles[i]);
                }
                file.delete();
            }

        } catch (Exception e) {
            LogUtils.logThrowableWithTag("FileUtils", e);
        }
    }

    /**
     * 写文件
     *
     * @param dir     文件目录
     * @param name    文件名称
     * @param content 写入的具体字符串内容
     * @param append  是否追加
     */
    public static void writeStringToFile(String dir, String name, String
            content, boolean append) {
        FileOutputStream stream = null;
        try {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // When append is false an existing file is truncated; getBytes uses the platform
            // default charset.
            stream = new FileOutputStream(new File(dir + "/" + name), append);
            stream.write(content.getBytes());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtils.logThrowable(e);
                }
            }
        }
    }

    /**
     * copy stream to file
     *
     * @param inputStream 输入流
     * @param path        拷贝文件目录
     */
    public static boolean copyStreamToFile(InputStream inputStream, String path) {
        boolean flag = false;
        if (inputStream != null) {
            FileOutputStream mOutputStream = null;
            try {
                // The part of the path up to and including the last '/' is created as a directory.
                createDir(path.substring(0, path.lastIndexOf("/") + 1));
                File file = new File(path);
                mOutputStream = new FileOutputStream(file);
                copyStream(inputStream, mOutputStream);
                flag = true;
            } catch (Throwable e) {
                LogUtils.logThrowableWithTag("copy file error", e);
            } finally {
                // The caller's input stream is closed whether or not the copy succeeded.
                FileUtils.closeQuietly(inputStream);
                FileUtils.closeQuietly(mOutputStream);
            }
        }
        return flag;
    }

    // Copies until end of stream without closing either stream; buffering wrappers are added only
    // when needed.
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }

        if (!(out instanceof BufferedOutputStream)) {
            out = new BufferedOutputStream(out);
        }
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The flush pushes out bytes held in a BufferedOutputStream wrapper, which is never closed
        // here.
        out.flush();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable t) {
            // The throwable's message is used as the log tag.
            LogUtils.logThrowableWithTag(t.getMessage(), t);
        }
    }

    /**
     * 获取文件的扩展名
     */
    public static String getFileExtension(String fileName) {
        if (StringUtils.isBlank(fileName)) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        // The last dot must be present and not at the end: "a.tar.gz" gives "gz", while "a." and
        // "a" give "".
        return ((index > -1) && (index < (fileName.length() - 1)))
                ? fileName.substring(index + 1) : "";
    }

    /**
     * 去除文件扩展名
     */
    public static String removeFileExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            // Strips from the last dot: "a.tar.gz" gives "a.tar"; a name without a dot, null or ""
            // is returned as is.
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < fileName.length()) {
                return fileName.substring(0, i);
            }
        }
        return fileName;
    }

}
