/*
 * Adds, replaces and removes system map layers on a Mapbox style, keyed by each bean's ID. WMS and
 * WMTS beans (types "0" and "1") become a raster source plus a raster layer, built from a tile URL
 * that MyMapTileConvertUtils generates. Type "2" beans are handed to a
 * MapOnlyShowVectorTileStyleHelper; if that helper is not set first, those beans are ignored.
 * Every layer and source id this class creates is recorded in two lists, so
 * removeAllSystemMapLayer can clear them in one pass. Each public entry point does nothing until
 * the map and its style exist.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.text.TextUtils;

import com.bratanix.snmapapp.bean.dbbean.SystemMapLayerBean;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.utils.MyMapTileConvertUtils;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.ArrayList;
import java.util.List;

public class MapLayerSystemMapLayerControlHelper {
	/**
	 * 图层id前缀标记
	 */
	private static final String CUSTOM_LAYER_ID_PREFIX = "system_layer_id_";
	/**
	 * Source id前缀标记
	 */
	private static final String CUSTOM_SOURCE_ID_PREFIX = "system_source_id_";

	private Activity mActivity;

	private MapboxMap mMapboxMap;

    // 记录此前创建的图层id和Source id
	private List<String> mAllLayerId = new ArrayList<>();
	private List<String> mAllSourceId = new ArrayList<>();

	private MapOnlyShowVectorTileStyleHelper mMapOnlyShowVectorTileStyleHelper;
    /**
     * Optional. While it is null, type "2" beans are not added, removed or tracked, and the camera
     * move is made only on this map.
     */
    public void setMapOnlyShowVectorTileStyleHelper (MapOnlyShowVectorTileStyleHelper MapOnlyShowVectorTileStyleHelper) {
        this.mMapOnlyShowVectorTileStyleHelper = MapOnlyShowVectorTileStyleHelper;
    }

	public MapLayerSystemMapLayerControlHelper(Activity activity, MapboxMap mapboxMap) {
		this.mActivity = activity;
		this.mMapboxMap = mapboxMap;

		mAllLayerId.clear();
		mAllSourceId.clear();
	}

	public void removeSystemMapLayer(SystemMapLayerBean layerBean) {
		if (mMapboxMap == null)
			return;

		Style style = mMapboxMap.getStyle();
		if (style == null)
			return;

		// Ids come from the bean ID: ID "7" gives layer "system_layer_id_7" and source
		// "system_source_id_7", the same names addOrReplaceSystemMapLayer created.
		String id = layerBean.getID();
		String type = layerBean.getTYPE();
		String url = layerBean.getURL();

		String layerId_Tag = CUSTOM_LAYER_ID_PREFIX + id;
		String sourceId_Tag = CUSTOM_SOURCE_ID_PREFIX + id;

		if (TextUtils.isEmpty(type))
			return;

		// 类型 "2" 为矢量瓦片样式，其余按栅格图层处理
		if (!type.equals("2")) {
			if (style.getLayer(layerId_Tag) != null) {
				style.removeLayer(layerId_Tag);
				mAllLayerId.remove(layerId_Tag);
			}

			if (style.getSource(sourceId_Tag) != null) {
				style.removeSource(sourceId_Tag);
				mAllSourceId.remove(sourceId_Tag);
			}
		} else {
			// A vector style records only a layer id, so there is no source to remove here.
			if (mMapOnlyShowVectorTileStyleHelper != null) {
				mMapOnlyShowVectorTileStyleHelper.removeVectorTileStyle(layerId_Tag);
				mAllLayerId.remove(layerId_Tag);
			}

		}
	}

	public void removeAllSystemMapLayer() {
		if (mMapboxMap == null)
			return;

		Style style = mMapboxMap.getStyle();
		if (style == null)
			return;

		// Each tracked id is tried both as a raster layer and as a vector tile style, because this
		// one list holds both kinds.
		for (String layer_id_Tag : mAllLayerId) {
            if (style.getLayer(layer_id_Tag) != null)
                style.removeLayer(layer_id_Tag);

			if (mMapOnlyShowVectorTileStyleHelper != null) {
				mMapOnlyShowVectorTileStyleHelper.removeVectorTileStyle(layer_id_Tag);
			}

        }

		// Sources are removed after their layers, because Mapbox will not remove a source that a
		// layer still uses.
		for (String source_id_Tag : mAllSourceId) {
			if (style.getSource(source_id_Tag) != null)
				style.removeSource(source_id_Tag);
		}

		mAllLayerId.clear();
		mAllSourceId.clear();
	}

	public void addOrReplaceSystemMapLayer(SystemMapLayerBean layerBean) {
		if (mMapboxMap == null)
			return;

		Style style = mMapboxMap.getStyle();
		if (style == null)
			return;

		String id = layerBean.getID();
		String layer_url = layerBean.getURL();
		String layer_name = layerBean.getLAYERNAME();
		String type = layerBean.getTYPE();

		if (TextUtils.isEmpty(type))
			return;

		String layerId_Tag = CUSTOM_LAYER_ID_PREFIX + id;
		String sourceId_Tag = CUSTOM_SOURCE_ID_PREFIX + id;

		// 类型: "0" WMS, "1" WMTS, "2" 矢量瓦片样式
		String layerUrl = "";
		// A type other than "0", "1" or "2" adds nothing, but the camera still moves below.
		switch (type) {
			case "0" :
				layerUrl = MyMapTileConvertUtils.generateWmsUrl(layer_url, layer_name);
				addOrReplaceWmsOrWmtsSourceAndLayer(style, layerId_Tag, sourceId_Tag, layerUrl);
				break;
			case "1" :
				layerUrl = MyMapTileConvertUtils.generateWmtsUrl(layer_url, layer_name);
				addOrReplaceWmsOrWmtsSourceAndLayer(style, layerId_Tag, sourceId_Tag, layerUrl);
				break;
			case "2":
				if (mMapOnlyShowVectorTileStyleHelper != null) {
					mMapOnlyShowVectorTileStyleHelper.addVectorTileStyle(layerId_Tag, layer_url);
					mAllLayerId.add(layerId_Tag);
				}
				break;
		}

		double latitude = layerBean.getLAT();
		double longitude = layerBean.getLNG();
		// If the position is not valid, the layer stays added and the camera is left where it is.
		if (!PositionUtil.isLatlngValid(latitude, longitude))
			return;

		int level = layerBean.getLEVEL();

		CameraUpdate cameraUpdate;
		// A zoom is set only for levels 1 through 22. A level of 0 or 25, for example, pans to the
		// point and keeps the current zoom.
		if (level > 0 && level <= 22)
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), level);
		else
            cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
		mMapboxMap.animateCamera(cameraUpdate);
		// For type "2" the vector helper's map is moved with the same update, so both views follow
		// the new position.
		if (mMapOnlyShowVectorTileStyleHelper != null && type.equals("2"))
            mMapOnlyShowVectorTileStyleHelper.moveCamera(cameraUpdate);

    }

	/**
	 * Builds a raster source from one tile URL template and a raster layer drawn from it. The
	 * caller passes a style that is already loaded.
	 */
	public void addOrReplaceWmsOrWmtsSourceAndLayer(Style style, String layerId_Tag,
                                                    String sourceId_Tag, String tileUrl) {
        // Clearing any existing layer and source first turns a repeated add for the same ID into a
        // replace. It also keeps the id lists from holding that id twice.
        if (style.getLayer(layerId_Tag) != null) {
            style.removeLayer(layerId_Tag);
            mAllLayerId.remove(layerId_Tag);
        }

        if (style.getSource(sourceId_Tag) != null) {
            style.removeSource(sourceId_Tag);
            mAllSourceId.remove(sourceId_Tag);
        }

        TileSet tileSet = new TileSet("tile_esri_china", tileUrl);

        // 256 is the tile size in pixels given to the raster source.
        Source newEsriRasterSource = new RasterSource(sourceId_Tag, tileSet, 256);
        // 将新建的Source添加到MapboxMap中
        style.addSource(newEsriRasterSource);

        Layer newEsriRasterLayer = new RasterLayer(layerId_Tag, sourceId_Tag);
        // 添加新的Layer，添加到倒数第二的位置
        style.addLayerAt(newEsriRasterLayer, style.getLayers().size() - 1);
        // 记录此前创建的图层id和Source id
        mAllLayerId.add(layerId_Tag);
        mAllSourceId.add(sourceId_Tag);
    }

}
