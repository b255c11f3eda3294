/*
 * Turns touch gestures on a map view into edits of one selected marker, polyline or polygon:
 * moving it, rotating it around its center, or dragging a single vertex. A select...Ready call
 * records the target and its element kind, installs this object as the map view's touch listener,
 * and reports the center and rotation handle to the "ready" callbacks. onTouch builds a hit
 * rectangle around each touch and hands it to touchAndMoveMarker. There, ACTION_DOWN chooses the
 * edit type from what the rectangle covers, ACTION_MOVE applies the change and reports it, and
 * ACTION_UP or ACTION_CANCEL reports the end and resets. These phases share the element kind, the
 * edit type and the anchor mMoveStartLatlng, so a select call must come before any touch is
 * handled.
 */
package com.bratanix.sncqmapdrawinghelper;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.bratanix.sncqgeotoolsspatialanalysis.bean.SncqLatlng;
import com.bratanix.sncqgeotoolsspatialanalysis.utils.SncqTopologyCheckUtils;
import com.bratanix.sncqmapdrawinghelper.listener.OnSncqMarkerMoveListener;
import com.bratanix.sncqmapdrawinghelper.listener.OnSncqPolygonMoveListener;
import com.bratanix.sncqmapdrawinghelper.listener.OnSncqPolygonNodeDragListener;
import com.bratanix.sncqmapdrawinghelper.listener.OnSncqPolygonRotateListener;
import com.bratanix.sncqmapdrawinghelper.listener.OnSncqPolylineMoveListener;
import com.bratanix.sncqmapdrawinghelper.listener.OnSncqPolylineNodeDragListener;
import com.bratanix.sncqmapdrawinghelper.listener.OnSncqPolylineRotateListener;
import com.bratanix.sncqmapdrawinghelper.utils.SncqDistanceAndAngleUtils;
import com.bratanix.sncqmapdrawinghelper.utils.SncqLatlngConvertUtil;
import com.bratanix.sncqmapdrawinghelper.utils.SncqVectorUtil;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 矢量编辑(拖动/旋转/修改节点)辅助类
 */
public class SncqVectorEditHelper implements View.OnTouchListener {

    private Context mContext;
    private MapboxMap mMapboxMap;
    /**
     * Taken once in the constructor and used for hit testing and for turning finger positions into
     * coordinates; the rotation branches call mMapboxMap.getProjection() again for every point
     * instead.
     */
    private Projection mProjection;
    private MapView mMapView;
    // 当前矢量元素类型
    private static final int ELEMENT_VECTOR_EDIT_NONE = 0;
    private static final int ELEMENT_VECTOR_EDIT_MARKER = 1;
    private static final int ELEMENT_VECTOR_EDIT_POLYLINE = 2;
    private static final int ELEMENT_VECTOR_EDIT_POLYGON = 3;
    /**
     * Stays NONE until a select method runs and again after selectNull; while it is NONE, onTouch
     * returns false for every event, so the map keeps its own gestures.
     */
    private int mCurrentVectorEditElement = ELEMENT_VECTOR_EDIT_NONE;
    // 监听器
    private OnSncqMarkerMoveListener mOnSncqMarkerMoveListener;
    private OnSncqPolylineMoveListener mOnSncqPolylineMoveListener;
    private OnSncqPolylineRotateListener mOnSncqPolylineRotateListener;
    private OnSncqPolylineNodeDragListener mOnSncqPolylineNodeDragListener;
    private OnSncqPolygonMoveListener mOnSncqPolygonMoveListener;
    private OnSncqPolygonRotateListener mOnSncqPolygonRotateListener;
    private OnSncqPolygonNodeDragListener mOnSncqPolygonNodeDragListener;

    // 触屏点击和触屏移动的屏幕坐标点
    private PointF mTapPointF = new PointF();
    /**
     * Hit area in screen pixels, rebuilt around the finger on every event in onTouch and tested
     * against the screen positions of handles and vertices.
     */
    private RectF mTapRect = new RectF();
    /**
     * Reset to (0,0) when a drag starts; during ACTION_MOVE it holds the current finger position
     * in pixels, which is converted to a LatLng.
     */
    private PointF mMovePointF = new PointF();
    // 当前用户操作类型
    private static final int TYPE_EDIT_DEFAULT_NONE = 0;
    private static final int TYPE_EDIT_MOVE = 1;
    private static final int TYPE_EDIT_ROTATE = 2;
    private static final int TYPE_EDIT_ADJUST_NODE = 3;
    /**
     * Chosen on ACTION_DOWN by what the hit rectangle covers; ACTION_MOVE does nothing while it is
     * NONE, and ACTION_UP/ACTION_CANCEL set it back to NONE.
     */
    private int mCurrentEditType = TYPE_EDIT_DEFAULT_NONE;

    // 用于移动的起点位置经纬度
    private LatLng mMoveStartLatlng;
    // 选中对象
    private Marker mSelectMarker;
    private Polyline mSelectPolyline;
    private Polygon mSelectPolygon;

    // 屏幕密度
    private float mScreenDensity;
    // 旋转半径
    private static final double DEFAULT_ROTATE_RADIUS = 40.0;
    /**
     * Distance from the center to the rotation handle, read by getRotateLatlngByPointList and by
     * the snapping in the rotate branches. Selecting a polyline or polygon replaces it with half
     * the distance from the center to the first vertex, so the default applies only before the
     * first such selection; selecting a marker leaves it unchanged.
     */
    private double mRotateRadius = DEFAULT_ROTATE_RADIUS;

    // 是否允许旋转
    private boolean mIsEnableRotate = true;
    // 是否允许移动
    private boolean mIsEnableMove = true;
    // 是否允许拖动节点
    private boolean mIsEnableDragNode = true;

    /**
     * Reads the projection and the screen density right away, so the map must already be
     * available; the density scales the 20-unit padding of the hit rectangle in onTouch.
     */
    public SncqVectorEditHelper(Context context, MapboxMap mapboxMap, MapView mapView) {
        this.mContext = context;
        this.mMapboxMap = mapboxMap;
        this.mMapView = mapView;
        this.mProjection = mMapboxMap.getProjection();
        mScreenDensity = this.mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * 设置可否旋转
     * @param enableRotate
     */
    public void setEnableRotate(boolean enableRotate) {
        // The three enable flags are checked only on ACTION_DOWN, so changing one during a drag
        // does not stop that drag; it affects the next touch.
        mIsEnableRotate = enableRotate;
    }

    /**
     * 设置可否移动
     * @param enableMove
     */
    public void setEnableMove(boolean enableMove) {
        mIsEnableMove = enableMove;
    }

    /**
     * 设置可否拖动节点
     * @param enableDragNode
     */
    public void setEnableDragNode(boolean enableDragNode) {
        mIsEnableDragNode = enableDragNode;
    }

    /**
     * 添加点标注移动监听器
     * @param listener
     */
    public void setOnSncqMarkerMoveListener(OnSncqMarkerMoveListener listener) {
        // Every listener is optional; each call site checks for null and skips the callback when
        // none is set.
        mOnSncqMarkerMoveListener = listener;
    }

    /**
     * 添加线段移动监听器
     * @param listener
     */
    public void setOnSncqPolylineMoveListener(OnSncqPolylineMoveListener listener) {
        this.mOnSncqPolylineMoveListener = listener;
    }

    /**
     * 添加线段旋转监听器
     * @param listener
     */
    public void setOnSncqPolylineRotateListener(OnSncqPolylineRotateListener listener) {
        this.mOnSncqPolylineRotateListener = listener;
    }

    /**
     * 添加线段节点拖动监听器
     * @param listener
     */
    public void setOnSncqPolylineNodeDragListener(OnSncqPolylineNodeDragListener listener) {
        this.mOnSncqPolylineNodeDragListener = listener;
    }

    /**
     * 添加多边形移动监听器
     * @param listener
     */
    public void setOnSncqPolygonMoveListener(OnSncqPolygonMoveListener listener) {
        this.mOnSncqPolygonMoveListener = listener;
    }

    /**
     * 添加多边形旋转监听器
     * @param listener
     */
    public void setOnSncqPolygonRotateListener(OnSncqPolygonRotateListener listener) {
        this.mOnSncqPolygonRotateListener = listener;
    }

    /**
     * 添加多边形节点拖动监听器
     * @param listener
     */
    public void setOnSncqPolygonNodeDragListener(OnSncqPolygonNodeDragListener listener) {
        this.mOnSncqPolygonNodeDragListener = listener;
    }

    /**
     * 开始选中点标注元素
     * @param marker
     */
    public void selectMarkerReady(Marker marker) {
        // Clearing first leaves at most one of the three selection fields non-null, so the MOVE
        // and UP branches, which switch on mCurrentVectorEditElement, always see the matching
        // object.
        selectNull();
        mSelectMarker = marker;
        mCurrentVectorEditElement = ELEMENT_VECTOR_EDIT_MARKER;
        // Replaces any touch listener the map view had; nothing in this class removes it again,
        // and selectNull only makes onTouch pass events through.
        mMapView.setOnTouchListener(this);
        if (mOnSncqMarkerMoveListener != null) {
            LatLng latLng = marker.getPosition();
            mOnSncqMarkerMoveListener.onSncqMarkerReady(mSelectMarker, latLng);
        }
    }

    /**
     * 选中线段元素
     * @param polyline
     */
    public void selectPolylineReady(Polyline polyline) {
        selectNull();
        mSelectPolyline = polyline;
        mCurrentVectorEditElement = ELEMENT_VECTOR_EDIT_POLYLINE;
        mMapView.setOnTouchListener(this);
        // pointList.get(0) needs at least one point; an empty list makes List.get throw
        // IndexOutOfBoundsException.
        List<LatLng> pointList = polyline.getPoints();
        LatLng latLng = getMoveAndCenterLatlngByPointList(pointList);
        LatLng firstLatLng = pointList.get(0);
        // Must be assigned before the next line, since getRotateLatlngByPointList reads
        // mRotateRadius; for example a first vertex 100 m from the center puts the handle 50 m
        // away.
        mRotateRadius = latLng.distanceTo(firstLatLng) / 2;
        LatLng rotateLatLng = getRotateLatlngByPointList(pointList);
        // All three polyline listeners receive the same points, center and handle, in the order
        // center then handle.
        if (mOnSncqPolylineMoveListener != null) {
            mOnSncqPolylineMoveListener.onSncqPolylineReady(mSelectPolyline, pointList, latLng, rotateLatLng);
        }
        if (mOnSncqPolylineRotateListener != null) {
            mOnSncqPolylineRotateListener.onSncqPolylineReady(mSelectPolyline, pointList, latLng, rotateLatLng);
        }
        if (mOnSncqPolylineNodeDragListener != null) {
            mOnSncqPolylineNodeDragListener.onSncqPolylineReady(mSelectPolyline, pointList, latLng, rotateLatLng);
        }
    }

    /**
     * 选中多边形元素
     * @param polygon
     */
    public void selectPolygonReady(Polygon polygon) {
        selectNull();
        mSelectPolygon = polygon;
        mCurrentVectorEditElement = ELEMENT_VECTOR_EDIT_POLYGON;
        mMapView.setOnTouchListener(this);
        // Same setup as for a polyline, but the polygon callbacks get no center, only the points
        // and the rotation handle.
        List<LatLng> pointList = polygon.getPoints();
        LatLng latLng = getMoveAndCenterLatlngByPointList(pointList);
        LatLng firstLatLng = pointList.get(0);
        mRotateRadius = latLng.distanceTo(firstLatLng) / 2;
        LatLng rotateLatLng = getRotateLatlngByPointList(pointList);
        if (mOnSncqPolygonMoveListener != null) {
            mOnSncqPolygonMoveListener.onSncqPolygonReady(mSelectPolygon, pointList, rotateLatLng);
        }
        if (mOnSncqPolygonRotateListener != null) {
            mOnSncqPolygonRotateListener.onSncqPolygonReady(mSelectPolygon, pointList, rotateLatLng);
        }
        if (mOnSncqPolygonNodeDragListener != null) {
            mOnSncqPolygonNodeDragListener.onSncqPolygonReady(mSelectPolygon, pointList, rotateLatLng);
        }
    }

    /**
     * 清空已选中的所有元素
     */
    public void selectNull() {
        // Leaves the touch listener installed; with the element kind NONE, onTouch returns false,
        // so the map handles all gestures.
        mSelectMarker = null;
        mSelectPolyline = null;
        mSelectPolygon = null;
        mCurrentVectorEditElement = ELEMENT_VECTOR_EDIT_NONE;
    }

    /**
     * 根据点集合获取中心点经纬度用于移动或具体定位
     * @param pointList
     * @return
     */
    public LatLng getMoveAndCenterLatlngByPointList(List<LatLng> pointList) {
        // Computed fresh from the given points on each call, so callers get the center of the
        // current shape, not of the shape as first selected.
        return SncqVectorUtil.calculateCenterPositionByLatlngList(pointList);
    }

    /**
     * 根据点集合获取旋转点经纬度
     * @param pointList
     * @return
     */
    public LatLng getRotateLatlngByPointList(List<LatLng> pointList) {
        LatLng latLng = getMoveAndCenterLatlngByPointList(pointList);
        // The handle is offset from the current center by mRotateRadius, so its place depends on
        // the radius stored at the last polyline or polygon selection.
        return SncqDistanceAndAngleUtils.getLatlngVerticalApartDistance(latLng, mRotateRadius);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a selection, or with no event, the event is passed on untouched.
        if (event == null || mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_NONE) {
            return false;
        }
        mTapPointF.set(event.getX(), event.getY());
        // Half-width of the hit box is 24 + 20 × density pixels: at density 2 that is 24 + 40 = 64
        // px on each side, a 128 × 128 px box; at density 3 it is 84 px.
        float leftRight = 20;
        float topBottom = 20;
        float triggerMeterWidth = 24;
        float triggerMeterHeight = 24;
        float left = mTapPointF.x - triggerMeterWidth - leftRight * mScreenDensity;
        float top = mTapPointF.y - triggerMeterHeight - topBottom * mScreenDensity;
        float right = mTapPointF.x + triggerMeterWidth + leftRight * mScreenDensity;
        float bottom = mTapPointF.y + triggerMeterHeight + topBottom * mScreenDensity;
        mTapRect.set(left, top, right, bottom);
        // Returning true tells the view the event is consumed; only an ACTION_DOWN that hits a
        // handle, vertex or polygon interior returns true, while every MOVE, UP and CANCEL returns
        // false, so the map view still receives those.
        return touchAndMoveMarker(event, mTapRect, mTapPointF);
    }

    /**
     * Handles all three element kinds: DOWN selects the edit, MOVE applies it relative to
     * mMoveStartLatlng, and UP/CANCEL reports the end.
     */
    private boolean touchAndMoveMarker(MotionEvent motionEvent, RectF tapRect, PointF tapPoint) {
        int eventAction = motionEvent.getAction();
        switch (eventAction) {
            //手指第一次接触屏幕
            case MotionEvent.ACTION_DOWN:
                // A marker can only be moved; it is hit when its screen position lies inside the
                // rectangle around the finger.
                if (mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_MARKER && mSelectMarker != null) {
                    LatLng latLng = mSelectMarker.getPosition();
                    PointF screenPointF = mProjection.toScreenLocation(latLng);
                    if (tapRect.contains(screenPointF.x, screenPointF.y) && mIsEnableMove) {
                        mMoveStartLatlng = latLng;
                        mMovePointF.set(0, 0);
                        mCurrentEditType = TYPE_EDIT_MOVE;
                        if (mOnSncqMarkerMoveListener != null) {
                            mOnSncqMarkerMoveListener.onSncqMarkerMoveStart(mSelectMarker, latLng);
                        }
                        return true;
                    }
                } else if (mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_POLYLINE && mSelectPolyline != null) {
                    // Checks run in order center, rotation handle, then vertices in list order,
                    // and the first hit wins; on a short line where handles overlap, moving takes
                    // precedence over rotating and node dragging.
                    List<LatLng> pointList = mSelectPolyline.getPoints();
                    LatLng latLngCenter = getMoveAndCenterLatlngByPointList(pointList);
                    PointF screenCenterPointF = mProjection.toScreenLocation(latLngCenter);
                    LatLng rotateLatLng = getRotateLatlngByPointList(pointList);
                    PointF screenRotatePointF = mProjection.toScreenLocation(rotateLatLng);
                    // 中心点拖动
                    if (tapRect.contains(screenCenterPointF.x, screenCenterPointF.y) && mIsEnableMove) {
                        // The move anchor is the center, and each MOVE shifts every vertex by how
                        // far the finger moved from it.
                        mMoveStartLatlng = latLngCenter;
                        mMovePointF.set(0, 0);
                        mCurrentEditType = TYPE_EDIT_MOVE;
                        if (mOnSncqPolylineMoveListener != null) {
                            mOnSncqPolylineMoveListener.onSncqPolylineMoveStart(mSelectPolyline, pointList, latLngCenter, rotateLatLng);
                        }
                        return true;
                    }
                    // 旋转点拖动
                    if (tapRect.contains(screenRotatePointF.x, screenRotatePointF.y) && mIsEnableRotate) {
                        mMoveStartLatlng = rotateLatLng;
                        mMovePointF.set(0, 0);
                        mCurrentEditType = TYPE_EDIT_ROTATE;
                        if (mOnSncqPolylineRotateListener != null) {
                            mOnSncqPolylineRotateListener.onSncqPolylineRotateStart(mSelectPolyline, pointList, latLngCenter, rotateLatLng);
                        }
                        return true;
                    }
                    // 点位节点拖动
                    if (mIsEnableDragNode) {
                        // The first vertex in list order inside the rectangle is taken; its LatLng
                        // value becomes the anchor, which ACTION_MOVE finds again in the point
                        // list with indexOf.
                        for (LatLng latLng : pointList) {
                            PointF screenPointF = mProjection.toScreenLocation(latLng);
                            if (tapRect.contains(screenPointF.x, screenPointF.y)) {
                                mMoveStartLatlng = latLng;
                                mMovePointF.set(0, 0);
                                mCurrentEditType = TYPE_EDIT_ADJUST_NODE;
                                if (mOnSncqPolylineNodeDragListener != null) {
                                    mOnSncqPolylineNodeDragListener.onSncqPolylineNodeMoveStart(mSelectPolyline, pointList, latLngCenter, rotateLatLng);
                                }
                                return true;
                            }
                        }
                    }
                } else if (mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_POLYGON && mSelectPolygon != null) {
                    // A polygon has no center handle: vertices are checked first, then the
                    // rotation handle, and a move starts anywhere inside the polygon.
                    List<LatLng> pointList = mSelectPolygon.getPoints();
                    LatLng rotateLatLng = getRotateLatlngByPointList(pointList);
                    PointF screenRotatePointF = mProjection.toScreenLocation(rotateLatLng);
                    // The tap is turned into map coordinates and both it and the ring are
                    // converted to SncqLatlng, the type the point-in-polygon test takes.
                    LatLng tapLatLng = mProjection.fromScreenLocation(tapPoint);
                    SncqLatlng tapPointSncqLatLng = SncqLatlngConvertUtil.latLng2SncqLatlng(tapLatLng);
                    List<SncqLatlng> polygonPointList = SncqLatlngConvertUtil.latLngList2SncqLatlngList(pointList);
                    // 拖动节点
                    if (mIsEnableDragNode) {
                        for (LatLng latLng : pointList) {
                            PointF screenPointF = mProjection.toScreenLocation(latLng);
                            if (tapRect.contains(screenPointF.x, screenPointF.y)) {
                                mMoveStartLatlng = latLng;
                                mMovePointF.set(0, 0);
                                mCurrentEditType = TYPE_EDIT_ADJUST_NODE;
                                if (mOnSncqPolygonNodeDragListener != null) {
                                    mOnSncqPolygonNodeDragListener.onSncqPolygonNodeMoveStart(mSelectPolygon, pointList, rotateLatLng);
                                }
                                return true;
                            }
                        }
                    }
                    // 旋转点拖动
                    if (tapRect.contains(screenRotatePointF.x, screenRotatePointF.y) && mIsEnableRotate) {
                        mMoveStartLatlng = rotateLatLng;
                        mMovePointF.set(0, 0);
                        mCurrentEditType = TYPE_EDIT_ROTATE;
                        if (mOnSncqPolygonRotateListener != null) {
                            mOnSncqPolygonRotateListener.onSncqPolygonRotateStart(mSelectPolygon, pointList, rotateLatLng);
                        }
                        return true;
                    }
                    // 判断点是否在多边形内
                    if (SncqTopologyCheckUtils.isPointInPolygon(tapPointSncqLatLng, polygonPointList) && mIsEnableMove) {
                        // Unlike the polyline, the move anchor is the tap position itself, so the
                        // polygon keeps its offset from the finger while dragging.
                        mMoveStartLatlng = tapLatLng;
                        mMovePointF.set(0, 0);
                        mCurrentEditType = TYPE_EDIT_MOVE;
                        if (mOnSncqPolygonMoveListener != null) {
                            mOnSncqPolygonMoveListener.onSncqPolygonMoveStart(mSelectPolygon, pointList, rotateLatLng);
                        }
                        return true;
                    }
                }
                // Nothing was hit: clearing the anchor and edit type makes the following MOVE
                // events return false, and the break leads to returning false so the map can pan
                // instead.
                mMoveStartLatlng = null;
                mCurrentEditType = TYPE_EDIT_DEFAULT_NONE;
                break;
            //手指滑动
            case MotionEvent.ACTION_MOVE:
                // Also ends early when the anchor fails isLatlngValid, that is, when it lies out
                // of range or has a latitude or longitude of exactly 0.
                if (mMoveStartLatlng == null || !isLatlngValid(mMoveStartLatlng) || mCurrentEditType == TYPE_EDIT_DEFAULT_NONE) {
                    return false;
                }
                // Copy of the previous anchor, used as the starting point of this step's movement
                // or rotation.
                LatLng startLatLng = new LatLng(mMoveStartLatlng.getLatitude(), mMoveStartLatlng.getLongitude());
                mMovePointF.set(motionEvent.getX(), motionEvent.getY());
                LatLng latLng = mProjection.fromScreenLocation(mMovePointF);
                if (mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_MARKER) {
                    if (mCurrentEditType == TYPE_EDIT_MOVE) {
                        mSelectMarker.setPosition(latLng);
                        if (mOnSncqMarkerMoveListener != null) {
                            // A marker simply follows the finger; its new position is passed to
                            // onSncqMarkerMoving.
                            mOnSncqMarkerMoveListener.onSncqMarkerMoving(mSelectMarker, latLng);
                        }
                    }
                } else if (mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_POLYLINE) {
                    List<LatLng> pointList = mSelectPolyline.getPoints();
                    if (mCurrentEditType == TYPE_EDIT_MOVE) {
                        // The shift is the step from the previous anchor to the finger: anchor
                        // latitude 30.0000 and finger at 30.0010 add 0.0010 to every vertex, and
                        // because the anchor becomes 30.0010 afterwards, the next event adds only
                        // the further step.
                        double latDiff = latLng.getLatitude() - startLatLng.getLatitude();
                        double lngDiff = latLng.getLongitude() - startLatLng.getLongitude();
                        List<LatLng> latLngListNew = new ArrayList<>();
                        for (LatLng latLngInline : pointList) {
                            LatLng newPoint = new LatLng(latLngInline.getLatitude() + latDiff, latLngInline.getLongitude() + lngDiff);
                            latLngListNew.add(newPoint);
                        }
                        mSelectPolyline.setPoints(latLngListNew);
                        if (mOnSncqPolylineMoveListener != null) {
                            // Center and handle are recomputed from the moved points so the
                            // listener can redraw its handles at the new place.
                            LatLng latLngCenter = getMoveAndCenterLatlngByPointList(latLngListNew);
                            LatLng rotateLatLng = getRotateLatlngByPointList(latLngListNew);
                            mOnSncqPolylineMoveListener.onSncqPolylineMoving(mSelectPolyline, latLngListNew, latLngCenter, rotateLatLng);
                        }
                    } else if (mCurrentEditType == TYPE_EDIT_ROTATE) {
                        // 很多计算需要基于初始状态，比如角度等
                        LatLng centerLatLng = getMoveAndCenterLatlngByPointList(pointList);
                        // The finger is put back on the line from the center at distance
                        // mRotateRadius, so the handle stays on its circle; this snapped point,
                        // not the raw finger, becomes the new anchor.
                        LatLng newLatLng = SncqDistanceAndAngleUtils.getLatLngInLine(centerLatLng, latLng, mRotateRadius);
                        latLng = newLatLng;
                        double lineAngle = SncqDistanceAndAngleUtils.getAzimuthAngle(centerLatLng, newLatLng);
                        double startLineAngle = SncqDistanceAndAngleUtils.getAzimuthAngle(centerLatLng, startLatLng);
                        // The step angle is the previous handle's azimuth minus the new one's:
                        // from 0° to 10° gives -10, which getRotatePoint applies to every vertex;
                        // since the anchor is updated each time, each event rotates only by that
                        // step.
                        double diffAngle = startLineAngle - lineAngle;
                        List<LatLng> latLngListNew = new ArrayList<>();
                        for (LatLng latLngInline : pointList) {
                            // Each vertex is rotated in screen pixels around the center's screen
                            // position and then converted back to a LatLng.
                            Projection projection = mMapboxMap.getProjection();
                            PointF screenCenterPointF = projection.toScreenLocation(centerLatLng);
                            PointF screenPointF = projection.toScreenLocation(latLngInline);
                            PointF screenPointFNew = SncqDistanceAndAngleUtils.getRotatePoint(screenCenterPointF, screenPointF, diffAngle);
                            LatLng newPoint = projection.fromScreenLocation(screenPointFNew);
                            latLngListNew.add(newPoint);
                        }
                        mSelectPolyline.setPoints(latLngListNew);
                        if (mOnSncqPolylineRotateListener != null) {
                            // This callback receives the handle and then the center, in that
                            // order; the other polyline callbacks pass the center first and the
                            // handle second.
                            mOnSncqPolylineRotateListener.onSncqPolylineRotating(mSelectPolyline, latLngListNew, newLatLng, centerLatLng);
                        }
                    } else if (mCurrentEditType == TYPE_EDIT_ADJUST_NODE) {
                        // indexOf finds the first vertex equal to the anchor; that vertex is
                        // overwritten with the finger position, which also becomes the anchor, so
                        // the next event finds the same vertex again. With duplicate vertices only
                        // the first is moved, and with no match (-1) nothing changes.
                        int modifyIndex = pointList.indexOf(startLatLng);
                        if (modifyIndex >= 0) {
                            pointList.set(modifyIndex, latLng);
                            // The list returned by getPoints is changed in place and then handed
                            // back with setPoints so the shape is redrawn.
                            mSelectPolyline.setPoints(pointList);
                            if (mOnSncqPolylineNodeDragListener != null) {
                                LatLng latLngCenter = getMoveAndCenterLatlngByPointList(pointList);
                                LatLng rotateLatLng = getRotateLatlngByPointList(pointList);
                                mOnSncqPolylineNodeDragListener.onSncqPolylineNodeMoving(mSelectPolyline, pointList, latLngCenter, rotateLatLng);
                            }
                        }
                    }
                } else if (mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_POLYGON) {
                    List<LatLng> pointList = mSelectPolygon.getPoints();
                    // Same step-by-step translation as for the polyline, measured from the tap
                    // anchor set on ACTION_DOWN.
                    if (mCurrentEditType == TYPE_EDIT_MOVE) {
                        double latDiff = latLng.getLatitude() - startLatLng.getLatitude();
                        double lngDiff = latLng.getLongitude() - startLatLng.getLongitude();
                        List<LatLng> latLngListNew = new ArrayList<>();
                        for (LatLng latLngInline : pointList) {
                            LatLng newPoint = new LatLng(latLngInline.getLatitude() + latDiff, latLngInline.getLongitude() + lngDiff);
                            latLngListNew.add(newPoint);
                        }
                        mSelectPolygon.setPoints(latLngListNew);
                        if (mOnSncqPolygonMoveListener != null) {
                            LatLng rotateLatLng = getRotateLatlngByPointList(latLngListNew);
                            mOnSncqPolygonMoveListener.onSncqPolygonMoving(mSelectPolygon, latLngListNew, rotateLatLng);
                        }
                    } else if (mCurrentEditType == TYPE_EDIT_ROTATE) {
                        // 很多计算需要基于初始状态，比如角度等
                        LatLng centerLatLng = getMoveAndCenterLatlngByPointList(pointList);
                        // Same snapping and step rotation as for the polyline; the new handle
                        // position is what the rotating callback receives.
                        LatLng newLatLng = SncqDistanceAndAngleUtils.getLatLngInLine(centerLatLng, latLng, mRotateRadius);
                        latLng = newLatLng;
                        double lineAngle = SncqDistanceAndAngleUtils.getAzimuthAngle(centerLatLng, newLatLng);
                        double startLineAngle = SncqDistanceAndAngleUtils.getAzimuthAngle(centerLatLng, startLatLng);
                        double diffAngle = startLineAngle - lineAngle;
                        List<LatLng> latLngListNew = new ArrayList<>();
                        for (LatLng latLngInline : pointList) {
                            Projection projection = mMapboxMap.getProjection();
                            PointF screenCenterPointF = projection.toScreenLocation(centerLatLng);
                            PointF screenPointF = projection.toScreenLocation(latLngInline);
                            PointF screenPointFNew = SncqDistanceAndAngleUtils.getRotatePoint(screenCenterPointF, screenPointF, diffAngle);
                            LatLng newPoint = projection.fromScreenLocation(screenPointFNew);
                            latLngListNew.add(newPoint);
                        }
                        mSelectPolygon.setPoints(latLngListNew);
                        if (mOnSncqPolygonRotateListener != null) {
                            mOnSncqPolygonRotateListener.onSncqPolygonRotating(mSelectPolygon, latLngListNew, newLatLng);
                        }
                    } else if (mCurrentEditType == TYPE_EDIT_ADJUST_NODE) {
                        // Same equality lookup as for the polyline: the first matching vertex
                        // follows the finger, and -1 leaves the ring unchanged.
                        int modifyIndex = pointList.indexOf(startLatLng);
                        if (modifyIndex >= 0) {
                            pointList.set(modifyIndex, latLng);
                            mSelectPolygon.setPoints(pointList);
                            if (mOnSncqPolygonNodeDragListener != null) {
                                LatLng rotateLatLng = getRotateLatlngByPointList(pointList);
                                mOnSncqPolygonNodeDragListener.onSncqPolygonNodeMoving(mSelectPolygon, pointList, rotateLatLng);
                            }
                        }
                    }
                }
                // Saves this step's end point (the finger, or the snapped handle when rotating) as
                // the start of the next ACTION_MOVE.
                mMoveStartLatlng = latLng;
                break;
            //手指离开屏幕
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // End callbacks fire only for the edit type begun on ACTION_DOWN and report the
                // points as they now stand on the map; a CANCEL is reported the same way as a
                // lift.
                if (mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_MARKER) {
                    if (mOnSncqMarkerMoveListener != null && mCurrentEditType == TYPE_EDIT_MOVE) {
                        mOnSncqMarkerMoveListener.onSncqMarkerMoveEnd(mSelectMarker, mSelectMarker.getPosition());
                    }
                } else if (mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_POLYLINE) {
                    // Center and handle are taken from the final points so the end callback gets
                    // positions that match the edited shape.
                    List<LatLng> latLngListNew = mSelectPolyline.getPoints();
                    LatLng latLngNew = getMoveAndCenterLatlngByPointList(latLngListNew);
                    LatLng rotateLatLngNew = getRotateLatlngByPointList(latLngListNew);
                    if (mCurrentEditType == TYPE_EDIT_MOVE) {
                        if (mOnSncqPolylineMoveListener != null) {
                            mOnSncqPolylineMoveListener.onSncqPolylineMoveEnd(mSelectPolyline, latLngListNew, latLngNew, rotateLatLngNew);
                        }
                    } else if (mCurrentEditType == TYPE_EDIT_ROTATE) {
                        if (mOnSncqPolylineRotateListener != null) {
                            mOnSncqPolylineRotateListener.onSncqPolylineRotateEnd(mSelectPolyline, latLngListNew, latLngNew, rotateLatLngNew);
                        }
                    } else if (mCurrentEditType == TYPE_EDIT_ADJUST_NODE) {
                        if (mOnSncqPolylineNodeDragListener != null) {
                            mOnSncqPolylineNodeDragListener.onSncqPolylineNodeMoveEnd(mSelectPolyline, latLngListNew, latLngNew, rotateLatLngNew);
                        }
                    }
                } else if (mCurrentVectorEditElement == ELEMENT_VECTOR_EDIT_POLYGON) {
                    List<LatLng> latLngListNew = mSelectPolygon.getPoints();
                    LatLng rotateLatLngNew = getRotateLatlngByPointList(latLngListNew);
                    if (mCurrentEditType == TYPE_EDIT_MOVE) {
                        if (mOnSncqPolygonMoveListener != null) {
                            mOnSncqPolygonMoveListener.onSncqPolygonMoveEnd(mSelectPolygon, latLngListNew, rotateLatLngNew);
                        }
                    } else if (mCurrentEditType == TYPE_EDIT_ROTATE) {
                        if (mOnSncqPolygonRotateListener != null) {
                            mOnSncqPolygonRotateListener.onSncqPolygonRotateEnd(mSelectPolygon, latLngListNew, rotateLatLngNew);
                        }
                    } else if (mCurrentEditType == TYPE_EDIT_ADJUST_NODE) {
                        if (mOnSncqPolygonNodeDragListener != null) {
                            mOnSncqPolygonNodeDragListener.onSncqPolygonNodeMoveEnd(mSelectPolygon, latLngListNew, rotateLatLngNew);
                        }
                    }
                }
                // The selection stays in place, so the next ACTION_DOWN can start another edit of
                // the same element; MOVE events are ignored until then.
                mMoveStartLatlng = null;
                mCurrentEditType = TYPE_EDIT_DEFAULT_NONE;
                break;
            default:
                break;
        }
        // Reached for every MOVE, UP and CANCEL and for any DOWN that missed, so only a hit DOWN
        // consumes its event.
        return false;
    }

    //经纬度合法性检查
    public boolean isLatlngValid(LatLng latLng) {
        // Valid means strictly inside (-90, 90) and (-180, 180) with neither value exactly 0:
        // (30.5, 120.0) passes, while (0.0, 120.0) and (90.0, 10.0) fail.
        double longitude = latLng.getLongitude();
        double latitude = latLng.getLatitude();
        return latitude > -90 && latitude < 90
                && longitude > -180 && longitude < 180
                && latitude != 0.0 && longitude != 0.0;
    }

    /**
     * Applies the same range and non-zero rule to raw values; nothing in this class calls this
     * overload.
     */
    public boolean isLatlngValid(double latitude, double longitude) {
        return latitude > -90 && latitude < 90
                && longitude > -180 && longitude < 180
                && latitude != 0.0 && longitude != 0.0;
    }
}
