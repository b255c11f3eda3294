/*
 * Shows the field's value as read-only text in one TextView. The text starts from the config's
 * default value when that value is non-empty, and later values replace it through setValue.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

public class ItemRenderTextShow extends BaseItemRender {

    private TextView mTvRenderValueTextShow;

    public ItemRenderTextShow(Context context, TableItemConfigBean tableItemConfigBean) {
        super(context, tableItemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View view = View.inflate(mContext, R.layout.layout_item_render_text_show, null);

        mTvRenderValueTextShow = view.findViewById(R.id.tv_render_value_text_show);

        String defaultValue = mTableItemConfigBean.defaultValue;
        if (!TextUtils.isEmpty(defaultValue)) {
            setValue(defaultValue);
        }

        return view;
    }

    @Override
    public void setValue(String value) {
        mTvRenderValueTextShow.setText(value);
    }

    @Override
    public String getValue() {
        // Trimmed text; an empty view yields "" rather than null.
        return mTvRenderValueTextShow.getText().toString().trim();
    }

}
