/*
 * Renders a tree-option field as a row of removable labels plus a picker icon, and converts
 * between those labels and an encoded value of the form "ids~#~names", where ids are joined by
 * "#~#" and names by commas. setValue parses the name part into labels and remembers the raw
 * string. getValue returns that raw string until the user adds or removes a label; after that it
 * rebuilds the string by looking up each label's id in the option tree given to
 * setTreeOptionBeanList. The edit flag gates label removal and icon visibility. The tree must be
 * set before labels are encoded, or every label is dropped for lack of an id.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.bean.TbtGetTreeOptionBean;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.utils.TbtRightIconLabelsView;
import com.bratanix.tablebuildtool.utils.TbtStringAndListUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * TableItem 树形选项 Render
 */
public class ItemRenderTreeOption extends ItemRenderTextShow implements TbtRightIconLabelsView.OnLabelClickListener {

    /**
     * Shows the selected option names; tapping a label removes it while editing is allowed.
     */
    private TbtRightIconLabelsView mLabelViewShowSelectTreeOptionValue;

    private ImageView mIvRenderValueClickToShowSelectTreeOptionDialog;

    /**
     * Option tree searched by findIdByLabel; never null after setTreeOptionBeanList.
     */
    private List<TbtGetTreeOptionBean> mAllValueTreeOptionBeanList = new ArrayList<>();

    /**
     * Read by setValue and onLabelClick, so it must reflect the latest setItemRenderCanEdit call.
     */
    private boolean mIsCurrentCanEdit = true;

    public ItemRenderTreeOption(Context context, TableItemConfigBean itemConfigBean) {
        super(context, itemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View renderView = View.inflate(mContext, R.layout.layout_item_render_tree_option, null);
        mIvRenderValueClickToShowSelectTreeOptionDialog =
                (ImageView) renderView.findViewById(R.id.iv_render_value_click_to_show_select_tree_option_dialog);
        mLabelViewShowSelectTreeOptionValue =
                (TbtRightIconLabelsView) renderView.findViewById(R.id.label_view_show_select_tree_option_value);

        mLabelViewShowSelectTreeOptionValue.setOnLabelClickListener(this);
        // The picker icon only forwards the click, with the field config and this render, to the
        // callback; this class does not open the dialog itself.
        mIvRenderValueClickToShowSelectTreeOptionDialog.setOnClickListener((View v) -> {
            if (mOnItemRenderDataCallback != null) {
                mOnItemRenderDataCallback.onClickToShowSelectTreeOptionDialog(mTableItemConfigBean, this);
            }
        });
        return renderView;
    }

    /**
     * Appends one label and re-encodes the whole selection through setValue, so the shown labels
     * and mTempSaveOldValue stay in step. A label not found in the tree is dropped by the
     * encoding, and if nothing is left the view is cleared.
     */
    public void addNewLabelAndRefreshValue(String text) {
        List<String> labels = mLabelViewShowSelectTreeOptionValue.getLabels();
        if (labels == null) {
            labels = new ArrayList<>();
        }
        // Duplicates are refused with a toast and leave the value and the change flag untouched.
        if (labels.contains(text)) {
            Toast.makeText(mContext, "该项已选中，无需重复添加", Toast.LENGTH_SHORT).show();
            return;
        }
        mIsValueChangeAndUseNewValue = true;
        labels.add(text);
        setValue(currentSelectLabelList2StringValue(labels));
    }

    private static final String SPLIT_KEY_AND_VALUE = "~#~";

    /**
     * Raw value from the last setValue call, returned by getValue until the user edits the labels.
     */
    private String mTempSaveOldValue;

    @Override
    public void setValue(String hasEncodeValue) {
        // Stored before validation, so an empty or malformed value is still what getValue hands
        // back while unchanged.
        this.mTempSaveOldValue = hasEncodeValue;
        if (TextUtils.isEmpty(hasEncodeValue) || !hasEncodeValue.contains(SPLIT_KEY_AND_VALUE)) {
            //设置为空
            mLabelViewShowSelectTreeOptionValue.setLabels(null);
            return;
        }
        // The contains check guarantees the separator, so index 1 is the comma-separated name
        // part. The id part at index 0 is not read, because ids are recomputed from the tree when
        // encoding.
        String[] strCodeAndValue = hasEncodeValue.split(SPLIT_KEY_AND_VALUE);
        List<String> currentStringTreeBeanList = TbtStringAndListUtils.strings2StringListBy逗号(
                strCodeAndValue[1]
        );
        mLabelViewShowSelectTreeOptionValue.setLabels(currentStringTreeBeanList);
        mLabelViewShowSelectTreeOptionValue.showOrHideAllLabelsRightIcon(mIsCurrentCanEdit);
    }

    /**
     * Set by adding or removing a label and never reset in this class, so later setValue calls do
     * not make getValue return the raw value again.
     */
    private boolean mIsValueChangeAndUseNewValue = false;

    @Override
    public String getValue() {
        // 此时 当前Value取自用户选择的选项而不是从外界传入的
        if (!mIsValueChangeAndUseNewValue) {return mTempSaveOldValue;}
        List<String> labels = mLabelViewShowSelectTreeOptionValue.getLabels();
        if (labels == null) {labels = new ArrayList<>();}
        return currentSelectLabelList2StringValue(labels);
    }

    /**
     * Example: labels ["A","B"] whose tree ids are "1" and "2" give "1#~#2~#~A,B". A label with no
     * id is skipped in both halves, and if none resolve the result is null.
     */
    public String currentSelectLabelList2StringValue(List<String> labels) {
        StringBuilder keyBuilder = new StringBuilder();
        StringBuilder valueBuilder = new StringBuilder();
        for (String label : labels) {
            String id = findIdByLabel(label, mAllValueTreeOptionBeanList);
            if (!TextUtils.isEmpty(id)) {
                keyBuilder.append(id).append("#~#");
                valueBuilder.append(label).append(",");
            }
        }
        String keysStr = null;
        String valuesStr = null;
        if (keyBuilder.length() > 0) {
            // Trims the trailing separator left by the loop; the value half below is trimmed the
            // same way.
            keysStr = keyBuilder.substring(0, keyBuilder.lastIndexOf("#~#"));
        }
        if (valueBuilder.length() > 0) {
            valuesStr = valueBuilder.substring(0, valueBuilder.lastIndexOf(","));
        }
        if (keysStr != null && valuesStr != null) {
            return keysStr + SPLIT_KEY_AND_VALUE + valuesStr;
        }
        return null;
    }

    /**
     * Depth-first, pre-order search by node name that returns the id of the first match, so two
     * nodes sharing a name resolve to the one reached first.
     */
    private String findIdByLabel(String label, List<TbtGetTreeOptionBean> treeList) {
        for (TbtGetTreeOptionBean optionBean : treeList) {
            String currentId = optionBean.getID();
            String currentLabel = optionBean.getNODENAME();
            List<TbtGetTreeOptionBean> childTreeList = optionBean.getCHILDREN();
            if (label.equals(currentLabel)) { return currentId; }
            String targetId = findIdByLabel(label, childTreeList);
            if (!TextUtils.isEmpty(targetId)) { return targetId; }
        }
        return null;
    }

    @Override
    public void setItemRenderCanEdit(boolean canEdit) {
        super.setItemRenderCanEdit(canEdit);
        mIsCurrentCanEdit = canEdit;
        if (!canEdit) {
            mLabelViewShowSelectTreeOptionValue.showOrHideAllLabelsRightIcon(false);
            mLabelViewShowSelectTreeOptionValue.setOnLabelClickListener(null);
            mIvRenderValueClickToShowSelectTreeOptionDialog.setVisibility(View.GONE);
        } else {
            mLabelViewShowSelectTreeOptionValue.showOrHideAllLabelsRightIcon(true);
            mLabelViewShowSelectTreeOptionValue.setOnLabelClickListener(this);
            mIvRenderValueClickToShowSelectTreeOptionDialog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLabelClick(TextView label, Object extraData, int position) {
        // 可编辑状态下点击标签删除一个选项
        if (!mIsCurrentCanEdit) {return;}
        mIsValueChangeAndUseNewValue = true;
        List<String> labels = mLabelViewShowSelectTreeOptionValue.getLabels();
        labels.remove((String) extraData);
        List<String> newLabels = deepCopy(labels);
        // If the copy fails the view is not refreshed, although the removal was already applied to
        // the list getLabels returned.
        if (newLabels == null) {return;}
        // 将 labels 重新设置到 LabelView 中
        mLabelViewShowSelectTreeOptionValue.setLabels(newLabels.size() > 0 ? newLabels : null);
        mLabelViewShowSelectTreeOptionValue.showOrHideAllLabelsRightIcon(true);
    }

    /**
     * Copies a list by writing it to an in-memory object stream and reading it back, so the list
     * and its elements must be Serializable. Any stream or class error is printed and null is
     * returned.
     */
    public static <T> List<T> deepCopy(List<T> src) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            //noinspection unchecked
            return (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<TbtGetTreeOptionBean> getAllValueTreeOptionBeanList() {
        return mAllValueTreeOptionBeanList;
    }

    /**
     * Null is replaced with an empty list so the tree search can iterate the top level without a
     * null check.
     */
    public void setTreeOptionBeanList(List<TbtGetTreeOptionBean> allValueTreeOptionBeanList) {
        mAllValueTreeOptionBeanList = allValueTreeOptionBeanList;
        if (mAllValueTreeOptionBeanList == null) {
            mAllValueTreeOptionBeanList = new ArrayList<>();
        }
    }
}
