/*
 * Wraps a LinearLayout's current background in a RippleDrawable, so pressing it shows a ripple
 * over the old look.
 */
package com.bratanix.snmapapp.utils;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.widget.LinearLayout;

/**
 * 动画工具
 */
public class AnimationUtil {

    /**
     * 给按钮加上点击时的水波纹（涟漪）效果，原背景保留，涟漪按背景形状裁剪
     */
    public static void setWaterRippleAnimation(Activity activity, LinearLayout linearLayout) {
        ColorStateList rippleColor = ColorStateList.valueOf(0x33000000);
        // The old background becomes the ripple's content layer. With a null mask, the ripple is
        // bounded by that content.
        linearLayout.setBackground(new RippleDrawable(rippleColor, linearLayout.getBackground(), null));
        // The ripple's pressed state only fires on a clickable view.
        linearLayout.setClickable(true);
    }
}
