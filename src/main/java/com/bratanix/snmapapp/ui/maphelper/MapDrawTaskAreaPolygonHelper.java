/*
 * Draws, edits and shows task-area polygons on a Mapbox map, keeping each polygon as a Fill whose
 * JSON data holds a GetOrUploadCustomTaskAreaInfoBean with its AREARANGE GeoJSON. While one fill
 * is being edited, its vertices appear as node symbols in drawing order. Adding, undoing or
 * dragging a node rebuilds the closed ring from those symbols, writes it back to both the fill
 * geometry and the bean's AREARANGE, then redraws every outline through a separate line manager.
 * Clicking a fill or node opens a single info view; in edit mode the fill's view can resume
 * editing that fill. Saving opens the ring, rejects polygons under three points, and passes the
 * bean to a caller-supplied callback.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetOrUploadCustomTaskAreaInfoBean;
import com.bratanix.snmapapp.mymarkerview.MyMarkerView;
import com.bratanix.snmapapp.mymarkerview.MyMarkerViewManager;
import com.bratanix.snmapapp.utils.MyRgbaColorUtils;
import com.bratanix.snmapapp.utils.SpUtil;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Fill;
import com.mapbox.mapboxsdk.plugins.annotation.FillManager;
import com.mapbox.mapboxsdk.plugins.annotation.FillOptions;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;
import com.mapbox.mapboxsdk.plugins.annotation.OnFillClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolLongClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import java.util.ArrayList;
import java.util.List;

//设置地图绘制任务区域面的助手
public class MapDrawTaskAreaPolygonHelper extends BaseProjectElementManager implements MapboxMap.OnMapClickListener, OnSymbolLongClickListener, OnSymbolDragListener, OnSymbolClickListener {


    private Activity mActivity;
    private MapboxMap mMapboxMap;
    /**
     * Image id registered with the style in the constructor and used as the icon of every node
     * symbol.
     */
    private static final String ICON_IMAGE_ID_FOR_POLYGON_NODE = "ICON_IMAGE_ID_FOR_POLYGON_NODE";//设置面节点的符号名称


    /**
     * Built in a static initializer from the app's resources, so it is resolved once when the
     * class first loads.
     */
    private static final String DEFAULT_OUTLINE_COLOR = ColorUtils.int2RgbString(Utils.getApp().getResources().getColor(R.color.map_draw_polygon_default_fill_color)); //默认面边框颜色
    /**
     * The fill uses the outline color at 0.4 alpha, so borders read stronger than the interior.
     */
    private static final String DEFAULT_FILL_COLOR = MyRgbaColorUtils.colorString2Rgba(DEFAULT_OUTLINE_COLOR, 0.4f);// 默认面填充颜色


    private SymbolManager mFillNodeSymbolManager;//管理面的节点点的管理器
    private LineManager mOutLineManager; // 管理面边框的管理器
    private FillManager mFillManager;//绘制多边形面的管理器

    /**
     * Holds every fill created by addPolygonToMapAndDataList, including the one being edited, so
     * the query methods below see all of them.
     */
    private List<Fill> mAllPipeDrawFillList = new ArrayList<>();//所有加载到地图上的使用过的面
    /**
     * List order is the vertex order of the ring, and index 0 is the node labelled as the start.
     */
    private List<Symbol> mCurrentDrawFillNodeSymbolList = new ArrayList<>();//当前正在编辑的面的所有节点
    /**
     * Non-null from the first node until the polygon is saved, removed or cleared;
     * isDrawingPolygon reports exactly this.
     */
    private Fill mCurrentDrawFill;//当前正在编辑的多边形

    private MyMarkerView mMyMarkerView;//显示的地图界面信息
    private MyMarkerViewManager mMyMarkerViewManager;//地图标记view 管理器

    /**
     * Kept as a field so releaseAll can unregister the same listener instance.
     */
    private OnFillClickListener mOnFillClickListener;//多边形点击监听器


    public MapDrawTaskAreaPolygonHelper(Activity activity, MapboxMap mapboxMap, MapView mapView, Style mapStyle) {
        this.mActivity = activity;
        this.mMapboxMap = mapboxMap;
        mapStyle.addImage(ICON_IMAGE_ID_FOR_POLYGON_NODE, BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_polygon_node_marker));

        mFillNodeSymbolManager = new SymbolManager(mapView, mapboxMap, mapStyle);//管理面节点的管理器
        //初始化所有管理
        mOutLineManager = new LineManager(mapView, mapboxMap, mapStyle, mFillNodeSymbolManager.getLayerId());
        mFillManager = new FillManager(mapView, mapboxMap, mapStyle, mFillNodeSymbolManager.getLayerId());
        mMyMarkerViewManager = new MyMarkerViewManager(mapView, mapboxMap);

        mFillNodeSymbolManager.setIconAllowOverlap(true);//设置图标符号是否重叠显示
        mFillNodeSymbolManager.setTextAllowOverlap(true);//设置文本是否重叠显示
        //添加点击监听
        mOnFillClickListener = (fill, latLng) -> {
            showOrReplaceMarkerInfoViewForFill(fill, latLng);
            return true;
        };

        // A plain map click only closes the open info view; see onMapClick.
        mMapboxMap.addOnMapClickListener(this);
        mFillNodeSymbolManager.addLongClickListener(this);
        mFillNodeSymbolManager.addDragListener(this);
        mFillNodeSymbolManager.addClickListener(this);
        mFillManager.addClickListener(mOnFillClickListener);
    }


    //显示或替换显示面信息的逻辑处理
    private void showOrReplaceMarkerInfoViewForFill(Fill fill, LatLng latLng) {
        // Any earlier info view is removed first, so at most one is shown at a time. A null
        // position then leaves none shown.
        removeCurrentShowMarkerView();
        if (latLng == null) return;

        JsonElement data = fill.getData();
        GetOrUploadCustomTaskAreaInfoBean pipePolygonBean = mGson.fromJson(data, GetOrUploadCustomTaskAreaInfoBean.class);
        String updateName = pipePolygonBean.getAREANAME();
        // Fills created while drawing get no AREANAME, so they fall back to this placeholder
        // title.
        if (TextUtils.isEmpty(updateName)) updateName = "暂无名称";

        View markerView;

        // In edit mode the view carries a button that reopens this fill's nodes via
        // continueDrawCurrentSelectToShowInfoFill, which relies on the selection stored at the end
        // of this method.
        if (mIsCurrentEditMode) {
            //添加要显示的地图上的view
            markerView = View.inflate(mActivity, R.layout.map_info_window_for_edit_polygon, null);
            markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tvTitle = markerView.findViewById(R.id.tv_marker_title);
            tvTitle.setText(new StringBuilder().append("面：").append(updateName).toString());
            View llClickToEditData = markerView.findViewById(R.id.ll_click_to_edit_point_data_parent_layout);
            llClickToEditData.setOnClickListener(v -> continueDrawCurrentSelectToShowInfoFill());//添加点击事件
        } else {
            markerView = View.inflate(mActivity, R.layout.map_info_window_show_only_title, null);
            markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tvTitle = markerView.findViewById(R.id.tv_marker_title);
            tvTitle.setText(new StringBuilder().append("面：").append(updateName).toString());
        }
        mMyMarkerView = new MyMarkerView(latLng, markerView);//创建地图界面显示view
        mMyMarkerViewManager.addMarker(mMyMarkerView);
        // Stored after the view is added, because removeCurrentShowMarkerView above may have
        // cleared the previous selection.
        mCurrentSelectFillToContinueDraw = fill;//设置当前的面
    }


    /**
     * Set by a fill click or by continueDrawByTaskAreaBean, and read by
     * continueDrawCurrentSelectToShowInfoFill; removeCurrentShowMarkerView nulls it only when a
     * detail-menu listener is set.
     */
    private Fill mCurrentSelectFillToContinueDraw;//当前点选的要继续绘制的面

    //界面恢复加载时，自动更新重现位置，必要的点线面元素重新渲染
    @Override
    public void updateMarkerViewShowLocationOnResume() {
        mMyMarkerViewManager.updateAllMarkerViewAfterRenderFinish();
    }


    /**
     * Outlines are rebuilt from scratch each time: all lines are deleted, then one line is drawn
     * per fill, using its outer ring and its own outline color. Rings under 3 points are skipped;
     * for example, a 2-node ring [A,B] is never closed, so it gets no outline.
     */
    private void addOrRefreshCurrentShowAreaSymbolsAndOutline() {
        mOutLineManager.deleteAll();

        for (Fill fill : mAllPipeDrawFillList) {
            List<List<LatLng>> latLngs = fill.getLatLngs();
            if (latLngs.isEmpty()) continue;
            List<LatLng> subLatlngs = latLngs.get(0);
            if (subLatlngs.size() < 3) continue;

            LineOptions lineOptions = new LineOptions()
                    .withLatLngs(subLatlngs)
                    .withLineWidth(2.0f)
                    .withLineColor(fill.getFillOutlineColor());

            mOutLineManager.create(lineOptions);
        }
    }

    /**
     * Shows a fixed "面节点" title at the clicked node. Unlike the fill view, it offers no edit
     * action.
     */
    private void showOrReplaceMarkerInfoViewForFillNodeSymbol(Symbol symbol) {
        removeCurrentShowMarkerView();
        View markerView = View.inflate(mActivity, R.layout.map_info_window_show_only_title, null);
        markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = markerView.findViewById(R.id.tv_marker_title);
        tvTitle.setText("面节点");
        mMyMarkerView = new MyMarkerView(symbol.getLatLng(), markerView);//创建地图界面显示view
        mMyMarkerViewManager.addMarker(mMyMarkerView);
    }


    //根据要删除的面的ID更新地图要再次显示的面
    public void removePolygonFromMapAndDataList(GetOrUploadCustomTaskAreaInfoBean removeBean) {
        // Fills are matched by the ID inside their bean data, and only the first match is removed.
        String showRemovePolygonId = removeBean.getID();

        for (Fill currentShowFill : mAllPipeDrawFillList) {
            JsonElement data = currentShowFill.getData();
            GetOrUploadCustomTaskAreaInfoBean polygonBean = mGson.fromJson(data, GetOrUploadCustomTaskAreaInfoBean.class);
            String polygonId = polygonBean.getID();
            if (polygonId.equals(showRemovePolygonId)) {
                mAllPipeDrawFillList.remove(currentShowFill);
                mFillManager.delete(currentShowFill);
                removeCurrentShowMarkerView();
                // Fills are compared by annotation id. When the removed fill is the one being
                // edited, its nodes and editing state are dropped as well.
                if (mCurrentDrawFill != null && mCurrentDrawFill.getId() == currentShowFill.getId()) {
                    clearOnlyCurrentEditPolygonNodeSymbolsFromMap();
                    mFillManager.delete(mCurrentDrawFill);
                    mCurrentDrawFill = null;
                    addOrRefreshCurrentShowAreaSymbolsAndOutline();
                }
                // The break must follow the removal; continuing the for-each over the modified
                // ArrayList could throw ConcurrentModificationException.
                break;
            }
        }
        // Outlines are redrawn even when no ID matched, which leaves the map unchanged.
        addOrRefreshCurrentShowAreaSymbolsAndOutline();
    }

    /**
     * Removes only the node symbols; the edited fill and mCurrentDrawFill stay as they are.
     */
    public void clearOnlyCurrentEditPolygonNodeSymbolsFromMap() {
        mFillNodeSymbolManager.deleteAll();
        mCurrentDrawFillNodeSymbolList.clear();
    }

    //给面画图创建的点集合，首尾闭合至同一个点
    private List<LatLng> closureLatlngListForDrawFill(List<LatLng> latLngList) {
        // Lists under 3 points are returned unclosed. Otherwise the same list is modified in
        // place: [A,B,C] becomes [A,B,C,A].
        if (latLngList.size() < 3) return latLngList;
        LatLng sPoint = latLngList.get(0);
        LatLng ePoint = latLngList.get(latLngList.size() - 1);
        if (!sPoint.equals(ePoint)) {
            latLngList.add(new LatLng(sPoint.getLatitude(), sPoint.getLongitude()));
        }
        return latLngList;
    }

    //取消面点集合的首尾闭合，移除与起点重复的最后一点
    private List<LatLng> cancelClosureLatlngListForDrawFillNode(List<LatLng> latLngList) {
        // Only lists of at least 4 points are opened, so a 3-point list is never reduced. The
        // argument list itself is modified and returned.
        if (latLngList.size() < 4) return latLngList;
        LatLng sPoint = latLngList.get(0);
        LatLng ePoint = latLngList.get(latLngList.size() - 1);
        if (sPoint.equals(ePoint)) {
            // The last element, the closing copy of the start point, is dropped, so [A,B,C,A]
            // becomes [A,B,C] and the node re-added first gets the "起点" label.
            latLngList.remove(latLngList.size() - 1);
        }
        return latLngList;
    }

    public void saveCurrentEditFillAndJumpToFillCollectionActivity(OnDrawPolygonSuccessToUploadAndSave saveDrawAndToUploadLisneter) {
        //清除正在编辑的节点
        clearOnlyCurrentEditPolygonNodeSymbolsFromMap();
        if (mCurrentDrawFill == null) return;
        List<List<LatLng>> latLngs = mCurrentDrawFill.getLatLngs();
        // A fill with no rings is discarded silently.
        if (latLngs.isEmpty()) {
            mAllPipeDrawFillList.remove(mCurrentDrawFill);
            mFillManager.delete(mCurrentDrawFill);
            mCurrentDrawFill = null;
            addOrRefreshCurrentShowAreaSymbolsAndOutline();
            return;
        }

        List<LatLng> subLatlngs = latLngs.get(0);
        List<LatLng> cancelClosureLatlngs = cancelClosureLatlngListForDrawFillNode(subLatlngs);
        // Example: a fill drawn with 2 nodes has ring [A,B], which was never closed, so it stays
        // at size 2 and the fill is removed.
        if (cancelClosureLatlngs.size() < 3) {//首位闭合的点不够三个，面数据就无效了
            mAllPipeDrawFillList.remove(mCurrentDrawFill);
            mFillManager.delete(mCurrentDrawFill);
            mCurrentDrawFill = null;
            addOrRefreshCurrentShowAreaSymbolsAndOutline();
            ToastUtils.showShort("无效面，已移除");
            return;
        }

        // The bean already carries the latest AREARANGE, written by refreshFillToMapAndDataList.
        JsonElement data = mCurrentDrawFill.getData();
        GetOrUploadCustomTaskAreaInfoBean saveDrawFillBean = mGson.fromJson(data, GetOrUploadCustomTaskAreaInfoBean.class);

        if (saveDrawAndToUploadLisneter != null) {
            saveDrawAndToUploadLisneter.onDrawSuccessToUpload(saveDrawFillBean);
        }
        // The saved fill stays on the map and in mAllPipeDrawFillList; only the editing reference
        // is dropped.
        mCurrentDrawFill = null;
    }

    //是否正在绘制面(即，是否已经创建了面)
    public boolean isDrawingPolygon() {
        return mCurrentDrawFill != null;
    }

    //刷新当前的数据元素到地图及元素列表数据中
    public void refreshFillToMapAndDataList() {
        // Needs both an edited fill and at least one node. After undo removes the last node, this
        // returns early, so the fill keeps its previous geometry.
        if (mCurrentDrawFill == null || mCurrentDrawFillNodeSymbolList.isEmpty()) return;

        List<List<LatLng>> latLngsAll = new ArrayList<>();
        List<LatLng> latLngList = new ArrayList<>();
        // The ring follows the symbol list order, so dragged nodes keep their place in the ring.
        // Example: nodes A,B,C give [A,B,C,A].
        for (Symbol symbol : mCurrentDrawFillNodeSymbolList) {
            latLngList.add(symbol.getLatLng());
        }
        latLngList = closureLatlngListForDrawFill(latLngList);
        latLngsAll.add(latLngList);
        mCurrentDrawFill.setLatLngs(latLngsAll);
        mFillManager.update(mCurrentDrawFill);

        JsonElement data = mCurrentDrawFill.getData();
        GetOrUploadCustomTaskAreaInfoBean drawFillBean = mGson.fromJson(data, GetOrUploadCustomTaskAreaInfoBean.class);
        // The closed list is written as GeoJSON, so AREARANGE and the fill geometry stay
        // identical.
        drawFillBean.setAREARANGE(MyMapFeatureGeoJsonUtils.latlngList2PolygonFeatureGeoJson(latLngList));
        mCurrentDrawFill.setData(mGson.toJsonTree(drawFillBean));
        addOrRefreshCurrentShowAreaSymbolsAndOutline();
    }

    //获取当前项目下所有的面信息bean
    public List<GetOrUploadCustomTaskAreaInfoBean> getCurrentAllPipePolygonBeanInfoList() {
        // Returns every fill's bean, valid or not, including the one currently being edited.
        List<GetOrUploadCustomTaskAreaInfoBean> polygonBeanList = new ArrayList<>();
        for (Fill fillElement : mAllPipeDrawFillList) {
            JsonElement data = fillElement.getData();
            GetOrUploadCustomTaskAreaInfoBean fillBean = mGson.fromJson(data, GetOrUploadCustomTaskAreaInfoBean.class);
            polygonBeanList.add(fillBean);
        }
        return polygonBeanList;
    }

    //获取当前项目下所有的有效面信息bean(有效，即顶点数大于等于3个不同的点)
    public List<GetOrUploadCustomTaskAreaInfoBean> getCurrentAllHasUsefulPipePolygonBeanInfoList() {
        List<GetOrUploadCustomTaskAreaInfoBean> polygonBeanList = new ArrayList<>();
        for (Fill fillElement : mAllPipeDrawFillList) {
            JsonElement data = fillElement.getData();
            GetOrUploadCustomTaskAreaInfoBean fillBean = mGson.fromJson(data, GetOrUploadCustomTaskAreaInfoBean.class);
            List<LatLng> latlngListFromFeatureGeoJson = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(fillBean.getAREARANGE());
            if (latlngListFromFeatureGeoJson == null) continue;
            List<LatLng> latLngs = cancelClosureLatlngListForDrawFillNode(latlngListFromFeatureGeoJson);
            if (latLngs.size() < 3) continue;//跳过无效面
            polygonBeanList.add(fillBean);
        }
        return polygonBeanList;
    }

    //获取当前项目下所有的无效面信息bean(无效，即顶点数小于3个不同的点)
    public List<GetOrUploadCustomTaskAreaInfoBean> getCurrentNotUsefulPipePolygonBeanInfoList() {
        List<GetOrUploadCustomTaskAreaInfoBean> polygonBeanList = new ArrayList<>();
        for (Fill fillElement : mAllPipeDrawFillList) {
            JsonElement data = fillElement.getData();
            GetOrUploadCustomTaskAreaInfoBean fillBean = mGson.fromJson(data, GetOrUploadCustomTaskAreaInfoBean.class);
            List<LatLng> latlngListFromFeatureGeoJson = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(fillBean.getAREARANGE());
            if (latlngListFromFeatureGeoJson == null) {
                polygonBeanList.add(fillBean);
                continue;
            }
            List<LatLng> latLngs = cancelClosureLatlngListForDrawFillNode(latlngListFromFeatureGeoJson);
            if (latLngs.size() < 3) polygonBeanList.add(fillBean);//无效面
        }
        return polygonBeanList;
    }

    //初始化或替换新的当前项目Id下的所有任务区域面列表
    public void initOrReplaceNewTaskAreaPolygonsData(List<GetOrUploadCustomTaskAreaInfoBean> saveAreaPolygonList) {
        // Replaces everything shown. Beans whose AREARANGE is empty or unparseable get no fill,
        // and outlines are drawn once after all fills exist.
        clearAllElementsFromMap();

        for (GetOrUploadCustomTaskAreaInfoBean customTaskAreaInfoBean : saveAreaPolygonList) {
            addPolygonToMapAndDataList(customTaskAreaInfoBean);
        }

        addOrRefreshCurrentShowAreaSymbolsAndOutline();
    }

    //拉近地图到面点
    public void zoomMapToThisFill(Fill fill) {
        // Only the outer ring is used. A single point recenters the camera without changing zoom;
        // more points fit their bounds with 100 px padding.
        List<List<LatLng>> latLngs = fill.getLatLngs();
        if (latLngs.isEmpty()) return;

        List<LatLng> targetLatlngList = latLngs.get(0);

        if (targetLatlngList.isEmpty()) return;
        if (targetLatlngList.size() == 1) {
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(targetLatlngList.get(0)));//缩放到制定的点
        } else {
            CameraUpdate update =
                    CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().includes(targetLatlngList).build(), 100);
            mMapboxMap.animateCamera(update);
        }
    }

    public void continueDrawByTaskAreaBean(GetOrUploadCustomTaskAreaInfoBean taskAreaInfo) {
        // Looks up the shown fill by bean ID, selects it and resumes editing it. With no match,
        // nothing changes.
        String id = taskAreaInfo.getID();
        for (Fill currentShowFill : mAllPipeDrawFillList) {
            JsonElement data = currentShowFill.getData();
            GetOrUploadCustomTaskAreaInfoBean polygonBean = mGson.fromJson(data, GetOrUploadCustomTaskAreaInfoBean.class);
            String polygonId = polygonBean.getID();
            if (polygonId.equals(id)) {
                mCurrentSelectFillToContinueDraw = currentShowFill;
                continueDrawCurrentSelectToShowInfoFill();
                break;
            }
        }
    }

    //继续编辑当前点选的面的信息
    public void continueDrawCurrentSelectToShowInfoFill() {
        // Precondition: mCurrentSelectFillToContinueDraw must already be set, since it is
        // dereferenced through mCurrentDrawFill.
        clearOnlyCurrentEditPolygonNodeSymbolsFromMap();
        mCurrentDrawFill = mCurrentSelectFillToContinueDraw;
        List<List<LatLng>> latLngs = mCurrentDrawFill.getLatLngs();
        if (latLngs.isEmpty()) return;
        List<LatLng> subLatlngs = latLngs.get(0);
        // The closing copy is dropped so each vertex gets exactly one node, and the first vertex
        // is recreated as "起点".
        List<LatLng> cancelClosureLatlngs = cancelClosureLatlngListForDrawFillNode(subLatlngs);
        for (LatLng latLng : cancelClosureLatlngs) {
            addFillNodeToMapAndDataList(latLng);
        }
        zoomMapToThisFill(mCurrentDrawFill);
        // Done last because removeCurrentShowMarkerView can null the selection, which has already
        // been copied into mCurrentDrawFill.
        removeCurrentShowMarkerView();
    }

    /**
     * Creates one node symbol at the given point and appends it to the node list. Text is set only
     * on the first node.
     */
    private void addFillNodeToMapAndDataList(LatLng latLng) {
        SymbolOptions symbolOptions = new SymbolOptions()
                .withTextFont(new String[]{"SimHei Regular"})
                .withIconSize(0.60f)
                .withTextOffset(new Float[]{0.0f, -1.5f})//文本偏差
                .withTextColor("#ff0000")
                .withTextSize(11.0f)
                .withTextHaloColor("#ffffff")
                .withTextHaloWidth(2.0f)
                .withIconImage(ICON_IMAGE_ID_FOR_POLYGON_NODE)
                .withLatLng(latLng);
        Symbol nodeSymbol = mFillNodeSymbolManager.create(symbolOptions);
        mCurrentDrawFillNodeSymbolList.add(nodeSymbol);

        // Index 0 occurs only when the node list was empty before this add, which marks the ring's
        // start.
        int index = mCurrentDrawFillNodeSymbolList.indexOf(nodeSymbol);
        if (index == 0) {
            //设置起点
            nodeSymbol.setTextField("起点");
            mFillNodeSymbolManager.update(nodeSymbol);
        }
    }

    //查看目标要添加的点是否被已有的点覆盖
    public boolean checkTargetCoverByOtherPolygonNodes(LatLng targetLatLng) {
        // Hit test done in screen pixels around each node of the edited polygon. Each node gets a
        // square of half-size 12 + 8 × density; with density 2 that is 28 px, a 56 × 56 box.
        Projection projection = mMapboxMap.getProjection();
        PointF targetPointF = projection.toScreenLocation(targetLatLng);
        float density1 = 8 * mScreenDensity;
        float density2 = 8 * mScreenDensity;
        for (Symbol symbol : mCurrentDrawFillNodeSymbolList) {
            PointF pointF = projection.toScreenLocation(symbol.getLatLng());
            float currentLeft = pointF.x - 12 - density1;
            float currentTop = pointF.y - 12 - density2;
            float currentRight = pointF.x + 12 + density1;
            float currentBottom = pointF.y + 12 + density2;
            RectF currentPointFRectF = new RectF(currentLeft, currentTop, currentRight, currentBottom);
            if (currentPointFRectF.contains(targetPointF.x, targetPointF.y)) return true;
        }
        return false;
    }

    //撤销并移除最后添加的symbol点及数据
    public void undoAndRemoveLastSymbolFromMapAndDataList() {
        // Removes the last node and rebuilds the ring. If that was the only node, the refresh
        // returns early, and the next add replaces the stale fill.
        if (mCurrentDrawFillNodeSymbolList.isEmpty()) return;

        removeCurrentShowMarkerView();
        Symbol lastDrawSymbol = mCurrentDrawFillNodeSymbolList.get(mCurrentDrawFillNodeSymbolList.size() - 1);
        mCurrentDrawFillNodeSymbolList.remove(lastDrawSymbol);
        mFillNodeSymbolManager.delete(lastDrawSymbol);
        refreshFillToMapAndDataList();
    }

    //添加新的面点及新的当前绘制面到地图和数据元素列表中
    public void addNewFillNodeAndToMapAndDataList(LatLng liveLocationLatLng) {

        ProjectBean loginedProjectBean = SnMapApplication.getCurrentOpenProject();
        // Uses the open project's ID, falling back to the last opened project ID kept in
        // SharedPreferences.
        String currentProjectId = loginedProjectBean != null ? loginedProjectBean.getID() : SpUtil.getString(mActivity, "SP_FLAG_HAS_OPENED_PROJECT_ID", "");

        // Starts a new polygon when none exists or when every node was undone. In the latter case
        // the leftover fill is deleted and replaced.
        if (mCurrentDrawFill == null || mCurrentDrawFillNodeSymbolList.isEmpty()) {//第一次点击创建起点
            clearOnlyCurrentEditPolygonNodeSymbolsFromMap();

            if (mCurrentDrawFill != null) {
                mAllPipeDrawFillList.remove(mCurrentDrawFill);
                mFillManager.delete(mCurrentDrawFill);
                mCurrentDrawFill = null;
            }

            addFillNodeToMapAndDataList(liveLocationLatLng);

            List<LatLng> latLngList = new ArrayList<>();
            for (Symbol symbol : mCurrentDrawFillNodeSymbolList) {
                latLngList.add(symbol.getLatLng());
            }

            // The new bean gets only create time, project ID and a one-point AREARANGE; ID and
            // AREANAME are left unset here.
            GetOrUploadCustomTaskAreaInfoBean drawFillBean = new GetOrUploadCustomTaskAreaInfoBean();
            drawFillBean.setCREATETIME(TimeUtils.getNowString());
            drawFillBean.setPROJECTID(currentProjectId);
            drawFillBean.setAREARANGE(MyMapFeatureGeoJsonUtils.latlngList2PolygonFeatureGeoJson(latLngList));
            // With a single point the ring stays unclosed as [A]. Closing happens once 3 nodes
            // exist, in refreshFillToMapAndDataList.
            mCurrentDrawFill = addPolygonToMapAndDataList(drawFillBean);
        } else {//继续添加其他点
            addFillNodeToMapAndDataList(liveLocationLatLng);
            refreshFillToMapAndDataList();
        }
        addOrRefreshCurrentShowAreaSymbolsAndOutline();
    }

    private Fill addPolygonToMapAndDataList(GetOrUploadCustomTaskAreaInfoBean drawFillBean) {
        // Returns null, and adds nothing, when AREARANGE yields no points. The full bean is stored
        // as the fill's data, which every lookup here parses back.
        List<LatLng> latLngList = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(drawFillBean.getAREARANGE());
        if (latLngList == null || latLngList.isEmpty()) return null;
        List<LatLng> closureLatlngList = closureLatlngListForDrawFill(latLngList);
        List<List<LatLng>> latLngsAll = new ArrayList<>();
        latLngsAll.add(closureLatlngList);
        FillOptions fillOptions = new FillOptions()
                .withData(mGson.toJsonTree(drawFillBean))
                .withFillColor(DEFAULT_FILL_COLOR)
                .withFillOutlineColor(DEFAULT_OUTLINE_COLOR)
                .withLatLngs(latLngsAll);
        Fill currentDrawFill = mFillManager.create(fillOptions);
        mAllPipeDrawFillList.add(currentDrawFill);
        return currentDrawFill;
    }


    //清除所有
    @Override
    public void clearAllElementsFromMap() {
        // Removes fills, outlines, node symbols and the info view, leaving no polygon under edit.
        mFillManager.deleteAll();
        mAllPipeDrawFillList.clear();
        removeCurrentShowMarkerView();
        mOutLineManager.deleteAll();
        clearOnlyCurrentEditPolygonNodeSymbolsFromMap();
        if (mCurrentDrawFill != null) {
            mFillManager.delete(mCurrentDrawFill);
            mCurrentDrawFill = null;
        }
    }

    //清除所有地图元素，并销毁绘图管理器需要释放的资源
    @Override
    public void releaseAll() {
        // Elements are cleared while the managers still exist; listeners are then unregistered,
        // and the managers destroyed last, so the helper is unusable afterwards.
        clearAllElementsFromMap();//移除地图上的所有元素
        mFillNodeSymbolManager.removeDragListener(this);
        mFillNodeSymbolManager.removeClickListener(this);
        mFillNodeSymbolManager.removeLongClickListener(this);
        mFillManager.removeClickListener(mOnFillClickListener);
        mMapboxMap.removeOnMapClickListener(this);
        //清除显示管理器，销毁管理
        mMyMarkerViewManager.onDestroy();
        mFillNodeSymbolManager.onDestroy();
        mFillManager.onDestroy();
        mOutLineManager.onDestroy();
    }

    @Override
    public void removeCurrentShowMarkerView() {
        // When a detail-menu listener is set, the selection is also dropped and the listener is
        // told to hide its menu.
        if (mMyMarkerView != null) {
            mMyMarkerViewManager.removeMarker(mMyMarkerView);
            if (mOnClickShapeToShowDetailMenuInfoListener != null) {
                mCurrentSelectFillToContinueDraw = null;
                mOnClickShapeToShowDetailMenuInfoListener.hideCurrentShapeDetailMenuInfo();
            }
        }
    }

    @Override
    public List<LatLng> getCurrentAllElementLatlngListForZoom() {
        // Collects the outer ring of every fill, closing copies included, for fitting the camera
        // to all polygons.
        List<LatLng> currentAllElementLatlngList = new ArrayList<>();
        for (Fill fill : mAllPipeDrawFillList) {
            List<List<LatLng>> latLngs = fill.getLatLngs();
            if (latLngs.isEmpty()) continue;
            currentAllElementLatlngList.addAll(latLngs.get(0));
        }
        return currentAllElementLatlngList;
    }

    //设置图层可见或不可见
    @Override
    public void showOrHideLayer(boolean isShow) {
        // Fill, node and outline layers are toggled together. If the map or style is not ready,
        // only the info view is closed.
        removeCurrentShowMarkerView();
        if (mMapboxMap == null) return;
        Style style = mMapboxMap.getStyle();
        if (style == null) return;

        Layer fillDrawLineLayer = style.getLayer(mFillManager.getLayerId());
        if (fillDrawLineLayer != null) {
            fillDrawLineLayer.setProperties(
                    isShow ? PropertyFactory.visibility(Property.VISIBILITY_VISIBLE) : PropertyFactory.visibility(Property.VISIBILITY_NONE)
            );
        }

        Layer pipeDrawSymbolLayer = style.getLayer(mFillNodeSymbolManager.getLayerId());
        if (pipeDrawSymbolLayer != null) {
            pipeDrawSymbolLayer.setProperties(
                    isShow ? PropertyFactory.visibility(Property.VISIBILITY_VISIBLE) : PropertyFactory.visibility(Property.VISIBILITY_NONE)
            );
        }

        Layer outline = style.getLayer(mOutLineManager.getLayerId());
        if (outline != null) {
            outline.setProperties(
                    isShow ? PropertyFactory.visibility(Property.VISIBILITY_VISIBLE) : PropertyFactory.visibility(Property.VISIBILITY_NONE)
            );
        }
    }

    @Override
    public boolean onMapClick(LatLng point) {
        removeCurrentShowMarkerView();
        // Returns false so other map click listeners still receive the click.
        return false;
    }

    @Override
    public boolean onAnnotationClick(Symbol symbol, LatLng latLng) {
        showOrReplaceMarkerInfoViewForFillNodeSymbol(symbol);
        // Consumes the node click after showing the node's title view.
        return true;
    }


    @Override
    public void onAnnotationDragStarted(Symbol symbol) {
        // Closes the info view when a drag starts, so it is not left at the node's old position.
        removeCurrentShowMarkerView();
    }

    @Override
    public void onAnnotationDrag(Symbol symbol) {

    }

    @Override
    public void onAnnotationDragFinished(Symbol symbol) {
        // Dragging is switched off again, so each move needs a new long press. The ring is rebuilt
        // from node positions 100 ms later on the UI thread.
        symbol.setDraggable(false);
        ThreadUtils.runOnUiThreadDelayed(() -> refreshFillToMapAndDataList(), 100);
    }

    @Override
    public boolean onAnnotationLongClick(Symbol symbol) {
        // Nodes become draggable only in edit mode. Returning false leaves the long press
        // unconsumed.
        if (!mIsCurrentEditMode) return false;
        symbol.setDraggable(true);
        return false;
    }


    /**
     * Callback that receives the bean of a polygon saved with at least 3 vertices.
     */
    public interface OnDrawPolygonSuccessToUploadAndSave {
        void onDrawSuccessToUpload(GetOrUploadCustomTaskAreaInfoBean fillBean);
    }

}
