/*
 * Draws a unit label as gray, anti-aliased 14dp text into a bitmap sized tightly to the text.
 */
package com.bratanix.tablebuildtool.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Bitmap 工具类
 */
public class TbtBitmapUtil {

    /**
     * 将单位文字绘制成 Bitmap，用作输入框右侧图标
     *
     * @param unit 单位文字，如 "米"
     */
    public static Bitmap text2BitmapForUnit(String unit) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextSize(TbtSizeUtils.dp2px(14));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(unit));
        // Height spans ascent to descent, and width is the measured advance. An empty unit gives
        // width 0, which createBitmap rejects.
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // ascent is negative, so a baseline at -ascent puts the top of the text at y 0.
        canvas.drawText(unit, 0, -fm.ascent, paint);
        return bitmap;
    }
}
