/*
 * Shows a popup list of option strings and reports which row the user tapped. The constructor
 * stores the options and the preselected name, then binds an adapter over that list to the
 * layout's ListView. Each row click is forwarded, as the clicked view and its position, to the
 * listener set through setOnItemClickListener. The adapter puts a check image on the row whose
 * text equals the preselected name. The popup layout, its dismiss area and its animation style all
 * come from resources.
 */
package com.bratanix.tablebuildtool.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratanix.tablebuildtool.R;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 通过数据库配置选项的pop显示 - 选项框子项点击事件
 */
public class ItemOptionPop extends BasePopupWindow {

    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private List<String> options;
    /**
     * Assigned once in the constructor and not changed anywhere in this class, so the check mark
     * keeps pointing at the initial choice after the user taps another row, unless the popup is
     * built again.
     */
    private String mCurrentSelectOptionName;

    /**
     * popWin 某个子项点击事件回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //构造函数参数 : 当前activity, 选项集合, 已经默认选中的选项名称
    public ItemOptionPop(Activity activity, List<String> options, String currentSelectOptionName) {
        super(activity);
        context = activity;
        this.options = options;
        this.mCurrentSelectOptionName = currentSelectOptionName;

        ListView lv = (ListView) findViewById(R.id.lv_option);
        lv.setAdapter(new OptionAdapter());
        // Only the position is passed on, not the text; callers map it back into the same options
        // list. The listener must be set before a row can be tapped, because the lambda calls it
        // directly.
        lv.setOnItemClickListener((parent, view, position, id) -> mOnItemClickListener.onItemClick(view, position));

        //设置动画
        setPopupAnimaStyle(R.style.pop_anim_style);
    }

    @Override
    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        return super.setOnDismissListener(listener);
    }

    @Override
    public View getClickToDismissView() {
        //点击任意其他地方,pop消失
        return findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_option);
    }

    /**
     * Neither an animated view nor an Animation object is supplied here; the only animation set up
     * in this class is the style applied in the constructor.
     */
    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    private class OptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty options list yields zero rows, so getItem and getView are not asked
            // for any position.
            return (options == null || options.isEmpty()) ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 条目视图
            View view = LayoutInflater.from(context).inflate(R.layout.item_option, null);
            TextView optionText = (TextView) view.findViewById(R.id.tv_option);
            ImageView optionIvCheck = (ImageView) view.findViewById(R.id.option_iv_check);

            //默认不可见,只设置传地进来的 "已经有选择的" 选项可见
            optionIvCheck.setVisibility(View.INVISIBLE);

            //遍历查看当前列表的哪一项已经被外部传进来的选择结果所指定
            if (!TextUtils.isEmpty(mCurrentSelectOptionName)) {
                //该下拉列表项显示...
                int selectIndex = options.indexOf(mCurrentSelectOptionName);
                // indexOf returns the first match, so when option strings repeat, only the first
                // of them gets the check. Each row repeats this linear search.
                if (selectIndex != -1 && selectIndex == position) {
                    optionIvCheck.setVisibility(View.VISIBLE);
                }
            }

            //itemView 上面元素设置相应值
            optionText.setText(options.get(position)); // 设置文字

            return view;
        }
    }
}
