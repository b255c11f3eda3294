/*
 * Builds a white card with rounded corners and a light gray border, stacking the given views in it
 * top to bottom as a point info bubble.
 */
package com.bratanix.snmapapp.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 点位信息气泡（bpw）
 */
public class WeightMorkUtil {

    /**
     * 生成通用的气泡view：白底圆角描边的竖向容器，依次放入viewList中的内容
     */
    public static View initCommonBpwViewAndSetDataToView(Activity activity, ArrayList<View> viewList) {
        LinearLayout bpwLayout = new LinearLayout(activity);
        bpwLayout.setOrientation(LinearLayout.VERTICAL);
        // Sizes are converted from dp to px: 8dp padding, 6dp corners and a 1dp stroke.
        int padding = DpUtil.dp2px(8, activity);
        bpwLayout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DpUtil.dp2px(6, activity));
        background.setStroke(DpUtil.dp2px(1, activity), Color.LTGRAY);
        bpwLayout.setBackground(background);
        for (View view : viewList) {
            // A view can have only one parent, and addView throws IllegalStateException otherwise.
            // Any earlier parent therefore gives the view up first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            bpwLayout.addView(view);
        }
        return bpwLayout;
    }
}
