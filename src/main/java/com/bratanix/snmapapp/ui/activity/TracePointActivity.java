/*
 * Shows one saved trace on a map. The trace arrives as a serialized extra, and its name or stop
 * time becomes the toolbar title. A text line summarises times, distance and duration, and the
 * trace's stored points are loaded and filtered into mLatLngList. Once the map is ready, the
 * points are drawn as one line in the trace's own width and color, the user's position marker is
 * drawn and the camera fits the trace. Two buttons recenter on the user or refit to the trace.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.bean.TracePointBean;
import com.bratanix.gxsntrace.db.sql.TracePointSqlManager;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.TraceRecordAdapter;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.utils.DateUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TracePointActivity extends BaseMapShowActivity {

  @BindView(R.id.tv_trace_point)
  TextView mTvTracePoint;

  /**
   * Intent extra key under which startActivity passes the TraceBean.
   */
  private static final String KEY_TRACE_BEAN = "KEY_TRACE_BEAN";

  private TraceBean mTraceBean;
  /**
   * Valid points of the trace in stored order, filled by initData and read by the map callback and
   * the camera fit.
   */
  private List<LatLng> mLatLngList;

  /**
   * TraceBean must be Serializable, since it travels as an intent extra and is read back with
   * getSerializableExtra.
   */
  public static void startActivity(Context context, TraceBean traceBean) {
    Intent intent = new Intent(context, TracePointActivity.class);
    intent.putExtra(KEY_TRACE_BEAN, traceBean);
    context.startActivity(intent);
  }

  @Override
  protected MapView findMapViewById() {
    return findViewById(R.id.map_view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trace_point);
    ButterKnife.bind(this);
    // initData must run first, because the map callbacks read mTraceBean and mLatLngList.
    initData();
    initMapView(savedInstanceState);
  }

  private void initData() {
    mTraceBean = (TraceBean) getIntent().getSerializableExtra(KEY_TRACE_BEAN);
    String toolbarTitle;
    // An unnamed trace is titled with its formatted stop time instead.
    if (StringUtil.isEmpty(mTraceBean.name)) {
      toolbarTitle = DateUtil.long2TimeString(mTraceBean.stopTime);
    } else {
      toolbarTitle = mTraceBean.name;
    }
    ToolbarUtil.setToolbar(this, toolbarTitle, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

    // Builds two lines. The first holds the start and stop times; the second holds the distance
    // with two decimals and an "m" suffix, then the duration as formatted by the adapter.
    String tracePointInfo = String
        .format(Locale.TRADITIONAL_CHINESE, "开始时间:%s，结束时间:%s\n全程:%sm，耗时:%s",
            DateUtil.long2TimeString(mTraceBean.startTime),
            DateUtil.long2TimeString(mTraceBean.stopTime),
            NumberFormatUtil.formatDecimal2(mTraceBean.distance),
            TraceRecordAdapter.getFormatTimeCount(mTraceBean.duration));
    mTvTracePoint.setText(tracePointInfo);

    List<TracePointBean> tracePointBeanList = TracePointSqlManager.getInstance()
        .queryByTraceId(mTraceBean.id);
    mLatLngList = new ArrayList<>();
    for (int i = 0; i < tracePointBeanList.size(); i++) {
      TracePointBean tracePointBean = tracePointBeanList.get(i);
      // Points failing the position check are dropped, so the line and bounds may use fewer points
      // than were stored.
      if (PositionUtil.isLatlngValid(tracePointBean.lat, tracePointBean.lon)) {
        LatLng latLng = new LatLng(tracePointBean.lat, tracePointBean.lon, tracePointBean.alt);
        mLatLngList.add(latLng);
      }
    }
  }

  private void initMapView(Bundle savedInstanceState) {
    // Without a map view nothing on the map is set up, and onCreate is not forwarded to it.
    if (mMapView == null) {
      return;
    }
    mMapView.onCreate(savedInstanceState);
    mMapView.getMapAsync(mapboxMap -> {
      mMapboxMap = mapboxMap;
      // The line is added only once the style has loaded. The marker and camera steps below run
      // right after setStyle is requested, without waiting for the style.
      mMapboxMap.setStyle(mMultiMapStyleBuilder, style -> {
        LineOptions lineOptions = new LineOptions().withLatLngs(mLatLngList)
            .withLineWidth((float) mTraceBean.lineWidth)
            .withLineColor(mTraceBean.lineColor);
        LineManager lineManager = new LineManager(mMapView, mMapboxMap, style);
        lineManager.create(lineOptions);
      });
      LatLng myLatlng = getMySrcLocationManager().getCurrentGpsLatlng();
      drawMyLocationMarker(myLatlng);
      animateCameraMapboxMap();
    });
  }

  private void animateCameraMapboxMap() {
    // A bounds box needs at least two points, so with zero or one valid point the camera is left
    // where it is.
    if (mLatLngList.size() <= 1) {
      return;
    }
    LatLngBounds latLngBounds = new LatLngBounds.Builder()
        .includes(mLatLngList)
        .build();
    // Fits all points with 100 pixels of padding on each side.
    mMapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
  }

  @OnClick({R.id.iv_reset, R.id.iv_location})
  public void onClick(View view) {
    switch (view.getId()) {
      default:
        break;
      case R.id.iv_location:
        LatLng myLatlng = getMySrcLocationManager().getCurrentGpsLatlng();
        drawMyLocationMarker(myLatlng);
        locateMyLocation();
        break;
      case R.id.iv_reset:
        animateCameraMapboxMap();
        break;
    }
  }
}
