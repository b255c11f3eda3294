package com.bratanix.snmapapp.net;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.SystemUtil;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求帮助类, 保存接口地址并发送各类请求
 */
public class HttpHelper {
    private static final String TAG = "=====HttpHelper=====";
    private OkHttpClient mHttpClient;
    private Gson mGson = new Gson();

    private String mDeviceType = "1";

    /**
     * 基础网址, 所有请求网址的共用前缀
     */
    public static final String BASE_URL = "http://map.mapserver.example/";

    /**
     * 接口URL地址的共用网址
     */
    public static final String API_URL = BASE_URL + "api/";

    /**
     * 文件下载
     */
    public static final String STATIC_FILE_URL = BASE_URL + "files/";

    /**
     * 文件上传基础网址
     */
    public static final String UPLOAD_FILE_URL = BASE_URL + "FileUpload/api/";

    /**
     * 通用文件上传
     */
    private static final String API_COMMON_FILE_UPLOAD = UPLOAD_FILE_URL + "UpLoad/FileSave";

    /**
     * shp及其同名文件上传
     */
    private static final String API_SHP_AND_SAME_NAME_FILE_UPLOAD = UPLOAD_FILE_URL + "UpLoad/UploadShapefile";

    /**
     * 数据导入、导出基础网址
     */
    public static final String BASE_IMPORT_AND_EXPORT_URL = BASE_URL + "FormatConver/api/";

    /**
     * SignalR连接地址
     */
    public static final String SIGNAL_R_URL = BASE_URL + "SignalRConnect";

    /**
     * 分享到微信或QQ时, 卡片上显示的转发链接
     */
    public static final String SHARE_URL_PREFIX = BASE_URL + "#/main?";

    /**
     * 分享到微信或QQ时, 卡片上显示的图标
     */
    public static final String SHARE_IMAGE_ICON_URL = "http://ipad.mapserver.example/zkx/SnMapIcon.png";

    /**
     * 查询图标高程的url地址
     */
    public static final String QUERY_ALTITUDE_URL = "http://gis.mapserver.example/api/Image/LocationInfoAsync?name=srtm&type=1&epsgcode=3857";

    /**
     * 是否查询仅公司地址的高程
     */
    private boolean mIsCompanyQueryAltitudeUrl = true;

    /**
     * 请求验证手机所使用的状态码为旧
     */
    public static final String VERIFY_PHONE_TYPE_OF_OLD = "1";

    /**
     * 请求验证手机所使用的状态码为新
     */
    public static final String VERIFY_PHONE_TYPE_OF_NEW = "2";

    /**
     * 代表QQ登录
     */
    public static final String OAUTH_TYPE_OF_QQ = "qq";

    /**
     * 代表微信登录
     */
    public static final String OAUTH_TYPE_OF_WECHAT = "wx";

    /**
     * 钉钉登录
     */
    public static final String OAUTH_TYPE_OF_DINGTALK = "dd";

    /**
     * 登录类型: 登录
     */
    private static final int LOGIN_TYPE_OF_LOGIN = 1;

    /**
     * 登录类型: 注册
     */
    private static final int LOGIN_TYPE_OF_REGISTER = 0;

    /**
     * 所有对象返回值解析失败, 统一的错误提示
     */
    private static final String PARSE_ERROR_TIPS = "返回值解析失败";

    /**
     * multipart请求的分隔符
     */
    private static final String Boundary = "--------------------mdc--------------------";

    /**
     * 上传文件使用的二进制流类型
     */
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");

    static HttpHelper sHttpHelper;

    /**
     * 注册
     */
    private static final String API_REGISTER = "Login/MobileRegister";
    /**
     * 登录
     */
    private static final String API_PASSWORD_LOGIN = "Login/MobileLogin";
    /**
     * 扫码登录
     */
    private static final String API_SCAN_LOGIN = "Login/SMLogin";
    /**
     * 判断是否可以发送消息(已认证或者已扫码认证)
     */
    private static final String API_SEND_LOGIN_CERTIFIED = "Login/CheckLoginStatus";
    /**
     * 获取登录短信验证码
     */
    private static final String API_SEND_LOGIN_CODE = "Login/GetPhoneCode";
    /**
     * 手机登陆
     */
    private static final String API_CODE_LOGIN = "Login/PhonenumberLogin";
    /**
     * 发送注册手机验证码
     */
    private static final String API_SEND_REGISTER_CODE = "Login/GetPhoneMessage";
    /**
     * 重置密码
     */
    private static final String API_FORGET_PASSWORD = "Login/ForgetPWD";
    /**
     * 修改密码
     */
    private static final String API_UPDATE_PASSWORD = "Login/UpdatePWD";
    /**
     * 刷新令牌
     */
    public static final String API_REFRESH_TOKEN = "Login/RefreshToken";

    /**
     * 简单授权登录(包括第三方登录)
     */
    private static final String API_AUTHORIZED_LOGIN = "Login/LoginOAuthForMobile";
    private static final String API_AUTHORIZED_LOGIN_OF_QQ = "Login/LoginOAuthForMobileByQQ";
    /**
     * 授权登录里面的绑定手机号
     */
    private static final String API_BIND_PHONE = "Login/BindphoneNumberForMobile";
    /**
     * 发送绑定手机号的验证码
     */
    private static final String API_SEND_BIND_PHONE_CODE = "Login/GetCode";
    /**
     * 解绑手机号
     */
    private static final String API_UNBIND_PHONE = "Login/BindOrCancelOauth";
    /**
     * 新建并保存项目数据
     */
    private static final String API_ADD_NEW_AND_SAVE_PROJECT_DATA =
            "Project/SaveProjectData";
    /**
     * 判断是否可以添加好友
     */
    private static final String API_CHECK_IS_CAN_ADD_FRIEND = "Friend/CheckFriendUser";

    /**
     * 上传项目分类
     */
    private static final String API_UPLOAD_PROJECT_TYPE = "ProjectMobile/UploadProjectType";
    /**
     * 生成新的分类以及更新用户在地图上绘制的对象
     */
    private static final String API_CREATE_PROJECT_TYPE_AND_UPDATE_SHAPE_DATA =
            "Project/CreateProjectType";
    /**
     * 上传用户足迹
     */
    private static final String API_SAVE_USER_FOOT_PRINT_AFTER_LOGIN = "ProjectMobile/SaveUserFootPrint";

    /**
     * APP登录或退出自动设置IsOnline状态
     */
    private static final String API_UPDATE_USER_ONLINE = "Trace/UpdateUserOnline";
    /**
     * 同步用户信息
     */
    private static final String API_UPDATE_USER_INFO = "User/SaveUserInfo";
    /**
     * 获取项目分类列表
     */
    private static final String API_GET_PROJECT_TYPE_LIST =
            "Project/GetProjectTypeList";
    /**
     * 根据用户id, 从后台拉取全部项目信息
     */
    private static final String API_GET_PROJECT_LIST = "Project/GetProjectList";
    /**
     * 根据id获取树形属性选项列表
     */
    private static final String API_GET_TREE_PROPERTY_OPTION_LIST_BY_ID =
            "Project/GetPropertyTreeInfo";

    /**
     * 根据用户id, 从后台拉取对应项目的详细信息,
     * 将地图信息下载到资源文件夹,
     * 将对象信息、照片信息下载并缓存在数据库中
     */
    private static final String API_DOWNLOAD_PROJECT_ALL_INFO =
            "ProjectMobile/DownloadProjectAllInfo";

    /**
     * 根据所选项目id, 删除项目数据及全部关联对象信息
     */
    private static final String API_DELETE_PROJECT_DATA = "Project/DeleteProject";

    /**
     * 通过当前用户是否在当前项目下self铺点,
     * 来判断是否可以删除或修改当前项目下的分类信息
     * 如果存在self的点, 则不可以删除
     */
    private static final String API_CHECK_SHAPE_DATA_COUNT_WITH_THIS_CATEGORY =
            "Project/CheckTagCount";

    /**
     * 根据分类id, 删除对应分类, 同时删除对应分类下的点
     */
    private static final String API_DELETE_PROJECT_TYPE = "Project/DeleteProjectType";

    /**
     * 嵌入分类树, 更新分类pid信息
     */
    private static final String API_UPDATE_PROJECT_TYPE_CATEGORY_PID_INFO =
            "Project/UpdateTypePid";

    /**
     * 嵌入属性设置, 根据属性id, 删除对应属性
     */
    private static final String API_DELETE_PROPERTY_IN_ONE_PROJECT_TYPE =
            "Project/DeleteTypeProperty";

    /**
     * 发送验证邮件
     */
    private static final String API_VERIFY_EMAIL = "User/SendemailEx";

    private static final String API_VERIFY_PHONE = "Login/VerifyMobileEx";

    /**
     * 检查登录名是否重复
     */
    private static final String API_USER_NAME_UNIQUE_CHECK = "User/CheckLoginName";

    /**
     * 复制项目
     */
    private static final String API_COPY_PROJECT_DATA = "Project/CopyProjectInfo";

    /**
     * 下载个人足迹总数量
     */
    private static final String API_DOWNLOAD_USER_COUNT_INFO =
            "ProjectCount/GetMobileUserOptionCount";

    /**
     * 看一下是否有绑定账号
     */
    private static final String API_DOWNLOAD_BIND_STATE = "User/GetUserInfoForMobile";

    /**
     * 同步用户头像
     */
    private static final String API_UPLOAD_HEAD_IMAGE = "User/UpdateUserHeadImg";

    /**
     * 获取用户未读消息数量
     */
    private static final String API_DOWNLOAD_UNREAD_SYSTEM_NOTICE_COUNT =
            "MessageCenter/GetPendingMessageCount";
    /**
     * 获取所有消息
     */
    private static final String API_DOWNLOAD_SYSTEM_NOTICE = "MessageCenter/GetMessageList";
    /**
     * 根据消息id修改为已阅读
     */
    private static final String API_UPDATE_SYSTEM_NOTICE_STATE =
            "MessageCenter/UpdateMessageState";
    /**
     * 根据消息id删除消息
     */
    private static final String API_DELETE_SYSTEM_NOTICE = "MessageCenter/DeleteMessageInfo";
    /**
     * 根据用户id删除其下所有消息
     */
    private static final String API_CLEAR_SYSTEM_NOTICE = "MessageCenter/DeleteAllMessageInfo";
    /**
     * 导出数据为excel文件
     */
    private static final String API_EXPORT_DATA_TO_EXCEL_FILE = "ExcelDataImport/PostProjectsData";
    /**
     * 导出数据为kml、kmz或shp文件
     */
    private static final String API_EXPORT_DATA_TO_KML_KMZ_SHP_FILE =
            "ExportJsonToFile/ExportJsonToFile";

    /**
     * 获取用户积分情况
     */
    private static final String API_DOWNLOAD_GRADE_INFO = "UserScore/GetUserScoreList";

    /**
     * 统计获取的总积分和今日积分
     */
    private static final String API_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE =
            "UserScore/TjTodayScoreInfo";

    /**
     * 按天统计积分获取数量
     */
    private static final String API_DOWNLOAD_COUNT_GRADE = "UserScore/TjAllScoreInfo";

    /**
     * 用户签到
     */
    private static final String API_USER_SIGN_IN = "UserScore/UserSignin";

    /**
     * 用户分享应用
     */
    private static final String API_USER_SHARE = "UserScore/UserShareForScore";

    private static final String API_DOWNLOAD_USE_QUESTION = "UserQuestion/GetFaqInfoTree";
    /**
     * 新增意见反馈
     */
    private static final String API_SEND_USE_FEEDBACK = "UserQuestion/SaveUserQuestion";
    /**
     * 根据用户id获取意见反馈和对应回复信息
     */
    private static final String API_DOWNLOAD_USE_FEEDBACK = "UserQuestion/GetUserQuestion";

    /**
     * 分享定位
     */
    private static final String API_SEND_SHARE_LOCATION = "Friend/SavePositionShare";
    /**
     * 获取当前用户等待中的共享列表
     */
    private static final String API_DOWNLOAD_SHARE_LOCATION = "Friend/GetUserPosition";

    /**
     * 下载未结束的共享位置
     */
    private static final String API_DOWNLOAD_NOT_END_SHARE = "Friend/GetNotEndShare";

    /**
     * 添加联系人
     */
    private static final String API_ADD_CONTACTS = "EmergencyContact/SaveEmergencyContact";
    /**
     * 下载紧急联系人
     */
    private static final String API_DOWNLOAD_CONTACTS =
            "EmergencyContact/GetEmergencyContactList";
    /**
     * 删除紧急联系人
     */
    private static final String API_DELETE_CONTACTS =
            "EmergencyContact/DeleteEmergencyContact";
    /**
     * 更新紧急联系人(为优先)
     */
    private static final String API_UPDATE_FIRST_CHOICE_CONTACTS =
            "EmergencyContact/ChangeFirstChoiceContact";
    /**
     * 给紧急联系人发送求救信息
     */
    private static final String API_SEND_SOS_MESSAGE = "EmergencyContact/SendEmergencyMessage";

    /**
     * 发送结交好友信息
     */
    private static final String API_ADD_FRIEND = "Friend/FriendApplication";
    /**
     * 好友管理界面, 下载好友申请消息
     */
    private static final String API_DOWNLOAD_FRIEND_APPLY =
            "Friend/GetFriendApplicationList";
    /**
     * 好友管理界面, 通过好友申请, 信息
     */
    private static final String API_THROUGH_FRIEND_APPLY = "Friend/IsPassFriendApplication";

    /**
     * 下载添加好友界面默认分组
     */
    private static final String API_DOWNLOAD_FRIEND_GROUP = "Friend/GetFriendGroupList";

    /**
     * 模糊搜索好友
     */
    private static final String API_FUZZY_SEARCH_FRIEND = "Friend/SearchUserInfo";
    /**
     * 根据分组id下载好友列表
     */
    private static final String API_DOWNLOAD_FRIEND = "Friend/GetFriendList";
    /**
     * 修改好友在我的好友列表的分组id
     */
    private static final String API_UPDATE_FRIEND_GROUP = "Friend/MoveFriendToGroup";
    /**
     * 修改好友在我的好友列表的备注
     */
    private static final String API_UPDATE_FRIEND_REMARKS = "Friend/ModifyFriendRemark";
    /**
     * 根据收件人id下载发件人的聊天记录
     */
    private static final String API_DOWNLOAD_FRIEND_CHAT = "GetFriendChat";
    /**
     * 发送消息给好友
     */
    private static final String API_SEND_FRIEND_CHAT = "SendFriendChat";
    /**
     * 删除分组
     */
    private static final String API_DELETE_GROUP = "Friend/DeleteFriendGroup";
    /**
     * 编辑或修改分组
     */
    private static final String API_SAVE_GROUP_INFO = "Friend/SaveGroupInfo";
    /**
     * 删除好友
     */
    private static final String API_DELETE_FRIEND = "Friend/DeleteFriend";

    /**
     * 获取用户系统版本列表
     */
    private static final String API_GET_SYSTEM_PROFESSION_VERSION_LIST = "Profession/GetProfessionList";
    /**
     * 下载JsonArray格式的帮助信息
     */
    private static final String API_DOWNLOAD_USE_HELP = "SystemHelper/GetHelperList";

    /**
     * 上传轨迹
     */
    private static final String API_UPLOAD_TRACE = "Trace/SaveTraceInfo";

    /**
     * 更新轨迹名称
     */
    private static final String API_UPDATE_TRACE_NAME = "Trace/UpdateTraceName";

    /**
     * 删除轨迹记录
     */
    private static final String API_DELETE_TRACE = "Trace/DeleteTraceInfo";

    /**
     * 获取轨迹列表
     */
    private static final String API_DOWNLOAD_TRACE_RECORD = "Trace/GetTraceList";

    /**
     * 获取北京或西安坐标系的坐标
     */
    private static final String API_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN = "GetCoordOfBeijingOrXian";

    /**
     * 根据项目id和区划ID或离线版地图区划ID, 获取对应区划地图边界坐标
     */
    private static final String API_FIND_MAP_AREA_GEOJSON_BY_AREA_ID =
            "Project/FindProjectAreaByAreaId";
    /**
     * 将导入的文件转换为FeatureCollection格式的geoJson
     */
    private static final String API_IMPORT_FILE_TO_FEATURE_COLLECTION_GEOJSON =
            "ImportFileToJson/ImportFileTojson";
    /**
     * 同步原地图可见范围最小最大, 压盖符号大小, 默认中心点和最大缩放页面设置
     */
    private static final String API_SAVE_PROJECT_MAP_HABIT_WHEN_APP_ADD_PROJECT =
            "Project/SavePorjectHabit";

    /**
     * 下载默认点符号资源压缩包
     */
    private static final String API_DOWNLOAD_ALL_POINT_DEFAULT_RESOURCE_ZIP_FILE =
            "ProjectMobile/DownloadResourcesDefault";

    /**
     * 下载自定义点符号资源压缩包
     */
    private static final String API_DOWNLOAD_POINT_CUSTOM_RESOURCE_ZIP_FILE =
            "ProjectMobile/DownloadResourcesCustom";

    /**
     * 离线版系统地图从数据库中获取符号列表资源
     */
    private static final String API_GET_POINT_DEFAULT_ICON_RESOURCE_RECORD =
            "Project/GetDefaultResources";
    /**
     * 通过所选项目ID和分类id, 获取所选分类自定义符号列表
     */
    private static final String API_GET_POINT_PROJECT_CUSTOM_ICON_RESOURCE_RECORD =
            "DataSpace/GetCustomInfo";

    /**
     * 导入时保存对象数据
     */
    private static final String API_SAVE_SPACE_DATA_INFO_FOR_IMPORT = "DataSpace/SaveSpaceDataForImport";
    /**
     * 导入时保存分类信息
     */
    private static final String API_SAVE_TYPE_INFO_FOR_IMPORT =
            "DataSpace/SaveTypeInfoForImport";

    /**
     * 根据id删除离线版默认地图和点符号对象或清空自定义地图和点符号对象
     */
    private static final String API_DELETE_SHAPE_SPACE_DATA_BY_ID = "DataSpace/DeleteSpaceDataById";

    /**
     * 上传项目全部信息
     */
    private static final String API_UPLOAD_PROJECT_ALL_INFO = "ProjectMobile/UploadProjectAllInfo";

    /**
     * 获取用户自定义WMTS/WMS图层列表
     */
    private static final String API_GET_USER_CUSTOM_MAP_LAYER_LIST = "Resource/GetUserMapList";
    /**
     * 保存/修改用户自定义WMTS/WMS图层
     */
    private static final String API_SAVE_USER_CUSTOM_MAP_LAYER = "Resource/SaveUserMap";

    /**
     * 删除用户自定义WMTS/WMS图层
     */
    private static final String API_DELETE_USER_CUSTOM_MAP_LAYER = "Resource/DeleteUserMap";

    /**
     * 根据组织机构代码查询行政区ID
     */
    private static final String API_TEAM_WORK_GET_XZQH_BY_CODE = "TeamWork/GetXzqhByCode";

    /**
     * 获取用户某一类项目全部信息(包括分类和分类下对象及附属图片信息)
     */
    private static final String APT_GET_TEAM_WORK_USER_PROJECT_DETAIL =
            "Project/GetUserProjectDetail";

    /**
     * 创建组
     */
    private static final String API_SAVE_TEAM_WORK_PROJECT_GROUP_CONFIG_INFO =
            "TeamWork/SaveProjectGroupInfo";
    /**
     * 获取组
     */
    private static final String API_TEAM_WORK_GET_PROJECT_GROUP_DETAIL_INFO =
            "TeamWork/GetProjectGroupInfo";
    /**
     * 添加成员
     */
    private static final String API_TEAM_WORK_SAVE_PROJECT_USER_INFO = "TeamWork/SaveUserProject";

    /**
     * 修改用户在分组中的身份(移交管理员)
     */
    private static final String API_TEAM_WORK_UPDATE_USER_IS_LEADER =
            "TeamWork/UpdateUserProjectLeader";

    /**
     * 获取用户管理分组列表, 根据组织机构查询
     */
    private static final String API_TEAM_WORK_GET_PROJECT_GROUP_LIST =
            "TeamWork/GetProjectGroupList";

    /**
     * 获取项目成员
     */
    private static final String API_TEAM_WORK_GET_PROJECT_USER_LIST = "TeamWork/GetProjectUserList";
    /**
     * 移除项目成员
     */
    private static final String API_TEAM_WORK_REMOVE_PROJECT_USER = "TeamWork/RemoveUserProject";
    /**
     * 删除分组
     */
    private static final String API_DELETE_TEAM_WORK_GROUP_RECORD =
            "TeamWork/DeleteUserProjectGroup";
    /**
     * 移动人, 并且修改对应点对象所属dataspace号
     */
    private static final String API_TEAM_WORK_MOVE_USER_TO_OTHER_GROUP_AND_UPDATE_HIS_DATA =
            "TeamWork/UpdateProjectDataspaceUser";

    /**
     * 获取自定义任务区域列表
     */
    private static final String API_TEAM_WORK_GET_CUSTOM_TASK_AREA_LIST =
            "TeamWork/GetProjectAreaList";
    /**
     * 删除自定义任务区域
     */
    private static final String API_TEAM_WORK_DELETE_CUSTOM_TASK_AREA =
            "TeamWork/DeleteProjectArea";
    /**
     * 保存自定义任务区域
     */
    private static final String API_TEAM_WORK_SAVE_CUSTOM_TASK_AREA = "TeamWork/SaveProjectArea";

    /**
     * 获取当前用户所属组织机构下或下级组织机构下所有组所有组员的坐标位置
     */
    private static final String API_TEAM_WORK_GET_CURRENT_PARTNERS_LOCATION =
            "TeamWork/GetLocationShare";

    /**
     * 更新当前用户的位置到数据库
     */
    private static final String API_TEAM_WORK_UPLOAD_SAVE_CURRENT_SHARE_LOCATION =
            "TeamWork/SaveLocationShare";

    /**
     * 获取轨迹设置
     */
    private static final String API_TEAM_WORK_GET_LOCATION_CONFIG =
            "ProjectMobile/GetDefaultConfig";

    /**
     * 保存轨迹设置
     */
    private static final String API_TEAM_WORK_SAVE_LOCATION_CONFIG =
            "ProjectMobile/SaveDefaultConfig";

    /**
     * 保存组织机构默认共享对象设置
     */
    private static final String API_SAVE_GROUP_SHARE_PARTNER_DATA_CONFIG =
            "TeamWork/SaveUserVisibleInGroup";
    /**
     * 获取组织机构默认共享对象设置
     */
    private static final String API_GET_GROUP_SHARE_PARTNER_DATA_CONFIG =
            "TeamWork/GetDefaultGroupVisible";
    /**
     * 检测当前用户在数据库中, 是否存在个人热点
     */
    private static final String API_TEAM_WORK_CHECK_IS_USER_HAS_SHAPE_TAG =
            "TeamWork/CheckUserTag";

    /**
     * 注册、密码登录、验证码登录请求成功和失败时使用的状态码
     */
    private static final int SUCCESS_LOGIN_TYPE_OF_REGISTER = 7;
    private static final int FAILED_LOGIN_TYPE_OF_REGISTER = 6;
    private static final int SUCCESS_LOGIN_TYPE_OF_LOGIN = 1;
    private static final int FAILED_LOGIN_TYPE_OF_LOGIN = 0;
    private static final int SUCCESS_LOGIN_TYPE_OF_CODE_LOGIN = 5;
    private static final int FAILED_LOGIN_TYPE_OF_CODE_LOGIN = 4;

    /**
     * 懒加载的单例持有者
     */
    static class HttpInnerClass {
        public static HttpHelper getInstance() {
            if (HttpHelper.sHttpHelper == null) {
                HttpHelper.sHttpHelper = new HttpHelper();
            }
            return HttpHelper.sHttpHelper;
        }
    }

    public static HttpHelper getInstance() {
        return HttpInnerClass.getInstance();
    }

    private HttpHelper() {
        //实例化OkHttpClient对象，添加拦截器
        mHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor()) //添加拦截器
                .followRedirects(true)     // 开启请求重定向
                .build();
    }

    /**
     * 发送请求网址地址和请求参数, 并设置回调方法
     */
    public void sendPostRequest(String url, RequestBody requestBody, Callback callback) {
        Log.e("url", url);
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            for (int i = 0; i < formBody.size(); i++) {
                Log.e(TAG, "formBody[" + i + "]" + formBody.name(i));
            }
        }
        Request request = new Request.Builder()
                .header("Authorization", SpUtil.getAccessToken())
                .url(url)
                .post(requestBody)
                .build();
        mHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 发送请求网址地址, 并设置回调方法
     */
    public void sendGetRequest(String url, JsonCallback jsonCallback) {
        Log.e("url", url);
        Request request = new Request.Builder()
                .header("Authorization", SpUtil.getAccessToken())
                .url(url)
                .get()
                .build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (jsonCallback != null) {
                    jsonCallback.onRequestFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                parseJson(response.body().string(), jsonCallback);
            }
        };
        mHttpClient.newCall(request).enqueue(callback);
    }

    public static void parseJson(String jsonString, JsonCallback jsonCallback) {
        try {
            JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
            if (jsonCallback != null) {
                jsonCallback.onParseSuccess(jsonObject);
            }
        } catch (Exception e) {
            if (jsonCallback != null) {
                jsonCallback.onParseError(jsonString, e);
            }
        }
    }

    /**
     * 请求结果及其解析的回调
     */
    public interface JsonCallback {
        void onRequestFailure(Call call, Exception exception);

        void onParseError(String jsonString, Exception exception);

        void onParseSuccess(JsonObject jsonObject);
    }

    /**
     * 注册账号
     *
     * @param mobile   要注册用户输入的手机号
     * @param code     要注册用户输入的验证码
     * @param name     要注册用户输入的用户昵称
     * @param password 要注册用户输入的密码
     */
    public void registerRequest(String mobile, String code,
                                String name, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("password", password);
            jsonObject.put("mobile", mobile);
            jsonObject.put("code", code);
            String infoJson = jsonObject.toString();
            String equipmentId = SystemUtil.getDeviceId();
            FormBody requestBody = new FormBody.Builder()
                    .add("info", infoJson)
                    .add("deviceType", mDeviceType)
                    .add("equipmentid", equipmentId)
                    .build();
            String url = String.format(Locale.TRADITIONAL_CHINESE,
                    "%s%s", API_URL, API_REGISTER);
            commonLoginRequest(LOGIN_TYPE_OF_REGISTER, url, requestBody,
                    SUCCESS_LOGIN_TYPE_OF_REGISTER,
                    FAILED_LOGIN_TYPE_OF_REGISTER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用用户名和密码登陆
     *
     * @param userName 要登录用户输入的登录名
     * @param password 要登录用户输入的登录密码
     */
    public void passwordLoginRequest(String userName, String password) {
        String equipmentId = SystemUtil.getDeviceId();
        FormBody requestBody = new FormBody.Builder()
                .add("userName", userName)
                .add("password", password)
                .add("deviceType", mDeviceType)
                .add("equipmentid", equipmentId)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE,
                "%s%s", API_URL, API_PASSWORD_LOGIN);
        commonLoginRequest(LOGIN_TYPE_OF_LOGIN, url, requestBody,
                SUCCESS_LOGIN_TYPE_OF_LOGIN,
                FAILED_LOGIN_TYPE_OF_LOGIN);
    }

    /**
     * 使用手机和验证码登陆
     *
     * @param phone       要登录用户输入的手机号
     * @param code        要登录用户输入的验证码
     */
    public void codeLoginRequest(String phone, String code) {
        String equipmentId = SystemUtil.getDeviceId();
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("code", code)
                .add("equipmentid", equipmentId)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE,
                "%s%s", API_URL, API_CODE_LOGIN);
        commonLoginRequest(LOGIN_TYPE_OF_LOGIN, url, requestBody,
                SUCCESS_LOGIN_TYPE_OF_CODE_LOGIN,
                FAILED_LOGIN_TYPE_OF_CODE_LOGIN);
    }

}
