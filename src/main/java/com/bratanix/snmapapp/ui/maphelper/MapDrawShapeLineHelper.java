/*
 * Shows and edits polylines on a Mapbox map for the open project. Stored line shapes are loaded
 * from the database and drawn through a LineManager, and the user can build or extend one line at
 * a time by adding, dragging and undoing node symbols. Each drawn Line carries its ShapeBean as
 * Gson JSON data, so every lookup, restyle and save decodes that data again. The node symbol list
 * is the source for the edited line's coordinates, and refreshLineToMapAndDataList rebuilds the
 * line and its bean from it. After each geometry change the per-segment arrow and length symbols
 * are rebuilt and the length listener is notified.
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
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.bratanix.sncqmapdrawinghelper.utils.SncqDistanceAndAngleUtils;
import com.bratanix.sncqmapdrawinghelper.utils.SncqVectorUtil;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.mymarkerview.MyMarkerView;
import com.bratanix.snmapapp.mymarkerview.MyMarkerViewManager;
import com.bratanix.snmapapp.ui.activity.CollectShapeRecordInfoActivity;
import com.bratanix.snmapapp.utils.MyBitmapUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringAndListUtils;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Line;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;
import com.mapbox.mapboxsdk.plugins.annotation.OnLineClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolLongClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.geotools.geojson.geom.GeometryJSON;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.io.WKTReader;

/**
 * Registers itself in the constructor as the drag, long-click and click listener of the node
 * symbols and as a map click listener; releaseAll removes these registrations.
 */
public class MapDrawShapeLineHelper extends BaseProjectElementManager implements OnSymbolDragListener, OnSymbolLongClickListener, MapboxMap.OnMapClickListener, OnSymbolClickListener {
    private static final String TAG = "PipeLineHelper";
    /**
     * Resolved once, when the class loads, from the app resources through Utils.getApp(); it is
     * used whenever a category has no COLOR value or no category is found.
     */
    private static final String DEFAULT_LINE_COLOR = ColorUtils.int2RgbString(Utils.getApp().getResources().getColor(R.color.map_draw_line_default_line_color));
    private GeometryFactory mGeometryFactory = new GeometryFactory();
    /**
     * Holds only the node icons of the line being edited, so deleteAll on it clears exactly those
     * icons and leaves every other line alone.
     */
    private SymbolManager mLineNodeSymbolManager;
    //提前设置用的，不能取消以及重置
    private static final String ICON_IMAGE_ID_FOR_PIPE_LINE_NODE = "ICON_IMAGE_ID_FOR_PIPE_LINE_NODE";
    private static final String ICON_IMAGE_ID_ARROW_FOR_LINE = "ICON_IMAGE_ID_ARROW_FOR_LINE";

    private Activity mActivity;
    private MyMarkerView mMyMarkerView;
    private MapboxMap mMapboxMap;
    private LineBufferHelper mLineBufferHelper;
    private SymbolManager mLineLengthAndOrientationSymbolManager;//显示线的长度以及朝向的图标管理类，必须要在LineManager之前初始化，避免错层
    private MyMarkerViewManager mMyMarkerViewManager;
    private OnLineClickListener mOnLineClickListener;
    private LineManager mLineManager;
    /**
     * Every Line shown on the map, including the line being drawn, because addLineToMapAndDataList
     * adds new lines here too. Length symbols, zoom bounds and bean exports all iterate this list.
     */
    private List<Line> mAllPipeDrawLineList = new ArrayList<>();
    /**
     * Line under edit, or null when nothing is being drawn. Its coordinates must match
     * mCurrentDrawLineNodeSymbolList index for index, because dragging and refreshing map node
     * positions to coordinate positions.
     */
    private Line mCurrentDrawLine;
    private List<Symbol> mCurrentDrawLineNodeSymbolList = new ArrayList<>();

    /**
     * Set only when a line is tapped while a detail-menu listener exists, and cleared whenever the
     * popup is removed with that listener set. continueDrawCurrentSelectToShowInfoLine reads it,
     * so the line must still be selected at that moment.
     */
    private Line mCurrentSelectLineToContinueDraw;//要继续绘制的那条线（虽然并不会连在一起绘制）

    //正在显示MarkerView对应的Latlng位置
    private LatLng mCurrentLineMarkerViewShowLatlng;
    /**
     * Id of the line whose popup position is cached in mCurrentLineMarkerViewShowLatlng; -1 means
     * no line has been tapped yet.
     */
    private long mCurrentLineMarkerViewShowLineId = -1;

    //线长度发生改变后的监听
    private OnCurrentEditLineLengthChangeListener mOnCurrentEditLineLengthChangeListener;

    /**
     * The order of creation sets the layer stacking: the length symbol layer goes below
     * belowLayerId, the line layer is then placed below the length layer so arrows and labels draw
     * over the lines, and the node layer gets no below-id, so it is added above them.
     */
    public MapDrawShapeLineHelper(Activity activity, MapboxMap mapboxMap, MapView mapView, Style mapStyle, String belowLayerId) {
        this.mActivity = activity;
        this.mMapboxMap = mapboxMap;

        // Both images must exist in the style before addLineNodeToMapAndDataList or
        // addOrRefreshCurrentLengthSymbols creates symbols that name them.
        mapStyle.addImage(ICON_IMAGE_ID_FOR_PIPE_LINE_NODE, BitmapFactory.decodeResource(this.mActivity.getResources(), R.drawable.ic_line_node_marker));
        mapStyle.addImage(ICON_IMAGE_ID_ARROW_FOR_LINE, MyBitmapUtil.view2Bitmap(View.inflate(activity, R.layout.layout_ic_arrow_for_line, null)));

        // get a reference to LineManager and initialize it
        //必须要在LineManager之前初始化，避免错层
        mLineLengthAndOrientationSymbolManager = new SymbolManager(mapView, mapboxMap, mapStyle, belowLayerId);
        mLineNodeSymbolManager = new SymbolManager(mapView, mapboxMap, mapStyle);
        mLineManager = new LineManager(mapView, mapboxMap, mapStyle, mLineLengthAndOrientationSymbolManager.getLayerId());

        mMyMarkerViewManager = new MyMarkerViewManager(mapView, mapboxMap);

        // Node icons may overlap so that every vertex stays visible and draggable; length labels
        // may not, so the map drops crowded labels on short segments instead of stacking them.
        mLineNodeSymbolManager.setIconAllowOverlap(true);
        mLineNodeSymbolManager.setTextAllowOverlap(true);
        mLineLengthAndOrientationSymbolManager.setIconAllowOverlap(false);
        mLineLengthAndOrientationSymbolManager.setTextAllowOverlap(false);

        mLineBufferHelper = new LineBufferHelper(mapboxMap, this.mActivity);

        // Caches the tap point and the line id so updateOneLineBeanToMapAndDataList can reopen the
        // popup at the same place after the line's bean changes; returning true consumes the
        // click.
        mOnLineClickListener = (line, clickLatlng) -> {
            mCurrentLineMarkerViewShowLatlng = clickLatlng;
            mCurrentLineMarkerViewShowLineId = line.getId();
            showOrReplaceMarkerInfoViewForLine(line, clickLatlng);
            return true;
        };
        mapboxMap.addOnMapClickListener(this);
        mLineNodeSymbolManager.addLongClickListener(this);
        mLineNodeSymbolManager.addDragListener(this);
        mLineNodeSymbolManager.addClickListener(this);
        mLineManager.addClickListener(mOnLineClickListener);
    }

    /**
     * Returns null only when the manager is missing; otherwise the layer id can be used to place
     * other layers relative to the lines.
     */
    public String getPipeLineLayerId() {
        return mLineManager == null ? null : mLineManager.getLayerId();
    }

    public void setOnCurrentEditLineLengthChangeListener(OnCurrentEditLineLengthChangeListener listener) {
        this.mOnCurrentEditLineLengthChangeListener = listener;
    }

    //点击了就移除原有显示，更改那个信息
    @Override
    public void removeCurrentShowMarkerView() {
        // Acts only once a popup has been created. Closing the popup with a detail listener
        // present also drops the continue-draw selection and hides the detail menu, so both stay
        // in step with the popup.
        if (mMyMarkerView != null) {
            mMyMarkerViewManager.removeMarker(mMyMarkerView);
            if (mOnClickShapeToShowDetailMenuInfoListener != null) {
                mCurrentSelectLineToContinueDraw = null;
                mOnClickShapeToShowDetailMenuInfoListener.hideCurrentShapeDetailMenuInfo();
            }
        }
    }

    @Override
    public void updateMarkerViewShowLocationOnResume() {
        mMyMarkerViewManager.updateAllMarkerViewAfterRenderFinish();
    }

    //应该是所有的Latlng的集合，线的map针对line将latlng拆分为点集合
    @Override
    public List<LatLng> getCurrentAllElementLatlngListForZoom() {
        // Flattens the vertices of every line into one list, so a shared vertex appears more than
        // once; duplicates do not change the bounds a caller builds from it.
        List<LatLng> allLatlngList = new ArrayList<>();
        for (Line line : mAllPipeDrawLineList) {
            allLatlngList.addAll(line.getLatLngs());
        }
        return allLatlngList;
    }

    //显示或者隐藏所有的标注图层
    @Override
    public void showOrHideLayer(boolean isShow) {
        // The popup is closed first so it does not stay floating over layers that are being
        // hidden.
        removeCurrentShowMarkerView();
        if (mMapboxMap == null) return;
        Style mapboxMapStyle = mMapboxMap.getStyle();
        if (mapboxMapStyle == null) return;
        //图层
        Layer pointLayer;
        // Toggles the line, node and length layers through the same visibility property; the
        // buffer layer is handled separately by showOrHideBufferLineLayer.
        pointLayer = mapboxMapStyle.getLayer(mLineManager.getLayerId());
        if (pointLayer != null) {
            pointLayer.setProperties(PropertyFactory.visibility(isShow ? "visible" : "none"));
        }
        pointLayer = mapboxMapStyle.getLayer(mLineNodeSymbolManager.getLayerId());
        if (pointLayer != null) {
            pointLayer.setProperties(PropertyFactory.visibility(isShow ? "visible" : "none"));
        }
        pointLayer = mapboxMapStyle.getLayer(mLineLengthAndOrientationSymbolManager.getLayerId());
        if (pointLayer != null) {
            pointLayer.setProperties(PropertyFactory.visibility(isShow ? "visible" : "none"));
        }
    }

    //在不再使用这个帮助类或者什么的时候，调用这个方法，清空
    @Override
    public void releaseAll() {
        // Content is cleared and listeners are removed before each manager's onDestroy, so no
        // callback reaches a destroyed manager; the helper cannot be used after this.
        clearAllElementsFromMap();
        mLineBufferHelper.removeOverlapAreaLayer();
        mLineNodeSymbolManager.removeDragListener(this);
        mLineNodeSymbolManager.removeClickListener(this);
        mLineNodeSymbolManager.removeLongClickListener(this);
        mLineManager.removeClickListener(mOnLineClickListener);
        mMapboxMap.removeOnMapClickListener(this);

        //销毁所有的markerView
        mMyMarkerViewManager.onDestroy();
        //销毁节点管理类
        mLineNodeSymbolManager.onDestroy();
        //销毁线的管理类
        mLineManager.onDestroy();
        //销毁线长度以及朝向的管理类
        mLineLengthAndOrientationSymbolManager.onDestroy();
    }

    //清除所有，也清除当前绘制
    @Override
    public void clearAllElementsFromMap() {
        // The line is deleted from the manager and also from the list, so later refreshes see no
        // lines. mCurrentDrawLine is reset at the end so the next added node starts a fresh line.
        mLineManager.deleteAll();
        mAllPipeDrawLineList.clear();
        removeCurrentShowMarkerView();
        mLineLengthAndOrientationSymbolManager.deleteAll();
        //其实现在整个线图层已经清空，但是最好还是清除一下线节点，这里最好还是删除，以及清空集合
        clearOnlyCurrentEditLineNodeSymbolsFromMap();
        if (mCurrentDrawLine != null) {
            mLineManager.delete(mCurrentDrawLine);
            mCurrentDrawLine = null;
        }
    }

    //清除只是对应mCurrentDrawLineNodeSymbolList的点，其他保持
    public void clearOnlyCurrentEditLineNodeSymbolsFromMap() {
        // Deletes every symbol in the node manager, which only ever holds the edited line's nodes,
        // and empties the list so indices start again from zero.
        mLineNodeSymbolManager.deleteAll();
        mCurrentDrawLineNodeSymbolList.clear();
    }

    /**
     * The name comes from decoding the line's JSON data into a ShapeBean; an empty name shows the
     * placeholder "暂无名称" after the "线：" prefix.
     */
    private void showOrReplaceMarkerInfoViewForLine(Line clickLine, LatLng clickLatlng) {
        removeCurrentShowMarkerView();
        // A null position closes any popup and shows nothing; updateOneLineBeanToMapAndDataList
        // passes null for a line with fewer than two vertices that was never tapped.
        if (clickLatlng == null) return;

        String popupName;
        JsonElement data = clickLine.getData();
        ShapeBean pipeLineBeanInfo = mGson.fromJson(data, ShapeBean.class);
        String name = pipeLineBeanInfo.getName();
        popupName = TextUtils.isEmpty(name) ? "暂无名称" : name;

        View popView = View.inflate(mActivity, R.layout.map_info_window_show_only_title, null);
        popView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_name = popView.findViewById(R.id.tv_marker_title);

        tv_name.setText("线：" + popupName);
        mMyMarkerView = new MyMarkerView(clickLatlng, popView);
        mMyMarkerViewManager.addMarker(mMyMarkerView);

        // The selection and the detail menu are only set when a detail listener exists, matching
        // removeCurrentShowMarkerView, which only clears them in that case.
        if (mOnClickShapeToShowDetailMenuInfoListener != null) {
            mCurrentSelectLineToContinueDraw = clickLine;
            mOnClickShapeToShowDetailMenuInfoListener.onClickShapeToShowShapeDetailMenuInfo(pipeLineBeanInfo, clickLatlng);
        }

    }

    /**
     * Shows a fixed "线节点" title at the node's position; removing the previous popup first also
     * drops any line selection when a detail listener is set.
     */
    private void showOrReplaceMarkerInfoViewForLineNodeSymbol(Symbol clickSymbol) {
        removeCurrentShowMarkerView();

        View popView = View.inflate(mActivity, R.layout.map_info_window_show_only_title, null);
        popView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_name = popView.findViewById(R.id.tv_marker_title);

        tv_name.setText("线节点");
        mMyMarkerView = new MyMarkerView(clickSymbol.getLatLng(), popView);
        mMyMarkerViewManager.addMarker(mMyMarkerView);
    }

    //当前修改的是哪个点
    private void updateLineWhenLineNodeSymbolDragging(Symbol draggingSymbol) {
        if (mCurrentDrawLine != null && !mCurrentDrawLineNodeSymbolList.isEmpty()) {
            int currentIndex = mCurrentDrawLineNodeSymbolList.indexOf(draggingSymbol);
            if (currentIndex < 0) return;
            List<LatLng> currentLineLatlngList = mCurrentDrawLine.getLatLngs();
            currentLineLatlngList.set(currentIndex, draggingSymbol.getLatLng());
            mCurrentDrawLine.setLatLngs(currentLineLatlngList);//修改位置
            mLineManager.update(mCurrentDrawLine);

            //更新节点集合
            mCurrentDrawLineNodeSymbolList.set(currentIndex, draggingSymbol);
        }
    }

    //显示或者隐藏缓冲区图层
    public void showOrHideBufferLineLayer(boolean isShow) {
        // Delegates to LineBufferHelper, which owns the buffer layer on its own.
        mLineBufferHelper.showOrHideLayer(isShow);
    }

    /**
     * Removes the buffer helper's overlap-area layer; called after each change to the set of lines
     * or to the edited geometry.
     */
    private void addOrReplaceAllLineBuffers() {
        mLineBufferHelper.removeOverlapAreaLayer();
        if (mAllPipeDrawLineList == null || mAllPipeDrawLineList.isEmpty()) return;
    }

    //Geometry转换为GeoJson，失败返回null
    private String geometryToGeoJson(Geometry geometry) {
        String geoJson = null;
        try {
            String wkt = geometry.toText();
            geoJson = wktToGeoJson(wkt);
        } catch (Exception exec) {
            exec.printStackTrace();
        }
        return geoJson;
    }

    //WKT转换为GeoJson，保留13位小数，失败返回null
    private String wktToGeoJson(String wkt) {
        StringWriter sw = new StringWriter();
        try {
            // WKTReader 要用jts库  GeoJSON要用geotools 的 gt-geojson
            WKTReader reader = new WKTReader();
            Geometry geometry = reader.read(wkt);
            GeometryJSON g = new GeometryJSON(13);
            g.write(geometry, sw);
            String geoJson = sw.toString();
            return geoJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 根据Geometry创建缓冲区n米
     * 1米约等于0.00001度
     * @param geometry
     * @return
     */
    private Geometry getBufferGeometry(Geometry geometry, double bufferDistance) {
        bufferDistance = bufferDistance / 100000;
        int quadrantSegments = 8;
        int endCapStyle = 1;//圆头
        Geometry bufGeometry = geometry.buffer(bufferDistance, quadrantSegments, endCapStyle);
        return bufGeometry;
    }

    //将line从Map或数据集合中删除（一般是删除时使用）
    public void removeLineFromMapAndDataList(ShapeBean targetLineBeanInfo) {
        // Lines are matched by shapeSpaceId in their decoded data. Removing from the list inside
        // the for-each is followed at once by the break, so the iterator never advances past the
        // change. An unmatched id still refreshes the symbols and notifies the listener.
        String targetLineBeanShapeSpaceId = targetLineBeanInfo.getShapeSpaceId();
        outFor:
        for (Line line : mAllPipeDrawLineList) {
            JsonElement data = line.getData();
            ShapeBean pipeLineBeanInfo = mGson.fromJson(data, ShapeBean.class);
            String shapeSpaceId = pipeLineBeanInfo.getShapeSpaceId();
            if (shapeSpaceId.equals(targetLineBeanShapeSpaceId)) {
                mAllPipeDrawLineList.remove(line);
                mLineManager.delete(line);
                removeCurrentShowMarkerView();
                // If the deleted line was the one being edited, its nodes are cleared and the
                // reference is dropped, so no later node is appended to a deleted line.
                if (mCurrentDrawLine != null && mCurrentDrawLine.getId() == line.getId()) {
                    clearOnlyCurrentEditLineNodeSymbolsFromMap();
                    mLineManager.delete(mCurrentDrawLine);
                    mCurrentDrawLine = null;
                }
                break outFor;
            }
        }
        //刷新
        addOrRefreshCurrentLengthSymbols();
        //更新线数据改变后的监听
        if (mOnCurrentEditLineLengthChangeListener != null) {
            mOnCurrentEditLineLengthChangeListener.onCurrentEditLineLengthChange();
        }
        addOrReplaceAllLineBuffers();
    }

    //保存修改当前线，然后跳转到线要素信息的填写页面, 并且重置当前绘制
    public void saveCurrentEditLineAndJumpToLineCollectionActivity(boolean isJumpCollectionInfoActivity) {
        // Node icons are always removed, even when nothing is being edited.
        clearOnlyCurrentEditLineNodeSymbolsFromMap();
        if (mCurrentDrawLine == null) return;
        // A line with fewer than two vertices is discarded from both the list and the map instead
        // of being kept; for example, a single tapped node never becomes a stored line.
        if (mCurrentDrawLine.getLatLngs().size() < 2) {
            mAllPipeDrawLineList.remove(mCurrentDrawLine);
            mLineManager.delete(mCurrentDrawLine);
            mCurrentDrawLine = null;
            return;
        }
        // With false, the line stays drawn and editing just ends. With true, the bean decoded from
        // the line's data is passed to the collection screen, but only if a project is open.
        // Editing ends in both cases.
        if (!isJumpCollectionInfoActivity) {//是仅仅只是保存修改吗
            mCurrentDrawLine = null;
        } else {//这个是添加以及跳转
            JsonElement data = mCurrentDrawLine.getData();
            ShapeBean pipeLineBeanInfo = mGson.fromJson(data, ShapeBean.class);
            ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
            if (currentOpenProject != null) {
                CollectShapeRecordInfoActivity.openActivity(mActivity, true, currentOpenProject.getID(), pipeLineBeanInfo);
            }
            mCurrentDrawLine = null;
        }
    }

    //从Map上更改  设置这些任务的map属性
    public void updateAllLinesNewStyleInMapInSameCategory(ShapeCategoryBean categoryBean) {
        // Each line is passed in, but setOneLineNewStyleInMap skips lines whose category id
        // differs, so only this category's lines change; one batch update then pushes them all.
        for (Line line : mAllPipeDrawLineList) {
            setOneLineNewStyleInMap(categoryBean, line);
        }
        mLineManager.update(mAllPipeDrawLineList);
        removeCurrentShowMarkerView();
    }

    //从Map上更改  设置这条线的map属性
    public void updateOneLineBeanToMapAndDataList(ShapeBean targetLineBeanInfo) {
        // Finds the line by shapeSpaceId, replaces its data with the new bean and restyles it from
        // the bean's category, then shows the popup again and returns. addOrReplaceAllLineBuffers
        // is reached only when no line matched.
        final String targetLineSpaceId = targetLineBeanInfo.getShapeSpaceId();
        for (int i = 0; i < mAllPipeDrawLineList.size(); i++) {
            Line line = mAllPipeDrawLineList.get(i);
            JsonElement data = line.getData();
            ShapeBean pipeLineBeanInfo = mGson.fromJson(data, ShapeBean.class);
            String pipeLineSpaceId = pipeLineBeanInfo.getShapeSpaceId();
            if (pipeLineSpaceId.equals(targetLineSpaceId)) {
                line.setData(mGson.toJsonTree(targetLineBeanInfo));
                setOneLineNewStyleInMap(targetLineBeanInfo, line);
                mLineManager.update(line);

                mAllPipeDrawLineList.set(i, line);

                //如果还没有点击过这条线，那么此时用前两个点的中心位置
                if (mCurrentLineMarkerViewShowLatlng == null || mCurrentLineMarkerViewShowLineId != line.getId()) {
                    mCurrentLineMarkerViewShowLatlng = null;
                    List<LatLng> latLngList = line.getLatLngs();
                    if (latLngList.size() >= 2) {
                        List<LatLng> lineTwoPointLatlngList = new ArrayList<>();
                        lineTwoPointLatlngList.add(latLngList.get(0));
                        lineTwoPointLatlngList.add(latLngList.get(1));
                        mCurrentLineMarkerViewShowLatlng = SncqVectorUtil.calculateCenterPositionByLatlngList(lineTwoPointLatlngList);
                    }
                    mCurrentLineMarkerViewShowLineId = line.getId();
                }
                showOrReplaceMarkerInfoViewForLine(line, mCurrentLineMarkerViewShowLatlng);
                return;
            }
        }
        addOrReplaceAllLineBuffers();
    }

    //设置这个line对应的在map上的属性（颜色）
    private void setOneLineNewStyleInMap(ShapeBean pipeLineBeanInfo, Line targetLineInMap) {
        // detachAll drops the DAO's cached entities so load reads the category row as it is now
        // stored; a missing category leaves the line as it is.
        String categoryId = pipeLineBeanInfo.getCategoryId();
        ShapeCategoryBeanDao categoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
        //更新项目最新状态，使数据库与缓存不分离
        categoryBeanDao.detachAll();

        ShapeCategoryBean categoryBean = categoryBeanDao.load(categoryId);
        setOneLineNewStyleInMap(categoryBean, targetLineInMap);
    }

    //设置这个line对应的在map上的属性（颜色）
    //COLOR样式 LINEWIDE 粗细 LINEFORM 实线或者虚线
    private void setOneLineNewStyleInMap(ShapeCategoryBean categoryBean, Line targetLineInMap) {
        // Changes nothing when the category is null, the line's data has no category id, or the
        // ids differ.
        if (categoryBean == null) return;

        JsonElement data = targetLineInMap.getData();
        ShapeBean pipeLineBeanInfo = mGson.fromJson(data, ShapeBean.class);
        if (pipeLineBeanInfo == null) return;
        String categoryId = pipeLineBeanInfo.getCategoryId();
        if (TextUtils.isEmpty(categoryId) || !categoryId.equals(categoryBean.getId())) return;
        String colorFlag = null;
        String linewide;
        int lineWidth = 0;
        String lineform;
        String style = categoryBean.getStyle();
        if (!TextUtils.isEmpty(style)) {
            MapStyleForPointLinePolygonBean styleBean = mGson.fromJson(style, MapStyleForPointLinePolygonBean.class);
            if (styleBean != null) {
                colorFlag = styleBean.getCOLOR();
                // Adds the '#' prefix only for 3, 6 or 8 character values that lack it: "ff0000"
                // becomes "#ff0000", while a 5-character value is passed on unchanged.
                if (!TextUtils.isEmpty(colorFlag) && !colorFlag.startsWith("#") && (colorFlag.length() == 3 || colorFlag.length() == 6 || colorFlag.length() == 8)) {//添加前缀
                    colorFlag = "#" + colorFlag;
                }
                linewide = styleBean.getLINEWIDE();
                // Empty or non-numeric widths count as 0; numeric ones are parsed as double and
                // truncated, so "9.8" gives 9.
                lineWidth = (int) Double.parseDouble(TextUtils.isEmpty(linewide) || !NumberFormatUtil.isNumericForAllTypeNumber(linewide) ? "0" : linewide);
                lineform = styleBean.getLINEFORM();
            }
        }
        String lineColor = TextUtils.isEmpty(colorFlag) ? DEFAULT_LINE_COLOR : colorFlag;
        // Any width up to 6 becomes 6: "4.5" truncates to 4 and is raised to 6, while 9 stays 9.
        if (lineWidth <= 6) {//最小宽度为6
            lineWidth = 6;
        }
        targetLineInMap.setLineColor(lineColor);
        targetLineInMap.setLineWidth((float) lineWidth);
    }

    //更新并赋值当前的line的属性，主要是线节点信息修改了，那么对应的线的属性也需要改变
    private void refreshLineToMapAndDataList() {
        // Without a current line or with no nodes it returns early. For example, undoing the only
        // node leaves the line with its old single coordinate, and the next
        // addNewLineNodeAndToMapAndDataList then replaces it.
        if (mCurrentDrawLine == null || mCurrentDrawLineNodeSymbolList.isEmpty()) {
            return;
        }
        String currentUserId = SpUtil.getUserId();
        String currentUserName = SpUtil.getUserName();

        List<LatLng> currentEditLineLatlngList = new ArrayList<>();

        // Node symbols are the source of truth here: the line is rebuilt from their positions in
        // list order, so a drag or undo on the symbols is what reaches the line.
        for (Symbol symbol : mCurrentDrawLineNodeSymbolList) {
            currentEditLineLatlngList.add(symbol.getLatLng());
        }

        mCurrentDrawLine.setLatLngs(currentEditLineLatlngList);//修改位置

        mLineManager.update(mCurrentDrawLine);

        //更新当前线数据对应的json，更改当前的坐标值（线长度，线节点数量等等也需要更改）
        JsonElement data = mCurrentDrawLine.getData();
        ShapeBean lineBeanInfo = mGson.fromJson(data, ShapeBean.class);
        // Existing owner fields are kept and the current user fills only empty ones, so editing
        // someone else's line does not change who owns it.
        String currentUserIdToUse = TextUtils.isEmpty(lineBeanInfo.getUserId()) ? currentUserId : lineBeanInfo.getUserId();
        String currentUserNameToUse = TextUtils.isEmpty(lineBeanInfo.getUserName()) ? currentUserName : lineBeanInfo.getUserName();
        lineBeanInfo.setUserId(currentUserIdToUse);
        lineBeanInfo.setUserName(currentUserNameToUse);
        lineBeanInfo.setLastTime(TimeUtils.getNowString());
        String commonDataStatus = lineBeanInfo.getCommonDataStatus();
        // A bean still marked new-pending-upload keeps that status; any other status, including
        // empty, becomes modified-pending-upload, so a line never created on the server is not
        // reported as a modification.
        lineBeanInfo.setCommonDataStatus((TextUtils.isEmpty(commonDataStatus) || !commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) ? CommonDataStatus.STATUS_修改待上传.getCode() : CommonDataStatus.STATUS_新增待上传.getCode());

        // GeoJSON, total length and node count are all derived from the same rebuilt coordinate
        // list, so the stored bean matches what is drawn.
        lineBeanInfo.setFeatureGeoJson(MyMapFeatureGeoJsonUtils.latlngList2LineStringFeatureGeoJson(currentEditLineLatlngList));
        lineBeanInfo.setLineLength(String.valueOf(MyLatlngDistanceUtils.getTotalDistance(currentEditLineLatlngList)));
        lineBeanInfo.setLineNumberOfNodes(String.valueOf(currentEditLineLatlngList.size()));

        mCurrentDrawLine.setData(mGson.toJsonTree(lineBeanInfo));

        //刷新
        addOrRefreshCurrentLengthSymbols();
        //更新线数据改变后的监听
        if (mOnCurrentEditLineLengthChangeListener != null) {
            mOnCurrentEditLineLengthChangeListener.onCurrentEditLineLengthChange();
        }
        addOrReplaceAllLineBuffers();
    }

    //刷新线图层数据源
    public void updateLineSource(String pipeLineSource) {
        // Asks the LineManager to push its current annotations to its source again.
        mLineManager.updateSource();
    }

    //获取所有绘制好了的线要素信息
    public List<ShapeBean> getCurrentAllPipeLineBeanInfoList() {
        // Decodes every line's data, the line being drawn included, since it is in the same list.
        List<ShapeBean> pipeLineBeanInfoList = new ArrayList<>();
        for (Line line : mAllPipeDrawLineList) {
            JsonElement data = line.getData();
            pipeLineBeanInfoList.add(mGson.fromJson(data, ShapeBean.class));
        }
        return pipeLineBeanInfoList;
    }

    //获取所有节点少于两个的无效线要素信息
    public List<ShapeBean> getCurrentNotUsefulPipeLineBeanInfoList() {
        List<ShapeBean> notUsefulPipeLineCollectionInfoList = new ArrayList<>();
        for (Line line : mAllPipeDrawLineList) {
            JsonElement data = line.getData();
            ShapeBean pipeLineCollectionInfo = mGson.fromJson(data, ShapeBean.class);
            // Uses the stored featureGeoJson rather than the live coordinates, so a line counts as
            // invalid by the geometry last written into its bean; null or fewer than two vertices
            // counts.
            String featureGeoJson = pipeLineCollectionInfo.getFeatureGeoJson();
            List<LatLng> latlngList = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(featureGeoJson);
            if (latlngList == null || latlngList.size() < 2) {
                notUsefulPipeLineCollectionInfoList.add(pipeLineCollectionInfo);
            }
        }
        return notUsefulPipeLineCollectionInfoList;
    }

    //初始化或者重置，并且添加当前项目所有所有数据
    //进入到新的项目
    //已删除的不显示在map上
    public void initOrReplaceNewProjectLinesAndLineNodesData(String projectId) {
        // Clearing first means reopening a project replaces the whole set instead of adding to it.
        clearAllElementsFromMap();

        //过滤当前可查看的数据的userIds
        List<String> currentSelectUserIds = StringAndListUtils.strings2StringListBy逗号(SpUtil.getString(mActivity, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", ""));
        String currentUserId = SpUtil.getUserId();
        if (!currentSelectUserIds.contains(currentUserId)) {
            currentSelectUserIds.add(currentUserId);
        }

        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeBeanDao();
        //更新项目最新状态，使数据库与缓存不分离
        shapeBeanDao.detachAll();
        List<ShapeBean> allPipeLineListInDatabase = shapeBeanDao.queryBuilder()
                .where(
                        ShapeBeanDao.Properties.UserId.in(currentSelectUserIds),
                        ShapeBeanDao.Properties.ProjectId.eq(projectId),
                        ShapeBeanDao.Properties.ShapeType.eq("1"),
                        ShapeBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已删除.getCode()))
                .list();
        // Each bean is styled from its category; beans whose geometry gives no coordinates are
        // skipped inside addLineToMapAndDataList.
        for (ShapeBean pipeLine : allPipeLineListInDatabase) {
            addLineToMapAndDataList(pipeLine);
        }

        //刷新
        addOrRefreshCurrentLengthSymbols();
        addOrReplaceAllLineBuffers();
    }

    /**
     * 刷新线的箭头以及线的中心长度值，核心实现思路是每个点和前一个点都存在在一条短线
     */

    private void addOrRefreshCurrentLengthSymbols() {
        // Everything is deleted and rebuilt. Each consecutive vertex pair gives one symbol at its
        // center: an arrow rotated by the pair's azimuth and a label with their distance. A line
        // with 4 vertices gives 3 symbols; lines with fewer than 2 give none.
        mLineLengthAndOrientationSymbolManager.deleteAll();
        LatLng beforeLatlng;
        LatLng nextLatlng;
        for (Line line : mAllPipeDrawLineList) {
            List<LatLng> latlngs = line.getLatLngs();

            if (latlngs.size() >= 2) {
                for (int i = 0; i < latlngs.size() - 1; i++) {
                    beforeLatlng = latlngs.get(i);
                    nextLatlng = latlngs.get(i + 1);

                    List<LatLng> smallLineLatlngList = new ArrayList<>();
                    smallLineLatlngList.add(beforeLatlng);
                    smallLineLatlngList.add(nextLatlng);
                    LatLng centerPosition = SncqVectorUtil.calculateCenterPositionByLatlngList(smallLineLatlngList);

                    double lineAngleWithMapNorth = SncqDistanceAndAngleUtils.getAzimuthAngle(beforeLatlng, nextLatlng);

                    // LatLng.distanceTo gives meters between the two vertices; the label shows
                    // that value after formatting.
                    String lengthValue = NumberFormatUtil.formatDecimal2(beforeLatlng.distanceTo(nextLatlng));

                    // The text offset of 2 moves the label below the arrow so it does not cover
                    // the icon.
                    SymbolOptions symbolRotate = new SymbolOptions()
                            .withTextFont(new String[]{"SimHei Regular"})
                            .withTextSize(11f)
                            .withTextColor("#289cff")
                            .withTextHaloColor("#ffffff")
                            .withIconImage(ICON_IMAGE_ID_ARROW_FOR_LINE)
                            .withIconSize(0.5f)//根据图片大小自调整 默认为1
                            .withTextHaloWidth(2f)//文字描边宽度
                            .withTextOffset(new Float[]{0f, 2f})//字体偏移（为了避免覆盖住图标）
                            .withIconRotate((float) lineAngleWithMapNorth)
                            .withTextField(lengthValue)
                            .withLatLng(centerPosition);
                    mLineLengthAndOrientationSymbolManager.create(symbolRotate);
                }
            }
        }
    }

    //遍历查找map中与给定值相等的key
    private <K, V> K getKeyByLoop(Map<K, V> map, K value) {

        // Returns the map's own key object equal to the given one, or null when none matches.
        for (Map.Entry<K, V> entry : map.entrySet()) {

            if (Objects.equals(entry.getKey(), value)) {

                return entry.getKey();

            }

        }

        return null;

    }

    //根据传入的LatLng集合新建线要素，并添加到地图和数据集合中
    public void addNewLineBeanAndDrawLineToMapAndDataListWithLatlngList(List<LatLng> currentEditLineLatlngList) {

        //得到当前打开项目的Id
        String hasOpenedProjectId;

        // The open project's id is used when available; otherwise the id saved in preferences,
        // which defaults to "" when none was saved.
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject != null) {
            hasOpenedProjectId = currentOpenProject.getID();
        } else {
            hasOpenedProjectId = SpUtil.getString(mActivity, "SP_FLAG_HAS_OPENED_PROJECT_ID", "");
        }

        String currentUserId = SpUtil.getUserId();
        String currentUserName = SpUtil.getUserName();
        String nowTimeString = TimeUtils.getNowString();

        ShapeBean targetLineBeanInfo = new ShapeBean();

        // Two fresh UUIDs give the shape and its attribute record their own ids; the status is
        // new-pending-upload because nothing has been sent yet.
        targetLineBeanInfo.setShapeSpaceId(UUID.randomUUID().toString());
        targetLineBeanInfo.setProjectId(hasOpenedProjectId);
        targetLineBeanInfo.setShapeType("1");
        targetLineBeanInfo.setAttributeRecordId(UUID.randomUUID().toString());
        targetLineBeanInfo.setUserId(currentUserId);
        targetLineBeanInfo.setUserName(currentUserName);
        targetLineBeanInfo.setCreateTime(nowTimeString);
        targetLineBeanInfo.setLastTime(nowTimeString);
        targetLineBeanInfo.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());//新建状态待上传

        targetLineBeanInfo.setFeatureGeoJson(MyMapFeatureGeoJsonUtils.latlngList2LineStringFeatureGeoJson(currentEditLineLatlngList));
        targetLineBeanInfo.setLineLength(String.valueOf(MyLatlngDistanceUtils.getTotalDistance(currentEditLineLatlngList)));
        targetLineBeanInfo.setLineNumberOfNodes(String.valueOf(currentEditLineLatlngList.size()));

        //设置当前指定的类型分类
        String currentSelectCategoryId = SpUtil.getString(mActivity, "SP_FLAG_CURRENT_SELECT_CATEGORY_ID_TO_MAP_ADD_NEW_SHAPE", "");
        if (!TextUtils.isEmpty(currentSelectCategoryId)) {
            ShapeCategoryBeanDao categoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
            //更新最新状态，使数据库与缓存不分离
            categoryBeanDao.detachAll();
            ShapeCategoryBean currentSelectCategory = categoryBeanDao.load(currentSelectCategoryId);
            if (currentSelectCategory != null) {
                String currentSelectCategoryProjectId = currentSelectCategory.getProjectId();
                String currentSelectCategoryShapeType = currentSelectCategory.getShapeType();
                //项目Id和类型Type对应上了，才赋值
                if (!TextUtils.isEmpty(currentSelectCategoryShapeType) && currentSelectCategoryShapeType.equals("1") && hasOpenedProjectId.equals(currentSelectCategoryProjectId)) {
                    targetLineBeanInfo.setCategoryId(currentSelectCategoryId);
                }
            }
        }

        // The new line is added to the list but does not become mCurrentDrawLine, so it is not
        // opened for node editing; with no coordinates nothing is drawn, yet the refresh and
        // listener still run.
        Line addToLineLine = addLineToMapAndDataList(targetLineBeanInfo);

        //刷新
        addOrRefreshCurrentLengthSymbols();
        //更新线数据改变后的监听
        if (mOnCurrentEditLineLengthChangeListener != null) {
            mOnCurrentEditLineLengthChangeListener.onCurrentEditLineLengthChange();
        }
        addOrReplaceAllLineBuffers();
    }

    //仅仅是添加默认样式到map集合中，注意 这个不是为当前线节点绘制编辑创建bean对象使用的 真正得到需要addNewLineBeanAndDrawLineToMapAndDataListWithLatlngList方法
    private Line addLineToMapAndDataList(ShapeBean targetLineBeanInfo) {
        //依据targetLineBeanInfo拿出CategoryId，再得到特定的颜色，如果为空则用默认的
        String categoryId = targetLineBeanInfo.getCategoryId();
        // Applies the same COLOR prefix and width rules as setOneLineNewStyleInMap, with the
        // default color and minimum width 6 when no category or style is found.
        ShapeCategoryBeanDao categoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
        //更新项目最新状态，使数据库与缓存不分离
        categoryBeanDao.detachAll();
        String colorFlag = null;
        ShapeCategoryBean categoryBean = categoryBeanDao.load(categoryId);
        int lineWidth = 0;
        String linewide;
        String lineform;
        if (categoryBean != null) {
            String style = categoryBean.getStyle();
            if (!TextUtils.isEmpty(style)) {
                MapStyleForPointLinePolygonBean styleBean = mGson.fromJson(style, MapStyleForPointLinePolygonBean.class);
                if (styleBean != null) {
                    colorFlag = styleBean.getCOLOR();
                    if (!TextUtils.isEmpty(colorFlag) && !colorFlag.startsWith("#") && (colorFlag.length() == 3 || colorFlag.length() == 6 || colorFlag.length() == 8)) {//添加前缀
                        colorFlag = "#" + colorFlag;
                    }
                    linewide = styleBean.getLINEWIDE();
                    lineWidth = (int) Double.parseDouble(TextUtils.isEmpty(linewide) || !NumberFormatUtil.isNumericForAllTypeNumber(linewide) ? "0" : linewide);
                    lineform = styleBean.getLINEFORM();
                }
            }
        }

        String lineColor = TextUtils.isEmpty(colorFlag) ? DEFAULT_LINE_COLOR : colorFlag;
        if (lineWidth <= 6) {//最小宽度为6
            lineWidth = 6;
        }

        List<LatLng> targetShapeLatLngList = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(targetLineBeanInfo.getFeatureGeoJson());
        // Empty or unreadable geometry returns null and adds nothing, so a caller that stores the
        // result, such as mCurrentDrawLine, gets null.
        if (targetShapeLatLngList == null || targetShapeLatLngList.isEmpty()) return null;

        LineOptions lineOptions = new LineOptions()
                .withLatLngs(targetShapeLatLngList)
                //保留数据以便获取线信息
                .withData(mGson.toJsonTree(targetLineBeanInfo))
                .withLineWidth((float) lineWidth)
                .withLineColor(lineColor);
        // The bean is stored as the line's data, which is where every other method reads it back
        // from.
        Line line = mLineManager.create(lineOptions);
        mAllPipeDrawLineList.add(line);
        return line;
    }


    //放大对应线
    public void zoomMapToThisLine(Line targetLine) {
        // An empty line does nothing. A single vertex only pans the camera, since a bounds needs
        // two points; otherwise it fits every vertex with 100 px padding.
        List<LatLng> shapeLatLngList = targetLine.getLatLngs();
        if (!shapeLatLngList.isEmpty()) {
            if (shapeLatLngList.size() == 1) {//只有一个点时移动到该点
                mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(shapeLatLngList.get(0)));
            } else {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().includes(shapeLatLngList).build(), 100);
                mMapboxMap.animateCamera(cu);
            }
        }
    }

    //view接口交互部分

    public void continueDrawCurrentSelectToShowInfoLine() {
        // Needs a selected line: with none, mCurrentDrawLine becomes null and getLatLngs throws.
        // The line is already in mAllPipeDrawLineList, so it is only given one node symbol per
        // vertex, in order, so that indices match.
        clearOnlyCurrentEditLineNodeSymbolsFromMap();
        mCurrentDrawLine = mCurrentSelectLineToContinueDraw;
        List<LatLng> currentAllLineNodeList = mCurrentDrawLine.getLatLngs();
        for (LatLng latLng : currentAllLineNodeList) {
            addLineNodeToMapAndDataList(latLng);
        }
        zoomMapToThisLine(mCurrentDrawLine);
        // The popup is removed last; that also clears the selection, which was already copied into
        // mCurrentDrawLine.
        removeCurrentShowMarkerView();
    }

    //线节点添加
    private void addLineNodeToMapAndDataList(LatLng latLng) {
        // draw the new point
        SymbolOptions nodeSymbolPoint = new SymbolOptions()
                .withIconSize(0.6f)
                .withIconImage(ICON_IMAGE_ID_FOR_PIPE_LINE_NODE)
                .withLatLng(latLng);

        // The symbol is appended, so node order follows tap order and matches coordinate order in
        // the rebuilt line.
        Symbol nodeSymbol = mLineNodeSymbolManager.create(nodeSymbolPoint);
        mCurrentDrawLineNodeSymbolList.add(nodeSymbol);
    }

    //检查某个latlng是否和当前线的某个节点重叠 true 重叠了 false 未重叠
    public boolean checkTargetCoverByOtherLineNodes(LatLng targetLatlng) {
        // Compares in screen pixels, so the result depends on the current zoom.
        Projection projection = mMapboxMap.getProjection();
        PointF targetPoint = projection.toScreenLocation(targetLatlng);

        float paddingSpaceWidth = 8 * mScreenDensity;//8应该根据圆环真实半径和穿件水印图片的大小决定
        float paddingSpaceHeight = 8 * mScreenDensity;//8应该根据圆环真实半径和穿件水印图片的大小决定

        RectF listMarkerRectF;

        for (Symbol symbol : mCurrentDrawLineNodeSymbolList) {
            LatLng currentMarkerLatlng = symbol.getLatLng();
            PointF currentMarkerPoint = projection.toScreenLocation(currentMarkerLatlng);
            // Each node gets a box reaching 12 px plus 8 × density on each side: at density 3 that
            // is 12 + 24 = 36, a 72 × 72 px box. The first box containing the target returns true.
            listMarkerRectF = new RectF(currentMarkerPoint.x - 12f - paddingSpaceWidth, currentMarkerPoint.y - 12f - paddingSpaceHeight, currentMarkerPoint.x + 12f + paddingSpaceWidth, currentMarkerPoint.y + 12f + paddingSpaceHeight);
            if (listMarkerRectF.contains(targetPoint.x, targetPoint.y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the newest node and rebuilds the line from the rest, so three nodes become a
     * two-vertex line; an empty list does nothing.
     */
    public void undoAndRemoveLastSymbolFromMapAndDataList() {
        if (mCurrentDrawLineNodeSymbolList.isEmpty()) return;
        removeCurrentShowMarkerView();
        //撤销最后添加的那个节点
        Symbol lastSymbol = mCurrentDrawLineNodeSymbolList.get(mCurrentDrawLineNodeSymbolList.size() - 1);
        mCurrentDrawLineNodeSymbolList.remove(lastSymbol);

        //删除符号图层上的一个点
        mLineNodeSymbolManager.delete(lastSymbol);
        refreshLineToMapAndDataList();
    }

    public void addNewLineNodeAndToMapAndDataList(LatLng latLng) {

        //得到当前打开项目的Id
        String hasOpenedProjectId;

        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject != null) {
            hasOpenedProjectId = currentOpenProject.getID();
        } else {
            //取缓存中得到，这也是没有办法的办法了
            hasOpenedProjectId = SpUtil.getString(mActivity, "SP_FLAG_HAS_OPENED_PROJECT_ID", "");
        }

        String currentUserId = SpUtil.getUserId();
        String currentUserName = SpUtil.getUserName();
        String nowTimeString = TimeUtils.getNowString();

        // With an edited line that still has nodes, the tap is appended as a new vertex and the
        // line rebuilt.
        if (mCurrentDrawLine != null && !mCurrentDrawLineNodeSymbolList.isEmpty()) {
            addLineNodeToMapAndDataList(latLng);
            refreshLineToMapAndDataList();
        } else {
            // Otherwise a new line starts: leftover nodes are cleared and a current line left with
            // no nodes, for example after undoing every node, is removed from the list and the
            // map.
            clearOnlyCurrentEditLineNodeSymbolsFromMap();
            if (mCurrentDrawLine != null) {
                mAllPipeDrawLineList.remove(mCurrentDrawLine);
                mLineManager.delete(mCurrentDrawLine);
                mCurrentDrawLine = null;
            }
            // The first node gives a one-vertex list, so the new bean starts with one-vertex
            // geometry, length from that list and node count 1.
            addLineNodeToMapAndDataList(latLng);
            List<LatLng> currentEditLineLatlngList = new ArrayList<>();

            for (Symbol symbol : mCurrentDrawLineNodeSymbolList) {
                currentEditLineLatlngList.add(symbol.getLatLng());
            }

            ShapeBean targetLineBeanInfo = new ShapeBean();

            targetLineBeanInfo.setShapeSpaceId(UUID.randomUUID().toString());
            targetLineBeanInfo.setProjectId(hasOpenedProjectId);
            targetLineBeanInfo.setShapeType("1");
            targetLineBeanInfo.setAttributeRecordId(UUID.randomUUID().toString());
            targetLineBeanInfo.setUserId(currentUserId);
            targetLineBeanInfo.setUserName(currentUserName);
            targetLineBeanInfo.setCreateTime(nowTimeString);
            targetLineBeanInfo.setLastTime(nowTimeString);
            targetLineBeanInfo.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());//新建状态待上传

            targetLineBeanInfo.setFeatureGeoJson(MyMapFeatureGeoJsonUtils.latlngList2LineStringFeatureGeoJson(currentEditLineLatlngList));
            targetLineBeanInfo.setLineLength(String.valueOf(MyLatlngDistanceUtils.getTotalDistance(currentEditLineLatlngList)));
            targetLineBeanInfo.setLineNumberOfNodes(String.valueOf(currentEditLineLatlngList.size()));

            //设置当前指定的类型分类
            String currentSelectCategoryId = SpUtil.getString(mActivity, "SP_FLAG_CURRENT_SELECT_CATEGORY_ID_TO_MAP_ADD_NEW_SHAPE", "");
            if (!TextUtils.isEmpty(currentSelectCategoryId)) {
                ShapeCategoryBeanDao categoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
                //更新最新状态，使数据库与缓存不分离
                categoryBeanDao.detachAll();
                ShapeCategoryBean currentSelectCategory = categoryBeanDao.load(currentSelectCategoryId);
                if (currentSelectCategory != null) {
                    String currentSelectCategoryProjectId = currentSelectCategory.getProjectId();
                    String currentSelectCategoryShapeType = currentSelectCategory.getShapeType();
                    //项目Id和类型Type对应上了，才赋值
                    if (!TextUtils.isEmpty(currentSelectCategoryShapeType) && currentSelectCategoryShapeType.equals("1") && hasOpenedProjectId.equals(currentSelectCategoryProjectId)) {
                        targetLineBeanInfo.setCategoryId(currentSelectCategoryId);
                    }
                }
            }

            // The new line becomes the edited line, so the next tap takes the append branch; it
            // stays null if addLineToMapAndDataList drew nothing.
            mCurrentDrawLine = addLineToMapAndDataList(targetLineBeanInfo);
        }
        //刷新
        addOrRefreshCurrentLengthSymbols();
        //更新线数据改变后的监听
        if (mOnCurrentEditLineLengthChangeListener != null) {
            mOnCurrentEditLineLengthChangeListener.onCurrentEditLineLengthChange();
        }
        addOrReplaceAllLineBuffers();
    }

    //listener
    @Override
    public void onAnnotationDragStarted(Symbol symbol) {
        //移除所有的视图View样式
        removeCurrentShowMarkerView();
    }

    /**
     * Nothing happens while dragging; the line catches up only after the drag finishes.
     */
    @Override
    public void onAnnotationDrag(Symbol symbol) {
    }

    @Override
    public void onAnnotationDragFinished(Symbol symbol) {
        // Draggable is switched off again, so each drag needs a new long press in edit mode; the
        // refresh runs 100 ms later on the UI thread and rebuilds the line from the node
        // positions.
        symbol.setDraggable(false);
        //延迟后再刷新线
        ThreadUtils.runOnUiThreadDelayed(() -> {
            //记得重新更新线图层
            refreshLineToMapAndDataList();
        }, 100);
    }

    @Override
    public boolean onAnnotationClick(Symbol symbol, LatLng latLng) {
        // Returning true consumes the tap so it does not also reach the map click handler.
        showOrReplaceMarkerInfoViewForLineNodeSymbol(symbol);
        return true;
    }

    @Override
    public boolean onAnnotationLongClick(Symbol symbol) {
        // Dragging is only enabled in edit mode; returning false lets other handlers still receive
        // the long click.
        if (!mIsCurrentEditMode) return false;
        symbol.setDraggable(true);
        return false;
    }

    @Override
    public boolean onMapClick(LatLng point) {//地图单击事件
        // Any tap on empty map closes the popup; returning false lets other map click listeners
        // run.
        removeCurrentShowMarkerView();
        return false;
    }

    /**
     * Gives 0 when no line is being edited; otherwise the total length of the live line
     * coordinates, not of the stored bean.
     */
    public double getCurrentEditLineLength() {
        if (mCurrentDrawLine == null) {
            return 0;
        } else {
            return MyLatlngDistanceUtils.getTotalDistance(mCurrentDrawLine.getLatLngs());
        }
    }

    /**
     * Called after nodes are added, undone or dragged, after a new line is added and after a line
     * is removed, so a listener can read getCurrentEditLineLength.
     */
    public interface OnCurrentEditLineLengthChangeListener {
        void onCurrentEditLineLengthChange();
    }
}
