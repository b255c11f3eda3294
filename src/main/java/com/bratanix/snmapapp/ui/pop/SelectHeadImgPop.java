/*
 * Bottom popup offering take-photo, pick-photo or cancel. The constructor inflates the layout,
 * attaches this class as the click handler for all three options, and builds a full-width,
 * wrap-height window whose dismiss listener brings the background alpha back to 1. Each option
 * ends by closing the popup; the two photo options first report one of the two int constants to
 * SelectHeadImgListener.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.BgUtils;

public class SelectHeadImgPop implements View.OnClickListener {

    /**
     * Values passed to onSelectHeadImg: 0 for the take-photo option and 1 for the select-photo
     * option.
     */
    public static final int SELECT_HEAD_IMG_TYPE_OF_TAKE_PHOTO = 0;
    public static final int SELECT_HEAD_IMG_TYPE_OF_SELECT_PHOTO = 1;

    private Activity mActivity;
    private BasePopWindow mPopWindow;


    private SelectHeadImgListener mSelectHeadImgListener;

    public SelectHeadImgPop(Activity context, SelectHeadImgListener selectHeadImgListener) {
        mActivity = context;
        mSelectHeadImgListener = selectHeadImgListener;
        View view = initView(context);
        mPopWindow = new BasePopWindow.PopupWindowBuilder(context)
                .setTouchable(true)
                .setFocusable(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                .setView(view)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(context,1))
                .create();
    }

    private View initView(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_select_head_img, null);
        contentView.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        contentView.findViewById(R.id.tv_select_photo).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return contentView;
    }

    public void showPopInViewBottom(View view){
        // Dims the background to 0.4 before showing the popup at the bottom of the anchor's
        // window; the dismiss listener brings it back to 1.
        BgUtils.setBackgroundAlpha(mActivity,0.4f);
        mPopWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
    }

    public void dismiss(){
        mPopWindow.dissmiss();
    }

    @Override
    public void onClick(View v) {
        // Cancel falls through to default and only reaches the final dismiss. The two photo cases
        // call the listener without a null check, so they need a non-null listener from the
        // constructor.
        switch (v.getId()){
            case R.id.tv_take_photo:
                mSelectHeadImgListener.onSelectHeadImg(SELECT_HEAD_IMG_TYPE_OF_TAKE_PHOTO);
                dismiss();
                break;
            case R.id.tv_select_photo:
                mSelectHeadImgListener.onSelectHeadImg(SELECT_HEAD_IMG_TYPE_OF_SELECT_PHOTO);
                dismiss();
                break;
            default:break;
        }
        dismiss();
    }

    public interface SelectHeadImgListener{
        void onSelectHeadImg(int selectImgType);
    }
}
