/*
 * Renders a view that is not on screen into an ARGB_8888 bitmap at the view's own wanted size.
 */
package com.bratanix.snmapapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmap工具
 */
public class MyBitmapUtil {

    /**
     * 把（未显示的）view按其自身大小测量、布局后画成Bitmap，用作地图图标
     */
    public static Bitmap view2Bitmap(View view) {
        // UNSPECIFIED lets the view choose its size. layout must follow measure so that draw sees
        // positioned children.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A view measuring 0 wide or high makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
