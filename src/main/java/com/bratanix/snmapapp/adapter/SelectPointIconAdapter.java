/*
 * Shows point icon choices as images loaded from the point icon directory and highlights the one
 * whose relative path matches the current selection. The selection is kept only as a path string,
 * set through setCurrentSelectIconFilePathAndRefreshUi and read back through
 * getCurrentSelectIconFilePathEx. On every bind, convert compares each item's PATH_EX with it.
 */
package com.bratanix.snmapapp.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.PointDefaultIconInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.common.SnMapConstant;

import java.io.File;
import java.util.List;

/**
 * @ClassName SelectPointIconAdapter
 * @Description 显示可选点图标列表的adapter
 */
public class SelectPointIconAdapter extends BaseQuickAdapter<PointDefaultIconInfoBean, BaseViewHolder> {

    /**
     * Relative icon path of the selected item, compared against each item's PATH_EX. It is null
     * until set, and then no row is highlighted.
     */
    private String mCurrentSelectIconFilePathEx;

    public SelectPointIconAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SelectPointIconAdapter(int layoutResId, List<PointDefaultIconInfoBean> data) {
        super(layoutResId, data);
    }

    /**
     * 用于设置当前选择的图标的路径，同时刷新一下界面显示。
     * @param iconFilePath 当前选择的图标文件路径
     */
    public void setCurrentSelectIconFilePathAndRefreshUi(String iconFilePath){
        mCurrentSelectIconFilePathEx = iconFilePath;
        notifyDataSetChanged();
    }

    public String getCurrentSelectIconFilePathEx(){
        return mCurrentSelectIconFilePathEx;
    }

    @Override
    protected void convert(BaseViewHolder helper, PointDefaultIconInfoBean item) {
        ImageView imageView = helper.getView(R.id.iv_show_point_icon);
        String filePathEx = item.getPATH_EX();
        // With an empty PATH_EX, the image is cleared and the name view is hidden. The background
        // below is set as usual.
        if (!TextUtils.isEmpty(filePathEx)){
            // PATH_EX is resolved against the point icon directory, so items carry a path relative
            // to that folder.
            File icon_file = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR,filePathEx);
            GlideApp.with(getContext()).load(icon_file).into(imageView);

            //根据图标的类型，判断是否显示图标文件名
            String childtype = item.getCHILDTYPE();
            if (!TextUtils.isEmpty(childtype)
                    && (childtype.equals(MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_行业图标.getCode())
                    || childtype.equals(MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_自定义图标.getCode()))){
                //只有当前图标的类型是行业图标或自定义图标的，才会显示图标名称
                String fileName = item.getMC();
                //这里要切割，把后缀去掉
                if (fileName.contains(".")){
                    // Only the last dot is cut, so pump.v2.png is shown as pump.v2; a name without
                    // a dot is shown whole.
                    fileName = fileName.substring(0,fileName.lastIndexOf("."));
                }
                //设置完文件名称之后，将tv显示设置为显示状态
                helper.setGone(R.id.tv_show_point_file_name,false);
                helper.setText(R.id.tv_show_point_file_name,fileName);
            }else{
                //如果图标类型不是这几个类型中的，就不显示了
                helper.setGone(R.id.tv_show_point_file_name,true);
            }
        } else {
            // Clearing the Glide request keeps a recycled ImageView from showing another row's
            // icon.
            Glide.with(getContext()).clear(imageView);
            helper.setGone(R.id.tv_show_point_file_name,true);
        }

        // The match is exact string equality. An empty or null selection never matches, so then
        // every row, including rows with an empty PATH_EX, gets the transparent background.
        if (!TextUtils.isEmpty(mCurrentSelectIconFilePathEx) && mCurrentSelectIconFilePathEx.equals(filePathEx)){
            //当前选择的文件路径不为空，且与当前图标的路径相同，就把背景设置为带边框的选中背景
            helper.setBackgroundResource(R.id.ll_show_point_icon_bg_parent_layout,R.drawable.bg_point_icon_selected);
        }else{
            //如果不是选择的，那么就设置为透明背景
            helper.setBackgroundResource(R.id.ll_show_point_icon_bg_parent_layout,R.drawable.item_bg_transparent);
        }
    }
}
