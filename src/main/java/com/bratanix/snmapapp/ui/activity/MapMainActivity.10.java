package com.bratanix.snmapapp.ui.activity;

import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkMemberProjectDetailInfoBean;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapLayerTeamWorkTaskAreaHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.util.List;

/**
 * Map screen that takes map clicks, shape menus, route planning, altitude, update and trace
 * events, and the layer toggles from MapLayerPop.
 */
public class MapMainActivity extends BaseMapShowActivity
        implements MapboxMap.OnMapClickListener,
        BaseProjectElementManager.OnClickShapeToShowDetailMenuInfoListener
        , RoutePlanPop.RoutePlanListener,
        QueryAltitudeHelper.OnQueryAltitudeListener,
        ApkUpdateHelper.UpdateListener,
        GxsnTraceHelper.OnGxsnTraceHelperListener,
        MapLayerPop.OnPopTeamWorkTaskAreaCheckChangeListener,
        MapLayerPop.OnPopTeamWorkShareMapLayerCheckChangeListener
{


    @Override
    public void onQueryAltitudeRequestSuccess(String response) {

    }


    /**
     * Must be assigned before MapLayerPop delivers any task-area callback; the handlers below call
     * it with no null check, so an early callback throws NullPointerException.
     */
    private MapLayerTeamWorkTaskAreaHelper mMapLayerTeamWorkTaskAreaHelper;


    @Override
    public void onSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean mTeamWorkTaskAreaBean) {
        mMapLayerTeamWorkTaskAreaHelper.addOrReplaceCustomTaskAreaMapLayer(mTeamWorkTaskAreaBean);

    }

    /**
     * Custom and national areas go to separate helper calls; each removal pairs with the add of
     * the same kind.
     */
    @Override
    public void onRemoveSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean mTeamWorkTaskAreaBean) {
        mMapLayerTeamWorkTaskAreaHelper.removeCustomTaskAreaMapLayer(mTeamWorkTaskAreaBean);
    }

    @Override
    public void onSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean mTeamWorkTaskAreaBean) {
        mMapLayerTeamWorkTaskAreaHelper.addOrReplaceNationalTaskAreaMapLayer(mTeamWorkTaskAreaBean);
    }

    @Override
    public void onRemoveSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean mTeamWorkTaskAreaBean) {
        mMapLayerTeamWorkTaskAreaHelper.removeNationalTaskAreaMapLayer(mTeamWorkTaskAreaBean);
    }

    /**
     * Layers change only through the per-area callbacks; this whole-list notice leaves the map as
     * it is.
     */
    @Override
    public void onChangeNationalTaskAreaLayerBean(List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> mList) {
    }

    @Override
    public void onQueryAltitudeRequestFailuer(String exception) {
    }
}
