/*
 * Draws and edits polygon shapes on a Mapbox map, keeping each polygon's ShapeBean serialized as
 * JSON in its Fill's data so that later lookups, restyling and edits parse it back and match on
 * the shape space id. Shapes for the open project are loaded from the greenDAO store, styled from
 * their category's JSON style, and drawn as fills with separate outline lines and area/perimeter
 * labels, which are rebuilt from mAllPipeDrawFillList after each change. Drawing goes through node
 * symbols collected in tap order; each added, dragged or undone node rebuilds mCurrentDrawFill and
 * its bean, and saving ends the edit. One marker view at a time shows info for a tapped fill or
 * node, and releaseAll detaches listeners and destroys the annotation managers, so it must be the
 * last call.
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
import com.bratanix.snmapapp.utils.MyRgbaColorUtils;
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
import java.util.Locale;
import java.util.UUID;

/**
 * Registers itself in the constructor as the map click listener and as the long-click, drag and
 * click listener of the node symbol manager; releaseAll removes these same registrations.
 */
public class MapDrawShapePolygonHelper extends BaseProjectElementManager implements MapboxMap.OnMapClickListener, OnSymbolLongClickListener, OnSymbolDragListener, OnSymbolClickListener {

    /**
     * Key under which the node icon bitmap is added to the style in the constructor; node
     * SymbolOptions refer to the image by this key, so it must be registered before any node is
     * created.
     */
    private static final String ICON_IMAGE_ID_FOR_POLYGON_NODE = "ICON_IMAGE_ID_FOR_POLYGON_NODE";
    //默认边线颜色
    private static final String DEFAULT_OUTLINE_COLOR = ColorUtils.int2RgbString(Utils.getApp().getResources().getColor(R.color.map_draw_polygon_default_fill_color));
    //默认填充颜色(边线颜色 0.4透明度)
    private static final String DEFAULT_FILL_COLOR = MyRgbaColorUtils.colorString2Rgba(DEFAULT_OUTLINE_COLOR, 0.4f);

    /**
     * Used as the context for SharedPreferences, DAO access, layout inflation and starting the
     * attribute collection activity.
     */
    private Activity mActivity;
    private MapboxMap mMapboxMap;

    /**
     * Holds the text-only area and perimeter labels; its layer id is the anchor that the outline
     * and fill layers are placed beneath.
     */
    private SymbolManager mShowAreaSymbolManager;
    /**
     * Holds only the nodes of the polygon being drawn, so calling deleteAll on it is how the edit
     * nodes are cleared.
     */
    private SymbolManager mFillNodeSymbolManager;
    //线
    private LineManager mOutLineManager;
    //面
    private FillManager mFillManager;

    //-------------------

    private MyMarkerViewManager mMyMarkerViewManager;
    /**
     * The single info marker view that may be shown; every show method removes the previous one
     * first.
     */
    private MyMarkerView mMyMarkerView;
    /**
     * Kept as a field so that releaseAll can remove the same listener instance that was added.
     */
    private OnFillClickListener mOnFillClickListener;

    //------------------------------ 数据
    private List<Fill> mAllPipeDrawFillList = new ArrayList<>();
    //正在描绘的面
    private Fill mCurrentDrawFill;
    /**
     * Node symbols of the polygon under edit, in tap order; on each refresh their positions, in
     * this order, become the fill's outer ring, and the last entry is the one undo removes.
     */
    private List<Symbol> mCurrentDrawFillNodeSymbolList = new ArrayList<>();
    //正在位置展示信息MarkerView展示的Fill
    private Fill mCurrentSelectFillToContinueDraw;
    /**
     * Where the info marker for the selected fill is anchored; null means no anchor is stored.
     */
    private LatLng mCurrentFillMarkerViewShowLatlng;
    /**
     * Id of the fill whose marker anchor is stored, or -1 when there is none; together with the
     * field above it decides whether an update can reuse the user's click point.
     */
    private long mCurrentFillMarkerViewShowFillId = -1;

    //-----monitorlistener
    private OnCurrentEditPolygonAreaChangeListener mOnCurrentEditPolygonAreaChangeListener;

    /**
     * The style must already be loaded: the node image is added to it and all four annotation
     * managers are created on it before the listeners are attached.
     */
    public MapDrawShapePolygonHelper(Activity activity, MapboxMap mapboxMap, MapView mapView, Style style, String belowLayerId) {
        this.mActivity = activity;
        this.mMapboxMap = mapboxMap;

        //初始化数据
        //添加图标
        style.addImage(ICON_IMAGE_ID_FOR_POLYGON_NODE, BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_polygon_node_marker));

        //创含义符号
        mShowAreaSymbolManager = new SymbolManager(mapView, mapboxMap, style, belowLayerId);
        // Unlike the area label manager created just before it, this manager gets no below-layer
        // id.
        mFillNodeSymbolManager = new SymbolManager(mapView, mapboxMap, style);
        //创建线 面
        mOutLineManager = new LineManager(mapView, mapboxMap, style, mShowAreaSymbolManager.getLayerId());
        // The line and fill layers are placed beneath the area label layer, so the red labels draw
        // over outlines and fills.
        mFillManager = new FillManager(mapView, mapboxMap, style, mShowAreaSymbolManager.getLayerId());


        //--------------------
        mMyMarkerViewManager = new MyMarkerViewManager(mapView, mapboxMap);

        //------------------------------------------------配置
        //设置marker是否允许覆盖
        mFillNodeSymbolManager.setIconAllowOverlap(true);
        // Node icons and text may overlap, so every node stays visible however close together the
        // taps are; area labels may not overlap, so the renderer can hide labels that collide.
        mFillNodeSymbolManager.setTextAllowOverlap(true);

        mShowAreaSymbolManager.setIconAllowOverlap(false);
        mShowAreaSymbolManager.setTextAllowOverlap(false);


        //----------------------------------------------- 监听
        //面监听
        mOnFillClickListener = (fill, clickCoord) -> {
            // The tapped coordinate and the fill id are remembered so that
            // updateOneFillBeanToMapAndDataList can reopen the marker at the same spot after the
            // fill's bean changes.
            mCurrentFillMarkerViewShowLatlng = clickCoord;
            mCurrentFillMarkerViewShowFillId = fill.getId();

            //展示markerview
            showOrReplaceMarkerInfoViewForFill(fill, clickCoord);

            // Returning true reports the click as handled, so it is not also treated as a plain
            // map click, which onMapClick would answer by removing the marker view just shown.
            return true;
        };

        // A map click anywhere removes the current info marker; long-click, drag and click on node
        // symbols drive node editing and node info.
        mMapboxMap.addOnMapClickListener(this);
        mFillNodeSymbolManager.addLongClickListener(this);
        mFillNodeSymbolManager.addDragListener(this);
        mFillNodeSymbolManager.addClickListener(this);

        mFillManager.addClickListener(mOnFillClickListener);

    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops the
     * notifications.
     */
    public void setOnCurrentEditPolygonAreaChangeListener(OnCurrentEditPolygonAreaChangeListener onCurrentEditPolygonAreaChangeListener) {
        mOnCurrentEditPolygonAreaChangeListener = onCurrentEditPolygonAreaChangeListener;
    }



    /**
     * Returns the fill layer id, or null when there is no fill manager.
     */
    public String getPipePolygonLayerId(){
        return mFillManager != null ? mFillManager.getLayerId() : null;
    }


    //----------------------------- 地图元素操作

    //初始化或者重新加载新的project数据
    public void initOrReplaceNewProjectPolygonsAndPolygonNodesData(String currentOpenProjectId) {
        //从数据库中加载数据管点面 然后展示  (默认有了先清空)
        clearAllElementsFromMap();

        //数据权限 如果当前项目下有查看别人权限的,需要加载别人的数据
        List<String> userIds = StringAndListUtils.strings2StringListBy逗号(SpUtil.getString(mActivity, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", ""));
        // The stored preference is a comma-separated list of user ids whose data may be viewed;
        // the logged-in user is appended when absent, so their own shapes always load, e.g.
        // "u2,u3" for user u1 queries u2, u3 and u1.
        String currentLoginUserId = SpUtil.getUserId();
        if (!userIds.contains(currentLoginUserId)) {
            userIds.add(currentLoginUserId);
        }
        //----------------------------------- 查询项目下的面
        List<ShapeBean> pipePolygonShapeBeanList = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeBeanDao().queryBuilder().where(
                ShapeBeanDao.Properties.UserId.in(userIds),
                ShapeBeanDao.Properties.ProjectId.eq(currentOpenProjectId),
                ShapeBeanDao.Properties.ShapeType.eq("2"),
                ShapeBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已删除.getCode())).list();

        // Only non-deleted shapes of type "2" in the given project, owned by one of those users,
        // are loaded; each becomes a fill, and addPolygonToMapAndDataList skips shapes whose
        // GeoJSON yields no points.
        for (ShapeBean pipeLineShapeOrPariShapeBean : pipePolygonShapeBeanList) {
            //添加面到地图
            addPolygonToMapAndDataList(pipeLineShapeOrPariShapeBean);
        }

        //更新面积 点数 周长
        addOrRefreshCurrentShowAreaSymbolsAndOutline();
    }

    //只保留数据库内信息,清空所有地图元素
    @Override
    public void clearAllElementsFromMap() {
        //---------------------------- 清空管线面
        mFillManager.deleteAll();
        // Deleting the fills removes them from the map only; the database rows are untouched.
        mAllPipeDrawFillList.clear();

        //--------------------------- 面markerview
        removeCurrentShowMarkerView();

        //----------------------------- 边线和面积展示信息
        mOutLineManager.deleteAll();
        mShowAreaSymbolManager.deleteAll();
        //----------------------------- 当前绘制面
        clearOnlyCurrentEditPolygonNodeSymbolsFromMap();
        // mCurrentDrawFill is reset so that the next node tap starts a new polygon instead of
        // extending a fill that was removed.
        if (mCurrentDrawFill != null) {
            mFillManager.delete(mCurrentDrawFill);
            mCurrentDrawFill = null;
        }
    }

    //清除只是对应mCurrentDrawFillNodeSymbolList的点，其他保持
    public void clearOnlyCurrentEditPolygonNodeSymbolsFromMap() {
        // Removes every symbol of the node manager, which only ever holds edit nodes, and forgets
        // them, so the next tap begins a new node list.
        mFillNodeSymbolManager.deleteAll();
        mCurrentDrawFillNodeSymbolList.clear();
    }

    //添加单个面到地图和数据集合
    private Fill addPolygonToMapAndDataList(ShapeBean shapeBean) {
        // Returns the created fill, or null when the bean's GeoJSON gives no coordinates; a caller
        // that assigns the result to mCurrentDrawFill can therefore end up with null.
        Fill drawPolygon;
        {
            // 获取面的样式
            String mapDrawStyle;
            String fillColor = null;
            String strokeColor = null;
            String areaopacity = null;
            //------------------------------ 从管线分类获取面的样式
            {
                String strCategoryId = shapeBean.getCategoryId();
                ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
                // detachAll clears greenDAO's cached entities, so load reads the category as it is
                // currently stored and picks up style edits made elsewhere.
                shapeCategoryBeanDao.detachAll();
                ShapeCategoryBean shapeCategoryBean = shapeCategoryBeanDao.load(strCategoryId);

                if (shapeCategoryBean != null) {
                    mapDrawStyle = shapeCategoryBean.getStyle();

                    if (!TextUtils.isEmpty(mapDrawStyle)) {
                        // The category style is JSON: FILLCOLOR becomes the fill colour and COLOR
                        // becomes the outline colour.
                        MapStyleForPointLinePolygonBean pointLinePolygonBean = mGson.fromJson(mapDrawStyle, MapStyleForPointLinePolygonBean.class);


                        if (pointLinePolygonBean != null) {
                            areaopacity = pointLinePolygonBean.getAREAOPACITY();
                            fillColor = pointLinePolygonBean.getFILLCOLOR();
                            // Hex strings of 3, 6 or 8 characters with no leading # get one added,
                            // e.g. "1a2b3c" becomes "#1a2b3c"; strings of any other length pass
                            // through unchanged.
                            if (!TextUtils.isEmpty(fillColor) && !fillColor.startsWith("#") && (fillColor.length() == 3 || fillColor.length() == 6 || fillColor.length() == 8)) {
                                fillColor = "#" + fillColor;
                            }
                            strokeColor = pointLinePolygonBean.getCOLOR();

                            if (!TextUtils.isEmpty(strokeColor) && !strokeColor.startsWith("#") && (strokeColor.length() == 3 || strokeColor.length() == 6 || strokeColor.length() == 8)) {
                                strokeColor = "#" + strokeColor;
                            }

                        }

                    }
                }
            }
            //------------------------ 默认样式
            if (TextUtils.isEmpty(fillColor)) {
                // A missing category, style or colour falls back to the default colours declared
                // at the top of the class.
                fillColor = DEFAULT_FILL_COLOR;
            }
            if (TextUtils.isEmpty(strokeColor)) {
                strokeColor = DEFAULT_OUTLINE_COLOR;
            }
            if (TextUtils.isEmpty(areaopacity)) {
                areaopacity = "0.2";
            }
            if (!TextUtils.isEmpty(areaopacity) && NumberFormatUtil.isNumericForAllTypeNumber(areaopacity) && Float.parseFloat(areaopacity) > 1) {
                areaopacity = "1";
            }

            List<LatLng> shapePointLatlngList = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(shapeBean.getFeatureGeoJson());
            if (shapePointLatlngList != null && !shapePointLatlngList.isEmpty()) {
                // The ring is closed before drawing, e.g. [A, B, C] becomes [A, B, C, A]; lists of
                // one or two points stay open.
                shapePointLatlngList = closureLatlngListForDrawFill(shapePointLatlngList);
                List<List<LatLng>> points = new ArrayList<>();
                points.add(shapePointLatlngList);
                //整个面由 List<List<LatLng>> 组成 第一个为外环点集合 其余为洞的点集合
                drawPolygon = mFillManager.create(new FillOptions()
                        .withData(mGson.toJsonTree(shapeBean))
                        .withFillColor(fillColor)
                        .withFillOutlineColor(strokeColor)
                        .withLatLngs(points));
                // The whole bean is stored as the fill's JSON data, which is what every later
                // lookup by shape space id reads; the fill also joins the shared list that
                // outlines and labels are rebuilt from.
                mAllPipeDrawFillList.add(drawPolygon);
                return drawPolygon;
            }
        }
        return null;
    }

    //创建和修改数据后更新和移除面
    public void updateAllPolygonsNewStyleInMapInSameCategory(ShapeCategoryBean shapeCategoryBean) {
        // Every fill is passed together with the category, and the check inside
        // setOnePolygonNewStyleInMap leaves fills of other categories alone; all fills are then
        // pushed to the map in one batch update.
        for (Fill fill : mAllPipeDrawFillList) {
            setOnePolygonNewStyleInMap(shapeCategoryBean, fill);
        }
        mFillManager.update(mAllPipeDrawFillList);
        //移除当前展示的infoShowMarkerview
        removeCurrentShowMarkerView();
    }


    public void updateOneFillBeanToMapAndDataList(ShapeBean shapeBean) {
        //修改单个面
        String shapeSpaceId = shapeBean.getShapeSpaceId();

        // Fills are matched by the shape space id read back from each fill's stored bean; only the
        // first match is changed, and then the loop stops.
        for (int i = 0; i < mAllPipeDrawFillList.size(); i++) {
            Fill fill = mAllPipeDrawFillList.get(i);

            JsonElement jsonData = fill.getData();
            ShapeBean fillBean = mGson.fromJson(jsonData, ShapeBean.class);

            if (fillBean.getShapeSpaceId().equals(shapeSpaceId)) {
                //modify
                fill.setData(mGson.toJsonTree(shapeBean));
                setOnePolygonNewStyleInMap(shapeBean, fill);

                mFillManager.update(fill);
                mAllPipeDrawFillList.set(i, fill);

                //更新属性展示弹框位置
                if (mCurrentFillMarkerViewShowLatlng == null || mCurrentFillMarkerViewShowFillId != fill.getId()) {
                    mCurrentFillMarkerViewShowLatlng = null;
                    List<List<LatLng>> multiLatlngList = fill.getLatLngs();
                    if (!multiLatlngList.isEmpty()) {
                        mCurrentFillMarkerViewShowLatlng = SncqVectorUtil.calculateCenterPositionByLatlngList(multiLatlngList.get(0));
                    }
                    mCurrentFillMarkerViewShowFillId = fill.getId();
                }
                //更新属性展示弹框位置
                showOrReplaceMarkerInfoViewForFill(fill, mCurrentFillMarkerViewShowLatlng);

                //更新fill 上的 信息弹框
                addOrRefreshCurrentShowAreaSymbolsAndOutline();
                break;
            }
        }
    }

    //按面所属分类从数据库读取分类后更新样式
    private void setOnePolygonNewStyleInMap(ShapeBean shapeBean, Fill fill) {
        // This overload loads the bean's category fresh from the database and delegates to the
        // other overload; a missing category means no change.
        String strCategoryId = shapeBean.getCategoryId();
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
        shapeCategoryBeanDao.detachAll();
        setOnePolygonNewStyleInMap(shapeCategoryBeanDao.load(strCategoryId), fill);
    }

    //面属于该分类时 按分类样式更新面的填充色和边线色
    private void setOnePolygonNewStyleInMap(ShapeCategoryBean shapeCategoryBean, Fill fill) {
        // Returns without any change when the category is null, when the fill has no bean, or when
        // the fill's bean has no category or a different one.
        if (shapeCategoryBean == null) {
            return;
        }
        JsonElement jsonData = fill.getData();
        ShapeBean fillBean = mGson.fromJson(jsonData, ShapeBean.class);
        if (fillBean == null) {
            return;
        }
        String strCategoryId = fillBean.getCategoryId();
        if (TextUtils.isEmpty(strCategoryId) || !strCategoryId.equals(shapeCategoryBean.getId())) {
            return;
        }

        float areaOpacity = 0.2f;
        String fillColor = null;
        String strokeColor = null;
        String mapDrawStyle = shapeCategoryBean.getStyle();
        if (!TextUtils.isEmpty(mapDrawStyle)) {
            MapStyleForPointLinePolygonBean pointLinePolygonBean = mGson.fromJson(mapDrawStyle, MapStyleForPointLinePolygonBean.class);

            if (pointLinePolygonBean != null) {
                String areaopacity = pointLinePolygonBean.getAREAOPACITY();
                if (!TextUtils.isEmpty(areaopacity) && NumberFormatUtil.isNumericForAllTypeNumber(areaopacity)) {
                    areaOpacity = Float.parseFloat(areaopacity);
                }
                fillColor = pointLinePolygonBean.getFILLCOLOR();
                // The same # prefix rule as in addPolygonToMapAndDataList applies to both colours.
                if (!TextUtils.isEmpty(fillColor) && !fillColor.startsWith("#") && (fillColor.length() == 3 || fillColor.length() == 6 || fillColor.length() == 8)) {
                    fillColor = "#" + fillColor;
                }
                strokeColor = pointLinePolygonBean.getCOLOR();
                if (!TextUtils.isEmpty(strokeColor) && !strokeColor.startsWith("#") && (strokeColor.length() == 3 || strokeColor.length() == 6 || strokeColor.length() == 8)) {
                    strokeColor = "#" + strokeColor;
                }
            }
        }
        //------------------------ 默认样式
        if (TextUtils.isEmpty(fillColor)) {
            fillColor = DEFAULT_FILL_COLOR;
        }
        if (TextUtils.isEmpty(strokeColor)) {
            strokeColor = DEFAULT_OUTLINE_COLOR;
        }
        // Only the colours change here; the caller must call update on the fill manager for them
        // to reach the map.
        fill.setFillColor(fillColor);
        fill.setFillOutlineColor(strokeColor);
    }

    public void removePolygonFromMapAndDataList(ShapeBean shapeBean) {
        //移除单个面
        String shapeSpaceId = shapeBean.getShapeSpaceId();

        // Finds the fill by shape space id; the removal inside the for-each is followed by break,
        // so iteration never continues over the changed list.
        for (Fill fill : mAllPipeDrawFillList) {
            JsonElement jsonData = fill.getData();
            ShapeBean fillBean = mGson.fromJson(jsonData, ShapeBean.class);

            if (fillBean.getShapeSpaceId().equals(shapeSpaceId)) {
                //remove
                mAllPipeDrawFillList.remove(fill);
                mFillManager.delete(fill);
                //展示信息弹框
                removeCurrentShowMarkerView();

                // If the removed shape is the one under edit, its nodes are cleared and editing
                // ends.
                if (mCurrentDrawFill != null && mCurrentDrawFill.getId() == fill.getId()) {
                    clearOnlyCurrentEditPolygonNodeSymbolsFromMap();
                    mFillManager.delete(mCurrentDrawFill);

                    mCurrentDrawFill = null;

                    //更新fill 上的 信息弹框
                    addOrRefreshCurrentShowAreaSymbolsAndOutline();
                }
                break;
            }
        }

        //移除单个面后更新任务面展示信息
        addOrRefreshCurrentShowAreaSymbolsAndOutline();

        //更新面积 点数 周长
        if (mOnCurrentEditPolygonAreaChangeListener != null) {
            // The listener is notified even when no fill matched.
            mOnCurrentEditPolygonAreaChangeListener.onCurrentEditPolygonAreaChange();
        }
    }


    //--------------------------
    //创建新面和在地图上绘制
    public void addNewPolygonBeanAndDrawPolygonToMapAndDataListWithLatlngList(List<LatLng> newPolygonNodeLatlngList) {
        // When no project is open, projectId falls back to the last opened project id saved in
        // preferences, which is "" if none was saved.
        String projectId = null;
        ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();

        if (currentProjectBean != null) {
            projectId = currentProjectBean.getID();
        } else {
            projectId = SpUtil.getString(mActivity, "SP_FLAG_HAS_OPENED_PROJECT_ID", "");
        }

        String userId = SpUtil.getUserId();
        String userName = SpUtil.getUserName();
        String dateTimeNow = TimeUtils.getNowString();

        ShapeBean shapeBean = new ShapeBean();
        shapeBean.setShapeSpaceId(UUID.randomUUID().toString());
        shapeBean.setProjectId(projectId);
        shapeBean.setShapeType("2");
        shapeBean.setAttributeRecordId(UUID.randomUUID().toString());
        shapeBean.setUserId(userId);
        shapeBean.setUserName(userName);
        shapeBean.setCreateTime(dateTimeNow);
        shapeBean.setLastTime(dateTimeNow);
        shapeBean.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());
        // The GeoJSON is built from the list as passed, before closing; closing then appends the
        // first point to the caller's own list when it has three or more points and its ends
        // differ.
        shapeBean.setFeatureGeoJson(MyMapFeatureGeoJsonUtils.latlngList2PolygonFeatureGeoJson(newPolygonNodeLatlngList));

        newPolygonNodeLatlngList = closureLatlngListForDrawFill(newPolygonNodeLatlngList);

        // Perimeter and area are computed on the closed ring.
        shapeBean.setPolygonPI(String.valueOf(MyLatlngDistanceUtils.getTotalDistance(newPolygonNodeLatlngList)));
        shapeBean.setPolygonArea(String.valueOf(SncqVectorUtil.calculateArea(newPolygonNodeLatlngList)));

        int initCountInSpace = newPolygonNodeLatlngList.size();
        // The vertex count leaves out the closing point: three taps close to four entries and
        // store "3", while a two-point list stays open and stores "2".
        shapeBean.setPolygonTopCount(String.valueOf(initCountInSpace >= 3 ? initCountInSpace - 1 : initCountInSpace));

        String shapeCategoryId = SpUtil.getString(mActivity, "SP_FLAG_CURRENT_SELECT_CATEGORY_ID_TO_MAP_ADD_NEW_SHAPE", "");

        // The category chosen for new shapes is attached only if it still exists, has shape type
        // "2" and belongs to the same project; otherwise the shape has no category and gets the
        // default colours.
        if (!TextUtils.isEmpty(shapeCategoryId)) {
            ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
            shapeCategoryBeanDao.detachAll();
            ShapeCategoryBean shapeCategoryBean = shapeCategoryBeanDao.load(shapeCategoryId);

            if (shapeCategoryBean != null) {
                String projectIdForCategory = shapeCategoryBean.getProjectId();
                String shapeTypeForCategory = shapeCategoryBean.getShapeType();

                if (!TextUtils.isEmpty(shapeTypeForCategory) && shapeTypeForCategory.equals("2") && projectId.equals(projectIdForCategory)) {
                    //只有当前项目 和当前类型存在且一致的情况下
                    shapeBean.setCategoryId(shapeCategoryId);
                }
            }
        }

        //将polygon地图元素添加到地图上和数据集合
        addPolygonToMapAndDataList(shapeBean);

        //更新面积 点数 周长
        addOrRefreshCurrentShowAreaSymbolsAndOutline();

        //告知当前编辑的面已发生变化
        if (mOnCurrentEditPolygonAreaChangeListener != null) {
            mOnCurrentEditPolygonAreaChangeListener.onCurrentEditPolygonAreaChange();
        }
    }

    /**
     * Moves the camera to the fill's outer ring, doing nothing when the fill has no ring or the
     * ring is empty.
     */
    public void zoomMapToThisFill(Fill fill) {
        List<List<LatLng>> multiLatLngList = fill.getLatLngs();
        if (multiLatLngList.isEmpty()) {
            return;
        }
        List<LatLng> latLngListMain = multiLatLngList.get(0);
        if (latLngListMain.isEmpty()) {
            return;
        }
        // Bounds need at least two points, so a single-point ring only recentres the camera;
        // larger rings are fitted to their bounds with 100 px of padding.
        if (latLngListMain.size() == 1) {
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(latLngListMain.get(0)));
        } else {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().includes(latLngListMain).build(), 100);
            mMapboxMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Needs a fill selected by tapping it, since mCurrentSelectFillToContinueDraw is set only when
     * that fill's marker is shown; the fill becomes mCurrentDrawFill and gets one node symbol per
     * vertex.
     */
    public void continueDrawCurrentSelectToShowInfoFill() {
        clearOnlyCurrentEditPolygonNodeSymbolsFromMap();
        mCurrentDrawFill = mCurrentSelectFillToContinueDraw;

        List<List<LatLng>> multiLatLngList = mCurrentDrawFill.getLatLngs();
        if (multiLatLngList.isEmpty()) {
            return;
        }

        List<LatLng> latLngListMain = multiLatLngList.get(0);

        // The closing duplicate is dropped first, so a ring [A, B, C, A] yields three nodes A, B
        // and C, with A labelled as the start.
        for (LatLng latLng : cancelClosureLatlngListForDrawFillNode(latLngListMain)) {
            addFillNodeToMapAndDataList(latLng);
        }

        //跳到面上
        zoomMapToThisFill(mCurrentDrawFill);
        //移除属性展示弹框
        removeCurrentShowMarkerView();
    }

    //新增画面节点操作
    public void addNewFillNodeAndToMapAndDataList(LatLng newFillNodeLatlng) {
        String projectId;
        String userId = SpUtil.getUserId();
        String userName = SpUtil.getUserName();
        String dateTimeNow = TimeUtils.getNowString();

        ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();

        if (currentProjectBean != null) {
            projectId = currentProjectBean.getID();
        } else {
            projectId = SpUtil.getString(mActivity, "SP_FLAG_HAS_OPENED_PROJECT_ID", "");
        }

        //判断是继续绘制当前面 还是新建一个面
        if (mCurrentDrawFill != null && !mCurrentDrawFillNodeSymbolList.isEmpty()) {
            //直接添加新的点
            addFillNodeToMapAndDataList(newFillNodeLatlng);
            //更新当前面
            refreshFillToMapAndDataList();

        } else {
            //将所有点位置上的面和框选框 地图元素从地图上移除 (不删除数据库)
            clearOnlyCurrentEditPolygonNodeSymbolsFromMap();
            // A current fill with no nodes left, e.g. after every node was undone, is discarded
            // from the map and the list before the new polygon starts.
            if (mCurrentDrawFill != null) {
                mAllPipeDrawFillList.remove(mCurrentDrawFill);
                mFillManager.delete(mCurrentDrawFill);
                mCurrentDrawFill = null;
            }

            //添加点到地图
            addFillNodeToMapAndDataList(newFillNodeLatlng);

            //添加fill到地图和(全局管件fill集合)
            List<LatLng> polygonNodeLatlngList = new ArrayList<>();
            // In this branch the node list holds only the node just added, so the new bean's
            // geometry is that one point, closing leaves it open, and the stored vertex count is
            // "1"; later taps take the first branch and rebuild the geometry through
            // refreshFillToMapAndDataList.
            for (Symbol symbol : mCurrentDrawFillNodeSymbolList) {
                LatLng latLng = symbol.getLatLng();

                polygonNodeLatlngList.add(latLng);
            }

            ShapeBean shapeBean = new ShapeBean();
            shapeBean.setShapeSpaceId(UUID.randomUUID().toString());
            shapeBean.setProjectId(projectId);
            shapeBean.setShapeType("2");
            shapeBean.setAttributeRecordId(UUID.randomUUID().toString());
            shapeBean.setUserId(userId);
            shapeBean.setUserName(userName);
            shapeBean.setCreateTime(dateTimeNow);
            shapeBean.setLastTime(dateTimeNow);
            shapeBean.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());
            shapeBean.setFeatureGeoJson(MyMapFeatureGeoJsonUtils.latlngList2PolygonFeatureGeoJson(polygonNodeLatlngList));

            polygonNodeLatlngList = closureLatlngListForDrawFill(polygonNodeLatlngList);

            shapeBean.setPolygonPI(String.valueOf(MyLatlngDistanceUtils.getTotalDistance(polygonNodeLatlngList)));
            shapeBean.setPolygonArea(String.valueOf(SncqVectorUtil.calculateArea(polygonNodeLatlngList)));

            int initCountInSpace = polygonNodeLatlngList.size();
            shapeBean.setPolygonTopCount(String.valueOf(initCountInSpace >= 3 ? initCountInSpace - 1 : initCountInSpace));


            String shapeCategoryId = SpUtil.getString(mActivity, "SP_FLAG_CURRENT_SELECT_CATEGORY_ID_TO_MAP_ADD_NEW_SHAPE", "");

            if (!TextUtils.isEmpty(shapeCategoryId)) {
                ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
                shapeCategoryBeanDao.detachAll();
                ShapeCategoryBean shapeCategoryBean = shapeCategoryBeanDao.load(shapeCategoryId);

                if (shapeCategoryBean != null) {
                    String projectIdForCategory = shapeCategoryBean.getProjectId();
                    String shapeTypeForCategory = shapeCategoryBean.getShapeType();

                    if (!TextUtils.isEmpty(shapeTypeForCategory) && shapeTypeForCategory.equals("2") && projectId.equals(projectIdForCategory)) {
                        //只有当前项目 和当前类型存在且一致的情况下
                        shapeBean.setCategoryId(shapeCategoryId);
                    }
                }
            }

            // The fill for the new shape becomes the one under edit; if its geometry yields no
            // points this is null and the next tap starts over.
            mCurrentDrawFill = addPolygonToMapAndDataList(shapeBean);
        }

        //更新面积 点数 周长
        addOrRefreshCurrentShowAreaSymbolsAndOutline();
        if (mOnCurrentEditPolygonAreaChangeListener != null) {
            mOnCurrentEditPolygonAreaChangeListener.onCurrentEditPolygonAreaChange();
        }
    }
    //----------------------------
    //面节点修改后更新地图元素和面数据
    public void refreshFillToMapAndDataList() {
        // Nothing happens without a current fill or with no nodes, so after undo removes the only
        // node the fill keeps its previous ring.
        if (mCurrentDrawFill == null || mCurrentDrawFillNodeSymbolList.isEmpty()) {
            return;
        }

        //更新时间为当前时间 用户为空时填入当前用户
        String userId = SpUtil.getUserId();
        String userName = SpUtil.getUserName();
        String dateTimeNow = TimeUtils.getNowString();

        //从新的Symbol点位更新fill
        List<List<LatLng>> multiLatlngList = new ArrayList<>();
        List<LatLng> mainLatlngListForMain = new ArrayList<>();

        // Node order in the list is ring order, so the fill is redrawn from the node positions
        // each time, e.g. nodes A, B and C give the ring [A, B, C, A].
        for (Symbol symbol : mCurrentDrawFillNodeSymbolList) {
            LatLng circleSymbolLatlng = symbol.getLatLng();
            mainLatlngListForMain.add(circleSymbolLatlng);
        }

        //多边形需要
        mainLatlngListForMain = closureLatlngListForDrawFill(mainLatlngListForMain);

        multiLatlngList.add(mainLatlngListForMain);
        mCurrentDrawFill.setLatLngs(multiLatlngList);
        mFillManager.update(mCurrentDrawFill);

        //拿旧的属性来做 新的bean
        JsonElement jsonData = mCurrentDrawFill.getData();
        ShapeBean fillBean = mGson.fromJson(jsonData, ShapeBean.class);

        //如果用户id为空 则新建人为当前用户 更改人也为当前操作用户
        if (TextUtils.isEmpty(fillBean.getUserId())) {
            // Blank owner fields are filled with the current user; existing owners are kept.
            fillBean.setUserId(userId);
        }
        if (TextUtils.isEmpty(fillBean.getUserName())) {
            fillBean.setUserName(userName);
        }

        fillBean.setLastTime(dateTimeNow);
        //如果是新增待上传 保持不变 否则为修改待上传
        String code = fillBean.getCommonDataStatus();
        // A shape that was never uploaded stays marked as new; any other status, including an
        // empty one, becomes modified awaiting upload.
        if (!TextUtils.isEmpty(code) && code.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
            fillBean.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());
        } else {
            fillBean.setCommonDataStatus(CommonDataStatus.STATUS_修改待上传.getCode());
        }
        // Unlike at creation, the GeoJSON here is built from the closed ring.
        fillBean.setFeatureGeoJson(MyMapFeatureGeoJsonUtils.latlngList2PolygonFeatureGeoJson(mainLatlngListForMain));

        // Closing a ring that is already closed changes nothing, so tempList is the same ring the
        // fill uses.
        List<LatLng> tempList = closureLatlngListForDrawFill(mainLatlngListForMain);

        fillBean.setPolygonPI(String.valueOf(MyLatlngDistanceUtils.getTotalDistance(tempList)));
        fillBean.setPolygonArea(String.valueOf(SncqVectorUtil.calculateArea(tempList)));

        int initCountInSpace = tempList.size();
        fillBean.setPolygonTopCount(String.valueOf(initCountInSpace >= 3 ? initCountInSpace - 1 : initCountInSpace));

        //更新数据到修改后的面
        mCurrentDrawFill.setData(mGson.toJsonTree(fillBean));

        //更新fill 上的 信息弹框
        addOrRefreshCurrentShowAreaSymbolsAndOutline();

        //更新面积 点数 周长
        if (mOnCurrentEditPolygonAreaChangeListener != null) {
            mOnCurrentEditPolygonAreaChangeListener.onCurrentEditPolygonAreaChange();
        }
    }

    //----------------------------
    //保存当前编辑的面 移除节点符号 不合格的面直接移除 需要时跳转到属性采集页面
    public void saveCurrentEditFillAndJumpToFillCollectionActivity(boolean isJmpUIProperty) {
        // The edit nodes are cleared in every case, even when there is no current fill.
        clearOnlyCurrentEditPolygonNodeSymbolsFromMap();
        //当前Fill为null
        if (mCurrentDrawFill == null) {
            return;
        }

        //--------- 拓扑不合格  先不保存
        List<List<LatLng>> multiLatLngList = mCurrentDrawFill.getLatLngs();

        // A fill with an empty ring list is removed from the map and the list instead of being
        // kept.
        if (multiLatLngList.isEmpty()) {
            mAllPipeDrawFillList.remove(mCurrentDrawFill);
            mFillManager.delete(mCurrentDrawFill);

            mCurrentDrawFill = null;
            //---------
            //更新fill 上的 信息弹框
            addOrRefreshCurrentShowAreaSymbolsAndOutline();
            return;
        }


        List<LatLng> latLngListMain = cancelClosureLatlngListForDrawFillNode(multiLatLngList.get(0));

        // Fewer than three distinct vertices after dropping the closing point, e.g. two taps
        // giving [A, B], also removes the fill.
        if (latLngListMain.size() < 3) {
            mAllPipeDrawFillList.remove(mCurrentDrawFill);
            mFillManager.delete(mCurrentDrawFill);

            mCurrentDrawFill = null;
            //---------
            //更新fill 上的 信息弹框
            addOrRefreshCurrentShowAreaSymbolsAndOutline();
            return;
        }

        // Without the jump, the polygon stays in the list as drawn and editing ends; this method
        // writes nothing to the database itself.
        if (!isJmpUIProperty) {
            //将当前编辑的面置空
            mCurrentDrawFill = null;
            return;
        }

        //拿旧的属性来做 新的bean
        JsonElement jsonData = mCurrentDrawFill.getData();
        ShapeBean fillBean = mGson.fromJson(jsonData, ShapeBean.class);

        ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();

        if (currentProjectBean != null) {
            // The bean passed on is the one stored in the fill data; the activity opens only when
            // a current project is set, while editing ends either way.
            CollectShapeRecordInfoActivity.openActivity(mActivity, true, currentProjectBean.getID(), fillBean);
        }
        //将当前编辑的面置空
        mCurrentDrawFill = null;
    }

    //撤销修改操作
    public void undoAndRemoveLastSymbolFromMapAndDataList() {
        // Undo removes the newest node, redraws the fill from the remaining nodes and notifies the
        // listener through the refresh.
        if (mCurrentDrawFillNodeSymbolList.isEmpty()) {
            return;
        }
        //撤销后也移除 信息弹框
        removeCurrentShowMarkerView();

        Symbol symbol = mCurrentDrawFillNodeSymbolList.get(mCurrentDrawFillNodeSymbolList.size() - 1);
        mCurrentDrawFillNodeSymbolList.remove(symbol);
        mFillNodeSymbolManager.delete(symbol);

        refreshFillToMapAndDataList();
    }

    //面上添加面节点到地图(全量面节点),metaList添加Symbol
    private void addFillNodeToMapAndDataList(LatLng newFillNodeLatlng) {

        // Nodes use the registered node icon scaled to 0.6, with a red haloed text slot above the
        // icon that only the first node uses.
        SymbolOptions symbolOptions = new SymbolOptions()
                .withTextFont(new String[]{"SimHei Regular"})
                .withIconSize(0.6f)//用于缩放数据集中标记的因子，默认为1.0
                .withTextOffset(new Float[]{0.0f, -1.5f})
                .withTextColor("#ff0000")
                .withTextSize(11f)
                .withTextHaloColor("#ffffff")
                .withTextHaloWidth(2f)
                .withIconImage(ICON_IMAGE_ID_FOR_POLYGON_NODE)
                .withLatLng(newFillNodeLatlng);

        //每添加一个symbol点都是 能获取到存储在mCurrentDrawFillNodeSymbolList的
        Symbol symbol = mFillNodeSymbolManager.create(symbolOptions);
        mCurrentDrawFillNodeSymbolList.add(symbol);

        //添加第一个点时，添加“起点”字样标识
        if (mCurrentDrawFillNodeSymbolList.indexOf(symbol) == 0) {
            // Only the first node in the list gets the start label, and the update call is needed
            // for the text change to reach the map.
            symbol.setTextField("起点");
            mFillNodeSymbolManager.update(symbol);
        }
    }

    //点数不少于4且首尾相同时 去掉末尾的闭合点 (直接修改传入的集合)
    private List<LatLng> cancelClosureLatlngListForDrawFillNode(List<LatLng> latLngList) {
        // A closed triangle has four entries [A, B, C, A], so shorter lists are returned
        // unchanged; for four or more entries, a last point equal to the first is removed, e.g.
        // [A, B, C, A] becomes [A, B, C].
        int size = latLngList.size();
        if (size < 4) {
            return latLngList;
        }

        LatLng first = latLngList.get(0);
        LatLng last = latLngList.get(size - 1);

        if (first.equals(last)) {
            latLngList.remove(size - 1);
        }
        return latLngList;
    }

    //点数不少于3且首尾不同时 在末尾补上首点使其闭合 (直接修改传入的集合)
    private List<LatLng> closureLatlngListForDrawFill(List<LatLng> latLngList) {
        // Lists of fewer than three points cannot enclose an area and stay open; otherwise a new
        // LatLng copy of the first point is appended, so the ring does not share the first point's
        // object.
        if (latLngList.size() < 3) {
            return latLngList;
        }
        LatLng first = latLngList.get(0);
        LatLng last = latLngList.get(latLngList.size() - 1);

        if (!first.equals(last)) {
            latLngList.add(new LatLng(first.getLatitude(), first.getLongitude()));
        }
        return latLngList;
    }

    //-----刷新所有面的外边线 以及面积 周长标注
    private void addOrRefreshCurrentShowAreaSymbolsAndOutline() {
        //删除以前的集合(鉴别符号不能保留)
        mShowAreaSymbolManager.deleteAll();
        // Every outline and label is recreated from scratch for all fills, so this must run after
        // any change to mAllPipeDrawFillList or to a fill's ring.
        mOutLineManager.deleteAll();

        for (Fill fill : mAllPipeDrawFillList) {
            List<List<LatLng>> multiLatLngList = fill.getLatLngs();
            if (multiLatLngList.isEmpty()) {
                continue;
            }
            List<LatLng> latLngListMain = multiLatLngList.get(0);

            //半闭合的框 是无法形成面的
            if (latLngListMain.size() >= 3) {
                //加个线
                //创建outline集合
                LineOptions lineOptions = new LineOptions()
                        .withLatLngs(latLngListMain)
                        .withLineWidth(2f)
                        .withLineColor(fill.getFillOutlineColor());
                // Each outline is drawn 2 wide in the fill's own outline colour.
                mOutLineManager.create(lineOptions);

            }

            // The ring is un-closed to count its distinct vertices and then closed again, so the
            // centre, area and perimeter are always computed on a closed ring of at least three
            // vertices.
            latLngListMain = cancelClosureLatlngListForDrawFillNode(latLngListMain);
            if (latLngListMain.size() >= 3) {
                latLngListMain = closureLatlngListForDrawFill(latLngListMain);

                LatLng middleLatlng = SncqVectorUtil.calculateCenterPositionByLatlngList(latLngListMain);
                float areaNumber = SncqVectorUtil.calculateArea(latLngListMain);

                String areaTextLabel;

                String readableArea;

                // Areas under 1,000,000 are shown as whole square metres and larger ones as square
                // kilometres with two decimals, e.g. 2,500,000 gives "2.50 平方千米".
                if (areaNumber < 1 * 1000 * 1000) {
                    readableArea = String.format(Locale.getDefault(), "%.0f 平方米", areaNumber);
                } else {
                    readableArea = String.format(Locale.getDefault(), "%.2f 平方千米", areaNumber / (1000 * 1000));
                }
                String readablePI;
                double circumNumber = MyLatlngDistanceUtils.getTotalDistance(latLngListMain);

                // Perimeters under 1000 are shown as whole metres and longer ones as kilometres,
                // e.g. 1234.5 gives "1.23 千米"; the decimal mark follows the device locale.
                if (circumNumber < 1000) {
                    readablePI = String.format(Locale.getDefault(), "%.0f 米", circumNumber);
                } else {
                    readablePI = String.format(Locale.getDefault(), "%.2f 千米", circumNumber / 1000);
                }


                areaTextLabel = readableArea + "\n" + readablePI;

                SymbolOptions f_symbolOptions = new SymbolOptions()
                        .withTextFont(new String[]{"SimHei Regular"})
                        .withTextSize(11f)
                        .withTextColor("#ff0000")
                        .withTextHaloColor("#ffffff")
                        .withTextHaloWidth(2f)
                        .withTextField(areaTextLabel)
                        .withLatLng(middleLatlng);
                // Each valid fill gets one label at its ring's centre, with the area above the
                // perimeter.
                mShowAreaSymbolManager.create(f_symbolOptions);
            }
        }
    }


    @Override
    public void releaseAll() {
        // Elements are cleared while the managers still exist, and listeners are detached before
        // the managers are destroyed; the helper must not be used afterwards.
        clearAllElementsFromMap();

        mFillNodeSymbolManager.removeDragListener(this);
        mFillNodeSymbolManager.removeClickListener(this);
        mFillNodeSymbolManager.removeLongClickListener(this);

        mFillManager.removeClickListener(mOnFillClickListener);

        mMapboxMap.removeOnMapClickListener(this);

        mMyMarkerViewManager.onDestroy();
        mFillNodeSymbolManager.onDestroy();
        mFillManager.onDestroy();
        mShowAreaSymbolManager.onDestroy();
        mOutLineManager.onDestroy();
    }

    //配合生命周期
    @Override
    public void updateMarkerViewShowLocationOnResume() {
        // Repositions the marker views once the map has finished rendering, for use when the
        // screen resumes.
        mMyMarkerViewManager.updateAllMarkerViewAfterRenderFinish();
    }

    @Override
    public void showOrHideLayer(boolean isShow) {
        // The info marker is removed even when toggling the layers cannot go ahead.
        removeCurrentShowMarkerView();

        if(mMapboxMap==null){
            return;
        }
        Style style = mMapboxMap.getStyle();

        // When the style is not loaded there are no layers to toggle.
        if (style == null) {
            return;
        }
        // The same visibility is applied to the fill, area label, node and outline layers; any
        // layer not found in the style is skipped.
        Layer fillLayer = style.getLayer(mFillManager.getLayerId());
        if (fillLayer != null) {
            fillLayer.setProperties(
                    PropertyFactory.visibility(isShow ? Property.VISIBLE : Property.NONE)
            );
        }

        Layer f_symbolOptions = style.getLayer(mShowAreaSymbolManager.getLayerId());
        if (f_symbolOptions != null) {
            f_symbolOptions.setProperties(
                    PropertyFactory.visibility(isShow ? Property.VISIBLE : Property.NONE)
            );
        }

        //point
        Layer pointLayer = style.getLayer(mFillNodeSymbolManager.getLayerId());
        if (pointLayer != null) {
            pointLayer.setProperties(
                    PropertyFactory.visibility(isShow ? Property.VISIBLE : Property.NONE)
            );
        }

        //outline

        Layer linelayer = style.getLayer(mOutLineManager.getLayerId());
        if (linelayer != null) {
            linelayer.setProperties(
                    PropertyFactory.visibility(isShow ? Property.VISIBLE : Property.NONE)
            );
        }
    }

    @Override
    public List<LatLng> getCurrentAllElementLatlngListForZoom() {
        // Collects the outer ring points of each fill, closing duplicates included, for fitting
        // the camera; fills without a ring add nothing.
        List<LatLng> allElementLatlngList = new ArrayList<>();
        for (Fill fill : mAllPipeDrawFillList) {
            List<List<LatLng>> multiLatLngList = fill.getLatLngs();
            if (!multiLatLngList.isEmpty()) {
                allElementLatlngList.addAll(multiLatLngList.get(0));//集合的集合 取第一个
            }
        }
        return allElementLatlngList;
    }

    //判断目标位置是否落在当前编辑面的某个节点符号的点击范围内
    public boolean checkTargetCoverByOtherPolygonNodes(LatLng point) {
        // Each node's hit box is its screen position ±(12 px + 8 × mScreenDensity); at a density
        // of 3 that is ±36 px, a 72 px square, so the test keeps the same size on screen at any
        // zoom.
        Projection projection = mMapboxMap.getProjection();
        PointF clickScreenPoint = projection.toScreenLocation(point);
        //屏幕上不管放大 每个dp是不变的
        float extendWidth = 8 * mScreenDensity;
        float extendHeight = 8 * mScreenDensity;
        for (Symbol symbol : mCurrentDrawFillNodeSymbolList) {
            PointF symbolScreenPoint = projection.toScreenLocation(symbol.getLatLng());

            //symbolScreenPoint 是图片中心点 要知道实际点击到图片没 就是边缘矩形的 left top right bottom
            float symbolLeft = symbolScreenPoint.x - 12f - extendWidth;
            float symbolTop = symbolScreenPoint.y - 12f - extendHeight;
            float symbolRight = symbolScreenPoint.x + 12f + extendWidth;
            float symbolBottom = symbolScreenPoint.y + 12f + extendHeight;
            RectF rectF = new RectF(symbolLeft, symbolTop, symbolRight, symbolBottom);
            //屏幕上的点必须是屏幕坐标
            if (rectF.contains(clickScreenPoint.x, clickScreenPoint.y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMapClick(LatLng point) {
        // Returning false leaves the click for other map click listeners.
        removeCurrentShowMarkerView();
        return false;
    }

    @Override
    public void removeCurrentShowMarkerView() {
        if (mMyMarkerView != null) {
            // The selected fill and the detail menu are cleared only when a detail listener is
            // set.
            mMyMarkerViewManager.removeMarker(mMyMarkerView);

            if (mOnClickShapeToShowDetailMenuInfoListener != null) {
                mCurrentSelectFillToContinueDraw = null;
                mOnClickShapeToShowDetailMenuInfoListener.hideCurrentShapeDetailMenuInfo();
            }
        }
    }

    //符号点击
    @Override
    public boolean onAnnotationClick(Symbol symbol, LatLng clickCoord) {
        //marker展示点信息,
        showOrReplaceMarkerInfoViewForFillNodeSymbol(symbol);
        // Returning true marks the node click as handled.
        return true;
    }

    //面和属性点展示弹框 ,marker
    private void showOrReplaceMarkerInfoViewForFill(Fill fill, LatLng clickCoord) {
        removeCurrentShowMarkerView();

        // The previous marker is removed even when there is no anchor, so a null coordinate only
        // closes the info view.
        if (clickCoord == null) {
            return;
        }
        //将详细字符信息数据填写到节点上
        JsonElement jsonData = fill.getData();
        ShapeBean fillBean = mGson.fromJson(jsonData, ShapeBean.class);

        String fillTitleOrName = fillBean.getName();
        if (TextUtils.isEmpty(fillTitleOrName)) {
            // A shape without a name is titled with a fixed placeholder.
            fillTitleOrName = "暂无名称";
        }

        View customMarkerView = View.inflate(mActivity, R.layout.map_info_window_show_only_title, null);
        customMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //title
        ((TextView) customMarkerView.findViewById(R.id.tv_marker_title)).setText("面：" + fillTitleOrName);

        mMyMarkerView = new MyMarkerView(clickCoord, customMarkerView);
        mMyMarkerViewManager.addMarker(mMyMarkerView);

        // Recording the fill here is what lets continueDrawCurrentSelectToShowInfoFill pick it up
        // later.
        mCurrentSelectFillToContinueDraw = fill;

        if (mOnClickShapeToShowDetailMenuInfoListener != null) {
            // The listener receives the parsed bean and the coordinate where the marker was
            // placed.
            mOnClickShapeToShowDetailMenuInfoListener.onClickShapeToShowShapeDetailMenuInfo(fillBean, clickCoord);
        }
    }

    //面节点符号
    private void showOrReplaceMarkerInfoViewForFillNodeSymbol(Symbol symbol) {
        removeCurrentShowMarkerView();

        View customMarkerView = View.inflate(mActivity, R.layout.map_info_window_show_only_title, null);
        customMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //title
        ((TextView) customMarkerView.findViewById(R.id.tv_marker_title)).setText("面节点");

        // Node markers show a fixed title at the node's position and leave the selected fill
        // unchanged.
        mMyMarkerView = new MyMarkerView(symbol.getLatLng(), customMarkerView);
        mMyMarkerViewManager.addMarker(mMyMarkerView);
    }

    //------------------获取当前所有面
    //坏数据面 (没有坐标或者节点少于3个)
    public List<ShapeBean> getCurrentNotUsefulPipePolygonBeanInfoList() {
        List<ShapeBean> notUsefulShapeBeanList = new ArrayList<>();

        for (Fill fill : mAllPipeDrawFillList) {
            JsonElement jsonData = fill.getData();
            ShapeBean fillBean = mGson.fromJson(jsonData, ShapeBean.class);

            // Validity is judged from the stored GeoJSON, not from the drawn ring: null
            // coordinates, or fewer than three distinct vertices after dropping a closing point,
            // mark the shape as bad.
            List<LatLng> latlngListFromFeatureGeoJson = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(fillBean.getFeatureGeoJson());
            if (latlngListFromFeatureGeoJson == null) {
                notUsefulShapeBeanList.add(fillBean);
            } else {
                latlngListFromFeatureGeoJson = cancelClosureLatlngListForDrawFillNode(latlngListFromFeatureGeoJson);
                if (latlngListFromFeatureGeoJson.size() < 3) {
                    notUsefulShapeBeanList.add(fillBean);
                }

            }
        }
        return notUsefulShapeBeanList;
    }

    //所有面
    public List<ShapeBean> getCurrentAllPipePolygonBeanInfoList() {
        // Returns fresh beans parsed from each fill's data, so changing them does not change the
        // fills.
        List<ShapeBean> notUsefulShapeBeanList = new ArrayList<>();

        for (Fill fill : mAllPipeDrawFillList) {
            JsonElement jsonData = fill.getData();
            ShapeBean fillBean = mGson.fromJson(jsonData, ShapeBean.class);

            notUsefulShapeBeanList.add(fillBean);

        }
        return notUsefulShapeBeanList;
    }

    //获取当前编辑面的面积
    public double getCurrentEditPolygonArea() {
        if (mCurrentDrawFill == null) {
            return 0;
        }
        List<List<LatLng>> multiLatLngList = mCurrentDrawFill.getLatLngs();

        if (multiLatLngList.isEmpty()) {
            return 0;
        }

        // Area of the outer ring with its closing point removed; returns 0 when nothing is being
        // edited or the fill has no ring.
        return SncqVectorUtil.calculateArea(cancelClosureLatlngListForDrawFillNode(multiLatLngList.get(0)));
    }


    //--------------------touch symbol
    @Override
    public boolean onAnnotationLongClick(Symbol symbol) {
        // Nodes can be dragged only when the inherited mIsCurrentEditMode flag is set; a long
        // press then makes that node draggable.
        if (!mIsCurrentEditMode) {
            return false;
        }

        symbol.setDraggable(true);
        // Returning false reports the long click as not handled.
        return false;
    }

    @Override
    public void onAnnotationDrag(Symbol symbol) {
    }

    /**
     * The info marker is removed when a drag begins, so it is not left at the node's old position.
     */
    @Override
    public void onAnnotationDragStarted(Symbol symbol) {
        //点位置上的信息弹框需要移除
        removeCurrentShowMarkerView();
    }

    @Override
    public void onAnnotationDragFinished(Symbol symbol) {
        //true更改为false
        symbol.setDraggable(false);

        //延迟刷新面
        ThreadUtils.runOnUiThreadDelayed(() -> {
            // Dragging is switched off again, so each move needs a new long press; 100 ms later,
            // on the UI thread, the fill and its bean are rebuilt from every node's position,
            // including the dragged node's new one.
            refreshFillToMapAndDataList();
        }, 100);

    }

    /**
     * Fired after a node is added, moved or undone, and after a polygon is created or removed
     * through this helper.
     */
    public interface OnCurrentEditPolygonAreaChangeListener {
        void onCurrentEditPolygonAreaChange();
    }
}
