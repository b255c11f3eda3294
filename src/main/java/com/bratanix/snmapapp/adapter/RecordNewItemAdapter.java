/*
 * Lists audio attachments described by UploadFilePathBean entries, showing each clip's length in
 * seconds and a delete icon only in edit mode. For each row, a bind picks a playable source,
 * preferring an existing local file over the web path. It reads the duration through a short-lived
 * MediaPlayer and wires row taps and delete taps to the two listeners with the row position. The
 * seconds field is shared by all binds and holds only the latest value, so each row copies it into
 * its own final local before building its click handler.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.UploadFilePathBean;
import com.bratanix.snmapapp.utils.RecordUtlis;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RecordNewItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<UploadFilePathBean> mAudioFilePathBeanList;
    private RecordUtlis recordUtlis;
    private OnItemClickToPlayListener mOnItemClickToPlayListener;
    private OnItemDeleteListener mOnItemDeleteListener;
    private boolean mIsEditMode;
    /**
     * Overwritten on every bind, so read it only through the per-row copy made in
     * onBindViewHolder.
     */
    private long seconds;


    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.mOnItemDeleteListener = onItemDeleteListener;
    }

    public void setOnItemClickToPlayListener(OnItemClickToPlayListener onItemClickToPlayListener) {
        this.mOnItemClickToPlayListener = onItemClickToPlayListener;
    }

    public ArrayList<UploadFilePathBean> getAudioFilePathBeanList() {
        return mAudioFilePathBeanList;
    }

    /**
     * isEditMode decides whether the delete icons start out visible.
     */
    public RecordNewItemAdapter(ArrayList<UploadFilePathBean> audioFilePathBeanList, Context context, boolean isEditMode) {
        this.mAudioFilePathBeanList = audioFilePathBeanList;
        this.context = context;
        this.mIsEditMode = isEditMode;
    }

    /**
     * Replaces the backing list and redraws at once, so callers need no separate notify call.
     */
    public void setAudioFilePathBeanList(ArrayList<UploadFilePathBean> audioFilePathBeanList) {
        this.mAudioFilePathBeanList = audioFilePathBeanList;
        notifyDataSetChanged();
    }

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
        UploadFilePathBean uploadFilePathBean = mAudioFilePathBeanList.get(position);
        String localPath = uploadFilePathBean.getLocalPath();
        String webPath = uploadFilePathBean.getWebPath();
        //本地文件存在时优先使用本地路径
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            webPath = localPath;
        } else if (TextUtils.isEmpty(webPath)) {
            webPath = "";
        }
        ///设置时长
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(webPath + "");
            mediaPlayer.prepare();
            long duration = mediaPlayer.getDuration();
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            // Seconds past the last whole minute; a 42,000 ms clip gives minutes 0 and seconds 42,
            // shown as "42″".
            seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minutes);
            hoder.record_item_timeText.setText(String.format("%2d″", seconds));

        } catch (Exception e) {
            e.printStackTrace();
            // Reset so that a failed row does not reuse the length left over from the previous
            // bind.
            seconds = 0;
            hoder.record_item_timeText.setText("");
        } finally {
            // Released on success and on failure alike, since each bind creates its own player
            // only to read the duration.
            mediaPlayer.release();
        }
        // Copied because the handler below must capture a final value, and the field changes as
        // soon as the next row is bound.
        final long itemSeconds = seconds;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickToPlayListener.onItemClickToPlay(position, itemSeconds);
            }
        });
        hoder.record_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onItemClickToDelete(position);
            }
        });
        // Applied on every bind because recycled holders keep their previous visibility.
        hoder.record_item_delete.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return mAudioFilePathBeanList.size();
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

    public interface OnItemClickToPlayListener {
        void onItemClickToPlay(int position, long lengthTime);
    }

    public interface OnItemDeleteListener {
        void onItemClickToDelete(int position);
    }
}
