/*
 * Puts the gxsntrace color picker under this app's widget package; the constructor only passes the
 * Activity on.
 */
package com.bratanix.snmapapp.ui.widget;

import android.app.Activity;

/**
 * @Description: 底部弹出的取色器，与轨迹设置共用 gxsntrace 的取色器（红、绿、蓝滑条调色，点“确定”回调颜色）
 */
public class MyColorPicker extends com.bratanix.gxsntrace.widget.MyColorPicker {

    public MyColorPicker(Activity activity) {
        super(activity);
    }
}
