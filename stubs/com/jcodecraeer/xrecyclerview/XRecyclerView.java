package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the XRecyclerView library: only the members this app calls.
 * A RecyclerView with pull-to-refresh and load-more: pulling down (about 80 dp) while the list is
 * at its top calls onRefresh; coming to rest with the last item shown, in a list longer than the
 * screen, calls onLoadMore. Neither fires again until refreshComplete / loadMoreComplete. No
 * header or footer views are added, so adapter positions stay as they are.
 */
public class XRecyclerView extends RecyclerView {

    private LoadingListener mLoadingListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /** y where the pull began at the top of the list, or -1 */
    private float mPullStartY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPullStartY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullStartY < 0 && !canScrollVertically(-1)) {
                    mPullStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                float threshold = 80 * getResources().getDisplayMetrics().density;
                if (mPullStartY >= 0 && ev.getY() - mPullStartY > threshold && !canScrollVertically(-1)
                        && !mRefreshing && mLoadingListener != null) {
                    mRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                mPullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mLoadingMore || mRefreshing
                || getAdapter() == null || getChildCount() == 0) {
            return;
        }
        int itemCount = getAdapter().getItemCount();
        int lastVisible = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (lastVisible >= itemCount - 1 && itemCount > getChildCount()) {
            mLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }
}
