/*
 * Shows a multi-select field whose options come from a JSON object mapping keys to display names,
 * drawn as check boxes in a two-column grid, and stores the selection as a JSON array of keys.
 * Parsing fills two parallel lists, keys and names at the same index, which translate between the
 * names the adapter tracks and the keys callers read and write. initRenderViewAndData must parse
 * the options before building the adapter and apply the default value afterwards, because setValue
 * writes into the adapter.
 */
package com.bratanix.tablebuildtool.ui.table.render.multiselect;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.ui.table.render.BaseItemRender;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemRenderOptionMultiSelectJsonValue extends BaseItemRender {
    /**
     * Parallel to mSrcJsonKeyList: index i holds the display name for the key at index i. Both
     * stay null when no option string is configured.
     */
    private List<String> mSrcJsonCnNameList;
    private List<String> mSrcJsonKeyList;

    private RecyclerView mRvForMultiCheckBoxView;
    private MultiCheckBoxItemAdapter mMultiCheckBoxItemAdapter;

    public ItemRenderOptionMultiSelectJsonValue(Context context, TableItemConfigBean itemConfigBean) {
        super(context, itemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View renderView = View.inflate(mContext, R.layout.layout_item_render_option_multi_select, null);
        mRvForMultiCheckBoxView = (RecyclerView) renderView.findViewById(R.id.rv_for_multi_check_box);

        // Parsing runs first because the adapter is built over the name list, and the default
        // value can only be shown once the adapter exists.
        initOptionJsonData();
        initDataAndRvAdapter();

        //显示默认值
        String defaultValue = mTableItemConfigBean.defaultValue;
        if (!TextUtils.isEmpty(defaultValue)) {setValue(defaultValue);}
        return renderView;
    }

    private void initDataAndRvAdapter() {
        mMultiCheckBoxItemAdapter = new MultiCheckBoxItemAdapter(mContext, mSrcJsonCnNameList);
        mRvForMultiCheckBoxView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvForMultiCheckBoxView.setAdapter(mMultiCheckBoxItemAdapter);
        // Each check box change reports both the selected keys and their names to the render
        // callback.
        mMultiCheckBoxItemAdapter.setOnCheckBoxButtonValueChangeListener(() -> {
            if (mOnItemRenderDataCallback != null) {
                List<String> currentSelectKeyList = getCurrentSelectKeyList();
                List<String> currentSelectCnNameList = getSelectCnNameListByKeyList(currentSelectKeyList);
                mOnItemRenderDataCallback.onMultiSelectOptionsJsonValueChange(
                        mTableItemConfigBean, currentSelectKeyList, currentSelectCnNameList
                );
            }
        });
    }

    /**
     * Keys are added in the order JSONObject iterates them, and values are read as strings. A
     * parse error empties both lists, dropping any pairs read before it, so the field shows no
     * options.
     */
    private void initOptionJsonData() {
        String optionJsonOrString = mTableItemConfigBean.optionJsonOrString;
        if (TextUtils.isEmpty(optionJsonOrString)) { return; }
        if (mSrcJsonCnNameList == null) { mSrcJsonCnNameList = new ArrayList<>(); }
        if (mSrcJsonKeyList == null) { mSrcJsonKeyList = new ArrayList<>(); }
        try {
            JSONObject srcJsonObject = new JSONObject(optionJsonOrString);
            Iterator<String> keys = srcJsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = srcJsonObject.getString(key);
                mSrcJsonKeyList.add(key);
                mSrcJsonCnNameList.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mSrcJsonKeyList.clear();
            mSrcJsonCnNameList.clear();
        }
    }

    /**
     * Only a value starting with "[" is parsed as a JSON array of keys; anything else clears the
     * selection. Example: options {"k1":"Red","k2":"Blue"} and value ["k2"] select "Blue"; keys
     * not among the options are ignored.
     */
    @Override
    public void setValue(String value) {
        //此处需要将编号脱码之后再进行显示
        if (!TextUtils.isEmpty(value) && value.trim().startsWith("[")) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> keyList = mGson.fromJson(value, type);
            if (keyList == null) {keyList = new ArrayList<>();}
            List<String> cnNameList = getSelectCnNameListByKeyList(keyList);
            mMultiCheckBoxItemAdapter.setNewCnNameOptionListAndRefreshUi(cnNameList);
            return;
        }
        mMultiCheckBoxItemAdapter.setNewCnNameOptionListAndRefreshUi(new ArrayList<>());
    }

    @Override
    public String getValue() {
        // Round-trips through names: the adapter's selected names are mapped back to keys, so the
        // array follows the adapter's returned order rather than the option order, and a name
        // shared by two keys maps to the first of them.
        List<String> keyList = getCurrentSelectKeyList();
        return mGson.toJson(keyList);
    }

    public List<String> getCurrentSelectCnNameList() {
        List<String> newCnNameOptionList = mMultiCheckBoxItemAdapter.getCurrentSelectCnNameOptionList();
        return newCnNameOptionList == null ? new ArrayList<>() : newCnNameOptionList;
    }

    public List<String> getCurrentSelectKeyList() {
        return getSelectKeyListByCnNameList(getCurrentSelectCnNameList());
    }

    @Override
    public void setItemRenderCanEdit(boolean canEdit) {
        super.setItemRenderCanEdit(canEdit);
        // The edit state is passed to the adapter, which rebinds every row to enable or disable
        // its check box.
        mMultiCheckBoxItemAdapter.setCurrentCanEditAndRefreshUi(canEdit);
    }

    //根据 key 列表返回对应的中文名列表
    private List<String> getSelectCnNameListByKeyList(List<String> keyList) {
        // Linear lookup of each key's index. Unknown keys are skipped, and repeated names are kept
        // once, in the order of the input keys.
        List<String> cnNameList = new ArrayList<>();
        for (String key : keyList) {
            for (int i = 0; mSrcJsonKeyList != null && i < mSrcJsonKeyList.size(); i++) {
                if (key.equals(mSrcJsonKeyList.get(i))) {
                    String cnName = mSrcJsonCnNameList.get(i);
                    if (!cnNameList.contains(cnName)) {cnNameList.add(cnName);}
                    break;
                }
            }
        }
        return cnNameList;
    }

    //根据中文名列表返回对应的 key 列表
    private List<String> getSelectKeyListByCnNameList(List<String> cnNameList) {
        // Inverse of the lookup above: each name takes the key at the first index whose name
        // matches, and names not among the options are dropped.
        List<String> keyList = new ArrayList<>();
        for (String name : cnNameList) {
            for (int i = 0; i < mSrcJsonCnNameList.size(); i++) {
                if (name.equals(mSrcJsonCnNameList.get(i))) {
                    String keyWord = mSrcJsonKeyList.get(i);
                    if (!keyList.contains(keyWord)) {keyList.add(keyWord);}
                    break;
                }
            }
        }
        return keyList;
    }
}
