package com.bratanix.snmapapp.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * @Description: 底部弹出的取色器：横向为色相，纵向由浅（上）到深（下），点选后预览，点“确定”回调颜色
 */
public class MyColorPicker {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private View mPreviewView;
    private int mColor = Color.RED;
    private OnColorPickListener mOnColorPickListener;

    public interface OnColorPickListener {
        /**
         * @param hexColor 颜色文本，如 "#FF0000"
         * @param color    颜色值
         */
        void onColorPick(String hexColor, int color);
    }

    public MyColorPicker(Activity activity) {
        mActivity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new PaletteView(activity),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * density)));

        LinearLayout bottomLayout = new LinearLayout(activity);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setPadding(0, padding, 0, 0);
        mPreviewView = new View(activity);
        mPreviewView.setBackgroundColor(mColor);
        bottomLayout.addView(mPreviewView, new LinearLayout.LayoutParams(0, (int) (36 * density), 1));
        TextView tvSure = new TextView(activity);
        tvSure.setText("确定");
        tvSure.setTextSize(16);
        tvSure.setPadding(padding * 2, padding, padding, padding);
        tvSure.setOnClickListener(v -> {
            if (mOnColorPickListener != null) {
                mOnColorPickListener.onColorPick(String.format("#%06X", mColor & 0xFFFFFF), mColor);
            }
            mPopupWindow.dismiss();
        });
        bottomLayout.addView(tvSure);
        layout.addView(bottomLayout);

        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setAnimationStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
    }

    /**
     * 打开时预览的初始颜色
     */
    public void setInitColor(int color) {
        mColor = color;
        mPreviewView.setBackgroundColor(color);
    }

    public void setOnColorPickListener(OnColorPickListener onColorPickListener) {
        mOnColorPickListener = onColorPickListener;
    }

    public void show() {
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 色板：x 决定色相 0~360；y 在上半部分由白变到纯色（饱和度 0~1），下半部分由纯色变到黑（明度 1~0）
     */
    private class PaletteView extends View {
        private final Paint mHuePaint = new Paint();
        private final Paint mLightPaint = new Paint();
        private final Paint mDarkPaint = new Paint();

        PaletteView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            int[] hueColors = new int[7];
            for (int i = 0; i < hueColors.length; i++) {
                hueColors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
            }
            mHuePaint.setShader(new LinearGradient(0, 0, w, 0, hueColors, null, Shader.TileMode.CLAMP));
            mLightPaint.setShader(new LinearGradient(0, 0, 0, h / 2f,
                    Color.WHITE, Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP));
            mDarkPaint.setShader(new LinearGradient(0, h / 2f, 0, h,
                    Color.argb(0, 0, 0, 0), Color.BLACK, Shader.TileMode.CLAMP));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            canvas.drawRect(0, 0, w, h, mHuePaint);
            canvas.drawRect(0, 0, w, h / 2f, mLightPaint);
            canvas.drawRect(0, h / 2f, w, h, mDarkPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
            float y = Math.max(0, Math.min(event.getY(), getHeight() - 1));
            float hue = x / getWidth() * 360f;
            float t = y / getHeight();
            float[] hsv = t < 0.5f ? new float[]{hue, t * 2, 1f} : new float[]{hue, 1f, (1 - t) * 2};
            setInitColor(Color.HSVToColor(hsv));
            return true;
        }
    }
}
