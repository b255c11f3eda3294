package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.gxsntrace.location.LocationDataSource;
import com.bratanix.gxsntrace.location.TraceRecorder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetUploadFileResultBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapCameraMoveAndZoomHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapeLineHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLongClickPointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureAreaAndPerimeterHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureDistanceAndAzimuthHelper;
import com.bratanix.snmapapp.ui.maphelper.ShapeDataImportHelper;
import com.bratanix.snmapapp.ui.maphelper.TeamMemberMapLocationHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.MyNewZipUtils;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MapMainActivity extends BaseMapShowActivity implements MapboxMap.OnMapClickListener,
        BaseProjectElementManager.OnClickShapeToShowDetailMenuInfoListener,
        RoutePlanPop.RoutePlanListener, QueryAltitudeHelper.OnQueryAltitudeListener, ApkUpdateHelper.UpdateListener
        , GxsnTraceHelper.OnGxsnTraceHelperListener, MapLayerPop.OnPopTeamWorkTaskAreaCheckChangeListener
        , MapLayerPop.OnPopTeamWorkShareMapLayerCheckChangeListener {

    @BindView(R.id.map_view_for_show_vector_tile_map)
    MapView mMapViewForShowVectorTileMap;

    /**
     * Project chosen for the current import; the conversion callback reads it when the server
     * answers.
     */
    private ProjectBean mCurrentSelectToImportFileProjectBean;
    private MapDrawShapePointHelper mMapDrawShapePointHelper;
    private MapDrawShapeLineHelper mMapDrawShapeLineHelper;
    private MapDrawShapePolygonHelper mMapDrawShapePolygonHelper;
    //队伍成员位置坐标帮助类
    private TeamMemberMapLocationHelper mTeamMemberMapLocationHelper;
    //地图相机移动或缩放助手类
    private MapCameraMoveAndZoomHelper mMapCameraMoveAndZoomHelper;
    /**
     * One-shot flags: onResume clears each one only after the layer pop has refreshed. If the pop
     * does not exist yet, the flag stays set for the next resume.
     */
    private boolean mIsNeedToRefreshCustomMapTileListOnResume = false;

    //系统默认的地图图层数据（用于需要更新图层数据列表时）
    private boolean mIsNeedToRefreshSystemMapLayerBeanListOnResume = true;

    //在导入指定文件时使用的样式视图
    @BindView(R.id.rl_center_select_project_to_import_file_layout)
    RelativeLayout mRlCenterSelectProjectToImportFileLayout;
    //测量工具类
    private MapMeasureDistanceAndAzimuthHelper mMeasureDistanceAndAzimuthHelper;
    private MapMeasureAreaAndPerimeterHelper mMeasureAreaAndPerimeterHelper;
    //地图选点
    private MapLongClickPointHelper mMapLongClickPointHelper;
    //二级图标的点击查询高程地址
    @BindView(R.id.tv_click_to_view_altitude)
    TextView mTvClickToViewAltitude;
    //二级图标的添加
    @BindView(R.id.tv_click_to_add_symbol_here)
    TextView mTvClickToAddSymbolHere;
    //二级图标的前往此处
    @BindView(R.id.tv_click_to_go_there)
    TextView mTvClickToGoThere;
    //二级图标的搜索附近
    @BindView(R.id.tv_click_to_search_nearby_poi)
    TextView mTvClickToSearchNearbyPoi;
    //用户头像
    @BindView(R.id.civ_avatar_small)
    CircleImageView mCivAvatarSmall;

    /**
     * First step of a KML/KMZ import. The progress dialog stays open across upload and conversion,
     * so every early exit in this chain must dismiss it.
     */
    private void uploadKmlOrKmzFileAndImportToProject(File file, String projectIndex) {
        String filePath = file.getAbsolutePath();
        createOrShowProgressDialog(this, "文件上传中...", false);
        HttpHelper.getInstance().uploadFileRequest(3, filePath, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                dismissLoadingDialog();
                ToastUtils.showShort("导入文件失败1，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (StringUtil.isEmpty(result)) {
                    dismissLoadingDialog();
                    ToastUtils.showShort("导入文件失败，上传附件解析数据异常");
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                if (returnBean.isSuccess && returnBean.resultState) {
                    //上传成功，解析集合，取第一个值，作为查询转换的 guid
                    JsonArray jsonArray = returnBean.resultValue.getAsJsonArray();
                    Type type = new TypeToken<List<GetUploadFileResultBean>>() {
                    }.getType();
                    List<GetUploadFileResultBean> uploadFileResultBeans = mGson.fromJson(jsonArray, type);
                    // Takes the first returned entry as the file's GUID, so this relies on the
                    // server returning at least one entry.
                    String resultGuid = uploadFileResultBeans.get(0).getGUID();
                    // The dialog is not dismissed here; the conversion step re-shows it with new
                    // text and dismisses it when done.
                    importServerFileToFeatureCollectionGeoJson(resultGuid, projectIndex);
                } else {
                    ToastUtils.showShort("上传附件失败——" + returnBean.resultDescription);
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Second step of every import. The server turns the uploaded file, found by its GUID, into
     * GeoJSON in the "JSON" field. projectIndex goes only to the server; the local import writes
     * into mCurrentSelectToImportFileProjectBean, so that field must be set before the upload
     * starts.
     */
    private void importServerFileToFeatureCollectionGeoJson(String guid, String projectIndex) {
        createOrShowProgressDialog(this, "文件转换中...", false);
        HttpHelper.getInstance().importFileToFeatureCollectionJson(guid, projectIndex, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                dismissLoadingDialog();
                ToastUtils.showShort("文件转换失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (StringUtil.isEmpty(result)) {
                    dismissLoadingDialog();
                    ToastUtils.showShort("文件转换失败，解析异常");
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                if (returnBean.isSuccess && returnBean.resultState) {
                    JsonObject returnValueJsonObj = returnBean.resultValue.getAsJsonObject();
                    String geoJson = returnValueJsonObj.get("JSON").getAsString();
                    Log.e("onResponseGeoJson", geoJson);
                    if (TextUtils.isEmpty(geoJson)) {
                        ToastUtils.showLong("导入数据失败，获取标准GeoJson异常");
                        dismissLoadingDialog();
                        return;
                    }
                    // If the local import returns false, nothing is shown and the overlay stays
                    // open; only the dialog is dismissed below.
                    if (ShapeDataImportHelper.importFeatureCollectionGeoJsonToProject(geoJson, mCurrentSelectToImportFileProjectBean)) {
                        // OkHttp delivers this callback off the main thread, so the map redraw and
                        // hiding the import overlay are posted to the UI thread.
                        MapMainActivity.this.runOnUiThread(() -> {
                            showAllShapeInMapAfterProjectInitComplete();
                            mRlCenterSelectProjectToImportFileLayout.setVisibility(View.GONE);
                        });
                    }
                } else {
                    ToastUtils.showShort("文件转换失败——" + returnBean.resultDescription);
                }
                // This dismiss covers both the success branch and the server-failure branch.
                dismissLoadingDialog();
            }
        });
    }

    private void unZipAndUploadShpFileAndImportToProject(File zipFile, String projectIndex) {
        String fileName = zipFile.getName();
        List<File> shpFileList;
        try {
            // Target folder is the zip name without its extension, e.g. "roads.zip" gives "roads".
            // A name with no "." makes lastIndexOf return -1, substring throws, and the catch
            // reports it as an unzip error.
            String targetFolderName = fileName.substring(0, fileName.lastIndexOf("."));
            File targetFolder = new File(SnMapConstant.SavePath.getUserDataImportFileDir() + targetFolderName);
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            // Clears the folder first, so files left by an earlier import of a same-named zip are
            // not uploaded with this one.
            FileUtils.deleteFilesInDir(targetFolder);
            shpFileList = MyNewZipUtils.unzipFile(zipFile, targetFolder);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("解压文件异常");
            return;
        }

        if (shpFileList == null || shpFileList.isEmpty()) {
            ToastUtils.showShort("获取解压文件异常，数据为空");
            return;
        }

        // The extension is lowercased first, so ".SHP" counts too; exactly one .shp is required.
        int shpCount = 0;
        for (File file : shpFileList) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".shp")) {
                shpCount++;
            }
        }

        if (shpCount != 1) {
            ToastUtils.showLong("该zip中必须且只能包含一类shp，请选择标准文件导入");
            return;
        }

        // Only the file count is checked: the .shp plus at least two other files. The other files'
        // extensions are not checked.
        if (shpFileList.size() < 3) {
            ToastUtils.showLong("该zip的shp以及附属文件不完整，请选择标准文件导入");
            return;
        }

        createOrShowProgressDialog(this, "文件上传中...", false);
        // All unzipped files are uploaded in one request; the response lists one entry per file.
        HttpHelper.getInstance().uploadShpAndAllSameNameFileRequest(shpFileList, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                dismissLoadingDialog();
                ToastUtils.showShort("导入文件失败1，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (StringUtil.isEmpty(result)) {
                    dismissLoadingDialog();
                    ToastUtils.showShort("导入文件失败，上传附件解析数据异常");
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                if (returnBean.isSuccess && returnBean.resultState) {
                    //上传成功，解析集合，取shp那个值，作为查询转换的 guid
                    JsonArray jsonArray = returnBean.resultValue.getAsJsonArray();
                    Type type = new TypeToken<List<GetUploadFileResultBean>>() {
                    }.getType();
                    List<GetUploadFileResultBean> uploadFileResultBeans = mGson.fromJson(jsonArray, type);
                    String guid = null;
                    // The first entry whose FILEPATH ends in .shp supplies the GUID used for
                    // conversion; the other entries are ignored.
                    for (GetUploadFileResultBean uploadFileResultBean : uploadFileResultBeans) {
                        String filePath = uploadFileResultBean.getFILEPATH();
                        String resultGuid = uploadFileResultBean.getGUID();
                        if (filePath.toLowerCase().endsWith(".shp")) {
                            guid = resultGuid;
                            break;
                        }
                    }

                    // Also covers the case where no entry ends in .shp and guid stays null.
                    if (TextUtils.isEmpty(guid)) {
                        ToastUtils.showShort("导入文件失败，响应值内容缺少shp");
                        dismissLoadingDialog();
                        return;
                    }

                    importServerFileToFeatureCollectionGeoJson(guid, projectIndex);
                } else {
                    ToastUtils.showShort("上传附件失败——" + returnBean.resultDescription);
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void initUserAvatarInfo() {
        Object headImg = R.drawable.ic_default_head_img;
        String avatarUrl = SpUtil.getUserHeadImgUrl();
        if (!StringUtil.isEmpty(avatarUrl)) {
            // "https" also starts with "http", so both are loaded as remote URIs; any other value
            // is treated as a local file path.
            headImg = avatarUrl.startsWith("http") ? Uri.parse(avatarUrl) : Uri.fromFile(new File(avatarUrl));
        }
        // The default head image covers an empty URL, the load time and a failed load.
        GlideApp.with(this)
                .load(headImg)
                .error(R.drawable.ic_default_head_img)
                .placeholder(R.drawable.ic_default_head_img)
                .into(mCivAvatarSmall);
    }

    /**
     * 当Resume的时候，验证是否需要刷新地图图层View层面的数据：
     * 若需要则通知地图图层popView再次赋值数据列表；若不需要则不操作；
     */
    @Override
    protected void onResume() {
        super.onResume();

        initUserAvatarInfo();

        if (mIsNeedToRefreshCustomMapTileListOnResume && mMapLayerPop != null) {
            mMapLayerPop.refreshToShowCustomMapTilesData();
            mIsNeedToRefreshCustomMapTileListOnResume = false;
        }

        if (mIsNeedToRefreshSystemMapLayerBeanListOnResume && mMapLayerPop != null) {
            mMapLayerPop.refreshToShowSystemMapLayerData();
            mIsNeedToRefreshSystemMapLayerBeanListOnResume = false;
        }

        if (mMapDrawShapePointHelper != null) {
            mMapDrawShapePointHelper.updateMarkerViewShowLocationOnResume();
        }
        if (mMapDrawShapeLineHelper != null) {
            mMapDrawShapeLineHelper.updateMarkerViewShowLocationOnResume();
        }
        if (mMapDrawShapePolygonHelper != null) {
            mMapDrawShapePolygonHelper.updateMarkerViewShowLocationOnResume();
        }
        if (mTeamMemberMapLocationHelper != null) {
            mTeamMemberMapLocationHelper.updateMarkerViewShowLocationOnResume();
        }

        if (mMeasureDistanceAndAzimuthHelper != null) {
            // Measurement helpers redraw their current line on every resume.
            mMeasureDistanceAndAzimuthHelper.drawNewLine();
        }

        if (mMeasureAreaAndPerimeterHelper != null) {
            mMeasureAreaAndPerimeterHelper.drawNewLine();
        }

        // When not logged in, the long-click labels use the normal size of 14, not the edit size.
        if (!SpUtil.getIsLogin()) {
            setLongClickPointInfoDetailLayoutTextSize(false);
        }

        // Each lifecycle callback is forwarded to this MapView, as the Mapbox MapView requires. It
        // is a different view from the one findMapViewById returns.
        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onStop();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onPause();
        }
    }

    /**
     * 11 in edit mode, 14 otherwise. setTextSize with one argument takes scaled pixels.
     */
    private void setLongClickPointInfoDetailLayoutTextSize(boolean isEditMode) {
        int textSize = 14;
        if (isEditMode) {
            textSize = 11;
        }
        mTvClickToAddSymbolHere.setTextSize(textSize);
        mTvClickToViewAltitude.setTextSize(textSize);
        mTvClickToGoThere.setTextSize(textSize);
        mTvClickToSearchNearbyPoi.setTextSize(textSize);
    }

    /**
     * 防止View控件在不用的时候没有及时释放其中的一些资源而导致内存泄漏
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Checked first, so this works whether or not the activity was registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mMapDrawShapePointHelper != null) {
            mMapDrawShapePointHelper.releaseAll();
        }

        if (mMapDrawShapeLineHelper != null) {
            mMapDrawShapeLineHelper.releaseAll();
        }

        if (mMapDrawShapePolygonHelper != null) {
            mMapDrawShapePolygonHelper.releaseAll();
        }

        if (mTeamMemberMapLocationHelper != null) {
            mTeamMemberMapLocationHelper.releaseAll();
        }

        if (mMapLongClickPointHelper != null) {
            mMapLongClickPointHelper.release();
        }

        if (mMapCameraMoveAndZoomHelper != null) {
            mMapCameraMoveAndZoomHelper.release();
        }

        if (mMeasureDistanceAndAzimuthHelper != null) {
            mMeasureDistanceAndAzimuthHelper.onDestroy();
        }

        if (mMeasureAreaAndPerimeterHelper != null) {
            mMeasureAreaAndPerimeterHelper.onDestroy();
        }

        MySrcLocationManager.getInstance().destroy();

        // Detaches the trace recorder from the location source before its timer is stopped.
        LocationDataSource.singleDataSource().removeLocationUpdateListener(TraceRecorder.singleRecord(this));
        stopTraceTimer();

        // The map view is destroyed last, after every helper that draws on the map has been
        // released.
        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onDestroy();
        }
    }

    public static void openActivity(Activity activity) {
        Intent intent = new Intent(activity, MapMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TASK drops the existing task, so this activity starts as the root of a
     * fresh task.
     */
    public static void openActivityForBrowserWakeUp(Activity activity) {
        Intent intent = new Intent(activity, MapMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Builds an ACTION_VIEW intent carrying the file URI and type, the same shape as an external
     * open-file request. The existing task is cleared the same way.
     */
    public static void openActivityToImportFile(Activity activity, Uri uri, String category) {
        Intent intent = new Intent(activity, MapMainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, category);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }


    @Override
    protected MapView findMapViewById() {
        // Uses R.id.map_view, not the bound map_view_for_show_vector_tile_map.
        return findViewById(R.id.map_view);
    }
}
