/*
 * Works out once, when the class is first loaded, a root folder named BuildTable for all of the
 * tool's files, and derives the database, version file and media folder paths from it. The folder
 * sits under the app's external files directory when external storage is mounted and that
 * directory is available, and under internal storage otherwise.
 */
package com.bratanix.tablebuildtool.common;

import android.app.Application;
import android.os.Environment;

import com.bratanix.tablebuildtool.utils.TbtAppUtils;

import java.io.File;

public class BuildTableToolConstant {
    private static final String BUILD_TABLE_ROOT_DIR;

    static {
        // The application is fetched during static initialisation, so it must already exist the
        // first time any constant here is read.
        Application application = TbtAppUtils.getApplicationByReflect();
        String rootDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File tempRootDir = application.getExternalFilesDir(null);
            // getExternalFilesDir can return null even while storage reports mounted, so internal
            // storage is the fallback here as well.
            if (tempRootDir == null) {
                rootDir = application.getFilesDir().getAbsolutePath();
            } else {
                rootDir = tempRootDir.getAbsolutePath();
            }
        } else {
            rootDir = application.getFilesDir().getAbsolutePath();
        }
        // The trailing separator lets SavePath append names directly: a root of /x gives
        // /x/BuildTable/db/BuildTable.db.
        BUILD_TABLE_ROOT_DIR = rootDir + File.separator + "BuildTable" + File.separator;
    }

    public interface SavePath {
        /**
         * table builder tool db file path
         */
        String BUILD_TABLE_DB_FILE_PATH = BUILD_TABLE_ROOT_DIR + "db" + File.separator + "BuildTable.db";
        /**
         * app version code file path
         */
        String APP_VERSION_CODE_FILE_PATH = BUILD_TABLE_ROOT_DIR + "AppVersionCode.txt";
        /**
         * image use directory
         */
        String IMAGE_USE_DIR = BUILD_TABLE_ROOT_DIR + "ImageUse" + File.separator;
        /**
         * audio file directory
         */
        String AUDIO_DIR = BUILD_TABLE_ROOT_DIR + "Audio" + File.separator;
        /**
         * video file directory
         */
        String VIDEO_DIR = BUILD_TABLE_ROOT_DIR + "Video" + File.separator;
    }
}
