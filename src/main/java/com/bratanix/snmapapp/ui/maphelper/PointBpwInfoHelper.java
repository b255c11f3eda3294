/*
 * Builds the rows of a point's info bubble and hands them to a listener; the only row built is the
 * point name.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.BasePointBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 点位信息气泡的内容：为一个点位生成要显示的各行 View
 */
public class PointBpwInfoHelper {

    public interface OnAddViewToParentLayoutFinishListener {
        void onAddViewFinish(List<View> viewList);
    }

    /**
     * 生成点位的内容行（点位名称），完成后通过监听交给调用方放入气泡
     */
    public static void addAllContentViewToParentViewGroup(Activity activity, BasePointBean pointBean,
                                                          OnAddViewToParentLayoutFinishListener listener) {
        List<View> viewList = new ArrayList<>();

        // Inflated without a parent, so the caller can attach the view to its bubble layout.
        View nameView = LinearLayout.inflate(activity, R.layout.layout_bpw_content_item_add_more, null);
        String name = pointBean.getPointName();
        ((TextView) nameView.findViewById(R.id.tv_content_item_text_name))
                .setText(TextUtils.isEmpty(name) ? "暂无名称" : name);
        viewList.add(nameView);

        // The listener is called synchronously, before this method returns.
        listener.onAddViewFinish(viewList);
    }
}
