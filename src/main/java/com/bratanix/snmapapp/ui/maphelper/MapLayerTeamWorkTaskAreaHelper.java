/*
 * Draws the task areas of a team-work project on the map. Each area is identified by a tag, a
 * prefix plus the area record's ID, from which its source, fill layer and line layer IDs are
 * derived. Adding an area removes any old drawing, records the tag and requests the area's
 * GeoJSON. The drawing is then posted to the UI thread and added only if the tag is still
 * recorded. Removing an area drops the tag first, so a response still in flight is discarded.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkMemberProjectDetailInfoBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.utils.StringUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 协同任务区域图层：按区域 id 向服务器取区域范围的 GeoJSON，以填充面加边线显示在当前样式上。
 * 自定义区域与国家级（行政区划）区域用不同的 id 前缀和颜色
 */
public class MapLayerTeamWorkTaskAreaHelper {
    /**
     * 图层id、Source id 前缀标记，后接区域记录的 ID
     */
    private static final String CUSTOM_TASK_AREA_ID_PREFIX = "team_work_custom_task_area_";
    private static final String NATIONAL_TASK_AREA_ID_PREFIX = "team_work_national_task_area_";
    /**
     * With tag "team_work_custom_task_area_42", the IDs become ..._42_source, ..._42_fill_layer
     * and ..._42_line_layer.
     */
    private static final String SOURCE_ID_SUFFIX = "_source";
    private static final String FILL_LAYER_ID_SUFFIX = "_fill_layer";
    private static final String LINE_LAYER_ID_SUFFIX = "_line_layer";

    private static final int CUSTOM_TASK_AREA_COLOR = Color.parseColor("#FF9800");
    private static final int NATIONAL_TASK_AREA_COLOR = Color.parseColor("#1E88E5");

    /**
     * Used only to post layer changes to the UI thread.
     */
    private Activity mActivity;

    /**
     * May be null; every map step then returns early.
     */
    private MapboxMap mMapboxMap;

    // 当前应显示的区域标记（前缀 + ID），请求返回时已被移除的区域不再添加
    private List<String> mAllAreaTag = new ArrayList<>();

    public MapLayerTeamWorkTaskAreaHelper(Activity activity, MapboxMap mapboxMap) {
        this.mActivity = activity;
        this.mMapboxMap = mapboxMap;
    }

    public void addOrReplaceCustomTaskAreaMapLayer(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean areaBean) {
        // A custom area sends its AREAID as the custom ID and an empty non-custom ID; the national
        // method below swaps the two.
        addOrReplaceTaskAreaMapLayer(CUSTOM_TASK_AREA_ID_PREFIX + areaBean.getID(), "", areaBean.getAREAID(),
                CUSTOM_TASK_AREA_COLOR);
    }

    public void addOrReplaceNationalTaskAreaMapLayer(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean areaBean) {
        addOrReplaceTaskAreaMapLayer(NATIONAL_TASK_AREA_ID_PREFIX + areaBean.getID(), areaBean.getAREAID(), "",
                NATIONAL_TASK_AREA_COLOR);
    }

    public void removeCustomTaskAreaMapLayer(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean areaBean) {
        removeTaskAreaMapLayer(CUSTOM_TASK_AREA_ID_PREFIX + areaBean.getID());
    }

    public void removeNationalTaskAreaMapLayer(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean areaBean) {
        removeTaskAreaMapLayer(NATIONAL_TASK_AREA_ID_PREFIX + areaBean.getID());
    }

    public void removeAllTaskAreaMapLayer() {
        // Iterates over a copy because removeTaskAreaMapLayer removes each tag from mAllAreaTag
        // while the loop runs.
        for (String areaTag : new ArrayList<>(mAllAreaTag)) {
            removeTaskAreaMapLayer(areaTag);
        }
    }

    /**
     * 先移除同一区域已有的图层，再请求区域范围，返回后添加图层
     */
    private void addOrReplaceTaskAreaMapLayer(String areaTag, String areaIdNoCustom, String areaIdCustom, int color) {
        // Removing first also drops the old tag, so after the add the list holds this tag once,
        // even when the same area is added again.
        removeTaskAreaMapLayer(areaTag);
        mAllAreaTag.add(areaTag);

        HttpHelper.getInstance().findMapAreaGeoJsonByAreaId(areaIdNoCustom, areaIdCustom, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("获取任务区域范围失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = response.body().string();
                Log.e("onResponse", jsonStr);
                // An empty body, malformed JSON and JSON that isn't an object all end in the same
                // parse-failure toast.
                if (StringUtil.isEmpty(jsonStr)) {
                    ToastUtils.showShort("获取任务区域范围失败，解析异常");
                    return;
                }
                ServiceReturnBean serviceReturnBean;
                try {
                    serviceReturnBean = new ServiceReturnBean(JsonParser.parseString(jsonStr).getAsJsonObject());
                } catch (JsonParseException | IllegalStateException e) {
                    ToastUtils.showShort("获取任务区域范围失败，解析异常");
                    return;
                }
                if (!serviceReturnBean.isSuccess || !serviceReturnBean.resultState) {
                    ToastUtils.showShort("获取任务区域范围失败——" + serviceReturnBean.resultDescription);
                    return;
                }
                // 区域范围可能是 GeoJSON 文本，也可能直接是 GeoJSON 对象
                JsonElement resultValue = serviceReturnBean.resultValue;
                // A JSON string holding GeoJSON is unwrapped, and an object is serialized back to
                // text, so both yield the same GeoJSON string.
                String geoJson = resultValue.isJsonPrimitive() ? resultValue.getAsString() : resultValue.toString();
                // Style changes are made on the UI thread, using the areaTag and color captured
                // for this request.
                mActivity.runOnUiThread(() -> addTaskAreaLayer(areaTag, geoJson, color));
            }
        });
    }

    private void addTaskAreaLayer(String areaTag, String geoJson, int color) {
        // If the tag was removed while the request was running, or there is no map, the response
        // is dropped.
        if (!mAllAreaTag.contains(areaTag) || mMapboxMap == null)
            return;

        Style style = mMapboxMap.getStyle();
        // Without a loaded style nothing is drawn, but the tag stays recorded.
        if (style == null)
            return;

        String sourceId = areaTag + SOURCE_ID_SUFFIX;
        String fillLayerId = areaTag + FILL_LAYER_ID_SUFFIX;
        String lineLayerId = areaTag + LINE_LAYER_ID_SUFFIX;
        // 同一区域连续请求两次时，只保留最后返回的一份
        removeLayerAndSource(style, areaTag);

        // The source is added before the layers that read it.
        style.addSource(new GeoJsonSource(sourceId, geoJson));

        FillLayer fillLayer = new FillLayer(fillLayerId, sourceId);
        fillLayer.setProperties(
                PropertyFactory.fillColor(color),
                PropertyFactory.fillOpacity(0.2f));
        // The fill is added before the line, so the 2 px outline draws above the 20% opaque fill.
        style.addLayer(fillLayer);

        LineLayer lineLayer = new LineLayer(lineLayerId, sourceId);
        lineLayer.setProperties(
                PropertyFactory.lineColor(color),
                PropertyFactory.lineWidth(2f));
        style.addLayer(lineLayer);
    }

    private void removeTaskAreaMapLayer(String areaTag) {
        // The tag is dropped before the map checks, so a pending response is ignored even when
        // nothing has been drawn yet.
        mAllAreaTag.remove(areaTag);
        if (mMapboxMap == null)
            return;

        Style style = mMapboxMap.getStyle();
        if (style == null)
            return;

        removeLayerAndSource(style, areaTag);
    }

    /**
     * 先移除图层，再移除数据源（数据源仍被图层使用时无法移除）
     */
    private void removeLayerAndSource(Style style, String areaTag) {
        String fillLayerId = areaTag + FILL_LAYER_ID_SUFFIX;
        String lineLayerId = areaTag + LINE_LAYER_ID_SUFFIX;
        String sourceId = areaTag + SOURCE_ID_SUFFIX;
        // Each removal is guarded by a lookup, so missing layers or sources, e.g. for an area
        // never drawn, are skipped.
        if (style.getLayer(fillLayerId) != null)
            style.removeLayer(fillLayerId);
        if (style.getLayer(lineLayerId) != null)
            style.removeLayer(lineLayerId);
        if (style.getSource(sourceId) != null)
            style.removeSource(sourceId);
    }
}
