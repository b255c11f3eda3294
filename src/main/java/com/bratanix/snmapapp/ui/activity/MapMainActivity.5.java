package com.bratanix.snmapapp.ui.activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadUserFootPrintBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.TiandituParseGetAddressBean;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.net.TianDiTuApiHelper;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapeLineHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawTraceHelper;
import com.bratanix.snmapapp.ui.maphelper.MyMapFeatureGeoJsonUtils;
import com.bratanix.snmapapp.ui.maphelper.TeamMemberMapLocationHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main map screen. It receives map clicks, route, altitude, update, trace and layer-pop callbacks,
 * and reacts to EventBusMessageBean flags through two main-thread subscribers.
 */
public class MapMainActivity extends BaseMapShowActivity
		implements MapboxMap.OnMapClickListener, BaseProjectElementManager.OnClickShapeToShowDetailMenuInfoListener,
		RoutePlanPop.RoutePlanListener,
		QueryAltitudeHelper.OnQueryAltitudeListener, ApkUpdateHelper.UpdateListener,
		GxsnTraceHelper.OnGxsnTraceHelperListener, MapLayerPop.OnPopTeamWorkTaskAreaCheckChangeListener,
		MapLayerPop.OnPopTeamWorkShareMapLayerCheckChangeListener {

	@BindView(R.id.rg_select_to_import_src_file_coordinateSystem)
	RadioGroup mRgSelectToImportSrcFileCoordinateSystem;
	@BindView(R.id.rl_center_select_project_to_import_file_layout)
	RelativeLayout mRlCenterSelectProjectToImportFileLayout;
	@BindView(R.id.tv_to_import_file_name)
	TextView mTvToImportFileName;
	@BindView(R.id.tv_click_to_select_project_to_import_file)
	TextView mTvClickToSelectProjectToImportFile;
	@BindView(R.id.btn_start_upload_file_and_import)
	Button mBtnStartUploadFileAndImport;

	/**
	 * The map position of the last shape click. It is reused when the detail menu is shown again
	 * after that shape is edited.
	 */
	private LatLng mCurrentClickMapLatlngWhenShapeBeanShow;
	private ProjectBean mCurrentSelectToImportFileProjectBean;
	private MapDrawShapeLineHelper mMapDrawShapeLineHelper;
	private MapDrawShapePointHelper mMapDrawShapePointHelper;
	private MapDrawShapePolygonHelper mMapDrawShapePolygonHelper;
	private MapDrawTraceHelper mMapDrawTraceHelper;
	private TeamMemberMapLocationHelper mTeamMemberMapLocationHelper;

	/**
	 * Unlike the custom tile flag, this starts true. Both flags are only set by the
	 * "..._ON_ACTIVITY_RESUME" bus flags, and nothing is redrawn at that point.
	 */
	private boolean mIsNeedToRefreshCustomMapTileListOnResume = false;
	private boolean mIsNeedToRefreshSystemMapLayerBeanListOnResume = true;

	private boolean mIsDownloadProjectCustomIconComplete = false;
	private boolean mIsGetProjectTypeComplete = false;
	private boolean mIsGetAllShapeDataComplete = false;


	/**
	 * Cleared only after the server reports success, so any failed step leaves it true and a later
	 * call tries the whole upload again.
	 */
	private boolean mIsNeedToUploadUserFootPrint = true;

	/**
	 * Reverse-geocodes the position through Tianditu, then uploads the user id with province,
	 * city, county and county code. It returns silently on an invalid position, after a successful
	 * upload, or with no stored user id.
	 */
	private void uploadSaveUserFootPrintAfterLogin(LatLng latLng) {
		if (!PositionUtil.isLatlngValid(latLng)) {
			return;
		}
		if (!mIsNeedToUploadUserFootPrint) {
			return;
		}
		String userId = SpUtil.getUserId();
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		TianDiTuApiHelper.getInstance().getAddressByLatlngWithTiandituAPI(this, latLng.getLatitude(),
				latLng.getLongitude(), new StringCallback() {

					@Override
					public void onSuccess(Response<String> response) {
						String jsonStr = response.body();
						if (TextUtils.isEmpty(jsonStr)) {
							Log.e("SaveUserFootPrintGeoCoder", "暂未返回json信息");
							return;
						}
						TiandituParseGetAddressBean tiandituParseGetAddressBean = mGson.fromJson(jsonStr,
								TiandituParseGetAddressBean.class);

						if (tiandituParseGetAddressBean == null) {
							Log.e("SaveUserFootPrintGeoCoder", "获取地址异常");
						} else {
							// A status of "0" means the geocoder succeeded. Any other status logs
							// the service message, or a fallback text when that message is empty.
							if (tiandituParseGetAddressBean.getStatus().equals("0")) {
								//返回成功
								String province = null;
								String city = null;
								String county = null;
								String county_code = null;

								TiandituParseGetAddressBean.ResultBean.AddressComponentBean addressComponentBean =
										tiandituParseGetAddressBean.getResult().getAddressComponent();

								province = addressComponentBean.getProvince();
								city = addressComponentBean.getCity();
								county = addressComponentBean.getCounty();
								county_code = addressComponentBean.getCounty_code();


								UploadUserFootPrintBean uploadUserFootPrintBean = new UploadUserFootPrintBean(
										userId, province, city, county, county_code);
								String json = mGson.toJson(uploadUserFootPrintBean);
								HttpHelper.getInstance().saveUserFootPrintAfterLogin(json, new Callback() {
									@Override
									public void onFailure(Call call, IOException e) {
										Log.e("SaveUserFootPrint", "上传足迹失败，网络异常");
									}

									@Override
									public void onResponse(Call call,
									                       okhttp3.Response response) throws IOException {

										// The OkHttp body can be read only once, so it is kept in
										// a local string.
										String responseStr = response.body().string();

										if (StringUtil.isEmpty(responseStr)) {
											Log.e("SaveUserFootPrint", "上传足迹失败，解析异常");
										} else {
											JsonObject jsonObject =
													JsonParser.parseString(responseStr).getAsJsonObject();
											ServiceReturnBean serviceReturnBean =
													new ServiceReturnBean(jsonObject);
											// Both isSuccess and resultState must be true before
											// the upload counts as done and the flag is cleared.
											if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
												Log.e("SaveUserFootPrint", "上传足迹成功");
												mIsNeedToUploadUserFootPrint = false;
											}else {
												Log.e("SaveUserFootPrint", "上传足迹失败——" + serviceReturnBean.resultDescription);
											}
										}
									}
								});
							} else {
								String msg = tiandituParseGetAddressBean.getMsg();
								Log.e("SaveUserFootPrintGeoCoder", TextUtils.isEmpty(msg) ? "服务响应异常" : msg);
							}
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						Log.e("SaveUserFootPrintGeoCoder", "网络异常");
					}
				});
	}


	/**
	 * Each EventBusMessageBean goes to both subscribers. Flags this method does not know fall
	 * through to default, and an empty flag is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetServiceEventBusMessage(EventBusMessageBean eventBusMessageBean) {
		String eventBusFlag = eventBusMessageBean.getFlag();
		Object messageObject = eventBusMessageBean.getMessageObject();
		if (TextUtils.isEmpty(eventBusFlag)) {
			return;
		}
		switch (eventBusFlag) {


			// The case braces close before the toast, so every download-complete case below shows
			// the service response toast after its own work.
			case "EVENT_BUS_GET_USER_CUSTOM_MAP_LAYER_LIST_COMPLETE": {
				//获取用户自定义地图
				mMapLayerPop.refreshToShowCustomMapTilesData();
			}
			ServiceUtil.showResponseToast(messageObject);
			break;
			case "EVENT_BUS_GET_POINT_PROJECT_CUSTOM_ICON_RECORD_LIST_COMPLETE": {
				//点目标类型的自定义图标
				mIsDownloadProjectCustomIconComplete = true;
				showAllShapeInMapAfterProjectInitComplete();
			}
			ServiceUtil.showResponseToast(messageObject);
			break;
			case "EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE": {
				mIsGetProjectTypeComplete = true;
				showAllShapeInMapAfterProjectInitComplete();
			}
			ServiceUtil.showResponseToast(messageObject);
			break;
			case "EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE": {
				//点、面、线的数据请求完成
				mIsGetAllShapeDataComplete = true;
				showAllShapeInMapAfterProjectInitComplete();
			}
			ServiceUtil.showResponseToast(messageObject);
			break;

			case "BUS_参与者_EXIT_PROJECT_SUCCESS_AND_MAP_REFRESH":
				closeProjectAndClearDataAndRefreshUi();
				//重新请求数据，刷新
				HttpHelper.getInstance().getUserProjectListRequest();
				break;
			case "EVENT_BUS_CLOSE_PROJECT_BY_ID_AND_REFRESH_PROJECT_LIST":
				// Only a String payload is handled. If the removed project is the one currently
				// open, it is closed. Otherwise only the title and project list are refreshed.
				if (messageObject instanceof String) {
					String projectId = (String) messageObject;
					ProjectBean currentOpenProjectBean = SnMapApplication.getCurrentOpenProject();
					if (!TextUtils.isEmpty(projectId) && currentOpenProjectBean != null
							&& currentOpenProjectBean.getID().equals(projectId)) {
						closeProjectAndClearDataAndRefreshUi();
						ToastUtils.showShort("温馨提示，当前项目已被管理员移除，已自动关闭");
					} else {
						refreshTitleProjectNameAndSelectProjectListForPop();
					}
				}
				break;
			case "EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE":
				// A Boolean true payload marks a resync the user asked for and adds a success
				// toast. The list is refreshed whatever the payload is.
				if (messageObject instanceof Boolean) {
					boolean isActiveResync = (boolean) messageObject;
					if (isActiveResync) {
						ToastUtils.showShort("获取任务列表成功！");
					}
				}
				refreshTitleProjectNameAndSelectProjectListForPop();
				break;
			case "EVENT_BUS_ADD_NEW_PROJECT_DATA_SUCCESS": {
				//新增项目
				ProjectBean newProjectBean = (ProjectBean) messageObject;
				// The new project is opened before its map habit is uploaded.
				openNewProjectAndRefreshUiAndData(newProjectBean);
				//上传服务器
				uploadServerProjectMapHabitAfterAppAddNewProject(newProjectBean);
			}
			break;

			case "BUS_UPDATE_PROJECT_INFO_SUCCESS_AND_REFRESH_LIST":
				//更新当前任务基础数据后，刷新列表数据
				refreshTitleProjectNameAndSelectProjectListForPop();
				break;
			default:
				break;
		}

	}

	/**
	 * The altitude query at the end runs for every message, except where a case returns early from
	 * the method.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetUserDoEventBusMessage(EventBusMessageBean busMessageBean) {
		String eventBusFlag = busMessageBean.getFlag();
		switch (eventBusFlag) {
			case "BUS_DOWNLOAD_AND_REFRESH_CURRENT_LOGIN_USER_ALL_SHAPE_DATA": {
				//更改当前登录用户后：重新加载全部数据。
				ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();
				if (currentProjectBean == null) {
					// This return leaves the whole method, so the altitude query at the end is
					// skipped for this message.
					return;
				}
				//拉取并显示全部数据
				downloadCurrentLoginUserAllData(currentProjectBean.getID());
			}
			break;
			case "EVENT_BUS_PROJECT_CREATOR_DELETE_PROJECT_AND_REFRESH_MAP_AND_LIST": {
				ProjectBean projectBeanToDeleteServiceData = (ProjectBean) busMessageBean.getMessageObject();
				String projectIdToDelete = projectBeanToDeleteServiceData.getID();
				ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();
				if (!TextUtils.isEmpty(projectIdToDelete) && currentProjectBean != null
						&& currentProjectBean.getID().equals(projectIdToDelete)) {
					//当前删除的为正在打开的项目——关闭地图，地图刷新。
					//如果当前打开的不是要删除的，不需要刷新当前项目
					closeProjectAndClearDataAndRefreshUi();
				} else {
					refreshTitleProjectNameAndSelectProjectListForPop();
				}
			}
			break;
			case "BUS_OPEN_OR_CLOSE_TEAM_WORK_USER_LOCATION_SHARE": {
				//开启或关闭实时位置共享
				boolean isOpenShareLocationFunction = (boolean) busMessageBean.getMessageObject();
				if (isOpenShareLocationFunction) {
					//开启上传位置功能
					mTeamMemberMapLocationHelper.openShareMyLocationFunction();
				} else {
					//关闭上传位置功能
					mTeamMemberMapLocationHelper.closeShareMyLocationFunction();
				}
			}
			break;
			case "BUS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION": {
				//开启或关闭查看同项目组人员位置
				boolean isOpenViewPartnerLocationFunction = (boolean) busMessageBean.getMessageObject();
				if (isOpenViewPartnerLocationFunction) {
					//开启查看同组人员位置功能
					mTeamMemberMapLocationHelper.openViewTeamMemberLocationFunction();
				} else {
					//关闭查看同组人员位置功能
					mTeamMemberMapLocationHelper.closeViewTeamMemberLocationFunction();
				}
			}
			break;

			//================================以下为pop要求刷新的标记=============================================
			case "BUS_REFRESH_POP_CUSTOM_MAP_TILE_ON_ACTIVITY_RESUME":
				mIsNeedToRefreshCustomMapTileListOnResume = true;
				break;
			case "BUS_REFRESH_POP_SYSTEM_MAP_DATA_ON_ACTIVITY_RESUME":
				mIsNeedToRefreshSystemMapLayerBeanListOnResume = true;
				break;

			case "BUS_DOWNLOAD_AND_UPLOAD_ALL_SHAPE_DATA_SUCCESS_AND_REFRESH_MAP":
			case "EVENT_DELETE_PROJECT_TYPE_COMPLETE":
			case "BUS_CREATE_NEW_PROJECT_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP": {
				//重新渲染地图绘制点
				showAllShapeInMapAfterProjectInitComplete();
			}
			break;
			case "BUS_ADD_OR_EDIT_SHAPE_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP": {
				//新增或仅仅编辑当前分组：需要刷新的左侧列表 和 地图当中的属性
				ShapeCategoryBean currentShapeCategoryBean = (ShapeCategoryBean) busMessageBean.getMessageObject();

				// Shape type codes: "0" point, "1" line, "2" polygon. Any other code changes
				// nothing on the map.
				if (currentShapeCategoryBean != null && !TextUtils.isEmpty(currentShapeCategoryBean.getShapeType())) {
					//"0"-点；"1"-线；"2"-面
					switch (currentShapeCategoryBean.getShapeType()) {
						case "0": {
							//点
							mMapDrawShapePointHelper.updateAllPointsNewStyleInMapInSameCategory(currentShapeCategoryBean);
						}
						break;
						case "1": {
							//线
							mMapDrawShapeLineHelper.updateAllLinesNewStyleInMapInSameCategory(currentShapeCategoryBean);
						}
						break;
						case "2": {
							//面
							mMapDrawShapePolygonHelper.updateAllPolygonsNewStyleInMapInSameCategory(currentShapeCategoryBean);
						}
						break;
						default:
							break;
					}
				}
			}
			break;
			case "BUS_UPDATE_SHAPE_RECORD_IN_MAP_AFTER_EDIT": {
				// 【编辑】单独的用户单点要素（点、线、面）——更新位置信息后
				ShapeBean currentUpdateShapeBean = (ShapeBean) busMessageBean.getMessageObject();
				if (currentUpdateShapeBean != null && !TextUtils.isEmpty(currentUpdateShapeBean.getShapeType())) {
					switch (currentUpdateShapeBean.getShapeType()) {
						case "0":
							//更新点要素位置
							mMapDrawShapePointHelper.updateOnePointBeanToMapAndDataList(currentUpdateShapeBean);
							break;
						case "1":
							//更新线要素位置
							mMapDrawShapeLineHelper.updateOneLineBeanToMapAndDataList(currentUpdateShapeBean);
							break;
						case "2":
							//更新面要素位置
							mMapDrawShapePolygonHelper.updateOneFillBeanToMapAndDataList(currentUpdateShapeBean);
							break;
						default:
							break;
					}
				}
				//更新详情
				onClickShapeToShowShapeDetailMenuInfo(currentUpdateShapeBean, mCurrentClickMapLatlngWhenShapeBeanShow);
			}
			break;
			case "BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE": {
				//在地图中删除要素（点、线、面）成功：单独删除一个
				ShapeBean currentShapeBean = (ShapeBean) busMessageBean.getMessageObject();
				if (currentShapeBean != null && !TextUtils.isEmpty(currentShapeBean.getShapeType())) {
					switch (currentShapeBean.getShapeType()) {
						case "0":
							//点
							mMapDrawShapePointHelper.removePointFromMapAndDataList(currentShapeBean);
							break;
						case "1":
							//线
							mMapDrawShapeLineHelper.removeLineFromMapAndDataList(currentShapeBean);
							break;
						case "2":
							//面
							mMapDrawShapePolygonHelper.removePolygonFromMapAndDataList(currentShapeBean);
							break;
						default:
							break;
					}
				}
				// The detail menu is hidden whether or not a shape was removed.
				hideCurrentShapeDetailMenuInfo();
			}
			break;
			case "BUS_ZOOM_MAP_TO_CURRENT_SHAPE_BEAN": {
				//直接放大地图至当前的要素
				ShapeBean currentShowShapeBean = (ShapeBean) busMessageBean.getMessageObject();
				String shapeType = currentShowShapeBean.getShapeType();
				String featureGeoJson = currentShowShapeBean.getFeatureGeoJson();
				List<LatLng> latlngListFromFeatureGeoJson =
						MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(featureGeoJson);

				//1-点；2-线；3-面
				int shapeTypeInt = -1;
				switch (shapeType) {
					case "0": {
						shapeTypeInt = 1;
					}
					break;
					case "1": {
						shapeTypeInt = 2;
					}
					break;
					case "2": {
						shapeTypeInt = 3;
					}
					break;
					default:
						break;
				}

				switch (shapeTypeInt) {
					case 1: {
						//点
						if (latlngListFromFeatureGeoJson != null && latlngListFromFeatureGeoJson.size() >= 1) {
							LatLng latLng = latlngListFromFeatureGeoJson.get(0);
							animateCamera(latLng);
						}
					}
					break;
					case 2:
					case 3: {
						if (latlngListFromFeatureGeoJson != null && latlngListFromFeatureGeoJson.size() >= 2) {
							animateCamera(latlngListFromFeatureGeoJson);
						}
					}
					break;
					default:
						break;
				}

			}
			break;
			case "BUS_INPUT_LATLNGS_SUCCESS_AND_START_DRAW": {
				//输入离散经纬度串成功： 自动绘制，聚焦到当前绘制结果
				Object[] messageObject1 = (Object[]) busMessageBean.getMessageObject();
				String shapeType = (String) messageObject1[0];
				List<LatLng> latlngList = (List<LatLng>) messageObject1[1];

				//1-点；2-线；3-面
				int shapeTypeInt = -1;
				switch (shapeType) {
					case "0": {
						shapeTypeInt = 1;
					}
					break;
					case "1": {
						shapeTypeInt = 2;
					}
					break;
					case "2": {
						shapeTypeInt = 3;
					}
					break;
					default:
						break;
				}
				switch (shapeTypeInt) {
					case 2:
						mMapDrawShapeLineHelper.addNewLineBeanAndDrawLineToMapAndDataListWithLatlngList(latlngList);
						//直接聚焦地图至当前结果
						animateCamera(latlngList);
						ToastUtils.showShort("线添加成功");
						break;
					case 3:
						mMapDrawShapePolygonHelper.addNewPolygonBeanAndDrawPolygonToMapAndDataListWithLatlngList(latlngList);
						//直接聚焦地图至当前结果
						animateCamera(latlngList);
						ToastUtils.showShort("面添加成功");
						break;
					// An unknown type is treated as points. Each coordinate becomes its own point,
					// so three coordinates add three points.
					case 1:
					default:
						//其它类型按点处理
						for (LatLng latLng : latlngList) {
							mMapDrawShapePointHelper.addNewPointToMapAndDataList(latLng);
						}
						//直接聚焦地图至当前结果
						animateCamera(latlngList);
						ToastUtils.showShort("点添加成功");
						break;
				}

			}
			break;
			case "BUS_SELECT_FILE_SUCCESS_AND_READY_TO_IMPORT": {
				//准备导入文件至当前打开任务
				String failedToGetCurrentProjectHintText = "获取当前任务异常，无法导入";
				ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();
				if (currentProjectBean == null) {
					ToastUtils.showShort(failedToGetCurrentProjectHintText);
					// This return also skips the altitude query at the end of the method.
					return;
				}
				//准备导入
				mCurrentSelectToImportFileProjectBean = currentProjectBean;
				File fileToImport = (File) busMessageBean.getMessageObject();
				String importFileName = fileToImport.getName();
				mRlCenterSelectProjectToImportFileLayout.setVisibility(View.VISIBLE);
				mTvToImportFileName.setText(importFileName);
				mTvClickToSelectProjectToImportFile.setText(mCurrentSelectToImportFileProjectBean.getPROJECTNAME());
				// Each selected file replaces the listener, so only the latest file is imported.
				// The listener captures that file and its name.
				mBtnStartUploadFileAndImport.setOnClickListener(v -> {
					// Repeated fast clicks are dropped so one file is not uploaded twice.
					if (MultiClickUtil.isFastMultiClick()) {
						return;
					}
					if (mCurrentSelectToImportFileProjectBean == null) {
						ToastUtils.showShort("请先选择要导入的任务");
						return;
					}
					String messageObject;
					// With no radio button checked, or any other id, the coordinate system
					// defaults to WGS84.
					switch (mRgSelectToImportSrcFileCoordinateSystem.getCheckedRadioButtonId()) {
						case R.id.tv_import_file_bd09:
							messageObject = "BD09";
							break;
						case R.id.tv_import_file_gcj02:
							messageObject = "GCJ02";
							break;
						default:
							messageObject = "WGS84";
							break;
					}

					// The extension check is case-insensitive. ".zip" goes to the shapefile path,
					// ".kml"/".kmz" to the KML path, and anything else is rejected with a toast.
					if (importFileName.toLowerCase().endsWith(".zip")) {
						unZipAndUploadShpFileAndImportToProject(fileToImport, messageObject);
					} else if (importFileName.toLowerCase().endsWith(".kml") || importFileName.toLowerCase().endsWith(".kmz")) {
						uploadKmlOrKmzFileAndImportToProject(fileToImport, messageObject);
					} else {
						ToastUtils.showLong("目前暂不支持该类文件");
					}
				});
			}
			break;
			case "EVENT_BUS_UPLOAD_TRACE_COMPLETE":
				//轨迹上传完成：轨迹处于显示状态时重新绘制
				ServiceUtil.showResponseToast(busMessageBean.getMessageObject());
				// The trace is redrawn only while trace display is on. The drawn trace is removed
				// first, then the trace settings are applied again.
				if (com.bratanix.gxsntrace.util.SpUtil.getTraceIsDisplay()) {
					mMapDrawTraceHelper.removeTrace();
					mMapDrawTraceHelper.OnTraceSettingUpdate(true);
				}
				break;
			default:
				break;

		}
		//高程统一进一个方法
		QueryAltitudeHelper.getInstance().getQueryAltitudeResult(busMessageBean);
	}

}
