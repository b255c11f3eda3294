/*
 * Wraps a MapboxMap to zoom in and out in animated steps and forwards each camera move to a
 * callback with the current zoom level. The constructor registers the object as a camera-move
 * listener, so release must be called to stop the callbacks and drop the map's reference to it.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.content.Context;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * 地图放大和缩小
 */
public class MapCameraMoveAndZoomHelper implements MapboxMap.OnCameraMoveListener{

    private Context mContext;
    private MapboxMap mMapboxMap;
    private OnMyCameraMoveListener mOnMyCameraMoveListener;

    public MapCameraMoveAndZoomHelper(Context context, MapboxMap mapboxMap, OnMyCameraMoveListener onMyCameraMoveListener){
        mContext = context;
        mMapboxMap = mapboxMap;
        mOnMyCameraMoveListener = onMyCameraMoveListener;

        // Registration happens during construction, so the map passed in must be non-null.
        mMapboxMap.addOnCameraMoveListener(this);
    }

    @Override
    public void onCameraMove() {
        if(mOnMyCameraMoveListener != null){
            // Called repeatedly while the camera moves; only the zoom of the live camera position
            // is passed on.
            mOnMyCameraMoveListener.onCameraMove(mMapboxMap.getCameraPosition().zoom);
        }
    }

    public void zoomIn(){
        // Animates one zoom level up from the current camera; zoomOut goes one level down.
        mMapboxMap.animateCamera(CameraUpdateFactory.zoomIn());
    }

    public void zoomOut(){
        mMapboxMap.animateCamera(CameraUpdateFactory.zoomOut());
    }

    public void release(){
        mMapboxMap.removeOnCameraMoveListener(this);
    }


    //自定义CameraMove事件回调
    public interface OnMyCameraMoveListener{
        void onCameraMove(double zoom);
    }
}
