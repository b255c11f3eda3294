/*
 * Renders a form item that lets the user collect several pictures: a title taken from the item
 * config's label, above a three-column grid driven by SelectPhotoAdapter. The render and the
 * adapter share one path list. Additions merge new paths in without duplicates, removals drop a
 * path, and each change hands the list back to the adapter to redraw. Grid clicks come back
 * through the adapter's listener interface: the footer cell asks the render callback to open a
 * picture selector, an item opens a preview, and the remove icon deletes the path and then
 * notifies the callback.
 */
package com.bratanix.tablebuildtool.ui.table.render.selectpictures;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.imagevideopreview.acitivty.ImageVideoPreviewActivity;
import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.ui.table.render.BaseItemRender;

import java.util.ArrayList;
import java.util.List;

public class ItemRenderMultiPictureSelect extends BaseItemRender implements SelectPhotoAdapter.OnSelectPhotoItemClickListener {

    private TextView mTvMultiPicturesTextTitle;
    private RecyclerView mRvSelectMultiPicturesView;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * This is the same list instance the adapter receives in its constructor, so whatever is
     * changed here is what the adapter shows once it is told to refresh.
     */
    private ArrayList<String> mSelectPhotoPathList = new ArrayList<>();

    public ItemRenderMultiPictureSelect(Context context, TableItemConfigBean tableItemConfigBean) {
        super(context, tableItemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View renderView = View.inflate(mContext, R.layout.layout_item_render_select_multi_pictures, null);
        renderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvMultiPicturesTextTitle = renderView.findViewById(R.id.tv_multi_pictures_text_title);
        mRvSelectMultiPicturesView = renderView.findViewById(R.id.rv_select_multi_pictures_view);
        mTvMultiPicturesTextTitle.setText(mTableItemConfigBean.label);

        // This must run after the RecyclerView lookup above, because it attaches the adapter and
        // layout manager to that view.
        initMultiPicturesSelectViewAndAdapter();

        return renderView;
    }

    /**
     * 初始化多图选择布局和适配器
     */
    private void initMultiPicturesSelectViewAndAdapter() {
        mSelectPhotoAdapter = new SelectPhotoAdapter(mContext, mSelectPhotoPathList, true);
        mSelectPhotoAdapter.setOnSelectPhotoItemClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
        mRvSelectMultiPicturesView.setAdapter(mSelectPhotoAdapter);
        mRvSelectMultiPicturesView.setLayoutManager(gridLayoutManager);
        // Nested scrolling is turned off so the grid does not take part in nested scrolling with
        // an enclosing scrolling parent.
        mRvSelectMultiPicturesView.setNestedScrollingEnabled(false);
    }

    @Override
    public void setItemRenderCanEdit(boolean canEdit) {
        super.setItemRenderCanEdit(canEdit);
        // This relies on the adapter already having been created by initRenderViewAndData.
        // Toggling edit mode adds or drops the footer cell and the remove icons.
        mSelectPhotoAdapter.setEditModeAndRefreshUI(canEdit);
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {

    }

    /**
     * 获取选择的图片集合
     */
    public ArrayList<String> getSelectPhotoPathList() {
        return mSelectPhotoAdapter.getSelectPhotoList();
    }

    /**
     * Appends only the paths not already present, keeping their order. For example, with [a, b]
     * and input [b, c], the list becomes [a, b, c]. Empty input returns without a refresh, and a
     * null list throws on isEmpty.
     */
    public void addPicturesAndRefreshUi(List<String> picturePathList) {
        if (picturePathList.isEmpty()) {
            return;
        }
        for (String picturePath : picturePathList) {
            if (!mSelectPhotoPathList.contains(picturePath)) {
                mSelectPhotoPathList.add(picturePath);
            }
        }
        this.mSelectPhotoAdapter.replaceSelectPhotoList(mSelectPhotoPathList);
    }

    @Override
    public void onFooterClickToOpenPictureSelector(SelectPhotoAdapter selectPhotoAdapter) {
        if (mOnItemRenderDataCallback != null) {
            //打开图片选择器
            mOnItemRenderDataCallback.onMultiPicturesRenderOpenPictureSelector(mTableItemConfigBean, this);
        }
    }

    @Override
    public void onItemClickToShowPreview(SelectPhotoAdapter selectPhotoAdapter, int currentPosition, String photoPath) {
        // The context must be an Activity for this cast. The preview receives the whole list and
        // starts at the tapped index.
        ImageVideoPreviewActivity.openOnlyPreviewActivity((Activity) getContext(), currentPosition, mSelectPhotoPathList);
    }

    @Override
    public void onRemovePhoto(SelectPhotoAdapter selectPhotoAdapter, int position, String photoPath) {
        // Removes by value, so only the first equal path is dropped. The adapter redraws before
        // the callback hears of the change.
        mSelectPhotoPathList.remove(photoPath);
        mSelectPhotoAdapter.replaceSelectPhotoList(mSelectPhotoPathList);
        if (mOnItemRenderDataCallback != null) {
            mOnItemRenderDataCallback.onMultiPicturesRenderRemovePhoto(mTableItemConfigBean, this);
        }
    }
}
