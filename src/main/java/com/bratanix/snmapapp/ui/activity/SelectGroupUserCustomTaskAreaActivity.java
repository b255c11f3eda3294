/*
 * Shows one project's custom task areas both as polygons on a Mapbox map and as a list in a bottom
 * panel, and lets the user pick a subset to hand back to the caller. onCreate reads the intent,
 * builds the views and starts loading the map. It then triggers a refresh, which fetches the list
 * from the server and feeds the same data into the adapter and into MapDrawTaskAreaPolygonHelper.
 * Renames and deletes go through server calls, and only on success do they change the adapter's
 * data list and redraw every polygon from it. New areas and geometry edits are made in
 * AddOrEditDrawUserCustomTaskAreaActivity, and this screen picks them up through an EventBus event
 * or a refresh. Confirming the selection posts the chosen beans on EventBus and closes the screen.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.SelectCustomTaskAreaInfoAdapter;
import com.bratanix.snmapapp.bean.jsonbean.get.GetOrUploadCustomTaskAreaInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.maphelper.MapDrawTaskAreaPolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MyMapFeatureGeoJsonUtils;
import com.bratanix.snmapapp.ui.pop.InputTextPop;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 选择分组用户自定义区域
 */
public class SelectGroupUserCustomTaskAreaActivity extends BaseMapShowActivity {

    /**
     * Intent keys. The preselected id list travels inside a nested Bundle stored under
     * INTENT_BUNDLE, and initIntentData closes the screen if that Bundle is missing.
     */
    private static final String INTENT_BUNDLE = "INTENT_BUNDLE";
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";
    private static final String INTENT_IS_CURRENT_CAN_EDIT = "INTENT_IS_CURRENT_CAN_EDIT";
    private static final String BUNDLE_CURRENT_SELECT_CUSTOM_TASK_AREA_ID_LIST = "BUNDLE_CURRENT_SELECT_CUSTOM_TASK_AREA_ID_LIST";

    /**
     * Builds an intent in the exact shape initIntentData reads. An empty project id makes the
     * screen close on arrival. A null id list is read back as an empty list. Passing
     * isCurrentCanEdit as false hides the save button and switches the adapter to its non-editable
     * mode.
     */
    public static void openActivity(Activity activity, String currentToViewProjectId, ArrayList<String> currentSelectCustomTaskAreaIdList, boolean isCurrentCanEdit) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(BUNDLE_CURRENT_SELECT_CUSTOM_TASK_AREA_ID_LIST, currentSelectCustomTaskAreaIdList);
        Intent intent = new Intent(activity, SelectGroupUserCustomTaskAreaActivity.class);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, currentToViewProjectId);
        intent.putExtra(INTENT_IS_CURRENT_CAN_EDIT, isCurrentCanEdit);
        intent.putExtra(INTENT_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    /**
     * Supplies the layout's map view to BaseMapShowActivity, which keeps it as the mMapView that
     * initMapView checks and starts.
     */
    @Override
    protected MapView findMapViewById() {
        return findViewById(R.id.map_view);
    }

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.ll_activity_parent_layout)
    LinearLayout mLlActivityParentLayout;
    @BindView(R.id.tv_default_no_list_tag)
    TextView mTvDefaultNoListTag;
    @BindView(R.id.ll_show_user_custom_task_area_list_layout)
    LinearLayout mLlShowUserCustomTaskAreaListLayout;
    @BindView(R.id.rv_custom_task_area_list_view)
    RecyclerView mRvCustomTaskAreaListView;
    @BindView(R.id.tv_sure_to_save_current_select_custom_task_area_to_group)
    TextView mTvSureToSaveCurrentSelectCustomTaskAreaToGroup;

    /**
     * Both animations are loaded once in onCreate and reused on every show or hide of the bottom
     * list panel.
     */
    private Animation mBottomEnterAnimation;
    private Animation mBottomExitAnimation;

    private SelectCustomTaskAreaInfoAdapter mSelectCustomTaskAreaInfoAdapter;
    /**
     * Area ids that the caller had already selected. They are given to the adapter only once, on
     * the first successful list load, and are never null after initIntentData.
     */
    private ArrayList<String> mHasSelectCustomTaskAreaIdList;

    /**
     * Reused buffer for camera fitting. animateCameraToAllDrawArea clears and refills it on each
     * call, so no points carry over between calls.
     */
    private List<LatLng> mFinalZoomLatLngList = new ArrayList<>();

    private String mCurrentViewProjectId;
    /**
     * Stays true when the launching intent carries no edit flag.
     */
    private boolean mIsCurrentCanEdit = true;

    /**
     * Null until the map style has loaded. The fetch callback and the lifecycle methods check for
     * null because the list can arrive before the style does.
     */
    private MapDrawTaskAreaPolygonHelper mMapOnlyShowTaskAreaPolygonHelper;

    /**
     * Cleared by the first onParseSuccess callback. The style-loaded callback reads it to tell
     * whether list data already exists that it should draw.
     */
    private boolean mIsFirstTimeRefreshList = true;

    /**
     * One popup instance is shared by every rename action and is dismissed by the upload method
     * when the save succeeds.
     */
    private InputTextPop mInputTextPop;

    /**
     * The order matters here. ButterKnife must bind before any view field is used, and initRv must
     * create the adapter before initEditMode touches it. setListener must install the refresh
     * listener before autoRefresh fires it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_user_custom_task_area);
        ButterKnife.bind(this);
        // The guard prevents a second registration. onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mBottomEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_push_bottom_in);
        mBottomExitAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_push_bottom_out);
        initIntentData();
        initTitle();
        // The panel's height is fixed before showBottomUserTaskAreaListLayout first reveals it.
        initShowUserCustomLayerListLayoutHeight();
        initInputTextPop();
        initMapView(savedInstanceState);
        initRv();
        setListener();
        initEditMode();
        showBottomUserTaskAreaListLayout();
        // This is the only initial load. autoRefresh fires the listener installed in setListener,
        // and that listener calls getServerCustomTaskAreaList.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Runs only for read-only viewing. When editing is allowed, the layout and the adapter keep
     * their defaults.
     */
    private void initEditMode() {
        if (mIsCurrentCanEdit) {
            return;
        }
        //当前不可进行编辑，隐藏保存按钮，列表切换为不可编辑
        mTvSureToSaveCurrentSelectCustomTaskAreaToGroup.setVisibility(View.GONE);
        mSelectCustomTaskAreaInfoAdapter.setCurrentCanEditAndRefreshUI(false);
    }

    private void initInputTextPop() {
        mInputTextPop = new InputTextPop(this);
    }

    private void setListener() {
        // Every pull or autoRefresh fetches the project's full area list again and replaces what
        // is shown.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getServerCustomTaskAreaList());
    }

    /**
     * There are three outcomes, and each ends by updating the empty placeholder and finishing the
     * refresh. A server-reported failure shows an empty list and also clears the map polygons. A
     * parse or network error empties the list but leaves the polygons already drawn on the map.
     */
    private void getServerCustomTaskAreaList() {
        HttpHelper.getInstance().getTeamWorkCustomTaskAreaList(mCurrentViewProjectId, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject mainResponseObject) {
                Log.e("onParseSuccess", mainResponseObject.toString());
                List<GetOrUploadCustomTaskAreaInfoBean> customTaskAreaInfoBeanList;
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(mainResponseObject);
                // Both flags must be true. In that case resultValue is read as a JSON array and
                // turned into a typed bean list through Gson and a TypeToken, because a generic
                // List type cannot be passed as a plain class.
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    Type type = new TypeToken<List<GetOrUploadCustomTaskAreaInfoBean>>() {
                    }.getType();
                    customTaskAreaInfoBeanList = mGson.fromJson(jsonArray, type);
                    ToastUtils.showShort("获取自定义区域列表成功");
                } else {
                    ToastUtils.showShort("获取自定义区域列表失败——" + serviceReturnBean.resultDescription);
                    customTaskAreaInfoBeanList = new ArrayList<>();
                }
                // The adapter, the views and the map helper are all changed inside runOnUiThread.
                runOnUiThread(() -> {
                    mSelectCustomTaskAreaInfoAdapter.setList(customTaskAreaInfoBeanList);
                    // The caller's ids are applied only on the first successful load. Later
                    // refreshes do not pass them again. An earlier failed load leaves the flag
                    // set, so the next success still applies them.
                    if (mIsFirstTimeRefreshList) {
                        //第一次获取到数据
                        mIsFirstTimeRefreshList = false;
                        //初始化当前被选中的记录
                        mSelectCustomTaskAreaInfoAdapter.setHasSelectCustomTaskAreaIdListAndRefreshUi(mHasSelectCustomTaskAreaIdList);
                    }
                    // The placeholder is visible exactly when the adapter holds no items.
                    mTvDefaultNoListTag.setVisibility(mSelectCustomTaskAreaInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    mRefreshLayout.finishRefresh();
                    //重新赋值数据
                    if (mMapOnlyShowTaskAreaPolygonHelper != null) {
                        mMapOnlyShowTaskAreaPolygonHelper.initOrReplaceNewTaskAreaPolygonsData(customTaskAreaInfoBeanList);
                        animateCameraToAllDrawArea();
                    }
                });
            }

            @Override
            public void onParseError(String errorMessage, Exception e) {
                // Unlike the success path, this path does not clear mIsFirstTimeRefreshList, so
                // the preselection waits for a later successful load.
                ToastUtils.showShort("获取自定义区域列表失败，解析异常");
                //重新赋值数据
                List<GetOrUploadCustomTaskAreaInfoBean> list = new ArrayList<>();
                runOnUiThread(() -> {
                    mSelectCustomTaskAreaInfoAdapter.setList(list);
                    mTvDefaultNoListTag.setVisibility(mSelectCustomTaskAreaInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    mRefreshLayout.finishRefresh();
                });
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                ToastUtils.showShort("获取自定义区域列表失败，网络异常");
                //重新赋值数据
                List<GetOrUploadCustomTaskAreaInfoBean> list = new ArrayList<>();
                runOnUiThread(() -> {
                    mSelectCustomTaskAreaInfoAdapter.setList(list);
                    mTvDefaultNoListTag.setVisibility(mSelectCustomTaskAreaInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    mRefreshLayout.finishRefresh();
                });
            }
        });
    }

    /**
     * Delivered on the main thread. A null payload triggers a full refresh. Otherwise the bean is
     * merged by ID: a matching ID is replaced in place, and an unknown ID is inserted at the top.
     * For example, the list [A, B] with an event carrying B' becomes [A, B'], and with C it
     * becomes [C, A, B]. Flags not listed in the switch, including the one this screen posts
     * itself, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        String flag = eventBusMessageBean.getFlag();
        switch (flag) {
            case "BUS_ADD_OR_EDIT_USER_CUSTOM_TASK_AREA_SUCCESS_AND_REFRESH_LIST":
                GetOrUploadCustomTaskAreaInfoBean customTaskAreaInfoBean = (GetOrUploadCustomTaskAreaInfoBean) eventBusMessageBean.getMessageObject();
                if (customTaskAreaInfoBean == null) {
                    //刷新列表
                    mRefreshLayout.autoRefresh();
                    break;
                }
                //原来有的记录更新数据
                List<GetOrUploadCustomTaskAreaInfoBean> list = mSelectCustomTaskAreaInfoAdapter.getData();
                int updateIndex = -1;
                String id = customTaskAreaInfoBean.getID();
                for (int i = 0; i < list.size(); i++) {
                    // The match calls equals on each list item's ID, so every existing item needs
                    // a non-null ID.
                    if (list.get(i).getID().equals(id)) {
                        updateIndex = i;
                        break;
                    }
                }
                if (updateIndex != -1) {
                    //说明原来有的，直接更新数据
                    list.set(updateIndex, customTaskAreaInfoBean);
                } else {
                    //原来没有，直接在头顶位置新增
                    list.add(0, customTaskAreaInfoBean);
                }
                //重新赋值数据
                mSelectCustomTaskAreaInfoAdapter.setList(list);
                mTvDefaultNoListTag.setVisibility(mSelectCustomTaskAreaInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                //同步图层
                mMapOnlyShowTaskAreaPolygonHelper.initOrReplaceNewTaskAreaPolygonsData(list);
                break;
        }
    }

    /**
     * The helper's map resources are released, and the EventBus subscription is ended so no events
     * arrive after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapOnlyShowTaskAreaPolygonHelper != null) {
            mMapOnlyShowTaskAreaPolygonHelper.releaseAll();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The visibility check stops the enter animation from replaying when the panel is already
     * showing. hideBottomUserTaskAreaListLayout does the same for the exit animation.
     */
    private void showBottomUserTaskAreaListLayout() {
        if (mLlShowUserCustomTaskAreaListLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        mLlShowUserCustomTaskAreaListLayout.startAnimation(mBottomEnterAnimation);
        mLlShowUserCustomTaskAreaListLayout.setVisibility(View.VISIBLE);
    }

    private void hideBottomUserTaskAreaListLayout() {
        if (mLlShowUserCustomTaskAreaListLayout.getVisibility() == View.GONE) {
            return;
        }
        mLlShowUserCustomTaskAreaListLayout.startAnimation(mBottomExitAnimation);
        mLlShowUserCustomTaskAreaListLayout.setVisibility(View.GONE);
    }

    /**
     * Four child views of each row report clicks. position indexes directly into the adapter's
     * current data list.
     */
    private void initRv() {
        mSelectCustomTaskAreaInfoAdapter = new SelectCustomTaskAreaInfoAdapter(R.layout.item_show_custom_task_area_info);
        mSelectCustomTaskAreaInfoAdapter.addChildClickViewIds(
                R.id.ll_custom_task_area_click_to_edit_this_record_name,
                R.id.ll_custom_task_area_click_to_delete,
                R.id.ll_item_custom_task_area_parent_layout,
                R.id.ll_custom_task_area_click_to_edit_this_record_polygon_geom);
        mSelectCustomTaskAreaInfoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            GetOrUploadCustomTaskAreaInfoBean itemBean = mSelectCustomTaskAreaInfoAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.ll_custom_task_area_click_to_edit_this_record_name:
                    String customTaskAreaName = itemBean.getAREANAME();
                    mInputTextPop.setNewTitle("修改名称");
                    // The popup is prefilled with the current name. On confirm, a new bean copies
                    // ID, PROJECTID, AREARANGE and CREATETIME from the row and replaces only the
                    // name. The list itself changes only after the server accepts the save.
                    mInputTextPop.showPopInViewCenter(mLlActivityParentLayout, customTaskAreaName, newName -> {
                        GetOrUploadCustomTaskAreaInfoBean uploadBean = new GetOrUploadCustomTaskAreaInfoBean(
                                itemBean.getID(), itemBean.getPROJECTID(), newName, itemBean.getAREARANGE(), itemBean.getCREATETIME());
                        uploadServerSaveTaskAreaInfoAndRefreshList(uploadBean);
                    });
                    break;
                case R.id.ll_custom_task_area_click_to_delete:
                    //确认后删除服务器记录
                    DialogUtils.createDialogForPortrait(SelectGroupUserCustomTaskAreaActivity.this, "是否确认删除?",
                            new DialogUtils.OnOkOrCancelClickListener() {
                                @Override
                                public void clickRightOKButton() {
                                    deleteServerCustomTaskAreaRecord(itemBean);
                                }

                                @Override
                                public void clickLeftCancelButton() {

                                }
                            });
                    break;
                case R.id.ll_item_custom_task_area_parent_layout:
                    // Tapping a row moves the camera to that area's bounds with 100 px of padding.
                    // Bounds need at least two points, so an empty, unparseable or single-point
                    // range leaves the camera where it is.
                    String areaRangeJsonStr = itemBean.getAREARANGE();
                    List<LatLng> latLngList = areaRangeJson2PolygonLatlngList(areaRangeJsonStr);
                    //定位到这个区域的地方
                    if (latLngList == null || latLngList.size() <= 1) {
                        break;
                    }
                    LatLngBounds latLngBounds = new LatLngBounds.Builder().includes(latLngList).build();
                    mMapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
                    break;
                case R.id.ll_custom_task_area_click_to_edit_this_record_polygon_geom:
                    // Geometry is edited on a separate screen. This list changes only through
                    // getEventBusMessage or a refresh.
                    AddOrEditDrawUserCustomTaskAreaActivity.openActivityToEdit(SelectGroupUserCustomTaskAreaActivity.this, itemBean);
                    break;
                default:
                    break;

            }
        });
        mRvCustomTaskAreaListView.setLayoutManager(new LinearLayoutManager(this));
        mRvCustomTaskAreaListView.setAdapter(mSelectCustomTaskAreaInfoAdapter);
    }

    /**
     * Returns null for empty text. If the raw text contains "GEOJSON" anywhere, it is treated as a
     * wrapper object whose GEOJSON string field holds the feature, and a parse failure returns
     * null. Otherwise the text goes straight to the feature parser.
     */
    private List<LatLng> areaRangeJson2PolygonLatlngList(String areaRangeJson1) {
        if (TextUtils.isEmpty(areaRangeJson1)) {
            return null;
        }
        String areaRangeJsonStr = areaRangeJson1;
        if (areaRangeJsonStr.contains("GEOJSON")) {
            try {
                JSONObject jsonObject = new JSONObject(areaRangeJsonStr);
                areaRangeJsonStr = jsonObject.getString("GEOJSON");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        List<LatLng> latLngList = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(areaRangeJsonStr);
        return latLngList;
    }

    /**
     * Serializes the bean with Gson and shows a progress dialog that is dismissed on every path. A
     * bean with an empty ID is a new record and takes the server's resultValue string as its ID. A
     * bean with an ID replaces the list item that has the same ID. A new record, or an edit with
     * no match, is inserted at the top.
     */
    private void uploadServerSaveTaskAreaInfoAndRefreshList(GetOrUploadCustomTaskAreaInfoBean toUploadSaveTaskAreaInfoBean) {
        String uploadJsonBodyJsonStr = mGson.toJson(toUploadSaveTaskAreaInfoBean);
        createOrShowProgressDialog(SelectGroupUserCustomTaskAreaActivity.this, "记录上传中", false);
        HttpHelper.getInstance().uploadSaveTeamWorkCustomTaskArea(uploadJsonBodyJsonStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("新增或修改记录信息失败，网络异常");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole response body at once, so it is read a single time and
                // the text is reused for logging and parsing.
                String jsonStr = response.body().string();
                Log.e("onResponse", jsonStr);

                //解析接口返回的数据
                if (StringUtil.isEmpty(jsonStr) || !HttpHelper.isJsonObject(jsonStr)) {
                    ToastUtils.showShort("新增或修改记录信息失败，解析异常");
                    dismissLoadingDialog();
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(jsonStr).getAsJsonObject();
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    runOnUiThread(() -> {
                        List<GetOrUploadCustomTaskAreaInfoBean> list = mSelectCustomTaskAreaInfoAdapter.getData();
                        int updateIndex = -1;
                        String currentId = toUploadSaveTaskAreaInfoBean.getID();
                        // An empty ID marks a new record. Because updateIndex stays -1, the new
                        // record is always inserted at index 0.
                        if (TextUtils.isEmpty(currentId)) {
                            //新增数据
                            String resultValue = serviceReturnBean.resultValue.getAsString();
                            //增加id在上传对象
                            toUploadSaveTaskAreaInfoBean.setID(resultValue);
                        } else {
                            //修改数据
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getID().equals(currentId)) {
                                    updateIndex = i;
                                    break;
                                }
                            }
                        }
                        if (updateIndex != -1) {
                            //说明原来有的，直接更新数据
                            list.set(updateIndex, toUploadSaveTaskAreaInfoBean);
                        } else {
                            //原来没有，直接在头顶位置新增
                            list.add(0, toUploadSaveTaskAreaInfoBean);
                        }
                        //重新赋值数据
                        mSelectCustomTaskAreaInfoAdapter.setList(list);
                        mTvDefaultNoListTag.setVisibility(mSelectCustomTaskAreaInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        // The map helper gets the whole updated list, so the polygons match the
                        // list rows.
                        mMapOnlyShowTaskAreaPolygonHelper.initOrReplaceNewTaskAreaPolygonsData(list);
                        // The rename popup closes only on success, so the user can try again after
                        // a failed save.
                        mInputTextPop.dismissPop();
                    });

                    ToastUtils.showShort("新增或修改记录信息成功");
                } else {
                    ToastUtils.showShort("新增或修改记录信息失败——" + serviceReturnBean.resultDescription);
                }
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Deletes the record on the server and, on success, removes it from the adapter's list with
     * List.remove(Object). That call matches the bean by its equals, and the argument is the
     * instance taken from the adapter's data when the row was clicked.
     */
    final void deleteServerCustomTaskAreaRecord(GetOrUploadCustomTaskAreaInfoBean taskAreaInfoBean) {
        createOrShowProgressDialog(SelectGroupUserCustomTaskAreaActivity.this, "记录删除中", false);
        String taskAreaInfoBeanID = taskAreaInfoBean.getID();
        HttpHelper.getInstance().deleteTeamWorkCustomTaskArea(taskAreaInfoBeanID, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("删除记录失败，网络异常");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = response.body().string();
                Log.e("onResponse", jsonStr);
                //解析接口返回的数据
                if (StringUtil.isEmpty(jsonStr) || !HttpHelper.isJsonObject(jsonStr)) {
                    ToastUtils.showShort("删除记录失败，解析异常");
                    dismissLoadingDialog();
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(jsonStr).getAsJsonObject();
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    runOnUiThread(() -> {
                        //删除
                        List<GetOrUploadCustomTaskAreaInfoBean> list = mSelectCustomTaskAreaInfoAdapter.getData();
                        // If nothing matches, remove returns false and the list and polygons are
                        // redrawn unchanged.
                        list.remove(taskAreaInfoBean);
                        //重新赋值数据
                        mSelectCustomTaskAreaInfoAdapter.setList(list);
                        mTvDefaultNoListTag.setVisibility(mSelectCustomTaskAreaInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        mMapOnlyShowTaskAreaPolygonHelper.initOrReplaceNewTaskAreaPolygonsData(list);
                    });

                    ToastUtils.showShort("删除记录成功");
                } else {
                    ToastUtils.showShort("删除记录失败——" + serviceReturnBean.resultDescription);
                }
                // The progress dialog is dismissed on both success and server-reported failure.
                // The early return above dismisses it on a parse failure.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The helper repositions its marker views when the screen comes back. This is skipped while
     * the style has not loaded yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapOnlyShowTaskAreaPolygonHelper != null) {
            mMapOnlyShowTaskAreaPolygonHelper.updateMarkerViewShowLocationOnResume();
        }
    }

    /**
     * Fits the camera to every point the helper reports. Two or more points use bounds with 100 px
     * of padding. Exactly one point is centered without changing zoom. No points only shows a
     * toast.
     */
    private void animateCameraToAllDrawArea() {
        mFinalZoomLatLngList.clear();
        mFinalZoomLatLngList.addAll(mMapOnlyShowTaskAreaPolygonHelper.getCurrentAllElementLatlngListForZoom());
        // For example, one rectangular area gives four corner points and takes the bounds path,
        // while a lone point moves the camera to that point only.
        if (mFinalZoomLatLngList.size() >= 2) {
            LatLngBounds latLngBounds = new LatLngBounds.Builder().includes(mFinalZoomLatLngList).build();
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
        } else if (mFinalZoomLatLngList.size() == 1) {
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(mFinalZoomLatLngList.get(0)));
        } else {
            ToastUtils.showShort("暂无可缩放区域");
        }
    }

    /**
     * Does nothing without a map view. Once the map is ready, the style is applied, and only
     * inside the style callback is the polygon helper created, in display mode. Any list that
     * arrived earlier is drawn there.
     */
    private void initMapView(Bundle savedInstanceState) {
        if (mMapView == null) {
            return;
        }
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(mapboxMap -> {
            mMapboxMap = mapboxMap;
            mMapboxMap.setStyle(mMultiMapStyleBuilder, style -> {
                /*
                 * 初始化完成之后的回调
                 */
                mMapOnlyShowTaskAreaPolygonHelper = new MapDrawTaskAreaPolygonHelper(
                        SelectGroupUserCustomTaskAreaActivity.this,
                        mMapboxMap, mMapView, style);
                // Display mode: on this screen polygons are shown, not edited on the map.
                mMapOnlyShowTaskAreaPolygonHelper.setCurrentEditMode(false);
                // A list that arrived before the style loaded is drawn now.
                if (!mIsFirstTimeRefreshList) {
                    mMapOnlyShowTaskAreaPolygonHelper.initOrReplaceNewTaskAreaPolygonsData(mSelectCustomTaskAreaInfoAdapter.getData());
                    animateCameraToAllDrawArea();
                }
            });

            // Info windows show only the marker title. A marker with an empty title returns null,
            // so the map falls back to its default info window.
            mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
                @Nullable
                @Override
                public View getInfoWindow(@NonNull Marker marker) {
                    String title = marker.getTitle();

                    if (TextUtils.isEmpty(title)) {
                        return null;
                    }
                    View infoView = View.inflate(SelectGroupUserCustomTaskAreaActivity.this, R.layout.map_info_window_show_only_title, null);
                    TextView tvTitle = infoView.findViewById(R.id.tv_marker_title);
                    tvTitle.setText(title);
                    return infoView;
                }
            });

        });

    }

    /**
     * The panel takes four sevenths of the screen height. Multiplying before dividing keeps
     * integer precision: 1920 × 4 = 7680, and 7680 / 7 gives 1097 px.
     */
    private void initShowUserCustomLayerListLayoutHeight() {
        ViewGroup.LayoutParams layoutParams = mLlShowUserCustomTaskAreaListLayout.getLayoutParams();
        layoutParams.height = mScreenHeight * 4 / 7;
        mLlShowUserCustomTaskAreaListLayout.setLayoutParams(layoutParams);
    }

    /**
     * An empty project id or a missing Bundle shows a toast and finishes the screen. A missing id
     * list becomes an empty list, so later code never sees null. The edit flag defaults to true.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        mCurrentViewProjectId = intent.getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
        mIsCurrentCanEdit = intent.getBooleanExtra(INTENT_IS_CURRENT_CAN_EDIT, true);

        if (TextUtils.isEmpty(mCurrentViewProjectId)) {
            ToastUtils.showShort("请携带任务ID跳转");
            this.finish();
            return;
        }

        Bundle intentBundle = intent.getBundleExtra(INTENT_BUNDLE);
        if (intentBundle == null) {
            ToastUtils.showShort("请使用标准方式跳转");
            this.finish();
            return;
        }
        mHasSelectCustomTaskAreaIdList = intentBundle.getStringArrayList(BUNDLE_CURRENT_SELECT_CUSTOM_TASK_AREA_ID_LIST);
        if (mHasSelectCustomTaskAreaIdList == null) {
            mHasSelectCustomTaskAreaIdList = new ArrayList<>();
        }

    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, "区域管理", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        // The right-hand toolbar text is the tv_toolbar_right view that onClick uses to open the
        // add-new screen.
        ToolbarUtil.setToolbarRightText(this, "新增");
    }

    /**
     * One handler for the panel toggles, the toolbar add button, the layer popup, locating the
     * user, resetting the camera and confirming the selection.
     */
    @OnClick(value = {R.id.ll_click_to_hide_user_custom_task_area_list_layout,
            R.id.ll_click_to_show_user_custom_task_area_list_layout,
            R.id.tv_toolbar_right,
            R.id.ll_open_map_layer_pop,
            R.id.cv_locate_my_location,
            R.id.ll_reset_map_area,
            R.id.tv_sure_to_save_current_select_custom_task_area_to_group})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_click_to_hide_user_custom_task_area_list_layout:
                hideBottomUserTaskAreaListLayout();
                break;
            case R.id.ll_click_to_show_user_custom_task_area_list_layout:
                showBottomUserTaskAreaListLayout();
                break;
            case R.id.tv_toolbar_right:
                AddOrEditDrawUserCustomTaskAreaActivity.openActivityToAddNew(SelectGroupUserCustomTaskAreaActivity.this);
                break;
            case R.id.ll_open_map_layer_pop:
                // mMapLayerPop and locateMyLocation are inherited from BaseMapShowActivity.
                mMapLayerPop.showPopInViewEnd(mLlActivityParentLayout);
                break;
            case R.id.cv_locate_my_location:
                locateMyLocation();
                break;
            case R.id.ll_reset_map_area:
                // Refits the camera to all drawn areas, just as happens after each successful list
                // load.
                animateCameraToAllDrawArea();
                break;
            // After confirmation, the adapter's currently selected beans are posted under the save
            // flag and the screen finishes. This screen's own subscriber has no case for that
            // flag, so the post does not come back into this screen's own handler.
            case R.id.tv_sure_to_save_current_select_custom_task_area_to_group:
                //保存自定义区域到分组中
                DialogUtils.createDialogForPortrait(SelectGroupUserCustomTaskAreaActivity.this, "是否确认使用当前选中区域?",
                        new DialogUtils.OnOkOrCancelClickListener() {
                            @Override
                            public void clickRightOKButton() {
                                List<GetOrUploadCustomTaskAreaInfoBean> customTaskAreaInfoBeanList =
                                        mSelectCustomTaskAreaInfoAdapter.getCurrentSelectCustomTaskAreaBeanList();
                                EventBus.getDefault().post(new EventBusMessageBean("BUS_SURE_TO_SAVE_CURRENT_SELECT_CUSTOM_TASK_AREAS_TO_GROUP",
                                        customTaskAreaInfoBeanList));
                                SelectGroupUserCustomTaskAreaActivity.this.finish();
                            }

                            @Override
                            public void clickLeftCancelButton() {

                            }
                        });
                break;
            default:
                break;
        }
    }

}
