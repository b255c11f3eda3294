/*
 * Helps keep the app running in the background by checking whether Android exempts it from battery
 * optimization and sending the user to screens where the exemption can be granted. The check leads
 * either straight to the system exemption request or to a dialog that offers it.
 * showWhiteListSettingActivity picks a settings screen from the device brand. Screens are opened
 * with startActivity, and only some paths catch a failure to start them.
 */
package com.bratanix.gxsntrace.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.bratanix.gxsntrace.base.GxsnTraceHelper;

import java.util.List;

/**
 * 功能：厂商对应后台保活设置
 */
public class WhiteListUtil {


    /**
     * 若未加入白名单，则请求加入白名单
     */
    public static void checkIsInWhiteList(final Activity activity) {

        // Goes straight to the system request screen without a dialog; when the app is already
        // exempt nothing happens.
        if (!isIgnoringBatteryOptimizations(activity)) {
            requestIgnoreBatteryOptimizations(activity, 0);
            return;
        }

    }


    /**
     * 若未加入白名单，则弹出提示对话框，可选择去设置
     */
    public static void requestJoinWhiteListResult(Activity activity) {
        if (!isIgnoringBatteryOptimizations(activity)) {
            // The positive "忽略" button only closes the dialog, while the negative "设置" button
            // opens the system request; nothing is shown when the app is already exempt.
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("若忽略此设置，则可能导致轨迹丢失")
                    .setPositiveButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestIgnoreBatteryOptimizations(activity, 0);
                        }
                    })
                    .create().show();
            return;
        }

    }

    /**
     * 判断是否加入到白名单
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        boolean isIgnoring = false;
        // The exemption API exists only from API 23, so on older versions the result is always
        // false.
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        }
        return isIgnoring;
    }

    /**
     * 加入白名单
     */
    public static void requestIgnoreBatteryOptimizations(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // The request code 0 comes back to the activity's onActivityResult; a failure to
            // start, for example when no activity handles the action, is only printed.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //
    //获取厂商信息
    //
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 手机品牌和后台保活的对应关系
     */
    public static void showWhiteListSettingActivity(Activity activity) {
        String brand = getBrand();
        if (brand == null) return;
        // Brand names are compared in lower case: huawei and honor open the app details page,
        // xiaomi and redmi the MIUI hidden apps screen, and meizu launches a security package. Any
        // other brand gets the system battery optimization list.
        switch (brand.toLowerCase()) {
            case "huawei":
                goHuaweiSetting(activity);
                break;
            case "xiaomi":
                goXiaomiSetting(activity);
                break;
            case "redmi":
                goXiaomiSetting(activity);
                break;
            case "meizu":
                goMeizuSetting(activity);
                break;
            case "honor":
                goHuaweiSetting(activity);
                break;
            default:
                goAppSetting(activity);
                break;
        }
    }

    //
    //跳转到电池优化设置页
    //
    private static void goAppSetting(Activity activity) {
        try {
            // Opens the system list of battery optimization exemptions, not this app's own entry;
            // a missing screen is silently ignored.
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    ////跳转到指定应用的首页
    private static void goOPPOSetting(Activity activity) {
        try {
            // Each package is tried only when starting the previous one throws; the last attempt
            // has no catch, so its exception reaches the caller.
            showActivity(activity, "com.coloros.phonemanager");
        } catch (Exception e) {
            try {
                showActivity(activity, "com.oppo.safe");
            } catch (Exception e1) {
                try {
                    showActivity(activity, "com.coloros.oppoguardelf");
                } catch (Exception e2) {
                    showActivity(activity, "com.coloros.safecenter");
                }
            }
        }
    }

    private static void goVIVOSetting(Activity activity) {
        showActivity(activity, "com.iqoo.secure");
    }

    private static void goSamsungSetting(Activity activity) {
        try {
            showActivity(activity, "com.samsung.android.sm_cn");
        } catch (Exception e) {
            // Falls back to the second package only when starting the first throws.
            showActivity(activity, "com.samsung.android.sm");
        }
    }

    private static void goLetvSetting(Activity activity) {
        showActivity(activity, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
    }

    private static void goSmartisanSetting(Activity activity) {
        showActivity(activity, "com.smartisanos.security");
    }

    //
    //跳转到应用详情设置页
    //
    private static void goHuaweiSetting(Activity activity) {
        Intent intent = new Intent();
        // NEW_TASK is set and nothing is caught, so a missing details screen throws
        // ActivityNotFoundException to the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    private static void goMeizuSetting(Activity activity) {
        showActivity(activity, "com.meizu.safe");
    }

    /**
     * 跳转到小米后台配置页面，页面不存在时不跳转
     */
    private static void goXiaomiSetting(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
        intent.putExtra("package_name", activity.getPackageName());
        intent.putExtra("package_label", GxsnTraceHelper.getInstance().getNotificationName());
        // The activity is started only if the package manager resolves the explicit component, so
        // devices without it are silently skipped; the label extra comes from GxsnTraceHelper's
        // notification name.
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.size() > 0) {
            activity.startActivity(intent);

        }
    }


    //
    //跳转到指定应用的指定页面
    //
    private static void showActivity(Activity activity, String packageName) {
        // Starts the package's launch intent, so this opens that app's main screen rather than a
        // specific settings page.
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    private static void showActivity(Activity activity, String packageName, String activityDir) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityDir));
        // An explicit component plus NEW_TASK; nothing checks first that the activity exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
