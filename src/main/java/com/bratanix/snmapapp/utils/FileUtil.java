/*
 * Static helpers for local files: creating directories, copying a stream or a file to a path,
 * emptying a directory tree, deleting single files, and splitting a path string into a name and an
 * extension. moveAssetsFileToSD builds on copyDataToTargetPath, which closes the input stream it
 * is given, so callers hand over ownership of the stream. The path-string helpers treat only "/"
 * as a separator. They count a "." as an extension marker only when it comes after the last "/".
 */
package com.bratanix.snmapapp.utils;

import com.bratanix.snmapapp.SnMapApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtil {

    /**
     * 创建相关文件目录
     *
     * @param dirName: 文件目录
     */
    public static void createDir(String dirName) {
        File path = new File(dirName);
        // mkdirs also creates missing parent directories; its boolean result is ignored, so a
        // failure to create is silent.
        if (!path.exists()) {
            path.mkdirs();
        }
    }

    /**
     * copy 数据流 到 指定路径的文件中
     *
     * @param is       inputStream
     * @param fileName 目标文件的路径
     * @throws IOException
     */
    public static void copyDataToTargetPath(InputStream is, String fileName) throws IOException {
        OutputStream os = null;
        try {
            os = new FileOutputStream(fileName);

            // Copies in 1 KB chunks until read returns -1 at end of stream; each write uses the
            // count just read, so the final partial chunk is written without padding.
            byte[] bytes = new byte[1024];
            int len = is.read(bytes);

            while (len > 0) {
                os.write(bytes, 0, len);
                len = is.read(bytes);
            }
            os.flush();
        } finally {
            // The input stream is closed here even though the caller opened it; both streams are
            // closed whether the copy finishes or throws.
            is.close();
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * 将Assets中的文件移到SD卡
     *
     * @param fileName 文件名称
     * @param path     文件目录
     */
    public static void moveAssetsFileToSD(String fileName, String path) {
        try {
            //目标文件已存在则不再复制
            File xxxFile = new File(path);
            // Any existing file at the target path skips the copy entirely, whatever that file
            // contains.
            if (xxxFile.exists()) {
                return;
            }
            InputStream is = SnMapApplication.getApplication().getAssets().open(fileName);
            copyDataToTargetPath(is, path);
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written target is removed on failure, so the existence check above does not
            // skip the next attempt.
            new File(path).delete();
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            // byteSum is a running total printed after each chunk; for a 3000-byte file with the
            // 1444-byte buffer it prints 1444, 2888, 3000.
            int byteSum = 0;
            int byteRead;
            File oldFile = new File(oldPath);
            // A missing source does nothing and reports nothing; errors are printed, not thrown,
            // so callers cannot tell success from failure.
            if (oldFile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    while ((byteRead = inStream.read(buffer)) != -1) {
                        byteSum += byteRead; //字节数 文件大小
                        System.err.println(byteSum);
                        fs.write(buffer, 0, byteRead);
                    }
                } finally {
                    inStream.close();
                    if (fs != null) {
                        fs.close();
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 清空指定目录下所有文件
     *
     * @param path: 目标目录
     */
    public static boolean clearDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            System.err.println("The dir are not exists!");
            return false;
        }
        String[] tempList = dir.list();
        // Subdirectories are emptied recursively before being deleted, because File.delete only
        // removes empty directories; the directory at path itself is kept, and true is returned
        // even if some deletions failed.
        for (String temp : tempList) {
            File fileDelete = new File(path, temp);
            if (fileDelete.isDirectory()) {
                clearDir(fileDelete.getAbsolutePath());
                fileDelete.delete();
            } else {
                if (!fileDelete.delete()) {
                    System.err.println("Failed to delete " + temp);
                }
            }
        }
        return true;
    }


    /**
     * 根据文件路径获取文件名
     *
     * @param filePath: 文件路径
     * @return 文件名
     */
    public static String getFileNameByFilePath(String filePath) {
        // "/a/b/c.txt" gives "c.txt"; with no "/" lastIndexOf is -1, so the whole string is
        // returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * 根据文件路径获取文件名（去除后缀）
     *
     * @param filePath: 文件路径
     * @return 文件名
     */
    public static String getFileNameAndNoExtensionByFilePath(String filePath) {
        // The random UUID is returned only when filePath is null.
        String fileName = UUID.randomUUID().toString();

        if (filePath != null) {
            // "/a/b.c/file" has its dot (4) before its last slash (6), so the whole last segment
            // "file" is kept; "/a/pic.png" gives "pic".
            if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            } else {
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
        }

        return fileName;
    }

    /**
     * 根据文件路径获取文件后缀
     *
     * @param filePath: 文件路径
     * @return 文件后缀
     */
    public static String getFileExtension(String filePath) {
        // ".jpg" is returned for null or when the last segment has no dot; otherwise the result
        // includes the dot, e.g. ".png".
        String fileExtension = ".jpg";
        if (filePath != null) {
            if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                fileExtension = filePath.substring(filePath.lastIndexOf("."));
            }
        }
        return fileExtension;
    }

    /**
     * 根据文件路径删除文件
     *
     * @param filePath: 文件路径
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
}
