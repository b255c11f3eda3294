package com.bratanix.snmapapp.net;
import android.text.TextUtils;
import android.util.Log;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetProjectTypeJsonBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.AttributeFieldTypes;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.CustomMapTileBeanDao;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.StringAndListUtils;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.tablebuildtool.db.TableItemSqlManager;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class HttpHelper {
    private Gson mGson = new Gson();

    /**
     * GET请求的回调：请求失败、返回值解析失败、返回值解析成功
     */
    public interface JsonCallback {
        void onParseError(String result, Exception e);

        void onParseSuccess(JsonObject jsonObject);

        void onRequestFailure(Call call, Exception e);
    }

    /**
     * 删除指定的自定义地图图层
     */
    public void sendDeleteUserCustomMapLayerRequest(CustomMapTileBean toDeleteCustomMapLayerBean) {
        FormBody formBody = new FormBody.Builder().add("ids", toDeleteCustomMapLayerBean.getID()).build();

        sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-host.example/api/", "Resource/DeleteUserMap"), formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());

                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CUSTOM_MAP_LAYER_COMPLETE", "删除自定义地图图层调用服务失败"));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.e("onResponse", responseData);

                if (StringUtil.isEmpty(responseData)) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CUSTOM_MAP_LAYER_COMPLETE", "返回值解析失败"));
                } else {
                    JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
                    ServiceReturnBean parse = new ServiceReturnBean(jsonObject);
                    if (parse.isSuccess && parse.resultState) {
                        CustomMapTileBeanDao customMapTileBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getCustomMapTileBeanDao();
                        customMapTileBeanDao.detachAll();
                        customMapTileBeanDao.delete(toDeleteCustomMapLayerBean);

                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CUSTOM_MAP_LAYER_COMPLETE", true));

                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CUSTOM_MAP_LAYER_COMPLETE", parse.resultDescription));
                    }
                }
            }
        });
    }

    /**
     * 调用服务新建或者更新Project分类。
     *
     * @param nameAndIconEncodeData
     */
    public void uploadProjectTypeRequest(String nameAndIconEncodeData, Callback callback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-host.example/api/", "ProjectMobile/UploadProjectType");

        //创建请求体
        FormBody formBody = new FormBody.Builder()
                .add("json", nameAndIconEncodeData)
                .build();

        //发送请求
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 调用服务，新建分类，并将本地未上传的关联点线面数据更新上传
     *
     * @param nameAndIconEncodeData
     * @param stateValue
     */
    public void createProjectTypeAndUpdateShapeData(String nameAndIconEncodeData, String stateValue, Callback callback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-host.example/api/", "Project/CreateProjectType");

        //创建请求体
        FormBody formBody = new FormBody.Builder()
                .add("json", nameAndIconEncodeData)
                .add("state", stateValue)
                .build();

        //发送请求
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 调用服务，修改分类树型父子节点关系。
     *
     * @param pidInfoEncodeData
     */
    public void updateProjectTypeCategoryPidInfoRequest(String pidInfoEncodeData, Callback callback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-host.example/api/", "Project/UpdateTypePid");

        //创建请求体
        FormBody formBody = new FormBody.Builder()
                .add("json", pidInfoEncodeData)
                .build();

        //发送请求
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 检查指定分类ID下在线项目中关联的分类属性具体安装点数量。
     *
     * @param typeId 分类ID
     */
    public void checkShapeDataCountWithCategoryId(String typeId, Callback callback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-host.example/api/", "Project/CheckTagCount");

        //创建请求体
        FormBody formBody = new FormBody.Builder()
                .add("typeId", typeId)
                .build();

        //发送请求
        sendPostRequest(url, formBody, callback);
    }


    /**
     * 删除在线Project对应分类及对应数据。
     */
    public void deleteProjectTypeRequest(final List<ShapeCategoryBean> toDeleteCategoryBeanList) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-host.example/api/", "Project/DeleteProjectType");

        List<String> list = new ArrayList<>();
        for (ShapeCategoryBean shapeCategoryBean : toDeleteCategoryBeanList) {
            list.add(shapeCategoryBean.getId());
        }
        String ids连接的字串 = StringAndListUtils.stringList2StringsBy逗号(list);

        //创建请求体
        FormBody formBody = new FormBody.Builder()
                .add("typeId", ids连接的字串)
                .build();

        //发送请求
        sendPostRequest(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_DELETE_PROJECT_TYPE_COMPLETE", "删除分类调用服务失败"));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.e("onResponse", responseData);
                if (StringUtil.isEmpty(responseData)) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_DELETE_PROJECT_TYPE_COMPLETE", "返回值解析失败"));
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
                ServiceReturnBean parse = new ServiceReturnBean(jsonObject);
                if (parse.isSuccess && parse.resultState) {
                    //成功
                    ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeCategoryBeanDao();
                    shapeCategoryBeanDao.detachAll();
                    shapeCategoryBeanDao.deleteInTx(toDeleteCategoryBeanList);

                    ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeBeanDao();

                    for (ShapeCategoryBean shapeCategoryBean : toDeleteCategoryBeanList) {
                        String projectId = shapeCategoryBean.getProjectId();//工程ID
                        String id = shapeCategoryBean.getId();//子节点和根节点的主键ID

                        //删除分类对应的属性
                        List<TableItemConfigBean> shapeAttributeList = TableItemSqlManager.getInstance().queryByProjectIdAndTableCategoryId(projectId, id);
                        if (shapeAttributeList == null) {
                            shapeAttributeList = new ArrayList<>();
                        }
                        TableItemSqlManager.getInstance().deleteInTx(shapeAttributeList);

                        shapeBeanDao.detachAll();
                        List<ShapeBean> list = shapeBeanDao.queryBuilder().where(ShapeBeanDao.Properties.ProjectId.eq(projectId), ShapeBeanDao.Properties.CategoryId.eq(id)).list();
                        for (ShapeBean shapeBean : list) {
                            shapeBean.setCategoryId(null);
                            String commonDataStatus = shapeBean.getCommonDataStatus();
                            shapeBean.setCommonDataStatus(TextUtils.isEmpty(commonDataStatus) || !commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode()) ? CommonDataStatus.STATUS_修改待上传.getCode() : CommonDataStatus.STATUS_新增待上传.getCode());
                        }
                        shapeBeanDao.detachAll();
                        shapeBeanDao.updateInTx(list);
                    }

                    ToastUtils.showShort("分类删除成功");
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_DELETE_PROJECT_TYPE_COMPLETE", toDeleteCategoryBeanList));
                } else {
                    //失败
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_DELETE_PROJECT_TYPE_COMPLETE", parse.resultDescription));
                }
            }
        });
    }

    public void deleteProjectTypeRequest(ShapeCategoryBean toDeleteCategoryBean) {
        List<ShapeCategoryBean> list = new ArrayList<>();
        list.add(toDeleteCategoryBean);
        deleteProjectTypeRequest(list);
    }

    /**
     * 根据属性一级节点ID，获取其树形结构的二级属性字串。
     *
     * @param propertyId
     */
    public void getTreePropertyOptionListById(String propertyId, JsonCallback jsonCallback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?propertyid=%s", "http://api-host.example/api/", "Project/GetPropertyTreeInfo", propertyId);
        sendGetRequest(url, jsonCallback);
    }

    /**
     * 根据属性ID，删除在线Project中对应的属性记录。
     *
     * @param toDeleteTableItemConfigBean
     */
    public void deleteProjectTypePropertyRecordByIdRequest(TableItemConfigBean toDeleteTableItemConfigBean) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-host.example/api/", "Project/DeleteTypeProperty");

        //创建请求体
        FormBody formBody = new FormBody.Builder()
                .add("propertyId", toDeleteTableItemConfigBean.uuid)
                .build();

        //发送请求
        sendPostRequest(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_PROJECT_TYPE_PROPERTY_COMPLETE", "删除属性调用服务失败"));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.e("onResponse", responseData);
                if (StringUtil.isEmpty(responseData)) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_PROJECT_TYPE_PROPERTY_COMPLETE", "返回值解析失败"));
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
                ServiceReturnBean parse = new ServiceReturnBean(jsonObject);
                if (parse.isSuccess && parse.resultState) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_PROJECT_TYPE_PROPERTY_COMPLETE", toDeleteTableItemConfigBean));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_PROJECT_TYPE_PROPERTY_COMPLETE", parse.resultDescription));
                }
            }
        });
    }

    //根据ProjectType中的ProjectID,获取对应的属性字段。

    /**
     * 获取属性、属性样式接口
     */
    public void getProjectTypeListWithPropertyConfigAndStyleRequest(String projectid, String userid, String identityState) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&userId=%s&identityState=%s", "http://api-host.example/api/", "Project/GetProjectTypeList", projectid, userid, identityState);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", url + "\n根据任务(工程)ID，获取分类信息：" + jsonObject.toString());

                ServiceReturnBean parse = new ServiceReturnBean(jsonObject);

                if (parse.isSuccess && parse.resultState) {
                    JsonArray asJsonArray = parse.resultValue.getAsJsonArray();

                    Type type = new TypeToken<List<GetProjectTypeJsonBean>>() {
                    }.getType();
                    List<GetProjectTypeJsonBean> data = mGson.fromJson(asJsonArray, type);

                    List<ShapeCategoryBean> shapeCategoryInfoList = new ArrayList<>();
                    List<TableItemConfigBean> localTableItemConfigBeanList = new ArrayList<>();

                    for (GetProjectTypeJsonBean datum : data) {
                        GetProjectTypeJsonBean.PROJECTTYPEBean projecttype = datum.getPROJECTTYPE();
                        String uuid = projecttype.getID();
                        String categoryName = projecttype.getTYPE();
                        String projectID = projecttype.getPROJECTID();
                        String ifdefault = projecttype.getIFDEFAULT();
                        int level = projecttype.getLEVEL();
                        String islast = projecttype.getISLAST();
                        String pid = projecttype.getPID();
                        String commonid = projecttype.getCOMMONID();
                        String userid = projecttype.getUSERID();
                        String sort = projecttype.getSORT();

                        //分类ID对应的点线面样式
                        List<MapStyleForPointLinePolygonBean> mapStyleForPointLinePolygonBeanList = datum.getTYPESTYLE();

                        //分类ID下的注册字段信息列表
                        List<GetProjectTypeJsonBean.TYPEPROPERTYBEAN> typePropertyBEANS = datum.getTYPEPROPERTY();

                        String categoryStyleInfoJsonString = null;
                        if (mapStyleForPointLinePolygonBeanList != null && !mapStyleForPointLinePolygonBeanList.isEmpty()) {
                            categoryStyleInfoJsonString = mGson.toJson(mapStyleForPointLinePolygonBeanList.get(0));
                        }

                        int sort排序 = 0;
                        if (!TextUtils.isEmpty(sort) && NumberFormatUtil.isIntLongNumeric(sort)) {
                            sort排序 = Integer.parseInt(sort);
                        }

                        shapeCategoryInfoList.add(new ShapeCategoryBean(uuid, projectID, categoryName, projecttype.getPOINTNAME(), ifdefault, level, islast, pid, commonid, categoryStyleInfoJsonString, CommonDataStatus.STATUS_已同步.getCode(), userid, sort排序));

                        for (GetProjectTypeJsonBean.TYPEPROPERTYBEAN typePropertyBEAN : typePropertyBEANS) {
                            AttributeFieldTypes attributeFieldTypeByCode = AttributeFieldTypes.getAttributeFieldTypeByCode(typePropertyBEAN.getPROPERTYTYPE());

                            String sort2 = typePropertyBEAN.getSORT();

                            int sort排序1 = 0;
                            if (!TextUtils.isEmpty(sort2) && NumberFormatUtil.isIntLongNumeric(sort2)) {
                                sort排序1 = Integer.parseInt(sort2);
                            }

                            String select2UNIT = typePropertyBEAN.getSELECT2UNIT();
                            TableItemConfigBean configBean = new TableItemConfigBean(
                                    typePropertyBEAN.getID(), projectid, typePropertyBEAN.getTYPEID(), typePropertyBEAN.getPROPERTYNAMEEN(), typePropertyBEAN.getPROPERTYNAME(),
                                    attributeFieldTypeByCode != null ? attributeFieldTypeByCode.getFieldTypeKey() : null, 0, sort排序1,
                                    "1", "1", typePropertyBEAN.getIFFILL(), select2UNIT, select2UNIT, CommonDataStatus.STATUS_已同步.getCode());


                            localTableItemConfigBeanList.add(configBean);
                        }
                    }


                    ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeCategoryBeanDao();

                    shapeCategoryBeanDao.detachAll();
                    List<ShapeCategoryBean> list = shapeCategoryBeanDao.queryBuilder().where(ShapeCategoryBeanDao.Properties.ProjectId.eq(projectid)).list();
                    //本地数据清除
                    shapeCategoryBeanDao.detachAll();
                    shapeCategoryBeanDao.deleteInTx(list);

                    //新数据插入
                    shapeCategoryBeanDao.detachAll();
                    shapeCategoryBeanDao.insertOrReplaceInTx(shapeCategoryInfoList);

                    //属性数据的操作
                    List<TableItemConfigBean> tableItemConfigBeanList = TableItemSqlManager.getInstance().queryByProjectId(projectid);
                    TableItemSqlManager.getInstance().deleteInTx(tableItemConfigBeanList);
                    TableItemSqlManager.getInstance().insertOrReplace(localTableItemConfigBeanList);

                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE", true));

                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE", parse.resultDescription));
                }
            }

            @Override
            public void onParseError(String response, Exception e) {
                Log.e("onParseError", url + "\n根据任务(工程)ID，获取分类信息：" + e.toString());

                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", url + "\n根据任务(工程)ID，获取分类信息：" + e.toString());

                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE", "获取分类信息失败"));
            }
        });
    }

    /**
     * 获取协同工作中指定工程的成员列表接口
     *
     * @param jsonCallback
     */
    public void getTeamWorkProjectUserInfoListRequest(String projectID, JsonCallback jsonCallback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s", "http://api-host.example/api/", "TeamWork/GetProjectUserList", projectID);
        sendGetRequest(url, jsonCallback);
    }

    /**
     * 协同工作中，上传保存当前好友用户的json数据到工程组
     *
     * @param dataString
     */
    public void uploadSaveCurrentFriendUserJsonToGroupRequest(String dataString, Callback callback) {

        FormBody formBody = new FormBody.Builder().add("json", dataString).build();

        String url1 = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-host.example/api/", "TeamWork/SaveUserProject");
        sendPostRequest(url1, formBody, callback);
    }

    /**
     * 修改成员分组时调用
     *
     * @param projectId
     * @param memberId
     * @param groupId
     * @param superiorId
     */
    public void moveTeamWorkUserToOtherGroupRequest(String projectId, String memberId, String groupId, String superiorId, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder().add("projectId", projectId).add("fromUserId", memberId).add("groupId", groupId);
        if (!TextUtils.isEmpty(superiorId)) {
            builder.add("toUserId", superiorId);
        }
        FormBody formBody = builder.build();

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api-host.example/api/", "TeamWork/UpdateProjectDataspaceUser");

        //发送请求
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 获取指定工程(项目)的工程组列表接口
     */
    public void getTeamWorkProjectGroupListRequest(String projectid, JsonCallback jsonCallback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s", "http://api-host.example/api/", "TeamWork/GetProjectGroupList", projectid);

        sendGetRequest(url, jsonCallback);
    }

    /**
     * 获取指定工程组详细信息接口
     */
    public void getTeamWorkGroupDetailInfoRequest(String projectid, String groupid, JsonCallback jsonCallback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&groupId=%s", "http://api-host.example/api/", "TeamWork/GetProjectGroupInfo", projectid, groupid);
        sendGetRequest(url, jsonCallback);
    }
}
