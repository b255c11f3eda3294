/*
 * Checks and requests the camera permission, pairing a check that starts the system request with a
 * result handler that reads the answer under the same request code 0.
 */
package com.bratanix.snmapapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;

public class PermissionUtil {

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0;

    public static boolean checkCameraPermission(Activity activity) {
        boolean isStartScan = false;

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            isStartScan = true;
        } else {
            // The request is asynchronous, so this returns false now; the answer reaches the
            // activity's onRequestPermissionsResult, which should pass it on to
            // onCameraRequestPermissionResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }

        return isStartScan;
    }

    public static boolean onCameraRequestPermissionResult(int requestCode, @NonNull int[] grantResults) {
        boolean permissionGranted = false;
        // Results for any other request code return false without a toast; an empty grant array
        // counts as denied.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            } else {
                ToastUtils.showShort("相机权限申请失败");
            }
        }

        return permissionGranted;
    }
}
