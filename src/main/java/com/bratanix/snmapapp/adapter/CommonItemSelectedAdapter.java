/*
 * A single-choice list of CommonItemSelectedBean rows, where the chosen row's text is drawn in the
 * primary color and the others in black. The choice is held in mSelectedPosition. Setting the list
 * moves it to each bean flagged isSelected, and a tap moves it to the tapped row. Each move
 * redraws the list and reports the new bean to OnCommonItemSelectedListener. That listener must
 * therefore be set before setCommonItemSelectedBeanList or any tap.
 */
package com.bratanix.snmapapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;

import java.util.List;

public class CommonItemSelectedAdapter extends RecyclerView.Adapter<CommonItemSelectedAdapter.ViewHolder> {
    private List<CommonItemSelectedBean> mCommonItemSelectedBeanList;
    private OnCommonItemSelectedListener mOnCommonItemSelectedListener;
    private Context mContext;
    /**
     * Defaults to 0, so the first row is highlighted when no bean is flagged.
     */
    private int mSelectedPosition = 0;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_common_selected, parent, false);
        return new ViewHolder(inflate);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommonItemSelectedBean commonItemSelectedBean = mCommonItemSelectedBeanList.get(position);
        // 显示文本内容
        holder.tvText.setText(commonItemSelectedBean.text);
        // 设置默认的选中条目
        if (position == mSelectedPosition) {
            holder.tvText.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.tvText.setTextColor(mContext.getResources().getColor(R.color.taobao_black));
        }
        // 隐藏最后一条分割线
        if (position != mCommonItemSelectedBeanList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击取消上一次选中的item
                mCommonItemSelectedBeanList.get(mSelectedPosition).isSelected = false;
                setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCommonItemSelectedBeanList != null ? mCommonItemSelectedBeanList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvText;
        private View divider;

        private ViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tv_text);
            divider = view.findViewById(R.id.divider);
        }
    }

    public static class CommonItemSelectedBean {
        public String id;
        public String text;
        public boolean isSelected;

        public CommonItemSelectedBean(String id, String text, boolean isSelected) {
            this.id = id;
            this.text = text;
            this.isSelected = isSelected;
        }

        @Override
        public String toString() {
            return "CommonItemSelectedBean{" +
                    "id='" + id + '\'' +
                    ", text='" + text + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

    public void setCommonItemSelectedBeanList(List<CommonItemSelectedBean> commonItemSelectedBeanList) {
        mCommonItemSelectedBeanList = commonItemSelectedBeanList;
        // The loop does not stop at the first match. Each flagged bean fires the listener, and the
        // last one wins. With flags at 1 and 3, the listener gets bean 1, then bean 3, and the
        // position ends at 3. If no bean is flagged, the position keeps its previous value and no
        // callback fires.
        for (int i = 0; i < commonItemSelectedBeanList.size(); i++) {
            if (commonItemSelectedBeanList.get(i).isSelected) {
                setSelectedPosition(i);
            }
        }
    }

    public interface OnCommonItemSelectedListener {
        void onItemClick(CommonItemSelectedBean commonItemSelectedBean);
    }

    /**
     * Called both from outside and by the adapter itself. selectedPosition must be a valid index
     * in the current list.
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
        // 设置好选中指示器后回调提供当前最新选择的条目的JavaBean
        CommonItemSelectedBean commonItemSelectedBean = mCommonItemSelectedBeanList.get(selectedPosition);
        mOnCommonItemSelectedListener.onItemClick(commonItemSelectedBean);
    }

    /**
     * Returns the bean at mSelectedPosition. With the default of 0, this is the first bean even if
     * none was ever flagged.
     */
    public CommonItemSelectedBean getSelectedBean() {
        return mCommonItemSelectedBeanList.get(mSelectedPosition);
    }

    public void setOnCommonItemSelectedListener(OnCommonItemSelectedListener onCommonItemSelectedListener) {
        mOnCommonItemSelectedListener = onCommonItemSelectedListener;
    }

}
