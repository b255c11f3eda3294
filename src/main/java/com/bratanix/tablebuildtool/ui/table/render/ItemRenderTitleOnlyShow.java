/*
 * Shows only the config label as a title row and holds no value of its own.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

public class ItemRenderTitleOnlyShow extends BaseItemRender {

    private TextView mTvTableTitleShow;

    public ItemRenderTitleOnlyShow(Context context, TableItemConfigBean tableItemConfigBean) {
        super(context, tableItemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View view = View.inflate(mContext, R.layout.layout_item_render_title_only_show, null);

        mTvTableTitleShow = view.findViewById(R.id.tv_table_title_show);

        String text = mTableItemConfigBean.label;
        mTvTableTitleShow.setText(text);

        return view;
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public String getValue() {
        // Always null, so this row never supplies a field value.
        return null;
    }

}
