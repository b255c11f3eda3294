package com.bratanix.snmapapp.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.PointDefaultIconInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.SearchPoiBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.GradeInfoBean;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.PointDefaultIconInfoBeanDao;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.MyNewZipUtils;
import com.bratanix.snmapapp.utils.MyWebMercatorConvertUtils;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.lzy.okgo.callback.StringCallback;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络数据交互
 */

public class HttpHelper {

	private Gson mGson = new Gson();
	private boolean mIsCompanyQueryAltitudeUrl = true;
	
	public interface JsonCallback {
		
		/** 请求解析成功，绝对是一个Json格式的数据。 */
		void onParseSuccess(JsonObject jsonObject);
		
		/** 请求解析失败，数据无法解析成Json格式。参数{@ params responseString}是服务器返回到字符串，参数{@ params e}是解析异常。 */
		void onParseError(String responseString, Exception e);
		
		/** 请求调用阶段发生异常，详见{@ params e}。 */
		void onRequestFailure(Call call, Exception e);
	}
	
	/** 下载积分信息 */
	public void downloadGradeInfoRequest(final int isAdd, int pageSize, int pageIndex) {
		String params = "?userId=%s&pageSize=%s&pageIndex=%s";
		if (isAdd != 0) {
			params += "&isAdd=%s";
		}

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s%s",  "http://api.service-a.example/api/", "UserScore/GetUserScoreList" , params);
		url = String.format(Locale.TRADITIONAL_CHINESE, url, SpUtil.getUserId(), pageSize, pageIndex, isAdd);

		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(JsonObject jsonObject) {
				Log.e("onParseSuccess", jsonObject.toString());
				ServiceReturnBean bean = new ServiceReturnBean(jsonObject);
				if (bean.isSuccess && bean.resultState) {
					JsonArray rowsArray = bean.resultValue.getAsJsonObject().get("DATA").getAsJsonArray();

					List<GradeInfoBean> gradeInfoBeanList =new ArrayList<>();
					GradeInfoBean gradeInfo;
					for (JsonElement rowJsonElement : rowsArray) {
						JsonObject jsonObject1 = rowJsonElement.getAsJsonObject();
						String id = JsonUtil.jsonElementToString(jsonObject1.get("ID"));
						String remark = JsonUtil.jsonElementToString(jsonObject1.get("REMARK"));
						String createtime = JsonUtil.jsonElementToString(jsonObject1.get("CREATETIME"));
						int score = JsonUtil.jsonElementToInt(jsonObject1.get("SCORE"));
						boolean iIsAdd = JsonUtil.jsonElementToInt(jsonObject1.get("ISADD")) == 1;
						gradeInfo = new GradeInfoBean(id, remark, createtime, score, iIsAdd);
						gradeInfoBeanList.add(gradeInfo);
					}
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_GRADE_INFO_COMPLETE", gradeInfoBeanList));
				} else {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_GRADE_INFO_COMPLETE", bean.resultDescription));
				}
			}

			@Override
			public void onParseError(String responseString, Exception e) {
				Log.e("onParseError", e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_GRADE_INFO_COMPLETE", "返回值解析失败"));
			}

			@Override
			public void onRequestFailure(Call call, Exception e) {
				Log.e("onRequestFailure", e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_GRADE_INFO_COMPLETE", "访问获取积分详情服务失败"));
			}
		});
	}


	/** 更新或添加用户在线信息 */
	public void updateUserOnlineRequest() {
		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.service-a.example/api/", "Trace/UpdateUserOnline");
		FormBody formBody = new FormBody.Builder()
				.add("userId", SpUtil.getUserId())
				.build();
		
		sendPostRequest(url, formBody, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("onFailure", e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.e("onResponse" , response.body().string());
			}
		});
	}


	/** 使用天地图的周边搜索接口下载Poi信息 */
	public void downloadPoiRequest(Context context, final int start, int recordCount, MapboxMap mapboxMap, LatLng latLng11, String searchText) {
		TianDiTuApiHelper.getInstance().getPoisByLatlngWithTiandituAPI(context, start, recordCount, mapboxMap, latLng11, searchText, new StringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response<String> response) {
			String body = response.body();
				if (TextUtils.isEmpty(body)) {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", "暂未返回poi的json信息"));
					return;
				}

			SearchPoiBean searchPoiBean = new Gson().fromJson(body, SearchPoiBean.class);
				if (searchPoiBean == null) {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", "获取poi异常"));
					return;
				}
				Log.e("使用周边搜索获取poi信息-【结果】", searchPoiBean.toString());

				String count = searchPoiBean.count;
				if (TextUtils.isEmpty(count) || !NumberFormatUtil.isIntLongNumeric(count)) {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", "获取poi的返回数据异常"));
					return;
				}

				List<?> pois = searchPoiBean.pois != null ? searchPoiBean.pois : new ArrayList<>();
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", pois));
			}

			@Override
			public void onError(com.lzy.okgo.model.Response<String> response) {
				super.onError(response);
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", "访问获取Poi服务失败"));
			}
		});
	}
	
	public void queryAltitudeRequest(double longitude, double latitude) {
		double[] doubles = MyWebMercatorConvertUtils.wgs84ToMercator(latitude, longitude);
		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s&dfGeoY=%s&dfGeoX=%s", "http://elevation.service-b.example/api/Image/LocationInfoAsync?name=srtm&type=1&epsgcode=3857", doubles[1], doubles[0]);
		Log.e("url", url);

		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(JsonObject jsonObject) {
				Log.e("onParseSuccess", url + "\n高程查询：" + jsonObject.toString());

				double altitude = 0;
				if (!mIsCompanyQueryAltitudeUrl) {
					altitude = JsonUtil.jsonElementToDouble(jsonObject.get("srtm3"));
				} else {
					// 取最后一个条目数组的第一个值作为高程
					Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
					for (Map.Entry<String, JsonElement> jsonElementEntry : entries) {
						String key = jsonElementEntry.getKey();
						JsonElement value = jsonElementEntry.getValue();

						String s1 = value.getAsJsonArray().get(0).toString().replace("\"", "");
						altitude = Double.parseDouble(s1);
					}
				}

				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_QUERY_ALTITUDE_COMPLETE", altitude));
			}

			@Override
			public void onParseError(String responseString, Exception e) {
				Log.e("onParseError", url + "\n高程查询：" + e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_QUERY_ALTITUDE_COMPLETE", "返回值解析失败"));
			}

			@Override
			public void onRequestFailure(Call call, Exception e) {
				Log.e("onRequestFailure" , url + "\n高程查询：" + e.toString());
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_QUERY_ALTITUDE_COMPLETE", "访问高程查询服务失败"));
			}
		});
	}

	public void queryAltitudeRequestWithCallback(double longitude, double latitude, JsonCallback jsonCallback) {
		double[] doubles = MyWebMercatorConvertUtils.wgs84ToMercator(latitude, longitude);
		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s&dfGeoY=%s&dfGeoX=%s", "http://elevation.service-b.example/api/Image/LocationInfoAsync?name=srtm&type=1&epsgcode=3857", doubles[1], doubles[0]);
		Log.e("url", url);
		sendGetRequest(url, jsonCallback);
	}

	private void getPointDefaultIconRecordListRequest(List<File> fileList) {
		String url = String.format(Locale.TRADITIONAL_CHINESE,	"%s%s?type=%s",	"http://api.service-a.example/api/", "Project/GetDefaultResources", "0");
		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(JsonObject jsonObject) {
				Log.e("onParseSuccess", url + "\n获取默认图标资源记录列表：" + jsonObject.toString());
				ServiceReturnBean bean = new ServiceReturnBean(jsonObject);
				if (bean.isSuccess && bean.resultState) {
					JsonArray asJsonArray = bean.resultValue.getAsJsonArray();
					Type type = new TypeToken<List<PointDefaultIconInfoBean>>() {}.getType();
					List<PointDefaultIconInfoBean> list = mGson.fromJson(asJsonArray, type);

					PointDefaultIconInfoBeanDao pointDefaultIconInfoBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getPointDefaultIconInfoBeanDao();
					pointDefaultIconInfoBeanDao.detachAll();
					pointDefaultIconInfoBeanDao.deleteAll();
					pointDefaultIconInfoBeanDao.detachAll();
					pointDefaultIconInfoBeanDao.insertOrReplaceInTx(list);

					//复制文件
					if (fileList == null || fileList.isEmpty()) {
						Log.e("onParseSuccess", "获取默认图标资源记录列表成功了、成功了、成功了");
						return;
					}

					PointDefaultIconInfoBean bean1;
					for (File file : fileList) {
						String name = file.getName();
						pointDefaultIconInfoBeanDao.detachAll();
						List<PointDefaultIconInfoBean> infoBeanList = pointDefaultIconInfoBeanDao.queryBuilder().where(PointDefaultIconInfoBeanDao.Properties.MC.eq(name)).list();
						if (infoBeanList == null || infoBeanList.isEmpty()) {
							continue;
						}

						bean1 = infoBeanList.get(0);
						String pathName = bean1.getPATH_EX();
						if (TextUtils.isEmpty(pathName)) {
							continue;
						}

						File iconDir = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, ".");
						File dstFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR,pathName);
						if (!isInsideDirectory(iconDir, dstFile)) {
							continue;
						}
						FileUtils.copy(file, dstFile);
					}
					Log.e("onParseSuccess", "获取默认图标资源记录列表成功了、成功了、成功了");
				} else {
					Log.e("onParseSuccess", "获取默认图标资源记录列表失败——" + bean.resultDescription);
				}
			}

			@Override
			public void onParseError(String responseString, Exception e) {
				Log.e("onParseError", url + "\n获取默认图标资源记录列表失败：" + e.toString());
			}

			@Override
			public void onRequestFailure(Call call, Exception e) {
				Log.e("onRequestFailure", url + "\n获取默认图标资源记录列表失败：" + e.toString());
			}
		});
	}

	private static boolean isInsideDirectory(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public void downloadPointDefaultIconZipFileAndRecordListRequest() {
		final File file = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, "defaultIcon.zip");
		PointDefaultIconInfoBeanDao pointDefaultIconInfoBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getPointDefaultIconInfoBeanDao();
		pointDefaultIconInfoBeanDao.detachAll();
		List<PointDefaultIconInfoBean> list = pointDefaultIconInfoBeanDao.queryBuilder().orderDesc(PointDefaultIconInfoBeanDao.Properties.CREATETIME).list();

		String time = null;
		if (list != null && !list.isEmpty() && file.exists()) {
			PointDefaultIconInfoBean bean = list.get(0);
			time = bean.getCREATETIME();
		}

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s","http://api.service-a.example/api/", "ProjectMobile/DownloadResourcesDefault");
		FormBody.Builder requestBody = new FormBody.Builder();
		if (!TextUtils.isEmpty(time)) {
			requestBody.add("time", time);
		}
		final String downloadAddTime = time;
		sendPostRequest(url, requestBody.build(), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				Log.e("onFailure", "下载点的默认图标zip文件调用服务失败");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					Log.e("onResponse" , "下载默认图标失败1");
					return;
				}

				ResponseBody responseBody = response.body();
				if (responseBody == null) {
					Log.e("onResponse" , "下载默认图标失败2");
					return;
				}

				InputStream inputStream = responseBody.byteStream();
				boolean writeResult = FileIOUtils.writeFileFromIS(file, inputStream);
				if (!writeResult) {
					Log.e("onResponse" , "下载默认图标失败3");
					return;
				}

				List<File> fileList;
				try {
					fileList = MyNewZipUtils.unzipFile(file, file.getParentFile());
				} catch (Exception e) {
					e.printStackTrace();
					fileList = new ArrayList<>();
				}

				if (TextUtils.isEmpty(downloadAddTime)) {
					//本地未有图标资源，url解压后赋值给文件列表
					if (fileList == null || fileList.isEmpty()) {
						Log.e("onResponse", "下载默认图标失败，解压后无文件");
						return;
					}
				}

				getPointDefaultIconRecordListRequest(fileList);
			}
		});
	}

}
