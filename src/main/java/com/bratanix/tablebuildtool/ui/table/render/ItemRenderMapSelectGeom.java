/*
 * Shows a tappable row for a map geometry field: the view gets a right-side icon picked from the
 * field type, and a tap hands the stored geometry JSON and this renderer to the render callback.
 * setValue keeps a JSON string only when it contains the geometry type word expected for the field
 * type. It marks the row with fixed text instead of showing the JSON, so getValue returns the kept
 * string rather than anything read back from the view.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

public class ItemRenderMapSelectGeom extends BaseItemRender {

    private TextView mTvRenderValueClickToSelectMapGeom;
    /**
     * Geometry JSON last accepted by setValue; it is null until then and after an empty value.
     */
    private String mDrawGeomJson;
    private static final String HINT_暂未绘制 = "暂未绘制";
    private static final String VALUE_已绘制 = "已绘制";

    private static final String TYPE_POINT = "Point";
    private static final String TYPE_LINESTRING = "LineString";
    private static final String TYPE_POLYGON = "Polygon";

    public ItemRenderMapSelectGeom(Context context, TableItemConfigBean tableItemConfigBean) {
        super(context, tableItemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View view = View.inflate(mContext, R.layout.layout_item_render_select_map_geom, null);

        mTvRenderValueClickToSelectMapGeom = view.findViewById(R.id.tv_render_value_click_to_select_map_geom);

        String fieldType = mTableItemConfigBean.fieldType;
        // Any field type outside the three map types falls back to the point icon.
        switch (fieldType) {
            case "MAP_FOR_POINT":
                setRightIcon(mTvRenderValueClickToSelectMapGeom, R.drawable.ic_map_right_point_flag);
                break;
            case "MAP_FOR_POLYLINE":
                setRightIcon(mTvRenderValueClickToSelectMapGeom, R.drawable.ic_map_right_polyline_flag);
                break;
            case "MAP_FOR_POLYGON":
                setRightIcon(mTvRenderValueClickToSelectMapGeom, R.drawable.ic_map_right_polygon_flag);
                break;
            default:
                setRightIcon(mTvRenderValueClickToSelectMapGeom, R.drawable.ic_map_right_point_flag);
                break;
        }

        // The hint stays visible while the text is null, which is the state setValue restores for
        // an empty value.
        mTvRenderValueClickToSelectMapGeom.setHint(HINT_暂未绘制);

        // Sends the current JSON together with this renderer; the JSON is null when nothing was
        // accepted.
        mTvRenderValueClickToSelectMapGeom.setOnClickListener(v -> {
            if (mOnItemRenderDataCallback != null) {
                mOnItemRenderDataCallback.onClickToJumpToDrawGeomActivityByType(mTableItemConfigBean, mDrawGeomJson, this);
            }

        });

        return view;
    }

    @Override
    public void setValue(String drawGeomJson) {
        // Null and empty input both clear the stored JSON and the text.
        if (TextUtils.isEmpty(drawGeomJson)) {
            mDrawGeomJson = null;
            mTvRenderValueClickToSelectMapGeom.setText(null);
        } else {
            // Only accept geometry whose type matches the field type
            boolean isMatch;
            // A plain substring test: for MAP_FOR_POLYLINE the JSON must contain "LineString", and
            // any other field type never matches.
            switch (mTableItemConfigBean.fieldType) {
                case "MAP_FOR_POINT":
                    isMatch = drawGeomJson.contains(TYPE_POINT);
                    break;
                case "MAP_FOR_POLYLINE":
                    isMatch = drawGeomJson.contains(TYPE_LINESTRING);
                    break;
                case "MAP_FOR_POLYGON":
                    isMatch = drawGeomJson.contains(TYPE_POLYGON);
                    break;
                default:
                    isMatch = false;
                    break;
            }
            // A non-matching string changes nothing, so the previous JSON and text stay in place.
            if (isMatch) {
                this.mDrawGeomJson = drawGeomJson;
                mTvRenderValueClickToSelectMapGeom.setText(VALUE_已绘制);
            }
        }
    }

    @Override
    public String getValue() {
        return mDrawGeomJson;
    }

    @Override
    public void setItemRenderCanEdit(boolean isCanEdit) {
        // Set after the base call, so it replaces any background the base call gave this
        // container.
        super.setItemRenderCanEdit(isCanEdit);
        if (mVgValueContainerParentLayout != null) {
            mVgValueContainerParentLayout.setBackgroundColor(getResources().getColor(R.color.item_render_bg_color_transparent));
        }
    }

}
