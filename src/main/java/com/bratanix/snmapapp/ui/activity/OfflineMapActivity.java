/*
 * Lists the Mapbox offline regions stored on the device and opens NewOfflineMapActivty from the
 * toolbar's right-hand text. onCreate binds views, styles the toolbar, sets a vertical layout
 * manager and then asks OfflineManager for the regions. updateOfflineMapData also runs on
 * onRestart and whenever the adapter reports a deletion through onDelete, so the list follows
 * regions added or removed elsewhere. The adapter is created from the first non-empty result and
 * only refreshed afterwards.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.OfflineMapAdapter;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's delete listener so a removed row triggers a reload of the region list.
 */
public class OfflineMapActivity extends BaseActivity implements OfflineMapAdapter.OnItemDeleteListener {
    @BindView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @BindView(R.id.rv_offline_map_download)  //离线地图列表
    RecyclerView rvOfflineMapDownload;
    private OfflineMapAdapter mapAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, "离线地图", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        tvToolbarRight.setVisibility(View.VISIBLE);
        tvToolbarRight.setText("新增");
        tvToolbarRight.setTextColor(getResources().getColor(R.color.black));
        tvToolbarRight.setTextSize(14);

    }

    private void initData() {
        OfflineManager.getInstance(this);
        LinearLayoutManager  layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvOfflineMapDownload.setLayoutManager(layoutManager);
        updateOfflineMapData();

    }




    @OnClick({R.id.tv_toolbar_right})
    public void onClick(View v){
               // Only the toolbar text is bound to this handler, so this id check is the only
               // case.
               if (v.getId() == R.id.tv_toolbar_right){
                   startActivity(new Intent(this, NewOfflineMapActivty.class));
               }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity, for example after creating a region in NewOfflineMapActivty,
        // reloads the list.
        updateOfflineMapData();
    }


    /**
     * 更新地图库信息列表
     */
    private void updateOfflineMapData() {
        // A fresh list on each call, so a refresh replaces the shown regions rather than appending
        // to them; it is filled later inside the callback.
        List<OfflineRegion> regionsList = new ArrayList<>();
        OfflineManager offlineManager = OfflineManager.getInstance(this);
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                      // With no regions left the loop below never runs, so the emptied list is handed over here.
                      if (offlineRegions.length == 0 && mapAdapter != null) mapAdapter.setOfflineMapAdapterData(regionsList);
                      for (int i =0;i<offlineRegions.length;i++){
                          OfflineRegion offlineRegion = offlineRegions[i];
                          Log.e("OfflineMapActivity", "updateOfflineMapData: "+offlineRegion.getID());
                          regionsList.add(offlineRegion);
                          //列表数据，加载完毕后，显示
                          if (i == offlineRegions.length-1) {
                              if (mapAdapter == null) {
                                  mapAdapter = new OfflineMapAdapter(OfflineMapActivity.this, regionsList);
                                  rvOfflineMapDownload.setAdapter(mapAdapter);
                                  mapAdapter.setOnItemDeleteListener(OfflineMapActivity.this);
                              } else {
                                  mapAdapter.setOfflineMapAdapterData(regionsList);
                              }
                          }
                      }

            }

            @Override
            public void onError(String s) {
                // Errors are only logged, so the list keeps whatever it showed before.
                Log.e("OfflineMapActivity", "onError: "+s );
            }
        });
    }


    /**
     * 删除列表数据，回调函数
     * 重新刷新数据
     */
    @Override
    public void onDelete() {
        updateOfflineMapData();
    }
}
