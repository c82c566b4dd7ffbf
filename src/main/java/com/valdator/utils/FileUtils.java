/*
 * Static helpers for UTF-8 file reading and writing, stream copying and lowercase MD5 hex strings.
 * readFile and writeFile catch IOException and print it, so callers see failure only as a null
 * result or not at all, while copyFile throws to its caller. Both writers open files through
 * openOutput, which creates missing parent directories and overwrites any existing file, and move
 * bytes through copy or a single write.
 */
package com.valdator.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** 小写十六进制的 MD5 */
    public static String toMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 with %02x gives two digits per byte, so the 16-byte digest
                // always yields 32 characters, e.g. byte 0x0a becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 读取整个文件，失败返回 null */
    public static String readFile(String path) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy(is, bos);
            return new String(bos.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike; is is still null if opening the file failed,
            // which closeInputStream ignores.
            closeInputStream(is);
        }
    }

    public static void writeFile(String path, String content) {
        try {
            OutputStream os = openOutput(new File(path));
            try {
                os.write(content.getBytes(UTF_8));
            } finally {
                // An exception from write or close reaches the outer catch and is only printed.
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 拷贝输入流到文件，缺少的目录会被创建 */
    public static void copyFile(InputStream is, File file) throws IOException {
        // Only the file stream is closed here; the caller still owns and must close is.
        OutputStream os = openOutput(file);
        try {
            copy(is, os);
        } finally {
            os.close();
        }
    }

    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static OutputStream openOutput(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if the folders cannot be made, FileOutputStream throws
            // FileNotFoundException, an IOException.
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 only at end of stream; a read of zero bytes just loops again.
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }
}
