/*
 * Shows a multi-select field whose options are a "#~#"-separated list of names, drawn as check
 * boxes in a two-column grid, and stores the selection as the checked names joined by the same
 * separator. The adapter tracks selection by name, so no key translation is needed.
 * initRenderViewAndData parses the options before creating the adapter and applies the default
 * value afterwards, because setValue writes into the adapter.
 */
package com.bratanix.tablebuildtool.ui.table.render.multiselect;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.ui.table.render.BaseItemRender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemRenderOptionMultiSelectStringValue extends BaseItemRender {
    /**
     * Option names in the order they appear in the configured string; null when none is
     * configured.
     */
    private List<String> mOptionValueList;

    private RecyclerView mRvForMultiCheckBoxView;
    private MultiCheckBoxItemAdapter mMultiCheckBoxItemAdapter;

    public ItemRenderOptionMultiSelectStringValue(Context context, TableItemConfigBean itemConfigBean) {
        super(context, itemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View renderView = View.inflate(mContext, R.layout.layout_item_render_option_multi_select, null);
        mRvForMultiCheckBoxView = (RecyclerView) renderView.findViewById(R.id.rv_for_multi_check_box);

        initOptionValueData();
        initDataAndRvAdapter();

        //显示默认值
        String defaultValue = mTableItemConfigBean.defaultValue;
        if (!TextUtils.isEmpty(defaultValue)) {setValue(defaultValue);}
        return renderView;
    }

    private void initDataAndRvAdapter() {
        mMultiCheckBoxItemAdapter = new MultiCheckBoxItemAdapter(mContext, mOptionValueList);
        mRvForMultiCheckBoxView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvForMultiCheckBoxView.setAdapter(mMultiCheckBoxItemAdapter);
        // Each check box change reports the checked names to the render callback.
        mMultiCheckBoxItemAdapter.setOnCheckBoxButtonValueChangeListener(() -> {
            if (mOnItemRenderDataCallback != null) {
                List<String> currentSelectCnNameList = getCurrentSelectCnNameValueList();
                mOnItemRenderDataCallback.onMultiSelectOptionsStringValueChange(
                        mTableItemConfigBean, currentSelectCnNameList
                );
            }
        });
    }

    private void initOptionValueData() {
        String optionJsonOrString = mTableItemConfigBean.optionJsonOrString;
        if (TextUtils.isEmpty(optionJsonOrString)) { return; }
        if (mOptionValueList == null) { mOptionValueList = new ArrayList<>(); }
        // Example: "A#~#B#~#C" gives three options. Empty segments between separators become empty
        // options, while trailing empty segments are dropped by split.
        String[] optionValueStrings = optionJsonOrString.split("#~#");
        mOptionValueList.addAll(Arrays.asList(optionValueStrings));
    }

    @Override
    public void setValue(String value) {
        // An empty value clears every check box. Otherwise each segment is marked selected even if
        // it is not one of the options, and such names are returned again by getValue.
        if (TextUtils.isEmpty(value)) {
            mMultiCheckBoxItemAdapter.setNewCnNameOptionListAndRefreshUi(new ArrayList<>());
        } else {
            String[] cnNameArr = value.split("#~#");
            List<String> cnNameList = new ArrayList<>(Arrays.asList(cnNameArr));
            mMultiCheckBoxItemAdapter.setNewCnNameOptionListAndRefreshUi(cnNameList);
        }
    }

    @Override
    public String getValue() {
        // Names come back in the adapter's returned order, not necessarily the option order.
        // Example: "A" and "C" checked give "A#~#C" or "C#~#A"; nothing checked gives the empty
        // string.
        List<String> currentSelectCnNameList = getCurrentSelectCnNameValueList();
        if (currentSelectCnNameList.isEmpty()) { return ""; }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < currentSelectCnNameList.size(); i++) {
            builder.append(currentSelectCnNameList.get(i));
            if (i < currentSelectCnNameList.size() - 1) {
                builder.append("#~#");
            }
        }
        return builder.toString();
    }

    public List<String> getCurrentSelectCnNameValueList() {
        List<String> newCnNameOptionList = mMultiCheckBoxItemAdapter.getCurrentSelectCnNameOptionList();
        return newCnNameOptionList == null ? new ArrayList<>() : newCnNameOptionList;
    }

    @Override
    public void setItemRenderCanEdit(boolean canEdit) {
        super.setItemRenderCanEdit(canEdit);
        // Passes the edit state to the adapter, which rebinds all rows.
        mMultiCheckBoxItemAdapter.setCurrentCanEditAndRefreshUi(canEdit);
    }
}
