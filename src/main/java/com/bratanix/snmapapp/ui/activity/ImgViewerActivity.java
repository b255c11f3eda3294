/*
 * Full-screen pager that shows a list of image or video paths passed in by a caller. When opened
 * editable, it lets the user remove the current item or send it to IMGEditActivity for drawing.
 * The working list lives in mImagePathArray; a delete or a successful edit changes it, rebuilds
 * the pager adapter and sets isEdited. finish returns the changed list under
 * KEY_RESULT_IMAGE_ARRAY only when isEdited is true. The list, current page, isEdited and the
 * pending edit output path are saved across recreation, so an edit result that arrives after a
 * restart can still be applied.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.bratanix.imageedit.IMGEditActivity;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.ui.widget.AlbumViewPager;
import com.bratanix.snmapapp.ui.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @description: 图片查看类
 */
public class ImgViewerActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Request code used to match the editor's result in onActivityResult.
     */
    private static final int REQUEST_IMAGE_EDIT = 0x1000;//图片编辑

    /**
     * Public so callers can read the edited path list from the result Intent.
     */
    public static final String KEY_RESULT_IMAGE_ARRAY = "KEY_RESULT_IMAGE_ARRAY";//结果返回
    private static final String KEY_IMAGE_ARRAY = "KEY_IMAGE_ARRAY";//图片数组
    private static final String KEY_SELECT_INDEX = "KEY_SELECT_INDEX";//选择下标
    private static final String KEY_EDITABLE = "KEY_EDITABLE";//是否可编辑
    /**
     * Keys used only for saved instance state. KEY_IMAGE_ARRAY and KEY_SELECT_INDEX are reused
     * there for the current list and page.
     */
    private static final String KEY_STATE_EDITED = "KEY_STATE_EDITED";
    private static final String KEY_STATE_NEW_PATH = "KEY_STATE_NEW_PATH";

    /**
     * 查看图片
     * @param activity  activity
     * @param imgPaths  原图片地址
     * @param index 选中图片下标
     * @param editable 是否可编辑
     * @param requestCode requestCode
     */
    public static void startActivityForResult(Activity activity, String[] imgPaths, int index, boolean editable, int requestCode) {
        // Paths travel as a String array, and the activity copies them into an ArrayList it can
        // modify.
        Intent intent = new Intent(activity, ImgViewerActivity.class);
        intent.putExtra(KEY_IMAGE_ARRAY, imgPaths);
        intent.putExtra(KEY_SELECT_INDEX, index);
        intent.putExtra(KEY_EDITABLE, editable);
        activity.startActivityForResult(intent, requestCode);
    }

    private AlbumViewPager mAlbumViewPager;//ViewPager
    private ArrayList<String> mImagePathArray;//图片总数组

    private RoundImageView mRivClose;//关闭
    private RoundImageView mRivGraffiti;//涂鸦
    private RoundImageView mRivDelete;//删除

    /**
     * Output file chosen before the editor is launched. onActivityResult writes it into the list,
     * so it must survive recreation.
     */
    private String mNewPath;//图片修改地址

    private boolean mEditable = false;//是否可编辑
    private boolean isEdited = false;//是否编辑过，用于返回修改后的结果数组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_viewer);
        initView();
        // initData has already built the pager from the Intent. Saved state, when present,
        // replaces it because deletes and edits may have changed the list since launch.
        initData();
        if (savedInstanceState != null) {
            isEdited = savedInstanceState.getBoolean(KEY_STATE_EDITED, false);
            mNewPath = savedInstanceState.getString(KEY_STATE_NEW_PATH);
            ArrayList<String> savedPaths = savedInstanceState.getStringArrayList(KEY_IMAGE_ARRAY);
            if (savedPaths != null && !savedPaths.isEmpty()) {
                // A missing or empty saved list keeps the pager built from the Intent.
                setImageAapter(savedPaths, savedInstanceState.getInt(KEY_SELECT_INDEX, 0));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mImagePathArray stays null when the Intent carried no array, so no list or page is saved
        // then.
        if (mImagePathArray != null) {
            outState.putStringArrayList(KEY_IMAGE_ARRAY, mImagePathArray);
            outState.putInt(KEY_SELECT_INDEX, mAlbumViewPager.getCurrentItem());
        }
        outState.putBoolean(KEY_STATE_EDITED, isEdited);
        outState.putString(KEY_STATE_NEW_PATH, mNewPath);
    }

    private void initView() {
        mAlbumViewPager = (AlbumViewPager) findViewById(R.id.album_view_pager);
        mRivClose = (RoundImageView) findViewById(R.id.iv_close);
        mRivGraffiti = (RoundImageView) findViewById(R.id.iv_graffiti);
        mRivDelete = (RoundImageView) findViewById(R.id.iv_delete);

        // Close is always active, while graffiti and delete get listeners only when editable.
        mRivClose.setOnClickListener(this);
    }

    private void initData() {
        mEditable = getIntent().getBooleanExtra(KEY_EDITABLE, false);

        // Read-only viewers hide both edit buttons and never register their clicks.
        if (!mEditable) {
            mRivGraffiti.setVisibility(View.GONE);
            mRivDelete.setVisibility(View.GONE);
        } else {
            mRivGraffiti.setOnClickListener(this);
            mRivDelete.setOnClickListener(this);
        }
        initAlbumViewPager();
    }

    private void initAlbumViewPager() {
        mAlbumViewPager.addOnPageChangeListener(this);
        Intent intent = getIntent();
        String[] imageArray = intent.getStringArrayExtra(KEY_IMAGE_ARRAY);
        int selectIndex = intent.getIntExtra(KEY_SELECT_INDEX, 0);
        // With no array, no adapter is set and mImagePathArray stays null.
        if (imageArray == null) return;
        List<String> imageList = new ArrayList<>();
        for (String str : imageArray) {
            imageList.add(str);

        }
        setImageAapter(imageList, selectIndex);
    }

    /**
     * 设置数据
     * @param imagePaths 图片数组
     * @param currentIndex 当前位置
     */
    private void setImageAapter(List<String> imagePaths, int currentIndex) {
        // This still works when imagePaths is the current mImagePathArray, as on delete, because
        // the parameter keeps referring to the old list after the field is reassigned.
        mImagePathArray = new ArrayList<>();
        mImagePathArray.addAll(imagePaths);
        // A new adapter is set rather than updating the old one, so the pager rebuilds its pages
        // from the new list.
        AlbumViewPager.ViewPagerAdapter adapter = new AlbumViewPager.ViewPagerAdapter(mImagePathArray);
        mAlbumViewPager.setAdapter(adapter);
        mAlbumViewPager.setCurrentItem(currentIndex);

        // Hides graffiti for a starting video and shows it for an editable image. onPageSelected
        // updates it on other pages.
        // Video is detected by a case-sensitive ".mp4" suffix.
        if(imagePaths.get(currentIndex).endsWith(".mp4")){
            mRivGraffiti.setVisibility(View.GONE);
        } else if (mEditable) {
            mRivGraffiti.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_graffiti:
                int item = mAlbumViewPager.getCurrentItem();
                // The file name is the current time in milliseconds; for example, 123456 gives
                // <user image dir>/123456.jpg. Each edit therefore targets a new file and leaves
                // the source path in the list as it is.
                mNewPath = String.format("%s/%d.jpg", SnMapConstant.SavePath.getUserDataImageDir(), Calendar.getInstance().getTimeInMillis());
                String path = mImagePathArray.get(item);
                Uri uri = Uri.fromFile(new File(path));
                Intent intent = new Intent(this, IMGEditActivity.class);
                intent.putExtra("IMAGE_URI", uri);
                intent.putExtra("IMAGE_SAVE_PATH",mNewPath);
                // The list is not changed here; only a RESULT_OK from the editor replaces the
                // path.
                startActivityForResult(intent, REQUEST_IMAGE_EDIT);
                break;
            case R.id.iv_delete:
                //删除
                isEdited = true;
                // isEdited is set before the removal, so finish reports the shorter list even when
                // the branch below closes the viewer.
                int itemDeleted = mAlbumViewPager.getCurrentItem();
                mImagePathArray.remove(itemDeleted);
                // Index of the new last item, or -1 when the list is now empty.
                int itemDeletedComfirm = mImagePathArray.size() - 1;
                // Deleting the only item closes the viewer. Because isEdited is set, the caller
                // receives an empty list.
                if (itemDeletedComfirm < 0) {
                    finish();
                    return;
                }
                // Clamp to the new end. Deleting index 2 of three items leaves two with last index
                // 1, so the pager shows index 1. Deleting index 0 keeps 0, which now shows the
                // former second item.
                if (itemDeleted > itemDeletedComfirm) {
                    itemDeleted = itemDeletedComfirm;
                }
                setImageAapter(mImagePathArray, itemDeleted);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Graffiti visibility changes on page selection only for editable viewers. Paths with the
        // case-sensitive .mp4 suffix hide it.
        if (mEditable) {
            if(mImagePathArray.get(i).endsWith(".mp4")){
                mRivGraffiti.setVisibility(View.GONE);
            }else {
                mRivGraffiti.setVisibility(View.VISIBLE);
            }
        }
        // Asks the JzvdStd player to resume its video on every page change.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases any video whenever the viewer leaves the foreground.
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // True means the video player consumed the back press, so the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (isEdited) {//如果编辑了图片，结果将编辑后的数组返回
            Intent intent = new Intent();
            intent.putStringArrayListExtra(KEY_RESULT_IMAGE_ARRAY, mImagePathArray);
            setResult(RESULT_OK, intent);
        }

        // Without edits no result is set, so the caller gets the default RESULT_CANCELED.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the list and isEdited unchanged. mNewPath is then
        // overwritten by the next edit.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_IMAGE_EDIT:
                //保存图片
                isEdited = true;
                int current = mAlbumViewPager.getCurrentItem();

                // Replaces the item on the page shown now with the edited file. This relies on the
                // pager still showing the page from which the editor was opened.
                mImagePathArray.set(current, mNewPath);

                // A new adapter makes the pager load the new file, and setCurrentItem then returns
                // to the same index.
                AlbumViewPager.ViewPagerAdapter adapter = new AlbumViewPager.ViewPagerAdapter(mImagePathArray);
                mAlbumViewPager.setAdapter(adapter);
                mAlbumViewPager.setCurrentItem(current);
                break;
        }
    }
}
