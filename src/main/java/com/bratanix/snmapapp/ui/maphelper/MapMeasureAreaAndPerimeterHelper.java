/*
 * Measures the area and perimeter of a polygon the user builds by adding nodes on a Mapbox map.
 * Each addNewLineNode adds a marker Symbol and its coordinate to two index-aligned lists. It then
 * updates one polyline, one translucent fill, a dotted closing segment from the last node to the
 * first, and a centered label with area and perimeter. Undo pops both lists together. A long press
 * makes a marker draggable, and when the drag ends the coordinate list is rebuilt from the
 * symbols' positions. releaseAll clears the drawing so a new measurement can start, while
 * onDestroy also destroys the five annotation managers and must come last.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.sncqmapdrawinghelper.utils.SncqVectorUtil;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.ColorUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Fill;
import com.mapbox.mapboxsdk.plugins.annotation.FillManager;
import com.mapbox.mapboxsdk.plugins.annotation.FillOptions;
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
import java.util.Locale;

/**
 * 测量面积和周长的管理类
 */
public class MapMeasureAreaAndPerimeterHelper extends BaseProjectElementManager
        implements
        OnSymbolLongClickListener,
        OnSymbolDragListener {

    private static final String MARKER_ICON_ID = "MARKER_ICON_ID";
    public static final String ICON_IMAGE_ID_FOR_DOTTED_LINE = "ICON_IMAGE_ID_FOR_DOTTED_LINE";
    private MapboxMap mMapboxMap;
    private Fill mCurrentFill;
    private Line mCurrentLine;
    /**
     * Coordinates in node order; kept index-aligned with mSymbolListOfCurrentLine, which holds the
     * authoritative positions after drags.
     */
    private List<LatLng> mLatlngListOfCurrentLine = new ArrayList<>();
    private List<Symbol> mSymbolListOfCurrentLine = new ArrayList<>();
    private SymbolManager mMarkerSymbolManager;
    private LineManager mLineManager;
    private FillManager mFillManager;
    /**
     * Holds only the dotted closing segment; it is cleared and recreated on every redraw.
     */
    private LineManager mFillShutLineManager;
    /**
     * Holds only the area and perimeter label; it is cleared and recreated on every redraw.
     */
    private SymbolManager mFillAreaSymbolManager;

    public MapMeasureAreaAndPerimeterHelper(Activity activity, MapboxMap mapboxMap, MapView mapView, Style style) {
        mMapboxMap = mapboxMap;
        // The images are registered in the style under the IDs that marker symbols and the dotted
        // line pattern refer to, so the style must already be loaded.
        style.addImage(MARKER_ICON_ID, BitmapFactory.decodeResource(
                activity.getResources(), R.drawable.ic_measure_marker));
        style.addImage(ICON_IMAGE_ID_FOR_DOTTED_LINE, BitmapFactory.decodeResource(
                activity.getResources(), R.drawable.ic_dotted_line));
        mMarkerSymbolManager = new SymbolManager(mapView, mMapboxMap, style);
        // Allowing overlap keeps markers and labels from being hidden by collision when nodes are
        // close together.
        mMarkerSymbolManager.setIconAllowOverlap(true);
        mMarkerSymbolManager.setTextAllowOverlap(true);
        mMarkerSymbolManager.addLongClickListener(this);
        mMarkerSymbolManager.addDragListener(this);
        // Passing the marker layer id places the polyline below that layer, so markers draw on top
        // of the line.
        mLineManager = new LineManager(mapView, mMapboxMap, style, mMarkerSymbolManager.getLayerId());
        mFillManager = new FillManager(mapView, mMapboxMap, style);
        mFillShutLineManager = new LineManager(mapView, mMapboxMap, style);
        mFillAreaSymbolManager = new SymbolManager(mapView, mMapboxMap, style);
    }

    public void addNewLineNode(LatLng newLatlng) {

        // Only the most recently added node is compared; a point near an earlier node is accepted.
        if (checkTargetCoverByPreviousLineNodes(newLatlng)) {
            ToastUtils.showShort("该位置与上一位置节点重合，请重新设置节点");
            return;
        }

        SymbolOptions markerSymbolOptions = new SymbolOptions().withIconSize(.4f).withIconImage(MARKER_ICON_ID).withLatLng(newLatlng);
        Symbol newSymbol = mMarkerSymbolManager.create(markerSymbolOptions);
        mLatlngListOfCurrentLine.add(newLatlng);
        mSymbolListOfCurrentLine.add(newSymbol);

        // On the first node, drawNewLine creates the line and returns true, so the update branch
        // runs only from the second node on.
        if (!drawNewLine()) {
            if (mLatlngListOfCurrentLine.size() > 0) {
                mCurrentLine.setLatLngs(mLatlngListOfCurrentLine);
                mLineManager.update(mCurrentLine);
                addCurrentLineLengthSymbols();
            }
        }
        // The fill works the same way; creation or redraw also rebuilds the closing segment and
        // the label.
        if (!drawNewFill()) {
            if (mLatlngListOfCurrentLine.size() > 0) {
                redrawFill();
            }
        }
    }

    /**
     * Works on a copy, so the live node list it is called with keeps its last node. Lists with
     * fewer than 4 points are returned unchanged.
     */
    private List<LatLng> cancelClosureLatlngListForDrawFillNode(List<LatLng> latlngList) {

        if (latlngList.size() < 4) return latlngList;

        LatLng pointStart = latlngList.get(0);
        LatLng pointEnd = latlngList.get(latlngList.size() - 1);

        // Example: [A, B, C, A] becomes [A, B, C], so the ring is not given a repeated closing
        // point.
        if (pointStart.equals(pointEnd)) {
            latlngList = new ArrayList<>(latlngList);
            latlngList.remove(latlngList.size() - 1);//取消闭合：二次重绘时去掉闭合的起始点（数量-1）
        }

        return latlngList;
    }

    public boolean checkTargetCoverByPreviousLineNodes(LatLng newLatlng) {
        boolean coverByPrevious = false;

        Projection projection = mMapboxMap.getProjection();
        PointF spN = projection.toScreenLocation(newLatlng);
        // The box around the previous node extends 12 px plus 8 density-scaled px on each side. At
        // density 3 that is 36 px each way, a 72 × 72 px square.
        float nW = 8.0f * mScreenDensity;
        float nH = 8.0f * mScreenDensity;

        if (mSymbolListOfCurrentLine.size() > 0) {

            Symbol lastSymbol = mSymbolListOfCurrentLine.get(mSymbolListOfCurrentLine.size() - 1);
            // Reads the symbol's current position, so a dragged node is checked where it now sits.
            LatLng lastLatlng = lastSymbol.getLatLng();

            PointF sp2 = projection.toScreenLocation(lastLatlng);
            float pIL = sp2.x - 12.0f - nW;
            float pIT = sp2.y - 12.0f - nH;
            float pIR = sp2.x + 12.0f + nW;
            float pIB = sp2.y + 12.0f + nH;

            RectF rectF = new RectF(pIL, pIT, pIR, pIB);

            if (rectF.contains(spN.x, spN.y)) {
                coverByPrevious = true;
            }
        }

        return coverByPrevious;
    }

    public boolean drawNewLine() {
        // Creates the line only once; afterwards callers must update mCurrentLine themselves.
        if (mCurrentLine == null) {
            LineOptions lineOptions = new LineOptions()
                    .withLatLngs(mLatlngListOfCurrentLine)
                    .withLineWidth(2.0f)
                    .withLineColor(ColorUtil.toHexEncoding(R.color.colorPrimary));
            mCurrentLine = mLineManager.create(lineOptions);
            return true;
        }
        return false;
    }

    public boolean drawNewFill() {
        if (mCurrentFill == null) {
            List<List<LatLng>> listLatLng = new ArrayList<>();
            listLatLng.add(cancelClosureLatlngListForDrawFillNode(mLatlngListOfCurrentLine));
            FillOptions fillOptions = new FillOptions()
                    .withFillOpacity(0.2f)
                    .withFillColor("#188EFD")
                    .withFillOutlineColor("#188EFD")
                    .withLatLngs(listLatLng);
            mCurrentFill = mFillManager.create(fillOptions);
            // The closing line and label are drawn right after creation, even with one node; below
            // 3 nodes both are simply left empty.
            drawFillShutLine();
            return true;
        }
        return false;
    }

    private void addCurrentLineLengthSymbols() {

    }

    private void redrawFill() {
        List<List<LatLng>> listLatLng = new ArrayList<>();
        listLatLng.add(cancelClosureLatlngListForDrawFillNode(mLatlngListOfCurrentLine));
        mCurrentFill.setLatLngs(listLatLng);
        mFillManager.update(mCurrentFill);
        drawFillShutLine();
    }

    private void drawFillShutLine() {
        // Cleared first so that only one closing segment ever exists, including after undo brings
        // the count below 3.
        mFillShutLineManager.deleteAll();
        if (mLatlngListOfCurrentLine.size() >= 3) {
            List<LatLng> shutLineLatlngList = new ArrayList<>();
            shutLineLatlngList.add(mLatlngListOfCurrentLine.get(0));
            shutLineLatlngList.add(mLatlngListOfCurrentLine.get(mLatlngListOfCurrentLine.size() - 1));
            LineOptions shutLineOptions = new LineOptions()
                    .withLatLngs(shutLineLatlngList)
                    .withLineWidth(2.0f)
                    .withLinePattern(ICON_IMAGE_ID_FOR_DOTTED_LINE);
            mFillShutLineManager.create(shutLineOptions);
        }
        // The label is rebuilt on every call, so any change to the node list refreshes area and
        // perimeter together.
        drawFillAreaSymbol();
    }

    /**
     * The label needs at least 3 nodes. Under 1,000,000 m² the area is shown in whole square
     * meters. Above that it is in km² with 2 decimals, e.g. 2,500,000 → "2.50 平方千米". The perimeter
     * sums distanceTo, in meters, between consecutive nodes in list order and back to the first.
     */
    private void drawFillAreaSymbol() {
        mFillAreaSymbolManager.deleteAll();
        if (mLatlngListOfCurrentLine.size() >= 3) {
            //求中心点
            LatLng centerLatlng = SncqVectorUtil.calculateCenterPositionByLatlngList(mLatlngListOfCurrentLine);
            //求面积
            float area = SncqVectorUtil.calculateArea(mLatlngListOfCurrentLine);
            String areaText;
            // Example: an area of 850000 m² stays in square meters and shows "850000 平方米".
            if (area < 1000000) {
                areaText = String.format(Locale.getDefault(), "%.0f 平方米", area);
            } else {
                areaText = String.format(Locale.getDefault(), "%.2f 平方千米", area / 1000000);
            }
            //求集合周长
            double circumference = 0;
            if (mLatlngListOfCurrentLine.size() > 1) {
                for (int i = 1; i < mLatlngListOfCurrentLine.size(); i++) {
                    circumference += mLatlngListOfCurrentLine.get(i - 1).distanceTo(mLatlngListOfCurrentLine.get(i));
                }
                //加上末点回到首点的闭合边
                circumference += mLatlngListOfCurrentLine.get(mLatlngListOfCurrentLine.size() - 1).distanceTo(mLatlngListOfCurrentLine.get(0));
            }

            // Two-line label placed at the computed center: area on the first line, perimeter in
            // meters on the second.
            SymbolOptions circumferenceSymbolOptions = new SymbolOptions()
                    .withTextFont(new String[]{"SimHei Regular"})
                    .withTextSize(11.0f)
                    .withTextColor(ColorUtil.toHexEncoding(android.R.color.holo_red_light))
                    .withLatLng(centerLatlng)
                    .withTextHaloColor(ColorUtil.toHexEncoding(android.R.color.white))
                    .withTextHaloWidth(2.0f)
                    .withTextField(areaText + "\n" + NumberFormatUtil.formatDecimal2(circumference) + "米");
            mFillAreaSymbolManager.create(circumferenceSymbolOptions);
        }
    }

    @Override
    public void releaseAll() {
        clearAllElementsFromMap();
        mCurrentLine = null;
        mCurrentFill = null;

        // Fresh lists are assigned after the map elements are deleted, because
        // clearAllElementsFromMap deletes the symbols held in the old list.
        mLatlngListOfCurrentLine = new ArrayList<>();
        mSymbolListOfCurrentLine = new ArrayList<>();
    }

    @Override
    protected void clearAllElementsFromMap() {
        // Only this measurement's markers are deleted, by list; the two single-purpose managers
        // are cleared entirely.
        mMarkerSymbolManager.delete(mSymbolListOfCurrentLine);
        if (mCurrentLine != null) {
            mLineManager.delete(mCurrentLine);
        }
        if (mCurrentFill != null) {
            mFillManager.delete(mCurrentFill);
        }
        mFillShutLineManager.deleteAll();
        mFillAreaSymbolManager.deleteAll();
    }

    public void undo() {
        if (mSymbolListOfCurrentLine.size() > 0) {
            Symbol lastMarker = mSymbolListOfCurrentLine.get(mSymbolListOfCurrentLine.size() - 1);
            // The symbol is deleted from the map before both lists drop their last entry, keeping
            // the lists aligned.
            mMarkerSymbolManager.delete(lastMarker);

            mLatlngListOfCurrentLine.remove(mLatlngListOfCurrentLine.size() - 1);
            mSymbolListOfCurrentLine.remove(mSymbolListOfCurrentLine.size() - 1);

            mCurrentLine.setLatLngs(mLatlngListOfCurrentLine);
            mLineManager.update(mCurrentLine);

            // redrawFill also rebuilds the closing segment and label for the shorter list.
            redrawFill();
        }
    }

    @Override
    public boolean onAnnotationLongClick(Symbol symbol) {
        // Draggability is never turned off again, so the node stays movable until it is removed.
        symbol.setDraggable(true);
        return false;
    }

    @Override
    public void onAnnotationDragStarted(Symbol symbol) {

    }

    @Override
    public void onAnnotationDrag(Symbol symbol) {

    }

    @Override
    public void onAnnotationDragFinished(Symbol annotation) {
        // Positions are read 100 ms later on the UI thread rather than inside the drag callback.
        ThreadUtils.runOnUiThreadDelayed(() -> refreshLineToMapAndDataList(),100);
    }

    private void refreshLineToMapAndDataList() {
        if (mCurrentLine==null||mSymbolListOfCurrentLine.isEmpty())return;
        //刷新Line点和新一次重合查询List
        mLatlngListOfCurrentLine = new ArrayList<>();
        for (Symbol fixMarkerSymbol : mSymbolListOfCurrentLine) {
            mLatlngListOfCurrentLine.add(fixMarkerSymbol.getLatLng());
            addCurrentLineLengthSymbols();
        }
        mCurrentLine.setLatLngs(mLatlngListOfCurrentLine);
        mLineManager.update(mCurrentLine);
        redrawFill();
    }

    @Override
    protected void showOrHideLayer(boolean needShow) {

    }

    @Override
    protected void updateMarkerViewShowLocationOnResume() {

    }

    @Override
    protected void removeCurrentShowMarkerView() {

    }

    @Override
    protected List<LatLng> getCurrentAllElementLatlngListForZoom() {
        // Returns null, so callers get no coordinates to zoom to for this helper.
        return null;
    }

    public void onDestroy(){
        // Elements are deleted through the managers first, because after each manager's onDestroy
        // it should not be used for deletions.
        releaseAll();
        mMarkerSymbolManager.onDestroy();
        mLineManager.onDestroy();
        mFillManager.onDestroy();
        mFillShutLineManager.onDestroy();
        mFillAreaSymbolManager.onDestroy();
    }
}
