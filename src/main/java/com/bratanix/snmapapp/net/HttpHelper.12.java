package com.bratanix.snmapapp.net;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.UploadFilePathBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetShapeInfoJsonBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.UploadFilePathBeanDao;
import com.bratanix.snmapapp.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class HttpHelper {

    static HttpHelper sHttpHelper;
    private Gson mGson = new Gson();

    /*
     *  团队作业相关
     */
    public void uploadSaveTeamWorkGroupDetailInfoRequest(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "TeamWork/SaveProjectGroupInfo");
        sendPostRequest(address, requestBody, callback);
    }
    public void deleteTeamWorkGroupRecordRequest(String projectId, String groupId, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectId", projectId)
                .add("groupId", groupId)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "TeamWork/DeleteUserProjectGroup");
        sendPostRequest(address, requestBody, callback);
    }
    public void updateTeamWorkUserProjectLeader(String id, String ifLeader, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("ifLeader", ifLeader)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "TeamWork/UpdateUserProjectLeader");
        sendPostRequest(address, requestBody, callback);
    }
    public void removeTeamWorkTeamWorkUserProjectLeader(String json, String isDelete, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .add("isDelete", isDelete)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "TeamWork/RemoveUserProject");
        sendPostRequest(address, requestBody, callback);
    }

    public void checkIsUserHasShapeTag(String userId, String projectId, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("projectId", projectId)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "TeamWork/CheckUserTag");
        sendPostRequest(address, requestBody, callback);
    }

    public void uploadTeamWorkCurrentUserShareLocation(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "TeamWork/SaveLocationShare");
        sendPostRequest(address, requestBody, callback);
    }

    public void getTeamWorkPartnerLocation(String projectId, String userId, String identityState, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&userId=%s&identityState=%s",
                "http://service.example/api/", "TeamWork/GetLocationShare", projectId, userId, identityState);
        sendGetRequest(address, jsonCallback);
    }
    public void getTeamWorkXzqhByCode(String code, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?code=%s",
                "http://service.example/api/", "TeamWork/GetXzqhByCode", code);
        sendGetRequest(address, jsonCallback);
    }

    public void getTeamWorkCustomTaskAreaList(String projectId, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s",
                "http://service.example/api/", "TeamWork/GetProjectAreaList", projectId);
        sendGetRequest(address, jsonCallback);
    }

    public void uploadSaveTeamWorkCustomTaskArea(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "TeamWork/SaveProjectArea");
        sendPostRequest(address, requestBody, callback);
    }

    public void deleteTeamWorkCustomTaskArea(String ids, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("ids", ids)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "TeamWork/DeleteProjectArea");
        sendPostRequest(address, requestBody, callback);
    }

    public void getAllGroupSharePartnerDataConfig(String projectId, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s",
                "http://service.example/api/", "TeamWork/GetDefaultGroupVisible", projectId);
        sendGetRequest(address, jsonCallback);
    }

    public void saveAllGroupSharePartnerDataConfig(String projectId, String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectId", projectId)
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "TeamWork/SaveUserVisibleInGroup");
        sendPostRequest(address, requestBody, callback);
    }

    public void getTeamWorkMemberUserProjectDetailInfo(String projectId, String userId, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&userId=%s",
                "http://service.example/api/", "Project/GetUserProjectDetail", projectId, userId);
        sendGetRequest(address, jsonCallback);
    }
    public void findMapAreaGeoJsonByAreaId(String areaIdNoCustom, String areaIdCustom, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(areaIdCustom)) {
            builder.add("areaIdCustom", areaIdCustom);
        } else if (!TextUtils.isEmpty(areaIdNoCustom)) {
            builder.add("areaIdNoCustom", areaIdNoCustom);
        }
        RequestBody requestBody = builder.build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "Project/FindProjectAreaByAreaId");
        sendPostRequest(address, requestBody, callback);
    }

    public void saveTeamWorkLocationConfig(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "ProjectMobile/SaveDefaultConfig");
        sendPostRequest(address, requestBody, callback);
    }

    public void getTeamWorkLocationConfig(String projectId, String userId, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&userId=%s",
                "http://service.example/api/", "ProjectMobile/GetDefaultConfig", projectId, userId);
        sendGetRequest(address, jsonCallback);
    }

    /*
     *  文件相关
     */

    public void importFileToFeatureCollectionJson(String fileId, String coordinateSystem, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("fileId", fileId)
                .add("coordinateSystem", coordinateSystem)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/FormatConver/api/", "ImportFileToJson/ImportFileTojson");
        sendPostRequest(address, requestBody, callback);
    }

    public void exportDataToKmlKmzShpFile(String projectId, String typeId, String format, String coordinateSystem, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectId", projectId)
                .add("typeId", typeId)
                .add("format", format)
                .add("coordinateSystem", coordinateSystem)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/FormatConver/api/", "ExportJsonToFile/ExportJsonToFile");
        sendPostRequest(address, requestBody, callback);
    }

    public void exportDataToExcelFile(String projectId, String flids, String coordinateSystem, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectid", projectId)
                .add("flids", flids)
                .add("coordinateSystem", coordinateSystem)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "ExcelDataImport/PostProjectsData");
        sendPostRequest(address, requestBody, callback);
    }

    // projectId 用户Id lastTime
    public void sendDownloadProjectAllShapeInfoRequest(String projectId, String userId, String lastTime) {
        sendDownloadProjectAllShapeInfoRequest(projectId, userId, lastTime, null);
    }

    public void sendDownloadProjectAllShapeInfoRequest(String projectId, String userId, String lastTime, OnDownloadAllShapeInfoToLocalCallback callback) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("projectId", projectId)
                .add("userId", userId);
        if (!TextUtils.isEmpty(lastTime)) {
            builder.add("time", lastTime);
        }
        RequestBody requestBody = builder
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "ProjectMobile/DownloadProjectAllInfo");
        sendPostRequest(address, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", "数据同步下载调用服务失败"));
                if (callback != null) {
                    callback.onDownloadToLocalFailed("数据同步下载调用服务失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                Log.e("onResponse", responseText);
                if (!StringUtil.isEmpty(responseText)) {
                    JsonObject jsonObject = JsonParser.parseString(responseText).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        JsonObject resultValueJsonObject = serviceReturnBean.resultValue.getAsJsonObject();

                        GetShapeInfoJsonBean getShapeInfoJsonBean = mGson.fromJson(resultValueJsonObject, GetShapeInfoJsonBean.class);

                        if (getShapeInfoJsonBean == null) {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", "返回数据异常"));
                            if (callback != null) {
                                callback.onDownloadToLocalFailed("返回数据异常");
                            }
                            return;
                        }
                        if (getShapeInfoJsonBean.isISDELETEPROJECT()) {
                            ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getProjectBeanDao();
                            projectBeanDao.detachAll();
                            // 该任务被删除 1.删除本地数据
                            projectBeanDao.deleteByKey(projectId);
                            // 2.关闭当前项目 EVENT_BUS_CLOSE_PROJECT_BY_ID 通知内存

                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_CLOSE_PROJECT_BY_ID_AND_REFRESH_PROJECT_LIST", projectId));
                            if (callback != null) {
                                callback.onDownloadToLocalFailed("当前任务已被删除，无法同步");
                            }
                            return;
                        }

                        // 先删除服务端已经删除的数据
                        List<String> deleteIds = getShapeInfoJsonBean.getDELETEDATASPACELIST();
                        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeBeanDao();
                        shapeBeanDao.detachAll();
                        shapeBeanDao.deleteByKeyInTx(deleteIds);

                        UploadFilePathBeanDao uploadFilePathBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getUploadFilePathBeanDao();

                        // 备份尚未同步的本地图形数据
                        shapeBeanDao.detachAll();
                        List<ShapeBean> localShapeBeans = shapeBeanDao
                                .queryBuilder()
                                .where(ShapeBeanDao.Properties.UserId.eq(userId),
                                        ShapeBeanDao.Properties.ProjectId.eq(projectId),
                                        ShapeBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已同步.getCode()))
                                .list();
                        List<ShapeBean> localShapeBeansClone = deepCopy(localShapeBeans);
                        // 备份尚未同步的本地文件数据
                        uploadFilePathBeanDao.detachAll();
                        List<UploadFilePathBean> localUploadFileBeans = uploadFilePathBeanDao
                                .queryBuilder()
                                .where(UploadFilePathBeanDao.Properties.UserId.eq(userId),
                                        UploadFilePathBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已同步.getCode()))
                                .list();
                        List<UploadFilePathBean> localUploadFileBeansClone = deepCopy(localUploadFileBeans);

                        // 组装服务端返回的数据
                        List<ShapeBean> shapeBeanList = new ArrayList<>();
                        List<UploadFilePathBean> uploadFilePathBeanList = new ArrayList<>();
                        for (GetShapeInfoJsonBean.DATASPACEDTOBean item : getShapeInfoJsonBean.getDATASPACEDTO()) {
                            GetShapeInfoJsonBean.DATASPACEDTOBean.DATASPACEBean dataspace = item.getDATASPACE();
                            List<GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean> dataPropertyList = item.getDATAPROPERTYLIST();
                            String id = null, remark = null, dataInfo = null;
                            if (dataPropertyList != null && !dataPropertyList.isEmpty()) {
                                GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean dataPropertyBean = dataPropertyList.get(0);
                                id = dataPropertyBean.getID();
                                remark = dataPropertyBean.getREMARK();
                                dataInfo = dataPropertyBean.getDATAINFO();
                            }
                            ShapeBean shapeBean = new ShapeBean(dataspace.getID(), dataspace.getPROJECTID(), dataspace.getGEOTYPE(), dataspace.getTYPEID(),
                                    id, dataInfo, remark, dataspace.getNAME(), dataspace.getGEOJSON(), dataspace.getALTITUDE(), dataspace.getLINELENGTH(),
                                    dataspace.getNUMBEROFNODES(), dataspace.getPI(), dataspace.getTOPCOUNT(), dataspace.getAREA(), dataspace.getUSERNAME(), dataspace.getUSERID(),
                                    dataspace.getCREATETIME(), dataspace.getLASTTIME(), CommonDataStatus.STATUS_已同步.getCode());
                            shapeBeanList.add(shapeBean);
                            // 遍历PROPERTYFILELIST 添加每个文件信息
                            List<GetShapeInfoJsonBean.DATASPACEDTOBean.DATAFILEBean> propertyFileList = item.getPROPERTYFILELIST();
                            for (GetShapeInfoJsonBean.DATASPACEDTOBean.DATAFILEBean dataFileBean : propertyFileList) {
                                UploadFilePathBean uploadFilePathBean = new UploadFilePathBean(dataFileBean.getID(), dataFileBean.getDATACOLLECTID(), dataFileBean.getTYPE(),
                                        dataFileBean.getFILEPATH(), null, dataFileBean.getUSERID(), dataFileBean.getUSERNAME(), CommonDataStatus.STATUS_已同步.getCode());
                                uploadFilePathBeanList.add(uploadFilePathBean);
                            }
                        }


                        // 删除本地原有数据
                        shapeBeanDao.detachAll();
                        List<ShapeBean> oldBeans = shapeBeanDao.queryBuilder().where(ShapeBeanDao.Properties.UserId.eq(userId),
                                ShapeBeanDao.Properties.ProjectId.eq(projectId)).list();
                        shapeBeanDao.detachAll();
                        shapeBeanDao.deleteInTx(oldBeans);

                        // 插入新的数据
                        shapeBeanDao.detachAll();
                        shapeBeanDao.insertOrReplaceInTx(shapeBeanList);
                        // 插入备份的尚未同步的本地数据
                        shapeBeanDao.detachAll();
                        shapeBeanDao.insertOrReplaceInTx(localShapeBeansClone);

                        uploadFilePathBeanDao.detachAll();
                        uploadFilePathBeanDao.insertOrReplaceInTx(uploadFilePathBeanList);

                        uploadFilePathBeanDao.detachAll();
                        uploadFilePathBeanDao.insertOrReplaceInTx(localUploadFileBeansClone);

                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", true));
                        if (callback != null) {
                            callback.onDownloadToLocalSuccess();
                        }
                    } else {
                        String resultDescription = serviceReturnBean.resultDescription;
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", resultDescription));
                        if (callback != null) {
                            callback.onDownloadToLocalFailed(resultDescription);
                        }
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", "返回值解析失败"));
                    if (callback != null) {
                        callback.onDownloadToLocalFailed("返回值解析失败");
                    }
                }
            }
        });
    }

    public void sendUploadProjectAllInfoRequest(String projectId, String json, String deleteInfo, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectId", projectId)
                .add("json", json)
                .add("tempSpaceDataIds", deleteInfo)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "ProjectMobile/UploadProjectAllInfo");
        sendPostRequest(address, requestBody, callback);
    }

    public void sendDeleteShapeSpaceDataRequest(ShapeBean shapeBean, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("id", shapeBean.getShapeSpaceId())
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "DataSpace/DeleteSpaceDataById");
        sendPostRequest(address, requestBody, callback);
    }

    public void saveUserFootPrintAfterLogin(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "ProjectMobile/SaveUserFootPrint");
        sendPostRequest(address, requestBody, callback);
    }

    // Java 对象序列化 & 反序列化
    public <T extends Serializable> List<T> deepCopy(List<T> list) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (List<T>) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }



    static class HttpInnerClass {
        public static HttpHelper getInstance() {
            if (sHttpHelper == null) {
                sHttpHelper = new HttpHelper();
            }
            return sHttpHelper;
        }
    }

    public interface JsonCallback {
        void onParseSuccess(JsonObject jsonObject);
        void onParseError(String msg, Exception e);

        void onRequestFailure(Call call, Exception e);
    }

    public interface OnDownloadAllShapeInfoToLocalCallback {
        void onDownloadToLocalFailed(String msg);

        void onDownloadToLocalSuccess();
    }

}
