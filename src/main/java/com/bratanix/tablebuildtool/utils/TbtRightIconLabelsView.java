/*
 * Flow layout of bordered text labels that wraps to a new line when a row is full, with an
 * optional delete icon on each label's right. setLabels rebuilds every child TextView from a copy
 * of the list and gives each one a click handler reporting its text and index.
 * showOrHideAllLabelsRightIcon stores the flag that later labels read and updates the current
 * ones. onMeasure and onLayout apply the same wrapping rule, using mSpace as the gap both between
 * labels and between lines.
 */
package com.bratanix.tablebuildtool.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：每个标签右侧可显示一个删除图标，标签按行自动换行排列
 */
public class TbtRightIconLabelsView extends ViewGroup {

    private List<String> mLabels;
    private boolean mIsShowRightIcon = false;
    private OnLabelClickListener mOnLabelClickListener;
    private final int mSpace = TbtSizeUtils.dp2px(6);

    public TbtRightIconLabelsView(Context context) {
        super(context);
    }

    public TbtRightIconLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前的标签列表，没有标签时为 null
     */
    public List<String> getLabels() {
        // Returns the copy made in setLabels. It is null only before any call or after
        // setLabels(null); an empty list stays empty.
        return mLabels;
    }

    /**
     * 设置标签，null 或空表示清空
     */
    public void setLabels(List<String> labels) {
        // Old labels are removed first, so child indexes match the new list.
        removeAllViews();
        mLabels = labels == null ? null : new ArrayList<>(labels);
        if (mLabels != null) {
            for (int i = 0; i < mLabels.size(); i++) {
                addView(createLabel(mLabels.get(i), i));
            }
        }
    }

    /**
     * 显示或隐藏全部标签的右侧图标
     */
    public void showOrHideAllLabelsRightIcon(boolean isShow) {
        mIsShowRightIcon = isShow;
        for (int i = 0; i < getChildCount(); i++) {
            setRightIcon((TextView) getChildAt(i));
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        mOnLabelClickListener = onLabelClickListener;
    }

    private TextView createLabel(String text, int position) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(Color.DKGRAY);
        int padding = TbtSizeUtils.dp2px(6);
        label.setPadding(padding * 2, padding, padding, padding);
        label.setCompoundDrawablePadding(padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(TbtSizeUtils.dp2px(4));
        bg.setStroke(TbtSizeUtils.dp2px(1), Color.LTGRAY);
        label.setBackground(bg);
        // text and position are fixed when the label is made. setLabels rebuilds every label, so
        // they match the current list.
        label.setOnClickListener(v -> {
            if (mOnLabelClickListener != null) {
                mOnLabelClickListener.onLabelClick(label, text, position);
            }
        });
        setRightIcon(label);
        return label;
    }

    private void setRightIcon(TextView label) {
        Drawable icon = null;
        if (mIsShowRightIcon) {
            // The icon is sized to the label's text size in px. setCompoundDrawables needs
            // explicit bounds, unlike its WithIntrinsicBounds variant.
            icon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_delete);
            int size = (int) label.getTextSize();
            icon.setBounds(0, 0, size, size);
        }
        label.setCompoundDrawables(null, null, icon, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // AT_MOST caps an overlong label at the row width, and height is left free.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // lineWidth > 0 keeps the first label of a line from wrapping even when it fills the
            // row. Example with maxWidth 300, gap 6 and widths 100, 120, 90: the line reaches 100,
            // then 226, then 322, which exceeds 300, so 90 starts a new line and usedWidth ends at
            // 226.
            if (lineWidth > 0 && lineWidth + mSpace + w > maxWidth) {
                // 换行
                totalHeight += lineHeight + mSpace;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpace : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the height of the last line, which the loop never closes.
        totalHeight += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure: x past the left padding means the line already holds a
            // label.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * extraData receives the label's String text.
     */
    public interface OnLabelClickListener {
        /**
         * @param label     被点击的标签
         * @param extraData 标签文字
         * @param position  标签位置
         */
        void onLabelClick(TextView label, Object extraData, int position);
    }
}
