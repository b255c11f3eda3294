/*
 * Shows a list of image paths as zoomable, swipeable pages, loading each with Glide. Four
 * PhotoViews are built once and kept in a pool. instantiateItem takes the first view, fills it and
 * adds it to the container. destroyItem clears a view and puts it back at the end of the pool.
 * Because getItemPosition always answers POSITION_NONE, every notifyDataSetChanged drops and
 * rebuilds all live pages, so a new list or a refresh reloads each shown image.
 */
package com.bratanix.imagevideopreview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
    private static final String TAG = "TAG_";
    private Context mContext;
    private List<String> mImgPathList;
    private List<PhotoView> viewList = new ArrayList<>(4);
    private OnItemClickListener mListener;

    /**
     * mContext must be set first because createImageViews builds the pooled views with it; a null
     * list gives zero pages.
     */
    public PreviewPagerAdapter(Context context, List<String> imgPathList) {
        mContext = context;
        createImageViews();
        mImgPathList = imgPathList;
    }

    public void setImgPathList(List<String> imgPathList) {
        mImgPathList = imgPathList;
        notifyDataSetChanged();
    }

    public void refreshViewPagerItemChange() {
        notifyDataSetChanged();
    }


    private void createImageViews() {
        for (int i = 0; i < 4; i++) {
            PhotoView photoView = new PhotoView(mContext);
            photoView.enable();
            photoView.enable();
            photoView.setMaxScale(5);
            photoView.setAdjustViewBounds(true);
            viewList.add(photoView);
        }
    }

    @Override
    public int getCount() {
        return mImgPathList != null && mImgPathList.size() > 0 ? mImgPathList.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PhotoView) {
            PhotoView photoView = (PhotoView) object;
            photoView.setImageDrawable(null);
            // The drawable is nulled so a reused view shows no old image, and the view goes back
            // to the pool for a later instantiateItem.
            viewList.add(photoView);
            container.removeView(photoView);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The pool must not be empty here: with four pooled views, at most four pages can be live
        // at once.
        PhotoView convertViewItem = viewList.remove(0);
        String imgPath = mImgPathList.get(position);
        container.addView(convertViewItem);
        /*用两种不同的方式加载图片*/
        if (imgPath.startsWith("http")) {
            Glide.with(mContext)
                    .load(imgPath)
                    .into(convertViewItem);
        } else {
            // Paths not starting with http skip Glide's memory and disk caches, so each load reads
            // the source afresh.
            RequestOptions options = RequestOptions.skipMemoryCacheOf(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(mContext)
                    .load(imgPath)
                    .apply(options)
                    .into(convertViewItem);
        }

        // position and imgPath are captured now and stay current because every data change
        // rebuilds the pages.
        convertViewItem.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(position, imgPath);
            }
        });
        return convertViewItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String imagePath);
    }
}
