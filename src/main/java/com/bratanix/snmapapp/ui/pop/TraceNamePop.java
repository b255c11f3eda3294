/*
 * A centered popup asks the user to name a trace, either right after saving a new one or when
 * renaming an existing one. The constructor stores the activity, mode and shared TraceBean, builds
 * the content view, then wraps it in a BasePopWindow whose dismiss listener restores the
 * background alpha. The save button writes the typed name into the bean, sends the request for the
 * current mode and dismisses. The mIsSaveBtnClick flag is shared between the button and the
 * dismiss listener, so in save mode a trace is still uploaded when the popup is closed any other
 * way.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.BgUtils;

/**
 * @Description:    轨迹名称弹窗
 */
public class TraceNamePop {

    /**
     * Save mode: the name field starts empty, and the save button stores the name locally and
     * uploads the whole trace.
     */
    public static final int POP_TYPE_OF_SAVE = 0;

    /**
     * Update mode: the field is prefilled with the bean's current name, and the save button only
     * sends a rename request.
     */
    public static final int POP_TYPE_OF_UPDATE = 1;

    private BasePopWindow mPopWindow;

    private Activity mActivity;

    private int mPopType;

    private TraceBean mTraceBean;

    /**
     * Only the save button sets this, and it does so before calling dismiss(), so the dismiss
     * listener can tell a button dismissal from any other.
     */
    private boolean mIsSaveBtnClick = false;

    public TraceNamePop(Activity activity, int popType, TraceBean traceBean) {
        this.mActivity = activity;
        this.mPopType = popType;
        this.mTraceBean = traceBean;
        // initView reads mPopType and mTraceBean, so both fields must be assigned above this call.
        View view = initView(activity);
        mPopWindow = new BasePopWindow.PopupWindowBuilder(activity)
                .setTouchable(true)
                .setFocusable(true)
                .setView(view)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> {
                    // Undoes the 0.4 dimming that showPopInViewCenter applies.
                    BgUtils.setBackgroundAlpha(activity, 1f);
                    if (mPopType == POP_TYPE_OF_SAVE && !mIsSaveBtnClick) {  //不是点击保存按钮消失弹窗，直接将轨迹保存到服务器
                        // Only the save button writes mTraceBean.name, so here the trace is
                        // uploaded under whatever name it already had.
                        HttpHelper.getInstance().uploadTraceRequest(true, mTraceBean);
                    }
                })
                .create();

    }

    private View initView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_trace_name, null);
        TextView tvTips = view.findViewById(R.id.tv_tips);
        EditText etTraceName = view.findViewById(R.id.et_trace_name);
        // Picks the hint text for the mode; only update mode fills the field with the existing
        // name.
        if (mPopType == POP_TYPE_OF_SAVE) {
            tvTips.setText(mActivity.getString(R.string.trace_name_tips));
        } else {
            tvTips.setText(mActivity.getString(R.string.trace_name_tips2));
            etTraceName.setText(mTraceBean.name);
        }
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() below, so the dismiss listener does not upload a second
                // time in save mode.
                mIsSaveBtnClick = true;
                String name = etTraceName.getText().toString();
                // The bean is updated in place with the text as typed, including an empty string,
                // so both requests below send the new name.
                mTraceBean.name = name;
                if (mPopType == POP_TYPE_OF_SAVE) {
                    TraceSqlManager.getInstance().updateNameByTraceId(mTraceBean.id, name);  //保存当前轨迹名称
                    HttpHelper.getInstance().uploadTraceRequest(true, mTraceBean); //将轨迹信息上传至后台
                } else {
                    HttpHelper.getInstance().updateTraceNameRequest(mTraceBean);  //更新轨迹名称
                }
                dismiss();
            }
        });

        return view;
    }


    /**
     * 将弹窗显示在布局View的中心点，带背景阴影
     *
     * @param rootView
     */
    public void showPopInViewCenter(View rootView) {
        // Dims the activity to 0.4 alpha; the dismiss listener sets it back to 1.
        BgUtils.setBackgroundAlpha(mActivity, 0.4f);
        mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        // Dismissing runs the listener set in the constructor, which restores the alpha and may
        // upload the trace.
        mPopWindow.dissmiss();
    }
}
