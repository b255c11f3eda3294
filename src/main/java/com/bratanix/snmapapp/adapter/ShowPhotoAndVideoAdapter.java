/*
 * Shows the photos and videos in a list of UploadFilePathBean as RecyclerView cells, and in edit
 * mode adds one footer cell after them. The list is held by reference: the constructor and
 * replaceSelectPhotoList store the caller's list, and getSelectPhotoOrVideoFileBeanList returns
 * that same object. getItemCount and getItemViewType both read the edit flag, so the footer exists
 * only while the flag is set, and setEditModeAndRefreshUI and replaceSelectPhotoList rebind every
 * cell. The adapter is its own click listener, and onClick turns footer, cell and remove clicks
 * into calls on the optional OnSelectPhotoItemClickListener.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.UploadFilePathBean;

import java.util.ArrayList;

public class ShowPhotoAndVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * 所有类型
     */
    public static final int PICTURE_TYPE_OF_ALL = 0;
    /**
     * 图片类型
     */
    public static final int PICTURE_TYPE_OF_IMG = 1;
    /**
     * 视频类型
     */
    public static final int PICTURE_TYPE_OF_VIDEO = 2;


    /**
     * View type codes returned by getItemViewType: the footer is 0 and each file cell is 1, and
     * onCreateViewHolder picks the layout from them.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 0;

    private Context mContext;
    private ArrayList<UploadFilePathBean> mSelectPhotoOrVideoFileBeanList;
    /**
     * May stay null, in which case every click is ignored.
     */
    private OnSelectPhotoItemClickListener mOnSelectPhotoItemClickListener;

    private boolean mIsEditMode;
    /**
     * Only PICTURE_TYPE_OF_IMG changes anything here, by picking the add-photo footer icon; any
     * other value shows the camera-and-video icon.
     */
    private int mPictureMimeType = PICTURE_TYPE_OF_ALL;

    public ShowPhotoAndVideoAdapter(Context context, ArrayList<UploadFilePathBean> uploadFilePathBeans, boolean isEditMode) {
        mContext = context;
        mSelectPhotoOrVideoFileBeanList = uploadFilePathBeans;
        mIsEditMode = isEditMode;
    }

    public ArrayList<UploadFilePathBean> getSelectPhotoOrVideoFileBeanList() {
        return mSelectPhotoOrVideoFileBeanList;
    }

    public void setOnSelectPhotoItemClickListener(OnSelectPhotoItemClickListener onSelectPhotoItemClickListener) {
        mOnSelectPhotoItemClickListener = onSelectPhotoItemClickListener;
    }

    public void setEditModeAndRefreshUI(boolean isEditMode) {
        mIsEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public void replaceSelectPhotoList(ArrayList<UploadFilePathBean> photoList) {
        mSelectPhotoOrVideoFileBeanList = photoList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position and exists only in edit mode. With three files in
        // edit mode the count is 4, so position 3 is the footer and positions 0 to 2 are files;
        // outside edit mode all three positions are files.
        if (mIsEditMode && (position == getItemCount() - 1)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // Edit mode adds one slot for the footer, so a null or empty list still yields a single
        // footer cell; outside edit mode a null list gives zero cells.
        if (mIsEditMode) {
            if (null != mSelectPhotoOrVideoFileBeanList) {
                return 1 + mSelectPhotoOrVideoFileBeanList.size();
            } else {
                return 1;
            }
        } else {
            if (null != mSelectPhotoOrVideoFileBeanList) {
                return mSelectPhotoOrVideoFileBeanList.size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FOOTER:
                return new SelectPhotoFooterHolder(View.inflate(mContext, R.layout.item_select_photo_footer, null));
            case TYPE_ITEM:
                return new SelectPhotoItemHolder(View.inflate(mContext, R.layout.item_select_photo_detail, null));
            default:
                return null;
        }
    }

    /**
     * 设置图片显示类型
     */
    public void setPictureMimeType(int pictureMimeType) {
        // Does not notify the adapter; the new icon appears when the footer is next bound, for
        // example after setEditModeAndRefreshUI.
        this.mPictureMimeType = pictureMimeType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_FOOTER) {
            SelectPhotoFooterHolder selectPhotoFooterHolder = (SelectPhotoFooterHolder) holder;
            // Memory and disk caching are both off for the footer icon, so it is decoded from the
            // drawable resource on each bind.
            Glide.with(mContext).load(mPictureMimeType == PICTURE_TYPE_OF_IMG ? R.drawable.img_add_new_photo : R.drawable.img_camera_photo_and_video)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(selectPhotoFooterHolder.mImageView);
            selectPhotoFooterHolder.mRlPhotoFooter.setOnClickListener(this);
        } else {
            // File positions run from 0 to size minus 1 because the footer, when present, sits
            // after them, so position indexes the list directly.
            if (null != mSelectPhotoOrVideoFileBeanList && mSelectPhotoOrVideoFileBeanList.size() > 0) {
                /*此时holder是SelectPhotoItemHolder类型*/
                SelectPhotoItemHolder selectPhotoItemHolder = (SelectPhotoItemHolder) holder;
                UploadFilePathBean thisPhotoFileBean = mSelectPhotoOrVideoFileBeanList.get(position);
                String showFilePath = UploadFilePathBean.getUseFilePath(thisPhotoFileBean);
                Glide.with(mContext).load(showFilePath).error(R.drawable.img_load_no_image).into(selectPhotoItemHolder.mIvSelectPhoto);
                // The bean is set as the tag of both the cell and its remove icon, so onClick can
                // tell which file was clicked without keeping the position.
                selectPhotoItemHolder.mRlPhotoItemLayout.setTag(thisPhotoFileBean);
                selectPhotoItemHolder.mRlPhotoItemLayout.setOnClickListener(this);
                selectPhotoItemHolder.mIvRemovePhoto.setTag(thisPhotoFileBean);
                selectPhotoItemHolder.mIvRemovePhoto.setOnClickListener(this);
                // A path ending in .mp4, in any letter case, counts as a video and gets the play
                // overlay; every other path hides it, which also clears an overlay left on a
                // recycled cell.
                if (!TextUtils.isEmpty(showFilePath) && showFilePath.toLowerCase().endsWith(".mp4")) {
                    selectPhotoItemHolder.mIvPlayVideo.setVisibility(View.VISIBLE);
                } else {
                    selectPhotoItemHolder.mIvPlayVideo.setVisibility(View.GONE);
                }
                selectPhotoItemHolder.mIvRemovePhoto.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, matching the ids looked up in the two holders; clicks on any
        // other view fall through.
        switch (v.getId()) {
            case R.id.rl_item_photo_footer_layout:
                if (null != mOnSelectPhotoItemClickListener) {
                    mOnSelectPhotoItemClickListener.onFooterClickToOpenPictureOrVideoSelector(this);
                }
                break;
            case R.id.rl_item_photo_detail_layout:
                if (null != mOnSelectPhotoItemClickListener) {
                    UploadFilePathBean clickFileBean = (UploadFilePathBean) v.getTag();
                    // The position comes from the tagged bean, not from the holder: indexOf gives
                    // the first element equal to it, or -1 if the list no longer holds it.
                    int position = mSelectPhotoOrVideoFileBeanList.indexOf(clickFileBean);
                    mOnSelectPhotoItemClickListener.onItemClickToShowPreview(this, position, clickFileBean);
                }
                break;
            case R.id.iv_remove_photo:
                if (null != mOnSelectPhotoItemClickListener) {
                    UploadFilePathBean clickFileBean = (UploadFilePathBean) v.getTag();
                    int position = mSelectPhotoOrVideoFileBeanList.indexOf(clickFileBean);
                    mOnSelectPhotoItemClickListener.onRemovePhoto(this, position, clickFileBean);
                }
                break;
        }
    }

    /**
     * Holds the footer's clickable layout and the icon whose image depends on mPictureMimeType.
     */
    public static class SelectPhotoFooterHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlPhotoFooter;
        public ImageView mImageView;

        public SelectPhotoFooterHolder(View view) {
            super(view);
            mRlPhotoFooter = view.findViewById(R.id.rl_item_photo_footer_layout);
            mImageView = view.findViewById(R.id.iv_image);
        }
    }

    /**
     * Holds a file cell's clickable layout, thumbnail, remove icon and video play overlay.
     */
    public static class SelectPhotoItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlPhotoItemLayout;
        public ImageView mIvRemovePhoto;
        public ImageView mIvSelectPhoto;
        public ImageView mIvPlayVideo;

        public SelectPhotoItemHolder(View view) {
            super(view);
            mRlPhotoItemLayout = view.findViewById(R.id.rl_item_photo_detail_layout);
            mIvSelectPhoto = view.findViewById(R.id.iv_item_photo_detail);
            mIvRemovePhoto = view.findViewById(R.id.iv_remove_photo);
            mIvPlayVideo = view.findViewById(R.id.iv_play_video);
        }
    }

    /**
     * Each callback receives the adapter that raised it; remove and preview also get the index
     * found by indexOf and the clicked bean.
     */
    public interface OnSelectPhotoItemClickListener {
        /**
         * Footer点击事件，主要是弹出图片视频选择器
         */
        void onFooterClickToOpenPictureOrVideoSelector(ShowPhotoAndVideoAdapter showPhotoAndVideoAdapter);

        void onRemovePhoto(ShowPhotoAndVideoAdapter showPhotoAndVideoAdapter, int position, UploadFilePathBean uploadFilePathBean);

        void onItemClickToShowPreview(ShowPhotoAndVideoAdapter showPhotoAndVideoAdapter, int position, UploadFilePathBean uploadFilePathBean);
    }

}
