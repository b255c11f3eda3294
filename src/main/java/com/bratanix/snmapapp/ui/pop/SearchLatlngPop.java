/*
 * Shows a centered popup where the user types a longitude and latitude, picks one of three
 * coordinate-system labels from a toggled list, and submits. The constructor builds and wires the
 * views through initView, which also builds the type list and sets the default choice. It then
 * wraps them in a BasePopWindow whose dismiss listener puts the background alpha back to 1 after
 * showPopInViewCenter lowered it to 0.4. Every click goes through onClick. A valid search hands
 * the parsed LatLng and the chosen type bean to SearchLatlngListener and closes the popup.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.SearchCoordinateTypeAdapter;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.ui.activity.MapSelectPointActivity;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SearchLatlngPop implements View.OnClickListener {

    private Activity mActivity;
    private BasePopWindow mPopWindow;
    private EditText mEtLng;
    private EditText mEtLat;
    private TextView mTvCoordinateType;
    private RecyclerView mRvCoordinateType;
    /**
     * Tracks whether mRvCoordinateType is VISIBLE, so it must change with every visibility change
     * or setIsShowRvCoordinateType will toggle the wrong way.
     */
    private boolean mIsShowRvCoordinateType = false;
    /**
     * Coordinate type sent to the listener on search; it starts as the first list entry and is
     * replaced on each item tap.
     */
    private SearchCoordinateTypeAdapter.SearchCoordinateTypeBean mCoordinateType;
    private SearchLatlngListener mSearchLatlngListener;

    public SearchLatlngPop(Activity context, SearchLatlngListener searchLatlngListener) {
        mActivity = context;
        mSearchLatlngListener = searchLatlngListener;
        View view = initView(context);
        mPopWindow = new BasePopWindow.PopupWindowBuilder(context)
                .setTouchable(true)
                .setFocusable(true)
                .setView(view)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(context,1))
                .create();
    }

    /**
     * The fields are assigned here, so the constructor calls this before any click can arrive. The
     * type list is built last so that its returned default can set both mCoordinateType and the
     * label text.
     */
    private View initView(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_search_latlng, null);
        contentView.findViewById(R.id.rl_pop).setOnClickListener(this);
        contentView.findViewById(R.id.iv_location).setOnClickListener(this);

        mEtLng = (EditText) contentView.findViewById(R.id.et_lng);
        ImageView ivLng = (ImageView) contentView.findViewById(R.id.iv_lng);
        InputUtil.commonInputSetting(mActivity,mEtLng,ivLng);

        mEtLat = (EditText) contentView.findViewById(R.id.et_lat);
        ImageView ivLat = (ImageView) contentView.findViewById(R.id.iv_lat);
        InputUtil.commonInputSetting(mActivity,mEtLat,ivLat);

        mTvCoordinateType = (TextView) contentView.findViewById(R.id.tv_coordinate_type);
        contentView.findViewById(R.id.ll_coordinate_type).setOnClickListener(this);

        contentView.findViewById(R.id.tv_search).setOnClickListener(this);

        mCoordinateType = setRvCoordinateType(contentView);
        mTvCoordinateType.setText(mCoordinateType.text);
        return contentView;
    }

    /**
     * Builds three beans with ids 0, 1 and 2 in that order, binds them to the RecyclerView and
     * returns index 0, so "WGS84" is the first selection. An item can only be tapped while the
     * list is shown, so the toggle in the click handler always hides it again.
     */
    private SearchCoordinateTypeAdapter.SearchCoordinateTypeBean setRvCoordinateType(View contentView) {
        List<SearchCoordinateTypeAdapter.SearchCoordinateTypeBean> coordinateTypeList = new ArrayList<>();
        coordinateTypeList.add(new SearchCoordinateTypeAdapter.SearchCoordinateTypeBean(0,"WGS84"));
        coordinateTypeList.add(new SearchCoordinateTypeAdapter.SearchCoordinateTypeBean(1,"GCJ02"));
        coordinateTypeList.add(new SearchCoordinateTypeAdapter.SearchCoordinateTypeBean(2,"BD09"));

        mRvCoordinateType = (RecyclerView) contentView.findViewById(R.id.rv_coordinate_type);
        mRvCoordinateType.setLayoutManager(new LinearLayoutManager(mActivity));
        SearchCoordinateTypeAdapter adapter = new SearchCoordinateTypeAdapter();
        adapter.setCoordinateTypeList(coordinateTypeList);
        mRvCoordinateType.setAdapter(adapter);
        adapter.setOnItemClickListener(new SearchCoordinateTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchCoordinateTypeAdapter.SearchCoordinateTypeBean t) {
                mCoordinateType = t;
                mTvCoordinateType.setText(mCoordinateType.text);
                setIsShowRvCoordinateType();
            }
        });
        return coordinateTypeList.get(0);
    }

    /**
     * The dismiss listener set in the constructor brings the alpha lowered here back to 1.
     */
    public void showPopInViewCenter(View view){
        BgUtils.setBackgroundAlpha(mActivity,0.4f);
        mPopWindow.showAtLocation(view, Gravity.CENTER,0,0);
    }

    public void dismiss(){
        mPopWindow.dissmiss();
    }

    @Override
    public void onClick(View v) {
        // With a null listener every click does nothing, including the location, list-toggle and
        // rl_pop taps, not only the search.
        if (mSearchLatlngListener==null){
            return;
        }
        switch (v.getId()){
            case R.id.iv_location:
                MapSelectPointActivity.openActivity(mActivity);
                break;
            // Forces the list hidden instead of toggling it, so an open list closes and a closed
            // one stays closed.
            case R.id.rl_pop:
                mRvCoordinateType.setVisibility(View.GONE);
                mIsShowRvCoordinateType = false;
                break;
            case R.id.ll_coordinate_type:
                setIsShowRvCoordinateType();
                break;
            case R.id.tv_search:
                // Three checks run in order, and each failure shows a short toast and keeps the
                // popup open: both fields non-empty, both parse as double, then
                // PositionUtil.isLatlngValid. For example "116.4" and "39.9" parse and reach the
                // range check, while "116.4a" throws NumberFormatException and stops at the second
                // check.
                String inputLng = mEtLng.getText().toString();
                String inputLat = mEtLat.getText().toString();
                if (StringUtil.isEmpty(inputLng) || StringUtil.isEmpty(inputLat)){
                    ToastUtils.showShort("\u8bf7\u8f93\u5165\u5750\u6807");
                    return;
                }

                double lng;
                double lat;
                try {
                    lng = Double.parseDouble(inputLng);
                    lat = Double.parseDouble(inputLat);
                } catch (NumberFormatException e) {
                    ToastUtils.showShort("\u8bf7\u8f93\u5165\u5408\u6cd5\u5750\u6807");
                    return;
                }
                // isLatlngValid and the LatLng constructor both take latitude first, the reverse
                // of the order the fields are read above. The listener gets the typed values
                // unchanged, together with mCoordinateType.
                if (PositionUtil.isLatlngValid(lat,lng)){
                    LatLng latLng = new LatLng(lat,lng);
                    mSearchLatlngListener.onSearchLatlng(latLng,mCoordinateType);
                    dismiss();
                }else {
                    ToastUtils.showShort("\u8bf7\u8f93\u5165\u5408\u6cd5\u5750\u6807");
                }
                break;
            default:break;
        }
    }

    /**
     * Shows or hides the list from the flag, then flips the flag. Starting from false, the first
     * call shows the list and sets true; the next call hides it and sets false.
     */
    private void setIsShowRvCoordinateType() {
        if (!mIsShowRvCoordinateType){
            mRvCoordinateType.setVisibility(View.VISIBLE);
        }else {
            mRvCoordinateType.setVisibility(View.GONE);
        }
        mIsShowRvCoordinateType = !mIsShowRvCoordinateType;
    }

    /**
     * Uses String.valueOf, so 116.4 shows as "116.4". The selected coordinate type stays as it is,
     * and nothing is submitted until tv_search is tapped.
     */
    public void setSelectPointResult(double lng, double lat) {
        mEtLng.setText(String.valueOf(lng));
        mEtLat.setText(String.valueOf(lat));
    }

    public interface SearchLatlngListener{
        void onSearchLatlng(LatLng targetLatlng, SearchCoordinateTypeAdapter.SearchCoordinateTypeBean coordinateTypeBean);
    }
}
