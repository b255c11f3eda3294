/*
 * Shows a list of plain option strings with rounded backgrounds on the first and last rows and an
 * optional check mark on the selected row. The selected row is tracked as an index in
 * mSelectIndex, changed through setSelectIndexAndRefreshUI and compared in convert against each
 * row's data position. The mark is drawn by setting or clearing the TextView's end compound
 * drawable on every bind.
 */
package com.bratanix.snmapapp.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;

import java.util.List;

/**
 * @ClassName SelectOptionAdapter
 * @Description 显示可选选项列表的adapter
 */
public class SelectOptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    //用于记录当前选择的选项的列表索引
    private int mSelectIndex = 0;
    //用于设置当前列表是否显示有选中的项小标记
    private boolean mIsShowSelectTag;

    public SelectOptionAdapter(int layoutResId, List<String> data, boolean isShowSelectTag) {
        super(layoutResId, data);
        // This flag is fixed at construction; when it is false, no row ever shows the mark
        // whatever the selected index.
        mIsShowSelectTag = isShowSelectTag;
    }

    /**
     * 用于设置当前选择的信息的index索引值，同时刷新ui。
     * @param index 当前选中的索引
     */
    public void setSelectIndexAndRefreshUI(int index){
        // No range check is made: an index outside the data, such as -1, leaves every row
        // unmarked. The initial value 0 marks the first row until this is called.
        mSelectIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The row's data position used below is the layout position minus the header count; with
        // one header, the row at layout position 1 is data index 0, and that index is compared
        // with mSelectIndex.
        helper.setText(R.id.tv_select_option,item);
        // 拿到的是整个list列表，用于进行里边元素数量判断和是否是第一个/最后一个的判断
        List<String> data = getData();
        // 获取当前项目在list列表里面的索引
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();

        // 根据当前列表的大小和当前元素所属的索引大小位置，判断出来当前元素是列表的第一个，还是中间，还是最后一个。
        // 这三种元素的item布局背景有所不同。中间的是直角矩形，而第一个和最后一个是有圆角的
        if (data.size() == 1) {
            // 如果只有一个元素，那么把它当做是列表的中间元素来处理
            helper.setBackgroundResource(R.id.tv_select_option, R.drawable.selector_layout_center_pressed_gray);
        }else {
            // position comes from the holder's layout position, so duplicate option strings each
            // keep their own index, background and mark.
            if (position == 0){
                // 如果当前元素是第一个元素，那么把它作为第一个元素来处理
                helper.setBackgroundResource(R.id.tv_select_option, R.drawable.selector_layout_top_circle_corner_pressed_gray);
            }else{
                // 如果当前元素不是第一个，则就需要判断当前元素是不是列表的最后一个元素
                if (position == data.size() - 1){
                    // With three options, index 0 gets the top rounded shape, index 2 gets this
                    // bottom shape and index 1 gets the center shape.
                    helper.setBackgroundResource(R.id.tv_select_option, R.drawable.selector_layout_bottom_circle_corner_pressed_gray);
                }else{
                    helper.setBackgroundResource(R.id.tv_select_option, R.drawable.selector_layout_center_pressed_gray);
                }
            }
        }

        //如果当前设置的是选中标志显示，那么需要在每次刷新时设置item的TextView右边有一个小标记，这样会方便用户知道，当前选择的是哪一个选项。
        // 如果没有，那么就是不显示选中标记
        TextView textView = helper.getView(R.id.tv_select_option);
        // Both branches either set or clear the drawable because a recycled TextView may still
        // carry the mark from another row.
        if (mIsShowSelectTag){
            // 当前设置为显示的情况，那么对选中的item的右侧进行显示选中标记
            if (position == mSelectIndex){
                // 当前是选中的item，就画上选中标记
                setTextViewDrawableEndSelected(textView);
            }else{
                //非选中item，把textView右侧的标记删除掉
                hideTextViewDrawableEndTag(textView);
            }
        }else{
            //如果当前不显示选中标记，就不管是不是选中了的item，都按照非选中item处理，也就是右侧没有选中标记
            hideTextViewDrawableEndTag(textView);
        }
    }

    /**
     * 用于隐藏item的textview的右边的标记
     * @param textView 需要处理drawable的textview对象
     */
    private void hideTextViewDrawableEndTag(TextView textView) {
        if (textView != null){
            // This clears all four compound drawables, not only the end one.
            textView.setCompoundDrawables(null,null,null,null);
        }
    }

    /**
     * 用于设置textview的drawableEnd的显示
     * @param textView 设置drawableEnd显示的textview
     */
    private void setTextViewDrawableEndSelected(TextView textView){
        if (textView != null){
            // setCompoundDrawables draws only within the bounds already set on the drawable, so
            // the setBounds call to the intrinsic size is what makes the mark visible; without it
            // the drawable would have empty bounds.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_has_selected_this_item);
            //此处的按钮显示宽高，是按照原图片长宽来的，所以原图片大小不同可能会显示的效果不同
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null,null,drawable,null);
        }
    }
}
