/*
 * Adapts a list of picture or video paths to a RecyclerView grid, optionally with a trailing
 * footer cell for adding more. In edit mode the count is the list size plus one and the last
 * position is the footer; outside edit mode only pictures show and the remove icons are hidden.
 * Binding makes this adapter the click listener on each cell and tags item views with their path.
 * onClick then maps view ids back to the three listener callbacks and looks up the position by
 * path. The list is held by reference and replaced wholesale, each time with a full refresh.
 */
package com.bratanix.tablebuildtool.ui.table.render.selectpictures;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratanix.tablebuildtool.R;

import java.util.ArrayList;

/**
 * 图片选择适配器（可用于多图选择和多图查看）
 */

public class SelectPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * The owner implements these callbacks. The positions passed are recomputed from the path with
     * indexOf at click time, so each one is the first index of that path.
     */
    public interface OnSelectPhotoItemClickListener {
        void onFooterClickToOpenPictureSelector(SelectPhotoAdapter selectPhotoAdapter);
        void onItemClickToShowPreview(SelectPhotoAdapter selectPhotoAdapter, int currentPosition, String photoPath);
        void onRemovePhoto(SelectPhotoAdapter selectPhotoAdapter, int position, String photoPath);
    }

    /**
     * View types. TYPE_FOOTER is used only in edit mode, and only for the last position.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private boolean mIsEditMode;
    private ArrayList<String> mSelectPhotoList;
    private OnSelectPhotoItemClickListener mOnSelectPhotoItemClickListener;
    /**
     * Picture kind constants. Only PICTURE_TYPE_OF_IMG changes anything here, by picking the
     * add-photo footer icon; every other value gives the camera icon.
     */
    public static final int PICTURE_TYPE_OF_ALL = 0;
    public static final int PICTURE_TYPE_OF_IMG = 1;
    public static final int PICTURE_TYPE_OF_VIDEO = 2;
    private int mPictureMimeType = SelectPhotoAdapter.PICTURE_TYPE_OF_ALL;

    public SelectPhotoAdapter(Context context, ArrayList<String> photoList, boolean isEditMode) {
        mContext = context;
        mSelectPhotoList = photoList;
        mIsEditMode = isEditMode;
    }

    /**
     * 获取照片路径列表
     */
    public ArrayList<String> getSelectPhotoList() {
        return mSelectPhotoList;
    }

    /**
     * 设置照片点击事件
     */
    public void setOnSelectPhotoItemClickListener(OnSelectPhotoItemClickListener listener) {
        mOnSelectPhotoItemClickListener = listener;
    }

    /**
     * 设置编辑模式是否可用并刷新UI
     * @param isEdit 是否是编辑模式
     */
    public void setEditModeAndRefreshUI(boolean isEdit) {
        mIsEditMode = isEdit;
        // A full refresh is needed because toggling edit mode changes the item count by one and
        // changes every remove icon's visibility.
        notifyDataSetChanged();
    }

    public void replaceSelectPhotoList(ArrayList<String> selectPhotoList) {
        // Stores the reference as given. Passing the list the adapter already holds simply
        // triggers the redraw.
        mSelectPhotoList = selectPhotoList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with three paths in edit mode the count is 4: positions 0 to 2 are items
        // and position 3 is the footer.
        if (mIsEditMode && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        if (mIsEditMode) {
            // A null list counts as empty: one footer cell in edit mode, and nothing otherwise.
            return mSelectPhotoList != null ? mSelectPhotoList.size() + 1 : 1;
        } else {
            return mSelectPhotoList != null ? mSelectPhotoList.size() : 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_FOOTER:
                // The view is inflated with no parent, so the inflater does not apply the root
                // layout params from the XML.
                return new SelectPhotoFooterHolder(View.inflate(mContext, R.layout.item_select_photo_footer, null));
            case TYPE_ITEM:
                return new SelectPhotoItemHolder(View.inflate(mContext, R.layout.item_select_photo_detail, null));
            default:
                return null;
        }
    }

    /**
     * 设置选择的图片类型，此为额外用来设置占位图
     */
    public void setPictureMimeType(int pictureMimeType) {
        mPictureMimeType = pictureMimeType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_FOOTER) {
            SelectPhotoFooterHolder footerHolder = (SelectPhotoFooterHolder) viewHolder;
            // The footer icon is loaded with both memory and disk caching skipped, so it is
            // decoded afresh on every bind.
            Glide.with(mContext)
                    .load(mPictureMimeType == SelectPhotoAdapter.PICTURE_TYPE_OF_IMG ? R.drawable.img_add_new_photo : R.drawable.img_camera_photo_and_video)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(footerHolder.mImageView);
            footerHolder.mRlPhotoFooter.setOnClickListener(this);
        } else if (mSelectPhotoList != null && mSelectPhotoList.size() > 0) {
            SelectPhotoItemHolder itemHolder = (SelectPhotoItemHolder) viewHolder;
            String photoPath = mSelectPhotoList.get(position);

            Glide.with(mContext)
                    .load(photoPath)
                    .error(R.drawable.img_load_no_image)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(itemHolder.mIvSelectPhoto);

            // The path is stored on the views so onClick can identify the item from the view
            // alone, without holding on to the bound position.
            itemHolder.mRlPhotoItemLayout.setTag(photoPath);
            itemHolder.mRlPhotoItemLayout.setOnClickListener(this);
            itemHolder.mIvRemovePhoto.setTag(photoPath);
            itemHolder.mIvRemovePhoto.setOnClickListener(this);
            // 判断是否是视频
            if (!TextUtils.isEmpty(photoPath) && photoPath.toLowerCase().endsWith(".mp4")) {
                itemHolder.mIvPlayVideo.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mIvPlayVideo.setVisibility(View.GONE);
            }
            //判断是否可以编辑 --> 是否可以删除
            itemHolder.mIvRemovePhoto.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Dispatches by view id to the footer layout, the item layout or the remove icon. Other
        // ids are ignored, and so is any click while no listener is set.
        if (viewId == R.id.rl_item_photo_footer_layout) {
            //点击FOOTER导入图片
            if (mOnSelectPhotoItemClickListener != null) {
                mOnSelectPhotoItemClickListener.onFooterClickToOpenPictureSelector(this);
            }
        } else if (viewId == R.id.rl_item_photo_detail_layout) {
            //点击图片显示预览
            if (mOnSelectPhotoItemClickListener != null) {
                String currentPhotoPath = (String) view.getTag();
                // indexOf returns -1 if the tagged path is no longer in the list.
                int currentPosition = mSelectPhotoList.indexOf(currentPhotoPath);
                mOnSelectPhotoItemClickListener.onItemClickToShowPreview(this, currentPosition, currentPhotoPath);
            }
        } else if (viewId == R.id.iv_remove_photo) {
            //点击删除图片
            if (mOnSelectPhotoItemClickListener != null) {
                String currentPhotoPath = (String) view.getTag();
                int currentPosition = mSelectPhotoList.indexOf(currentPhotoPath);
                mOnSelectPhotoItemClickListener.onRemovePhoto(this, currentPosition, currentPhotoPath);
            }
        }
    }


    /**
     * Holds the footer's clickable layout and its icon.
     */
    public static class SelectPhotoFooterHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlPhotoFooter;
        public ImageView mImageView;
        public SelectPhotoFooterHolder(@NonNull View itemView) {
            super(itemView);
            mRlPhotoFooter = itemView.findViewById(R.id.rl_item_photo_footer_layout);
            mImageView = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Holds the item's clickable layout, its thumbnail, the remove icon and the video play
     * overlay.
     */
    public static class SelectPhotoItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlPhotoItemLayout;
        public ImageView mIvSelectPhoto;
        public ImageView mIvRemovePhoto;
        public ImageView mIvPlayVideo;

        public SelectPhotoItemHolder(@NonNull View itemView) {
            super(itemView);
            mRlPhotoItemLayout = itemView.findViewById(R.id.rl_item_photo_detail_layout);
            mIvSelectPhoto = itemView.findViewById(R.id.iv_item_photo_detail);
            mIvRemovePhoto = itemView.findViewById(R.id.iv_remove_photo);
            mIvPlayVideo = itemView.findViewById(R.id.iv_play_video);
        }
    }
}
