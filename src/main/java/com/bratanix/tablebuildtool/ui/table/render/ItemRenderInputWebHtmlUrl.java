/*
 * Adapts the text input row for web links: plain multi-line text input, a fixed hint written into
 * the config, and no length limit.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;

import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

/**
 * 表格渲染子项 - 填写网页链接
 */
public class ItemRenderInputWebHtmlUrl extends ItemRenderInputText {
    private static final String INPUT_WEB_URL_TIPS = "请输入网页链接，需http或https开头"; // 提示

    public ItemRenderInputWebHtmlUrl(Context context, TableItemConfigBean bi) {
        super(context, bi);
        // Replaces whatever numeric or letter-only input the parent set up from fieldType.
        mEtTableInputTextContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        bi.fieldExplanation = INPUT_WEB_URL_TIPS;
        mEtTableInputTextContent.setHint(INPUT_WEB_URL_TIPS);

        // Only the emoji filter remains, which drops any length filter the parent installed from
        // size.
        InputFilter[] inputFilters = new InputFilter[]{INPUT_FILTER_NO_EMOJI};
        mEtTableInputTextContent.setFilters(inputFilters);
    }
}
