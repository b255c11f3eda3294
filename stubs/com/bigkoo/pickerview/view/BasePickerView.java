package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Stand-in for the Android-PickerView library: only the members this app calls.
 * A bottom Dialog with a bar (cancel button "取消", title, confirm button "确定") above a row of
 * wheels (NumberPickers). The buttons, the title and the wheels carry tags ("btnCancel",
 * "tvTitle", "btnSubmit", and the wheel names of the subclasses) so they can be found with
 * findViewWithTag. Confirm closes the dialog and hands the picked values to the listener;
 * cancel or a tap outside only closes it.
 */
public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    private final Dialog mDialog;
    private final LinearLayout mWheels;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        mDialog = new Dialog(options.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);

        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = barButton("取消", "btnCancel", options.textColorCancel);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(options.context);
        title.setTag("tvTitle");
        title.setGravity(Gravity.CENTER);
        title.setText(options.textContentTitle);
        if (options.textColorTitle != 0) {
            title.setTextColor(options.textColorTitle);
        }
        Button submit = barButton("确定", "btnSubmit", options.textColorConfirm);
        submit.setOnClickListener(v -> {
            dismiss();
            returnData(v);
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        mWheels = new LinearLayout(options.context);
        mWheels.setGravity(Gravity.CENTER);
        root.addView(mWheels);
        mDialog.setContentView(root);
    }

    private Button barButton(String text, String tag, int color) {
        Button button = new Button(mPickerOptions.context);
        button.setText(text);
        button.setTag(tag);
        button.setBackgroundColor(Color.TRANSPARENT);
        if (color != 0) {
            button.setTextColor(color);
        }
        return button;
    }

    /** Adds a wheel to the row, styled with the content text size and centre colour. */
    protected void addWheel(NumberPicker wheel, String tag) {
        wheel.setTag(tag);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            if (mPickerOptions.textSizeContent > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        mPickerOptions.textSizeContent, wheel.getResources().getDisplayMetrics()));
            }
            if (mPickerOptions.textColorCenter != 0) {
                wheel.setTextColor(mPickerOptions.textColorCenter);
            }
        }
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Hands the picked values to the listener; v is the confirm button. */
    protected abstract void returnData(View v);

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
