/*
 * Binds TraceBean records to rows that show an optional name, the stop time, the duration and the
 * distance. Taps on the edit icon, taps on the row and long presses are all forwarded to one
 * OnTraceRecordListener. setTraceBeanList replaces the list, deleteTraceBean removes a record from
 * both the database and the list, and updateTraceName copies a new name onto entries with a
 * matching id; each of them then calls notifyDataSetChanged so every row rebinds.
 * setOnTraceRecordListener must be called before any row is tapped, because each click handler
 * calls the listener directly.
 */
package com.bratanix.snmapapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.DateUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TraceRecordAdapter extends RecyclerView.Adapter<TraceRecordAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setTraceBeanList is called; setTraceBeanList
     * then replaces this field with the caller's own list object rather than a copy.
     */
    private List<TraceBean> mTraceBeanList = new ArrayList<>();

    private OnTraceRecordListener mOnTraceRecordListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trace_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TraceBean traceBean = mTraceBeanList.get(position);

        // Holders are reused, so both branches set visibility explicitly; otherwise a recycled row
        // could keep the GONE or VISIBLE state of an earlier record.
        if (!StringUtil.isEmpty(traceBean.name)) {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(traceBean.name);
        } else {
            holder.tvName.setVisibility(View.GONE);
        }

        holder.tvStopTime.setText(DateUtil.long2TimeString(traceBean.stopTime));
        // duration is a millisecond count turned into a value with a unit by getFormatTimeCount,
        // and distance is formatted to the NumberFormatUtil decimal form with an "m" suffix.
        holder.tvTimeCount.setText("时长：" + getFormatTimeCount(traceBean.duration));
        holder.tvDistanceCount.setText("全程：" + NumberFormatUtil.formatDecimal2(traceBean.distance) + "m");

        // The divider shows only between rows; with 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        if (position != (mTraceBeanList.size() - 1)) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind so that each one captures the traceBean of
        // the current position, not a record the recycled holder showed earlier.
        holder.ivNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTraceRecordListener.onNameEditClick(traceBean);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTraceRecordListener.onItemClick(traceBean);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnTraceRecordListener.onItemLongClick(traceBean);
                // Returning true consumes the long press, so releasing the finger afterwards
                // does not also deliver onItemClick.
                return true;
            }
        });
    }

    /**
     * Picks a unit by magnitude of a millisecond count. For example, 500 gives "500毫秒", 1500 gives
     * 1.5 passed to formatDecimal2 with "秒", and 90000 gives 1.5 with "分钟". From 3600000 up, the
     * count in hours is passed to formatDecimal2 with "小时".
     */
    public static String getFormatTimeCount(long timeCount) {
        // Boundaries are exclusive on the upper side, so exactly 1000 goes to the seconds branch
        // as 1.0f, and exactly 60000 goes to the minutes branch as 1.0f.
        if (timeCount < 1000) {
            return timeCount + "毫秒";
        } else if (timeCount < 60 * 1000) {
            return NumberFormatUtil.formatDecimal2(timeCount / 1000.0f) + "秒";
        } else if (timeCount < 60 * 60 * 1000) {
            return NumberFormatUtil.formatDecimal2(timeCount / (1000.0f * 60)) + "分钟";
        } else {
            return NumberFormatUtil.formatDecimal2(timeCount / (1000.0f * 60 * 60)) + "小时";
        }
    }

    @Override
    public int getItemCount() {
        // The null check covers a caller passing null to setTraceBeanList.
        return mTraceBeanList != null ? mTraceBeanList.size() : 0;
    }

    public void setTraceBeanList(List<TraceBean> traceBeanList) {
        this.mTraceBeanList = traceBeanList;
        notifyDataSetChanged();
    }

    public void deleteTraceBean(TraceBean traceBean) {
        // The database row is deleted by id before the list is touched; remove(Object) drops the
        // first element equal to traceBean, and if none matches the list stays as it was while the
        // database delete has still run.
        TraceSqlManager.getInstance().deleteByTraceId(traceBean.id);
        this.mTraceBeanList.remove(traceBean);
        notifyDataSetChanged();
    }

    public void updateTraceName(TraceBean traceBean) {
        // Matches by id with equals, so list entries need a non-null id; every matching entry gets
        // the name, not only the first, and only the name is copied.
        for (int i = 0; i < mTraceBeanList.size(); i++) {
            if (this.mTraceBeanList.get(i).id.equals(traceBean.id)) {
                this.mTraceBeanList.get(i).name = traceBean.name;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnTraceRecordListener(OnTraceRecordListener onTraceRecordListener) {
        this.mOnTraceRecordListener = onTraceRecordListener;
    }

    /**
     * Looks up the six child views once per inflated row so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvStopTime;
        private ImageView ivNameEdit;
        private TextView tvTimeCount;
        private TextView tvDistanceCount;
        private View divider;

        private ViewHolder(@NonNull View view) {
            super(view);
            this.tvName = view.findViewById(R.id.tv_name);
            this.tvStopTime = view.findViewById(R.id.tv_stop_time);
            this.ivNameEdit = view.findViewById(R.id.iv_name_edit);
            this.tvTimeCount = view.findViewById(R.id.tv_time_count);
            this.tvDistanceCount = view.findViewById(R.id.tv_distance_count);
            this.divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * Implemented by the screen hosting the list; each callback receives the TraceBean of the
     * touched row.
     */
    public interface OnTraceRecordListener {
        void onNameEditClick(TraceBean traceBean);

        void onItemClick(TraceBean traceBean);

        void onItemLongClick(TraceBean traceBean);
    }
}
