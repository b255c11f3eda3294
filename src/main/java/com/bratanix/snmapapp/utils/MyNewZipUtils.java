/*
 * Extracts every file entry of a zip into a target directory, recreating its folders, and returns
 * the written files in entry order. Each entry's canonical path must stay inside the target. The
 * first one that does not aborts with IOException, and files already written stay in place.
 */
package com.bratanix.snmapapp.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip解压
 */
public class MyNewZipUtils {

    /**
     * 把zip解压到目标目录（保留zip内的子目录），返回解压出的所有文件（不含目录）
     */
    public static List<File> unzipFile(File zipFile, File targetDir) throws IOException {
        List<File> fileList = new ArrayList<>();
        String targetPath = targetDir.getCanonicalPath();
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(targetDir, entry.getName());
                String filePath = file.getCanonicalPath();
                // The separator is appended so a sibling such as /data/x2 is not accepted for
                // target /data/x. An entry "../y" resolves to /data/y and fails both tests.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may lack directory entries, so each file's parent folders are made here.
                file.getParentFile().mkdirs();
                // A file already at that path is overwritten.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
                fileList.add(file);
            }
        }
        return fileList;
    }
}
