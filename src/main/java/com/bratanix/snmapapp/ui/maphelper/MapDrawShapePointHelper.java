/*
 * Draws the project's point shapes from the local database as Mapbox symbols and keeps the map,
 * the in-memory symbol list and each point's bean data in step. Each symbol carries its ShapeBean
 * as JSON data, and every lookup, update, export and removal decodes that JSON and matches points
 * by ShapeSpaceId. Icons come from each category's style JSON and are registered as style images
 * keyed by the icon file's absolute path, with a shared default image as fallback. Clicking a
 * symbol opens one info window and notifies the detail-menu listener. A long press in edit mode
 * enables dragging, and both a finished drag and a map click in move-position mode rewrite the
 * GeoJSON, status and time, then request a new altitude. releaseAll must be the last call made on
 * this helper.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.JsonElement;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.mymarkerview.MyMarkerView;
import com.bratanix.snmapapp.mymarkerview.MyMarkerViewManager;
import com.bratanix.snmapapp.utils.MyBitmapUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringAndListUtils;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolLongClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 在地图上绘制点图形的帮助类
 */
public class MapDrawShapePointHelper extends BaseProjectElementManager implements OnSymbolLongClickListener, OnSymbolDragListener, OnSymbolClickListener, MapboxMap.OnMapClickListener {

    private static final String TAG = "PipePointHelper";

    /**
     * Style image id under which the constructor registers the default point icon; both style
     * resolvers fall back to it when a category gives no usable icon file.
     */
    private static final String ICON_DEFAULT_IMAGE_ID_FOR_POINT = "ICON_DEFAULT_IMAGE_ID_FOR_POINT";
    /**
     * Label color for points in the normal state; initOrExitClickMapMovePositionMode resets every
     * label to it.
     */
    private static final String TEXT_COLOR_DEFAULT_BLUE = "#188EFD";
    /**
     * Label color marking the one point picked for move-position mode.
     */
    private static final String TEXT_COLOR_SELECT_MOVE_MODE_RED = "#FF0000";

    /**
     * Creates, updates and deletes every point symbol; its layer id is what showOrHideLayer and
     * getPipePointLayerId work with.
     */
    private SymbolManager mSymbolManager;

    private MyMarkerViewManager mMyMarkerViewManager;

    /**
     * Info window last shown above a symbol; showOrReplaceMarkerInfoViewForSymbol removes the
     * previous one before adding a new one, so at most one is added at a time.
     */
    private MyMarkerView mMyMarkerView;

    private MapboxMap mMapboxMap;

    private Activity mActivity;

    /**
     * Every symbol this helper has created and not deleted; each symbol's data is the JSON of its
     * ShapeBean, and points are found by the ShapeSpaceId decoded from that JSON.
     */
    private List<Symbol> mPipePointBeanSymbolList = new ArrayList<>();

    /**
     * 点击地图移动位置模式下待移动的点位Symbol
     */
    private Symbol mTempSymbol;

    /**
     * Needs a loaded Style: the default icon is rendered from a layout into a bitmap and added to
     * that style before the SymbolManager is built on it. The map click listener and the three
     * symbol listeners added here are removed again in releaseAll.
     */
    public MapDrawShapePointHelper(final Activity activity, MapboxMap mapboxMap, MapView mapView, Style style) {
        this.mActivity = activity;
        this.mMapboxMap = mapboxMap;
        Bitmap defaultImgBitmap = MyBitmapUtil.view2Bitmap(View.inflate(mActivity, R.layout.layout_ic_marker_for_point_default_icon, null));
        style.addImage(ICON_DEFAULT_IMAGE_ID_FOR_POINT, defaultImgBitmap);
        //创建操作管理图层上绘制点的Mananger
        mSymbolManager = new SymbolManager(mapView, mapboxMap, style);
        mMyMarkerViewManager = new MyMarkerViewManager(mapView, mapboxMap);
        // Overlap is allowed for icons and labels so points that collide on screen are still drawn
        // rather than hidden by collision rules.
        mSymbolManager.setIconAllowOverlap(true);
        mSymbolManager.setTextAllowOverlap(true);
        mMapboxMap.addOnMapClickListener(this);
        mSymbolManager.addLongClickListener(this);
        mSymbolManager.addDragListener(this);
        mSymbolManager.addClickListener(this);
    }

    /**
     * 根据URL获取网络图片Bitmap
     *
     * @param path 图片URL地址
     */
    private Bitmap getImageFromNet(String path) {
        // Sends a GET with a 5 second read timeout and returns the decoded bitmap only on HTTP
        // 200; any other code or any exception returns null, and the connection is closed in
        // finally on every path.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("GET");
            //设置读取超时为5秒
            conn.setReadTimeout(5000);
            conn.connect();
            //请求成功   请求码为200，服务器接收
            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                InputStream inputStream = conn.getInputStream();
                //转为bitmap
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            } else {
                Log.d("lyf--", "访问失败===responseCode：" + responseCode);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 根据传进来的图片路径，获得自定义图标样式的view对象
     *
     * @param iconPath          本地图标文件路径
     * @param iconSizeDpYouNeed 图标尺寸（dp）
     */
    private View getCustomPointIconMarkerView(final String iconPath, int iconSizeDpYouNeed) {
        // Inflated fresh on each call; when iconPath is empty the layout is returned without an
        // image or any size changes.
        View view = View.inflate(mActivity, R.layout.layout_ic_marker_for_point_custom_icon, null);
        RelativeLayout rlParent = view.findViewById(R.id.rl_point_icon_parent_layout);
        ImageView ivContent = view.findViewById(R.id.iv_point_icon);
        if (!TextUtils.isEmpty(iconPath)) {
            ivContent.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            ViewGroup.LayoutParams contentLp = ivContent.getLayoutParams();
            // The image becomes a square of the given dp size, e.g. 32 dp on a density-2 screen
            // gives 64 × 64 px, and the parent row takes that height while its width wraps the
            // content.
            contentLp.width = SizeUtils.dp2px(iconSizeDpYouNeed);
            contentLp.height = SizeUtils.dp2px(iconSizeDpYouNeed);
            ivContent.setLayoutParams(contentLp);
            ViewGroup.LayoutParams layoutParams = rlParent.getLayoutParams();
            // A view inflated without a parent can have no layout params, so they are created here
            // instead of edited.
            if (null == layoutParams) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(iconSizeDpYouNeed));
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = SizeUtils.dp2px(iconSizeDpYouNeed);
            }
            rlParent.setLayoutParams(layoutParams);
        }
        return view;
    }

    public String getPipePointLayerId() {
        // Returns null until the SymbolManager exists; only the constructor assigns it.
        if (null == mSymbolManager) {
            return null;
        }
        return mSymbolManager.getLayerId();
    }

    /**
     * 页面销毁时释放所有资源
     */
    @Override
    public void releaseAll() {
        // Symbols are deleted while the manager is still alive, then listeners are detached and
        // both managers destroyed, so no other method of this helper should run after this.
        clearAllElementsFromMap();
        mSymbolManager.removeDragListener(this);
        mSymbolManager.removeClickListener(this);
        mSymbolManager.removeLongClickListener(this);
        mMapboxMap.removeOnMapClickListener(this);
        mMyMarkerViewManager.onDestroy();
        mSymbolManager.onDestroy();
    }

    /**
     * 从地图和Symbol集合中删除所有Symbol以及提示框
     */
    @Override
    public void clearAllElementsFromMap() {
        // Deleting through the manager and clearing the list together keeps the list equal to the
        // symbols on the map.
        mSymbolManager.deleteAll();
        mPipePointBeanSymbolList.clear();
        removeCurrentShowMarkerView();
    }

    /**
     * 临时从地图上删除点的提示框，不清除数据
     */
    @Override
    public void removeCurrentShowMarkerView() {
        // The inherited detail-menu listener is told to hide only when an info window reference
        // exists.
        if (null != mMyMarkerView) {
            mMyMarkerViewManager.removeMarker(mMyMarkerView);
            if (null != mOnClickShapeToShowDetailMenuInfoListener) {
                mOnClickShapeToShowDetailMenuInfoListener.hideCurrentShapeDetailMenuInfo();
            }
        }
    }

    /**
     * 所有图形在地图上渲染完毕后的回调
     */
    @Override
    public void updateMarkerViewShowLocationOnResume() {
        mMyMarkerViewManager.updateAllMarkerViewAfterRenderFinish();
    }

    /**
     * 获取当前点位在地图上的所有经纬度集合，方便用于地图缩放
     */
    @Override
    public List<LatLng> getCurrentAllElementLatlngListForZoom() {
        // Positions are read back from the symbols, so points moved by drag or map click are
        // returned at their new place; with no points shown the list is empty.
        List<LatLng> zoomLatlngList = new ArrayList<>();
        for (Symbol symbol : mPipePointBeanSymbolList) {
            zoomLatlngList.add(symbol.getLatLng());
        }
        return zoomLatlngList;
    }

    /**
     * 显示／隐藏图层内容
     */
    @Override
    public void showOrHideLayer(boolean isShow) {
        // The info window is removed first, even when the style or layer is not found.
        removeCurrentShowMarkerView();
        if (null == mMapboxMap) {
            return;
        }
        Style style = mMapboxMap.getStyle();
        if (null == style) {
            return;
        }
        Layer layer = style.getLayer(mSymbolManager.getLayerId());
        if (null == layer) {
            return;
        }
        // Only the layer's visibility changes; the symbols stay in the manager and in the list.
        layer.setProperties(PropertyFactory.visibility(isShow ? Property.VISIBLE : Property.NONE));
    }

    /**
     * 获取当前所有点的数据
     */
    public List<ShapeBean> getCurrentAllPipePointBeanList() {
        // Each bean is decoded from symbol data, so it includes edits, moved positions and
        // altitudes written into that data after loading.
        List<ShapeBean> list = new ArrayList<>();
        for (Symbol symbol : mPipePointBeanSymbolList) {
            JsonElement data = symbol.getData();
            ShapeBean pipePointBean = mGson.fromJson(data, ShapeBean.class);
            list.add(pipePointBean);
        }
        return list;
    }


    /**
     * 从本地获取所有点并刷新到地图上
     */
    public void initOrReplaceNewProjectPointsData(String projectId) {
        // Replaces rather than merges: every existing symbol and the info window are removed
        // before the project is loaded.
        clearAllElementsFromMap();
        // The selected viewer ids are read from preferences and split into a list; the current
        // user is appended when absent, so the user's own points are included whatever was
        // selected.
        String currentSelectToViewDataUserIdsStr = SpUtil.getString(mActivity, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", "");
        List<String> currentSelectToViewDataUserIdsList = StringAndListUtils.strings2StringListBy逗号(currentSelectToViewDataUserIdsStr);

        String currentUserId = SpUtil.getUserId();
        if (!currentSelectToViewDataUserIdsList.contains(currentUserId)) {
            currentSelectToViewDataUserIdsList.add(currentUserId);
        }
        ShapeBeanDao pipePointBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeBeanDao();
        // detachAll clears the DAO's cached entities so the query returns current rows instead of
        // earlier loaded objects.
        pipePointBeanDao.detachAll();
        // A row must meet all four conditions: user id in the list, the given project, ShapeType
        // "0" (the code new points get in addNewPointToMapAndDataList) and any status other than
        // STATUS_已删除.
        List<ShapeBean> list =
                pipePointBeanDao.queryBuilder()
                        .where(ShapeBeanDao.Properties.UserId.in(currentSelectToViewDataUserIdsList), ShapeBeanDao.Properties.ProjectId.eq(projectId), ShapeBeanDao.Properties.ShapeType.eq("0"), ShapeBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已删除.getCode()))
                        .list();
        // Each row goes through addPointToMap, which creates no symbol for a row whose GeoJSON
        // yields no coordinate.
        for (ShapeBean pipePointBean : list) {
            addPointToMap(pipePointBean);
        }
    }


    /**
     * 向地图上添加一点
     */
    private void addPointToMap(ShapeBean pipePointBean) {
        // Style starts from no icon path, size 0 and no anchor, and is filled from the category's
        // style JSON only when both the category and the JSON exist.
        String iconPath = null;
        int iconSizeDp = 0;
        String iconLocationNeedStr = null;
        String categoryId = pipePointBean.getCategoryId();

        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
        shapeCategoryBeanDao.detachAll();
        // An unknown category id makes load return null, and the defaults below apply.
        ShapeCategoryBean shapeCategoryBean = shapeCategoryBeanDao.load(categoryId);
        if (null != shapeCategoryBean) {
            String styleJsonStr = shapeCategoryBean.getStyle();
            if (!TextUtils.isEmpty(styleJsonStr)) {
                MapStyleForPointLinePolygonBean mapStyleForPointLinePolygonBean = mGson.fromJson(styleJsonStr, MapStyleForPointLinePolygonBean.class);
                if (null != mapStyleForPointLinePolygonBean) {
                    String align = mapStyleForPointLinePolygonBean.getALIGN();
                    // ALIGN and IMAGESIZE codes are mapped through the bean's own lookup tables,
                    // and IMAGEPATH_EX is taken as a file name under the point icon directory.
                    iconLocationNeedStr = MapStyleForPointLinePolygonBean.ShowLocations.getLocationValueByCode(align);
                    String imagesize = mapStyleForPointLinePolygonBean.getIMAGESIZE();
                    iconSizeDp = MapStyleForPointLinePolygonBean.ShowSizes.getSizeByCode(imagesize);
                    String imagepathEx = mapStyleForPointLinePolygonBean.getIMAGEPATH_EX();
                    if (!TextUtils.isEmpty(imagepathEx)) {
                        String iconFullPath = imagepathEx;
                        File iconFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, iconFullPath);
                        iconPath = iconFile.getAbsolutePath();
                    }
                }
            }
        }
        // Without a mapped anchor the icon is anchored at its bottom, so the image sits above the
        // coordinate.
        if (TextUtils.isEmpty(iconLocationNeedStr)) {
            iconLocationNeedStr = Property.ICON_ANCHOR_BOTTOM;
        }
        // Sizes at or below 24 dp become 24 dp: a mapped 16 is raised to 24, while 32 is kept.
        if (iconSizeDp <= 24) {
            iconSizeDp = 24;
        }
        // The style image id is the icon's absolute file path, so all points using one file share
        // one image; an empty path or a file that does not exist falls back to the default image
        // id.
        if (TextUtils.isEmpty(iconPath) || !new File(iconPath).exists()) {
            iconPath = ICON_DEFAULT_IMAGE_ID_FOR_POINT;
        } else {
            Style style = mMapboxMap.getStyle();
            if (null != style) {
                Bitmap oldImgBitmap = style.getImage(iconPath);
                if (null != oldImgBitmap) {
                    /*看下更换的tag标签大小是否和上次一致，如果一致就不用再动了，否则重新生成*/
                    int oldSize = oldImgBitmap.getWidth();
                    // Reuse test compares the stored bitmap's width with the requested size in px,
                    // e.g. an image built at 24 dp on a density-3 screen is 72 px wide, so a
                    // request for 32 dp (96 px) rebuilds it and a request for 24 dp leaves it as
                    // is.
                    int newSize = SizeUtils.dp2px(iconSizeDp);
                    Log.e("mainmain", oldSize + "_" + newSize);
                    if (oldSize != newSize) {
                        // The old image is removed from the style before its bitmap is recycled
                        // and a new one is added under the same id, so every symbol already
                        // pointing at that path shows the new size.
                        style.removeImage(iconPath);
                        if (!oldImgBitmap.isRecycled()) {
                            oldImgBitmap.recycle();
                        }
                        Bitmap newImgBitmap = MyBitmapUtil.view2Bitmap(getCustomPointIconMarkerView(iconPath, iconSizeDp));
                        style.addImage(iconPath, newImgBitmap);
                    }
                } else {
                    // First use of this file in the style: the icon view is rendered into a bitmap
                    // and registered under its path.
                    Bitmap newImgBitmap = MyBitmapUtil.view2Bitmap(getCustomPointIconMarkerView(iconPath, iconSizeDp));
                    style.addImage(iconPath, newImgBitmap);
                }
            }
        }

        // Only the first coordinate parsed from the GeoJSON is used as the point's position.
        List<LatLng> latLngList = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(pipePointBean.getFeatureGeoJson());
        if (null != latLngList && !latLngList.isEmpty()) {
            LatLng latLng = latLngList.get(0);
            String text = pipePointBean.getName();
            if (TextUtils.isEmpty(text)) {
                text = "未命名点位";
            }
            // Text offset {0, 1} moves the label one text size below the anchor point, and the
            // white halo keeps it readable over the map.
            SymbolOptions symbolOptions = new SymbolOptions()
                    .withTextFont(new String[]{"SimHei Regular"})
                    .withTextSize(12.0f)
                    .withTextColor(TEXT_COLOR_DEFAULT_BLUE)
                    .withTextHaloColor("#ffffff")
                    .withTextHaloWidth(2.0f)
                    .withTextOffset(new Float[]{0f, 1f})

                    .withIconAnchor(iconLocationNeedStr)
                    .withIconImage(iconPath)
                    .withData(mGson.toJsonTree(pipePointBean))
                    .withTextField(text)
                    .withLatLng(latLng);
            // The bean travels as the symbol's JSON data, which every lookup here decodes again;
            // the symbol enters the list only after the manager has created it.
            Symbol symbol = mSymbolManager.create(symbolOptions);
            mPipePointBeanSymbolList.add(symbol);
        }
    }


    /**
     * 地图长按后赋值新点位数据到symbolList，并添加到地图
     */
    public void addNewPointToMapAndDataList(LatLng clickPointLatlng) {
        // Project id comes from the currently open project, otherwise from the last opened project
        // id kept in preferences.
        String projectId = null;
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (null != currentOpenProject) {
            projectId = currentOpenProject.getID();
        } else {
            projectId = SpUtil.getString(mActivity, "SP_FLAG_HAS_OPENED_PROJECT_ID", "");
        }
        String userId = SpUtil.getUserId();
        String userName = SpUtil.getUserName();
        String time = TimeUtils.getNowString();
        ShapeBean pipePointBean = new ShapeBean();
        // Two fresh UUIDs: ShapeSpaceId identifies the point in every list lookup, and a separate
        // one becomes the attribute record id.
        pipePointBean.setShapeSpaceId(UUID.randomUUID().toString());
        pipePointBean.setProjectId(projectId);
        pipePointBean.setShapeType("0");
        pipePointBean.setAttributeRecordId(UUID.randomUUID().toString());
        pipePointBean.setUserId(userId);
        pipePointBean.setUserName(userName);
        // Create and last time share one timestamp, and the status STATUS_新增待上传 set next is kept
        // by updatePointFromMapAndDataListAfterDragFinish on later moves.
        pipePointBean.setCreateTime(time);
        pipePointBean.setLastTime(time);
        pipePointBean.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());
        String featureGeoJsonPointStr = MyMapFeatureGeoJsonUtils.latlng2PointFeatureGeoJson(clickPointLatlng);
        pipePointBean.setFeatureGeoJson(featureGeoJsonPointStr);
        // The preset category is assigned only if it exists, has ShapeType "0" and belongs to the
        // same project; otherwise the point stays without a category and gets the default icon.
        String categoryId = SpUtil.getString(mActivity, "SP_FLAG_CURRENT_SELECT_CATEGORY_ID_TO_MAP_ADD_NEW_SHAPE", "");
        if (!TextUtils.isEmpty(categoryId)) {
            ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
            shapeCategoryBeanDao.detachAll();
            ShapeCategoryBean shapeCategoryBean = shapeCategoryBeanDao.load(categoryId);
            if (null != shapeCategoryBean) {
                String belongProjectId = shapeCategoryBean.getProjectId(); //分类所属工程
                String shapeType = shapeCategoryBean.getShapeType(); //分类绘制图形类型
                if (!TextUtils.isEmpty(shapeType) && shapeType.equals("0") && projectId.equals(belongProjectId)) {
                    pipePointBean.setCategoryId(categoryId);
                }
            }
        }
        addPointToMap(pipePointBean);
        // The altitude result is written only into a symbol already in mPipePointBeanSymbolList,
        // so it is asked for once addPointToMap has created the symbol.
        setFinallyServerNewAltitudeToBeanAndSymbol(clickPointLatlng.getLatitude(), clickPointLatlng.getLongitude(), pipePointBean);
    }

    /**
     * 根据类别重新渲染该类别下所有点位
     */
    public void updateAllPointsNewStyleInMapInSameCategory(ShapeCategoryBean shapeCategoryBean) {
        // Every symbol is passed in, but the category overload returns early for symbols of any
        // other category, so only this category's points change.
        for (Symbol symbol : mPipePointBeanSymbolList) {
            setOnePointNewStyleInMap(shapeCategoryBean, symbol);
        }
        // updateSource pushes the new images and properties, then update writes the symbols; the
        // info window was sized from the old icon height, so it is removed after restyling.
        mSymbolManager.updateSource();
        mSymbolManager.update(mPipePointBeanSymbolList);
        removeCurrentShowMarkerView();
    }

    /**
     * 更新当前点数据
     */
    public void updateOnePointBeanToMapAndDataList(ShapeBean result) {
        // Matching is by ShapeSpaceId; when no symbol matches, nothing changes and no info window
        // opens.
        String shapeSpaceId = result.getShapeSpaceId();
        for (int i = 0; i < mPipePointBeanSymbolList.size(); i++) {
            Symbol symbol = mPipePointBeanSymbolList.get(i);
            JsonElement data = symbol.getData();
            ShapeBean pipePointBean = mGson.fromJson(data, ShapeBean.class);
            String shapeSpaceId1 = pipePointBean.getShapeSpaceId();
            if (shapeSpaceId1.equals(shapeSpaceId)) {
                // Data, label and style are replaced in place and written back through update,
                // then the info window is rebuilt so its title shows the new name.
                symbol.setData(mGson.toJsonTree(result));
                symbol.setTextField(result.getName());
                setOnePointNewStyleInMap(result, symbol);
                mSymbolManager.update(symbol);
                mPipePointBeanSymbolList.set(i, symbol);
                showOrReplaceMarkerInfoViewForSymbol(symbol);
                break;
            }
        }
    }

    /**
     * Loads the point's category by id. If none is found, the default icon and anchor are set.
     */
    private void setOnePointNewStyleInMap(ShapeBean pipePointBean, Symbol symbol) {
        String categoryId = pipePointBean.getCategoryId();
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
        shapeCategoryBeanDao.detachAll();
        ShapeCategoryBean shapeCategoryBean = shapeCategoryBeanDao.load(categoryId);
        if (null == shapeCategoryBean) {
            symbol.setIconAnchor(Property.ICON_ANCHOR_BOTTOM);
            symbol.setIconImage(ICON_DEFAULT_IMAGE_ID_FOR_POINT);
            return;
        }
        // With a category found, the category overload runs, and it checks the category id stored
        // in the symbol's data, so the caller must already have written this bean into that data.
        setOnePointNewStyleInMap(shapeCategoryBean, symbol);
    }

    /**
     * Restyles one symbol only when the category id in its data equals this category's id; a null
     * category, undecodable data or an empty or different id leaves the symbol as it is.
     */
    private void setOnePointNewStyleInMap(ShapeCategoryBean shapeCategoryBean, Symbol symbol) {
        if (null == shapeCategoryBean) {
            return;
        }
        JsonElement data = symbol.getData();
        ShapeBean shapeBean = mGson.fromJson(data, ShapeBean.class);
        if (null == shapeBean) {
            return;
        }
        String oldCategoryId = shapeBean.getCategoryId();
        if (TextUtils.isEmpty(oldCategoryId) || !oldCategoryId.equals(shapeCategoryBean.getId())) {
            return;
        }
        // Same resolution as addPointToMap: anchor falls back to bottom, size is raised to at
        // least 24 dp, and a missing icon file falls back to the default image.
        String iconPath = null;
        int iconSizeDp = 0;
        String iconLocationNeedStr = null;
        String styleJsonStr = shapeCategoryBean.getStyle();
        if (!TextUtils.isEmpty(styleJsonStr)) {
            MapStyleForPointLinePolygonBean mapStyleForPointLinePolygonBean = mGson.fromJson(styleJsonStr, MapStyleForPointLinePolygonBean.class);
            if (null != mapStyleForPointLinePolygonBean) {
                String align = mapStyleForPointLinePolygonBean.getALIGN();
                iconLocationNeedStr = MapStyleForPointLinePolygonBean.ShowLocations.getLocationValueByCode(align);
                String imagesize = mapStyleForPointLinePolygonBean.getIMAGESIZE();
                iconSizeDp = MapStyleForPointLinePolygonBean.ShowSizes.getSizeByCode(imagesize);
                String imagepathEx = mapStyleForPointLinePolygonBean.getIMAGEPATH_EX();
                if (!TextUtils.isEmpty(imagepathEx)) {
                    String iconFullPath = imagepathEx;
                    File iconFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, iconFullPath);
                    iconPath = iconFile.getAbsolutePath();
                }
            }
        }
        if (TextUtils.isEmpty(iconLocationNeedStr)) {
            iconLocationNeedStr = Property.ICON_ANCHOR_BOTTOM;
        }
        if (iconSizeDp <= 24) {
            iconSizeDp = 24;
        }
        if (TextUtils.isEmpty(iconPath) || !new File(iconPath).exists()) {
            iconPath = ICON_DEFAULT_IMAGE_ID_FOR_POINT;
        } else {
            Style style = mMapboxMap.getStyle();
            if (null != style) {
                Bitmap oldImgBitmap = style.getImage(iconPath);
                if (null != oldImgBitmap) {
                    /*看下更换的tag标签大小是否和上次一致，如果一致就不用再动了，否则重新生成*/
                    int oldSize = oldImgBitmap.getWidth();
                    int newSize = SizeUtils.dp2px(iconSizeDp);
                    Log.e("mainmain", oldSize + "_" + newSize);
                    if (oldSize != newSize) {
                        style.removeImage(iconPath);
                        if (!oldImgBitmap.isRecycled()) {
                            oldImgBitmap.recycle();
                        }
                        Bitmap newImgBitmap = MyBitmapUtil.view2Bitmap(getCustomPointIconMarkerView(iconPath, iconSizeDp));
                        style.addImage(iconPath, newImgBitmap);
                    }
                } else {
                    Bitmap newImgBitmap = MyBitmapUtil.view2Bitmap(getCustomPointIconMarkerView(iconPath, iconSizeDp));
                    style.addImage(iconPath, newImgBitmap);
                }
            }
        }

        // Only anchor and image are set here; callers push the change to the map through the
        // manager's update or updateSource.
        symbol.setIconAnchor(iconLocationNeedStr);
        symbol.setIconImage(iconPath);
    }

    /**
     * 拖拽图层后更新数据
     */
    public void updatePointFromMapAndDataListAfterDragFinish(Symbol symbol) {
        // Writes the symbol's current position back into its bean data; used after a drag and
        // after each map click in move-position mode.
        String userId = SpUtil.getUserId();
        String userName = SpUtil.getUserName();
        String time = TimeUtils.getNowString();

        LatLng latLng = symbol.getLatLng();
        JsonElement data = symbol.getData();
        ShapeBean pipePointBean = mGson.fromJson(data, ShapeBean.class);
        String userId_old = pipePointBean.getUserId();
        String userName_old = pipePointBean.getUserName();
        // Stored user id and name win over the current user's, so moving another user's point
        // keeps its stored values.
        if (!TextUtils.isEmpty(userId_old)) {
            userId = userId_old;
        }
        if (!TextUtils.isEmpty(userName_old)) {
            userName = userName_old;
        }
        pipePointBean.setUserId(userId);
        pipePointBean.setUserName(userName);
        pipePointBean.setLastTime(time);
        String commonDataStatus = pipePointBean.getCommonDataStatus();
        // A point still in STATUS_新增待上传 keeps that status; any other status, empty included,
        // becomes STATUS_修改待上传.
        if (TextUtils.isEmpty(commonDataStatus) || !commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
            pipePointBean.setCommonDataStatus(CommonDataStatus.STATUS_修改待上传.getCode());
        } else {
            pipePointBean.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());
        }
        String featureGeoJsonPointStr = MyMapFeatureGeoJsonUtils.latlng2PointFeatureGeoJson(latLng);
        pipePointBean.setFeatureGeoJson(featureGeoJsonPointStr);
        // Data is written before the altitude request, so the new position is kept even if the
        // altitude lookup fails.
        symbol.setData(mGson.toJsonTree(pipePointBean));
        setFinallyServerNewAltitudeToBeanAndSymbol(latLng.getLatitude(), latLng.getLongitude(), pipePointBean);
    }

    /**
     * Asks the inherited altitude lookup for the coordinate; on success the altitude is set on the
     * given bean and that whole bean replaces the data of the symbol with the same ShapeSpaceId.
     */
    private void setFinallyServerNewAltitudeToBeanAndSymbol(double latitude, double longitude, ShapeBean toUpdatePointBean) {
        if (null == toUpdatePointBean) {
            return;
        }
        setNewAltitudeByLatlng(latitude, longitude, new OnGetAltitudeResultCallback() {
            @Override
            public void onGetAltitudeSuccess(double serverNewAltitude) {
                // If the point was removed before the result arrives, no symbol matches and the
                // altitude is dropped.
                for (Symbol itemSymbol : mPipePointBeanSymbolList) {
                    JsonElement itemSymbolData = itemSymbol.getData();
                    if (null == itemSymbolData) {
                        continue;
                    }
                    ShapeBean itemSymbolBean = mGson.fromJson(itemSymbolData, ShapeBean.class);
                    if (null == itemSymbolBean) {
                        continue;
                    }
                    if (itemSymbolBean.getShapeSpaceId().equals(toUpdatePointBean.getShapeSpaceId())) {
                        toUpdatePointBean.setPointAltitude(String.valueOf(serverNewAltitude));
                        itemSymbol.setData(mGson.toJsonTree(toUpdatePointBean));
                        break;
                    }
                }
            }

            @Override
            public void onGetAltitudeFailed(String errMsg) {
                // Failures are only logged; the position and other data stay as already written.
                Log.e(TAG, "更新高程失败——" + errMsg);
            }
        });
    }

    /**
     * 从列表和地图上删除一点
     */
    public void removePointFromMapAndDataList(ShapeBean pipePointBean) {
        // Finds the symbol by ShapeSpaceId and removes it from list and manager; the loop breaks
        // right after removal because a for-each cannot continue over a list it has just changed.
        String shapeSpaceId = pipePointBean.getShapeSpaceId();
        for (Symbol symbol : mPipePointBeanSymbolList) {
            JsonElement data = symbol.getData();
            ShapeBean pipePointBean1 = mGson.fromJson(data, ShapeBean.class);
            String shapeSpaceId1 = pipePointBean1.getShapeSpaceId();
            if (shapeSpaceId1.equals(shapeSpaceId)) {
                mPipePointBeanSymbolList.remove(symbol);
                mSymbolManager.delete(symbol);
                removeCurrentShowMarkerView();
                break;
            }
        }

    }

    public void removePointFromMapAndDataList(Symbol symbol) {
        // Removes the given symbol directly, without an id lookup, and closes the info window.
        mPipePointBeanSymbolList.remove(symbol);
        mSymbolManager.delete(symbol);
        removeCurrentShowMarkerView();
    }


    /**
     * 检查点屏幕坐标经纬度是否会被现有的点覆盖
     */
    public boolean checkTargetCoverByOtherPoints(LatLng screenMapLatLng) {
        // Tests, in screen pixels, whether a coordinate falls inside a square hit box around any
        // shown point.
        Projection projection = mMapboxMap.getProjection();
        PointF currentProjectPointF = projection.toScreenLocation(screenMapLatLng);
        // Each box's half size is 12 px plus 8 × mScreenDensity; with mScreenDensity 3 that is 12
        // + 24 = 36 px, giving a 72 × 72 px box centered on the symbol.
        float left_or_top_delete_offset = 8 * mScreenDensity;
        float rihgt_or_bottom_delete_offset = 8 * mScreenDensity;
        for (Symbol symbol : mPipePointBeanSymbolList) {
            PointF symbolF = projection.toScreenLocation(symbol.getLatLng());
            float left = symbolF.x - 12f - left_or_top_delete_offset;
            float top = symbolF.y - 12f - left_or_top_delete_offset;
            float right = symbolF.x + 12f + rihgt_or_bottom_delete_offset;
            float bottom = symbolF.y + 12f + rihgt_or_bottom_delete_offset;
            RectF rectF = new RectF(left, top, right, bottom);
            // Returns at the first box that contains the point; with no symbols the result is
            // false.
            if (rectF.contains(currentProjectPointF.x, currentProjectPointF.y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对于一个Symbol，新建或者替换地图上Symbol上面的提示框
     */
    public void showOrReplaceMarkerInfoViewForSymbol(Symbol symbol) {
        // Only one info window exists at a time: the previous one is removed before the new one is
        // built.
        removeCurrentShowMarkerView();
        LatLng latLng = symbol.getLatLng();
        JsonElement data = symbol.getData();
        ShapeBean pipePointBean = mGson.fromJson(data, ShapeBean.class);
        String name = pipePointBean.getName();
        if (TextUtils.isEmpty(name)) {
            name = "暂无名称";
        }

        View markerInfoWindowView = View.inflate(mActivity, R.layout.map_info_window_show_only_title, null);
        markerInfoWindowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvMarkerTitle = markerInfoWindowView.findViewById(R.id.tv_marker_title);
        tvMarkerTitle.setText("点：" + name);
        // Height starts at 24 dp and is replaced by the real height of the symbol's style image
        // when found, e.g. a 96 px tall icon gives 96.
        int symbolHeightPx = SizeUtils.dp2px(24f); //图标高度
        Style style = mMapboxMap.getStyle();
        if (null != style) {
            Bitmap iconBitmap = style.getImage(symbol.getIconImage());
            if (null != iconBitmap) {
                symbolHeightPx = iconBitmap.getHeight();
            }
        }
        mMyMarkerView = new MyMarkerView(latLng, markerInfoWindowView, symbolHeightPx);
        mMyMarkerViewManager.addMarker(mMyMarkerView);
        if (null != mOnClickShapeToShowDetailMenuInfoListener) {
            // After the window is added, the detail-menu listener receives the decoded bean and
            // the symbol's position.
            mOnClickShapeToShowDetailMenuInfoListener.onClickShapeToShowShapeDetailMenuInfo(pipePointBean, latLng);
        }
    }


    @Override
    public void onAnnotationDrag(Symbol symbol) {

    }

    /**
     * 长按图层开启移动监听
     */
    @Override
    public boolean onAnnotationLongClick(Symbol symbol) {
        // Outside edit mode a long press does nothing; in edit mode it only makes the symbol
        // draggable, which onAnnotationDragFinished turns off again.
        if (!mIsCurrentEditMode){
            return false;
        }
        symbol.setDraggable(true);
        return false;
    }

    /**
     * 拖拽图层开始移除提示框
     */
    @Override
    public void onAnnotationDragStarted(Symbol symbol) {
        // The info window is anchored at the old position, so it is removed as soon as the drag
        // starts.
        removeCurrentShowMarkerView();
    }

    /**
     * 拖拽图层结束关闭移动监听并更新位置数据
     */
    @Override
    public void onAnnotationDragFinished(Symbol symbol) {
        // Dragging is switched off first so the next drag again needs a long press in edit mode,
        // then the new position is saved.
        symbol.setDraggable(false);
        updatePointFromMapAndDataListAfterDragFinish(symbol);
    }


    /**
     * 点击图层ICON显示提示框，展示详情菜单
     */
    @Override
    public boolean onAnnotationClick(Symbol symbol, LatLng latLng) {
        // Returning true marks the click as consumed by this symbol.
        showOrReplaceMarkerInfoViewForSymbol(symbol);
        return true;
    }


    @Override
    public boolean onMapClick(LatLng latLng) {
        // Every map click closes the info window; in move-position mode it also moves the picked
        // point there and saves it. Returning false leaves the click to other map click listeners.
        removeCurrentShowMarkerView();
        if (null != mTempSymbol) {
            mTempSymbol.setLatLng(latLng);
            mSymbolManager.update(mTempSymbol);
            updatePointFromMapAndDataListAfterDragFinish(mTempSymbol);
        }
        return false;
    }

    /**
     * 根据ID找到点位并进入点击地图移动位置模式
     */
    public void findSymbolByIdAndEnterClickMapMovePositionMode(String id) {
        // Colors the matching point's label red and keeps it as mTempSymbol; it stays picked
        // across map clicks until initOrExitClickMapMovePositionMode.
        for (int i = 0; i < mPipePointBeanSymbolList.size(); i++) {
            Symbol symbol = mPipePointBeanSymbolList.get(i);
            JsonElement data = symbol.getData();
            ShapeBean pipePointBean = mGson.fromJson(data, ShapeBean.class);
            String shapeSpaceId1 = pipePointBean.getShapeSpaceId();
            if (shapeSpaceId1.equals(id)) {
                symbol.setTextColor(TEXT_COLOR_SELECT_MOVE_MODE_RED);
                mSymbolManager.update(symbol);
                mTempSymbol = symbol;
                break;
            }
        }
    }

    /**
     * Serves both to start and to leave the mode: clears the picked point and resets every label
     * to blue, updating all symbols in one call.
     */
    public void initOrExitClickMapMovePositionMode() {
        if (null != mTempSymbol) {
            mTempSymbol = null;
        }
        for (Symbol symbol : mPipePointBeanSymbolList) {
            symbol.setTextColor(TEXT_COLOR_DEFAULT_BLUE);
        }
        mSymbolManager.update(mPipePointBeanSymbolList);
    }


}
