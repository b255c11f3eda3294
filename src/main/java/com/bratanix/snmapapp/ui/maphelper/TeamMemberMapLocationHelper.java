/*
 * Shows team members' positions on the map as labelled icons, and switches sharing of the user's
 * own location on or off. When viewing is turned on, a runnable on the application handler asks
 * the server for partner locations in the current project. It then reschedules itself every 30
 * seconds. Each result replaces all symbols on the UI thread, but only while the viewing flag is
 * still set. Tapping a symbol opens a marker view with the partner's name, and tapping elsewhere
 * on the map closes it. Both switches store their state in preferences, and releaseAll removes the
 * listeners, destroys the managers and turns both features off.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkPartnerLocationBean;
import com.bratanix.snmapapp.mymarkerview.MyMarkerView;
import com.bratanix.snmapapp.mymarkerview.MyMarkerViewManager;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.service.UploadLocationService;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.utils.MyBitmapUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.shihoo.daemon.DaemonEnv;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TeamMemberMapLocationHelper extends BaseProjectElementManager
        implements OnSymbolClickListener, MapboxMap.OnMapClickListener {
    private static final String ICON_IMAGE_ID_TEAM_MEMBER_LOCATION = "ICON_IMAGE_ID_TEAM_MEMBER_LOCATION";
    /**
     * The interval is in seconds, and it is multiplied by 1000 when passed to postDelayed.
     */
    private static final int TIME_INTERVAL_SECOND = 30;
    private MapMainActivity mMapMainActivity;
    private MapboxMap mMapboxMap;

    private SymbolManager mTeamMemberSymbolManager;
    /**
     * Mirrors the symbols created in the manager and is used only to report positions for zooming.
     * It must be cleared whenever the manager's symbols are deleted.
     */
    private List<Symbol> mAllTeamMemberLocationSymbolList =new ArrayList<>();

    private MyMarkerViewManager mMyMarkerViewManager;
    private MyMarkerView mMyMarkerView;

    /**
     * Created once and reused, so removeCallbacks in closeViewTeamMemberLocationFunction can find
     * the same instance that was posted.
     */
    private Runnable mGetMemberLocationRunnable;

    /**
     * Read on the UI thread when a response arrives, so a response that lands after viewing was
     * closed does not redraw or clear symbols.
     */
    private boolean mIsViewingTeamMemberLocation;


    public TeamMemberMapLocationHelper(MapMainActivity activity, MapboxMap mapboxMap, MapView mapView, Style style) {
        mMapMainActivity = activity;
        mMapboxMap = mapboxMap;

        // The style must already be loaded here. The icon layout is rendered to a bitmap and
        // registered under the image id that every member symbol refers to.
        style.addImage(ICON_IMAGE_ID_TEAM_MEMBER_LOCATION, MyBitmapUtil.view2Bitmap(View.inflate(mMapMainActivity
                , R.layout.layout_ic_marker_for_team_member_location, null)));

        mTeamMemberSymbolManager = new SymbolManager(mapView, mapboxMap, style);
        mMyMarkerViewManager = new MyMarkerViewManager(mapView, mapboxMap);

        // Overlap is allowed so that members standing close together all stay visible instead of
        // being hidden by label collision.
        mTeamMemberSymbolManager.setIconAllowOverlap(true);
        mTeamMemberSymbolManager.setTextAllowOverlap(true);

        // Both listeners are removed again in releaseAll.
        mMapboxMap.addOnMapClickListener(this);
        mTeamMemberSymbolManager.addClickListener(this);
    }

    public String getTeamMemberLocationLayerId() {
        if (mTeamMemberSymbolManager == null) {
            return null;
        }
        return mTeamMemberSymbolManager.getLayerId();
    }

    @Override
    public void clearAllElementsFromMap() {
        // The symbols and the mirror list are cleared together, so zooming never reports positions
        // of deleted symbols.
        mTeamMemberSymbolManager.deleteAll();
        mAllTeamMemberLocationSymbolList.clear();
        removeCurrentShowMarkerView();
    }

    @Override
    public void releaseAll() {
        // This runs before the managers are destroyed, so symbols and the marker view are removed
        // through managers that are still alive.
        clearAllElementsFromMap();
        mTeamMemberSymbolManager.removeClickListener(this);
        mMapboxMap.removeOnMapClickListener(this);
        mMyMarkerViewManager.onDestroy();
        mTeamMemberSymbolManager.onDestroy();
        // Closing both features also writes false to both preference flags, so releasing the
        // helper leaves sharing and viewing switched off for next time.
        closeShareMyLocationFunction();
        closeViewTeamMemberLocationFunction();
    }

    @Override
    public void removeCurrentShowMarkerView() {
        if (mMyMarkerView != null) {
            mMyMarkerViewManager.removeMarker(mMyMarkerView);
        }
    }

    @Override
    public void updateMarkerViewShowLocationOnResume() {
        mMyMarkerViewManager.updateAllMarkerViewAfterRenderFinish();
    }

    @Override
    public List<LatLng> getCurrentAllElementLatlngListForZoom() {
        // Returns an empty list when no members are shown.
        List<LatLng> allElementLatlngListForZoom = new ArrayList<>();
        for (Symbol symbol : mAllTeamMemberLocationSymbolList) {
            allElementLatlngListForZoom.add(symbol.getLatLng());
        }
        return allElementLatlngListForZoom;
    }

    /**
     * 显示或者隐藏图层
     */
    @Override
    public void showOrHideLayer(boolean isShow) {
        // Any open info view is closed on both show and hide. If the map, style or layer is
        // missing, the call does nothing more.
        removeCurrentShowMarkerView();
        if (mMapboxMap == null) {
            return;
        }
        Style mapboxMapStyle = mMapboxMap.getStyle();
        if (mapboxMapStyle == null) {
            return;
        }
        String layerId = this.getTeamMemberLocationLayerId();
        Layer layer = mapboxMapStyle.getLayer(layerId);
        if (layer != null) {
            layer.setProperties(PropertyFactory.visibility((isShow ? Property.VISIBLE : Property.NONE)));
        }
    }

    @Override
    public boolean onAnnotationClick(Symbol symbol, LatLng latLng) {
        // Opens the info view for this symbol, replacing any other, and returns true to mark the
        // tap as handled.
        showOrReplaceMarkerInfoViewForSymbol(symbol);
        return true;
    }

    @Override
    public boolean onMapClick(LatLng point) {
        // Returning false leaves the tap unconsumed, so other map click listeners still receive
        // it.
        removeCurrentShowMarkerView();
        return false;
    }

    private void showOrReplaceMarkerInfoViewForSymbol(Symbol symbol) {
        removeCurrentShowMarkerView();

        LatLng latLng = symbol.getLatLng();
        // 24dp is only the fallback height. If the style holds the symbol's icon bitmap, its pixel
        // height is passed to the marker view instead.
        final int markerSize = 24;
        int markerViewHeight = SizeUtils.dp2px(markerSize);

        // The text field holds the partner's name as set when the symbol was created, including
        // the fallback name for partners without one.
        String showStr = symbol.getTextField();
        View markerInfoWindow = View.inflate(mMapMainActivity, R.layout.map_info_window_show_only_title, null);
        markerInfoWindow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvShowTitle = markerInfoWindow.findViewById(R.id.tv_marker_title);
        tvShowTitle.setText("伙伴名称：" + showStr);

        Style style = mMapboxMap.getStyle();
        if (style != null) {
            Bitmap bitmap = style.getImage(symbol.getIconImage());
            if (bitmap != null) {
                markerViewHeight = bitmap.getHeight();
            }
        }
        mMyMarkerView = new MyMarkerView(latLng, markerInfoWindow, markerViewHeight);
        mMyMarkerViewManager.addMarker(mMyMarkerView);
    }

    private void addOrReplaceAllMemberLocationInfo(List<GetTeamWorkPartnerLocationBean> partnerLocationList) {
        // This is a full replace: old symbols go first, so a null or empty list leaves no members
        // on the map.
        clearAllElementsFromMap();
        if (partnerLocationList == null || partnerLocationList.isEmpty()) {
            return;
        }

        for (GetTeamWorkPartnerLocationBean partner : partnerLocationList) {
            LatLng position = new LatLng(partner.getLAT(), partner.getLNG());
            String partnerName = partner.getNAME();
            if (TextUtils.isEmpty(partnerName)) {
                partnerName = "未知伙伴";
            }
            // A text offset of 0, 2 puts the name two ems below the centred icon. withData
            // attaches the whole partner bean as JSON, built with the inherited mGson.
            SymbolOptions options = new SymbolOptions()
                    .withTextFont(new String[]{"SimHei Regular"})
                    .withTextSize(11f)
                    .withTextColor("#ff0000")
                    .withTextHaloColor("#ffffff")
                    .withTextHaloWidth(2f)
                    .withTextOffset(new Float[]{0f, 2f})
                    .withIconAnchor("center")
                    .withIconImage(ICON_IMAGE_ID_TEAM_MEMBER_LOCATION)
                    .withData(mGson.toJsonTree(partner))
                    .withTextField(partnerName)
                    .withLatLng(position);
            Symbol symbol = mTeamMemberSymbolManager.create(options);
            mAllTeamMemberLocationSymbolList.add(symbol);
        }
    }

    /**
     * 开启共享我的位置功能
     */
    public void openShareMyLocationFunction() {
        // Sends the start broadcast, raises the static flag and starts the upload service, then
        // stores true so the choice is remembered.
        DaemonEnv.sendStartWorkBroadcast(mMapMainActivity);
        MapMainActivity.isCanStartWorkService = true;
        DaemonEnv.startServiceSafely(mMapMainActivity, UploadLocationService.class);
        SpUtil.setBoolean(SnMapApplication.getApplication(),
                "SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_USER_SHARE_LOCATION", true);
    }

    /**
     * 关闭共享我的位置功能
     */
    public void closeShareMyLocationFunction() {
        // The service is not stopped directly here. Only the stop broadcast, the static flag and
        // the stored preference change.
        DaemonEnv.sendStopWorkBroadcast(mMapMainActivity);
        MapMainActivity.isCanStartWorkService = false;
        SpUtil.setBoolean(SnMapApplication.getApplication(),
                "SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_USER_SHARE_LOCATION", false);
    }

    /**
     * 开启查看团队伙伴位置定时任务
     */
    public void openViewTeamMemberLocationFunction() {
        if (mGetMemberLocationRunnable == null) {
            mGetMemberLocationRunnable = new Runnable() {
                @Override
                public void run() {
                    // These early returns skip the reschedule at the end of run, so polling stops
                    // until this function is opened again.
                    final ProjectBean currentProject = SnMapApplication.getCurrentOpenProject();
                    if (currentProject == null) {
                        return;
                    }
                    String userId = SpUtil.getUserId();
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    // The callbacks update symbols only through runOnUiThread, because map
                    // annotations must be changed on the UI thread.
                    HttpHelper.getInstance().getTeamWorkPartnerLocation(currentProject.getID()
                            , userId, currentProject.getIDENTITYSTATE(), new HttpHelper.JsonCallback() {
                                @Override
                                public void onParseSuccess(JsonObject jsonObject) {
                                    Log.e("onParseSuccess", jsonObject.toString());
                                    ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                                    // A failed call or a false result state both clear the shown
                                    // members rather than leaving stale positions on the map.
                                    if (!returnBean.isSuccess || !returnBean.resultState) {
                                        Log.e("onParseSuccess", "获取伙伴位置失败，清空——" + returnBean.resultDescription);
                                        mMapMainActivity.runOnUiThread(() -> {
                                            if (mIsViewingTeamMemberLocation) {
                                                clearAllElementsFromMap();
                                            }
                                        });
                                        return;
                                    }
                                    Log.e("onParseSuccess", "获取伙伴位置成功");

                                    JsonArray resultValue = returnBean.resultValue.getAsJsonArray();
                                    Type type = new TypeToken<List<GetTeamWorkPartnerLocationBean>>() {
                                    }.getType();
                                    // The result value is expected to be a JSON array of partner
                                    // beans, read with the inherited mGson.
                                    List<GetTeamWorkPartnerLocationBean> partnerLocationList = mGson.fromJson(resultValue, type);
                                    mMapMainActivity.runOnUiThread(() -> {
                                        if (mIsViewingTeamMemberLocation) {
                                            addOrReplaceAllMemberLocationInfo(partnerLocationList);
                                        }
                                    });
                                }

                                @Override
                                public void onParseError(String errorStr, Exception e) {
                                    Log.e("onParseSuccess", "获取伙伴位置失败，清空，解析异常");
                                    mMapMainActivity.runOnUiThread(() -> {
                                        if (mIsViewingTeamMemberLocation) {
                                            clearAllElementsFromMap();
                                        }
                                    });
                                }

                                @Override
                                public void onRequestFailure(Call call, Exception e) {
                                    Log.e("onParseSuccess", "获取伙伴位置失败，清空，网络异常——" + e.toString());
                                    mMapMainActivity.runOnUiThread(() -> {
                                        if (mIsViewingTeamMemberLocation) {
                                            clearAllElementsFromMap();
                                        }
                                    });
                                }
                            });
                    // The next run is scheduled right after the request is sent, not after it
                    // answers. The 30-second interval therefore counts from each send.
                    SnMapApplication.getHandler().postDelayed(this, TIME_INTERVAL_SECOND * 1000);
                }
            };
        }
        mIsViewingTeamMemberLocation = true;
        // The first request goes out after 2 seconds, and the runnable keeps the 30-second cycle
        // after that.
        SnMapApplication.getHandler().postDelayed(mGetMemberLocationRunnable, 2000);
        SpUtil.setBoolean(SnMapApplication.getApplication(),
                "SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION", true);
    }

    /**
     * 关闭查看团队伙伴位置功能
     */
    public void closeViewTeamMemberLocationFunction() {
        // The flag is cleared first, so any UI update already queued by a response is skipped.
        mIsViewingTeamMemberLocation = false;
        if (mGetMemberLocationRunnable != null) {
            // A request already sent is not cancelled here. Its response can still arrive after
            // this call, and is then ignored.
            SnMapApplication.getHandler().removeCallbacks(mGetMemberLocationRunnable);
        }
        // Members already drawn are removed at once instead of waiting for the next response.
        clearAllElementsFromMap();
        SpUtil.setBoolean(SnMapApplication.getApplication(),
                "SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION", false);
    }
}
