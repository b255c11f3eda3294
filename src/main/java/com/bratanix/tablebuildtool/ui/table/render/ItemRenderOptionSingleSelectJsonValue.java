/*
 * Renders a single-choice field whose options come from a JSON object mapping stored keys to
 * display names. The object is parsed into two lists that share indexes. The TextView shows only
 * the display name, and getValue maps that name back to its key, so the view text is the only
 * place the selection is kept. initRenderViewAndData parses the options before applying the
 * default value, because setValue needs the key list to find a name.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemRenderOptionSingleSelectJsonValue extends BaseItemRender {

    private TextView mTvRenderValueClickToSelectSingleOption;
    /**
     * Keys and display names share indexes; both stay null when the option JSON is empty.
     */
    private List<String> mSrcJsonKeyList;
    private List<String> mSrcJsonCnNameList;

    public ItemRenderOptionSingleSelectJsonValue(Context context, TableItemConfigBean tableItemConfigBean) {
        super(context, tableItemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View view = View.inflate(mContext, R.layout.layout_item_render_option_single_select, null);

        mTvRenderValueClickToSelectSingleOption = view.findViewById(R.id.tv_render_value_click_to_select_single_option);

        initOptionJsonData();

        String defaultValue = mTableItemConfigBean.defaultValue;
        if (!TextUtils.isEmpty(defaultValue)) {
            setValue(defaultValue);
        }

        mTvRenderValueClickToSelectSingleOption.setOnClickListener(v -> {
            if (mOnItemRenderDataCallback != null) {
                // Key and display name are resolved from the shown text before calling out;
                // valueCnName stays null when nothing is selected.
                String key = getValue();
                String valueCnName = null;
                if (!TextUtils.isEmpty(key)) {
                    for (int i = 0; i < mSrcJsonKeyList.size(); i++) {
                        if (key.equals(mSrcJsonKeyList.get(i))) {
                            valueCnName = mSrcJsonCnNameList.get(i);
                            break;
                        }
                    }
                }
                mOnItemRenderDataCallback.onClickToSelectJsonValueSingleOption(mTableItemConfigBean, mSrcJsonKeyList, mSrcJsonCnNameList, key, valueCnName);
            }
        });

        return view;
    }

    @Override
    public void setValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // An unknown key leaves the shown text unchanged, but the change callback below still
            // fires.
            for (int i = 0; mSrcJsonKeyList != null && i < mSrcJsonKeyList.size(); i++) {
                if (value.equals(mSrcJsonKeyList.get(i))) {
                    String cnName = mSrcJsonCnNameList.get(i);
                    mTvRenderValueClickToSelectSingleOption.setText(cnName);
                    break;
                }
            }
        } else {
            mTvRenderValueClickToSelectSingleOption.setText(null);
        }
        // Reports the key read back from the text, which can differ from the argument: with
        // options {"a":"Red","b":"Red"}, setValue("b") shows Red and reports "a", since getValue
        // takes the first matching name.
        if (mOnItemRenderDataCallback != null) {
            mOnItemRenderDataCallback.onSingeSelectOptionJsonValueChange(mTableItemConfigBean, getValue(), getCurrentCnName());
        }
    }

    @Override
    public String getValue() {
        String cnName = getCurrentCnName();
        // Empty text means no selection and returns null before the lists are touched, which
        // matters when they were never created.
        if (TextUtils.isEmpty(cnName)) {
            return null;
        }
        for (int i = 0; i < mSrcJsonCnNameList.size(); i++) {
            if (cnName.equals(mSrcJsonCnNameList.get(i))) {
                return mSrcJsonKeyList.get(i);
            }
        }
        return null;
    }

    public String getCurrentCnName() {
        return mTvRenderValueClickToSelectSingleOption.getText().toString().trim();
    }

    @Override
    public void setItemRenderCanEdit(boolean isCanEdit) {
        super.setItemRenderCanEdit(isCanEdit);

        mTvRenderValueClickToSelectSingleOption.setEnabled(isCanEdit);
    }

    private void initOptionJsonData() {
        String json = mTableItemConfigBean.optionJsonOrString;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Created only when there is option JSON, and appended to rather than replaced, so a
        // second call would add each option again.
        if (mSrcJsonCnNameList == null) {
            mSrcJsonCnNameList = new ArrayList<>();
        }
        if (mSrcJsonKeyList == null) {
            mSrcJsonKeyList = new ArrayList<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String cnName = jsonObject.getString(key);
                mSrcJsonKeyList.add(key);
                mSrcJsonCnNameList.add(cnName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse error discards the entries added so far, leaving empty lists and no
            // options.
            mSrcJsonKeyList.clear();
            mSrcJsonCnNameList.clear();
        }
    }

}
