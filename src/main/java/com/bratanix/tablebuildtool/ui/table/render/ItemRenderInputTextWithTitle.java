/*
 * Renders a text input with the config label shown as a title and, when a maximum size is
 * configured, a live "current/max" character counter. Required items get the same red asterisk on
 * the title as the base label, and the hint comes from fieldExplanation. A text watcher updates
 * the counter and shows a single toast when the text reaches the limit. It re-arms that toast once
 * the text drops back to one below the limit.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

/**
 * 表格渲染子项 - 输入文字 - 带标题
 * <p>
 * 注意：
 * 1. 标题使用原始提供的 label字段值，而非 fieldExplanation
 * 2. fieldType不生效，输入框和其他【输入文字】保持一致
 */
public class ItemRenderInputTextWithTitle extends BaseItemRender {

    private TextView mTvTableInputTextTitleShow;
    private EditText mEtTableInputTextContent;
    private TextView mTvTableInputFontCount;

    // 达到最大字数时是否提示，回退到最大字数减一后重新允许提示
    private boolean mIsMaxCount = true;

    public ItemRenderInputTextWithTitle(Context context, TableItemConfigBean bi) {
        super(context, bi);
    }

    @Override
    protected View initRenderViewAndData() {
        View view = View.inflate(mContext, R.layout.layout_item_render_input_text_with_title, null);

        mTvTableInputTextTitleShow = view.findViewById(R.id.tv_table_input_text_title_show);
        mEtTableInputTextContent = view.findViewById(R.id.et_table_input_text_content);
        mTvTableInputFontCount = view.findViewById(R.id.tv_table_input_font_count);

        String labelShow = mTableItemConfigBean.label;
        SpannableString ss = null;

        // 如果必填 label显示*号+红色
        String isRequire = mTableItemConfigBean.isRequire;
        // Only "1" marks the item as required, and only the appended asterisk is coloured red.
        if (!TextUtils.isEmpty(isRequire) && isRequire.equals("1")) {
            labelShow += "*";
            ss = new SpannableString(labelShow);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), ss.length() - 1,
                    ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (ss != null) {
            mTvTableInputTextTitleShow.setText(ss);
        } else {
            mTvTableInputTextTitleShow.setText(labelShow);
        }

        // 检测提示
        String fieldExplanation = mTableItemConfigBean.fieldExplanation;
        if (!TextUtils.isEmpty(fieldExplanation)) {
            mEtTableInputTextContent.setHint(fieldExplanation);
        }

        // 设置默认值（有可能为null）
        String defaultValue = mTableItemConfigBean.defaultValue;
        // Runs before the watcher exists, which is why setValue updates the counter itself.
        if (!TextUtils.isEmpty(defaultValue)) {
            setValue(defaultValue);
        }

        // 控制字符长度
        int maxSize = mTableItemConfigBean.size;

        InputFilter[] inputFilters = null;
        // A size of 0 means unlimited, and the counter is hidden because there is no maximum to
        // show.
        if (maxSize != 0) {
            inputFilters = new InputFilter[]{INPUT_FILTER_NO_EMOJI,
                    new InputFilter.LengthFilter(maxSize)};
            // 如果配置了maxSize，显示计数View
            mTvTableInputFontCount.setVisibility(View.VISIBLE);
        } else {
            inputFilters = new InputFilter[]{INPUT_FILTER_NO_EMOJI};
            mTvTableInputFontCount.setVisibility(View.GONE);
        }
        mEtTableInputTextContent.setFilters(inputFilters);
        // Shows the length of any default value written above, e.g. "5/20". The text is set even
        // when the counter is hidden.
        mTvTableInputFontCount.setText(mEtTableInputTextContent.length() + "/" + maxSize);

        mEtTableInputTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no limit the watcher does nothing.
                if (maxSize == 0) return;
                int currentContentLength = s.length();
                mTvTableInputFontCount.setText(currentContentLength + "/" + maxSize);
                // Example with maxSize 10: typing the tenth character shows the toast and disarms
                // it, and further edits at 10 stay silent until deleting back to 9 re-arms it. The
                // raw untrimmed text is counted, unlike in getValue.
                if (currentContentLength == maxSize - 1) {
                    mIsMaxCount = true;
                }
                if (currentContentLength == maxSize && mIsMaxCount) {
                    Toast.makeText(mContext, "亲，最多输入" + maxSize + "个字符哦", Toast.LENGTH_SHORT).show();
                    mIsMaxCount = false;
                }
            }
        });
        return view;
    }

    @Override
    public void setValue(String value) {
        mEtTableInputTextContent.setText(value);
        // Counted from the given string rather than the field, so a null or empty value shows 0.
        int currentContentLength = !TextUtils.isEmpty(value) ? value.length() : 0;
        int size = mTableItemConfigBean.size;
        mTvTableInputFontCount.setText(currentContentLength + "/" + size);
    }

    @Override
    public String getValue() {
        return mEtTableInputTextContent.getText().toString().trim();
    }

    @Override
    public void setItemRenderCanEdit(boolean editable) {
        // Applies the shared styling first, then enables or disables typing.
        super.setItemRenderCanEdit(editable);
        mEtTableInputTextContent.setEnabled(editable);
    }

}
