/*
 * Supplies a Mapbox info window for a marker that shows only its title, inflating a new view from
 * a layout on every call.
 */
package com.bratanix.snmapapp.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratanix.snmapapp.R;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;

class MapInfoWindowAdapter implements MapboxMap.InfoWindowAdapter {
	final MapMainActivity activity;

	MapInfoWindowAdapter(MapMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		final String searchTitle = marker.getTitle();

		// A marker with a null or empty title gets no custom view.
		if (TextUtils.isEmpty(searchTitle)) {
			return null;
		}

		View customView = View.inflate(activity, R.layout.map_info_window_show_only_title, null);
		TextView tvMarkerTitle = customView.findViewById(R.id.tv_marker_title);
		tvMarkerTitle.setText(searchTitle);

		return customView;
	}
}
