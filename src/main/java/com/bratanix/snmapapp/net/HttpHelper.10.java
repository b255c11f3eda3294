package com.bratanix.snmapapp.net;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.bean.dbbean.PointCustomIconInfoBean;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetUserCustomMapListJsonBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadProjectMapHabitInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.CustomMapTileBeanDao;
import com.bratanix.snmapapp.dao.PointCustomIconInfoBeanDao;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.MyNewZipUtils;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HttpHelper {

	private Gson mGson = new Gson();

	/**
	 * 解析json字符串时回调
	 */
	public interface JsonCallback {

		void onParseSuccess(JsonObject jsonObject);

		void onParseError(String result, Exception e);

		void onRequestFailure(Call call, Exception e);
	}

	/**
	 * 获取指定项目指定用户自定义图标资源的信息列表请求
	 */
	public void getPointUserCustomIconRecordListRequestByProjectIdAndUserId(final String userId, final String projectId) {
		final File zipFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, "userCustomIcon.zip");
		// The format has only %s specifiers, so the locale has no effect on the resulting URL.
		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s&projectId=%s",
				"http://api-server.example/api/", "DataSpace/GetCustomInfo", userId, projectId);
		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(final JsonObject jsonObject) {
				Log.e("onParseSuccess", url + "\n获取自定义图标资源记录列表：" + jsonObject.toString());
				ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
				// Both the transport flag and the business state must be true. Otherwise the
				// server's description is posted as the error message.
				if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
					JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
					Type type = new TypeToken<List<PointCustomIconInfoBean>>() {
					}.getType();
					List<PointCustomIconInfoBean> pointCustomIconInfoBeanList = mGson.fromJson(jsonArray, type);

					//直接保存或更新用户自定的点图标
					PointCustomIconInfoBeanDao customIconInfoBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getPointCustomIconInfoBeanDao();
					customIconInfoBeanDao.detachAll();
					// Records missing from the response are kept, because nothing is deleted
					// first.
					customIconInfoBeanDao.insertOrReplaceInTx(pointCustomIconInfoBeanList);
					List<File> iconFileList;
					try {
						// This unpacks the zip that downloadUserPointCustomIconZipFileRequest
						// writes. Icons are copied only if that download finished before this
						// response arrived.
						iconFileList = MyNewZipUtils.unzipFile(zipFile, zipFile.getParentFile());
					} catch (Exception e) {
						e.printStackTrace();
						// A failed unzip leaves the list empty, so the records stay saved and the
						// completion event is still posted as success.
						iconFileList = new ArrayList<>();
					}
					if (null != iconFileList && !iconFileList.isEmpty()) {
						for (File tmpFile : iconFileList) {
							String fileName = tmpFile.getName();

							// Clearing greenDAO's identity scope makes the query return entities
							// freshly loaded from the rows just written, not cached ones.
							customIconInfoBeanDao.detachAll();
							// An extracted file is matched to a record by project and by MC equal
							// to the file name. Only the first match is used; unmatched files are
							// left where they were extracted.
							List<PointCustomIconInfoBean> tmpPointCustomIconInfoBeanList = customIconInfoBeanDao.queryBuilder().where(PointCustomIconInfoBeanDao.Properties.PROJECTID.eq(projectId), PointCustomIconInfoBeanDao.Properties.MC.eq(fileName)).list();
							if (null != tmpPointCustomIconInfoBeanList && !tmpPointCustomIconInfoBeanList.isEmpty()) {
								PointCustomIconInfoBean tmpPointCustomIconInfoBean = tmpPointCustomIconInfoBeanList.get(0);
								if (!TextUtils.isEmpty(tmpPointCustomIconInfoBean.getPATH_EX())) {
									File destFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, tmpPointCustomIconInfoBean.getPATH_EX());
									// PATH_EX comes from the server. A value whose canonical path
									// leaves the icon directory is logged and not copied. The
									// zip's parent is POINT_ICON_FILE_DIR, the same base destFile
									// is built on.
									if (isFileInsideDir(destFile, zipFile.getParentFile())) {
										FileUtils.copy(tmpFile, destFile);
									} else {
										Log.e("onParseSuccess", "自定义图标路径无效：" + tmpPointCustomIconInfoBean.getPATH_EX());
									}
								}
							}
						}
					}

					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_POINT_PROJECT_CUSTOM_ICON_RECORD_LIST_COMPLETE", true));
				} else {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_POINT_PROJECT_CUSTOM_ICON_RECORD_LIST_COMPLETE", serviceReturnBean.resultDescription));
				}
			}

			@Override
			public void onParseError(final String result, final Exception e) {
				Log.e("onParseError", url + "\n获取自定义图标资源记录列表：" + e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_POINT_PROJECT_CUSTOM_ICON_RECORD_LIST_COMPLETE", "返回值解析失败"));
			}

			@Override
			public void onRequestFailure(final Call call, final Exception e) {
				Log.e("onRequestFailure", url + "\n获取自定义图标资源记录列表：" + e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_POINT_PROJECT_CUSTOM_ICON_RECORD_LIST_COMPLETE", "访问获取自定义图标资源记录列表服务失败"));
			}
		});
	}

	/**
	 * 判断文件是否位于指定目录之内
	 */
	private static boolean isFileInsideDir(File file, File dir) {
		// A null directory is compared against the canonical form of the current working
		// directory.
		File baseDir = null == dir ? new File("") : dir;
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The separator is appended so that a sibling such as "icons2" is not taken as inside
			// "icons". Canonical paths resolve ".." and symbolic links before the comparison.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 下载用户的自定义图标打包文件请求
	 */
	public void downloadUserPointCustomIconZipFileRequest() {
		final String userId = SpUtil.getUserId();
		final File zipFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, "userCustomIcon.zip");

		PointCustomIconInfoBeanDao tmpPointCustomIconInfoBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getPointCustomIconInfoBeanDao();
		tmpPointCustomIconInfoBeanDao.detachAll();
		List<PointCustomIconInfoBean> pointCustomIconInfoBeanList = tmpPointCustomIconInfoBeanDao.queryBuilder().orderDesc(PointCustomIconInfoBeanDao.Properties.CREATETIME).list();
		if (null != pointCustomIconInfoBeanList && !pointCustomIconInfoBeanList.isEmpty() && zipFile.exists()) {
			pointCustomIconInfoBeanList.get(0).getCREATETIME();
		}

		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-server.example/api/", "ProjectMobile/DownloadResourcesCustom");
		RequestBody requestBody = new FormBody.Builder()
				.add("userId", userId)
				.build();
		// This download posts no EventBus event. Success or failure is only logged.
		sendPostRequest(url, requestBody, new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				Log.e("onFailure", "下载点的自定义图标zip文件调用服务失败");
			}

			@Override
			public void onResponse(final Call call, final Response response) throws IOException {
				if (response.isSuccessful()) {
					ResponseBody body = response.body();
					if (null != body) {
						InputStream inputStream = body.byteStream();
						// The zip is overwritten on every successful download, under the same name
						// the icon-list request unzips.
						if (FileIOUtils.writeFileFromIS(zipFile, inputStream)) {
							Log.e("onResponse", "下载自定义图标成功了、成功了、成功了");
						} else {
							Log.e("onResponse", "下载自定义图标失败3");
						}
					} else {
						Log.e("onResponse", "下载自定义图标失败2");
					}
				} else {
					Log.e("onResponse", "下载自定义图标失败1");
				}
			}
		});

	}

	/**
	 * 获取用户所有任务（工程）列表
	 */
	public void getUserProjectListRequest() {
		String projectParameterStr = "{}";
		try {
			JSONObject projectParameterJsonObject = new JSONObject();
			projectParameterJsonObject.put("userId", SpUtil.getUserId());
			projectParameterJsonObject.put("pageIndex", 1);
			// A single page of at most 1000 projects is requested, newest LASTTIME first. More
			// projects than that are not fetched.
			projectParameterJsonObject.put("pageSize", 1000);

			JSONObject sortDicJsonObject = new JSONObject();
			sortDicJsonObject.put("LASTTIME", "desc");
			projectParameterJsonObject.put("sortDic", sortDicJsonObject);

			// If building the JSON fails, "{}" is sent as the parameter.
			projectParameterStr = projectParameterJsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectParameter=%s", "http://api-server.example/api/", "Project/GetProjectList", projectParameterStr);

		sendGetRequest(url, new JsonCallback() {

			@Override
			public void onParseSuccess(final JsonObject jsonObject) {
				Log.e("onParseSuccess", url + "\n获取用户的任务（工程）列表：" + jsonObject.toString());
				ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
				if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
					// The result value must be an object holding a "DATA" array.
					JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonObject().getAsJsonArray("DATA");
					Type type = new TypeToken<List<ProjectBean>>() {
					}.getType();
					List<ProjectBean> projectBeanList = mGson.fromJson(jsonArray, type);

					//直接保存或更新工程
					ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getProjectBeanDao();
					projectBeanDao.detachAll();
					// The local project table is fully replaced. Projects absent from this
					// response are removed, even those of other users.
					projectBeanDao.deleteAll();
					projectBeanDao.detachAll();
					projectBeanDao.insertOrReplaceInTx(projectBeanList);

					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE", true));
				} else {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE", serviceReturnBean.resultDescription));
				}
			}

			@Override
			public void onParseError(final String result, final Exception e) {
				Log.e("onParseError", url + "\n获取用户的任务（工程）列表：" + e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE", "返回值解析失败"));
			}

			@Override
			public void onRequestFailure(final Call call, final Exception e) {
				Log.e("onRequestFailure", url + "\n获取用户的任务（工程）列表：" + e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE", "访问获取用户任务列表服务失败"));
			}
		});
	}

	/**
	 * 获取系统支持的行业版本
	 */
	public void getSystemProfessionVersionList(JsonCallback jsonCallback) {
		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-server.example/api/", "Profession/GetProfessionList");
		sendGetRequest(url, jsonCallback);
	}

	/**
	 * 通过任务ID删除用户任务
	 */
	public void deleteProjectById(String projectId, Callback callback) {
		RequestBody requestBody = new FormBody.Builder()
				.add("id", projectId)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-server.example/api/", "Project/DeleteProject");

		sendPostRequest(url, requestBody, callback);
	}

	/**
	 * 复制任务请求
	 */
	public void copyProjectById(String projectId, Callback callback) {
		RequestBody requestBody = new FormBody.Builder()
				.add("projectId", projectId)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-server.example/api/", "Project/CopyProjectInfo");

		sendPostRequest(url, requestBody, callback);
	}

	/**
	 * 添加或者编辑保存用户任务（工程）信息请求
	 */
	public void addOrEditSaveProjectInfo(ProjectBean project, Callback callback) {
		String projectJsonStr = mGson.toJson(project);

		RequestBody requestBody = new FormBody.Builder()
				.add("json", projectJsonStr)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-server.example/api/", "Project/SaveProjectData");

		sendPostRequest(url, requestBody, callback);
	}

	/**
	 * 保存工程地图环境习惯配置信息
	 */
	public void saveProjectMapHabitWhenAppAddNewProject(UploadProjectMapHabitInfoBean projectMapHabitInfoBean, Callback callback) {
		String projectMapHabitInfoBeanJsonStr = mGson.toJson(projectMapHabitInfoBean);

		RequestBody requestBody = new FormBody.Builder()
				.add("json", projectMapHabitInfoBeanJsonStr)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-server.example/api/", "Project/SavePorjectHabit");

		sendPostRequest(url, requestBody, callback);
	}

	/**
	 * 获取用户自定义地图列表请求
	 */
	public void getUserCustomMapLayerListRequest() {
		final String userId = SpUtil.getUserId();

		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", "http://api-server.example/api/", "Resource/GetUserMapList", userId);
		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(final JsonObject jsonObject) {
				Log.e("onParseSuccess", url + "\n获取自定义地图图层列表列表：" + jsonObject.toString());
				ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
				if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
					JsonObject jsonObject1 = serviceReturnBean.resultValue.getAsJsonObject();

					GetUserCustomMapListJsonBean getUserCustomMapListJsonBean = mGson.fromJson(jsonObject1, GetUserCustomMapListJsonBean.class);
					List<CustomMapTileBean> customMapTileBeanList = getUserCustomMapListJsonBean.getDATA();

					//删除原有记录，保存新的列表
					CustomMapTileBeanDao customMapTileBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getCustomMapTileBeanDao();
					customMapTileBeanDao.detachAll();
					// Only this user's old map rows are deleted, so other users' rows survive the
					// refresh.
					List<CustomMapTileBean> oldCustomMapTileBeanList = customMapTileBeanDao.queryBuilder().where(CustomMapTileBeanDao.Properties.USERID.eq(userId)).list();
					customMapTileBeanDao.detachAll();
					customMapTileBeanDao.deleteInTx(oldCustomMapTileBeanList);
					customMapTileBeanDao.detachAll();
					customMapTileBeanDao.insertOrReplaceInTx(customMapTileBeanList);

					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_USER_CUSTOM_MAP_LAYER_LIST_COMPLETE", true));
				} else {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_USER_CUSTOM_MAP_LAYER_LIST_COMPLETE", serviceReturnBean.resultDescription));
				}
			}

			@Override
			public void onParseError(final String result, final Exception e) {
				Log.e("onParseError", url + "\n获取自定义地图图层列表列表：" + e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_USER_CUSTOM_MAP_LAYER_LIST_COMPLETE", "返回值解析失败"));
			}

			@Override
			public void onRequestFailure(final Call call, final Exception e) {
				Log.e("onRequestFailure", url + "\n获取自定义地图图层列表列表：" + e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_USER_CUSTOM_MAP_LAYER_LIST_COMPLETE", "访问获取自定义地图图层列表服务失败"));
			}
		});
	}

	/**
	 * 保存或编辑用户自定义地图图层
	 */
	public void sendSaveUserCustomMapLayerRequest(final CustomMapTileBean customMapTileBean, boolean isNewCustomMapTileBean) {

		// The event name tells subscribers whether the add or the edit finished. Both paths post
		// to the same flag on success and failure.
		final String busFlag;
		if (isNewCustomMapTileBean) {
			busFlag = "EVENT_BUS_ADD_NEW_CUSTOM_MAP_LAYER_COMPLETE";
		} else {
			busFlag = "EVENT_BUS_EDIT_CUSTOM_MAP_LAYER_COMPLETE";
		}

		String customMapTileBeanJsonStr = mGson.toJson(customMapTileBean);

		RequestBody requestBody = new FormBody.Builder()
				.add("json", customMapTileBeanJsonStr)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-server.example/api/", "Resource/SaveUserMap");
		sendPostRequest(url, requestBody, new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				Log.e("onFailure", e.toString());
				EventBus.getDefault().post(new EventBusMessageBean(busFlag, "保存任务信息调用服务失败"));
			}

			@Override
			public void onResponse(final Call call, final Response response) throws IOException {

				String resultStr = response.body().string();
				Log.e("onResponse", resultStr);

				if (!StringUtil.isEmpty(resultStr)) {
					JsonObject jsonObject = JsonParser.parseString(resultStr).getAsJsonObject();
					ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
					if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {

						// The server returns the record's id. Setting it before insertOrReplace
						// makes the local row key match the server's, so an edit replaces its row
						// instead of adding a copy.
						String dataId = JsonUtil.jsonElementToString(serviceReturnBean.resultValue);
						customMapTileBean.setID(dataId);

						CustomMapTileBeanDao customMapTileBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getCustomMapTileBeanDao();
						customMapTileBeanDao.detachAll();
						customMapTileBeanDao.insertOrReplace(customMapTileBean);

						EventBus.getDefault().post(new EventBusMessageBean(busFlag, true));
					} else {
						EventBus.getDefault().post(new EventBusMessageBean(busFlag, serviceReturnBean.resultDescription));
					}
				} else {
					EventBus.getDefault().post(new EventBusMessageBean(busFlag, "返回值解析失败"));
				}
			}
		});
	}
	
}
