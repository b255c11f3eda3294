/*
 * Backs a grid of check boxes, one per option name, with the selection kept in a map keyed by name
 * rather than by position. Renders push a selection with setNewCnNameOptionListAndRefreshUi and
 * read it back with getCurrentSelectCnNameOptionList. User toggles update the map through
 * onCheckedChanged and then notify the single change listener. Because the map is keyed by name,
 * it can hold names that are not in the option list, and duplicate option names share one
 * selection state.
 */
package com.bratanix.tablebuildtool.ui.table.render.multiselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.tablebuildtool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于 RecyclerView 中内容为： CheckBox 的 Adapter
 */
public class MultiCheckBoxItemAdapter extends RecyclerView.Adapter<MultiCheckBoxItemAdapter.MultiCheckBoxItemViewHolder>
        implements CompoundButton.OnCheckedChangeListener {
    private OnCheckBoxButtonValueChangeListener mOnCheckBoxButtonValueChangeListener;
    private Context mContext;
    //此处存储的数据是 Value 数组中的内容
    private List<String> mCnNameList;

    /**
     * Contains only selected names, each mapped to true; unchecking removes the entry rather than
     * storing false.
     */
    private Map<String, Boolean> mSelectCheckBoxMap = new HashMap<>();
    private boolean mIsCurrentCanEdit = true;

    public MultiCheckBoxItemAdapter(Context context, List<String> cnNameList) {
        mContext = context;
        mCnNameList = cnNameList;
        initAndClearCheckBoxMap();
    }

    public void setOnCheckBoxButtonValueChangeListener(OnCheckBoxButtonValueChangeListener onCheckBoxButtonValueChangeListener) {
        mOnCheckBoxButtonValueChangeListener = onCheckBoxButtonValueChangeListener;
    }

    public interface OnCheckBoxButtonValueChangeListener {
        void OnCheckBoxButtonValueChange();
    }

    public void setCurrentCanEditAndRefreshUi(boolean canEdit) {
        mIsCurrentCanEdit = canEdit;
        notifyDataSetChanged();
    }

    public void initAndClearCheckBoxMap() {
        mSelectCheckBoxMap.clear();
    }

    /**
     * Replaces the whole selection and rebinds every row; names are stored as given, whether or
     * not they are options.
     */
    public void setNewCnNameOptionListAndRefreshUi(List<String> newCnNameOptionList) {
        initAndClearCheckBoxMap();
        for (String item : newCnNameOptionList) {
            mSelectCheckBoxMap.put(item, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the selected names in the map's iteration order, which does not follow the option
     * order.
     */
    public List<String> getCurrentSelectCnNameOptionList() {
        List<String> currentSelectCnNameOptionList = new ArrayList<>();
        Set<String> cnNameValueKeySet = mSelectCheckBoxMap.keySet();
        for (String cnNameKey : cnNameValueKeySet) {
            Boolean selectStatus = mSelectCheckBoxMap.get(cnNameKey);
            if (selectStatus != null && selectStatus) {
                currentSelectCnNameOptionList.add(cnNameKey);
            }
        }
        return currentSelectCnNameOptionList;
    }

    @NonNull
    @Override
    public MultiCheckBoxItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemForMultiCheckBoxView = View.inflate(mContext, R.layout.item_one_for_multi_check_box, null);
        return new MultiCheckBoxItemViewHolder(itemForMultiCheckBoxView);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiCheckBoxItemViewHolder holder, int position) {
        // The tag carries the name to onCheckedChanged. Tag and listener are set before
        // setChecked, so when a recycled box changes state during binding, the event targets this
        // row's name and writes the state the map already holds, though the change listener is
        // still called.
        String cnName = mCnNameList.get(position);
        holder.mCheckBox.setText(cnName);
        holder.mCheckBox.setTag(cnName);
        holder.mCheckBox.setOnCheckedChangeListener(MultiCheckBoxItemAdapter.this);
        holder.mCheckBox.setChecked(mSelectCheckBoxMap.containsKey(cnName));
        holder.mCheckBox.setEnabled(mIsCurrentCanEdit);
    }

    @Override
    public int getItemCount() {
        // A null or empty option list shows no rows.
        return mCnNameList != null && !mCnNameList.isEmpty() ? mCnNameList.size() : 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The name comes from the tag set in onBindViewHolder, not from the row position.
        String key = (String) buttonView.getTag();
        if (isChecked) {
            mSelectCheckBoxMap.put(key, true);
        } else {
            mSelectCheckBoxMap.remove(key);
        }
        if (mOnCheckBoxButtonValueChangeListener != null) {
            mOnCheckBoxButtonValueChangeListener.OnCheckBoxButtonValueChange();
        }
    }

    public static class MultiCheckBoxItemViewHolder extends RecyclerView.ViewHolder {
        public CheckBox mCheckBox;

        public MultiCheckBoxItemViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cv_for_item_check_box);
        }
    }
}
