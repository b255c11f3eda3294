/*
 * Shows a popup at the bottom of the screen with three route-planning choices and reports the
 * chosen ROUTE_TYPE_OF_ constant to a listener supplied at construction. Showing dims the activity
 * background to 0.4. Each choice closes the popup, whose dismiss listener restores full opacity.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.BgUtils;

public class RoutePlanPop implements View.OnClickListener {
    /**
     * Values 0 to 2 are passed to onRoutePlan, and each one matches one tappable text view in
     * onClick.
     */
    public static final int ROUTE_TYPE_OF_AMAP = 0;
    public static final int ROUTE_TYPE_OF_BAIDU = 1;
    public static final int ROUTE_TYPE_OF_TENCENT = 2;

    private Activity mActivity;
    private BasePopWindow mPopWindow;
    private RoutePlanListener mRoutePlanListener;

    public RoutePlanPop(Activity activity, RoutePlanListener routePlanListener) {
        mActivity = activity;
        mRoutePlanListener = routePlanListener;
        // The view is built before the window because the builder takes it, and clicks on all
        // three options go to this object.
        View contentView = initView(activity);
        mPopWindow = new BasePopWindow.PopupWindowBuilder(activity)
                .setTouchable(true)
                .setFocusable(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setView(contentView)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(activity, 1f))
                .create();
    }

    private View initView(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_route_plan, null);
        contentView.findViewById(R.id.tv_amap).setOnClickListener(this);
        contentView.findViewById(R.id.tv_baidu).setOnClickListener(this);
        contentView.findViewById(R.id.tv_tencent).setOnClickListener(this);
        return contentView;
    }

    public void showPopInViewBottom(View centerView) {
        BgUtils.setBackgroundAlpha(mActivity, 0.4f);
        // Gravity.BOTTOM with zero offsets places the popup flush with the bottom of the anchor's
        // window.
        mPopWindow.showAtLocation(centerView, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        mPopWindow.dissmiss();
    }

    @Override
    public void onClick(View v) {
        // Each branch notifies first and dismisses after, so the listener runs while the popup is
        // still showing. Any other id is ignored.
        int id = v.getId();
        if (id == R.id.tv_amap) {
            mRoutePlanListener.onRoutePlan(ROUTE_TYPE_OF_AMAP);
            dismiss();
        } else if (id == R.id.tv_baidu) {
            mRoutePlanListener.onRoutePlan(ROUTE_TYPE_OF_BAIDU);
            dismiss();
        } else if (id == R.id.tv_tencent) {
            mRoutePlanListener.onRoutePlan(ROUTE_TYPE_OF_TENCENT);
            dismiss();
        }
    }

    public interface RoutePlanListener {
        void onRoutePlan(int planType);
    }
}
