/*
 * An activity for drawing a single task-area polygon on a Mapbox map, either a new area or an
 * existing one passed in through the intent bundle. onCreate reads the intent, sets the toolbar,
 * creates the name-input pop and starts the map. The drawing helper exists only after the map
 * style has loaded, so every handler checks it for null first. Map clicks and the centre-node
 * button add polygon nodes. Stop-and-save asks the helper for the finished area, lets the user
 * name it, and uploads it through HttpHelper. On success the activity posts an EventBus message
 * with the saved bean and finishes.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.get.GetOrUploadCustomTaskAreaInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.maphelper.MapDrawTaskAreaPolygonHelper;
import com.bratanix.snmapapp.ui.pop.InputTextPop;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增或编辑专题区域-绘制区域
 */
public class AddOrEditDrawUserCustomTaskAreaActivity extends BaseMapShowActivity {

    //bundle部分
    private static final String INTENT_BUNDLE = "INTENT_BUNDLE";
    //要编辑的用户自定义任务区域
    private static final String BUNDLE_USER_CUSTOM_TASK_AREA_BEAN = "BUNDLE_USER_CUSTOM_TASK_AREA_BEAN";

    /**
     * Used as the anchor view for the layer pop and the name-input pop.
     */
    @BindView(R.id.ll_activity_parent_layout)
    LinearLayout mLlActivityParentLayout;

    /**
     * Null until the map style callback in initMapView runs. Clicks that arrive earlier return
     * without doing anything.
     */
    private MapDrawTaskAreaPolygonHelper mDrawTaskAreaPolygonHelper;

    /**
     * Non-null only when the activity was opened through openActivityToEdit. It supplies the
     * prefilled name and the ID that is uploaded.
     */
    private GetOrUploadCustomTaskAreaInfoBean mToEditUserCustomTaskAreaBean;

    private InputTextPop mInputTextPop;

    /**
     * No bundle is attached, so initIntentData leaves the edit bean null and the screen starts a
     * new area.
     */
    public static void openActivityToAddNew(Activity activity) {
        Intent intent = new Intent(activity, AddOrEditDrawUserCustomTaskAreaActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The bean travels as a Serializable inside a nested Bundle under INTENT_BUNDLE.
     * initIntentData reads it back with the same two keys.
     */
    public static void openActivityToEdit(Activity activity, GetOrUploadCustomTaskAreaInfoBean
            toEditUserCustomTaskAreaBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_USER_CUSTOM_TASK_AREA_BEAN, toEditUserCustomTaskAreaBean);
        Intent intent = new Intent(activity, AddOrEditDrawUserCustomTaskAreaActivity.class);
        intent.putExtra(INTENT_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    @Override
    protected MapView findMapViewById() {
        return findViewById(R.id.map_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_draw_user_custom_task_area);
        // Binding comes before the init calls so mLlActivityParentLayout is set before any pop can
        // use it.
        ButterKnife.bind(this);

        // The edit bean is read before initMapView, so the style callback can find it.
        initIntentData();
        initTitle();
        initPop();
        initMapView(savedInstanceState);
    }

    private void initMapView(Bundle savedInstanceState) {
        // Without a map view the helper is never created, and every drawing button and map handler
        // stays inert.
        if (mMapView == null) {
            return;
        }
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(mapboxMap -> {
            this.mMapboxMap = mapboxMap;
            mMapboxMap.setStyle(mMultiMapStyleBuilder, style -> {
                // The helper needs the loaded style, so it can only be built inside this callback.
                mDrawTaskAreaPolygonHelper = new MapDrawTaskAreaPolygonHelper(this,
                        mMapboxMap, mMapView, style);
                //默认直接进入编辑模式
                mDrawTaskAreaPolygonHelper.setCurrentEditMode(true);
                //如果有待编辑的专题区域,则进行初始化添加并展示
                if (mToEditUserCustomTaskAreaBean != null) {
                    // The helper takes a list, so the single edited area is wrapped in a
                    // one-element list.
                    List<GetOrUploadCustomTaskAreaInfoBean> toSetUserCustomTaskAreaList = new ArrayList<>();
                    toSetUserCustomTaskAreaList.add(mToEditUserCustomTaskAreaBean);
                    // The order matters: the polygon is added first, so the zoom can use its
                    // points, and then it is reopened for further drawing.
                    mDrawTaskAreaPolygonHelper.initOrReplaceNewTaskAreaPolygonsData(toSetUserCustomTaskAreaList);
                    //缩放到该区域
                    animateCameraToAllDrawArea();
                    //再初始化继续绘制该bean
                    mDrawTaskAreaPolygonHelper.continueDrawByTaskAreaBean(mToEditUserCustomTaskAreaBean);
                }
            });
            //只显示标题的信息窗口
            mMapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
                @Nullable
                @Override
                public View getInfoWindow(@NonNull Marker marker) {
                    // Markers with an empty title get no custom window view.
                    String title = marker.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        return null;
                    }
                    //不需要描述的信息窗口
                    View infoWindow = View.inflate(AddOrEditDrawUserCustomTaskAreaActivity.this, R.layout.map_info_window_show_only_title, null);
                    ((TextView) (infoWindow.findViewById(R.id.tv_marker_title))).setText(title);
                    return infoWindow;
                }
            });
            //地图点击添加面节点
            mMapboxMap.addOnMapClickListener(point -> {
                // Taps that arrive before the style has loaded are ignored.
                if (mDrawTaskAreaPolygonHelper == null) {
                    return false;
                }
                // Only one area may exist at a time. Once a polygon exists and is not being drawn,
                // taps are refused. While drawing, including a reopened edited area, taps add
                // nodes.
                if (mDrawTaskAreaPolygonHelper.getCurrentAllHasUsefulPipePolygonBeanInfoList().size() >= 1 &&
                        !mDrawTaskAreaPolygonHelper.isDrawingPolygon()) {
                    ToastUtils.showShort("当前已有一个面，请点击它继续编辑后再试");
                    return false;
                }
                mDrawTaskAreaPolygonHelper.addNewFillNodeAndToMapAndDataList(point);
                // Returning false does not consume the click, so other map click listeners still
                // receive it.
                return false;
            });
        });
    }

    private void initPop() {
        mInputTextPop = new InputTextPop(this);
    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, "绘制区域", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        Bundle bundle;
        if ((bundle = intent.getBundleExtra(INTENT_BUNDLE)) != null) {
            mToEditUserCustomTaskAreaBean = (GetOrUploadCustomTaskAreaInfoBean) bundle.getSerializable(BUNDLE_USER_CUSTOM_TASK_AREA_BEAN);
        }
    }

    /**
     * A reused buffer that animateCameraToAllDrawArea refills on each call.
     */
    private List<LatLng> mFinalZoomLatLngList = new ArrayList<>();

    /**
     * 缩放到所有的要素点位置
     */
    private void animateCameraToAllDrawArea() {
        // Clearing first keeps points from an earlier call out of the new bounds.
        mFinalZoomLatLngList.clear();
        //添加所有的要素点集合到缩放地图介绍集合中
        List<LatLng> allElementLatlngListForZoom = mDrawTaskAreaPolygonHelper.getCurrentAllElementLatlngListForZoom();
        mFinalZoomLatLngList.addAll(allElementLatlngListForZoom);
        // Two or more points zoom to their bounds with 100 px padding. Exactly one point only
        // recentres without changing the zoom. No points shows a toast and leaves the camera as it
        // is.
        if (mFinalZoomLatLngList.size() >= 2) {
            //至少两个点的情况,即可缩放到全部面,否则只能居中到点
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .includes(mFinalZoomLatLngList)
                    .build();
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } else if (mFinalZoomLatLngList.size() == 1) {
            //只有一个点情况,则居中到这里
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(mFinalZoomLatLngList.get(0)));
        } else {
            ToastUtils.showShort("暂无可缩放区域");
        }
    }

    @OnClick({
            R.id.cv_locate_my_location,
            R.id.ll_reset_map_area,
            R.id.rl_add_new_polygon_node,
            R.id.tv_draw_polygon_undo,
            R.id.tv_draw_polygon_stop_and_save,
            R.id.ll_open_map_layer_pop,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_locate_my_location:
                locateMyLocation();
                break;
            case R.id.ll_open_map_layer_pop:
                // mMapLayerPop comes from the base class and is shown at the end of the parent
                // layout.
                mMapLayerPop.showPopInViewEnd(mLlActivityParentLayout);
                break;
            case R.id.ll_reset_map_area:
                if (mDrawTaskAreaPolygonHelper == null) {
                    return;
                }
                animateCameraToAllDrawArea();
                break;
            case R.id.rl_add_new_polygon_node:
                if (mDrawTaskAreaPolygonHelper == null) {
                    return;
                }
                // The same one-area rule that the map click listener applies.
                if (mDrawTaskAreaPolygonHelper.getCurrentAllHasUsefulPipePolygonBeanInfoList().size() >= 1 &&
                        !mDrawTaskAreaPolygonHelper.isDrawingPolygon()) {
                    ToastUtils.showShort("当前已有一个面，请点击它继续编辑后再试");
                    return;
                }
                // The node goes at the current camera centre, not at a tapped point.
                LatLng cameraCenterTargetLatLng = mMapboxMap.getCameraPosition().target;
                //判断该位置是否已经存在一个已经存在的面节点了
                if (mDrawTaskAreaPolygonHelper.checkTargetCoverByOtherPolygonNodes(cameraCenterTargetLatLng)) {
                    ToastUtils.showShort("该位置已有线节点，禁止重合");
                    return;
                }
                mDrawTaskAreaPolygonHelper.addNewFillNodeAndToMapAndDataList(cameraCenterTargetLatLng);
                break;
            case R.id.tv_draw_polygon_undo:
                if (mDrawTaskAreaPolygonHelper == null) {
                    return;
                }
                // Undo works only while a polygon is in drawing mode.
                if (!mDrawTaskAreaPolygonHelper.isDrawingPolygon()) {
                    ToastUtils.showShort("无可编辑面，请先点击面进入编辑模式后再试");
                    return;
                }
                mDrawTaskAreaPolygonHelper.undoAndRemoveLastSymbolFromMapAndDataList();
                break;
            case R.id.tv_draw_polygon_stop_and_save:
                if (mDrawTaskAreaPolygonHelper == null) {
                    return;
                }
                if (!mDrawTaskAreaPolygonHelper.isDrawingPolygon()) {
                    ToastUtils.showShort("无可编辑面，请先点击面进入编辑模式后再试");
                    return;
                }
                // The helper hands back the finished area as a bean through this callback.
                mDrawTaskAreaPolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(taskAreaInfoBean -> {
                    String areaname = taskAreaInfoBean.getAREANAME();
                    //如果是编辑进入则使用编辑的名字,否则使用默认的
                    String finalName = mToEditUserCustomTaskAreaBean != null ? mToEditUserCustomTaskAreaBean.getAREANAME() : areaname;
                    mInputTextPop.setNewTitle("新增或编辑记录");
                    mInputTextPop.showPopInViewCenter(mLlActivityParentLayout, finalName, finalInputName -> {
                        // The ID is null for a new area and the edited area's ID otherwise.
                        String serverExistId=mToEditUserCustomTaskAreaBean!=null?mToEditUserCustomTaskAreaBean.getID():null;
                        //进行上传保存
                        GetOrUploadCustomTaskAreaInfoBean finalUploadInfoBean=new GetOrUploadCustomTaskAreaInfoBean(
                                serverExistId,taskAreaInfoBean.getPROJECTID(),finalInputName,
                                taskAreaInfoBean.getAREARANGE(), taskAreaInfoBean.getCREATETIME());
                        uploadServerSaveTaskAreaInfoAndRefreshList(finalUploadInfoBean);
                    });
                });
                break;
        }
    }

    /**
     * 上传保存到服务器
     *
     * @param toUploadSaveTaskAreaInfoBean toUploadSaveTaskAreaInfoBean
     */
    private void uploadServerSaveTaskAreaInfoAndRefreshList(GetOrUploadCustomTaskAreaInfoBean
                                                                    toUploadSaveTaskAreaInfoBean) {
        // mGson comes from the base class and serializes the whole bean as the request body.
        String jsonParam = mGson.toJson(toUploadSaveTaskAreaInfoBean);
        createOrShowProgressDialog(AddOrEditDrawUserCustomTaskAreaActivity.this, "记录上传中", false);
        // This callback may run off the UI thread, which is why the pop is dismissed through
        // runOnUiThread.
        HttpHelper.getInstance().uploadSaveTeamWorkCustomTaskArea(jsonParam, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("新增或修改记录信息失败，网络异常");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the entire response body as a string.
                String content = response.body().string();
                Log.e("onResponse", content);
                // An empty body is reported the same way as a parse failure.
                if (StringUtil.isEmpty(content)) {
                    ToastUtils.showShort("新增或修改记录信息失败，解析异常");
                    dismissLoadingDialog();
                } else {
                    ServiceReturnBean serviceReturnBean;
                    // Text that is not JSON, or not a JSON object, throws a RuntimeException,
                    // which is caught below and ends the upload with a toast.
                    try {
                        JsonObject jsonObject = JsonParser.parseString(content).getAsJsonObject();
                        serviceReturnBean = new ServiceReturnBean(jsonObject);
                    } catch (RuntimeException e) {
                        ToastUtils.showShort("新增或修改记录信息失败，解析异常");
                        dismissLoadingDialog();
                        return;
                    }
                    // Both flags must be true. Otherwise the server's resultDescription is shown
                    // in the failure toast.
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        //服务器返回保存条目的id
                        String saveServerId = serviceReturnBean.resultValue.getAsString();
                        //设置id
                        toUploadSaveTaskAreaInfoBean.setID(saveServerId);
                        runOnUiThread(() -> mInputTextPop.dismissPop());
                        //发送刷新总记录表消息
                        EventBus.getDefault().post(new EventBusMessageBean("BUS_ADD_OR_EDIT_USER_CUSTOM_TASK_AREA_SUCCESS_AND_REFRESH_LIST", toUploadSaveTaskAreaInfoBean));
                        AddOrEditDrawUserCustomTaskAreaActivity.this.finish();
                        ToastUtils.showShort("新增或修改记录信息成功");
                    } else {
                        ToastUtils.showShort("新增或修改记录信息失败——" + serviceReturnBean.resultDescription);
                    }
                    // The progress dialog is dismissed in both the success and server-failure
                    // branches.
                    dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDrawTaskAreaPolygonHelper != null) {
            // The helper is released only if the map style got far enough to create it.
            mDrawTaskAreaPolygonHelper.releaseAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDrawTaskAreaPolygonHelper != null) {
            // Lets the helper reposition its marker views when the screen returns to the
            // foreground.
            mDrawTaskAreaPolygonHelper.updateMarkerViewShowLocationOnResume();
        }
    }
}
