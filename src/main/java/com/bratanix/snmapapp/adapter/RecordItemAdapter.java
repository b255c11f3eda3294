/*
 * Lists recorded audio files, labeling each row with the clip's length in seconds and showing a
 * delete icon only in edit mode. Each bind opens the file with a short-lived MediaPlayer to read
 * its duration. It then wires row taps to the click listener, passing that length, and wires
 * delete taps to the delete listener, passing the row position. Both listeners must be set before
 * the user taps a row, since the handlers call them directly.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.RecordUtlis;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RecordItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<File> recordList;
    private RecordUtlis recordUtlis;
    private OnItemClickListener mOnItemClickListener;
    private OnItemDeleteListenr onItemDeleteListenr;
    private boolean mIsEditMode;


    public void setOnItemDeleteListenr(OnItemDeleteListenr onItemDeleteListenr) {
        this.onItemDeleteListenr = onItemDeleteListenr;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public ArrayList<File> getRecordList() {
        return recordList;
    }

    /**
     * isEditMode decides whether the delete icons start out visible.
     */
    public RecordItemAdapter(ArrayList<File> recordList, Context context, boolean isEditMode) {
        this.recordList = recordList;
        this.context = context;
        this.mIsEditMode = isEditMode;
    }

    /**
     * This only swaps the reference; the caller must call a notify method afterwards for the rows
     * to redraw.
     */
    public void setRecordList(ArrayList<File> recordList) {
        this.recordList = recordList;
    }

    /**
     * Rebinds every row so each delete icon picks up the new visibility.
     */
    public void setEditModeAndRefreshUI(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_collect_record_layout, null);
        RecordItemHoder recordItemHoder = new RecordItemHoder(view);
        return recordItemHoder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordItemHoder hoder = (RecordItemHoder) holder;
        recordUtlis = RecordUtlis.getRecordUtlis();
        File file = recordList.get(position);
        ///设置时长
        MediaPlayer mediaPlayer = new MediaPlayer();
        long rowSeconds = 0;
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath() + "");
            mediaPlayer.prepare();
            long duration = mediaPlayer.getDuration();
            // Whole minutes are subtracted, which leaves the seconds past the last full minute;
            // for 8,400 ms, minutes is 0 and seconds is 8, shown as " 8″" because %2d pads to two
            // characters.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            rowSeconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minutes);
            hoder.record_item_timeText.setText(String.format("%2d″", rowSeconds));

        } catch (Exception e) {
            e.printStackTrace();
            hoder.record_item_timeText.setText("");
        } finally {
            // The player is released on success and on failure alike, because it is needed only
            // for the duration and a new one is created on every bind.
            mediaPlayer.release();
        }
        // The anonymous listener can only capture effectively final locals, and rowSeconds is
        // reassigned above, so its value is copied here.
        final long itemSeconds = rowSeconds;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position, itemSeconds);
            }
        });
        hoder.record_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDeleteListenr.onItemClick(position);
            }
        });
        // Set on every bind because recycled holders keep whatever visibility they last had.
        hoder.record_item_delete.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    public static class RecordItemHoder extends RecyclerView.ViewHolder {
        private final TextView record_item_timeText;
        public LinearLayout recordItem_Linear;
        public ImageView record_item_delete;

        public RecordItemHoder(@NonNull View itemView) {
            super(itemView);
            record_item_timeText = itemView.findViewById(R.id.record_item_timeText);
            recordItem_Linear = itemView.findViewById(R.id.recordItem_Linear);
            record_item_delete = itemView.findViewById(R.id.record_item_delete);
        }

    }

    /**
     * lengthTime is the seconds value computed during bind, or 0 when the file could not be read.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, long lengthTime);
    }

    public interface OnItemDeleteListenr {
        void onItemClick(int position);
    }
}
