/*
 * Copies files out of the APK's assets into the file system and reads asset text files.
 * copyAllFiles2SD walks an asset directory tree recursively, and both copy methods share copyFile,
 * which moves bytes in 1024-byte chunks. Errors are printed and swallowed, so the only failure
 * signal a caller gets is a null from readTxtFromAsset.
 */
package com.bratanix.snmapapp.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * assets工具类
 */

public class AssetsUtil {

    private static final String TAG = "AssetsUtil";
    /**
     * 将assets里的文件拷贝到sd卡里
     * @param context
     * @param assetDir assets里的文件目录，比如：如太安蓟县\\ligongyuan.dmap
     * @param dir sd卡内存储路径
     */
    public static void copyAllFiles2SD(Context context, String assetDir, String dir) {
        try {
            String[] files;
            File mWorkingPath = new File(dir);
            try {
                files = context.getAssets().list(assetDir);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // AssetManager.list returns an empty array for a plain file, so an empty result takes
            // the file branch; an empty asset directory also lands there and fails in open, which
            // the outer catch absorbs.
            if (files.length > 0) { // 如果是目录
                // mkdirs also creates any missing parents, so dir may be several levels deep.
                mWorkingPath.mkdirs();
                for (String file : files) {
                    copyAllFiles2SD(context, assetDir + File.separator + file, dir
                            + File.separator + file);
                }
            } else { // 如果是文件
                InputStream is = context.getAssets().open(assetDir);
                OutputStream os = null;
                // Set only after the bytes are written and flushed; otherwise the finally block
                // deletes the partial output file.
                boolean done = false;
                try {
                    os = new FileOutputStream(new File(dir));
                    copyFile(is, os);
                    os.flush();
                    done = true;
                } finally {
                    try {
                        is.close();
                    } finally {
                        if (os != null)
                            os.close();
                        if (!done)
                            new File(dir).delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * read assets content to string from an asset txt file
     * @param context
     * @param fileName
     * @return
     */
    public static String readTxtFromAsset(Context context, String fileName) {
        // Stays null when opening or reading fails, so callers must handle a null return.
        String result = null;
        InputStream is =null;
        Writer writer = null;
        try {
            is = context.getAssets().open(fileName);
            writer = new StringWriter();
            char[] buffer = new char[1024];
            // The asset bytes are decoded as UTF-8 whatever the file's real encoding.
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                ((StringWriter) writer).write(buffer, 0, n);
            }
            result = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (writer != null)
                    writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath assets里的文件，比如：bbsxdir.txt
     * @param newFile  sd卡内文件，比如：/sdcard/myFolder/bbsxdir.txt
     */
    public static void copySingleFile2SD(Context context, String oldPath, File newFile) {
        try {
            InputStream is = context.getAssets().open(oldPath);//存为新的文件
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(newFile);//将输入的流写到文件
                copyFile(is, fos);
                fos.flush();
            } finally {
                try {
                    is.close();
                } finally {
                    if (fos != null)
                        fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies until read returns -1; closing both streams is left to the caller.
     */
    private static void copyFile(InputStream is, OutputStream os)
            throws IOException {
        int byteCount = 0;
        byte[] buffer = new byte[1024];
        while ((byteCount = is.read(buffer)) != -1) {
            os.write(buffer, 0, byteCount);
        }
    }
}
