/*
 * A ViewPager shows a gallery of media paths, one page per path. Its adapter inflates
 * item_album_pager for each page and shows a zoomable PhotoView for images, or a JzvdStd player
 * with a Glide-loaded poster for paths ending in "mp4". The pager stops intercepting touches while
 * mChildIsBeingDragged is true, so a child keeps the gesture.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.common.GlideApp;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class AlbumViewPager extends ViewPager {


    /**
     * While true, onInterceptTouchEvent returns false and the child view receives the touch
     * stream.
     */
    private boolean mChildIsBeingDragged = false;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so the superclass is not consulted while a child is dragging.
        return !mChildIsBeingDragged && super.onInterceptTouchEvent(ev);
    }


    public static class ViewPagerAdapter extends PagerAdapter {


        /**
         * -1 means no background; only positive resource ids are applied to pages.
         */
        private int mBackgroundColorResId = -1;

        /**
         * The list is kept as passed in; getCount and instantiateItem read it directly.
         */
        private List<String> paths;

        public ViewPagerAdapter(List<String> paths) {

            this.paths = paths;

        }

        public void setBackGroupColorResource(int backGroupColorResource) {
            this.mBackgroundColorResId = backGroupColorResource;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup group, int position) {

            final String path = paths.get(position);
            // Inflated without a parent, then attached to the container by hand below.
            View view = View.inflate(group.getContext(), R.layout.item_album_pager, null);

            if (mBackgroundColorResId > 0) {
                view.setBackgroundResource(mBackgroundColorResId);
            }

            // The page view must be in the container, and the same view is returned as the key
            // that isViewFromObject compares.
            group.addView(view);

            PhotoView iv = view.findViewById(R.id.image);
            JzvdStd video = view.findViewById(R.id.video);

            // A null path leaves both the image and video views at their layout defaults.
            if (path != null) {

                // The suffix check is case-sensitive, so "clip.MP4" takes the image branch.
                if (path.endsWith("mp4")) {

                    iv.setVisibility(View.GONE);
                    video.setVisibility(View.VISIBLE);

                    video.setUp(path, "", 0);
                    // Glide loads the poster frame from the same path into the player's poster
                    // view.
                    GlideApp.with(group.getContext())
                            .load(path)
                            .error(R.drawable.ic_no_img)
                            .placeholder(R.drawable.ic_no_img)
                            .into(video.posterImageView);

                } else {

                    iv.setVisibility(View.VISIBLE);
                    video.setVisibility(View.GONE);

                    GlideApp.with(group.getContext())
                            .load(path)
                            .error(R.drawable.ic_no_img)
                            .placeholder(R.drawable.ic_no_img)
                            .into(iv);

                }
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup group, int position, Object object) {
            // The object is the view returned by instantiateItem.
            group.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, so changes to the list always show.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
