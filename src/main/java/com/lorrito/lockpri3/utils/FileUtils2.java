package com.lorrito.lockpri3.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lorrito.lockpri3.bitmaparray.encrypt.Encrypter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * File helpers for the app's storage: paths, copies with an optional header, reads and sizes.
 */
public class FileUtils2 {
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Told how many source bytes copyFile has written so far, out of the bytes it copies.
     */
    public interface OnCopyProgressListener {
        void onProgress(long copied, long total);
    }

    /**
     * A null path counts as missing.
     */
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the folder the file would go in exists and can be written.
     */
    public static boolean isFileWritable(String path) {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory() && parent.canWrite();
    }

    public static boolean isExternalStoratePrepared() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the folder exists afterwards, made now or before.
     */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    public static String join(String dir, String name) {
        if (dir.endsWith(File.separator)) {
            return dir + name;
        }
        return dir + File.separator + name;
    }

    /**
     * Suffix after the last dot, without the dot. A null name or one without a dot gives "".
     */
    public static String getSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        return index < 0 ? "" : fileName.substring(index + 1);
    }

    public static boolean copyFile(String src, String dst, String header, OnCopyProgressListener listener) throws IOException {
        return copyFile(src, dst, header, 0L, listener);
    }

    /**
     * Writes the header's bytes first (nothing for an empty header), then the source from
     * skipSrcBytes on. The destination is replaced and its folder made if missing. Returns false
     * when the source is shorter than skipSrcBytes.
     */
    public static boolean copyFile(String src, String dst, String header, long skipSrcBytes, OnCopyProgressListener listener) throws IOException {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        File parent = dstFile.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = srcFile.length() - skipSrcBytes;
        if (total < 0) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcFile);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(dstFile))) {
            if (header != null && header.length() > 0) {
                out.write(header.getBytes());
            }
            skipFully(in, skipSrcBytes);
            byte[] buffer = new byte[BUFFER_SIZE];
            long copied = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                if (listener != null) {
                    listener.onProgress(copied, total);
                }
            }
        }
        return true;
    }

    /**
     * Skips count bytes, or up to the end of the stream when it is shorter.
     */
    public static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                break;
            }
            count -= skipped;
        }
    }

    /**
     * A null path is ignored.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Reads the first n bytes, or the whole file when it is shorter.
     */
    public static byte[] readFileToByteArray(String path, int n) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[n];
            int total = 0;
            int read;
            while (total < n && (read = in.read(buffer, total, n - total)) != -1) {
                total += read;
            }
            if (total == n) {
                return buffer;
            }
            byte[] result = new byte[total];
            System.arraycopy(buffer, 0, result, 0, total);
            return result;
        }
    }

    public static byte[] getContentAsByteArray(String path) throws IOException {
        long size = new File(path).length();
        if (size > Integer.MAX_VALUE) {
            throw new IOException("file too large: " + path);
        }
        return readFileToByteArray(path, (int) size);
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * Size of the whole folder tree in a readable form, e.g. "12.3MB".
     */
    public static String getFileSizeStr(String dir) {
        return formatSize(getTreeSize(new File(dir)));
    }

    private static long getTreeSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getTreeSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /**
     * Lower-case hex MD5 of the file's content, or null when it can't be read.
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return Encrypter.toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves as JPEG; thumbnails are decoded back with BitmapFactory, which reads it.
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String path) throws IOException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
