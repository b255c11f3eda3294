/*
 * Shows a full-screen single-choice wheel picker built from any list and reports the chosen index
 * on confirm. One PopupWindow is created in the constructor and reused, while each
 * alertWheelOption call inflates a new content view and binds new listeners. Confirm, cancel and a
 * tap on the outer container all dismiss it, but only confirm calls back.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.bratanix.snmapapp.R;

import java.util.List;

public class PopuSelectorUtil {

    private PopupWindow popupWindow;

    public PopuSelectorUtil() {
        popupWindow = new PopupWindow();
    }


    /**
     * 弹出滚轮单选框，确定时回调选中的位置
     */
    public void alertWheelOption(final Context context, List<?> list, final OnWheelViewClick click) {
        // The view is inflated anew on each call, so no wheel state carries over between calls.
        final View view2 = LayoutInflater.from(context).inflate(R.layout.pop_alone_selector, null);
        final LinearLayout ll_pop = (LinearLayout) view2.findViewById(R.id.ll_pop_alone);
        TextView tv_cancel = (TextView) view2.findViewById(R.id.tv_pop_cancel);
        TextView tv_confirm = (TextView) view2.findViewById(R.id.tv_pop_confirm);
        final WheelView wv_selector = view2.findViewById(R.id.wv_pop_selector_view);
        wv_selector.setAdapter(new ArrayWheelAdapter<>(list));
        // The wheel is non-cyclic, so scrolling stops at the first and last entries instead of
        // wrapping.
        wv_selector.setCyclic(false);
        wv_selector.setTextSize(14);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback, which receives the inflated view and
                // the wheel's current index, for example 2 for the third entry.
                popupWindow.dismiss();
                click.onClick(view2, wv_selector.getCurrentItem());
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view2);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Setting a background drawable lets outside touches dismiss the window on older Android
        // releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        // context must be an Activity for this cast. The full-screen window is anchored on the
        // first child of the content frame.
        popupWindow.showAtLocation(((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);

        // Taps on the ll_pop container dismiss without a callback, the same as cancel.
        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }




    public interface OnWheelViewClick {
        void onClick(View view, int checkedPos);
    }
}
