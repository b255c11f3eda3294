/*
 * Wraps a JzvdStd player in a fragment and holds the video path until the view exists. The path
 * can be set before or after onCreateView and reaches the player either way. Pausing the fragment
 * releases playback.
 */
package com.bratanix.imagevideopreview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratanix.R;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 预览界面中的视频播放层
 */
public class VideoPlayFragment extends Fragment {

    private JzvdStd mJzvdStd;
    /**
     * 视图创建前设置的路径先保存，创建后再交给播放器
     */
    private String mVideoPath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_video_play, container, false);
        mJzvdStd = view.findViewById(R.id.jz_preview_video_player);
        if (mVideoPath != null) {
            // Applies a path that arrived before the view was created.
            mJzvdStd.setUp(mVideoPath, "", Jzvd.SCREEN_NORMAL);
        }
        return view;
    }

    /**
     * 设置要播放的视频路径
     */
    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
        if (mJzvdStd != null) {
            mJzvdStd.setUp(videoPath, "", Jzvd.SCREEN_NORMAL);
        }
    }

    public void startPlayVideo() {
        // The view must already be created, because before onCreateView the player field is still
        // null.
        mJzvdStd.startVideo();
    }

    public void stopPlayVideo() {
        Jzvd.releaseAllVideos();
    }

    public boolean isFragmentHidden() {
        return isHidden();
    }

    @Override
    public void onPause() {
        super.onPause();
        // releaseAllVideos is a static call, so it releases any active player of that library, not
        // only this fragment's.
        Jzvd.releaseAllVideos();
    }
}
