/*
 * Lets the user measure a polyline on the map. Each accepted tap becomes a marker symbol, the
 * markers' positions form one line, and every segment gets a text label with its length in meters
 * and its azimuth. Three parallel lists hold the current line's points, markers and segment
 * labels. The point and marker lists always have the same size, and the label list has one entry
 * per segment, so it is one shorter once any point exists. addNewLineNode grows the lists and undo
 * shrinks them from the end. A long press makes a marker draggable, and each finished drag
 * rebuilds the points and labels from the markers' positions.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.sncqmapdrawinghelper.utils.SncqDistanceAndAngleUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.ColorUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Line;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolLongClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 地图-测量距离和测量方位 测量帮助类
 */

public class MapMeasureDistanceAndAzimuthHelper
        extends BaseProjectElementManager
        implements OnSymbolLongClickListener,
        OnSymbolDragListener {

    /**
     * marker资源id
     */
    private static final String MARKER_ICON_ID = "MARKER_ICON_ID";

    /**
     * Used only to project coordinates to screen pixels for the overlap check.
     */
    private MapboxMap mMapboxMap;
    /**
     * A single line annotation serves the whole measurement. drawNewLine creates it with the first
     * node, and it is kept, even with zero points after undo, until releaseAll.
     */
    private Line mCurrentLine;
    /**
     * Node coordinates in tap order; index i matches index i of mSymbolListOfCurrentLine.
     */
    private List<LatLng> mLatlngListOfCurrentLine = new ArrayList<>();
    // 记录当前线的所有结点在地图上绑定的Symbol, 此对象的主要作用是用于测量方位时, 支持折点位置拖动
    private List<Symbol> mSymbolListOfCurrentLine = new ArrayList<>();
    /**
     * One label per segment: entry i describes the segment from node i to node i + 1.
     */
    private List<Symbol> mLineLengthSymbolListOfCurrentLine = new ArrayList<>();
    private Symbol mCurrentLineLengthSymbolOptions;

    /**
     * Markers, the line and the labels live in separate managers. Only the marker manager gets the
     * long-click and drag listeners, so only nodes can be dragged.
     */
    private SymbolManager mMarkerSymbolManager;
    private LineManager mLineManager;
    private SymbolManager mLineLengthSymbolManager;

    public MapMeasureDistanceAndAzimuthHelper(Activity activity,
                                              MapboxMap mapboxMap,
                                              MapView mapView,
                                              Style style) {
        mMapboxMap = mapboxMap;

        // Registers the marker bitmap under MARKER_ICON_ID so that withIconImage can refer to it;
        // this must happen before any marker is created.
        style.addImage(MARKER_ICON_ID,
                BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_measure_marker));

        mMarkerSymbolManager = new SymbolManager(mapView, mapboxMap, style);
        mMarkerSymbolManager.setIconAllowOverlap(true);
        mMarkerSymbolManager.setTextAllowOverlap(true);
        mMarkerSymbolManager.addLongClickListener(this);
        mMarkerSymbolManager.addDragListener(this);

        // The marker layer id is passed as the layer to insert below, so the line is drawn beneath
        // the node icons.
        mLineManager = new LineManager(mapView, mapboxMap, style, mMarkerSymbolManager.getLayerId());
        mLineLengthSymbolManager = new SymbolManager(mapView, mapboxMap, style);
    }

    /**
     * 添加新的线节点
     */
    public void addNewLineNode(LatLng location) {
        // Only the last node is checked, so a new node may still land on an earlier one, for
        // example to return to the start.
        if (checkTargetCoverByPreviousLineNodes(location)) {
            ToastUtils.showShort("该位置与上一位置节点重合，请重新设置节点");
            return;
        }
        // 创建Marker
        SymbolOptions markerSymbolOptions =
                new SymbolOptions()
                        .withIconSize(0.4f)
                        .withIconImage(MARKER_ICON_ID)
                        .withLatLng(location);
        Symbol createMarkerSymbol = mMarkerSymbolManager.create(markerSymbolOptions);

        mLatlngListOfCurrentLine.add(location);
        mSymbolListOfCurrentLine.add(createMarkerSymbol);

        // For the first node, drawNewLine creates the line from the one-point list and returns
        // true, so the update and label steps are skipped. From the second node on it returns
        // false, and the branch below redraws the line and labels the new last segment.
        boolean newDrawLine = drawNewLine();
        // 是否新添加线数据. 若添加完新的点, 当前为新画线, 则不多做操作
        if (!newDrawLine) {
            if (mLatlngListOfCurrentLine.size() > 0) {
                // 绘制至地图显示
                mCurrentLine.setLatLngs(mLatlngListOfCurrentLine);
                mLineManager.update(mCurrentLine);
                addCurrentLineLengthSymbols();
            }
        }
    }

    /**
     * 检测目标点 和 当前已设置的地图节点是否重叠
     *
     * @return true 已经重叠
     */
    public boolean checkTargetCoverByPreviousLineNodes(LatLng location) {
        // The comparison is made in screen pixels, so the tolerance looks the same on screen at
        // any zoom level.
        Projection projection = mMapboxMap.getProjection();
        PointF targetPointF = projection.toScreenLocation(location);

        float diffWidth = 8;
        float diffHeight = 8;

        // 对上一个地图节点Marker做判断
        if (mSymbolListOfCurrentLine.size() > 0) {
            Symbol lastMarkerOptions = mSymbolListOfCurrentLine.get(mSymbolListOfCurrentLine.size() - 1);
            PointF previousMarkerPointF = projection.toScreenLocation(lastMarkerOptions.getLatLng());
            // The box reaches 12 px either side of the last node's screen point and is widened by
            // 8 × mScreenDensity px. Example with density 2.0: the half-width is 12 + 16 = 28 px,
            // so a tap inside a 56 × 56 px square around the last node counts as overlapping.
            float previousLeft = previousMarkerPointF.x - 12;
            float previousRight = previousMarkerPointF.x + 12;
            float previousTop = previousMarkerPointF.y - 12;
            float previousBottom = previousMarkerPointF.y + 12;

            previousLeft -= (diffWidth * mScreenDensity);
            previousRight += (diffWidth * mScreenDensity);
            previousTop -= (diffHeight * mScreenDensity);
            previousBottom += (diffHeight * mScreenDensity);
            RectF previousRectF = new RectF(previousLeft, previousTop, previousRight, previousBottom);

            // RectF.contains counts the left and top edges as inside and the right and bottom
            // edges as outside.
            if (previousRectF.contains(targetPointF.x, targetPointF.y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Labels only the segment from the second-last point to the last point, placing the label at
     * the last point. Callers must append the point first; with fewer than two points nothing is
     * created. The distance comes from LatLng.distanceTo in meters, and the text shows it and the
     * azimuth on two lines.
     */
    private void addCurrentLineLengthSymbols() {
        if (mLatlngListOfCurrentLine.size() > 1) {
            LatLng startLatlng = mLatlngListOfCurrentLine.get(mLatlngListOfCurrentLine.size() - 2);
            LatLng endLatlng = mLatlngListOfCurrentLine.get(mLatlngListOfCurrentLine.size() - 1);
            double azimuthAngle = SncqDistanceAndAngleUtils.getAzimuthAngle(startLatlng, endLatlng);
            double distance = startLatlng.distanceTo(endLatlng);

            SymbolOptions infoSymbolOptions =
                    new SymbolOptions()
                            .withTextFont(new String[]{"SimHei Regular"})
                            .withTextSize(11f)
                            .withTextColor(ColorUtil.toHexEncoding(android.R.color.holo_red_light))
                            .withLatLng(endLatlng)
                            .withTextHaloColor(ColorUtil.toHexEncoding(android.R.color.white))
                            .withTextHaloWidth(2f)
                            .withTextOffset(new Float[]{0f, 1.5f})
                            .withTextField(NumberFormatUtil.formatDecimal2(distance) + " m" + "\n" +
                                    "  " + NumberFormatUtil.formatDecimal2(azimuthAngle) + " °")
                            .withIconRotate((float) azimuthAngle);
            mCurrentLineLengthSymbolOptions = mLineLengthSymbolManager.create(infoSymbolOptions);
            mLineLengthSymbolListOfCurrentLine.add(mCurrentLineLengthSymbolOptions);
        }
    }

    @Override
    public void releaseAll() {
        // Annotations are deleted while the lists still reference them; replacing the lists first
        // would leave the old symbols on the map.
        clearAllElementsFromMap();
        // With mCurrentLine cleared, the next addNewLineNode creates a fresh line through
        // drawNewLine.
        mCurrentLine = null;
        mCurrentLineLengthSymbolOptions = null;
        mLatlngListOfCurrentLine = new ArrayList<>();
        mSymbolListOfCurrentLine = new ArrayList<>();
        mLineLengthSymbolListOfCurrentLine = new ArrayList<>();
    }

    @Override
    protected void clearAllElementsFromMap() {
        mMarkerSymbolManager.delete(mSymbolListOfCurrentLine);
        if (mCurrentLine != null) {
            mLineManager.delete(mCurrentLine);
        }
        mLineLengthSymbolManager.delete(mLineLengthSymbolListOfCurrentLine);
    }

    /**
     * 绘制新的线
     *
     * @return true-新增了线; false-未新增线, 就使用已有的线
     */
    public boolean drawNewLine() {
        // A line is created only when none exists, and it starts from the current point list,
        // which may hold a single point.
        boolean newDrawLine = false;

        if (mCurrentLine == null) {
            String hexEncoding = ColorUtil.toHexEncoding(R.color.colorPrimary);
            LineOptions lineOptions =
                    new LineOptions()
                            .withLatLngs(mLatlngListOfCurrentLine)
                            .withLineWidth(2f)
                            .withLineColor(hexEncoding);
            mCurrentLine = mLineManager.create(lineOptions);
            newDrawLine = true;
        }

        return newDrawLine;
    }

    /**
     * 撤回一步
     */
    public void undo() {
        // Does nothing when there are no nodes. Otherwise it removes the last marker, the last
        // point and, if one exists, the last label, which keeps the label count one below the node
        // count. mCurrentLine is non-null here because addNewLineNode creates it with the first
        // node.
        if (mSymbolListOfCurrentLine.size() > 0) {
            // 1.Marker
            Symbol lastMarkerOptions = mSymbolListOfCurrentLine.get(mSymbolListOfCurrentLine.size() - 1);
            mMarkerSymbolManager.delete(lastMarkerOptions);

            // 2.线
            mLatlngListOfCurrentLine.remove(mLatlngListOfCurrentLine.size() - 1);
            mSymbolListOfCurrentLine.remove(mSymbolListOfCurrentLine.size() - 1);
            // After the last node is undone, the line holds an empty point list but stays set, so
            // it is reused by the next addNewLineNode.
            mCurrentLine.setLatLngs(mLatlngListOfCurrentLine);
            mLineManager.update(mCurrentLine);

            // 3.线长度Symbol 和 方位角Symbol(Mapbox中方位角Symbol和长度Symbol添加在一起, 就认为是一个Symbol)
            if (mLineLengthSymbolListOfCurrentLine.size() > 0) {
                Symbol aLineLengthSymbol = mLineLengthSymbolListOfCurrentLine.get(mLineLengthSymbolListOfCurrentLine.size() - 1);
                mLineLengthSymbolManager.delete(aLineLengthSymbol);
                mLineLengthSymbolListOfCurrentLine.remove(mLineLengthSymbolListOfCurrentLine.size() - 1);
                if (mLineLengthSymbolListOfCurrentLine.size() > 0) {
                    mCurrentLineLengthSymbolOptions = mLineLengthSymbolListOfCurrentLine.get(mLineLengthSymbolListOfCurrentLine.size() - 1);
                }
            }
        }
    }

    @Override
    protected void showOrHideLayer(boolean visible) {
        // 无需实现
    }

    @Override
    protected void updateMarkerViewShowLocationOnResume() {
        // 无需实现
    }

    @Override
    protected void removeCurrentShowMarkerView() {
        // 无需实现
    }

    @Override
    public boolean onAnnotationLongClick(Symbol symbol) {
        // A long press is how a node becomes draggable, and it stays draggable afterwards because
        // nothing here resets the flag.
        symbol.setDraggable(true);
        return false;
    }

    @Override
    public void onAnnotationDrag(Symbol symbol) {
    }

    @Override
    public void onAnnotationDragStarted(Symbol annotation) {
    }

    @Override
    public void onAnnotationDragFinished(Symbol symbol) {
        // 拖动结束后延迟刷新线和长度Symbol
        ThreadUtils.runOnUiThreadDelayed(() -> refreshLineToMapAndDataList(), 100);

    }

    private void refreshLineToMapAndDataList() {
        // There is nothing to rebuild before a line exists or after every node has been undone.
        if (mCurrentLine == null || mSymbolListOfCurrentLine.isEmpty()) {
            return;
        }

        // 1.依据结点Symbol的位置, 重建线的定位点集合mLatlngListOfCurrentLine和长度方位角Symbol, 并刷新地图
        mLineLengthSymbolManager.delete(mLineLengthSymbolListOfCurrentLine);
        mLineLengthSymbolListOfCurrentLine = new ArrayList<>();
        mLatlngListOfCurrentLine = new ArrayList<>();
        // Points are appended one at a time, with addCurrentLineLengthSymbols called after each.
        // The first pass adds no label and each later pass labels the segment ending at the point
        // just added, so n nodes give n − 1 labels in order.
        for (Symbol symbol : mSymbolListOfCurrentLine) {
            mLatlngListOfCurrentLine.add(symbol.getLatLng());

            addCurrentLineLengthSymbols();
        }
        mCurrentLine.setLatLngs(mLatlngListOfCurrentLine);
        mLineManager.update(mCurrentLine);

    }

    /**
     * releaseAll runs first so that the annotations are deleted while their managers are still
     * alive; then each manager is destroyed.
     */
    public void onDestroy() {
        releaseAll();
        mMarkerSymbolManager.onDestroy();
        mLineManager.onDestroy();
        mLineLengthSymbolManager.onDestroy();
    }

    @Override
    protected List<LatLng> getCurrentAllElementLatlngListForZoom() {
        return null;
    }

}
