/*
 * Sends the app's requests to its map server and turns the replies into EventBus messages, local
 * greenDAO rows and stored preference values. A lazily created singleton owns one OkHttpClient
 * with a TokenInterceptor. Each request method builds a URL from BASE_URL or API_URL plus an
 * endpoint path, adds a form, multipart or query payload, and calls sendPostRequest or
 * sendGetRequest, which attach the stored access token and enqueue the call asynchronously. A
 * reply succeeds only when ServiceReturnBean reports both isSuccess and resultState. Many methods
 * then post one EventBusMessageBean under a fixed key, usually a Boolean, list or bean on success
 * and a String otherwise; the rest hand the reply to a caller's Callback or JsonCallback.
 */
package com.bratanix.snmapapp.net;
import android.util.Log;
import android.net.Uri;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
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
import android.content.Context;
import com.google.gson.JsonElement;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.normalbean.BindPhoneBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.event.CertifiedEvent;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.utils.FileUtil;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import java.io.File;
import java.util.List;
import okhttp3.MultipartBody;
import org.greenrobot.eventbus.EventBus;
import com.google.gson.JsonArray;
import com.bratanix.snmapapp.bean.normalbean.UseFeedbackBean;
import com.bratanix.snmapapp.utils.MD5Encoder;
import java.util.ArrayList;
import java.util.LinkedList;
import com.bratanix.snmapapp.bean.normalbean.ContactsBean;
import com.bratanix.snmapapp.bean.normalbean.SystemNoticeBean;
import com.bratanix.snmapapp.bean.normalbean.UseHelpBean;
import com.bratanix.snmapapp.bean.normalbean.UseQuestionBean;
import com.bratanix.snmapapp.utils.DateUtil;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.bratanix.snmapapp.bean.jsonbean.FriendApplyBean;
import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.bean.TracePointBean;
import com.bratanix.gxsntrace.db.sql.TracePointSqlManager;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.gxsntrace.util.ColorUtil;
import com.bratanix.snmapapp.bean.jsonbean.FriendChatBean;
import com.bratanix.snmapapp.bean.normalbean.ShareLocationRequestBean;
import com.bratanix.gxsntrace.filter.DouglasPeuckerUtil2;
import com.bratanix.snmapapp.bean.normalbean.CountGradeBean;
import com.bratanix.snmapapp.bean.normalbean.TotalGradeAndTodayGradeBean;
import com.bratanix.snmapapp.bean.normalbean.UserCountInfoBean;
import org.json.JSONArray;
import android.text.TextUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.bratanix.snmapapp.bean.dbbean.PointDefaultIconInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.SearchPoiBean;
import com.bratanix.snmapapp.bean.normalbean.GradeInfoBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.PointDefaultIconInfoBeanDao;
import com.bratanix.snmapapp.utils.MyNewZipUtils;
import com.bratanix.snmapapp.utils.MyWebMercatorConvertUtils;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.lzy.okgo.callback.StringCallback;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import okhttp3.ResponseBody;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.bean.dbbean.PointCustomIconInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetUserCustomMapListJsonBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadProjectMapHabitInfoBean;
import com.bratanix.snmapapp.dao.CustomMapTileBeanDao;
import com.bratanix.snmapapp.dao.PointCustomIconInfoBeanDao;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetProjectTypeJsonBean;
import com.bratanix.snmapapp.common.AttributeFieldTypes;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.utils.StringAndListUtils;
import com.bratanix.tablebuildtool.db.TableItemSqlManager;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.snmapapp.bean.dbbean.UploadFilePathBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetShapeInfoJsonBean;
import com.bratanix.snmapapp.dao.UploadFilePathBeanDao;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 网络请求帮助类, 保存接口地址并发送各类请求
 */
public class HttpHelper {
    /**
     * In this class TAG labels only the per-field log lines that sendPostRequest writes for form
     * bodies. The other log calls use their own tags, such as "url", "onResponse" or
     * "onParseSuccess", so a log filter on TAG alone shows only form field names.
     */
    private static final String TAG = "=====HttpHelper=====";
    /**
     * Built once in the private constructor and reused by sendPostRequest and sendGetRequest, so
     * the interceptor and redirect setting apply to JSON calls, file uploads and zip downloads
     * alike. downloadPoiRequest does not use this client; it goes through TianDiTuApiHelper and an
     * okgo StringCallback instead.
     */
    private OkHttpClient mHttpClient;
    /**
     * Shared Gson used for TypeToken-based list parsing of icon, project and category records and
     * for serializing beans into the "json" form field. Gson keeps no per-call state, so one
     * instance serves callbacks arriving on several OkHttp worker threads.
     * downloadFriendChatRequest and downloadPoiRequest create their own Gson instead.
     */
    private Gson mGson = new Gson();

    /**
     * Sent as the deviceType form field by registerRequest, passwordLoginRequest, both
     * authorized-login requests, bindPhoneRequest and updatePasswordRequest. codeLoginRequest and
     * forgetPasswordRequest leave it out. The field is private and this class assigns it only at
     * its declaration.
     */
    private String mDeviceType = "1";

    /**
     * 基础网址, 所有请求网址的共用前缀
     */
    public static final String BASE_URL = System.getProperty("snmap.server", "http://map.mapserver.example/");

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
    public static final String SHARE_IMAGE_ICON_URL = BASE_URL + "zkx/SnMapIcon.png";

    /**
     * 查询图标高程的url地址
     */
    public static final String QUERY_ALTITUDE_URL = BASE_URL + "api/Image/LocationInfoAsync?name=srtm&type=1&epsgcode=3857";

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

    /**
     * Holds the instance once HttpInnerClass.getInstance has run and stays null until then. It is
     * package-private and not final, so code in the same package can read or overwrite it
     * directly, bypassing getInstance.
     */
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
    /**
     * Endpoint path for the second authorized-login step: sendAuthorizedLoginOfQqRequest posts a
     * userinfo JSON string, built from a BindPhoneBean, plus deviceType to this path under
     * API_URL.
     */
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

    /**
     * Endpoint path that verifyPhoneRequest calls with phoneNumber and order in the query. The
     * VERIFY_PHONE_TYPE constants above hold "1" and "2"; verifyPhoneRequest maps "1" to one event
     * key and every other order value to the second key.
     */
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

    /**
     * Endpoint path whose reply downloadUseQuestionRequest reads as a two-level tree of question
     * groups, each with a CHILDREN array of questions and their answers.
     */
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
    /**
     * Together with its neighbours this gives each login flow its own LoginEvent flag pair:
     * register 7/6, password login 1/0 and code login 5/4, success first. sendCodeRequest uses 3
     * and 2 for the code-sending result, and bindPhoneRequest passes 1 and 0 directly, so a phone
     * binding reaches subscribers with the same flags as a password login. Changing a value here
     * changes what subscribers must compare against.
     */
    private static final int FAILED_LOGIN_TYPE_OF_REGISTER = 6;
    /**
     * Success flag of the password login; bindPhoneRequest passes the same number 1 as a literal,
     * so the two stay linked only by value.
     */
    private static final int SUCCESS_LOGIN_TYPE_OF_LOGIN = 1;
    private static final int FAILED_LOGIN_TYPE_OF_LOGIN = 0;
    /**
     * Success flag of the code login. codeLoginRequest still passes LOGIN_TYPE_OF_LOGIN as its
     * category, so its network-failure text uses the login wording rather than the register
     * wording.
     */
    private static final int SUCCESS_LOGIN_TYPE_OF_CODE_LOGIN = 5;
    private static final int FAILED_LOGIN_TYPE_OF_CODE_LOGIN = 4;

    /**
     * 懒加载的单例持有者
     */
    static class HttpInnerClass {
        /**
         * Creates the instance on the first call, when sHttpHelper is still null, and returns the
         * stored object on every later call, so the private constructor and its OkHttpClient build
         * normally run once.
         */
        public static HttpHelper getInstance() {
            if (HttpHelper.sHttpHelper == null) {
                HttpHelper.sHttpHelper = new HttpHelper();
            }
            return HttpHelper.sHttpHelper;
        }
    }

    /**
     * Public entry point; callers share the instance returned here and with it one OkHttpClient,
     * its connection pool and dispatcher, and one Gson.
     */
    public static HttpHelper getInstance() {
        return HttpInnerClass.getInstance();
    }

    /**
     * Private so that instances come from getInstance. addInterceptor registers TokenInterceptor
     * as an application interceptor, so OkHttp hands it each request before sending and each
     * response before the callback sees it. followRedirects(true) matches OkHttp's default and is
     * set here explicitly.
     */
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
        // Logs the full URL at error level. For GET requests the query values, such as phone
        // numbers, guids and user ids, appear in this line.
        Log.e("url", url);
        // Only form bodies are listed, and only their field names, not their values, so passwords,
        // codes and JSON payloads stay out of this log. Multipart bodies and caller-built bodies
        // of other types are sent without any listing.
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            for (int i = 0; i < formBody.size(); i++) {
                Log.e(TAG, "formBody[" + i + "]" + formBody.name(i));
            }
        }
        // The Authorization header is read from SpUtil.getAccessToken() each time a request is
        // built, so a token stored after login is picked up by the next call without rebuilding
        // the client. header() replaces any earlier value of the same name.
        Request request = new Request.Builder()
                .header("Authorization", SpUtil.getAccessToken())
                .url(url)
                .post(requestBody)
                .build();
        // enqueue returns at once; OkHttp runs the call on its dispatcher threads and invokes the
        // callback there, not on the main thread. The callbacks in this class therefore do their
        // database writes and EventBus posts off the UI thread, and subscribers choose their own
        // delivery thread.
        mHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 发送请求网址地址, 并设置回调方法
     */
    public void sendGetRequest(String url, JsonCallback jsonCallback) {
        // Logged like sendPostRequest; here the URL is the only place parameters travel, so it
        // carries the whole request.
        Log.e("url", url);
        // get() sends no body; every GET parameter in this class is already formatted into the URL
        // by the caller, mostly without encoding.
        Request request = new Request.Builder()
                .header("Authorization", SpUtil.getAccessToken())
                .url(url)
                .get()
                .build();
        // Adapts OkHttp's Callback to the three-way JsonCallback: transport errors go to
        // onRequestFailure, and any body that arrives, whatever its HTTP status, goes through
        // parseJson.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null jsonCallback is allowed; the request is still sent and its outcome is
                // dropped. parseJson checks for null in the same way.
                if (jsonCallback != null) {
                    jsonCallback.onRequestFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a String once, because an OkHttp body can be consumed only
                // once, and reading it fully also closes it. The status code is not examined, so a
                // 500 reply whose body is a JSON object still reaches onParseSuccess.
                parseJson(response.body().string(), jsonCallback);
            }
        };
        mHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Parses the text and requires a JSON object at the top level. Arrays, primitives and empty
     * text, which Gson parses to JsonNull, make getAsJsonObject throw, and the catch passes the
     * raw string and exception to onParseError. Example: "[1,2]" and "" both end in onParseError,
     * "{}" reaches onParseSuccess with an empty object.
     */
    public static void parseJson(String jsonString, JsonCallback jsonCallback) {
        try {
            JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
            if (jsonCallback != null) {
                // Called inside the same try, so an exception thrown by the callback's own code,
                // such as a NullPointerException on a missing key, lands in the catch and is
                // reported through onParseError. If the callback had already posted an event
                // before throwing, subscribers can then receive a second message under the same
                // key.
                jsonCallback.onParseSuccess(jsonObject);
            }
        } catch (Exception e) {
            // Receives the original text, so a callback can log what the server actually returned;
            // the callbacks in this class log only the exception.
            if (jsonCallback != null) {
                jsonCallback.onParseError(jsonString, e);
            }
        }
    }

    /**
     * Used by the POST callbacks to decide between parsing and a "返回值解析失败" message. Empty text
     * parses to JsonNull and gives false; malformed text throws JsonParseException, caught as
     * false. Example: "[]" and "\"ok\"" give false, "{\"A\":1}" gives true. The text is parsed a
     * second time by the caller after this check.
     */
    public static boolean isJsonObject(String text) {
        try {
            return JsonParser.parseString(text).isJsonObject();
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * 请求结果及其解析的回调
     */
    public interface JsonCallback {
        /**
         * Receives the IOException OkHttp reports when no response arrives, for example when there
         * is no network, the host cannot be reached or the call times out; the parameter type is
         * widened to Exception.
         */
        void onRequestFailure(Call call, Exception exception);

        /**
         * Receives the raw body and the exception, which comes either from parsing or from
         * onParseSuccess itself, as described at parseJson.
         */
        void onParseError(String jsonString, Exception exception);

        /**
         * Receives the top-level object as sent. No success flags are checked before this call, so
         * implementations wrap it in ServiceReturnBean and test isSuccess and resultState
         * themselves.
         */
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
            // The user's fields travel together as one JSON string in the "info" form field, next
            // to the plain deviceType and equipmentid fields.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("password", password);
            jsonObject.put("mobile", mobile);
            jsonObject.put("code", code);
            // JSONObject.toString gives compact JSON such as
            // {"name":"n","password":"p","mobile":"m","code":"c"}; FormBody then URL-encodes it as
            // one field value.
            String infoJson = jsonObject.toString();
            // Device id from SystemUtil, sent as equipmentid by registerRequest, both login
            // requests, updatePasswordRequest and forgetPasswordRequest.
            String equipmentId = SystemUtil.getDeviceId();
            FormBody requestBody = new FormBody.Builder()
                    .add("info", infoJson)
                    .add("deviceType", mDeviceType)
                    .add("equipmentid", equipmentId)
                    .build();
            // The result is API_URL followed by "Login/MobileRegister"; commonLoginRequest
            // receives the finished URL and does not build it again.
            String url = String.format(Locale.TRADITIONAL_CHINESE,
                    "%s%s", API_URL, API_REGISTER);
            // LOGIN_TYPE_OF_REGISTER (0) makes commonLoginRequest use the register wording in its
            // failure texts, and 7 and 6 are the flags the resulting LoginEvent carries for
            // success and failure.
            commonLoginRequest(LOGIN_TYPE_OF_REGISTER, url, requestBody,
                    SUCCESS_LOGIN_TYPE_OF_REGISTER,
                    FAILED_LOGIN_TYPE_OF_REGISTER);
        } catch (JSONException e) {
            // With literal keys and String values, put has nothing it would reject here; if a
            // JSONException did occur, no request would be sent and no LoginEvent posted, so a
            // waiting screen would get no answer.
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
        // Device id sent as equipmentid, read at call time.
        String equipmentId = SystemUtil.getDeviceId();
        // userName and password are added as passed in, next to deviceType and equipmentid; this
        // method applies no transformation to them.
        FormBody requestBody = new FormBody.Builder()
                .add("userName", userName)
                .add("password", password)
                .add("deviceType", mDeviceType)
                .add("equipmentid", equipmentId)
                .build();
        // API_URL followed by "Login/MobileLogin".
        String url = String.format(Locale.TRADITIONAL_CHINESE,
                "%s%s", API_URL, API_PASSWORD_LOGIN);
        // LOGIN_TYPE_OF_LOGIN selects the login wording, and 1 and 0 are the password-login flags
        // that the LoginEvent carries.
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
        // The code login sends phone, code and equipmentid but no deviceType, unlike the password
        // login.
        String equipmentId = SystemUtil.getDeviceId();
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("code", code)
                .add("equipmentid", equipmentId)
                .build();
        // API_URL followed by "Login/PhonenumberLogin".
        String url = String.format(Locale.TRADITIONAL_CHINESE,
                "%s%s", API_URL, API_CODE_LOGIN);
        // Category LOGIN_TYPE_OF_LOGIN gives the login wording, while the flags 5 and 4 let
        // subscribers tell this result apart from a password login.
        commonLoginRequest(LOGIN_TYPE_OF_LOGIN, url, requestBody,
                SUCCESS_LOGIN_TYPE_OF_CODE_LOGIN,
                FAILED_LOGIN_TYPE_OF_CODE_LOGIN);
    }

    /**
     * Shared reply handling for registerRequest, both login requests and bindPhoneRequest. Each
     * branch of the callbacks posts one LoginEvent: failureFlag with an error text, or successFlag
     * with the token and profile fields copied out of the reply. loginCategory only chooses
     * wording; it does not change which fields are read.
     */
    private void commonLoginRequest(int loginCategory, String address, FormBody formBody, int successFlag, int failureFlag) {
        sendPostRequest(address, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                // loginCategory 0 (register) chooses the register message and any other value the
                // login message. errorCode 1 marks a failure whose text was made on the device, as
                // opposed to 0 for a text supplied by the server.
                LoginEvent event = new LoginEvent(loginCategory == 0 ? "访问注册服务失败" : "访问登录服务失败", failureFlag);
                event.errorCode = 1;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once and then parsed from this String; it holds tokens, which
                // is why only a fixed text is logged next.
                String result = response.body().string();
                // 返回值含有令牌，不写入日志
                Log.e("onResponse", "login response received");
                // An empty body skips parsing and goes straight to the failure event in the else
                // branch at the end.
                if (!StringUtil.isEmpty(result)) {
                    LoginEvent event;
                    try {
                        // parseString and getAsJsonObject throw on malformed or non-object text;
                        // the catch below turns that into a failure event instead of letting the
                        // exception leave onResponse.
                        JsonObject rootObject = JsonParser.parseString(result).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootObject);
                        // Success needs both flags; a reply with isSuccess true but resultState
                        // false is handled as a rejected login in the else branch.
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            // On success the event's message is the whole reply as JSON text; the
                            // parsed fields are then set on the same event object.
                            event = new LoginEvent(rootObject.toString(), successFlag);
                            // The token path is the resultValue object, then DOUBLETOKEN, then
                            // ACCESSTOKEN or REFRESHTOKEN, then TOKENCONTENT. If a step is
                            // missing, get() returns null and the next call throws, so the catch
                            // reports "服务返回值解析失败" with failureFlag even though the server accepted
                            // the login.
                            JsonObject resultObject = serviceReturnBean.resultValue.getAsJsonObject();
                            JsonObject doubleTokenObject = resultObject.get("DOUBLETOKEN").getAsJsonObject();
                            JsonObject accessTokenObject = doubleTokenObject.get("ACCESSTOKEN").getAsJsonObject();
                            JsonObject refreshTokenObject = doubleTokenObject.get("REFRESHTOKEN").getAsJsonObject();
                            // The tokens are only copied into the event; this method writes
                            // nothing to preferences, so storing them is up to whoever handles the
                            // LoginEvent.
                            event.accessToken = JsonUtil.jsonElementToString(accessTokenObject.get("TOKENCONTENT"));
                            event.refreshToken = JsonUtil.jsonElementToString(refreshTokenObject.get("TOKENCONTENT"));
                            // Profile fields are read with JsonUtil.jsonElementToString, one per
                            // key of the reply object: ID, NAME, MOBILE, PHOTOPATH, REALNAME,
                            // EMAIL, BIRTHDAY and SEX.
                            event.userID = JsonUtil.jsonElementToString(resultObject.get("ID"));
                            event.userName = JsonUtil.jsonElementToString(resultObject.get("NAME"));
                            event.phone = JsonUtil.jsonElementToString(resultObject.get("MOBILE"));
                            event.headImgUrl = JsonUtil.jsonElementToString(resultObject.get("PHOTOPATH"));
                            event.realName = JsonUtil.jsonElementToString(resultObject.get("REALNAME"));
                            event.email = JsonUtil.jsonElementToString(resultObject.get("EMAIL"));
                            event.birthday = JsonUtil.jsonElementToString(resultObject.get("BIRTHDAY"));
                            // After the profile fields, OnlineUploader is started and the head
                            // image download begins, both before the LoginEvent is posted, so they
                            // run whether or not a subscriber has handled the event yet.
                            event.sex = JsonUtil.jsonElementToString(resultObject.get("SEX"));
                            //启动在线上传
                            OnlineUploader.singleUploader().startUploadOnline();
                            //下载用户头像
                            HttpHelper.this.downloadHeadImage(event.userID, event.headImgUrl);
                        } else {
                            // Failure text: the server's RESULTDESCRIPTION when present and not
                            // JSON null, with errorCode 0, otherwise a device-made default with
                            // errorCode 1. For a register request the default is "访问注册服务失败", for
                            // logins "用户账户信息验证失败".
                            String defaultHintMessage = loginCategory == 0 ? "访问注册服务失败" : "用户账户信息验证失败";
                            // Read from the raw root object, so an absent key and an explicit JSON
                            // null both fall back to the default text.
                            JsonElement resultDescription = rootObject.get("RESULTDESCRIPTION");
                            if (resultDescription != null && !resultDescription.isJsonNull()) {
                                String errorHintMessage = JsonUtil.jsonElementToString(resultDescription);
                                event = new LoginEvent(errorHintMessage, failureFlag);
                                event.errorCode = 0;
                            } else {
                                event = new LoginEvent(defaultHintMessage, failureFlag);
                                event.errorCode = 1;
                            }
                        }
                    } catch (Exception e) {
                        // Covers any exception raised while parsing or reading fields above,
                        // including a missing token object, and marks it as a device-made error
                        // with errorCode 1.
                        event = new LoginEvent("服务返回值解析失败", failureFlag);
                        event.errorCode = 1;
                    }
                    // One post for every outcome of a non-empty body, after the try has chosen the
                    // event.
                    EventBus.getDefault().post(event);
                } else {
                    // An empty body is reported with the generic "返回值解析失败" text and errorCode 1.
                    LoginEvent event = new LoginEvent("返回值解析失败", failureFlag);
                    event.errorCode = 1;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Returns the shared ImageDownloader whether or not a download was started, so callers always
     * get an object back even when the path check rejects the file.
     */
    public ImageDownloader downloadHeadImage(String userId, String photoUrl) {
        String dir = SnMapConstant.SavePath.HEAD_IMAGE_DIR;
        // The directory is created before the path check; getCanonicalPath works on paths that do
        // not exist yet, so the order is not required by the check itself.
        FileUtil.createDir(dir);
        ImageDownloader imageDownloader = ImageDownloader.singleInstance();
        // The file name joins userId, "_" and the name FileUtil.getFileNameByFilePath returns for
        // the URL. Example: user "42" and a returned name "a.png" give HEAD_IMAGE_DIR +
        // "42_a.png". No separator is added, so HEAD_IMAGE_DIR must end with one; otherwise the
        // file would sit beside the directory and isInsideDir would reject it.
        String savePath = dir + userId + "_" + FileUtil.getFileNameByFilePath(photoUrl);
        // The user id and file name come from server data; a value holding ".." could resolve
        // outside the directory, and then only a log line is written and nothing is downloaded.
        if (!isInsideDir(dir, savePath)) {
            Log.e("downloadHeadImage", "invalid head image path");
            return imageDownloader;
        }
        // startDownload gets the original URL and the checked save path; the download itself runs
        // inside ImageDownloader.
        imageDownloader.startDownload(photoUrl, savePath);
        return imageDownloader;
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. The separator is
     * appended to the base so that "/x/head2/a.png" does not count as inside "/x/head". Example:
     * dir "/x/head/" and path "/x/head/../a.png" canonicalize to "/x/head" and "/x/a.png", so the
     * result is false. isInsideDirectory and isFileInsideDir below apply the same rule to File
     * arguments.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as outside, so the caller skips the
            // download.
            return false;
        }
    }

    /**
     * First authorized-login step: posts the authorization code, its type and deviceType, with
     * "state" fixed to "test", and reads a profile back. Every outcome is posted under
     * EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE; a BindPhoneBean payload means success and a String
     * means failure.
     */
    public void sendAuthorizedLoginRequest(final String code, String oAuthType) {
        FormBody formBody = new FormBody.Builder()
                .add("code", code)
                .add("state", "test")
                .add("oauthType", oAuthType)
                .add("deviceType", mDeviceType)
                .build();
        // Same path as API_AUTHORIZED_LOGIN, written out as a literal.
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Login/LoginOAuthForMobile");
        sendPostRequest(loginAddress, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                // Request failures post a String, the same payload type as a rejection, so
                // subscribers branch on the payload type.
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", "三方授权登录服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);
                // Non-object bodies skip parsing and post "返回值解析失败".
                if (isJsonObject(result)) {
                    JsonObject rootObject = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootObject);
                    Object messageObject;
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // resultValue must be an object holding OPENID, NICKNAME, SEX and PICTURE.
                        // The code from this request is kept in the BindPhoneBean, and
                        // bindPhoneRequest later sends it from there.
                        JsonObject wechatRootObject = serviceReturnBean.resultValue.getAsJsonObject();
                        String openId = JsonUtil.jsonElementToString(wechatRootObject.get("OPENID"));
                        String nickname = JsonUtil.jsonElementToString(wechatRootObject.get("NICKNAME"));
                        String sex = JsonUtil.jsonElementToString(wechatRootObject.get("SEX"));
                        String photoUrl = JsonUtil.jsonElementToString(wechatRootObject.get("PICTURE"));
                        BindPhoneBean bindPhoneBean = new BindPhoneBean(code, openId, nickname, sex, photoUrl);
                        messageObject = bindPhoneBean;
                    } else {
                        // The server's description goes out as a String payload.
                        messageObject = serviceReturnBean.resultDescription;
                    }
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", messageObject));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }

    /**
     * Second authorized-login step: sends the profile held in the BindPhoneBean as one userinfo
     * JSON string plus deviceType, and posts the outcome under
     * EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE.
     */
    public void sendAuthorizedLoginOfQqRequest(final BindPhoneBean bindPhoneBean) {
        String openId = bindPhoneBean.openId;
        String nickname = bindPhoneBean.nickname;
        String sex = bindPhoneBean.sex;
        String photoUrl = bindPhoneBean.picture;
        JSONObject userInfoJsonObject = new JSONObject();
        // If put fails part way, the error is printed and the request is still sent with the
        // fields set before the failure.
        try {
            userInfoJsonObject.put("openId", openId);
            userInfoJsonObject.put("nickname", nickname);
            userInfoJsonObject.put("sex", sex);
            userInfoJsonObject.put("picture", photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FormBody formBody = new FormBody.Builder()
                .add("userinfo", userInfoJsonObject.toString())
                .add("deviceType", mDeviceType)
                .build();
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Login/LoginOAuthForMobileByQQ");
        sendPostRequest(loginAddress, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", "三方授权登录服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);
                if (isJsonObject(result)) {
                    JsonObject rootObject = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootObject);
                    Object messageObject;
                    // On a successful call, resultState decides the payload: true posts the same
                    // BindPhoneBean back, false posts the String "登录成功". That String has the same
                    // type as the failure messages, so subscribers compare text to tell it apart.
                    if (serviceReturnBean.isSuccess) {
                        if (serviceReturnBean.resultState) {
                            messageObject = bindPhoneBean;
                        } else {
                            messageObject = "登录成功";
                        }
                    } else {
                        // isSuccess false posts the server's description.
                        messageObject = serviceReturnBean.resultDescription;
                    }
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", messageObject));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }


    /**
     * Binds a phone number to the authorized account and handles the reply as a login: the same
     * userinfo JSON as the previous method, plus phoneNumber, code, oauthType and deviceType, goes
     * to the bind endpoint, and commonLoginRequest posts the resulting LoginEvent with tokens and
     * profile.
     */
    public void bindPhoneRequest(String oauthType, final BindPhoneBean bindPhoneBean) {
        String openId = bindPhoneBean.openId;
        String nickname = bindPhoneBean.nickname;
        String sex = bindPhoneBean.sex;
        String photoUrl = bindPhoneBean.picture;
        JSONObject userInfoJsonObject = new JSONObject();
        try {
            userInfoJsonObject.put("openId", openId);
            userInfoJsonObject.put("nickname", nickname);
            userInfoJsonObject.put("sex", sex);
            userInfoJsonObject.put("picture", photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // FormBody.Builder.add needs a non-null value, so a null or empty code is sent as an empty
        // string rather than passed through.
        final String code = !StringUtil.isEmpty(bindPhoneBean.code) ? bindPhoneBean.code : ""; //code为空时传空字符串
        FormBody formBody = new FormBody.Builder()
                .add("userinfo", userInfoJsonObject.toString())
                .add("phoneNumber", bindPhoneBean.phone)
                .add("code", code)
                .add("oauthType", oauthType)
                .add("deviceType", mDeviceType)
                .build();

        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Login/BindphoneNumberForMobile");
        // Category 1 gives the login wording, and flags 1 and 0 are the password-login pair, so
        // subscribers see a binding as a password login result.
        commonLoginRequest(1, loginAddress, formBody, 1, 0);
    }

    /**
     * The user id and oauthType are inserted into the query as they are, without encoding, and
     * operation is fixed to "delete".
     */
    public void unbindPhoneRequest(String oauthType, final String spFlag) {
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userid=%s&oauthType=%s&operation=delete", API_URL, "Login/BindOrCancelOauth", SpUtil.getUserId(), oauthType);
        sendGetRequest(loginAddress, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // Only a confirmed unbind clears the caller's preference key spFlag;
                    // rejections and failures leave it unchanged.
                    SpUtil.setBoolean(SnMapApplication.getApplication().getApplicationContext(), spFlag, false);
                    // Boolean true on success; the error branches post Strings under the same key.
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UNBIND_PHONE_COMPLETE", true));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UNBIND_PHONE_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                Log.e("onParseError", e.toString());
                // Parse errors post "返回值解析失败" under the same key.
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UNBIND_PHONE_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                // Request failures post their own String, distinct from the parse-error text.
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UNBIND_PHONE_COMPLETE", "解绑手机号失败"));
            }
        });
    }

    /**
     * Refreshes the stored profile and linked-account flags. No user id is placed in the URL; the
     * request carries only the Authorization header that sendGetRequest adds.
     */
    public void downloadBindStateRequest() {
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "User/GetUserInfoForMobile");
        sendGetRequest(loginAddress, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onResponse", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // resultValue must be an object holding the profile under RESULT and one
                    // OAUTHTYPE_* entry per account type.
                    JsonObject rootObject = serviceReturnBean.resultValue.getAsJsonObject();
                    Context context = SnMapApplication.getApplication().getApplicationContext();
                    JsonObject resultObject = rootObject.getAsJsonObject("RESULT");

                    String name = JsonUtil.jsonElementToString(resultObject.get("NAME"));
                    String phone = JsonUtil.jsonElementToString(resultObject.get("MOBILE"));
                    String headImgUrl = JsonUtil.jsonElementToString(resultObject.get("PHOTOPATH"));
                    String realName = JsonUtil.jsonElementToString(resultObject.get("REALNAME"));
                    String email = JsonUtil.jsonElementToString(resultObject.get("EMAIL"));
                    String birthday = JsonUtil.jsonElementToString(resultObject.get("BIRTHDAY"));
                    String sex = JsonUtil.jsonElementToString(resultObject.get("SEX"));
                    SpUtil.setString(context, "SP_FLAG_USER_NAME", name);
                    SpUtil.setString(context, "SP_FLAG_USER_PHONE", phone);
                    SpUtil.setString(context, "SP_FLAG_USER_HEAD_IMG_URL", headImgUrl);
                    SpUtil.setString(context, "SP_FLAG_USER_REAL_NAME", realName);
                    SpUtil.setString(context, "SP_FLAG_USER_EMAIL", email);
                    SpUtil.setString(context, "SP_FLAG_USER_BIRTHDAY", birthday);
                    // Seven profile values are written to preferences before the linked-account
                    // flags, and the head image is then fetched for the stored user id rather than
                    // an id from the reply. If a later step throws, these writes stay in place and
                    // parseJson reports the exception to onParseError, which only logs.
                    SpUtil.setString(context, "SP_FLAG_USER_SEX", sex);
                    //下载用户头像
                    HttpHelper.this.downloadHeadImage(SpUtil.getUserId(), headImgUrl);

                    // A type counts as linked when its entry is a JSON object; JSON null or a
                    // primitive stores false. A missing key makes get() return null and
                    // isJsonObject throw, which ends in onParseError after the preceding writes.
                    SpUtil.setBoolean(context, "SP_FLAG_IS_WECHAT_LOGIN", rootObject.get("OAUTHTYPE_WX").isJsonObject());
                    SpUtil.setBoolean(context, "SP_FLAG_IS_QQ_LOGIN", rootObject.get("OAUTHTYPE_QQ").isJsonObject());
                    SpUtil.setBoolean(context, "SP_FLAG_IS_DINGTALK_LOGIN", rootObject.get("OAUTHTYPE_DD").isJsonObject());

                    // Only a full success posts; rejection, parse error and request failure post
                    // nothing, so a screen waiting for this key hears nothing in those cases.
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_BIND_STATE_COMPLETE", true));
                }
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                // Parse errors are logged and nothing is posted.
                Log.e("onParseError", e.toString());

            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                // Request failures are logged and nothing is posted.
                Log.e("onRequestFailure", e.toString());
            }
        });
    }

    /**
     * codeCategory picks the endpoint: 0 gives "Login/GetPhoneCode", 1 gives
     * "Login/GetPhoneMessage", and any other value gives "Login/GetCode". Example: 2 and -1 both
     * reach GetCode. The phone number is inserted without encoding.
     */
    public void sendCodeRequest(String phone, int codeCategory) {
        String loginAddress;
        if (codeCategory == 0) {
            loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?phoneNumber=%s", API_URL, "Login/GetPhoneCode", phone);
        } else if (codeCategory == 1) {
            loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?phoneNumber=%s", API_URL, "Login/GetPhoneMessage", phone);
        } else {
            loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?phoneNumber=%s", API_URL, "Login/GetCode", phone);
        }
        sendGetRequest(loginAddress, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                LoginEvent event;
                // LoginEvent flag 3 for a sent code and 2 otherwise; both carry resultDescription
                // as their text, so the server's message is shown either way.
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    event = new LoginEvent(serviceReturnBean.resultDescription, 3);
                } else {
                    event = new LoginEvent(serviceReturnBean.resultDescription, 2);
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                Log.e("onParseError", e.toString());
                // Parse errors use flag 2 with a fixed text.
                LoginEvent event = new LoginEvent("返回值解析失败", 2);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                // Request failures also use flag 2, so subscribers cannot tell them from a
                // rejection except by text.
                LoginEvent event = new LoginEvent("访问验证码发送服务失败", 2);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Sends no parameters beyond the Authorization header. The result arrives as a CertifiedEvent
     * with code 0 when accepted, 1 when rejected or unparsable, and 2 when the request failed.
     */
    public void sendLoginCertifiedRequest() {
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Login/CheckLoginStatus");
        sendGetRequest(loginAddress, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                // Both flags must be true for code 0; otherwise the server's description goes with
                // code 1.
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    EventBus.getDefault().post(new CertifiedEvent(0, "登录成功"));
                } else {
                    EventBus.getDefault().post(new CertifiedEvent(1, serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new CertifiedEvent(1, "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new CertifiedEvent(2, "访问登录验证服务失败"));
            }
        });
    }

    //上传文件到服务器
    public void uploadFileRequest(int category, String filePath, Callback callback) {
        // Picks the server folder sent as the LJ field. Example: category 3 and user id "42" give
        // "DataImport/42", since File.separator is "/" on Android; category 2 with no open project
        // gives "ProjectFiles/未知任务ID"; any category other than 1, 2 or 3 gives "ProfilePhotos".
        String LJ;
        switch (category) {
            case 1:
                LJ = "Feedbacks" + File.separator + SpUtil.getUserId();
                break;
            case 2:
                // The current open project is read at call time; a null project gives the fixed
                // placeholder id rather than an exception.
                ProjectBean projectBean = SnMapApplication.getCurrentOpenProject();
                String projectID = (projectBean != null ? projectBean.getID() : "未知任务ID");
                LJ = "ProjectFiles" + File.separator + projectID;
                break;
            case 3:
                LJ = "DataImport" + File.separator + SpUtil.getUserId();
                break;
            default:
                LJ = "ProfilePhotos";
                break;
        }

        File file = new File(filePath);
        // The file is read only when OkHttp writes the request body, so a missing or unreadable
        // file surfaces later as onFailure on the caller's callback, not as an exception here.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);
        // The boundary literal is the same text as the Boundary constant; the file part is named
        // "file" and carries the name from getFileName, and LJ follows as a text part.
        RequestBody multipartBody = new MultipartBody.Builder("--------------------mdc--------------------")
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", getFileName(filePath), requestBody)
                .addFormDataPart("LJ", LJ)
                .build();
        // Uploads go under UPLOAD_FILE_URL, which is not below API_URL.
        String uploadAddress = API_COMMON_FILE_UPLOAD;
        // The caller's callback receives the raw response; this method posts no event of its own.
        sendPostRequest(uploadAddress, multipartBody, callback);
    }

    //上传文件到服务器
    public void uploadShpAndAllSameNameFileRequest(List<File> files, Callback callback) {
        // files must be non-empty and the first name must contain a dot: get(0) throws on an empty
        // list and substring throws when lastIndexOf returns -1. Example: "roads.shp" gives the
        // base "roads" and, for user "42", LJ "DataImport/42/roads/".
        String fileName = files.get(0).getName();
        String fileBaseName = fileName.substring(0, fileName.lastIndexOf("."));
        String LJ = "DataImport" + File.separator + SpUtil.getUserId() + File.separator + fileBaseName + File.separator;
        // LJ is added first, ahead of the file parts, and ends with a separator, unlike the
        // folders built by uploadFileRequest.
        MultipartBody.Builder uploadBuilder = new MultipartBody.Builder("--------------------mdc--------------------")
                .setType(MultipartBody.FORM)
                .addFormDataPart("LJ", LJ);
        // Each file becomes a part named "file" under its own name, so the shapefile and its
        // same-name companion files go to the server in one request.
        for (File file : files) {
            uploadBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file));
        }

        // The shapefile endpoint under UPLOAD_FILE_URL; the caller's callback handles the reply.
        String uploadAddress = API_SHP_AND_SAME_NAME_FILE_UPLOAD;
        sendPostRequest(uploadAddress, uploadBuilder.build(), callback);
    }

    /**
     * 从文件路径中获取文件名
     */
    private String getFileName(String filePath) {
        // A null path gives "default.jpg" instead of an exception.
        if(filePath == null) {
            return "default.jpg";
        }

        // Splits on "/" only. Example: "/sdcard/pic/b.jpg" gives "b.jpg"; "a/b/" gives "b" because
        // split drops trailing empty strings; a path with no "/" is returned whole.
        String[] filePathArr = filePath.split("/");
        return filePathArr[filePathArr.length - 1];
    }


    /**
     * 上传头像图片
     * <br />
     * 使用Multipart表单方式提交参数
     *
     * @param relativepath 头像文件相对路径
     */
    public void uploadHeadImgRequest(String relativepath, Callback callback) {
        // No file part is sent: only userId and relativepath, so relativepath has to name a file
        // that is already on the server.
        RequestBody requestBody = new MultipartBody.Builder("--------------------mdc--------------------")// 表单分隔符
                .setType(MultipartBody.FORM)// 表单类型
                .addFormDataPart("userId", SpUtil.getUserId())
                .addFormDataPart("relativepath", relativepath)
                .build();
        // API_URL followed by "User/UpdateUserHeadImg"; the caller's callback handles the reply.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "User/UpdateUserHeadImg");
        sendPostRequest(url, requestBody, callback);
    }

    /**
     * 用户名唯一性检查
     *
     * @param userName
     */
    public void userNameUniqueCheckRequest(String userName) {
        // Unlike the GET checks above, this check is a form POST carrying only "name".
        RequestBody formBody = new FormBody.Builder()
                .add("name", userName)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "User/CheckLoginName");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE", "用户名唯一性检查失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (isJsonObject(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(fullData);
                    // Boolean true when the server accepts the name; otherwise the server's
                    // description as a String under the same key.
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    // Non-object bodies post "返回值解析失败".
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE", "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 修改用户信息
     *
     * @param data 数据结构
     * @param busFlag 通信总线标志
     */
    public void updateUserInfoRequest(String data, String busFlag) {
        // data is sent as given, already serialized by the caller. busFlag lets each caller choose
        // the event key it listens for, so two screens can use this request without hearing each
        // other's results.
        RequestBody formBody = new FormBody.Builder()
                .add("data", data)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "User/SaveUserInfo");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(busFlag, "访问修改用户信息服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (isJsonObject(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean modifyResult = new ServiceReturnBean(fullData);
                    // Boolean true on success, the description otherwise, both under the caller's
                    // key.
                    if (modifyResult.isSuccess && modifyResult.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean(busFlag, true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean(busFlag, modifyResult.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(busFlag, "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 修改登录密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    public void updatePasswordRequest(String oldPwd, String newPwd) {
        // Both passwords pass through MD5Encoder.encode before they are sent, and the user name
        // comes from SpUtil rather than from a parameter.
        String oldPasswordMD5 = MD5Encoder.encode(oldPwd);
        String newPasswordMD5 = MD5Encoder.encode(newPwd);

        // Device id sent as equipmentid next to deviceType.
        String deviceId = SystemUtil.getDeviceId();
        RequestBody formBody = new FormBody.Builder()
                .add("userName", SpUtil.getUserName())
                .add("oldPwd", oldPasswordMD5)
                .add("newPwd", newPasswordMD5)
                .add("deviceType", mDeviceType)
                .add("equipmentid", deviceId)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Login/UpdatePWD");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_PASSWORD_COMPLETE", "访问修改密码服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (isJsonObject(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean modifyResult = new ServiceReturnBean(fullData);
                    // Boolean true on success; the server's description as a String otherwise.
                    if (modifyResult.isSuccess && modifyResult.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_PASSWORD_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_PASSWORD_COMPLETE", modifyResult.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_PASSWORD_COMPLETE", "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 忘记登录密码
     *
     * @param phoneNumber 手机号码
     * @param phoneCode 手机验证码
     * @param newPassword 新密码
     */
    public void forgetPasswordRequest(String phoneNumber, String phoneCode, String newPassword) {
        // Only the new password passes through MD5Encoder.encode; phone and code go as given, with
        // equipmentid but no deviceType.
        String newPasswordMD5 = MD5Encoder.encode(newPassword);

        String deviceId = SystemUtil.getDeviceId();
        RequestBody formBody = new FormBody.Builder()
                .add("phone", phoneNumber)
                .add("code", phoneCode)
                .add("newPwd", newPasswordMD5)
                .add("equipmentid", deviceId)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Login/ForgetPWD");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FORGET_PASSWORD_COMPLETE", "访问忘记密码服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (isJsonObject(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean modifyResult = new ServiceReturnBean(fullData);
                    // Boolean true on success; the server's description as a String otherwise.
                    if (modifyResult.isSuccess && modifyResult.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FORGET_PASSWORD_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FORGET_PASSWORD_COMPLETE", modifyResult.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FORGET_PASSWORD_COMPLETE", "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 平台扫码登录
     *
     * @param guid 平台扫码登录验证标识
     */
    public void scanLoginRequest(String guid) {
        // The guid is inserted into the query without encoding. The outcome is Boolean true or a
        // String under EVENT_BUS_SCAN_LOGIN_COMPLETE.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?guid=%s", API_URL, "Login/SMLogin", guid);
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject data) {
                Log.e("onResponse", data.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(data);
                if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SCAN_LOGIN_COMPLETE", true));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SCAN_LOGIN_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String msg, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SCAN_LOGIN_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SCAN_LOGIN_COMPLETE", "访问平台扫码登录服务失败"));
            }
        });
    }

    /**
     * 验证手机号码是否存在，并发送手机验证码
     *
     * @param phoneNumber 手机号码
     * @param order 验证类型，为"1"时使用EVENT_BUS_VERIFY_PHONE_COMPLETE事件，否则使用EVENT_BUS_VERIFY_PHONE_COMPLETE2事件
     */
    public void verifyPhoneRequest(String phoneNumber, String order) {
        // Any order other than "1", including null, selects the second key. Example: "2" and "3"
        // both post EVENT_BUS_VERIFY_PHONE_COMPLETE2. The key is fixed here so all three callbacks
        // use the same one.
        final String finalBusFlag = "1".equals(order) ? "EVENT_BUS_VERIFY_PHONE_COMPLETE" : "EVENT_BUS_VERIFY_PHONE_COMPLETE2";
        // phoneNumber and order go into the query without encoding.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?phoneNumber=%s&order=%s", API_URL, "Login/VerifyMobileEx", phoneNumber, order);
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject data) {
                Log.e("onParseSuccess", data.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(data);
                if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // The payload is a String in every case, so success is marked by the
                    // "success_" prefix. Example: a resultValue of "abc" posts "success_abc".
                    EventBus.getDefault().post(new EventBusMessageBean(finalBusFlag, "success_" + JsonUtil.jsonElementToString(serviceReturnBean.resultValue)));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(finalBusFlag, serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String msg, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(finalBusFlag, "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(finalBusFlag, "访问验证码发送服务失败"));
            }
        });
    }

    /**
     * 验证邮箱是否存在，并发送邮箱验证码
     *
     * @param email 邮箱
     */
    public void verifyEmailRequest(String email) {
        // Uri.encode escapes reserved characters in the value, for example "a+b" becomes "a%2Bb",
        // so the text reaches the server unchanged.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?email=%s", API_URL, "User/SendemailEx", Uri.encode(email));
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject data) {
                Log.e("onParseSuccess", data.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(data);
                if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // Success is marked by the "success_" prefix, as in verifyPhoneRequest.
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_VERIFY_EMAIL_COMPLETE", "success_" + JsonUtil.jsonElementToString(serviceReturnBean.resultValue)));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_VERIFY_EMAIL_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String msg, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_VERIFY_EMAIL_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_VERIFY_EMAIL_COMPLETE", "访问验证码发送服务失败"));
            }
        });
    }

    /**
     * 下载使用反馈信息
     *
     * @param pageSize  页大小
     * @param pageIndex 页数
     */
    public void downloadUseFeedbackRequest(int pageSize, int pageIndex) {
        // Example: pageSize 10 and pageIndex 2 give "?pageSize=10&pageIndex=2"; no user id is
        // sent.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?pageSize=%s&pageIndex=%s", API_URL, "UserQuestion/GetUserQuestion", pageSize, pageIndex);
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject data) {
                Log.e("onParseSuccess", data.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(data);
                if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<UseFeedbackBean> useFeedbackBeanList = new LinkedList<>();

                    // The parameter is reused to hold resultValue, which must be an object with a
                    // RESULT array; otherwise the exception goes to onParseError.
                    data = serviceReturnBean.resultValue.getAsJsonObject();
                    JsonArray jsonArray = data.get("RESULT").getAsJsonArray();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement jsonElement = jsonArray.get(i);
                        JsonObject jsonObj = jsonElement.getAsJsonObject();
                        String feedbackExplain = JsonUtil.jsonElementToString(jsonObj.get("QUESTIONEXPLAIN"));
                        String feedbackTime = JsonUtil.jsonElementToString(jsonObj.get("RKSJ"));
                        String questionType = JsonUtil.jsonElementToString(jsonObj.get("QUESTIONTYPE"));
                        String usagePlatform = JsonUtil.jsonElementToString(jsonObj.get("PLATFORMTYPE"));
                        String phoneModel = JsonUtil.jsonElementToString(jsonObj.get("UNITTYPE"));
                        // 获取运营反馈图片
                        ArrayList<String> feedbackPicture = new ArrayList<>();
                        // Each entry must have a FILES array, read by getFiles into the feedback
                        // picture list.
                        getFiles(jsonObj, feedbackPicture);
                        // 获取运营回复信息
                        String replyInfo = "";
                        String replyTime = "";
                        // ANSWERS must be present as an array; only its first element is read, so
                        // later answers are dropped. Entries with no answer keep "" for text and
                        // time and an empty picture list.
                        JsonArray answerJsonArray = jsonObj.getAsJsonArray("ANSWERS");
                        ArrayList<String> replyPicture = new ArrayList<>();
                        if(answerJsonArray.size() > 0) {
                            JsonElement answerJsonElement = answerJsonArray.get(0);
                            JsonObject answerJsonObj = answerJsonElement.getAsJsonObject();
                            replyInfo = JsonUtil.jsonElementToString(answerJsonObj.get("ANSWERINFO"));
                            replyTime = JsonUtil.jsonElementToString(answerJsonObj.get("RKSJ"));
                            // 获取运营回复图片
                            getFiles(answerJsonObj, replyPicture);
                        }

                        // The bean takes the feedback fields, the reply fields and both picture
                        // lists in constructor order.
                        useFeedbackBeanList.add(new UseFeedbackBean(feedbackExplain, feedbackTime, questionType, usagePlatform, phoneModel, feedbackPicture, replyInfo, replyTime, replyPicture));
                    }
                    // A LinkedList payload, posted even when RESULT is empty.
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE", useFeedbackBeanList));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String msg, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE", "访问获取使用反馈服务失败"));
            }
        });
    }

    /**
     * 获取使用反馈中FILES数组里各文件的FILEPATH
     */
    private void getFiles(JsonObject jsonObj, ArrayList<String> filePath) {
        // Appends the FILEPATH strings in array order to the caller's list. Reassigning jsonObj
        // inside the loop changes only the local variable, not the caller's object.
        JsonArray jsonArray = jsonObj.getAsJsonArray("FILES");
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement jsonElement = jsonArray.get(i);
            jsonObj = jsonElement.getAsJsonObject();
            filePath.add(JsonUtil.jsonElementToString(jsonObj.get("FILEPATH")));
        }
    }

    /**
     * 发送使用反馈信息
     *
     * @param useFeedbackBean 使用反馈
     * @param files           附件文件信息
     */
    public void sendUseFeedbackRequest(UseFeedbackBean useFeedbackBean, String files) {
        // Keys keep the mixed case used on the server side; a put failure is printed and the
        // request is still sent without that field.
        JSONObject info = new JSONObject();
        try {
            info.put("Questionexplain", useFeedbackBean.feedbackInfo);
            info.put("Questiontype", useFeedbackBean.questionType);
            info.put("PLATFORMTYPE", useFeedbackBean.usagePlatform);
            info.put("UNITTYPE", useFeedbackBean.phoneModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // files is an already serialized string sent as fjDtos; this method does not inspect it.
        RequestBody formBody = new FormBody.Builder()
                .add("info", info.toString())
                .add("fjDtos", files)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "UserQuestion/SaveUserQuestion");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE", "访问发送使用反馈服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (isJsonObject(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean sendFeedbackResult = new ServiceReturnBean(fullData);

                    if (sendFeedbackResult.isSuccess && sendFeedbackResult.resultState) {
                        // Success is marked by the "success_" prefix on the server's description.
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE", "success_" + sendFeedbackResult.resultDescription));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE", sendFeedbackResult.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE", "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }

    // region 系统通知 相关

    /**
     * 下载系统通知请求
     *
     * @param pageSize  每页条数
     * @param pageIndex 查询起始页
     */
    public void downloadSystemNoticeRequest(int pageSize, int pageIndex) {
        // pageSize and pageIndex are inserted as text. For example, pageSize 20 and pageIndex 1
        // give "...GetMessageList?userId=<id>&pageSize=20&pageIndex=1".
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s&pageSize=%s&pageIndex=%s",
                API_URL, "MessageCenter/GetMessageList", SpUtil.getUserId(), pageSize, pageIndex);
        // Goes through sendGetRequest, so a missing key in the loop below throws inside
        // onParseSuccess and is reported through onParseError.
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                // resultValue is read only when both isSuccess and resultState are true. In every
                // other case resultDescription is posted under the same key, so a String payload
                // marks failure.
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // resultValue must be an object; anything else throws and ends in
                    // onParseError.
                    JsonObject jsonObjectDecrypt = serviceReturnBean.resultValue.getAsJsonObject();
                    // 这里字段是大写“DATA”，以下字段是大写
                    JsonArray jsonArray = jsonObjectDecrypt.get("DATA").getAsJsonArray();
                    List<SystemNoticeBean> systemNoticeList = new ArrayList<>();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject obj = jsonElement.getAsJsonObject();
                        // ID and DATAID are read as strings through JsonUtil.jsonElementToString.
                        String id = JsonUtil.jsonElementToString(obj.get("ID"));
                        String dataId = JsonUtil.jsonElementToString(obj.get("DATAID"));
                        // The sender id is the locally stored user id, not a field of the returned
                        // record.
                        String fromUserId = SpUtil.getUserId();
                        String toUserId = JsonUtil.jsonElementToString(obj.get("TOUSERID"));
                        String toUserName = JsonUtil.jsonElementToString(obj.get("TOUSERNAME"));
                        String submitTimeStr = JsonUtil.jsonElementToString(obj.get("RKSJ"));
                        // The time stays 0 when RKSJ is empty, so 0 means "no submit time" to the
                        // bean's users.
                        long submitTime = 0;
                        if (!StringUtil.isEmpty(submitTimeStr)) {
                            // DateUtil.parseDateTimeString turns the server's time text into the
                            // long the bean stores.
                            submitTime = DateUtil.parseDateTimeString(submitTimeStr);
                        }
                        // TYPE, TOPIC and STATE are read as ints through
                        // JsonUtil.jsonElementToInt.
                        int type = JsonUtil.jsonElementToInt(obj.get("TYPE"));
                        int topic = JsonUtil.jsonElementToInt(obj.get("TOPIC"));
                        String topicName = JsonUtil.jsonElementToString(obj.get("TOPICNAME"));
                        String content = JsonUtil.jsonElementToString(obj.get("CONTENT"));
                        String remark = JsonUtil.jsonElementToString(obj.get("REMARK"));
                        int state = JsonUtil.jsonElementToInt(obj.get("STATE"));
                        String handleTimeStr = JsonUtil.jsonElementToString(obj.get("HANDLETIME"));
                        // The time stays 0 when HANDLETIME is empty, the same convention as
                        // submitTime.
                        long handleTime = 0;
                        if (!StringUtil.isEmpty(handleTimeStr)) {
                            handleTime = DateUtil.parseDateTimeString(handleTimeStr);
                        }
                        String handleResult = JsonUtil.jsonElementToString(obj.get("HANDLERESULT"));
                        // Arguments follow the SystemNoticeBean constructor's order, with the
                        // locally stored user id as sender.
                        SystemNoticeBean systemNoticeBean = new SystemNoticeBean(id, dataId, fromUserId, toUserId, toUserName, submitTime,
                                type, topic, topicName, content, remark, state, handleTime, handleResult);
                        systemNoticeList.add(systemNoticeBean);
                    }
                    // This is posted even when DATA is an empty array. Subscribers then receive an
                    // empty list, not a String.
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE", systemNoticeList);
                    EventBus.getDefault().post(message);
                } else {
                    // Rejections post the server's description under the same key as the list.
                    String descriptionStr = serviceReturnBean.resultDescription;
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE", descriptionStr);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
                // Parse errors post a String under the same key as a successful list, so the list
                // screen can stop waiting either way.
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
                // Request failures also post a String under the same key, with a message different
                // from the one used for parse errors.
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE", "\u8bbf\u95ee\u83b7\u53d6\u7cfb\u7edf\u901a\u77e5\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * 获取未读的系统通知数量
     */
    public void downloadUnreadSystemNoticeCountRequest() {
        // The user id goes in the query; nothing else is sent.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s",
                API_URL, "MessageCenter/GetPendingMessageCount", SpUtil.getUserId());
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                // Only a fully successful reply posts the count. Rejected replies, parse errors
                // and request failures post nothing, so subscribers keep whatever count they
                // showed before.
                if (serviceReturnBean.isSuccess) {
                    if (serviceReturnBean.resultState) {
                        JsonElement count = serviceReturnBean.resultValue;
                        // resultValue itself is the count, not an object holding one, and is
                        // converted with JsonUtil.jsonElementToInt.
                        int unreadSystemNoticeCount = JsonUtil.jsonElementToInt(count);
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_UNREAD_SYSTEM_NOTICE_COUNT_COMPLETE", unreadSystemNoticeCount);
                        EventBus.getDefault().post(message);
                    }
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
            }
        });
    }

    /**
     * 更新系统通知状态请求
     */
    public void updateSystemNoticeStateRequest() {
        // Only the current user id is posted. The update applies to that user's notices as a
        // whole, not to one notice.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .build();
        // API_URL followed by "MessageCenter/UpdateMessageState".
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "MessageCenter/UpdateMessageState");
        sendPostRequest(url, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // Failures are only logged, so the caller gets no signal.
                Log.e("onFailure", exception.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a String once, because an OkHttp response body can be
                // consumed only once. The reply is only logged, and no event is posted either way.
                String responseStr = response.body().string();
                Log.e("onResponse", responseStr);
            }
        });
    }

    /**
     * 删除系统通知请求
     *
     * @param systemNoticeBean 系统通知实体类
     */
    public void deleteSystemNoticeRequest(SystemNoticeBean systemNoticeBean) {
        // The server identifies the notice only by the id of the given bean.
        FormBody requestBody = new FormBody.Builder()
                .add("id", systemNoticeBean.id)
                .build();
        // API_URL followed by "MessageCenter/DeleteMessageInfo".
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "MessageCenter/DeleteMessageInfo");
        sendPostRequest(url, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.e("onFailure", exception.toString());
                // A request failure posts a String under the same key as the success bean.
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE", "\u8bbf\u95ee\u5220\u9664\u7cfb\u7edf\u901a\u77e5\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("onResponse", responseStr);
                // An empty or non-JSON body is reported under the same key and with the same message
                // text that the GET requests use on a parse error.
                if (isJsonObject(responseStr)) {
                    JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // On success the bean passed in is posted back, so a subscriber can remove
                        // that exact item from its list.
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE", systemNoticeBean);
                        EventBus.getDefault().post(message);
                    } else {
                        // A rejection posts the server's description.
                        String descriptionStr = serviceReturnBean.resultDescription;
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE", descriptionStr);
                        EventBus.getDefault().post(message);
                    }
                } else {
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    /**
     * 清空系统通知请求
     */
    public void clearSystemNoticeRequest() {
        // Only the user id is sent, so the clear covers all of that user's notices.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .build();
        // API_URL followed by "MessageCenter/DeleteAllMessageInfo".
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "MessageCenter/DeleteAllMessageInfo");
        sendPostRequest(url, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.e("onFailure", exception.toString());
                // A request failure posts a String, matching the String payload of a rejection.
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE", "\u8bbf\u95ee\u6e05\u7a7a\u7cfb\u7edf\u901a\u77e5\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("onResponse", responseStr);
                if (isJsonObject(responseStr)) {
                    JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // On success the payload is Boolean true. Failures carry a String instead.
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE", true);
                        EventBus.getDefault().post(message);
                    } else {
                        String descriptionStr = serviceReturnBean.resultDescription;
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE", descriptionStr);
                        EventBus.getDefault().post(message);
                    }
                } else {
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    // endregion

    // region 使用帮助 相关
    public void downloadUseHelpRequest(int useHelpType) {
        // The request has no filter, so the whole helper list is fetched and narrowed on the
        // device by useHelpType.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "SystemHelper/GetHelperList");
        // Same result key for every outcome; a list means success, a String means failure.
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<UseHelpBean> useHelpList = new ArrayList<>();
                    // resultValue must be an array of top-level help entries.
                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject obj = jsonElement.getAsJsonObject();
                        // The ID is read as an int so it can be compared with useHelpType.
                        int id = JsonUtil.jsonElementToInt(obj.get("ID"));
                        // Only the top-level entry whose ID equals useHelpType contributes. An
                        // empty list is posted if none matches.
                        if (id == useHelpType) {
                            // The entry with ID 3 is laid out differently. Its items sit under
                            // CHILDREN, then the child with ID 4, then that child's CHILDREN.
                            // Every other ID keeps its items directly in HELPCONTENT.
                            if (id != 3) {
                                JsonArray jsonArray2 = obj.getAsJsonArray("HELPCONTENT");
                                addUseHelp(useHelpList, jsonArray2);
                            } else {
                                JsonArray jsonArray2 = obj.getAsJsonArray("CHILDREN");
                                for (JsonElement jsonElement2 : jsonArray2) {
                                    JsonObject obj2 = jsonElement2.getAsJsonObject();
                                    // Child IDs are also read as ints; only the child with ID 4 is
                                    // descended into.
                                    int id2 = JsonUtil.jsonElementToInt(obj2.get("ID"));
                                    if (id2 == 4) {
                                        JsonArray jsonArray3 = obj2.getAsJsonArray("CHILDREN");
                                        for (JsonElement jsonElement3 : jsonArray3) {
                                            JsonObject obj3 = jsonElement3.getAsJsonObject();
                                            // At this level the ID is kept as a string, as the
                                            // UseHelpBean constructor takes it.
                                            String id3 = JsonUtil.jsonElementToString(obj3.get("ID"));
                                            // At this nested level the display name comes from
                                            // TITLE, while addUseHelp reads NAME. Both keys must
                                            // stay in step with the server layout.
                                            String name = JsonUtil.jsonElementToString(obj3.get("TITLE"));
                                            String useHelpPdfPath = JsonUtil.jsonElementToString(obj3.get("CONTENT"));
                                            // A fresh list per nested entry keeps each entry's
                                            // items apart from the others.
                                            List<UseHelpBean> useHelpList2 = new ArrayList<>();
                                            JsonArray jsonArray4 = obj3.getAsJsonArray("HELPCONTENT");
                                            addUseHelp(useHelpList2, jsonArray4);
                                            // Each nested entry becomes one bean that holds its
                                            // own HELPCONTENT items as a sub-list. They are not
                                            // added flat to useHelpList.
                                            UseHelpBean useHelpBean = new UseHelpBean(id3, name, useHelpPdfPath, useHelpList2);
                                            useHelpList.add(useHelpBean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE", useHelpList);
                    EventBus.getDefault().post(message);
                } else {
                    String descriptionStr = serviceReturnBean.resultDescription;
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE", descriptionStr);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE", "\u8bbf\u95ee\u83b7\u53d6\u4f7f\u7528\u5e2e\u52a9\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * Appends one UseHelpBean per element of jsonArray to useHelpList, reading ID, NAME and
     * CONTENT. The list is changed in place, and an empty array adds nothing.
     */
    private void addUseHelp(List<UseHelpBean> useHelpList, JsonArray jsonArray) {
        for (JsonElement jsonElement : jsonArray) {
            JsonObject obj = jsonElement.getAsJsonObject();
            String id = JsonUtil.jsonElementToString(obj.get("ID"));
            String name = JsonUtil.jsonElementToString(obj.get("NAME"));
            String useHelpPdfPath = JsonUtil.jsonElementToString(obj.get("CONTENT"));
            // The three-argument constructor is used, so entries added here carry no sub-list.
            UseHelpBean useHelpBean = new UseHelpBean(id, name, useHelpPdfPath);
            useHelpList.add(useHelpBean);
        }
    }
    // endregion

    // region 常见问题 相关
    /**
     * 下载常见问题请求
     */
    public void downloadUseQuestionRequest() {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "UserQuestion/GetFaqInfoTree");
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<UseQuestionBean> useQuestionList = new ArrayList<>();
                    // The reply is a two-level tree. Each top-level group lists its questions
                    // under CHILDREN, and each question carries its answer in ANSWERINFO.
                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject obj = jsonElement.getAsJsonObject();
                        String id = JsonUtil.jsonElementToString(obj.get("ID"));
                        String name = JsonUtil.jsonElementToString(obj.get("NAME"));
                        List<UseQuestionBean.QuestionBean> questionBeanList = new ArrayList<>();
                        // Each group must have a CHILDREN array; a missing one throws and ends in
                        // onParseError.
                        JsonArray jsonArray2 = obj.getAsJsonArray("CHILDREN");
                        for (JsonElement jsonElement2 : jsonArray2) {
                            JsonObject obj2 = jsonElement2.getAsJsonObject();
                            String questionBeanId = JsonUtil.jsonElementToString(obj2.get("ID"));
                            String questionBeanName = JsonUtil.jsonElementToString(obj2.get("NAME"));
                            String answer = JsonUtil.jsonElementToString(obj2.get("ANSWERINFO"));
                            // Each question keeps its ID, NAME and ANSWERINFO as strings.
                            UseQuestionBean.QuestionBean questionBean = new UseQuestionBean.QuestionBean(questionBeanId, questionBeanName, answer);
                            questionBeanList.add(questionBean);
                        }
                        // A group with an empty CHILDREN array still yields a bean with an empty
                        // question list.
                        UseQuestionBean useQuestionBean = new UseQuestionBean(id, name, questionBeanList);
                        useQuestionList.add(useQuestionBean);
                    }
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE", useQuestionList);
                    EventBus.getDefault().post(message);
                } else {
                    String descriptionStr = serviceReturnBean.resultDescription;
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE", descriptionStr);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE", "\u8bbf\u95ee\u83b7\u53d6\u5e38\u89c1\u95ee\u9898\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }
        });
    }
    // endregion

    // region 应急联系人 相关
    /**
     * 下载联系人请求
     */
    public void downloadContactsRequest() {
        // No user id is sent, unlike the notice requests.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "EmergencyContact/GetEmergencyContactList");
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // The list keeps the server's order, and contacts are posted in that order.
                    List<ContactsBean> contactsList = new LinkedList<>();
                    // resultValue must be an array of contact records.
                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject obj = jsonElement.getAsJsonObject();
                        String id = JsonUtil.jsonElementToString(obj.get("ID"));
                        // The name comes from PEONAME, the key addContactsRequest writes as
                        // Peoname.
                        String name = JsonUtil.jsonElementToString(obj.get("PEONAME"));
                        String phone = JsonUtil.jsonElementToString(obj.get("PHONE"));
                        // A value of 1 marks the preferred contact, and any other value is treated
                        // as not preferred.
                        int isFirstChoice = JsonUtil.jsonElementToInt(obj.get("ISFIRSTCHOICE"));
                        // The bean is built before the preferred-contact check below, so every
                        // contact is added to the list whether flagged or not.
                        ContactsBean contactsBean = new ContactsBean(id, name, phone, isFirstChoice);
                        contactsList.add(contactsBean);
                        // Every contact with ISFIRSTCHOICE equal to 1 overwrites the stored phone,
                        // so the last one in the array wins. If none is flagged, the value stored
                        // by an earlier download stays as it was.
                        if (contactsBean.isFirstChoice == 1) {
                            // The phone is stored in application-wide preferences, so it outlives
                            // this request and the posted list.
                            SpUtil.setString(SnMapApplication.getApplication(), "SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE", contactsBean.contactsPhone);
                        }
                    }
                    // A LinkedList payload, posted even when the array is empty.
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE", contactsList);
                    EventBus.getDefault().post(message);
                } else {
                    String descriptionStr = serviceReturnBean.resultDescription;
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE", descriptionStr);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE", "\u8bbf\u95ee\u83b7\u53d6\u8054\u7cfb\u4eba\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }
        });
    }
    // endregion



    /************************************************************************************************************
     *紧急联系人
     ***********************************************************************************************************/
    public void addContactsRequest(ContactsBean contactsBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Peoname", contactsBean.contactsName);
            jsonObject.put("Phone", contactsBean.contactsPhone);
            // Isfirstchoice is sent as text, for example 1 becomes "1", while the download side
            // reads it back as an int.
            jsonObject.put("Isfirstchoice", String.valueOf(contactsBean.isFirstChoice));

            String requestBodyString = jsonObject.toString();
            // 创建请求参数
            FormBody formBody = new FormBody.Builder().add("info", requestBodyString).build();

            // API_URL followed by "EmergencyContact/SaveEmergencyContact".
            String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "EmergencyContact/SaveEmergencyContact");
            sendPostRequest(url, formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString()); // 请求失败，处理异常情
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_CONTACTS_COMPLETE", "\u8bbf\u95ee\u6dfb\u52a0\u8054\u7cfb\u4eba\u670d\u52a1\u5931\u8d25"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 处理服务器响应
                    String body = response.body().string();
                    Log.e("onResponse", body);

                    if (isJsonObject(body)) {
                        JsonObject returnJsonObject = JsonParser.parseString(body).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnJsonObject);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            // Success is marked by the "success_" prefix on the server's
                            // description.
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_CONTACTS_COMPLETE", "success_" + serviceReturnBean.resultDescription));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_CONTACTS_COMPLETE", serviceReturnBean.resultDescription));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_CONTACTS_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and no event is posted.
            e.printStackTrace();
        }
    }

    /**
     * A single contact id is sent in the "ids" field.
     */
    public void deleteContactsRequest(ContactsBean contactsBean) {
        // 创建请求参数
        FormBody formBody = new FormBody.Builder().add("ids", contactsBean.contactsId).build();

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "EmergencyContact/DeleteEmergencyContact");
        sendPostRequest(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString()); // 请求失败，处理异常情
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CONTACTS_COMPLETE", "\u8bbf\u95ee\u5220\u9664\u8054\u7cfb\u4eba\u670d\u52a1\u5931\u8d25"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理服务器响应
                String body = response.body().string();
                Log.e("onResponse", body);

                if (isJsonObject(body)) {
                    JsonObject returnJsonObject = JsonParser.parseString(body).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnJsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // Boolean true on success; the description otherwise.
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CONTACTS_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CONTACTS_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CONTACTS_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
                }
            }
        });
    }

    /**
     * Only the contact id is sent. This method does not rewrite
     * SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE; that value changes when downloadContactsRequest runs
     * again.
     */
    public void updateFirstChoiceContactsRequest(ContactsBean contactsBean) {
        // 创建请求参数
        FormBody formBody = new FormBody.Builder().add("id", contactsBean.contactsId).build();

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "EmergencyContact/ChangeFirstChoiceContact");

        sendPostRequest(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString()); // 请求失败，处理异常情
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE", "\u8bbf\u95ee\u4fee\u6539\u9996\u9009\u8054\u7cfb\u4eba\u670d\u52a1\u5931\u8d25"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理服务器响应
                String body = response.body().string();
                Log.e("onResponse", body);

                if (isJsonObject(body)) {
                    JsonObject returnJsonObject = JsonParser.parseString(body).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnJsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // Boolean true on success; the description otherwise.
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
                }
            }
        });
    }

    public void sendSosMessageRequest() {
        // The current GPS position is taken from MySrcLocationManager at call time.
        LatLng currentGpsLatlng = MySrcLocationManager.getInstance().getCurrentGpsLatlng();
        // Latitude is sent as wd and longitude as jd, each in String.valueOf form, so 22.8 stays
        // "22.8".
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?wd=%s&jd=%s", API_URL, "EmergencyContact/SendEmergencyMessage", String.valueOf(currentGpsLatlng.getLatitude()), String.valueOf(currentGpsLatlng.getLongitude()));
        sendGetRequest(url, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject json) {
                Log.e("onParseSuccess", json.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(json);
                // The description is posted whether or not the server accepted the message; the
                // payload is a String on every path, so subscribers cannot tell success from
                // rejection by type.
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_SOS_MESSAGE_COMPLETE", serviceReturnBean.resultDescription));
            }

            @Override
            public void onParseError(String response, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_SOS_MESSAGE_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_SOS_MESSAGE_COMPLETE", "\u8bbf\u95ee\u53d1\u9001\u6c42\u6551\u6d88\u606f\u670d\u52a1\u5931\u8d25"));
            }
        });
    }

    /************************************************************************************************************
     *好友
     ***********************************************************************************************************/
    public void downloadFriendRequest() {
        // The user id goes in the query; the reply holds groups, each with its friends.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", API_URL, "Friend/GetFriendList", SpUtil.getUserId());
        sendGetRequest(url, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject json) {
                Log.e("onParseSuccess", json.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(json);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<FriendGroupBean> friendGroupBeanList = new ArrayList<>();

                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject friendGroupJsonObject = jsonElement.getAsJsonObject();
                        String id = JsonUtil.jsonElementToString(friendGroupJsonObject.get("ID"));
                        String name = JsonUtil.jsonElementToString(friendGroupJsonObject.get("NAME"));
                        // IFDEFAULT equal to 1 marks the default group; any other value is a
                        // normal group.
                        boolean isDefault = JsonUtil.jsonElementToInt(friendGroupJsonObject.get("IFDEFAULT")) == 1;

                        List<FriendBean> friendBeanList = new ArrayList<>();

                        // Each group must have a FRIENDLIST array; a missing one ends in
                        // onParseError.
                        JsonArray friendArray = friendGroupJsonObject.get("FRIENDLIST").getAsJsonArray();
                        for (JsonElement friendElement : friendArray) {
                            JsonObject friendJsonObject = friendElement.getAsJsonObject();

                            String friendId = JsonUtil.jsonElementToString(friendJsonObject.get("ID"));
                            String friendUserId = JsonUtil.jsonElementToString(friendJsonObject.get("TOUSERID"));
                            String friendUserName = JsonUtil.jsonElementToString(friendJsonObject.get("TOUSERNAME"));
                            String friendPhone = JsonUtil.jsonElementToString(friendJsonObject.get("MOBILE"));
                            String friendImage = JsonUtil.jsonElementToString(friendJsonObject.get("PHOTOPATH"));
                            String friendEmail = JsonUtil.jsonElementToString(friendJsonObject.get("EMAIL"));
                            String friendAge = JsonUtil.jsonElementToString(friendJsonObject.get("AGE"));
                            String friendSex = JsonUtil.jsonElementToString(friendJsonObject.get("SEX"));
                            String friendNoteName = JsonUtil.jsonElementToString(friendJsonObject.get("ANOTHERNAME"));
                            // The friend's user id comes from TOUSERID and the remark from
                            // ANOTHERNAME.
                            friendBeanList.add(new FriendBean(friendId, friendUserId, friendUserName, friendPhone, friendImage, friendEmail, friendAge, friendSex, friendNoteName));
                        }

                        // The sorting helper runs on each group's list before the group bean is
                        // built, so the posted lists are already in its order.
                        FriendBean.orderByLetterOfFriendName(friendBeanList);
                        friendGroupBeanList.add(new FriendGroupBean(id, name, friendBeanList, isDefault));
                    }

                    // The payload is the list of groups, each holding its friend list.
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE", friendGroupBeanList));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String response, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE", "\u8bbf\u95ee\u597d\u53cb\u670d\u52a1\u5931\u8d25"));
            }
        });
    }

    public void fuzzySearchFriendRequest(String keyword) {
        // The keyword is passed through Uri.encode. The "?&" start leaves an empty first parameter
        // before keyWords.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?&keyWords=%s", API_URL, "Friend/SearchUserInfo", Uri.encode(keyword));
        sendGetRequest(url, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject json) {
                Log.e("onParseSuccess", json.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(json);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<FriendBean> friendBeanList = new ArrayList<>();

                    JsonObject jsonObject = serviceReturnBean.resultValue.getAsJsonObject();
                    // resultValue must be an object with a DATA array of users.
                    JsonArray jsonArray = jsonObject.get("DATA").getAsJsonArray();
                    for (JsonElement friendElement : jsonArray) {
                        JsonObject friendJsonObject = friendElement.getAsJsonObject();
                        String friendId = JsonUtil.jsonElementToString(friendJsonObject.get("ID"));
                        String friendName = JsonUtil.jsonElementToString(friendJsonObject.get("NAME"));
                        String friendPhone = JsonUtil.jsonElementToString(friendJsonObject.get("MOBILE"));
                        String friendImage = JsonUtil.jsonElementToString(friendJsonObject.get("PHOTOPATH"));
                        String friendEmail = JsonUtil.jsonElementToString(friendJsonObject.get("EMAIL"));
                        String friendAge = JsonUtil.jsonElementToString(friendJsonObject.get("AGE"));
                        String friendSex = JsonUtil.jsonElementToString(friendJsonObject.get("SEX"));
                        // Only the text "1" in ISEXIST counts as existing.
                        boolean isExist = JsonUtil.jsonElementToString(friendJsonObject.get("ISEXIST")).equals("1");
                        // Search results carry "" as remark, since they are not friends yet.
                        friendBeanList.add(new FriendBean(friendId, friendName, friendPhone, friendImage, friendEmail, friendAge, friendSex, "", isExist));
                    }
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE", friendBeanList));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String response, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE", "\u8bbf\u95ee\u641c\u7d22\u597d\u53cb\u670d\u52a1\u5931\u8d25"));
            }
        });
    }

    /**
     * Uses the default key; the overload below lets a caller pick its own.
     */
    public void downloadFriendGroupRequest() {
        downloadFriendGroupRequest("EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE");
    }

    /**
     * The caller's key lets two screens load groups without receiving each other's results.
     */
    public void downloadFriendGroupRequest(String fliterEventBusFlag) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", API_URL, "Friend/GetFriendGroupList", SpUtil.getUserId());
        sendGetRequest(url, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject json) {
                Log.e("onParseSuccess", json.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(json);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<FriendGroupBean> friendGroupBeanList = new ArrayList<>();

                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject friendGroupJsonObject = jsonElement.getAsJsonObject();
                        String id = JsonUtil.jsonElementToString(friendGroupJsonObject.get("ID"));
                        String name = JsonUtil.jsonElementToString(friendGroupJsonObject.get("NAME"));
                        // IFDEFAULT 1 marks the default group, as in downloadFriendRequest.
                        boolean isDefault = JsonUtil.jsonElementToInt(friendGroupJsonObject.get("IFDEFAULT")) == 1;

                        // Group beans here carry no friends; only id, name and default flag.
                        friendGroupBeanList.add(new FriendGroupBean(id, name, isDefault));
                    }

                    EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, friendGroupBeanList));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String response, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, "\u8bbf\u95ee\u83b7\u53d6\u597d\u53cb\u5206\u7ec4\u670d\u52a1\u5931\u8d25"));
            }
        });
    }

    /**
     * Sends the current user as fromUserId and the candidate as toUserId; the result is Boolean
     * true or a String under the caller's key.
     */
    public void checkIsCanAddFriendRequest(String adduserid, String fliterEventBusFlag) {
        // 创建请求参数
        FormBody formBody = new FormBody.Builder().add("fromUserId", SpUtil.getUserId()).add("toUserId", adduserid).build();

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Friend/CheckFriendUser");
        sendPostRequest(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString()); // 请求失败，处理异常情
                EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, "\u8bbf\u95ee\u597d\u53cb\u68c0\u67e5\u670d\u52a1\u5931\u8d25"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理服务器响应
                String body = response.body().string();
                Log.e("onResponse", body);

                if (isJsonObject(body)) {
                    JsonObject returnJsonObject = JsonParser.parseString(body).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnJsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // Boolean true when adding is allowed; otherwise the server's description.
                        EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
                }
            }
        });
    }

    /**
     * 添加好友
     *
     * @param friendId     好友ID
     * @param friendRemark 好友备注
     * @param friendGroup  好友所在分组ID
     * @param postscript   请求消息
     */
    public void addFriendRequest(String friendId, String friendRemark, String friendGroup, String postscript) {
        // All fields travel as one JSON string in the "json" form field, with upper-case keys.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FROMUSERID", SpUtil.getUserId());
            jsonObject.put("TOUSERID", friendId);
            jsonObject.put("ANOTHERNAME", friendRemark);
            jsonObject.put("GROUPID", friendGroup);
            jsonObject.put("REMARK", postscript);
            String json = jsonObject.toString();

            FormBody body = new FormBody.Builder()
                    .add("json", json)
                    .build();
            sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Friend/FriendApplication"), body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString());
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_FRIEND_COMPLETE", "访问添加好友服务失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();   //只能调用一次
                    Log.e("onResponse", responseText);

                    if (isJsonObject(responseText)) {
                        //解析返回json
                        JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            // Boolean true on success; otherwise the server's description.
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_FRIEND_COMPLETE", true));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_FRIEND_COMPLETE", serviceReturnBean.resultDescription));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_FRIEND_COMPLETE", "返回值解析失败"));
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and no event is posted.
            e.printStackTrace();
        }
    }

    /**
     * 添加好友分组
     *
     * @param groupName 分组名称
     * @param busFlag   请求完成后发出的EventBus的事件ID
     */
    public void addGroupRequest(String groupName, String busFlag) {
        // The JSON has no ID key; updateGroupNameRequest posts to the same endpoint with an ID
        // added.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", SpUtil.getUserId());
            jsonObject.put("NAME", groupName);
            String json = jsonObject.toString();

            FormBody body = new FormBody.Builder()
                    .add("json", json)
                    .build();
            sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Friend/SaveGroupInfo"), body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString());
                    EventBus.getDefault().post(new EventBusMessageBean(busFlag, "访问添加分组服务失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();   //只能调用一次
                    Log.e("onResponse", responseText);

                    if (isJsonObject(responseText)) {
                        //解析返回json
                        JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            // resultValue is taken as the new group's id, and the group bean is
                            // marked as not default.
                            String resultValue = JsonUtil.jsonElementToString(serviceReturnBean.resultValue);
                            FriendGroupBean friendGroupBean = new FriendGroupBean(resultValue, groupName, false);
                            // The new group bean is posted under the caller's key so its list can
                            // show it without reloading.
                            EventBus.getDefault().post(new EventBusMessageBean(busFlag, friendGroupBean));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(busFlag, serviceReturnBean.resultDescription));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean(busFlag, "返回值解析失败"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改好友分组的名称(注意，返回值中没有成功后的信息，只有任务总是否成功信号)
     *
     * @param friendGroupBean 需要修改的分组
     */
    public void updateGroupNameRequest(FriendGroupBean friendGroupBean) {
        // The group's ID and NAME come from the bean, so the caller sets the new name on it first.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", SpUtil.getUserId());
            jsonObject.put("ID", friendGroupBean.groupId);
            jsonObject.put("NAME", friendGroupBean.groupName);
            String json = jsonObject.toString();

            FormBody body = new FormBody.Builder()
                    .add("json", json)
                    .build();
            sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Friend/SaveGroupInfo"), body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString());
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE", "访问修改分组名称服务失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();   //只能调用一次
                    Log.e("onResponse", responseText);

                    if (isJsonObject(responseText)) {
                        //解析返回json
                        JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            // Only Boolean true is posted on success, as the doc comment notes.
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE", true));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE", serviceReturnBean.resultDescription));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE", "返回值解析失败"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current user id and the group id.
     */
    public void deleteFriendGroupRequest(FriendGroupBean friendGroupBean) {
        FormBody body = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .add("groupId", friendGroupBean.groupId)
                .build();
        sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Friend/DeleteFriendGroup"), body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_GROUP_COMPLETE", "访问删除分组服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();   //只能调用一次
                Log.e("onResponse", responseText);

                if (isJsonObject(responseText)) {
                    //解析返回json
                    JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // Boolean true on success; otherwise the server's description.
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_GROUP_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_GROUP_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_GROUP_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }

    /**
     * 修改好友备注
     *
     * @param friendBean 需要修改备注的好友
     */
    public void updateFriendRemarksRequest(FriendBean friendBean) {
        // The remark comes from friendRemarks on the bean, so the caller sets it before calling.
        FormBody body = new FormBody.Builder()
                .add("fromUserId", SpUtil.getUserId())
                .add("toUserId", friendBean.friendId)
                .add("anotherName", friendBean.friendRemarks)
                .build();
        sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Friend/ModifyFriendRemark"), body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE", "访问修改好友备注服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();   //只能调用一次
                Log.e("onResponse", responseText);

                if (isJsonObject(responseText)) {
                    //解析返回json
                    JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // The same bean is posted back so a subscriber can update that friend in
                        // its list.
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE", friendBean));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }

    /**
     * 修改好友所在的分组
     *
     * @param friendBean         需要修改分组的好友
     * @param newFriendGroupBean 传入更改后的分组
     */
    public void updateFriendGroupRequest(FriendBean friendBean, FriendGroupBean newFriendGroupBean) {
        // Field names here are spelled fromuserId, touserId and groupId, in a different case from
        // the other friend requests.
        FormBody body = new FormBody.Builder()
                .add("fromuserId", SpUtil.getUserId())
                .add("touserId", friendBean.friendId)
                .add("groupId", newFriendGroupBean.groupId)
                .build();
        sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Friend/MoveFriendToGroup"), body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE", "访问修改好友所在分组服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();   //只能调用一次
                Log.e("onResponse", responseText);

                if (isJsonObject(responseText)) {
                    //解析返回json
                    JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // The new group bean is posted back on success.
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE", newFriendGroupBean));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }

    /**
     * 从服务器上获取所有申请列表
     */
    public void downloadFriendApplyRequest() {
        // The user id goes in the query.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", API_URL, "Friend/GetFriendApplicationList", SpUtil.getUserId());
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject rootJson) {
                Log.e("onParseSuccess", rootJson.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    LinkedList<FriendApplyBean.CertifiedBean> receiveList = new LinkedList<>();
                    LinkedList<FriendApplyBean.CertifiedBean> sendList = new LinkedList<>();
                    // resultValue must be an object with a DATA array.
                    JsonArray friendApplyListArray = serviceReturnBean.resultValue.getAsJsonObject().get("DATA").getAsJsonArray();
                    for (JsonElement friendApplyElement : friendApplyListArray) {
                        JsonObject friendApplyObject = friendApplyElement.getAsJsonObject();
                        FriendApplyBean.CertifiedBean certifiedBean = new FriendApplyBean.CertifiedBean();
                        // FRIENDID becomes the application id that throughFriendApplyRequest later
                        // sends as ID.
                        certifiedBean.applyId = JsonUtil.jsonElementToString(friendApplyObject.get("FRIENDID"));
                        certifiedBean.applyTime = JsonUtil.jsonElementToString(friendApplyObject.get("RKSJ"));
                        certifiedBean.applyPostscript = JsonUtil.jsonElementToString(friendApplyObject.get("REMARK"));

                        String friendId = JsonUtil.jsonElementToString(friendApplyObject.get("TOUSERID"));
                        String friendName = JsonUtil.jsonElementToString(friendApplyObject.get("TOUSERNAME"));
                        String mobile = JsonUtil.jsonElementToString(friendApplyObject.get("MOBILE"));
                        String photoPath = JsonUtil.jsonElementToString(friendApplyObject.get("PHOTOPATH"));
                        String email = JsonUtil.jsonElementToString(friendApplyObject.get("EMAIL"));
                        String age = JsonUtil.jsonElementToString(friendApplyObject.get("AGE"));
                        String sex = JsonUtil.jsonElementToString(friendApplyObject.get("SEX"));
                        // The other user's data comes from the TOUSER fields, with "" as remark.
                        certifiedBean.friendBean = new FriendBean(friendId, friendName, mobile, photoPath, email, age, sex, "");
                        certifiedBean.certifiedState = JsonUtil.jsonElementToInt(friendApplyObject.get("STATE"));
                        // STATE 0 or 4 puts the entry in receiveList and any other value in
                        // sendList; IFFROMUSER is stored in sendType but does not affect the
                        // split. Example: STATE 4 goes to receiveList, STATE 1 to sendList.
                        certifiedBean.sendType = JsonUtil.jsonElementToInt(friendApplyObject.get("IFFROMUSER"));
                        //根据认证状态分类
                        if (certifiedBean.certifiedState == 0 || certifiedBean.certifiedState == 4) {
                            receiveList.add(certifiedBean);
                        } else {
                            sendList.add(certifiedBean);
                        }
                    }
                    // Both lists are posted together in one FriendApplyBean.
                    FriendApplyBean friendApplyBean = new FriendApplyBean(receiveList, sendList);
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE", friendApplyBean));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE", "访问获取好友申请服务失败"));
            }
        });
    }

    /**
     * 处理好友申请
     *
     * @param applyId 申请消息ID
     * @param isPass  是否通过(1:通过，0:拒绝)
     */
    public void throughFriendApplyRequest(String applyId, String friendId, boolean isPass) {
        // Shorthand that passes "" for remark and group; they are added to the JSON only when
        // isPass is true.
        throughFriendApplyRequest(applyId,friendId,isPass,"","");
    }
    /**
     * 处理好友申请
     *
     * @param applyId 申请消息ID
     * @param isPass  是否通过(1:通过，0:拒绝)
     */
    public void throughFriendApplyRequest(String applyId, String friendId, boolean isPass, String anotherName, String groupId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", applyId);
            jsonObject.put("FROMUSERID", SpUtil.getUserId());
            jsonObject.put("TOUSERID", friendId);
            // IFPASS is sent as the number 1 or 0.
            jsonObject.put("IFPASS", isPass ? 1 : 0);
            // Remark and group are added only for an accepted application.
            if(isPass){
                jsonObject.put("ANOTHERNAME", anotherName);
                jsonObject.put("GROUPID", groupId);
            }
            String json = jsonObject.toString();

            FormBody body = new FormBody.Builder()
                    .add("json", json)
                    .build();
            sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Friend/IsPassFriendApplication"), body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString());
                    // Every outcome is posted as a Boolean; the server's description is not passed
                    // on.
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE", false));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();   //只能调用一次
                    Log.e("onResponse", responseText);

                    if (isJsonObject(responseText)) {
                        //解析返回json
                        JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE", true));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE", false));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE", false));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path "GetFriendChat" sits directly under API_URL with no controller segment, and userId
     * and friendId go in without encoding.
     */
    public void downloadFriendChatRequest(String friendId) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s&friendId=%s",
                API_URL, "GetFriendChat", SpUtil.getUserId(), friendId);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE", new Gson().fromJson(serviceReturnBean.resultValue, FriendChatBean.class).chatList);
                    EventBus.getDefault().post(message);
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE", serviceReturnBean.resultDescription);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                // PARSE_ERROR_TIPS holds the same text as the "返回值解析失败" literals used elsewhere.
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE", PARSE_ERROR_TIPS);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE", "访问获取好友聊天服务失败");
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * The caller builds the whole body; the path has no controller segment.
     */
    public void sendFriendChatRequest(RequestBody request) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s",
                API_URL, "SendFriendChat");

        sendPostRequest(url, request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                // Every outcome is a Boolean, so subscribers learn only whether the message was
                // sent.
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE", false);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                Log.e("onResponse", responseString);

                if (isJsonObject(responseString)) {
                    JsonObject jsonObject = JsonParser.parseString(responseString).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);

                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBusMessageBean message = new EventBusMessageBean(
                                "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE", true);
                        EventBus.getDefault().post(message);
                    } else {
                        EventBusMessageBean message = new EventBusMessageBean(
                                "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE", false);
                        EventBus.getDefault().post(message);
                    }
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE", false);
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    /**
     * Sends the current user as fromUserId and the friend as toUserId.
     */
    public void deleteFriendRequest(FriendBean friendBean) {
        RequestBody request = new FormBody.Builder().add("fromUserId", SpUtil.getUserId())
                .add("toUserId", friendBean.friendId).build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s",
                API_URL, "Friend/DeleteFriend");

        sendPostRequest(url, request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DELETE_FRIEND_COMPLETE", "访问删除好友服务失败");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                Log.e("onResponse", responseString);

                if (isJsonObject(responseString)) {
                    JsonObject jsonObject = JsonParser.parseString(responseString).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);

                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // Boolean true on success; otherwise the server's description.
                        EventBusMessageBean message = new EventBusMessageBean(
                                "EVENT_BUS_DELETE_FRIEND_COMPLETE", true);
                        EventBus.getDefault().post(message);
                    } else {
                        EventBusMessageBean message = new EventBusMessageBean(
                                "EVENT_BUS_DELETE_FRIEND_COMPLETE", serviceReturnBean.resultDescription);
                        EventBus.getDefault().post(message);
                    }
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DELETE_FRIEND_COMPLETE", "返回值解析失败");
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    /**
     * Both user ids go in the query without encoding.
     */
    public void downloadShareLocationRequest(String friendUserId) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?fromUserId=%s&toUserId=%s",
                API_URL, "Friend/GetUserPosition", SpUtil.getUserId(), friendUserId);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    double latitude = 0;
                    double longitude = 0;

                    JsonArray resultJsonElement = serviceReturnBean.resultValue.getAsJsonArray();
                    // Later records overwrite earlier ones, so the last record whose STATE is not
                    // 2 supplies the position. Example: [{STATE 1, LAT 30}, {STATE 2, LAT 31}]
                    // gives latitude 30; when every record has STATE 2 or the array is empty,
                    // LatLng(0, 0) is posted.
                    for (JsonElement jsonElement : resultJsonElement) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();

                        int state = JsonUtil.jsonElementToInt(jsonObject.get("STATE"));
                        if (state != 2) {
                            // LAT and LON are read as doubles through
                            // JsonUtil.jsonElementToDouble.
                            latitude = JsonUtil.jsonElementToDouble(jsonObject.get("LAT"));
                            longitude = JsonUtil.jsonElementToDouble(jsonObject.get("LON"));
                        }
                    }
                    // The position is posted as a LatLng, so subscribers can tell success from the
                    // String failures by type.
                    LatLng latLng = new LatLng(latitude, longitude);

                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE", latLng);
                    EventBus.getDefault().post(message);
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE", serviceReturnBean.resultDescription);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE", "返回值解析失败");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE", "访问获取对方共享位置服务失败");
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * shareState 0 leaves out ID, any non-zero state adds msId as ID, and 2 also adds ENDUSERID.
     * Example: state 1 sends ID only; state 2 sends ID and ENDUSERID.
     */
    public void sendShareLocationRequest(FriendBean friendBean, LatLng myLatLng, String msId, int shareState) {
        JSONObject json = new JSONObject();
        try {
            //双方ID及姓名
            json.put("FromUserID", SpUtil.getUserId());
            // Both users' ids and names go in; the current user's name is read from preferences.
            json.put("FROMUSERNAME", SpUtil.getUserName());
            json.put("ToUserID", friendBean.friendId);
            json.put("TOUSERNAME", friendBean.friendName);
            //本设备数据
            json.put("LON", myLatLng.getLongitude());
            json.put("LAT", myLatLng.getLatitude());
            //已创建共享的共享记录ID
            if (shareState != 0) {
                // The existing share record id is needed once a share has been created.
                json.put("ID", msId);
            }
            //若已结束则要添加结束共享人的字段
            if (shareState == 2) {
                // The ending user is the current user.
                json.put("ENDUSERID", SpUtil.getUserId());
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        // The state is also sent on its own as text beside the JSON.
        RequestBody body = new FormBody.Builder()
                .add("json", json.toString())
                .add("state", String.valueOf(shareState)).build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s",
                API_URL, "Friend/SavePositionShare");

        sendPostRequest(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ShareLocationRequestBean requestBean = new ShareLocationRequestBean("访问发送我的位置服务失败");
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_SEND_SHARE_LOCATION_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                Log.e("onResponse", responseString);

                ShareLocationRequestBean requestBean;
                if (isJsonObject(responseString)) {
                    JsonObject jsonObject = JsonParser.parseString(responseString).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);

                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // resultValue is read as the share record's id and returned with the state
                        // that was sent.
                        String messageId = serviceReturnBean.resultValue.getAsString();
                        requestBean = new ShareLocationRequestBean(messageId, shareState);
                    } else {
                        // The one-argument bean carries a failure text.
                        requestBean = new ShareLocationRequestBean(serviceReturnBean.resultDescription);
                    }
                } else {
                    requestBean = new ShareLocationRequestBean("返回值解析失败");
                }
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_SEND_SHARE_LOCATION_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * Both user ids go in the query.
     */
    public void downloadNotEndShareRequest(FriendBean friendBean) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?fromUserId=%s&toUserId=%s",
                API_URL, "Friend/GetNotEndShare", SpUtil.getUserId(), friendBean.friendId);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                ShareLocationRequestBean requestBean;
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonArray arrayRequestBean = serviceReturnBean.resultValue.getAsJsonArray();
                    // Only the first record is used; an empty array posts the bean built with no
                    // arguments.
                    if (arrayRequestBean.size() > 0) {
                        JsonObject shareDetailsJson = arrayRequestBean.get(0).getAsJsonObject();

                        String messageId = JsonUtil.jsonElementToString(shareDetailsJson.get("ID"));
                        // STATE is read as an int and returned with the record id.
                        int state = JsonUtil.jsonElementToInt(shareDetailsJson.get("STATE"));

                        requestBean = new ShareLocationRequestBean(messageId, state);
                    } else {
                        requestBean = new ShareLocationRequestBean();
                    }
                } else {
                    requestBean = new ShareLocationRequestBean(serviceReturnBean.resultDescription);
                }
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                ShareLocationRequestBean requestBean = new ShareLocationRequestBean("返回值解析失败");
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                ShareLocationRequestBean requestBean = new ShareLocationRequestBean("访问获取未结束的共享数据服务失败");
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * The path has no controller segment. Doubles are formatted with %s, which uses
     * Double.toString: 22.8 stays "22.8", but 0.00001 becomes "1.0E-5".
     */
    public void downloadCoordOfBeijingOrXianRequest(int coordinateType, double latitude, double longitude) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?coordinateType=%s&lat=%s&lng=%s",
                API_URL, "GetCoordOfBeijingOrXian", coordinateType, latitude, longitude);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonObject coord = serviceReturnBean.resultValue.getAsJsonObject();
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE", new LatLng(coord.get("LAT").getAsDouble(), coord.get("LNG").getAsDouble()));
                    EventBus.getDefault().post(message);
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE", serviceReturnBean.resultDescription);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE", PARSE_ERROR_TIPS);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE", "访问获取坐标服务失败");
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * For each trace one TraceBean is inserted and then its points; nothing is deleted first.
     */
    public void downloadTraceRecordRequest(String projectId) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s&projectId=%s",
                API_URL, "Trace/GetTraceList", SpUtil.getUserId(), projectId);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonArray resultJsonElement = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : resultJsonElement) {
                        JsonObject traceBeanJsonObject = jsonElement.getAsJsonObject();

                        String traceId = JsonUtil.jsonElementToString(traceBeanJsonObject.get("KEY"));
                        String userId = JsonUtil.jsonElementToString(traceBeanJsonObject.get("USERID"));
                        String groupId = JsonUtil.jsonElementToString(traceBeanJsonObject.get("PROJECTID"));
                        String startTimeString = JsonUtil.jsonElementToString(traceBeanJsonObject.get("STARTTIME"));
                        // Empty time texts become 0.
                        long startTime = StringUtil.isEmpty(startTimeString) ? 0 : DateUtil.parseDateTimeString(startTimeString);
                        String endTimeString = JsonUtil.jsonElementToString(traceBeanJsonObject.get("ENDTIME"));
                        long endTime = StringUtil.isEmpty(endTimeString) ? 0 : DateUtil.parseDateTimeString(endTimeString);
                        double distance = JsonUtil.jsonElementToDouble(traceBeanJsonObject.get("DISTANCE"));
                        // DURATION arrives in seconds and is stored in milliseconds; multiplying
                        // by 1000L is done in long, so 3,000,000 s gives 3,000,000,000 ms without
                        // int overflow.
                        long duration = JsonUtil.jsonElementToInt(traceBeanJsonObject.get("DURATION")) * 1000L;
                        double lineWidth = JsonUtil.jsonElementToDouble(traceBeanJsonObject.get("LINEWIDTH"));
                        String rgbLineColor = JsonUtil.jsonElementToString(traceBeanJsonObject.get("LINECOLOR"));
                        // LINECOLOR is RGB text converted to hex by ColorUtil.rgbToHexColor;
                        // uploadTraceRequest converts back with hexToRgbaColor.
                        String lineColor = ColorUtil.rgbToHexColor(rgbLineColor);
                        String traceName = JsonUtil.jsonElementToString(traceBeanJsonObject.get("NAME"));

                        // The final 1 is the status uploadTraceRequest sets after a successful
                        // upload, so downloaded traces carry that status.
                        TraceBean traceBean = new TraceBean(traceId, userId, groupId, startTime, endTime,
                                distance, duration, lineWidth, lineColor, traceName, 1);
                        // The trace is inserted before its points are read; if a point fails, rows
                        // already written stay and the callback ends in onParseError.
                        TraceSqlManager.getInstance().insert(traceBean);

                        JsonArray traceRecordElement = traceBeanJsonObject.get("TRACERECORD").getAsJsonArray();
                        for (JsonElement jsonTraceRecord : traceRecordElement) {
                            JsonObject tracePointBeanJsonObject = jsonTraceRecord.getAsJsonObject();

                            String tracePointId = JsonUtil.jsonElementToString(tracePointBeanJsonObject.get("ID"));
                            String timeString = JsonUtil.jsonElementToString(tracePointBeanJsonObject.get("CREATETIME"));
                            long time = StringUtil.isEmpty(timeString) ? 0 : DateUtil.parseDateTimeString(timeString);
                            String latitude = JsonUtil.jsonElementToString(tracePointBeanJsonObject.get("LAT"));
                            String longitude = JsonUtil.jsonElementToString(tracePointBeanJsonObject.get("LNG"));
                            String altitude = JsonUtil.jsonElementToString(tracePointBeanJsonObject.get("ALTITUDE"));
                            // Double.valueOf on the text throws NumberFormatException for empty or
                            // non-numeric LAT, LNG or ALTITUDE, which parseJson reports as a parse
                            // error.
                            TracePointBean tracePointBean = new TracePointBean(tracePointId, traceId, time,
                                    Double.valueOf(latitude), Double.valueOf(longitude), Double.valueOf(altitude));

                            // Each point is added with its trace bean through
                            // TracePointSqlManager.
                            TracePointSqlManager.getInstance().addTracePoint(traceBean, tracePointBean);
                        }
                    }

                    // Boolean true after all writes; subscribers read the traces from the
                    // database.
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE", true);
                    EventBus.getDefault().post(message);
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE", serviceReturnBean.resultDescription);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE", "返回值解析失败");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE", "获取轨迹记录服务失败");
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * 轨迹上传
     */
    public void uploadTraceRequest(boolean isShowMessage, TraceBean traceBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray points = new JSONArray();
            // Points are read from the local database by trace id.
            List<TracePointBean> tracePointBeans = TracePointSqlManager.getInstance().queryByTraceId(traceBean.id);
            // When thinning is on, the filtered list replaces the stored points before the upload
            // is sent: all rows are deleted and the filtered ones inserted. The thinned points
            // stay stored whatever the upload's outcome.
            if (com.bratanix.gxsntrace.util.SpUtil.getTraceIsThinning()) {
                tracePointBeans = DouglasPeuckerUtil2.douglasPeuckerFilterLatlng(tracePointBeans, com.bratanix.gxsntrace.util.SpUtil.getTraceThinningThreshold());
                // Delete then insert leaves the table holding only the kept points for this trace.
                TracePointSqlManager.getInstance().deleteByTraceId(traceBean.id);
                for (TracePointBean tracePointBean : tracePointBeans) {
                    TracePointSqlManager.getInstance().insert(tracePointBean);
                }
            }
            // Each point goes into the JSON with its ID, trace id, position, time and altitude.
            for (TracePointBean tracePointBean : tracePointBeans) {
                JSONObject point = new JSONObject();
                point.put("ID", tracePointBean.id);
                point.put("TRACEID", tracePointBean.traceId);
                point.put("LNG", tracePointBean.lon);
                point.put("LAT", tracePointBean.lat);
                // Times are sent as text through DateUtil.long2TimeString.
                point.put("CREATETIME", DateUtil.long2TimeString(tracePointBean.time));
                point.put("ALTITUDE", tracePointBean.alt);
                points.put(point);
            }
            // The stop time text is also used for the default name below.
            String time = DateUtil.long2TimeString(traceBean.stopTime);
            jsonObject.put("Id", traceBean.id);
            jsonObject.put("Userid", SpUtil.getUserId());
            jsonObject.put("Username", SpUtil.getUserName());
            jsonObject.put("Projectid", traceBean.projectId);
            jsonObject.put("Starttime", DateUtil.long2TimeString(traceBean.startTime));
            jsonObject.put("Endtime", DateUtil.long2TimeString(traceBean.stopTime));
            jsonObject.put("Createtime", DateUtil.getNowStr());
            // An empty name becomes the stop time text followed by "轨迹".
            jsonObject.put("Name", !StringUtil.isEmpty(traceBean.name) ? (traceBean.name) : (time + "轨迹"));
            // The stored hex colour is sent in rgba form.
            jsonObject.put("Linecolor", ColorUtil.hexToRgbaColor(traceBean.lineColor));
            jsonObject.put("Linewidth", traceBean.lineWidth);
            // Milliseconds are sent as whole seconds: 90,500 ms becomes 90.
            jsonObject.put("Duration", traceBean.duration / 1000L);
            jsonObject.put("Distance", traceBean.distance);
            jsonObject.put("TraceRecord", points);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole trace goes in one "json" form field.
        FormBody body = new FormBody.Builder()
                .add("json", jsonObject.toString())
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Trace/SaveTraceInfo"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        // isShowMessage false silences every event; the status update below still
                        // happens on success.
                        if (isShowMessage) {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_UPLOAD_TRACE_COMPLETE",
                                    "访问上传轨迹服务失败"));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (isJsonObject(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                if (isShowMessage) {
                                    EventBus.getDefault().post(new EventBusMessageBean(
                                            "EVENT_BUS_UPLOAD_TRACE_COMPLETE",
                                            "轨迹上传成功"));
                                }
                                // Status 1 is set only after the server confirms; the other
                                // branches leave the status unchanged.
                                TraceSqlManager.getInstance().updateStatusByTraceId(traceBean.id, 1);
                            } else {
                                if (isShowMessage) {
                                    EventBus.getDefault().post(new EventBusMessageBean(
                                            "EVENT_BUS_UPLOAD_TRACE_COMPLETE",
                                            serviceReturnBean.resultDescription));
                                }
                            }
                        } else {
                            if (isShowMessage) {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_UPLOAD_TRACE_COMPLETE",
                                        "返回值解析失败"));
                            }
                        }
                    }
                });
    }

    /**
     * 轨迹删除
     */
    public void deleteTraceRequest(TraceBean traceBean) {
        // Only the server record is deleted here; the trace bean is posted back for the caller to
        // remove locally.
        FormBody body = new FormBody.Builder()
                .add("id", traceBean.id)
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Trace/DeleteTraceInfo"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        EventBus.getDefault().post(new EventBusMessageBean(
                                "EVENT_BUS_DELETE_TRACE_COMPLETE",
                                "访问删除轨迹服务失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (isJsonObject(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                // The bean is posted back on success.
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_DELETE_TRACE_COMPLETE",
                                        traceBean));
                            } else {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_DELETE_TRACE_COMPLETE",
                                        serviceReturnBean.resultDescription));
                            }
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_DELETE_TRACE_COMPLETE",
                                    "返回值解析失败"));
                        }
                    }
                });
    }

    /**
     * 轨迹名称修改
     */
    public void updateTraceNameRequest(TraceBean traceBean) {
        // Sends id and name from the bean; the caller sets the new name first.
        FormBody body = new FormBody.Builder()
                .add("id", traceBean.id)
                .add("name", traceBean.name)
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Trace/UpdateTraceName"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        EventBus.getDefault().post(new EventBusMessageBean(
                                "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE",
                                "访问修改轨迹名称服务失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (isJsonObject(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                // The bean is posted back on success.
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE",
                                        traceBean));
                            } else {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE",
                                        serviceReturnBean.resultDescription));
                            }
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE",
                                    "返回值解析失败"));
                        }
                    }
                });
    }

    /**
     * 获取用户统计信息
     */
    public void downloadUserCountInfoRequest() {
        // The user id goes in the query.
        sendGetRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", API_URL,
                "ProjectCount/GetMobileUserOptionCount", SpUtil.getUserId()), new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonObject resultValue = serviceReturnBean.resultValue.getAsJsonObject();
                    // PROJECTCOUNT, TEAMWORKCOUNT, SPACEDATACOUNT and FOOTCOUNT are read as ints
                    // into the bean.
                    int projectCount = JsonUtil.jsonElementToInt(resultValue.get("PROJECTCOUNT"));
                    int cooperationCount = JsonUtil.jsonElementToInt(resultValue.get("TEAMWORKCOUNT"));
                    int spatialDataCounts = JsonUtil.jsonElementToInt(resultValue.get("SPACEDATACOUNT"));
                    int footprintCount = JsonUtil.jsonElementToInt(resultValue.get("FOOTCOUNT"));
                    UserCountInfoBean userCountInfoBean = new UserCountInfoBean(projectCount, cooperationCount, spatialDataCounts, footprintCount);
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE",
                            userCountInfoBean));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE",
                            serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String result, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE",
                        "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE",
                        "访问获取坐标服务失败"));
            }
        });
    }

    /**
     * 用户签到
     */
    public void userSignInRequest() {
        // Sends only the user id.
        FormBody body = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "UserScore/UserSignin"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        EventBus.getDefault().post(new EventBusMessageBean(
                                "EVENT_BUS_USER_SIGN_IN_COMPLETE",
                                "访问用户签到服务失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (isJsonObject(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                // Boolean true on success; otherwise the server's description.
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_USER_SIGN_IN_COMPLETE",
                                        true));
                            } else {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_USER_SIGN_IN_COMPLETE",
                                        serviceReturnBean.resultDescription));
                            }
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_USER_SIGN_IN_COMPLETE",
                                    "返回值解析失败"));
                        }
                    }
                });
    }

    /**
     * 用户分享
     */
    public void userShareRequest() {
        // Sends only the user id.
        FormBody body = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "UserScore/UserShareForScore"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        EventBus.getDefault().post(new EventBusMessageBean(
                                "EVENT_BUS_USER_SHARE_COMPLETE",
                                "访问用户分享服务失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (isJsonObject(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                // Boolean true on success; otherwise the server's description.
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_USER_SHARE_COMPLETE",
                                        true));
                            } else {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_USER_SHARE_COMPLETE",
                                        serviceReturnBean.resultDescription));
                            }
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_USER_SHARE_COMPLETE",
                                    "返回值解析失败"));
                        }
                    }
                });
    }

    /**
     * 获取总分、当日分等信息
     */
    public void downloadTotalGradeAndTodayGradeRequest() {
        // The user id goes in the query.
        sendGetRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", API_URL,
                "UserScore/TjTodayScoreInfo", SpUtil.getUserId()), new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonObject resultValue = serviceReturnBean.resultValue.getAsJsonObject();
                    // Six totals are read as ints in the order of the TotalGradeAndTodayGradeBean
                    // constructor.
                    int total = JsonUtil.jsonElementToInt(resultValue.get("TOTAL"));
                    int tdGrade = JsonUtil.jsonElementToInt(resultValue.get("DLTOTAL"));
                    int qdGrade = JsonUtil.jsonElementToInt(resultValue.get("QDTOTAL"));
                    int bzGrade = JsonUtil.jsonElementToInt(resultValue.get("BZTOTAL"));
                    int drGrade = JsonUtil.jsonElementToInt(resultValue.get("DRTOTAL"));
                    int fxGrade = JsonUtil.jsonElementToInt(resultValue.get("FXTOTAL"));
                    TotalGradeAndTodayGradeBean totalGradeAndTodayGradeBean = new TotalGradeAndTodayGradeBean(total, tdGrade, qdGrade, bzGrade, drGrade, fxGrade);
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE",
                            totalGradeAndTodayGradeBean));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE",
                            serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String result, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE",
                        "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE",
                        "访问获取坐标服务失败"));
            }
        });
    }

    /**
     * 获取各种获分条件及相关数量
     */
    public void downloadCountGradeRequest() {
        // The user id goes in the query.
        sendGetRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", API_URL,
                "UserScore/TjAllScoreInfo", SpUtil.getUserId()), new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonObject resultValue = serviceReturnBean.resultValue.getAsJsonObject();
                    // ADDTOTAL, DHTOTAL and XHTOTAL are read as ints into the bean.
                    int addGrade = JsonUtil.jsonElementToInt(resultValue.get("ADDTOTAL"));
                    int downloadGrade = JsonUtil.jsonElementToInt(resultValue.get("DHTOTAL"));
                    int uploadGrade = JsonUtil.jsonElementToInt(resultValue.get("XHTOTAL"));
                    CountGradeBean countGradeBean = new CountGradeBean(addGrade, downloadGrade, uploadGrade);
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE",
                            countGradeBean));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE",
                            serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String result, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE",
                        "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE",
                        "访问获取坐标服务失败"));
            }
        });
    }
	
	/** 下载积分信息 */
	public void downloadGradeInfoRequest(final int isAdd, int pageSize, int pageIndex) {
		// Formatting runs in two steps: the first appends params to the path, the second fills the
		// values. String.format ignores extra arguments, so isAdd 0 is simply unused.
		String params = "?userId=%s&pageSize=%s&pageIndex=%s";
		// Example: user "42", 20, 1 and isAdd 0 give
		// "...GetUserScoreList?userId=42&pageSize=20&pageIndex=1"; isAdd 1 adds "&isAdd=1".
		if (isAdd != 0) {
			params += "&isAdd=%s";
		}

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s%s",  API_URL, "UserScore/GetUserScoreList" , params);
		url = String.format(Locale.TRADITIONAL_CHINESE, url, SpUtil.getUserId(), pageSize, pageIndex, isAdd);

		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(JsonObject jsonObject) {
				Log.e("onParseSuccess", jsonObject.toString());
				ServiceReturnBean bean = new ServiceReturnBean(jsonObject);
				if (bean.isSuccess && bean.resultState) {
					// resultValue must be an object with a DATA array.
					JsonArray rowsArray = bean.resultValue.getAsJsonObject().get("DATA").getAsJsonArray();

					List<GradeInfoBean> gradeInfoBeanList =new ArrayList<>();
					GradeInfoBean gradeInfo;
					for (JsonElement rowJsonElement : rowsArray) {
						JsonObject jsonObject1 = rowJsonElement.getAsJsonObject();
						String id = JsonUtil.jsonElementToString(jsonObject1.get("ID"));
						String remark = JsonUtil.jsonElementToString(jsonObject1.get("REMARK"));
						String createtime = JsonUtil.jsonElementToString(jsonObject1.get("CREATETIME"));
						int score = JsonUtil.jsonElementToInt(jsonObject1.get("SCORE"));
						// ISADD 1 means an added score.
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
		// No event is posted for any outcome; the result is only logged.
		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Trace/UpdateUserOnline");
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
				// Reading the string consumes and closes the body.
				Log.e("onResponse" , response.body().string());
			}
		});
	}


	/** 使用天地图的周边搜索接口下载Poi信息 */
	public void downloadPoiRequest(Context context, final int start, int recordCount, MapboxMap mapboxMap, LatLng latLng11, String searchText) {
		// Goes through TianDiTuApiHelper and okgo's StringCallback instead of mHttpClient; every
		// outcome posts EVENT_BUS_DOWNLOAD_POI_COMPLETE.
		TianDiTuApiHelper.getInstance().getPoisByLatlngWithTiandituAPI(context, start, recordCount, mapboxMap, latLng11, searchText, new StringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response<String> response) {
			String body = response.body();
				// An empty body posts a String and stops.
				if (TextUtils.isEmpty(body)) {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", "暂未返回poi的json信息"));
					return;
				}

			SearchPoiBean searchPoiBean = new Gson().fromJson(body, SearchPoiBean.class);
				// A null bean posts a String and stops.
				if (searchPoiBean == null) {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", "获取poi异常"));
					return;
				}
				Log.e("使用周边搜索获取poi信息-【结果】", searchPoiBean.toString());

				String count = searchPoiBean.count;
				// count must be a non-empty numeric string; the pois are not compared with it.
				if (TextUtils.isEmpty(count) || !NumberFormatUtil.isIntLongNumeric(count)) {
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", "获取poi的返回数据异常"));
					return;
				}

				// Null pois become an empty list, so a success payload is a List in both cases.
				List<?> pois = searchPoiBean.pois != null ? searchPoiBean.pois : new ArrayList<>();
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", pois));
			}

			@Override
			public void onError(com.lzy.okgo.model.Response<String> response) {
				// The superclass handler runs first, then the failure String is posted.
				super.onError(response);
				EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_POI_COMPLETE", "访问获取Poi服务失败"));
			}
		});
	}
	
	/**
	 * Converts with MyWebMercatorConvertUtils.wgs84ToMercator, passing latitude first.
	 */
	public void queryAltitudeRequest(double longitude, double latitude) {
		double[] doubles = MyWebMercatorConvertUtils.wgs84ToMercator(latitude, longitude);
		// Element 1 goes into dfGeoY and element 0 into dfGeoX; QUERY_ALTITUDE_URL already has a
		// query, so parameters join with "&".
		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s&dfGeoY=%s&dfGeoX=%s", QUERY_ALTITUDE_URL, doubles[1], doubles[0]);
		Log.e("url", url);

		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(JsonObject jsonObject) {
				Log.e("onParseSuccess", url + "\n高程查询：" + jsonObject.toString());

				double altitude = 0;
				// The flag picks which reply layout is read.
				if (!mIsCompanyQueryAltitudeUrl) {
					altitude = JsonUtil.jsonElementToDouble(jsonObject.get("srtm3"));
				} else {
					// 取最后一个条目数组的第一个值作为高程
					Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
					// Each entry's first array element overwrites altitude, so the last entry
					// wins. Quotes are stripped, so "\"123.5\"" gives 123.5. An empty object
					// leaves 0.0; a non-array value throws and ends in onParseError.
					for (Map.Entry<String, JsonElement> jsonElementEntry : entries) {
						String key = jsonElementEntry.getKey();
						JsonElement value = jsonElementEntry.getValue();

						String s1 = value.getAsJsonArray().get(0).toString().replace("\"", "");
						altitude = Double.parseDouble(s1);
					}
				}

				// A Double payload marks success; failures are Strings.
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

	/**
	 * Builds the same URL as queryAltitudeRequest; the caller's callback handles the reply.
	 */
	public void queryAltitudeRequestWithCallback(double longitude, double latitude, JsonCallback jsonCallback) {
		double[] doubles = MyWebMercatorConvertUtils.wgs84ToMercator(latitude, longitude);
		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s&dfGeoY=%s&dfGeoX=%s", QUERY_ALTITUDE_URL, doubles[1], doubles[0]);
		Log.e("url", url);
		sendGetRequest(url, jsonCallback);
	}

	/**
	 * Private; its caller in this class runs it after the default icon zip has been downloaded and
	 * unpacked. type is fixed to "0".
	 */
	private void getPointDefaultIconRecordListRequest(List<File> fileList) {
		String url = String.format(Locale.TRADITIONAL_CHINESE,	"%s%s?type=%s",	API_URL, "Project/GetDefaultResources", "0");
		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(JsonObject jsonObject) {
				Log.e("onParseSuccess", url + "\n获取默认图标资源记录列表：" + jsonObject.toString());
				ServiceReturnBean bean = new ServiceReturnBean(jsonObject);
				if (bean.isSuccess && bean.resultState) {
					JsonArray asJsonArray = bean.resultValue.getAsJsonArray();
					Type type = new TypeToken<List<PointDefaultIconInfoBean>>() {}.getType();
					// The record list is parsed from resultValue.
					List<PointDefaultIconInfoBean> list = mGson.fromJson(asJsonArray, type);

					PointDefaultIconInfoBeanDao pointDefaultIconInfoBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getPointDefaultIconInfoBeanDao();
					// Detach, delete all, detach, insert: the whole default-icon table is
					// replaced, and clearing the identity scope around the delete keeps cached
					// entities from standing in for the new rows.
					pointDefaultIconInfoBeanDao.detachAll();
					pointDefaultIconInfoBeanDao.deleteAll();
					pointDefaultIconInfoBeanDao.detachAll();
					pointDefaultIconInfoBeanDao.insertOrReplaceInTx(list);

					//复制文件
					if (fileList == null || fileList.isEmpty()) {
						// With no files, the records are refreshed but no icon is copied.
						Log.e("onParseSuccess", "获取默认图标资源记录列表成功了、成功了、成功了");
						return;
					}

					PointDefaultIconInfoBean bean1;
					// Each unpacked file is matched by MC equal to its name; the first match's
					// PATH_EX is its destination under POINT_ICON_FILE_DIR.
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

						// File(dir, ".") canonicalizes to the directory itself.
						File iconDir = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, ".");
						File dstFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR,pathName);
						// PATH_EX comes from the server; a destination outside the icon directory
						// is skipped.
						if (!isInsideDirectory(iconDir, dstFile)) {
							continue;
						}
						// FileUtils.copy copies the unpacked file to its destination.
						FileUtils.copy(file, dstFile);
					}
					Log.e("onParseSuccess", "获取默认图标资源记录列表成功了、成功了、成功了");
				} else {
					// Failures are only logged; no event is posted.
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

	/**
	 * Same rule as isInsideDir, for File arguments; an IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Downloads the default icon zip, unpacks it, then refreshes the records. Sending "time" is
	 * decided from local state.
	 */
	public void downloadPointDefaultIconZipFileAndRecordListRequest() {
		final File file = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, "defaultIcon.zip");
		PointDefaultIconInfoBeanDao pointDefaultIconInfoBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getPointDefaultIconInfoBeanDao();
		pointDefaultIconInfoBeanDao.detachAll();
		// Records are ordered newest CREATETIME first.
		List<PointDefaultIconInfoBean> list = pointDefaultIconInfoBeanDao.queryBuilder().orderDesc(PointDefaultIconInfoBeanDao.Properties.CREATETIME).list();

		String time = null;
		// time is set only when records exist and the zip exists. Example: records present but zip
		// deleted means no time is sent.
		if (list != null && !list.isEmpty() && file.exists()) {
			PointDefaultIconInfoBean bean = list.get(0);
			time = bean.getCREATETIME();
		}

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s",API_URL, "ProjectMobile/DownloadResourcesDefault");
		FormBody.Builder requestBody = new FormBody.Builder();
		if (!TextUtils.isEmpty(time)) {
			requestBody.add("time", time);
		}
		// Captured for the callback.
		final String downloadAddTime = time;
		sendPostRequest(url, requestBody.build(), new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				// Failures are only logged.
				Log.e("onFailure", "下载点的默认图标zip文件调用服务失败");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A non-2xx status closes the response and stops.
				if (!response.isSuccessful()) {
					Log.e("onResponse" , "下载默认图标失败1");
					response.close();
					return;
				}

				ResponseBody responseBody = response.body();
				if (responseBody == null) {
					Log.e("onResponse" , "下载默认图标失败2");
					return;
				}

				InputStream inputStream = responseBody.byteStream();
				// The zip is overwritten.
				boolean writeResult = FileIOUtils.writeFileFromIS(file, inputStream);
				if (!writeResult) {
					Log.e("onResponse" , "下载默认图标失败3");
					return;
				}

				List<File> fileList;
				try {
					// Unpacks next to the zip; a failure gives an empty list.
					fileList = MyNewZipUtils.unzipFile(file, file.getParentFile());
				} catch (Exception e) {
					e.printStackTrace();
					fileList = new ArrayList<>();
				}

				// Without time, an empty list stops here; with time, records are refreshed even
				// when nothing was unpacked.
				if (TextUtils.isEmpty(downloadAddTime)) {
					//本地未有图标资源，url解压后赋值给文件列表
					if (fileList == null || fileList.isEmpty()) {
						Log.e("onResponse", "下载默认图标失败，解压后无文件");
						return;
					}
				}

				// The record request copies the unpacked files.
				getPointDefaultIconRecordListRequest(fileList);
			}
		});
	}

	/**
	 * 获取指定项目指定用户自定义图标资源的信息列表请求
	 */
	public void getPointUserCustomIconRecordListRequestByProjectIdAndUserId(final String userId, final String projectId) {
		// Same zip name that downloadUserPointCustomIconZipFileRequest writes.
		final File zipFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, "userCustomIcon.zip");
		// The format has only %s specifiers, so the locale has no effect on the resulting URL.
		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s&projectId=%s",
				API_URL, "DataSpace/GetCustomInfo", userId, projectId);
		// User and project ids go in the query.
		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(final JsonObject jsonObject) {
				Log.e("onParseSuccess", url + "\n获取自定义图标资源记录列表：" + jsonObject.toString());
				ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
				// Both the transport flag and the business state must be true. Otherwise the
				// server's description is posted as the error message.
				if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
					// resultValue must be an array.
					JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
					Type type = new TypeToken<List<PointCustomIconInfoBean>>() {
					}.getType();
					// mGson parses the list.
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
								// The first matching record is used.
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

					// Boolean true once records are saved, whether or not files were copied.
					EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_GET_POINT_PROJECT_CUSTOM_ICON_RECORD_LIST_COMPLETE", true));
				} else {
					// A rejection posts the server's description.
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
			// A path that cannot be canonicalized counts as outside, and the caller logs and skips
			// it.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 下载用户的自定义图标打包文件请求
	 */
	public void downloadUserPointCustomIconZipFileRequest() {
		// User id from preferences.
		final String userId = SpUtil.getUserId();
		final File zipFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, "userCustomIcon.zip");

		PointCustomIconInfoBeanDao tmpPointCustomIconInfoBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getPointCustomIconInfoBeanDao();
		tmpPointCustomIconInfoBeanDao.detachAll();
		List<PointCustomIconInfoBean> pointCustomIconInfoBeanList = tmpPointCustomIconInfoBeanDao.queryBuilder().orderDesc(PointCustomIconInfoBeanDao.Properties.CREATETIME).list();
		if (null != pointCustomIconInfoBeanList && !pointCustomIconInfoBeanList.isEmpty() && zipFile.exists()) {
			pointCustomIconInfoBeanList.get(0).getCREATETIME();
		}

		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "ProjectMobile/DownloadResourcesCustom");
		// Only userId is sent, and the zip is replaced whole on success.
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
				// A non-2xx status closes the response.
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
					response.close();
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
			// pageIndex 1.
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

		// The JSON goes into the query unencoded; OkHttp's URL parsing percent-encodes characters
		// such as quotes and spaces.
		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectParameter=%s", API_URL, "Project/GetProjectList", projectParameterStr);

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
					// mGson parses the DATA list.
					List<ProjectBean> projectBeanList = mGson.fromJson(jsonArray, type);

					//直接保存或更新工程
					ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getProjectBeanDao();
					projectBeanDao.detachAll();
					// The local project table is fully replaced. Projects absent from this
					// response are removed, even those of other users.
					projectBeanDao.deleteAll();
					projectBeanDao.detachAll();
					projectBeanDao.insertOrReplaceInTx(projectBeanList);

					// Boolean true after the table is replaced.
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
		// Passthrough to the caller's callback.
		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Profession/GetProfessionList");
		sendGetRequest(url, jsonCallback);
	}

	/**
	 * 通过任务ID删除用户任务
	 */
	public void deleteProjectById(String projectId, Callback callback) {
		// Project id sent as "id".
		RequestBody requestBody = new FormBody.Builder()
				.add("id", projectId)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/DeleteProject");

		sendPostRequest(url, requestBody, callback);
	}

	/**
	 * 复制任务请求
	 */
	public void copyProjectById(String projectId, Callback callback) {
		// Project id sent as "projectId".
		RequestBody requestBody = new FormBody.Builder()
				.add("projectId", projectId)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/CopyProjectInfo");

		sendPostRequest(url, requestBody, callback);
	}

	/**
	 * 添加或者编辑保存用户任务（工程）信息请求
	 */
	public void addOrEditSaveProjectInfo(ProjectBean project, Callback callback) {
		// The whole ProjectBean is serialized by Gson with its field names.
		String projectJsonStr = mGson.toJson(project);

		RequestBody requestBody = new FormBody.Builder()
				.add("json", projectJsonStr)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/SaveProjectData");

		sendPostRequest(url, requestBody, callback);
	}

	/**
	 * 保存工程地图环境习惯配置信息
	 */
	public void saveProjectMapHabitWhenAppAddNewProject(UploadProjectMapHabitInfoBean projectMapHabitInfoBean, Callback callback) {
		// The habit bean is serialized by Gson.
		String projectMapHabitInfoBeanJsonStr = mGson.toJson(projectMapHabitInfoBean);

		RequestBody requestBody = new FormBody.Builder()
				.add("json", projectMapHabitInfoBeanJsonStr)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/SavePorjectHabit");

		sendPostRequest(url, requestBody, callback);
	}

	/**
	 * 获取用户自定义地图列表请求
	 */
	public void getUserCustomMapLayerListRequest() {
		// The user id captured here is used in both the URL and the local deletion.
		final String userId = SpUtil.getUserId();

		final String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", API_URL, "Resource/GetUserMapList", userId);
		sendGetRequest(url, new JsonCallback() {
			@Override
			public void onParseSuccess(final JsonObject jsonObject) {
				Log.e("onParseSuccess", url + "\n获取自定义地图图层列表列表：" + jsonObject.toString());
				ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
				if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
					JsonObject jsonObject1 = serviceReturnBean.resultValue.getAsJsonObject();

					// resultValue maps to GetUserCustomMapListJsonBean, whose DATA list is stored.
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
					// New rows are inserted after the user's old rows are deleted.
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

		// Serialized before the server assigns an id, so the JSON carries whatever ID the bean
		// holds now.
		String customMapTileBeanJsonStr = mGson.toJson(customMapTileBean);

		RequestBody requestBody = new FormBody.Builder()
				.add("json", customMapTileBeanJsonStr)
				.build();

		String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Resource/SaveUserMap");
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

				if (isJsonObject(resultStr)) {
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
						// Single insertOrReplace of the updated bean.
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

    /**
     * 删除指定的自定义地图图层
     */
    public void sendDeleteUserCustomMapLayerRequest(CustomMapTileBean toDeleteCustomMapLayerBean) {
        // A single layer id is sent in "ids".
        FormBody formBody = new FormBody.Builder().add("ids", toDeleteCustomMapLayerBean.getID()).build();

        sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Resource/DeleteUserMap"), formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());

                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CUSTOM_MAP_LAYER_COMPLETE", "删除自定义地图图层调用服务失败"));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.e("onResponse", responseData);

                if (!isJsonObject(responseData)) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CUSTOM_MAP_LAYER_COMPLETE", "返回值解析失败"));
                } else {
                    JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
                    ServiceReturnBean parse = new ServiceReturnBean(jsonObject);
                    if (parse.isSuccess && parse.resultState) {
                        CustomMapTileBeanDao customMapTileBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getCustomMapTileBeanDao();
                        customMapTileBeanDao.detachAll();
                        // The local row is deleted only after the server confirms.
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
        // Passthrough; the caller's callback handles the reply.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "ProjectMobile/UploadProjectType");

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
        // Sends the JSON and a state value; the caller's callback handles the reply.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/CreateProjectType");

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
        // Passthrough; the caller's callback handles the reply.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/UpdateTypePid");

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
        // Sends typeId; the caller's callback handles the reply.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/CheckTagCount");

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
        // Deletes categories on the server, then locally on success.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/DeleteProjectType");

        List<String> list = new ArrayList<>();
        for (ShapeCategoryBean shapeCategoryBean : toDeleteCategoryBeanList) {
            list.add(shapeCategoryBean.getId());
        }
        // The ids are joined by StringAndListUtils.stringList2StringsBy逗号 into one typeId value.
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
                if (!isJsonObject(responseData)) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_DELETE_PROJECT_TYPE_COMPLETE", "返回值解析失败"));
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
                ServiceReturnBean parse = new ServiceReturnBean(jsonObject);
                if (parse.isSuccess && parse.resultState) {
                    //成功
                    ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeCategoryBeanDao();
                    // Local categories are deleted first.
                    shapeCategoryBeanDao.detachAll();
                    shapeCategoryBeanDao.deleteInTx(toDeleteCategoryBeanList);

                    ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeBeanDao();

                    for (ShapeCategoryBean shapeCategoryBean : toDeleteCategoryBeanList) {
                        String projectId = shapeCategoryBean.getProjectId();//工程ID
                        String id = shapeCategoryBean.getId();//子节点和根节点的主键ID

                        //删除分类对应的属性
                        List<TableItemConfigBean> shapeAttributeList = TableItemSqlManager.getInstance().queryByProjectIdAndTableCategoryId(projectId, id);
                        // A null attribute list becomes empty.
                        if (shapeAttributeList == null) {
                            shapeAttributeList = new ArrayList<>();
                        }
                        // Attribute rows of each category are deleted.
                        TableItemSqlManager.getInstance().deleteInTx(shapeAttributeList);

                        shapeBeanDao.detachAll();
                        // Shapes are matched by project and category id; only direct matches
                        // change.
                        List<ShapeBean> list = shapeBeanDao.queryBuilder().where(ShapeBeanDao.Properties.ProjectId.eq(projectId), ShapeBeanDao.Properties.CategoryId.eq(id)).list();
                        for (ShapeBean shapeBean : list) {
                            // The category link is cleared.
                            shapeBean.setCategoryId(null);
                            String commonDataStatus = shapeBean.getCommonDataStatus();
                            // 新增待上传 stays; any other status, including empty, becomes 修改待上传.
                            // Example: 已同步 becomes 修改待上传.
                            shapeBean.setCommonDataStatus(TextUtils.isEmpty(commonDataStatus) || !commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode()) ? CommonDataStatus.STATUS_修改待上传.getCode() : CommonDataStatus.STATUS_新增待上传.getCode());
                        }
                        shapeBeanDao.detachAll();
                        // The changed shapes are written back.
                        shapeBeanDao.updateInTx(list);
                    }

                    // Toast on success.
                    ToastUtils.showShort("分类删除成功");
                    // The list is posted back.
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_DELETE_PROJECT_TYPE_COMPLETE", toDeleteCategoryBeanList));
                } else {
                    //失败
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_DELETE_PROJECT_TYPE_COMPLETE", parse.resultDescription));
                }
            }
        });
    }

    /**
     * Wraps a single category in a list.
     */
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
        // Passthrough to the caller's callback.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?propertyid=%s", API_URL, "Project/GetPropertyTreeInfo", propertyId);
        sendGetRequest(url, jsonCallback);
    }

    /**
     * 根据属性ID，删除在线Project中对应的属性记录。
     *
     * @param toDeleteTableItemConfigBean
     */
    public void deleteProjectTypePropertyRecordByIdRequest(TableItemConfigBean toDeleteTableItemConfigBean) {
        // Deletes on the server only; local rows are unchanged.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/DeleteTypeProperty");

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
                if (!isJsonObject(responseData)) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_PROJECT_TYPE_PROPERTY_COMPLETE", "返回值解析失败"));
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
                ServiceReturnBean parse = new ServiceReturnBean(jsonObject);
                if (parse.isSuccess && parse.resultState) {
                    // The bean is posted back on success.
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
        // projectid, userid and identityState go in the query.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&userId=%s&identityState=%s", API_URL, "Project/GetProjectTypeList", projectid, userid, identityState);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", url + "\n根据任务(工程)ID，获取分类信息：" + jsonObject.toString());

                ServiceReturnBean parse = new ServiceReturnBean(jsonObject);

                if (parse.isSuccess && parse.resultState) {
                    JsonArray asJsonArray = parse.resultValue.getAsJsonArray();

                    Type type = new TypeToken<List<GetProjectTypeJsonBean>>() {
                    }.getType();
                    // mGson parses the records.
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

                        // Only the first style is serialized; null when there is none.
                        String categoryStyleInfoJsonString = null;
                        if (mapStyleForPointLinePolygonBeanList != null && !mapStyleForPointLinePolygonBeanList.isEmpty()) {
                            categoryStyleInfoJsonString = mGson.toJson(mapStyleForPointLinePolygonBeanList.get(0));
                        }

                        int sort排序 = 0;
                        // A numeric sort is parsed; "12" gives 12, "" or "a" gives 0.
                        if (!TextUtils.isEmpty(sort) && NumberFormatUtil.isIntLongNumeric(sort)) {
                            sort排序 = Integer.parseInt(sort);
                        }

                        // Categories take PROJECTID from each record; status 已同步.
                        shapeCategoryInfoList.add(new ShapeCategoryBean(uuid, projectID, categoryName, projecttype.getPOINTNAME(), ifdefault, level, islast, pid, commonid, categoryStyleInfoJsonString, CommonDataStatus.STATUS_已同步.getCode(), userid, sort排序));

                        // TYPEPROPERTY must be non-null.
                        for (GetProjectTypeJsonBean.TYPEPROPERTYBEAN typePropertyBEAN : typePropertyBEANS) {
                            // An unknown code gives a null field type key.
                            AttributeFieldTypes attributeFieldTypeByCode = AttributeFieldTypes.getAttributeFieldTypeByCode(typePropertyBEAN.getPROPERTYTYPE());

                            String sort2 = typePropertyBEAN.getSORT();

                            int sort排序1 = 0;
                            if (!TextUtils.isEmpty(sort2) && NumberFormatUtil.isIntLongNumeric(sort2)) {
                                sort排序1 = Integer.parseInt(sort2);
                            }

                            String select2UNIT = typePropertyBEAN.getSELECT2UNIT();
                            // Attribute rows use the projectid argument.
                            TableItemConfigBean configBean = new TableItemConfigBean(
                                    typePropertyBEAN.getID(), projectid, typePropertyBEAN.getTYPEID(), typePropertyBEAN.getPROPERTYNAMEEN(), typePropertyBEAN.getPROPERTYNAME(),
                                    attributeFieldTypeByCode != null ? attributeFieldTypeByCode.getFieldTypeKey() : null, 0, sort排序1,
                                    "1", "1", typePropertyBEAN.getIFFILL(), select2UNIT, select2UNIT, CommonDataStatus.STATUS_已同步.getCode());


                            localTableItemConfigBeanList.add(configBean);
                        }
                    }


                    ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeCategoryBeanDao();

                    shapeCategoryBeanDao.detachAll();
                    // Old categories for projectid are deleted.
                    List<ShapeCategoryBean> list = shapeCategoryBeanDao.queryBuilder().where(ShapeCategoryBeanDao.Properties.ProjectId.eq(projectid)).list();
                    //本地数据清除
                    shapeCategoryBeanDao.detachAll();
                    shapeCategoryBeanDao.deleteInTx(list);

                    //新数据插入
                    shapeCategoryBeanDao.detachAll();
                    // New categories are inserted.
                    shapeCategoryBeanDao.insertOrReplaceInTx(shapeCategoryInfoList);

                    //属性数据的操作
                    List<TableItemConfigBean> tableItemConfigBeanList = TableItemSqlManager.getInstance().queryByProjectId(projectid);
                    // Old attribute rows for projectid are deleted.
                    TableItemSqlManager.getInstance().deleteInTx(tableItemConfigBeanList);
                    // New attribute rows are inserted.
                    TableItemSqlManager.getInstance().insertOrReplace(localTableItemConfigBeanList);

                    // Boolean true after the local replacement.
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
        // Passthrough.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s", API_URL, "TeamWork/GetProjectUserList", projectID);
        sendGetRequest(url, jsonCallback);
    }

    /**
     * 协同工作中，上传保存当前好友用户的json数据到工程组
     *
     * @param dataString
     */
    public void uploadSaveCurrentFriendUserJsonToGroupRequest(String dataString, Callback callback) {

        FormBody formBody = new FormBody.Builder().add("json", dataString).build();

        String url1 = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/SaveUserProject");
        // Passthrough.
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
        // toUserId is added only when superiorId is set.
        FormBody.Builder builder = new FormBody.Builder().add("projectId", projectId).add("fromUserId", memberId).add("groupId", groupId);
        if (!TextUtils.isEmpty(superiorId)) {
            builder.add("toUserId", superiorId);
        }
        FormBody formBody = builder.build();

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/UpdateProjectDataspaceUser");

        //发送请求
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 获取指定工程(项目)的工程组列表接口
     */
    public void getTeamWorkProjectGroupListRequest(String projectid, JsonCallback jsonCallback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s", API_URL, "TeamWork/GetProjectGroupList", projectid);

        // Passthrough.
        sendGetRequest(url, jsonCallback);
    }

    /**
     * 获取指定工程组详细信息接口
     */
    public void getTeamWorkGroupDetailInfoRequest(String projectid, String groupid, JsonCallback jsonCallback) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&groupId=%s", API_URL, "TeamWork/GetProjectGroupInfo", projectid, groupid);
        // Passthrough.
        sendGetRequest(url, jsonCallback);
    }

    /*
     *  团队作业相关
     */
    public void uploadSaveTeamWorkGroupDetailInfoRequest(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/SaveProjectGroupInfo");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }
    public void deleteTeamWorkGroupRecordRequest(String projectId, String groupId, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectId", projectId)
                .add("groupId", groupId)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/DeleteUserProjectGroup");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }
    public void updateTeamWorkUserProjectLeader(String id, String ifLeader, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("ifLeader", ifLeader)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/UpdateUserProjectLeader");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }
    public void removeTeamWorkTeamWorkUserProjectLeader(String json, String isDelete, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .add("isDelete", isDelete)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/RemoveUserProject");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }

    public void checkIsUserHasShapeTag(String userId, String projectId, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("projectId", projectId)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/CheckUserTag");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }

    public void uploadTeamWorkCurrentUserShareLocation(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/SaveLocationShare");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }

    public void getTeamWorkPartnerLocation(String projectId, String userId, String identityState, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&userId=%s&identityState=%s",
                API_URL, "TeamWork/GetLocationShare", projectId, userId, identityState);
        // Passthrough.
        sendGetRequest(address, jsonCallback);
    }
    public void getTeamWorkXzqhByCode(String code, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?code=%s",
                API_URL, "TeamWork/GetXzqhByCode", code);
        // Passthrough.
        sendGetRequest(address, jsonCallback);
    }

    public void getTeamWorkCustomTaskAreaList(String projectId, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s",
                API_URL, "TeamWork/GetProjectAreaList", projectId);
        // Passthrough.
        sendGetRequest(address, jsonCallback);
    }

    public void uploadSaveTeamWorkCustomTaskArea(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/SaveProjectArea");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }

    public void deleteTeamWorkCustomTaskArea(String ids, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("ids", ids)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/DeleteProjectArea");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }

    public void getAllGroupSharePartnerDataConfig(String projectId, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s",
                API_URL, "TeamWork/GetDefaultGroupVisible", projectId);
        // Passthrough.
        sendGetRequest(address, jsonCallback);
    }

    public void saveAllGroupSharePartnerDataConfig(String projectId, String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectId", projectId)
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "TeamWork/SaveUserVisibleInGroup");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }

    public void getTeamWorkMemberUserProjectDetailInfo(String projectId, String userId, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&userId=%s",
                API_URL, "Project/GetUserProjectDetail", projectId, userId);
        // Passthrough.
        sendGetRequest(address, jsonCallback);
    }
    public void findMapAreaGeoJsonByAreaId(String areaIdNoCustom, String areaIdCustom, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // areaIdCustom takes precedence; when both are empty the body is empty.
        if (!TextUtils.isEmpty(areaIdCustom)) {
            builder.add("areaIdCustom", areaIdCustom);
        } else if (!TextUtils.isEmpty(areaIdNoCustom)) {
            builder.add("areaIdNoCustom", areaIdNoCustom);
        }
        RequestBody requestBody = builder.build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "Project/FindProjectAreaByAreaId");
        sendPostRequest(address, requestBody, callback);
    }

    public void saveTeamWorkLocationConfig(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "ProjectMobile/SaveDefaultConfig");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }

    public void getTeamWorkLocationConfig(String projectId, String userId, JsonCallback jsonCallback) {
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?projectId=%s&userId=%s",
                API_URL, "ProjectMobile/GetDefaultConfig", projectId, userId);
        // Passthrough.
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
        // Uses BASE_IMPORT_AND_EXPORT_URL.
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", BASE_IMPORT_AND_EXPORT_URL, "ImportFileToJson/ImportFileTojson");
        sendPostRequest(address, requestBody, callback);
    }

    public void exportDataToKmlKmzShpFile(String projectId, String typeId, String format, String coordinateSystem, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectId", projectId)
                .add("typeId", typeId)
                .add("format", format)
                .add("coordinateSystem", coordinateSystem)
                .build();
        // Uses BASE_IMPORT_AND_EXPORT_URL.
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", BASE_IMPORT_AND_EXPORT_URL, "ExportJsonToFile/ExportJsonToFile");
        sendPostRequest(address, requestBody, callback);
    }

    public void exportDataToExcelFile(String projectId, String flids, String coordinateSystem, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectid", projectId)
                .add("flids", flids)
                .add("coordinateSystem", coordinateSystem)
                .build();
        // Uses API_URL.
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "ExcelDataImport/PostProjectsData");
        sendPostRequest(address, requestBody, callback);
    }

    // projectId 用户Id lastTime
    public void sendDownloadProjectAllShapeInfoRequest(String projectId, String userId, String lastTime) {
        // Without a callback, results reach subscribers only as events.
        sendDownloadProjectAllShapeInfoRequest(projectId, userId, lastTime, null);
    }

    /**
     * Downloads a project's shapes and merges them with unsynced local data.
     */
    public void sendDownloadProjectAllShapeInfoRequest(String projectId, String userId, String lastTime, OnDownloadAllShapeInfoToLocalCallback callback) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("projectId", projectId)
                .add("userId", userId);
        // time is sent only when non-empty.
        if (!TextUtils.isEmpty(lastTime)) {
            builder.add("time", lastTime);
        }
        RequestBody requestBody = builder
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "ProjectMobile/DownloadProjectAllInfo");
        sendPostRequest(address, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                // Both the event and the callback report the failure.
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", "数据同步下载调用服务失败"));
                if (callback != null) {
                    callback.onDownloadToLocalFailed("数据同步下载调用服务失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                Log.e("onResponse", responseText);
                if (isJsonObject(responseText)) {
                    JsonObject jsonObject = JsonParser.parseString(responseText).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        JsonObject resultValueJsonObject = serviceReturnBean.resultValue.getAsJsonObject();

                        // resultValue maps to GetShapeInfoJsonBean.
                        GetShapeInfoJsonBean getShapeInfoJsonBean = mGson.fromJson(resultValueJsonObject, GetShapeInfoJsonBean.class);

                        if (getShapeInfoJsonBean == null) {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", "返回数据异常"));
                            if (callback != null) {
                                callback.onDownloadToLocalFailed("返回数据异常");
                            }
                            return;
                        }
                        // For a deleted project, the local project row is removed and a close
                        // event posted; the download-complete event is not posted on this path.
                        if (getShapeInfoJsonBean.isISDELETEPROJECT()) {
                            ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getProjectBeanDao();
                            projectBeanDao.detachAll();
                            // 该任务被删除 1.删除本地数据
                            projectBeanDao.deleteByKey(projectId);
                            // 2.关闭当前项目 EVENT_BUS_CLOSE_PROJECT_BY_ID 通知内存

                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_CLOSE_PROJECT_BY_ID_AND_REFRESH_PROJECT_LIST", projectId));
                            // The callback reports the deletion as a failure.
                            if (callback != null) {
                                callback.onDownloadToLocalFailed("当前任务已被删除，无法同步");
                            }
                            return;
                        }

                        // 先删除服务端已经删除的数据
                        List<String> deleteIds = getShapeInfoJsonBean.getDELETEDATASPACELIST();
                        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeBeanDao();
                        shapeBeanDao.detachAll();
                        // Shapes deleted on the server are removed by key, for every user.
                        shapeBeanDao.deleteByKeyInTx(deleteIds);

                        UploadFilePathBeanDao uploadFilePathBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getUploadFilePathBeanDao();

                        // 备份尚未同步的本地图形数据
                        shapeBeanDao.detachAll();
                        // Unsynced shapes of this user and project are saved first.
                        List<ShapeBean> localShapeBeans = shapeBeanDao
                                .queryBuilder()
                                .where(ShapeBeanDao.Properties.UserId.eq(userId),
                                        ShapeBeanDao.Properties.ProjectId.eq(projectId),
                                        ShapeBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已同步.getCode()))
                                .list();
                        // deepCopy makes copies; a failed copy yields an empty list, so those
                        // shapes are deleted below and not restored.
                        List<ShapeBean> localShapeBeansClone = deepCopy(localShapeBeans);
                        // 备份尚未同步的本地文件数据
                        uploadFilePathBeanDao.detachAll();
                        // Unsynced file rows of this user, across all projects.
                        List<UploadFilePathBean> localUploadFileBeans = uploadFilePathBeanDao
                                .queryBuilder()
                                .where(UploadFilePathBeanDao.Properties.UserId.eq(userId),
                                        UploadFilePathBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已同步.getCode()))
                                .list();
                        // File rows are copied in the same way.
                        List<UploadFilePathBean> localUploadFileBeansClone = deepCopy(localUploadFileBeans);

                        // 组装服务端返回的数据
                        List<ShapeBean> shapeBeanList = new ArrayList<>();
                        // Server rows are collected into these lists.
                        List<UploadFilePathBean> uploadFilePathBeanList = new ArrayList<>();
                        for (GetShapeInfoJsonBean.DATASPACEDTOBean item : getShapeInfoJsonBean.getDATASPACEDTO()) {
                            GetShapeInfoJsonBean.DATASPACEDTOBean.DATASPACEBean dataspace = item.getDATASPACE();
                            List<GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean> dataPropertyList = item.getDATAPROPERTYLIST();
                            String id = null, remark = null, dataInfo = null;
                            // Only the first property entry is used.
                            if (dataPropertyList != null && !dataPropertyList.isEmpty()) {
                                GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean dataPropertyBean = dataPropertyList.get(0);
                                id = dataPropertyBean.getID();
                                remark = dataPropertyBean.getREMARK();
                                dataInfo = dataPropertyBean.getDATAINFO();
                            }
                            // Server shapes get status 已同步.
                            ShapeBean shapeBean = new ShapeBean(dataspace.getID(), dataspace.getPROJECTID(), dataspace.getGEOTYPE(), dataspace.getTYPEID(),
                                    id, dataInfo, remark, dataspace.getNAME(), dataspace.getGEOJSON(), dataspace.getALTITUDE(), dataspace.getLINELENGTH(),
                                    dataspace.getNUMBEROFNODES(), dataspace.getPI(), dataspace.getTOPCOUNT(), dataspace.getAREA(), dataspace.getUSERNAME(), dataspace.getUSERID(),
                                    dataspace.getCREATETIME(), dataspace.getLASTTIME(), CommonDataStatus.STATUS_已同步.getCode());
                            shapeBeanList.add(shapeBean);
                            // 遍历PROPERTYFILELIST 添加每个文件信息
                            List<GetShapeInfoJsonBean.DATASPACEDTOBean.DATAFILEBean> propertyFileList = item.getPROPERTYFILELIST();
                            // PROPERTYFILELIST must be non-null.
                            for (GetShapeInfoJsonBean.DATASPACEDTOBean.DATAFILEBean dataFileBean : propertyFileList) {
                                UploadFilePathBean uploadFilePathBean = new UploadFilePathBean(dataFileBean.getID(), dataFileBean.getDATACOLLECTID(), dataFileBean.getTYPE(),
                                        dataFileBean.getFILEPATH(), null, dataFileBean.getUSERID(), dataFileBean.getUSERNAME(), CommonDataStatus.STATUS_已同步.getCode());
                                uploadFilePathBeanList.add(uploadFilePathBean);
                            }
                        }


                        // 删除本地原有数据
                        shapeBeanDao.detachAll();
                        // All shapes of this user and project are deleted.
                        List<ShapeBean> oldBeans = shapeBeanDao.queryBuilder().where(ShapeBeanDao.Properties.UserId.eq(userId),
                                ShapeBeanDao.Properties.ProjectId.eq(projectId)).list();
                        shapeBeanDao.detachAll();
                        shapeBeanDao.deleteInTx(oldBeans);

                        // 插入新的数据
                        shapeBeanDao.detachAll();
                        // Server rows are inserted.
                        shapeBeanDao.insertOrReplaceInTx(shapeBeanList);
                        // 插入备份的尚未同步的本地数据
                        shapeBeanDao.detachAll();
                        // Inserted after, so a local unsynced version wins when ids match.
                        shapeBeanDao.insertOrReplaceInTx(localShapeBeansClone);

                        uploadFilePathBeanDao.detachAll();
                        // File rows are not deleted first; server rows are inserted or replaced.
                        uploadFilePathBeanDao.insertOrReplaceInTx(uploadFilePathBeanList);

                        uploadFilePathBeanDao.detachAll();
                        // Unsynced local file rows are reinserted over server rows.
                        uploadFilePathBeanDao.insertOrReplaceInTx(localUploadFileBeansClone);

                        // The event is posted, then the callback runs.
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", true));
                        if (callback != null) {
                            callback.onDownloadToLocalSuccess();
                        }
                    } else {
                        // A rejection sends the server's description to both.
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

    /**
     * deleteInfo is sent as tempSpaceDataIds.
     */
    public void sendUploadProjectAllInfoRequest(String projectId, String json, String deleteInfo, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("projectId", projectId)
                .add("json", json)
                .add("tempSpaceDataIds", deleteInfo)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "ProjectMobile/UploadProjectAllInfo");
        sendPostRequest(address, requestBody, callback);
    }

    /**
     * The shape's space id is sent.
     */
    public void sendDeleteShapeSpaceDataRequest(ShapeBean shapeBean, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("id", shapeBean.getShapeSpaceId())
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "DataSpace/DeleteSpaceDataById");
        sendPostRequest(address, requestBody, callback);
    }

    public void saveUserFootPrintAfterLogin(String json, Callback callback) {
        RequestBody requestBody = new FormBody.Builder()
                .add("json", json)
                .build();
        String address = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", API_URL, "ProjectMobile/SaveUserFootPrint");
        // Passthrough.
        sendPostRequest(address, requestBody, callback);
    }

    // Java 对象序列化 & 反序列化
    public <T extends Serializable> List<T> deepCopy(List<T> list) {
        // Copies by serializing the list into memory and reading it back; elements and their
        // fields must be Serializable.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            // Unchecked cast of the read list.
            return (List<T>) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty list when copying fails.
        return new ArrayList<>();
    }

    /**
     * One of the two methods is called on each completed path.
     */
    public interface OnDownloadAllShapeInfoToLocalCallback {
        /**
         * Receives the failure text.
         */
        void onDownloadToLocalFailed(String msg);

        /**
         * Called after the database writes and the event.
         */
        void onDownloadToLocalSuccess();
    }
}
