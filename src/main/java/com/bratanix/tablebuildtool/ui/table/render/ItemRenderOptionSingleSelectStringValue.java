/*
 * Renders a single-choice field whose options are plain strings stored in one config string
 * separated by "#~#". The shown text is the value itself. A tap passes the option list and the
 * current text to the render callback so a new option can be picked, and setValue shows it and
 * reports the change.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemRenderOptionSingleSelectStringValue extends BaseItemRender {

    private TextView mTvRenderValueClickToSelectSingleOption;
    /**
     * Null when the config string is empty, and then passed as null to the click callback.
     */
    private List<String> mOptionValueList;

    public ItemRenderOptionSingleSelectStringValue(Context context, TableItemConfigBean tableItemConfigBean) {
        super(context, tableItemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View view = View.inflate(mContext, R.layout.layout_item_render_option_single_select, null);

        mTvRenderValueClickToSelectSingleOption = view.findViewById(R.id.tv_render_value_click_to_select_single_option);

        initOptionValueData();

        String defaultValue = mTableItemConfigBean.defaultValue;
        if (!TextUtils.isEmpty(defaultValue)) {
            setValue(defaultValue);
        }

        mTvRenderValueClickToSelectSingleOption.setOnClickListener(v -> {
            if (mOnItemRenderDataCallback != null) {
                String optionValue = getValue();
                mOnItemRenderDataCallback.onClickToSelectStringValueSingleOption(mTableItemConfigBean, mOptionValueList, optionValue);
            }
        });

        return view;
    }

    @Override
    public void setValue(String optionValue) {
        // Any non-empty string is shown as given, even one outside the option list.
        if (TextUtils.isEmpty(optionValue)) {
            mTvRenderValueClickToSelectSingleOption.setText(null);
        } else {
            mTvRenderValueClickToSelectSingleOption.setText(optionValue);
        }
        if (mOnItemRenderDataCallback != null) {
            mOnItemRenderDataCallback.onSingeSelectOptionStringValueChange(mTableItemConfigBean, getValue());
        }
    }

    @Override
    public String getValue() {
        // Returns an empty string rather than null when nothing is selected.
        return mTvRenderValueClickToSelectSingleOption.getText().toString().trim();
    }

    @Override
    public void setItemRenderCanEdit(boolean isCanEdit) {
        super.setItemRenderCanEdit(isCanEdit);

        mTvRenderValueClickToSelectSingleOption.setEnabled(isCanEdit);
    }

    private void initOptionValueData() {
        String optionString = mTableItemConfigBean.optionJsonOrString;
        if (TextUtils.isEmpty(optionString)) {
            return;
        }

        if (mOptionValueList == null) {

            mOptionValueList = new ArrayList<>();
        }


        // String.split drops trailing empty pieces: "A#~#B#~#" gives [A, B], while "A#~##~#B"
        // keeps an empty option between A and B.
        String[] split = optionString.split("#~#");
        List<String> asList = Arrays.asList(split);
        mOptionValueList.addAll(asList);
    }

}
