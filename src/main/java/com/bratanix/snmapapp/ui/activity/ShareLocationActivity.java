/*
 * Shows the user's own position and a friend's shared position on a Mapbox map, uploads the user's
 * position and displays the distance between the two. onCreate registers on EventBus and asks
 * HttpHelper for any unfinished share with the friend. Once the map is ready, it starts a timer
 * that fetches the friend's position every 10 seconds and plots the current GPS fix. Server
 * replies arrive as EventBus messages on the main thread; they record the share id that later
 * uploads carry and move mCurShareState from start to sharing. onDestroy stops the timer and sends
 * a final upload in the end state.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.ShareLocationRequestBean;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareLocationActivity extends BaseMapShowActivity {

  /**
   * Intent extra key under which startActivity passes the FriendBean that initData reads back.
   */
  private static final String KEY_FRIEND_BEAN = "KEY_FRIEND_BEAN";

  /**
   * Share states sent with each upload. The activity begins at start, moves to sharing once the
   * server confirms a start upload, and sends end from onDestroy.
   */
  public static final int SHARE_STATE_OF_START = 0;               //state:0 for start share
  public static final int SHARE_STATE_OF_SHARING = 1;  //state:1 for in share
  public static final int SHARE_STATE_OF_END = 2;  //state:2 for end share
  @BindView(R.id.iv_compass)
  ImageView mIvCompass;
  @BindView(R.id.tv_compass)
  TextView mTvCompass;
  @BindView(R.id.tv_distance)
  TextView mTvDistance;

  private Marker mStartMarker;
  private Marker mEndMarker;
  private MarkerOptions mStartMarkerOptions;
  private MarkerOptions mEndMarkerOptions;
  /**
   * Share id from the server; keeps its initial value until a download or upload reply sets it.
   */
  private String mCurShareId = "";
  private int mCurShareState = SHARE_STATE_OF_START;

  /**
   * Each flag lets the camera move once, on the first marker of its kind; later updates only move
   * the marker.
   */
  private boolean mIsFirstGetStartMarker = true;
  private boolean mIsFirstGetEndMarker = true;
  private FriendBean mFriendBean;
  /**
   * Polling timer. getShareLocation replaces any existing one, and destroyTimer cancels and clears
   * it.
   */
  private Timer mTimer;


  public static void startActivity(Context context, FriendBean friendBean) {
    Intent intent = new Intent(context, ShareLocationActivity.class);
    intent.putExtra(KEY_FRIEND_BEAN, friendBean);
    context.startActivity(intent);
  }

  @Override
  protected MapView findMapViewById() {
    return findViewById(R.id.map_view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_location);
    // Binding must follow setContentView, and initCompass uses the bound views, so the order
    // matters. initData runs before initMapView, so the map callback finds mFriendBean set when
    // polling starts.
    ButterKnife.bind(this);
    initView();
    initCompass();
    initData();
    initMapView(savedInstanceState);
  }

  private void initView() {
    ToolbarUtil.setStatusBar(this);
  }

  private void initCompass() {
    // Both compass views start hidden, and nothing in this class shows them again.
    mIvCompass.setVisibility(View.GONE);
    mTvCompass.setVisibility(View.GONE);
  }

  private void showNoMagneticSensorDialog() {
    final AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle(R.string.tips).setMessage(R.string.sensorless_tips);
    alert.setPositiveButton(R.string.define, null);
    alert.create().show();
  }

  private void initData() {
    // Guarded so a repeated call does not register twice, which EventBus rejects with an
    // exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    mFriendBean = (FriendBean) getIntent().getSerializableExtra(KEY_FRIEND_BEAN);
    // The reply arrives as EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE and can restore the id and
    // state of an unfinished share.
    HttpHelper.getInstance().downloadNotEndShareRequest(mFriendBean);
  }

  private void initMapView(Bundle savedInstanceState) {
    // Without a map view there is no map, no polling and no first marker.
    if (mMapView == null) {
      return;
    }
    mMapView.onCreate(savedInstanceState);
    mMapView.getMapAsync(map -> {
      mMapboxMap = map;
      mMapboxMap.setStyle(mMultiMapStyleBuilder);
      // Polling starts only once mMapboxMap exists, because each download reply adds a marker to
      // it.
      getShareLocation();
      LatLng latLng = MySrcLocationManager.getInstance().getCurrentGpsLatlng();
      // Wraps the cached GPS position in a Location so that the first marker and upload take the
      // same path as later fixes.
      Location location = new Location("");
      location.setLatitude(latLng.getLatitude());
      location.setLongitude(latLng.getLongitude());
      onLocationChanged(location);
    });
  }

  private void getShareLocation() {
    destroyTimer();
    mTimer = new Timer();
    // Runs on the timer's own thread, first at once and then every 10000 ms, until destroyTimer
    // cancels it.
    mTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        HttpHelper.getInstance().downloadShareLocationRequest(mFriendBean.friendId);
      }
    }, 0, 10000);
  }

  private void destroyTimer() {
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    destroyTimer();
    // Sends the end state with the last known GPS position and the current share id. The timer is
    // stopped just before, so no further fetch follows.
    LatLng latLng = MySrcLocationManager.getInstance().getCurrentGpsLatlng();
    HttpHelper.getInstance().sendShareLocationRequest(mFriendBean, latLng, mCurShareId, SHARE_STATE_OF_END);
  }

  @OnClick({R.id.iv_close, R.id.iv_location, R.id.iv_reset})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_close:
        finish();
        break;
      case R.id.iv_reset:
        // Reset passes true, so a toast appears when there is no marker to frame.
        animateCameraMapboxMap(true);
        break;
      case R.id.iv_location:
        locateMyLocation();
        break;
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    super.onLocationChanged(location);
    double latitude = location.getLatitude();
    double longitude = location.getLongitude();
    LatLng latLng = new LatLng(latitude, longitude);
    // Fixes that arrive before the map is ready, and invalid coordinates, are dropped without an
    // upload.
    if (mMapboxMap!=null && PositionUtil.isLatlngValid(latLng)) {
      if (mStartMarkerOptions == null) {
        mStartMarkerOptions = new MarkerOptions().title("我的位置").icon(IconFactory.getInstance(this).fromResource(R.drawable.ic_location_start_marker));
      }
      // The old marker is removed and a new one is added from the reused options, so only one
      // own-position marker exists at a time.
      if (mStartMarker != null) {
        mMapboxMap.removeMarker(mStartMarker);
      }
      mStartMarkerOptions.position(latLng);
      mStartMarker = mMapboxMap.addMarker(mStartMarkerOptions);
      // Each valid fix is uploaded with the current state. It goes out as start until the server's
      // reply to a start upload moves the state to sharing.
      HttpHelper.getInstance().sendShareLocationRequest(mFriendBean, latLng, mCurShareId, mCurShareState);
      updateBothLocation(true);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getEventBusMessage(EventBusMessageBean messageBean) {
    Object object = messageBean.getMessageObject();
    switch (messageBean.getFlag()) {
      // The friend's position replaces the end marker in the same way the own fix replaces the
      // start marker.
      case "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE":
        //获取对方共享位置成功
        if (object instanceof LatLng) {
          LatLng latLng = (LatLng) object;
          if (PositionUtil.isLatlngValid(latLng)) {
            if (mEndMarkerOptions == null) {
              mEndMarkerOptions = new MarkerOptions().title("对方位置").icon(IconFactory.getInstance(this).fromResource(R.drawable.ic_location_end_marker));
            }
            if (mEndMarker != null) {
              mMapboxMap.removeMarker(mEndMarker);
            }
            mEndMarkerOptions.position(latLng);
            mEndMarker = mMapboxMap.addMarker(mEndMarkerOptions);
            updateBothLocation(false);
          } else {
            Log.e("获取对方共享位置请求", "对方位置获取失败，坐标不合法");
          }
        }
        break;
      case "EVENT_BUS_SEND_SHARE_LOCATION_COMPLETE":
        //发送本方共享位置成功
        if (object instanceof ShareLocationRequestBean) {
          ShareLocationRequestBean requestBean = (ShareLocationRequestBean) object;
          if (requestBean.isRequestSuccess) {
            // Only a successful reply to a start upload changes state; replies to sharing or end
            // uploads leave it unchanged.
            if (requestBean.successShareState == SHARE_STATE_OF_START) {
              mCurShareId = requestBean.successShareId;
              mCurShareState = SHARE_STATE_OF_SHARING;
            }
          } else {
            Log.e("sendShareLocation", "fail-" + requestBean.failMessage);
          }
        }
        break;
      case "EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE":
        //获取当前共享状态
        if (object instanceof ShareLocationRequestBean) {
          ShareLocationRequestBean requestBean = (ShareLocationRequestBean) object;
          if (requestBean.isRequestSuccess) {
            // An unfinished share found on the server supplies both its id and its state, so
            // uploads continue that share.
            if (requestBean.successHasNotEndShare) {
              mCurShareId = requestBean.successShareId;
              mCurShareState = requestBean.successShareState;
            } else {
              Log.e("downloadNotEndShare", "success-没有未结束的共享");
            }
          } else {
            Log.e("downloadNotEndShare", "fail-" + requestBean.failMessage);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * 更新距离，并缩小双方
   */
  private void updateBothLocation(boolean isStartMarker) {
    // The first marker of each kind triggers one camera move without a toast. For example, if the
    // own fix arrives first, the camera centres on it alone; the friend's first position then
    // frames both markers.
    if (isStartMarker) {
      if (mIsFirstGetStartMarker) {
        animateCameraMapboxMap(false);
        mIsFirstGetStartMarker = false;
      }
    } else {
      if (mIsFirstGetEndMarker) {
        animateCameraMapboxMap(false);
        mIsFirstGetEndMarker = false;
      }
    }
    if (mStartMarker != null && mEndMarker != null) {
      LatLng firstLatLng = mStartMarker.getPosition();
      LatLng secondLatLng = mEndMarker.getPosition();
      double distance = PositionUtil.calculateDistanceWithOurWay(new PositionUtil.PositionBean(firstLatLng.getLatitude(), firstLatLng.getLongitude()), new PositionUtil.PositionBean(secondLatLng.getLatitude(), secondLatLng.getLongitude()));
      // Distance is in metres. A value of 1500 is passed on as 1500 / 1000.0 = 1.5 with the
      // kilometre label, while exactly 1000 still shows in metres.
      if (distance > 1000) {      //大于1千米
        mTvDistance.setText("对方距您" + NumberFormatUtil.formatDecimal2(distance / 1000.0) + "千米");
      } else {
        mTvDistance.setText("对方距您" + NumberFormatUtil.formatDecimal2(distance) + "米");
      }
    }
  }

  /**
   * 缩放地图
   *
   * @param showTipForUser 是否显示提示
   */
  private void animateCameraMapboxMap(boolean showTipForUser) {
    List<LatLng> mDistanceRoadPointsList = new ArrayList<>();
    if (mStartMarker != null && PositionUtil.isLatlngValid(mStartMarker.getPosition())) {
      mDistanceRoadPointsList.add(mStartMarker.getPosition());
    }
    if (mEndMarker != null && PositionUtil.isLatlngValid(mEndMarker.getPosition())) {
      mDistanceRoadPointsList.add(mEndMarker.getPosition());
    }
    // With two valid markers the camera fits both with 100 px padding, and with one it centres on
    // that marker. With none it shows a toast, but only when the caller asks for it.
    if (mDistanceRoadPointsList.size() >= 2) {
      LatLngBounds mLatLngBounds = new LatLngBounds.Builder().includes(mDistanceRoadPointsList).build();
      mMapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 100));
    } else if (mDistanceRoadPointsList.size() == 1) {
      mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(mDistanceRoadPointsList.get(0)));
    } else if (showTipForUser) {
      ToastUtils.showShort("暂无可缩放区域");
    }
  }

}
