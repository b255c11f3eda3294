/*
 * Sets up a shared toolbar layout inside an Activity by looking up views with fixed ids, so the
 * Activity's content must contain those views or findViewById returns null and the next call on it
 * fails. setStatusBar sizes a spacer view to the status bar height and returns that height, and
 * the toolbar setters add it to a fixed dp bar height. The type constants choose a colour scheme:
 * primary keeps the layout's own colours, while white and gray switch to a dark back icon, dark
 * title and dark right-icon tint. Back controls close the Activity.
 */
package com.bratanix.snmapapp.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bratanix.snmapapp.R;

public class ToolbarUtil {

    /**
     * Types are compared with ==; TOOLBAR_TYPE_OF_PRIMARY, or any value matching neither other
     * constant, leaves the layout's colours as they are.
     */
    public static int TOOLBAR_TYPE_OF_PRIMARY = 0;
    public static int TOOLBAR_TYPE_OF_WHITE = 1;
    public static int TOOLBAR_TYPE_OF_GRAY = 2;


    /**
     * @description 配置toolbar
     *
     * @param activity activity
     * @param title 标题
     * @param type  toolbar类型
     */
    public static void setToolbar(Activity activity, String title, int type) {
        LinearLayout llToolbar = activity.findViewById(R.id.ll_toolbar);

        int statusBarHeight = setStatusBar(activity);
        // The height is the status bar spacer plus 48dp converted to pixels by DpUtil. The toolbar
        // therefore reaches up under the status bar. LinearLayout.LayoutParams requires
        // ll_toolbar's parent to be a LinearLayout.
        llToolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight + DpUtil.dp2px(48f, activity)));

        TextView tvToolbarTitle = activity.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(title);

        ImageView ivToolbarLeft = setToolbarLeftBtn(activity);
        // There is no primary branch: that type keeps whatever background, back icon and title
        // colour the layout defines.
        if (type == TOOLBAR_TYPE_OF_WHITE){
            llToolbar.setBackgroundColor(activity.getColor(android.R.color.transparent));
            ivToolbarLeft.setImageResource(R.drawable.ic_back_black);
            tvToolbarTitle.setTextColor(activity.getColor(android.R.color.black));
        } else if (type == TOOLBAR_TYPE_OF_GRAY){
            llToolbar.setBackgroundColor(activity.getColor(R.color.bg_gray));
            ivToolbarLeft.setImageResource(R.drawable.ic_back_black);
            tvToolbarTitle.setTextColor(activity.getColor(android.R.color.black));
        }
    }

    /**
     * @description 配置toolbar TOOLBAR_TYPE_OF_PRIMARY
     *
     * @param activity activity
     * @param title 标题
     */
    public static void setToolbar(Activity activity, String title) {
        setToolbar(activity, title, TOOLBAR_TYPE_OF_PRIMARY);
    }

    /**
     * @description 配置搜索框toolbar
     *
     * @param activity activity
     */
    public static void setSearchToolbar(Activity activity) {
        LinearLayout llToolbar = activity.findViewById(R.id.ll_toolbar);

        int statusBarHeight = setStatusBar(activity);
        // The search variant uses a 56dp bar instead of 48dp and sets no title or colours, only
        // the back button.
        llToolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight + DpUtil.dp2px(56f, activity)));

        setToolbarLeftBtn(activity);
    }

    /**
     * @description 配置状态栏
     *
     * @param activity activity
     * @return int 状态栏高度
     */
    public static int setStatusBar(Activity activity) {
        View seatBox = activity.findViewById(R.id.seat_box);
        // The height comes from SystemUtil and is applied to seat_box, so views below the spacer
        // start below the status bar.
        int statusBarHeight = SystemUtil.getSystemStatusBarHeight(activity);

        seatBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        return statusBarHeight;
    }

    /**
     * @description 配置toolbar左侧返回按钮
     *
     * @param activity activity
     * @return 左侧按钮
     */
    private static ImageView setToolbarLeftBtn(Activity activity) {
        ImageView ivToolbarLeft = activity.findViewById(R.id.iv_toolbar_left);
        // Each call replaces any earlier click listener on the back icon.
        ivToolbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return ivToolbarLeft;
    }

    /**
     * @description 配置toolbar右侧图标按钮
     *
     * @param activity activity
     * @param icon 右侧icon
     * @param type toolbar类型
     */
    public static void setToolbarRightBtn(Activity activity, int icon, int type) {
        ImageView ivToolbarRight = activity.findViewById(R.id.iv_toolbar_right);
        ivToolbarRight.setVisibility(View.VISIBLE);
        ivToolbarRight.setImageResource(icon);
        // The icon is loaded again as a Drawable so it can be tinted; the tinted drawable set at
        // the end replaces the image set just above.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(activity, icon));
        // The tint is white for primary and unknown types, and black for white and gray toolbars.
        int tintColor = android.R.color.white;
        if (type == TOOLBAR_TYPE_OF_WHITE || type == TOOLBAR_TYPE_OF_GRAY){
            tintColor = android.R.color.black;
        }
        DrawableCompat.setTint(drawable,
                ContextCompat.getColor(activity, tintColor));
        ivToolbarRight.setImageDrawable(drawable);
    }

    /**
     * @description 配置toolbar右侧图标按钮 TOOLBAR_TYPE_OF_PRIMARY
     *
     * @param activity activity
     * @param icon 右侧icon
     */
    public static void setToolbarRightBtn(Activity activity, int icon) {
        setToolbarRightBtn(activity, icon, TOOLBAR_TYPE_OF_PRIMARY);
    }

    /**
     * @description 配置toolbar右侧文字按钮
     *
     * @param activity activity
     * @param text  右侧标题
     */
    public static void setToolbarRightText(Activity activity, String text) {
        TextView tvToolbarRight = activity.findViewById(R.id.tv_toolbar_right);
        tvToolbarRight.setVisibility(View.VISIBLE);
        tvToolbarRight.setText(text);
    }

    /**
     * @description 配置左侧为文字返回按钮的toolbar
     *
     * @param activity activity
     * @param title 标题
     */
    public static void setRegisterToolbar(Activity activity, String title) {
        setStatusBar(activity);

        // Unlike setToolbar, this leaves ll_toolbar's height to the layout and uses the text view
        // tv_toolbar_left as the back control.
        TextView tvToolbarTitle = activity.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(title);

        TextView ivToolbarLeft = activity.findViewById(R.id.tv_toolbar_left);
        ivToolbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }
}
