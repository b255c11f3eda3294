/*
 * Lists options as RecyclerView rows, each showing the option's name and, when enabled for the
 * whole list, a second button for picking that option. The adapter itself is the click listener
 * for both views in every row. Binding stores the row's LevelOptionBean in each view's tag, and
 * onClick reads it back and passes it to the registered listener, choosing the callback by the
 * clicked view's id. Replacing the list or toggling the button rebinds all rows.
 */
package com.bratanix.multilevelselectlinkdialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LevelOptionAdapter extends RecyclerView.Adapter<LevelOptionAdapter.LevelOptionHolder> implements View.OnClickListener {
    private List<LevelOptionBean> mLevelOptionBeanList;
    private Context mContext;
    private OnLevelOptionClickListener mOnLevelOptionClickListener;
    private boolean mIsShowUseThisOptionButton;

    public LevelOptionAdapter(Context context, List<LevelOptionBean> levelOptionBeanList) {
        mContext = context;
        mLevelOptionBeanList = levelOptionBeanList;
    }

    /**
     * This applies to every row, and the full notify makes rows already bound pick up the new
     * visibility.
     */
    public void setShowUseThisOptionButton(boolean show) {
        mIsShowUseThisOptionButton = show;
        notifyDataSetChanged();
    }

    public void setOnLevelOptionClickListener(OnLevelOptionClickListener listener) {
        this.mOnLevelOptionClickListener = listener;
    }

    /**
     * Keeps the given list itself and rebinds all rows; a null list shows nothing.
     */
    public void replaceDataAndRefresh(List<LevelOptionBean> levelOptionBeanList) {
        mLevelOptionBeanList = levelOptionBeanList;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The listener is called without a null check, so it must be set before any row can be
        // clicked.
        if (view.getId() == R.id.tv_multi_level_dialog_option) {
            LevelOptionBean optionBean = (LevelOptionBean) view.getTag();
            this.mOnLevelOptionClickListener.onLevelOptionItemClick(optionBean);
        } else if (view.getId() == R.id.tv_sure_to_use_this_level_option) {
            LevelOptionBean optionBean = (LevelOptionBean) view.getTag();
            this.mOnLevelOptionClickListener.onSureToUseThisLevelOptionItem(optionBean);
        }
    }

    @NonNull
    @Override
    public LevelOptionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with no parent; RecyclerView attaches the item view itself.
        LevelOptionHolder levelOptionHolder = new LevelOptionHolder(View.inflate(mContext, R.layout.item_multi_level_dialog_option, null));
        return levelOptionHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LevelOptionHolder levelOptionHolder, int position) {
        if (mLevelOptionBeanList != null) {
            LevelOptionBean optionBean = mLevelOptionBeanList.get(position);
            levelOptionHolder.mTvMultiLevelDialogOptionName.setText(optionBean.getName());
            // The tag carries the bean to onClick, so a click needs no position lookup.
            levelOptionHolder.mTvMultiLevelDialogOptionName.setTag(optionBean);
            levelOptionHolder.mTvMultiLevelDialogOptionName.setOnClickListener(this);
            // Both branches set visibility because holders are reused, and a holder bound while
            // the button was shown would otherwise keep it visible.
            if (mIsShowUseThisOptionButton) {
                levelOptionHolder.mTvSureToUseThisLevelOptionItem.setVisibility(View.VISIBLE);
                levelOptionHolder.mTvSureToUseThisLevelOptionItem.setTag(optionBean);
                levelOptionHolder.mTvSureToUseThisLevelOptionItem.setOnClickListener(this);
            } else {
                levelOptionHolder.mTvSureToUseThisLevelOptionItem.setVisibility(View.GONE);
                // With its listener cleared, a hidden button reports no click, even if its tag
                // still holds a bean from an earlier binding.
                levelOptionHolder.mTvSureToUseThisLevelOptionItem.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mLevelOptionBeanList != null ? mLevelOptionBeanList.size() : 0;
    }

    public interface OnLevelOptionClickListener {
        void onLevelOptionItemClick(LevelOptionBean optionBean);

        void onSureToUseThisLevelOptionItem(LevelOptionBean optionBean);
    }

    public static class LevelOptionHolder extends RecyclerView.ViewHolder {
        public TextView mTvMultiLevelDialogOptionName;
        public TextView mTvSureToUseThisLevelOptionItem;

        public LevelOptionHolder(@NonNull View itemView) {
            super(itemView);
            mTvMultiLevelDialogOptionName = itemView.findViewById(R.id.tv_multi_level_dialog_option);
            mTvSureToUseThisLevelOptionItem = itemView.findViewById(R.id.tv_sure_to_use_this_level_option);
        }
    }
}
