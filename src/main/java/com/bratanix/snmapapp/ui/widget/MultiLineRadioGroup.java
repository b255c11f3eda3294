/*
 * A LinearLayout that acts as one radio group for RadioButtons nested at any depth. After
 * inflation it walks the whole subtree and registers itself as the checked-change listener of
 * every RadioButton, recording any that is already checked. When a button becomes checked, the
 * previously checked one is found by id and unchecked, and the new id is stored. mIsChanging marks
 * the callback while it runs, so the unchecking it causes is not handled again.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * @Description: 可多行排列的单选组：RadioButton 可放在任意层级的子布局（如每行一个 LinearLayout）中，
 * 组内同一时间只有一个被选中
 */
public class MultiLineRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * View.NO_ID until a button is checked; buttons need distinct ids for the lookup to work.
     */
    private int mCheckedId = View.NO_ID;
    // 切换选中项时取消其它项，避免回调里再次处理
    private boolean mIsChanging;

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRadioButtons(this);
    }

    /**
     * Depth-first over the subtree. If several buttons start checked, the last one found becomes
     * mCheckedId.
     */
    private void bindRadioButtons(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                radioButton.setOnCheckedChangeListener(this);
                if (radioButton.isChecked()) {
                    mCheckedId = radioButton.getId();
                }
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events and the callback caused by setChecked(false) on the previous button are
        // ignored.
        if (mIsChanging || !isChecked) {
            return;
        }
        mIsChanging = true;
        if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
            // findViewById searches this layout's whole subtree, so buttons in nested rows are
            // found.
            View previous = findViewById(mCheckedId);
            if (previous instanceof RadioButton) {
                ((RadioButton) previous).setChecked(false);
            }
        }
        mCheckedId = buttonView.getId();
        mIsChanging = false;
    }

    /**
     * 选中 id 对应的 RadioButton
     */
    public void check(int id) {
        // setChecked(true) goes through onCheckedChanged, which unchecks the previous button and
        // updates mCheckedId.
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
    }

    /**
     * @return 当前选中的 RadioButton 的 id，未选中时为 View.NO_ID
     */
    public int getMCheckedId() {
        return mCheckedId;
    }
}
