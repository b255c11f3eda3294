/*
 * Lists attribute option strings, each beside its 1-based place in the list.
 */
package com.bratanix.snmapapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;

public class AttributeOptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AttributeOptionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // 设置属性选项名称
        helper.setText(R.id.tv_attribute_option_name_show_text, item);
        // 设置选项组索引位置
        helper.setText(R.id.tv_show_index_position, String.valueOf(helper.getLayoutPosition() - getHeaderLayoutCount() + 1));
    }
}
