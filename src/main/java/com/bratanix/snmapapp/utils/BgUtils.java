/*
 * Dims an activity by adding a translucent black layer to its root view's overlay, and removes the
 * layers when the alpha is 1.
 */
package com.bratanix.snmapapp.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class BgUtils {

    /**
     * Only exactly 1f clears the dimming. Any other value adds a new layer, so repeated calls
     * stack up until clearDim removes every overlay drawable at once.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        //不透明
        if (bgAlpha == 1f) {
            clearDim(activity);
        }
        //半透明
        else {
            applyDim(activity, bgAlpha);
        }
    }

    private static void applyDim(Activity activity, float dimAmount) {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        // Here the value is darkness: 0.5 gives alpha 127 (255 × 0.5 = 127.5, truncated). The
        // bounds use the current size, so the view must already be laid out.
        dim.setAlpha((int) (255 * dimAmount));
        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.add(dim);
    }

    private static void clearDim(Activity activity) {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.clear();
    }
}
