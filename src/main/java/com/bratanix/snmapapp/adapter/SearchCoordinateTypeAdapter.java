/*
 * Renders a single-choice list of coordinate types, each row a radio button and a label, with
 * dividers between rows. The selection is stored as a type number, not a position, and each bind
 * checks whichever rows carry that number. A tap stores the tapped row's type, redraws every row
 * so the old radio clears, and then reports the choice to the listener.
 */
package com.bratanix.snmapapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCoordinateTypeAdapter extends RecyclerView.Adapter<SearchCoordinateTypeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(SearchCoordinateTypeBean coordinateType);
    }

    /**
     * type is the value compared with the selection, and text is the label shown beside the radio
     * button.
     */
    public static class SearchCoordinateTypeBean {
        public int type;
        public String text;

        public SearchCoordinateTypeBean(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {
            return "SearchCoordinateTypeBean{" +
                    "type=" + type +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RadioButton rbCoordinateType;
        private TextView tvCoordinateType;
        private View divider;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            rbCoordinateType = (RadioButton) itemView.findViewById(R.id.rb_coordinate_type);
            tvCoordinateType = (TextView) itemView.findViewById(R.id.tv_coordinate_type);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    private List<SearchCoordinateTypeBean> mCoordinateTypeList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at 0, so a row whose type is 0 appears checked before any tap; rows that share the
     * selected type are checked together.
     */
    private int mSelectedType = 0;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_coordinate_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchCoordinateTypeBean coordinateType = mCoordinateTypeList.get(position);
        holder.rbCoordinateType.setChecked(mSelectedType == coordinateType.type);
        holder.tvCoordinateType.setText(coordinateType.text);
        // Only the last row hides its divider; with three rows, positions 0 and 1 show it and
        // position 2 does not.
        if (position != mCoordinateTypeList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // For example, with types 0, 1 and 2 and type 0 selected, tapping the third row
                // stores 2, and the full refresh unchecks the first row and checks the third.
                mSelectedType = coordinateType.type;
                notifyDataSetChanged();
                // The listener is called after the refresh and must be set before any tap.
                mOnItemClickListener.onItemClick(coordinateType);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setCoordinateTypeList accepts, yields zero rows instead of failing.
        return mCoordinateTypeList != null ? mCoordinateTypeList.size() : 0;
    }

    public void setCoordinateTypeList(List<SearchCoordinateTypeBean> coordinateType) {
        this.mCoordinateTypeList = coordinateType;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
