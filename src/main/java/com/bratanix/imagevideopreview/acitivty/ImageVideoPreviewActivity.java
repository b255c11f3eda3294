/*
 * Shows a swipeable, full-screen preview of a list of image and video files, starting at a chosen
 * index and optionally offering an image editor. The static open methods pack paths, optional
 * titles, start index and an edit flag into a nested Bundle, which onCreate reads after binding
 * views and attaching one shared video fragment. Each page change runs switchMediaType to set the
 * top label, the play button and the edit area. Taps toggle the top bar and status bar with slide
 * animations, and a successful edit refreshes the pager and returns a result flag to the caller.
 */
package com.bratanix.imagevideopreview.acitivty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bratanix.R;
import com.bratanix.imageedit.IMGEditActivity;
import com.bratanix.imagevideopreview.adapter.PreviewPagerAdapter;
import com.bratanix.imagevideopreview.fragment.VideoPlayFragment;
import com.bratanix.imagevideopreview.widget.PreviewViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片类『选择器』的图片预览界面
 */
public class ImageVideoPreviewActivity extends AppCompatActivity {

    //region 变量定义区
    /**
     * 启动参数: 全部被预览的图片路径
     */
    private static final String INTENT_FLAG_ALL_PREVIEW_PATH_LIST = "INTENT_FLAG_ALL_PREVIEW_PATH_LIST";
    /**
     * 启动参数: 全部被预览的图片名称
     */
    private static final String INTENT_FLAG_ALL_IMAGE_TITLE_LIST = "INTENT_FLAG_ALL_IMAGE_TITLE_LIST";
    /**
     * 启动参数: 当前用户点击的位置
     */
    private static final String INTENT_FLAG_CURRENT_CLICK_POSITION = "INTENT_FLAG_CURRENT_CLICK_POSITION";
    /**
     * 启动参数: 是否可编辑图片
     */
    private static final String INTENT_FLAG_IS_IMAGE_CAN_EDIT = "INTENT_FLAG_IS_IMAGE_CAN_EDIT";
    /**
     * Key of the nested Bundle that every open method puts in the Intent; initIntentData and
     * switchMediaType read all launch options from it.
     */
    private static final String INTENT_FLAG_BUNDLE = "INTENT_FLAG_BUNDLE";
    /**
     * 编辑图片请求码
     */
    private static final int REQUEST_EDIT_PHOTO_SUCCESS = 10005;
    /**
     * 回调参数: 是否编辑过图片
     */
    private static final String RESULT_INTENT_TAG_IS_HAS_IMAGE_EDIT = "RESULT_INTENT_TAG_IS_HAS_IMAGE_EDIT";

    /**
     * 预览ViewPager
     */
    private PreviewViewPager mPictureViewPager;
    /**
     * 子控件: 顶部-页码指示
     */
    private TextView mTvIndicator;
    /**
     * 子控件: 顶部-媒体类型
     */
    private TextView mTvMediaTypeOrTitle;
    /**
     * 子控件: 顶部-LinearLayout
     */
    private LinearLayout mLlTopBar;
    /**
     * 子控件: 底部-开始编辑操作点击大区域
     */
    private FrameLayout mFlStartEdit;
    /**
     * 子控件: 中间-开始播放
     */
    private ImageView mIvCenterStart;

    /**
     * 预览适配器
     */
    private PreviewPagerAdapter mViewPagerAdapter;

    /**
     * Replaced by the launched list in initIntentData; the current index into this list picks the
     * file that the edit button opens.
     */
    private ArrayList<String> mAllImagesPathList = new ArrayList<>();
    /**
     * Left null when the caller used an open method without titles, which switchMediaType checks
     * before reading it.
     */
    private ArrayList<String> mAllImagesTitleList = new ArrayList<>();
    /**
     * Starts as the launch index, then follows onPageSelected, so the edit button always acts on
     * the visible page.
     */
    private int mCurrentPosition = 0;
    /**
     * 是否显示bar
     */
    private boolean mIsShowBar = true;

    /**
     * A single fragment shared by every video page; switchMediaType points it at the current path,
     * and it is shown only while playing.
     */
    private VideoPlayFragment mVideoPlayFragment;
    //endregion

    /**
     * 只预览的开启方式
     * @param notEditImagePathList 不带标题的图片路径List
     * @param viewClickPosition 点击的图片数据下标
     */
    public static void openOnlyPreviewActivity(Activity activity,
                                               int viewClickPosition,
                                               ArrayList<String> notEditImagePathList){
        // Only preview: the edit flag is false and no title list is stored, so the top label shows
        // the media type instead of a title.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(INTENT_FLAG_ALL_PREVIEW_PATH_LIST, notEditImagePathList);
        bundle.putBoolean(INTENT_FLAG_IS_IMAGE_CAN_EDIT, false);
        bundle.putInt(INTENT_FLAG_CURRENT_CLICK_POSITION, viewClickPosition);
        Intent intent = new Intent(activity, ImageVideoPreviewActivity.class);
        intent.putExtra(INTENT_FLAG_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    /**
     * 只预览的开启方式
     * @param notEditImagePathList 不带标题的图片路径List
     * @param viewClickPosition 点击的图片数据下标
     */
    public static void openOnlyPreviewActivity(Activity activity,
                                               int viewClickPosition,
                                               ArrayList<String> notEditImagePathList,
                                               ArrayList<String> allNotEditImageTitleList){
        // Same as the variant above, but with titles; they replace the type label only when the
        // title list has the same size as the path list.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(INTENT_FLAG_ALL_PREVIEW_PATH_LIST, notEditImagePathList);
        bundle.putStringArrayList(INTENT_FLAG_ALL_IMAGE_TITLE_LIST, allNotEditImageTitleList);
        bundle.putBoolean(INTENT_FLAG_IS_IMAGE_CAN_EDIT, false);
        bundle.putInt(INTENT_FLAG_CURRENT_CLICK_POSITION, viewClickPosition);
        Intent intent = new Intent(activity, ImageVideoPreviewActivity.class);
        intent.putExtra(INTENT_FLAG_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    /**
     * 预览且编辑(可跳转编辑)的开启方式
     * @param notEditImagePathList 不带标题的图片路径List
     * @param viewClickPosition 点击的图片数据下标
     */
    public static void openPreviewAndEditActivityForResult(Activity activity,
                                               int viewClickPosition,
                                               ArrayList<String> notEditImagePathList,
                                               int requestCode){
        // The edit flag is true and the start uses startActivityForResult, so the caller can learn
        // of edits through obtainResultIsHasImageEdit.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(INTENT_FLAG_ALL_PREVIEW_PATH_LIST, notEditImagePathList);
        bundle.putBoolean(INTENT_FLAG_IS_IMAGE_CAN_EDIT, true);
        bundle.putInt(INTENT_FLAG_CURRENT_CLICK_POSITION, viewClickPosition);
        Intent intent = new Intent(activity, ImageVideoPreviewActivity.class);
        intent.putExtra(INTENT_FLAG_BUNDLE, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 预览且编辑(可跳转编辑)的开启方式
     * @param allNotEditImagePathList 不带标题的图片路径List
     * @param viewClickPosition 点击的图片数据下标
     */
    public static void openPreviewAndEditActivityForResult(Activity activity,
                                                           int viewClickPosition,
                                                           ArrayList<String> allNotEditImagePathList,
                                                           ArrayList<String> allNotEditImageTitleList,
                                                           int requestCode){
        // Adds a title list; it is shown only when it matches the path list in length, e.g. 4
        // paths with 4 titles, not 4 with 3.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(INTENT_FLAG_ALL_PREVIEW_PATH_LIST, allNotEditImagePathList);
        bundle.putStringArrayList(INTENT_FLAG_ALL_IMAGE_TITLE_LIST, allNotEditImageTitleList);
        bundle.putBoolean(INTENT_FLAG_IS_IMAGE_CAN_EDIT, true);
        bundle.putInt(INTENT_FLAG_CURRENT_CLICK_POSITION, viewClickPosition);
        Intent intent = new Intent(activity, ImageVideoPreviewActivity.class);
        intent.putExtra(INTENT_FLAG_BUNDLE, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取是否编辑过图片的结果
     */
    public static boolean obtainResultIsHasImageEdit(Intent data){
        // Returns false when the extra is absent, e.g. when the screen closed without a successful
        // edit.
        return data.getBooleanExtra(RESULT_INTENT_TAG_IS_HAS_IMAGE_EDIT, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while the video fragment is visible stops playback, hides the fragment and
        // restores the bars. Returning without calling super keeps the screen open, so only the
        // player closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mVideoPlayFragment.isFragmentHidden()){
            mVideoPlayFragment.stopPlayVideo();
            getSupportFragmentManager().beginTransaction().hide(mVideoPlayFragment).commit();
            if (!mIsShowBar){
                showBar();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initVideoFragment() {
        // Reuses a fragment the FragmentManager already holds in the container, as after the
        // activity is re-created, so that no second player is added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container_for_video) instanceof VideoPlayFragment) {
            mVideoPlayFragment = (VideoPlayFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container_for_video);
            return;
        }
        mVideoPlayFragment = new VideoPlayFragment();
        // A new fragment starts hidden; it appears only when the play button is tapped.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container_for_video, mVideoPlayFragment).hide(mVideoPlayFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_photo_preview);
        // Order matters: views must exist before initIntentData sets the edit area, and the
        // fragment must exist before initViewPager, because switchMediaType calls setVideoPath on
        // it.
        initView();
        initVideoFragment();
        setStatusBarVisible(true); // 设置状态栏可见
        setStatusBarColor(); // 把状态栏设置透明

        initIntentData();
        initViewPager();
    }

    //region 界面初始化区
    private void initView() {
        mPictureViewPager = this.findViewById(R.id.vp_image);
        mTvIndicator = this.findViewById(R.id.tv_indicator);
        mTvMediaTypeOrTitle = this.findViewById(R.id.tv_media_type);
        mLlTopBar = this.findViewById(R.id.ll_top_bar);
        mFlStartEdit = this.findViewById(R.id.fl_start_edit);
        mIvCenterStart = this.findViewById(R.id.iv_center_start);

        mIvCenterStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the current page's video, whose path switchMediaType already set, and
                // hides the bars so the video fills the screen.
                getSupportFragmentManager().beginTransaction().show(mVideoPlayFragment).commit();
                mVideoPlayFragment.startPlayVideo();
                hideBar();
            }
        });

        this.findViewById(R.id.fl_start_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor on the visible file, passing the same path both as the source
                // Uri and as the save path.
                String oldPathName = mAllImagesPathList.get(mCurrentPosition);
                Uri oldUri = Uri.fromFile(new File(oldPathName));
                Intent intent = new Intent(ImageVideoPreviewActivity.this, IMGEditActivity.class);
                intent.putExtra("IMAGE_URI", oldUri);
                intent.putExtra("IMAGE_SAVE_PATH", oldPathName);
                startActivityForResult(intent, REQUEST_EDIT_PHOTO_SUCCESS);
            }
        });

        this.findViewById(R.id.btn_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case REQUEST_EDIT_PHOTO_SUCCESS:
                // -1 is Activity.RESULT_OK. Only a confirmed edit that returns data reloads the
                // pages and marks this screen's own result as edited.
                if (resultCode == -1 && data != null){
                    //刷新图片
                    mViewPagerAdapter.refreshViewPagerItemChange();
                    //回传结果,表示编辑过图片
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_INTENT_TAG_IS_HAS_IMAGE_EDIT, true);
                    setResult(RESULT_OK, intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理资源
        mViewPagerAdapter.setImgPathList(null);
        // The adapter's path list is cleared and the pager's children are removed as the screen is
        // destroyed.
        mViewPagerAdapter.notifyDataSetChanged();
        mPictureViewPager.removeAllViews();
    }

    /**
     * Reports whether the top bar is meant to be showing; the flag changes as soon as showBar or
     * hideBar is called, before the animation ends.
     */
    public boolean isShowBar() {
        return mIsShowBar;
    }

    private void initIntentData() {
        // Throws if the Intent lacks the nested Bundle, so this screen must be started through one
        // of the open methods.
        Bundle bundle = getIntent().getBundleExtra(INTENT_FLAG_BUNDLE);

        //数据参数
        mAllImagesPathList = bundle.getStringArrayList(INTENT_FLAG_ALL_PREVIEW_PATH_LIST);
        mAllImagesTitleList = bundle.getStringArrayList(INTENT_FLAG_ALL_IMAGE_TITLE_LIST);
        mCurrentPosition = bundle.getInt(INTENT_FLAG_CURRENT_CLICK_POSITION, 0);
        boolean isCanEditImage = bundle.getBoolean(INTENT_FLAG_IS_IMAGE_CAN_EDIT, false);

        //UI样式参数
        mFlStartEdit.setVisibility(isCanEditImage ? View.VISIBLE : View.GONE);
    }

    private void initViewPager() {
        // The adapter gets the same list object that this activity reads positions from, so both
        // index the same paths.
        mViewPagerAdapter = new PreviewPagerAdapter(this, mAllImagesPathList);
        mPictureViewPager.setAdapter(mViewPagerAdapter);
        // Sets the label, play button and edit area for page 0 before any page event arrives,
        // because no onPageSelected fires for the first page.
        switchMediaType(0); //先走一遍逻辑,以便各个View在初始时是显示正常的
        // A tap on any page toggles the bars, using mIsShowBar rather than the view's visibility.
        mViewPagerAdapter.setItemClickListener((position, previewImageView) -> {
            if (mIsShowBar) {
                hideBar();
            } else {
                showBar();
            }
        });

        mPictureViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switchMediaType(position);
                // The indicator is 1-based: position 2 of 5 files shows "3/5".
                mTvIndicator.setText(position + 1 + "/" + mAllImagesPathList.size());
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts at "1/"; when the launch index is not 0, setCurrentItem changes the page, and
        // onPageSelected then rewrites the indicator and media type.
        mTvIndicator.setText(1 + "/" + mAllImagesPathList.size());
        mPictureViewPager.setCurrentItem(mCurrentPosition);
    }

    /**
     * 更改媒体类型
     * @param position 所在的第几个Page
     */
    private void switchMediaType(int position) {
        String path = mAllImagesPathList.get(position);
        // Only a path ending in ".mp4", in any letter case, counts as video; every other path is
        // treated as an image.
        if (path.toLowerCase().endsWith(".mp4")) {
            //视频
            mTvMediaTypeOrTitle.setText("视频");
            mIvCenterStart.setVisibility(View.VISIBLE);
            mVideoPlayFragment.setVideoPath(path);
            // Videos never offer editing, even when the screen was opened with editing on.
            mFlStartEdit.setVisibility(View.GONE);
        }else {
            //非视频
            mTvMediaTypeOrTitle.setText("图片");
            mIvCenterStart.setVisibility(View.GONE);

            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra(INTENT_FLAG_BUNDLE);
            // Reads the launch flag again from the Intent, so that returning from a video page to
            // an image page restores the edit area.
            boolean isCanEditImage = bundle.getBoolean(INTENT_FLAG_IS_IMAGE_CAN_EDIT, false);
            mFlStartEdit.setVisibility(isCanEditImage ? View.VISIBLE : View.GONE);
        }
        // A title overrides the type label only when there is one title for each path; otherwise
        // the label stays "视频" or "图片".
        if (mAllImagesTitleList != null && mAllImagesPathList != null && mAllImagesTitleList.size() == mAllImagesPathList.size()){
            //有与路径一一对应的标题时显示标题
            String title = mAllImagesTitleList.get(position);
            mTvMediaTypeOrTitle.setText(title);
        }
    }
    //endregion

    //region 工具方法区
    /**
     * 设置状态栏颜色为透明
     */
    private void setStatusBarColor() {
        // Android 5.0以上的手机才有效
        if (Build.VERSION.SDK_INT >= 21) {
            // Together with SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, a transparent status bar lets the
            // pager draw beneath it.
            Window window = getWindow();
            // 允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Looks up the platform's status bar height dimension by name and returns its pixel size, or 0
     * when the resource id is not found.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置状态栏是否可见
     * @param isShow 是否显示状态栏
     */
    private void setStatusBarVisible(boolean isShow) {
        // Both branches keep SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, so content stays laid out under the
        // status bar and does not jump when the bar hides. Hiding adds SYSTEM_UI_FLAG_FULLSCREEN.
        if (isShow) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 显示bar
     */
    public void showBar() {
        // The flag is set at once, so a quick second tap toggles back even while the animation is
        // still pending.
        mIsShowBar = true;
        setStatusBarVisible(true);
        // The status bar is shown first; 100 ms later the top bar slides from wherever it is, such
        // as -height after hideBar, back down to 0 over 300 ms.
        mLlTopBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLlTopBar != null) {
                    //顶部bar动画
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(mLlTopBar, "translationY", mLlTopBar.getTranslationY(), 0).setDuration(300);
                    alpha.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (mLlTopBar != null) {
                                // hideBar leaves the bar GONE, so it is made visible when the
                                // slide-in starts, or the animation would not be seen.
                                mLlTopBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    alpha.start();
                }
            }
        }, 100);
    }

    /**
     * 隐藏bar
     */
    public void hideBar() {
        mIsShowBar = false;

        //顶部bar动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mLlTopBar, "translationY", 0, -mLlTopBar.getHeight()).setDuration(300);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mLlTopBar != null) {
                    // GONE is set only after the slide ends, and the status bar hides 5 ms later.
                    // This reverses the order of showBar.
                    mLlTopBar.setVisibility(View.GONE);
                    mLlTopBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setStatusBarVisible(false);
                        }
                    }, 5);
                }
            }
        });
        alpha.start();
    }
    //endregion
}
