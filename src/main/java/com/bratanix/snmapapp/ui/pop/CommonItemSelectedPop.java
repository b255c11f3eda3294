/*
 * Shows a list of selectable items in a popup placed below an anchor view, and forwards item
 * clicks and dismissals to one listener together with the int tag given at construction. The
 * constructor first inflates the layout and wires a RecyclerView to a CommonItemSelectedAdapter
 * that reports clicks back to this object, then builds the BasePopWindow around that view. Callers
 * then supply the item list and the listener before showing it. The tag lets one listener serve
 * several such popups.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.CommonItemSelectedAdapter;

import java.util.List;

/**
 * 说明  通用的传入数据、且数据可以点击后获得的PopupWindow
 */
public class CommonItemSelectedPop implements CommonItemSelectedAdapter.OnCommonItemSelectedListener {


    private BasePopWindow mPopWindow;
    private RecyclerView mRvCommon;

    private CommonItemSelectedAdapter mCommonItemSelectedAdapter;
    private int mPopTag;
    private OnCommonItemSelectedPopListener mOnCommonItemSelectedPopListener;


    public CommonItemSelectedPop(Activity activity, int popTag) {
        this.mPopTag = popTag;
        View contentView = initView(activity);
        mPopWindow = new BasePopWindow.PopupWindowBuilder(activity)
                .setTouchable(true)
                .setFocusable(true)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // This runs on every close and calls the listener without a null check, so
                        // setOnCommonItemSelectedPopListener must be called before the popup is
                        // shown.
                        mOnCommonItemSelectedPopListener.onDismiss(mPopTag);
                    }
                })
                .create();
    }

    /**
     * This must run before the window is built, because the builder takes the returned view. It
     * also creates the adapter that the list setter and getSelectedBean delegate to.
     */
    private View initView(Activity activity) {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_common_item_selected, null);

        mRvCommon = contentView.findViewById(R.id.rv_common);

        mRvCommon.setLayoutManager(new LinearLayoutManager(activity));

        mCommonItemSelectedAdapter = new CommonItemSelectedAdapter();
        // Registering this object routes adapter clicks into onItemClick, where the pop tag is
        // attached.
        mCommonItemSelectedAdapter.setOnCommonItemSelectedListener(this);
        mRvCommon.setAdapter(mCommonItemSelectedAdapter);

        return contentView;
    }

    public void setCommonItemSelectedBeanList(List<CommonItemSelectedAdapter.CommonItemSelectedBean> commonItemSelectedBeanList) {
        // The list goes straight to the adapter, which exists only after the constructor has run
        // initView.
        mCommonItemSelectedAdapter.setCommonItemSelectedBeanList(commonItemSelectedBeanList);
    }

    public CommonItemSelectedAdapter.CommonItemSelectedBean getSelectedBean() {
        // This delegates to the adapter, which decides what counts as selected.
        return mCommonItemSelectedAdapter.getSelectedBean();
    }

    public void showPopInViewCenter(View centerView) {
        // Despite the method name, this places the popup below the anchor view with zero offsets
        // rather than centring it.
        mPopWindow.showAsDropDown(centerView, 0, 0);
    }

    public void dismiss() {
        mPopWindow.dissmiss();
    }

    @Override
    public void onItemClick(CommonItemSelectedAdapter.CommonItemSelectedBean commonItemSelectedBean) {
        // This does not close the popup. The listener decides whether to call dismiss().
        mOnCommonItemSelectedPopListener.onCommonItemSelected(mPopTag, commonItemSelectedBean);
    }


    public void setOnCommonItemSelectedPopListener(OnCommonItemSelectedPopListener onCommonItemSelectedPopListener) {
        mOnCommonItemSelectedPopListener = onCommonItemSelectedPopListener;
    }

    public interface OnCommonItemSelectedPopListener {
        void onCommonItemSelected(int popTag, CommonItemSelectedAdapter.CommonItemSelectedBean commonItemSelectedBean);

        void onDismiss(int popTag);
    }
}
