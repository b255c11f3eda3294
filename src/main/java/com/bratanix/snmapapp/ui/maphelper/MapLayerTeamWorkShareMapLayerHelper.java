/*
 * Shows team-work shared maps as raster layers on a Mapbox style, with layer and source ids built
 * from each bean's ID. addOrReplaceRasterMapLayer chooses WMTS or WMS tile URL generation from the
 * map URL's text. It then removes any earlier layer and source for that ID and adds fresh ones.
 * removeRasterMapLayer and removeAllRasterMapLayer undo this, the latter by walking the two lists
 * of created ids and then emptying them. Each public entry point does nothing until the map and
 * its style exist.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkMemberProjectDetailInfoBean;
import com.bratanix.snmapapp.utils.MyMapTileConvertUtils;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.ArrayList;
import java.util.List;

public class MapLayerTeamWorkShareMapLayerHelper {
	/**
	 * 图层id前缀标记
	 */
	private static final String TEAM_WORK_SHARE_MAP_LAYER_ID_PREFIX = "team_work_share_map_layer_id_";
	/**
	 * Source id前缀标记
	 */
	private static final String TEAM_WORK_SHARE_MAP_SOURCE_ID_PREFIX = "team_work_share_map_source_id_";

	private Activity mActivity;

	private MapboxMap mMapboxMap;

    // 记录此前创建的图层id和Source id
	private List<String> mAllLayerId = new ArrayList<>();
	private List<String> mAllSourceId = new ArrayList<>();

	public MapLayerTeamWorkShareMapLayerHelper(Activity activity, MapboxMap mapboxMap) {
		this.mActivity = activity;
		this.mMapboxMap = mapboxMap;

		mAllLayerId.clear();
		mAllSourceId.clear();
	}

	public void removeRasterMapLayer(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean layerBean) {
		if (mMapboxMap == null)
			return;

		Style style = mMapboxMap.getStyle();
		if (style == null)
			return;

		String id = layerBean.getID();

		// ID "3", for example, maps to "team_work_share_map_layer_id_3" and
		// "team_work_share_map_source_id_3".
		String layerId_Tag = TEAM_WORK_SHARE_MAP_LAYER_ID_PREFIX + id;
		String sourceId_Tag = TEAM_WORK_SHARE_MAP_SOURCE_ID_PREFIX + id;

		if (style.getLayer(layerId_Tag) != null) {
			style.removeLayer(layerId_Tag);
			mAllLayerId.remove(layerId_Tag);
		}

		if (style.getSource(sourceId_Tag) != null) {
			style.removeSource(sourceId_Tag);
			mAllSourceId.remove(sourceId_Tag);
		}

	}

	public void addOrReplaceRasterMapLayer(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean layerBean) {
		if (mMapboxMap == null)
			return;

		Style style = mMapboxMap.getStyle();
		if (style == null)
			return;

		String id = layerBean.getID();
		String layer_url = layerBean.getMAPURL();
		// MAPID serves as the layer name passed to the URL generators.
		String layer_name = layerBean.getMAPID();

		String layerId_Tag = TEAM_WORK_SHARE_MAP_LAYER_ID_PREFIX + id;
		String sourceId_Tag = TEAM_WORK_SHARE_MAP_SOURCE_ID_PREFIX + id;

		// The old layer and source are cleared before the URL is checked, so an unsupported URL
		// leaves no layer at all for this ID.
		if (style.getLayer(layerId_Tag) != null) {
			style.removeLayer(layerId_Tag);
			mAllLayerId.remove(layerId_Tag);
		}

		if (style.getSource(sourceId_Tag) != null) {
			style.removeSource(sourceId_Tag);
			mAllSourceId.remove(sourceId_Tag);
		}

		String layerUrl;
		// Matching ignores case and tests "wmts" first, so a URL such as ".../WMTS?service=wms" is
		// treated as WMTS.
		String layerUrlLowerCase = layer_url.toLowerCase();
		if (layerUrlLowerCase.contains("wmts"))
			layerUrl = MyMapTileConvertUtils.generateWmtsUrl(layer_url, layer_name);
		else if (layerUrlLowerCase.contains("wms"))
			layerUrl = MyMapTileConvertUtils.generateWmsUrl(layer_url, layer_name);
		else {
			// 且暂不支持解析除wms和wmts以外的栅格地图的发布
			ToastUtils.showShort("未知地图，暂不支持加载");
			// Returns before any id is recorded, so the lists hold only ids that were actually
			// added.
			return;
		}

		TileSet tileSet = new TileSet("tile_esri_china", layerUrl);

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

	public void removeAllRasterMapLayer() {
		if (mMapboxMap == null)
			return;

		Style style = mMapboxMap.getStyle();
		if (style == null)
			return;

		// Layers are removed before sources, because Mapbox will not remove a source that a layer
		// still uses.
		for (String layer_id_Tag : mAllLayerId) {
            if (style.getLayer(layer_id_Tag) != null)
                style.removeLayer(layer_id_Tag);
        }

		for (String source_id_Tag : mAllSourceId) {
			if (style.getSource(source_id_Tag) != null)
				style.removeSource(source_id_Tag);
		}

		// Emptying the lists means a second call finds nothing to remove.
		mAllLayerId.clear();
		mAllSourceId.clear();
	}

}
