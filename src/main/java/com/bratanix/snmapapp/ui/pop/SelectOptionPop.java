/*
 * Shows a list of string options in a popup window and reports the tapped option to a listener
 * supplied by the caller. Every constructor funnels into initPop, which builds the window, fills a
 * RecyclerView through SelectOptionAdapter and registers this object as the adapter's child-click
 * listener. Each of the three show methods dims the activity background to 0.4 alpha before
 * showing, and the window's dismiss listener restores full alpha and forwards onPopDismiss. A tap
 * records the index in the adapter, asks the pop to close and then passes the position and text to
 * onItemClick.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.SelectOptionAdapter;
import com.bratanix.snmapapp.utils.BgUtils;

import java.util.Arrays;
import java.util.List;

// 通用的列表选择框
public class SelectOptionPop implements OnItemChildClickListener {

    /**
     * Used by the four constructors that take no animationStyle argument.
     */
    private static final int DEFAULT_ANIMATION_STYLE = R.style.styles_pop_center_in_center_out;
    private OnSelectOptionListener mOnSelectOptionListener;
    private Activity mActivity;
    private BasePopWindow mBasePopWindow;
    private RecyclerView mRvShowOptions;
    private SelectOptionAdapter mSelectOptionAdapter;

    /**
     * Overloads without isMultiChoose pass false, and overloads without animationStyle pass
     * DEFAULT_ANIMATION_STYLE; array and list forms otherwise behave the same.
     */
    public SelectOptionPop(Activity context, String[] options, OnSelectOptionListener listener) {
        initPop(context, Arrays.asList(options), DEFAULT_ANIMATION_STYLE, false, listener);
    }

    public SelectOptionPop(Activity context, String[] options, boolean isMultiChoose, OnSelectOptionListener listener) {
        initPop(context, Arrays.asList(options), DEFAULT_ANIMATION_STYLE, isMultiChoose, listener);
    }

    public SelectOptionPop(Activity context, String[] options, int animationStyle, boolean isMultiChoose, OnSelectOptionListener listener) {
        initPop(context, Arrays.asList(options), animationStyle, isMultiChoose, listener);
    }

    public SelectOptionPop(Activity context, List<String> options, OnSelectOptionListener listener) {
        initPop(context, options, DEFAULT_ANIMATION_STYLE, false, listener);
    }

    public SelectOptionPop(Activity context, List<String> options, boolean isMultiChoose, OnSelectOptionListener listener) {
        initPop(context, options, DEFAULT_ANIMATION_STYLE, isMultiChoose, listener);
    }

    public SelectOptionPop(Activity context, List<String> options, int animationStyle, boolean isMultiChoose, OnSelectOptionListener listener) {
        initPop(context, options, animationStyle, isMultiChoose, listener);
    }

    /**
     * 初始化pop
     *
     * @param options  选项集合
     * @param listener 选择监听
     */
    private void initPop(Activity context, List<String> options, int animationStyle, boolean isMultiChoose, OnSelectOptionListener listener) {
        // With null or empty options it only shows a toast and returns, so every field stays null;
        // resetOptionSelectIndexAndRefreshUI checks the adapter for that reason.
        if (null == options || options.size() == 0) {
            // 开发人员注意
            ToastUtils.showShort("开发人员注意，pop的选项数量至少为1");
            return;
        }
        mActivity = context;
        mOnSelectOptionListener = listener;
        View contentView = View.inflate(context, R.layout.pop_select_option, null);
        mBasePopWindow = new BasePopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(animationStyle)
                .enableOutsideTouchableDissmiss(true)
                .setOnDissmissListener(() -> {
                    // Undoes the 0.4 dimming applied by the show methods whenever the window
                    // closes, including a close caused by touching outside it.
                    BgUtils.setBackgroundAlpha(context, 1.0f);
                    if (null != mOnSelectOptionListener) {
                        mOnSelectOptionListener.onPopDismiss();
                    }
                })
                .create();
        mRvShowOptions = contentView.findViewById(R.id.rv_show_options);
        mSelectOptionAdapter = new SelectOptionAdapter(R.layout.item_select_option, options, isMultiChoose);
        // Only taps on tv_select_option reach onItemChildClick; taps elsewhere in a row are not
        // reported.
        mSelectOptionAdapter.addChildClickViewIds(R.id.tv_select_option);
        mSelectOptionAdapter.setOnItemChildClickListener(this);
        mRvShowOptions.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvShowOptions.setAdapter(mSelectOptionAdapter);
        mRvShowOptions.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        int itemId = view.getId();
        if (itemId == R.id.tv_select_option) {
            // 记录选哪个位置，刷新Adapter UI
            mSelectOptionAdapter.setSelectIndexAndRefreshUI(position);
            // The text is read from the adapter's data at the tapped position; for example,
            // options ["A", "B"] and a tap on row 1 give onItemClick(1, "B").
            String selectString = mSelectOptionAdapter.getData().get(position);
            // Dismissal is requested before onItemClick runs, so each tap closes the pop whatever
            // isMultiChoose was set to.
            dismiss();
            if (null != mOnSelectOptionListener) {
                mOnSelectOptionListener.onItemClick(position, selectString);
            }
        }
    }

    /**
     * 设置点击Pop之前的选中状态，比如第一次从自己的数据源中取初始化默认选中位置索引
     *
     * @param selectIndex 默认选中索引
     */
    public void resetOptionSelectIndexAndRefreshUI(int selectIndex) {
        // The adapter is null when initPop rejected empty options, and then there is nothing to
        // mark.
        if (null == mSelectOptionAdapter) {
            return;
        }
        mSelectOptionAdapter.setSelectIndexAndRefreshUI(selectIndex);
    }

    /**
     * 在某个view底部显示
     */
    public void showPopBelowOfView(View view) {
        // The 0.4 alpha lasts until the dismiss listener resets it to 1.0; the other two show
        // methods follow the same pattern.
        BgUtils.setBackgroundAlpha(mActivity, 0.4f);
        mBasePopWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
    }

    /**
     * 屏幕中央显示
     */
    public void showPopInViewCenter(View view) {
        BgUtils.setBackgroundAlpha(mActivity, 0.4f);
        mBasePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 屏幕底部显示
     */
    public void showPopInViewBottom(View view) {
        BgUtils.setBackgroundAlpha(mActivity, 0.4f);
        mBasePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Also called by onItemChildClick after each selection.
     */
    public void dismiss() {
        mBasePopWindow.dissmiss();
    }

    /**
     * Both callbacks are skipped when the listener passed in is null.
     */
    public interface OnSelectOptionListener {
        /**
         * 点击某一个条目
         *
         * @param position     条目位置
         * @param selectOption 选中string
         */
        void onItemClick(int position, String selectOption);

        /**
         * pop关闭
         */
        void onPopDismiss();
    }

}
