/*
 * File helpers over java.io paths: creating and clearing directories, copying streams, assets and
 * files to a path, and deriving names and extensions from "/"-separated path strings.
 * moveAssetsFileToSD feeds an asset stream into copyDataToTargetPath, which closes both streams.
 * The other methods stand alone, and most report failures by printing rather than throwing.
 */
package com.bratanix.gxsntrace.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Note: 文件操作类
 */
public class FileUtil {
    /**
     * 创建文件夹
     */
    public static void createDir(String strPathName) {
        File destDir = new File(strPathName);
        if (!destDir.exists()) {//创建基本文件目录
            // mkdirs also creates missing parent directories; its boolean result is ignored, so a
            // failed creation goes unnoticed here.
            destDir.mkdirs();
        }
    }

    /**
     * 将流中数据写入到目标路径
     */
    public static void copyDataToTargetPath(InputStream inputStream, String targetPath) throws IOException {
        OutputStream fos = new FileOutputStream(targetPath);
        try {
            byte[] buf = new byte[1024];
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            int len = inputStream.read(buf);
            while (len > 0) {
                fos.write(buf, 0, len);
                len = inputStream.read(buf);
            }
            fos.flush();
        } finally {
            // The nested finally closes the output even when closing the input throws, and the
            // input is closed on every path, so callers must not reuse it afterwards.
            try {
                inputStream.close();
            } finally {
                fos.close();
            }
        }
    }

    /**
     * 将assets中的文件复制到目标路径（目标已存在则跳过）
     */
    public static void moveAssetsFileToSD(Context context, String assetsName, String targetPath) {
        try {
            // Any existing file at the target counts as already copied; its size and contents are
            // not checked.
            if (new File(targetPath).exists()) {
                return;
            }
            InputStream inputStream = context.getAssets().open(assetsName);
            copyDataToTargetPath(inputStream, targetPath);//拷贝数据到目标路径
        } catch (IOException e) {
            // Removes a partly written target so the exists check above does not skip the copy on
            // the next call.
            new File(targetPath).delete();
            e.printStackTrace();
        }
    }

    // 复制单个文件
    public static void copyFile(String sourcePath, String targetPath) {
        try {

            File file = new File(sourcePath);
            // A missing source makes the method return without copying or printing anything.
            if (file.exists()) {
                InputStream inputStream = new FileInputStream(sourcePath);
                try {
                    FileOutputStream fs = new FileOutputStream(targetPath);
                    try {
                        byte[] buffer = new byte[1444];
                        int byteSum = 0;
                        int readCounts;
                        while ((readCounts = inputStream.read(buffer)) != -1) {
                            byteSum += readCounts;
                            // Prints the running byte total to standard error after each chunk of
                            // up to 1444 bytes.
                            System.err.println(byteSum);
                            fs.write(buffer, 0, readCounts);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {

            System.err.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    /**
     * 清理文件夹
     */
    public static boolean clearDir(String targetPath) {
        File file = new File(targetPath);
        if (!file.exists()) { // 判断文件目录是否存在
            System.err.println("The dir are not exists!");
            return false;
        }
        // Empties the directory but keeps targetPath itself; subdirectories are cleared
        // recursively before being deleted, and true is returned even when some deletions fail.
        String[] strings = file.list();
        for (String string : strings) {
            File f = new File(targetPath, string);//走递归删除目录下的文件
            if (f.isDirectory()) {
                clearDir(f.getAbsolutePath());
                f.delete();
            } else {
                if (!f.delete()) {
                    System.err.println("Failed to delete " + string);
                }
            }
        }
        return true;
    }

    /**
     * 根据文件路径获取文件名
     */
    public static String getFileNameByFilePath(String filePath) {

        // With no "/", lastIndexOf gives -1 and the whole string is returned; "/a/b/c.txt" gives
        // "c.txt".
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * @param filePath 文件路径
     * @return 文件名 没有扩展名的 文件名 AppUser
     * @Description 功能描述 根据文件路径获取没有扩展名的 文件名
     */
    public static String getFileNameAndNoExtensionByFilePath(String filePath) {

        // A null path yields a fresh random UUID string instead of a name.
        String name = UUID.randomUUID().toString();
        if (filePath != null) {
            // Only a dot after the last slash counts as an extension: "/a/c.tar.gz" gives "c.tar",
            // while "/a.b/c" gives "c".
            if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            } else {
                name = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
        }
        return name;
    }

    /**
     * @param filePath 文件路径
     * @return 文件扩展名，无法获取时为 ".jpg"
     * @Description 功能描述 根据文件路径获取文件扩展名
     */
    public static String getFileExtension(String filePath) {
        // Falls back to ".jpg" for null paths or dotless file names; the result keeps the dot, e.g. ".png".
        String ext = ".jpg";
        if (filePath != null && filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
            ext = filePath.substring(filePath.lastIndexOf("."));
        }
        return ext;
    }

    /**
     * 删除文件
     *
     * @param filePath 文件
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }
    }

}
