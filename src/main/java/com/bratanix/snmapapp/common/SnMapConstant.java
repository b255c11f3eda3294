/*
 * Holds the app's shared constants: numeric and string codes for server requests and responses,
 * keys for passing data between screens, event-bus and preference flags, and the on-device folder
 * layout. Only the nested SavePath class computes anything. Its paths hang off INNER_ROOT_DIR,
 * which the static block at the bottom of the outer class sets once from the application's storage
 * directories. The per-user folders are rebuilt from the stored user id on every call, so they
 * follow whichever user is current.
 */
package com.bratanix.snmapapp.common;

import android.os.Environment;
import android.text.TextUtils;

import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.utils.SpUtil;

import java.io.File;

/**
 * Every member is static, so the class serves as a namespace and is never instantiated for its
 * data; the only runtime work is the static block that fixes INNER_ROOT_DIR.
 */
public class SnMapConstant {

    /**
     * 要素数据的geometryType
     */
    public static final String SHAPE_TYPE_点 = "0";
    /**
     * Geometry codes are Strings ("0", "1", "2") rather than ints, so they must be compared with
     * equals and not against the int codes used by the other groups.
     */
    public static final String SHAPE_TYPE_线 = "1";
    public static final String SHAPE_TYPE_面 = "2";

    /**
     * 页面间传递数据的KEY
     */
    public static final String KEY_FRIEND_BEAN = "KEY_FRIEND_BEAN";
    public static final String KEY_FRIEND_GROUP_BEAN = "KEY_FRIEND_GROUP_BEAN";
    public static final String KEY_IS_DELETE_FRIEND = "KEY_IS_DELETE_FRIEND";
    public static final String KEY_IS_EXIT_FUNCTION = "KEY_IS_EXIT_FUNCTION";

    /**
     * 坐标系的类型
     * 0：WGS84    (eg.GPS)
     * 1：GCJ02   （eg.火星坐标）
     * 2：BD09     （eg.百度坐标）
     * 3：北京54
     * 4：西安80
     */
    public static final int COORDINATE_TYPE_OF_WGS84 = 0;
    /**
     * The coordinate codes run from 0 to 4 with no gaps, so any other int matches none of these
     * constants.
     */
    public static final int COORDINATE_TYPE_OF_GCJ02 = 1;
    public static final int COORDINATE_TYPE_OF_BD09 = 2;
    public static final int COORDINATE_TYPE_OF_BEIJING = 3;
    public static final int COORDINATE_TYPE_OF_XIAN = 4;

    /**
     * 文件的分类
     */
    public static final int FILE_TYPE_OF_IMAGE = 0;
    /**
     * File categories use ints 0 to 3; these are a separate code set from the upload types below,
     * even though both start at 0.
     */
    public static final int FILE_TYPE_OF_VIDEO = 1;
    public static final int FILE_TYPE_OF_AUDIO = 2;
    public static final int FILE_TYPE_OF_OTHER = 3;

    /**
     * 服务器文件上传类型
     */
    public static final int FILE_UPLOAD_TYPE_OF_HEAD_IMG = 0;
    /**
     * Upload types are ints 0 to 3 and are distinct from the FILE_TYPE_OF_* categories, even where
     * the numbers coincide.
     */
    public static final int FILE_UPLOAD_TYPE_OF_FEEDBACK = 1;
    public static final int FILE_UPLOAD_TYPE_OF_PROJECT_FILES = 2;
    public static final int FILE_UPLOAD_TYPE_OF_DATA_IMPORT = 3;

    /**
     * 服务器上对应的存文件的目录名称
     */
    public static final String FILE_UPLOAD_PATH_OF_HEAD_IMG = "ProfilePhotos";
    /**
     * Each folder name pairs with the upload type of the same suffix, for example
     * FILE_UPLOAD_TYPE_OF_FEEDBACK (1) with "Feedbacks". Nothing in this class links the two
     * groups, so a new upload kind needs an entry in both.
     */
    public static final String FILE_UPLOAD_PATH_OF_FEEDBACK = "Feedbacks";
    public static final String FILE_UPLOAD_PATH_OF_PROJECT_FILES = "ProjectFiles";
    public static final String FILE_UPLOAD_PATH_OF_DATA_IMPORT = "DataImport";

    /**
     * 请求验证码的类型
     * 0：登录
     * 1：注册
     * 2：绑定手机号
     */
    public static final int SEND_CODE_TYPE_OF_LOGIN = 0;
    /**
     * Verification-code purposes are ints 0 to 2; each request must carry the one matching the
     * screen that asked for the code.
     */
    public static final int SEND_CODE_TYPE_OF_REGISTER = 1;
    public static final int SEND_CODE_TYPE_OF_BIND_PHONE = 2;

    /**
     * 积分信息的类型
     * 0：全部
     * 1：收入
     * -1：支出
     */
    public static final int GRADE_INFO_TYPE_OF_ALL = 0;
    /**
     * The grade filter uses a sign: 1 selects income, -1 selects expenditure and 0 selects both. A
     * caller that treats the value as a non-negative index would mishandle EXPEND.
     */
    public static final int GRADE_INFO_TYPE_OF_INCOME = 1;
    public static final int GRADE_INFO_TYPE_OF_EXPEND = -1;

    /**
     * 使用帮助的类型
     * 1：攻略问题
     * 2：常见难点
     * 3：使用帮助
     */
    public static final int USE_HELP_TYPE_OF_QUESTION = 1;
    /**
     * Help categories start at 1, not 0, so 0 matches none of them.
     */
    public static final int USE_HELP_TYPE_OF_SILL = 2;
    public static final int USE_HELP_TYPE_OF_HELP = 3;

    /**
     * 服务器返回的KEY
     */
    public static final String SERVICE_RETURN_OF_RESULT_STATE = "RESULTSTATE";
    /**
     * These are upper-case field names read from server responses, so lookups must use them
     * exactly as written.
     */
    public static final String SERVICE_RETURN_OF_RESULT_DESCRIPTION = "RESULTDESCRIPTION";
    public static final String SERVICE_RETURN_OF_RESULT_VALUE = "RESULTVALUE";
    public static final String SERVICE_RETURN_OF_IS_SUCCESS = "ISSUCCESS";
    /**
     * Unlike the keys above, this is a lower-case string value with a trailing underscore, not a
     * response field name.
     */
    public static final String SERVICE_RESPONSE_SUCCESS_TAG = "success_";


    /**
     * 传给服务器的用户信息的KEY
     */
    public static final String USER_INFO_UPLOAD_KEY_OF_ID = "Id";
    /**
     * The case of these keys varies: "Id", "Name", "Sex", "Realname" and "Email" are capitalized,
     * while "MOBILE" and "BIRTHDAY" are all upper case. Copy each value exactly rather than
     * normalizing it.
     */
    public static final String USER_INFO_UPLOAD_KEY_OF_NAME = "Name";
    public static final String USER_INFO_UPLOAD_KEY_OF_PHONE = "MOBILE";
    public static final String USER_INFO_UPLOAD_KEY_OF_SEX = "Sex";
    public static final String USER_INFO_UPLOAD_KEY_OF_REALNAME = "Realname";
    public static final String USER_INFO_UPLOAD_KEY_OF_BIRTHDAY = "BIRTHDAY";
    public static final String USER_INFO_UPLOAD_KEY_OF_EMAIL = "Email";

    /**
     * Toolbar颜色的RGB分量
     */
    public static final int TOOLBAR_COLOR_OF_RED = 244; // 红色
    /**
     * With all three components equal at 244 out of 255, the toolbar colour is a very light grey,
     * 0xF4F4F4 in hex.
     */
    public static final int TOOLBAR_COLOR_OF_GREEN = 244; // 绿色
    public static final int TOOLBAR_COLOR_OF_BLUE = 244; // 蓝色

    /**
     * 设备类型的标记
     * 0：PC
     * 1：android
     * 2：ios
     */
    public static final String DEVICE_TYPE_OF_WEB = "0";
    /**
     * Device types are Strings "0" to "2", not ints, so they are compared with equals.
     */
    public static final String DEVICE_TYPE_OF_ANDROID = "1";
    public static final String DEVICE_TYPE_OF_IOS = "2";

    /**
     * 第三方登录的App
     */
    public static final String WECHART_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_AUTHORITIES = "com.tencent.sample.fileprovider";
    /**
     * The third-party login identifiers are plain string constants; code elsewhere that registers
     * with those SDKs reads them from here.
     */
    public static final String DINGTALK_APP_ID = "YOUR_DINGTALK_APP_ID";

    /**
     * 判断是通知消息的类型
     * 0：好友申请
     * 1：好友申请同意
     * 2：好友申请拒绝
     * 4：加入团队邀请
     */
    public static final int NOTICE_TOPPIC_TYPE_OF_FRIENDAPPLICATION = 0;
    /**
     * Notice topic codes are ints with gaps: no constant here takes 3 or any of 11 to 14, so an
     * incoming code in those ranges matches none of these.
     */
    public static final int NOTICE_TOPPIC_TYPE_OF_FRIENDAPPLICATION_REPLY = 1;
    public static final int NOTICE_TOPPIC_TYPE_OF_FRIENDAPPLICATION_REFUSE = 2;
    public static final int NOTICE_TOPPIC_TYPE_OF_TEAMWORK_INVITE = 4;
    public static final int NOTICE_TOPPIC_TYPE_OF_TEAMWORK_REMOVE = 5;
    public static final int NOTICE_TOPPIC_TYPE_OF_PROJECT_DELETE = 6;
    public static final int NOTICE_TOPPIC_TYPE_OF_PROJECT_STOP = 7;
    public static final int NOTICE_TOPPIC_TYPE_OF_POSITIONSHARE_BEGIN = 8;
    public static final int NOTICE_TOPPIC_TYPE_OF_POSITIONSHARE_FINISH = 9;
    public static final int NOTICE_TOPPIC_TYPE_OF_SMDL = 10;
    public static final int NOTICE_TOPPIC_TYPE_OF_SYSTEM_MESSAGE = 15;

    /**
     * 二维码的类型
     */
    public static final String QRCODE_KEY_OF_TYPE = "type";
    /**
     * The QR keys name fields in the scanned content; QRCODE_TYPE_OF_ADD_FRIEND is a value for the
     * "type" field, not a key.
     */
    public static final String QRCODE_KEY_OF_USER_ID = "userId";
    public static final String QRCODE_KEY_OF_USER_NAME = "userName";
    public static final String QRCODE_TYPE_OF_ADD_FRIEND = "addFriend";

    /**
     * eventBus的标记
     */
    public interface EventBusFlag {
        /**
         * Interface fields are implicitly public static final, so every flag is a compile-time
         * String constant. A sender and a receiver only match when they pass the same string, so
         * always reference these constants rather than typing the literal.
         */
        String EVENT_BUS_SEND_SHARE_LOCATION_COMPLETE = "EVENT_BUS_SEND_SHARE_LOCATION_COMPLETE";
        String EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE = "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE";
        String EVENT_BUS_DOWNLOAD_POI_COMPLETE = "EVENT_BUS_DOWNLOAD_POI_COMPLETE";
        String EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE = "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE";
        String EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE = "EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE";
        String EVENT_BUS_DOWNLOAD_GRADE_INFO_COMPLETE = "EVENT_BUS_DOWNLOAD_GRADE_INFO_COMPLETE";
        String EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE = "EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE";
        String EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE = "EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE";
        String EVENT_DELETE_PROJECT_TYPE_COMPLETE = "EVENT_DELETE_PROJECT_TYPE_COMPLETE";
        String EVENT_BUS_DELETE_PROJECT_TYPE_PROPERTY_COMPLETE = "EVENT_BUS_DELETE_PROJECT_TYPE_PROPERTY_COMPLETE";
        String EVENT_BUS_ADD_NEW_PROJECT_DATA_SUCCESS = "EVENT_BUS_ADD_NEW_PROJECT_DATA_SUCCESS";
        String EVENT_BUS_CLOSE_PROJECT_BY_ID_AND_REFRESH_PROJECT_LIST = "EVENT_BUS_CLOSE_PROJECT_BY_ID_AND_REFRESH_PROJECT_LIST";
        String EVENT_BUS_PROJECT_CREATOR_DELETE_PROJECT_AND_REFRESH_MAP_AND_LIST = "EVENT_BUS_PROJECT_CREATOR_DELETE_PROJECT_AND_REFRESH_MAP_AND_LIST";
        String EVENT_BUS_GET_POINT_PROJECT_CUSTOM_ICON_RECORD_LIST_COMPLETE = "EVENT_BUS_GET_POINT_PROJECT_CUSTOM_ICON_RECORD_LIST_COMPLETE";
        String EVENT_BUS_GET_USER_CUSTOM_MAP_LAYER_LIST_COMPLETE = "EVENT_BUS_GET_USER_CUSTOM_MAP_LAYER_LIST_COMPLETE";
        String EVENT_BUS_DELETE_CUSTOM_MAP_LAYER_COMPLETE = "EVENT_BUS_DELETE_CUSTOM_MAP_LAYER_COMPLETE";
        String EVENT_BUS_ADD_NEW_CUSTOM_MAP_LAYER_COMPLETE = "EVENT_BUS_ADD_NEW_CUSTOM_MAP_LAYER_COMPLETE";
        String EVENT_BUS_EDIT_CUSTOM_MAP_LAYER_COMPLETE = "EVENT_BUS_EDIT_CUSTOM_MAP_LAYER_COMPLETE";
        String EVENT_BUS_UPLOAD_TRACE_COMPLETE = "EVENT_BUS_UPLOAD_TRACE_COMPLETE";
        String EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE = "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE";
        String EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE = "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE";
        String EVENT_BUS_DELETE_TRACE_COMPLETE = "EVENT_BUS_DELETE_TRACE_COMPLETE";
        String EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE = "EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE";
        String EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE = "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE";
        String EVENT_BUS_DOWNLOAD_USER_POINT_CUSTOM_RESOURCE_ZIP_FILE_COMPLETE = "EVENT_BUS_DOWNLOAD_USER_POINT_CUSTOM_RESOURCE_ZIP_FILE_COMPLETE";
        String EVENT_BUS_QUERY_ALTITUDE_COMPLETE = "EVENT_BUS_QUERY_ALTITUDE_COMPLETE";
        String EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE = "EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE";
        String EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE = "EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE";
        String EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE = "EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE";
        String EVENT_BUS_DOWNLOAD_UNREAD_SYSTEM_NOTICE_COUNT_COMPLETE = "EVENT_BUS_DOWNLOAD_UNREAD_SYSTEM_NOTICE_COUNT_COMPLETE";
        String EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE = "EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE";
        /**
         * Numbered variants such as ...COMPLETE2 are different strings from their base flag, so a
         * receiver that checks one does not react to the others.
         */
        String EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE2 = "EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE2";
        /**
         * This value's spelling differs from the field name ("DOWLOAD" rather than "DOWNLOAD"), so
         * matching on a literal copied from the name would never fire; use the constant.
         */
        String EVENT_BUS_DOWNLOAD_FRIEND_APPLY_COMPLETE = "EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE";
        String EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE = "EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE";
        String EVENT_BUS_CHECK_IS_CAN_ADD_FRIEND_COMPLETE = "EVENT_BUS_CHECK_IS_CAN_ADD_FRIEND_COMPLETE";
        String EVENT_BUS_CHECK_IS_CAN_ADD_FRIEND_COMPLETE2 = "EVENT_BUS_CHECK_IS_CAN_ADD_FRIEND_COMPLETE2";
        String EVENT_BUS_ADD_FRIEND_COMPLETE = "EVENT_BUS_ADD_FRIEND_COMPLETE";
        String EVENT_BUS_DELETE_FRIEND_COMPLETE = "EVENT_BUS_DELETE_FRIEND_COMPLETE";
        String EVENT_BUS_DELETE_GROUP_COMPLETE = "EVENT_BUS_DELETE_GROUP_COMPLETE";
        String EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE = "EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE";
        String EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE = "EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE";
        String EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE = "EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE";
        String EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE = "EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE";
        String EVENT_BUS_ADD_GROUP_COMPLETE = "EVENT_BUS_ADD_GROUP_COMPLETE";
        String EVENT_BUS_ADD_GROUP_COMPLETE2 = "EVENT_BUS_ADD_GROUP_COMPLETE2";
        String EVENT_BUS_ADD_GROUP_COMPLETE3 = "EVENT_BUS_ADD_GROUP_COMPLETE3";
        String EVENT_BUS_ADD_GROUP_COMPLETE4 = "EVENT_BUS_ADD_GROUP_COMPLETE4";
        String EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE = "EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE";
        String EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE = "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE";
        String EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE = "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE";
        String EVENT_BUS_USER_SIGN_IN_COMPLETE = "EVENT_BUS_USER_SIGN_IN_COMPLETE";
        String EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE = "EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE";
        String EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE = "EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE";
        String EVENT_BUS_ADD_CONTACTS_COMPLETE = "EVENT_BUS_ADD_CONTACTS_COMPLETE";
        String EVENT_BUS_DELETE_CONTACTS_COMPLETE = "EVENT_BUS_DELETE_CONTACTS_COMPLETE";
        String EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE = "EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE";
        String EVENT_BUS_UNBIND_PHONE_COMPLETE = "EVENT_BUS_UNBIND_PHONE_COMPLETE";
        String EVENT_BUS_VERIFY_PHONE_COMPLETE = "EVENT_BUS_VERIFY_PHONE_COMPLETE";
        String EVENT_BUS_VERIFY_PHONE_COMPLETE2 = "EVENT_BUS_VERIFY_PHONE_COMPLETE2";
        String EVENT_BUS_DOWNLOAD_BIND_STATE_COMPLETE = "EVENT_BUS_DOWNLOAD_BIND_STATE_COMPLETE";
        String EVENT_BUS_VERIFY_EMAIL_COMPLETE = "EVENT_BUS_VERIFY_EMAIL_COMPLETE";
        String EVENT_BUS_UPDATE_USER_INFO_COMPLETE3 = "EVENT_BUS_UPDATE_USER_INFO_COMPLETE3";
        String EVENT_BUS_UPDATE_USER_INFO_COMPLETE2 = "EVENT_BUS_UPDATE_USER_INFO_COMPLETE2";
        String EVENT_BUS_UPDATE_USER_INFO_COMPLETE = "EVENT_BUS_UPDATE_USER_INFO_COMPLETE";
        String EVENT_BUS_FORGET_PASSWORD_COMPLETE = "EVENT_BUS_FORGET_PASSWORD_COMPLETE";
        String EVENT_BUS_UPDATE_PASSWORD_COMPLETE = "EVENT_BUS_UPDATE_PASSWORD_COMPLETE";
        String EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE = "EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE";
        String EVENT_BUS_USER_SHARE_COMPLETE = "EVENT_BUS_USER_SHARE_COMPLETE";
        String EVENT_BUS_SCAN_LOGIN_COMPLETE = "EVENT_BUS_SCAN_LOGIN_COMPLETE";
        String EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE = "EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE";
        String EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE = "EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE";
        String EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE = "EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE";
        String EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE = "EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE";
        String EVENT_BUS_SEND_SOS_MESSAGE_COMPLETE = "EVENT_BUS_SEND_SOS_MESSAGE_COMPLETE";
        String EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE = "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE";
        String EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE = "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE";

        /**
         * This second group uses a BUS_ prefix without EVENT_, but it shares the same String
         * namespace. Each value mirrors its field name, and field names are unique within the
         * interface, so no two flags collide.
         */
        String BUS_IMPORT_NEW_CATEGORY_SUCCESS_AND_REFRESH_LIST = "BUS_IMPORT_NEW_CATEGORY_SUCCESS_AND_REFRESH_LIST";
        String BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE = "BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE";
        String BUS_UPDATE_SHAPE_RECORD_IN_MAP_AFTER_EDIT = "BUS_UPDATE_SHAPE_RECORD_IN_MAP_AFTER_EDIT";
        String BUS_DOWNLOAD_AND_REFRESH_CURRENT_LOGIN_USER_ALL_SHAPE_DATA = "BUS_DOWNLOAD_AND_REFRESH_CURRENT_LOGIN_USER_ALL_SHAPE_DATA";
        String BUS_CREATE_NEW_PROJECT_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP = "BUS_CREATE_NEW_PROJECT_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP";
        String BUS_CHANGE_PARENT_CATEGORY_NAME_SUCCESS_AND_REFRESH_LIST = "BUS_CHANGE_PARENT_CATEGORY_NAME_SUCCESS_AND_REFRESH_LIST";
        String BUS_ADD_OR_EDIT_USER_CUSTOM_TASK_AREA_SUCCESS_AND_REFRESH_LIST = "BUS_ADD_OR_EDIT_USER_CUSTOM_TASK_AREA_SUCCESS_AND_REFRESH_LIST";
        String BUS_ADD_OR_EDIT_ATTRIBUTE_FIELD_SUCCESS_AND_REFRESH_LIST = "BUS_ADD_OR_EDIT_ATTRIBUTE_FIELD_SUCCESS_AND_REFRESH_LIST";
        String BUS_ADD_OR_EDIT_SHAPE_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP = "BUS_ADD_OR_EDIT_SHAPE_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP";
        String BUS_REMOVE_ATTRIBUTE_FIELD_SUCCESS_AND_REFRESH_LIST = "BUS_REMOVE_ATTRIBUTE_FIELD_SUCCESS_AND_REFRESH_LIST";
        String BUS_INPUT_LATLNGS_SUCCESS_AND_START_DRAW = "BUS_INPUT_LATLNGS_SUCCESS_AND_START_DRAW";
        String BUS_ZOOM_MAP_TO_CURRENT_SHAPE_BEAN = "BUS_ZOOM_MAP_TO_CURRENT_SHAPE_BEAN";
        String BUS_SELECT_FILE_SUCCESS_AND_READY_TO_IMPORT = "BUS_SELECT_FILE_SUCCESS_AND_READY_TO_IMPORT";
        String BUS_LOGIN_AND_SET_USER_INFO_TO_SP_SUCCESS = "BUS_LOGIN_AND_SET_USER_INFO_TO_SP_SUCCESS";
        String BUS_LOGOUT_AND_CLEAR_ALL_DATA = "BUS_LOGOUT_AND_CLEAR_ALL_DATA";
        String BUS_参与者_EXIT_PROJECT_SUCCESS_AND_MAP_REFRESH = "BUS_参与者_EXIT_PROJECT_SUCCESS_AND_MAP_REFRESH";
        String BUS_DOWNLOAD_AND_UPLOAD_ALL_SHAPE_DATA_SUCCESS_AND_REFRESH_MAP = "BUS_DOWNLOAD_AND_UPLOAD_ALL_SHAPE_DATA_SUCCESS_AND_REFRESH_MAP";
        String BUS_MOVE_CATEGORY_SUCCESS_AND_REFRESH_SERVER_CATEGORY_DATA = "BUS_MOVE_CATEGORY_SUCCESS_AND_REFRESH_SERVER_CATEGORY_DATA";
        String BUS_REFRESH_POP_SYSTEM_MAP_DATA_ON_ACTIVITY_RESUME = "BUS_REFRESH_POP_SYSTEM_MAP_DATA_ON_ACTIVITY_RESUME";
        String BUS_REFRESH_POP_CUSTOM_MAP_TILE_ON_ACTIVITY_RESUME = "BUS_REFRESH_POP_CUSTOM_MAP_TILE_ON_ACTIVITY_RESUME";
        String BUS_SURE_TO_SAVE_CURRENT_SELECT_MAP_TILE_LAYERS_TO_GROUP = "BUS_SURE_TO_SAVE_CURRENT_SELECT_MAP_TILE_LAYERS_TO_GROUP";
        String BUS_SURE_TO_SAVE_CURRENT_SELECT_CUSTOM_TASK_AREAS_TO_GROUP = "BUS_SURE_TO_SAVE_CURRENT_SELECT_CUSTOM_TASK_AREAS_TO_GROUP";
        String BUS_OPEN_OR_CLOSE_TEAM_WORK_USER_LOCATION_SHARE = "BUS_OPEN_OR_CLOSE_TEAM_WORK_USER_LOCATION_SHARE";
        String BUS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION = "BUS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION";
        String BUS_CHANGE_GROUP_DETAIL_INFO_SUCCESS_AND_REFRESH_GROUP_AND_USER_INFO = "BUS_CHANGE_GROUP_DETAIL_INFO_SUCCESS_AND_REFRESH_GROUP_AND_USER_INFO";
        String BUS_UPDATE_PROJECT_INFO_SUCCESS_AND_REFRESH_LIST = "BUS_UPDATE_PROJECT_INFO_SUCCESS_AND_REFRESH_LIST";
    }

    /**
     * 保存SP的标记
     */
    public interface SpFlag {
        /**
         * Shared-preference keys, again implicitly static final Strings whose values equal their
         * names. Renaming a value would orphan data already saved under the old key.
         */
        String SP_FLAG_IS_LOGIN = "SP_FLAG_IS_LOGIN";
        String SP_FLAG_USER_ID = "SP_FLAG_USER_ID";
        String SP_FLAG_USER_NAME = "SP_FLAG_USER_NAME";
        String SP_FLAG_USER_SEX = "SP_FLAG_USER_SEX";
        String SP_FLAG_USER_PHONE = "SP_FLAG_USER_PHONE";
        String SP_FLAG_USER_HEAD_IMG_URL = "SP_FLAG_USER_HEAD_IMG_URL";
        String SP_FLAG_IS_ENTER_FROM_SPLASH = "SP_FLAG_IS_ENTER_FROM_SPLASH";
        String SP_FLAG_HAS_OPENED_PROJECT_ID = "SP_FLAG_HAS_OPENED_PROJECT_ID";
        String SP_FLAG_IS_QQ_LOGIN = "SP_FLAG_IS_QQ_LOGIN";
        String SP_FLAG_IS_WECHAT_LOGIN = "SP_FLAG_IS_WECHAT_LOGIN";
        String SP_FLAG_IS_DINGTALK_LOGIN = "SP_FLAG_IS_DINGTALK_LOGIN";
        String SP_FLAG_ACCESS_TOKEN = "SP_FLAG_ACCESS_TOKEN";
        String SP_FLAG_REFRESH_TOKEN = "SP_FLAG_REFRESH_TOKEN";
        String SP_FLAG_IS_SHARE_CLICK = "SP_FLAG_IS_SHARE_CLICK";
        String SP_FLAG_USER_REAL_NAME = "SP_FLAG_USER_REAL_NAME";
        String SP_FLAG_USER_BIRTHDAY = "SP_FLAG_USER_BIRTHDAY";
        String SP_FLAG_USER_EMAIL = "SP_FLAG_USER_EMAIL";
        String SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE = "SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE";
        String SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_USER_SHARE_LOCATION = "SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_USER_SHARE_LOCATION";
        String SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION = "SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION";

        /**
         * These keys hold the user's current selections and view filters, in contrast to the
         * profile and login data above.
         */
        String SP_FLAG_CURRENT_SELECT_CATEGORY_ID_TO_MAP_ADD_NEW_SHAPE = "SP_FLAG_CURRENT_SELECT_CATEGORY_ID_TO_MAP_ADD_NEW_SHAPE";
        String SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS = "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS";
        String SP_FLAG_TO_VIEW_SYSTEM_MAP_LAYER_BEAN_IDS = "SP_FLAG_TO_VIEW_SYSTEM_MAP_LAYER_BEAN_IDS";
        String SP_FLAG_IS_CURRENT_USER_IS_LEADER_IN_GROUP = "SP_FLAG_IS_CURRENT_USER_IS_LEADER_IN_GROUP";
    }

    /**
     * 本地保存文件的路径
     */
    public static class SavePath {
        /**
         * SavePath's static fields are computed once, when SavePath is first initialized. Reading
         * INNER_ROOT_DIR, a non-constant static field of the outer class, forces the outer static
         * block to run first. For example, with a storage root of "<root>", APK_DIR becomes
         * "<root>/SnMapApp/Apk/".
         */
        public static final String APK_DIR = INNER_ROOT_DIR + "Apk" + File.separator;
        public static final String POINT_ICON_FILE_DIR = INNER_ROOT_DIR + "SelectPointIcon" + File.separator;
        public static final String HEAD_IMAGE_DIR = INNER_ROOT_DIR + File.separator + "HeadImage" + File.separator;
        public static final String NATIONAL_AREA_JSON_DIR = INNER_ROOT_DIR + File.separator + "NationalAreaJson" + File.separator;

        /**
         * The per-user tree lives under this folder; it is private, so callers reach it only
         * through the getters below, which insert the user id.
         */
        private static final String USER_DATA_DIR = INNER_ROOT_DIR + File.separator + "UserData" + File.separator;

        /**
         * Builds "<USER_DATA_DIR><userId>/" on each call, not once, so the result changes when a
         * different user id is stored.
         */
        private static String getUserDataUserIdDir() {
            String userId = SpUtil.getUserId();
            // TextUtils.isEmpty is true for both null and "", so a missing id and a blank id share
            // the same fallback folder. Any data written while no id is stored ends up there, not
            // under a real user.
            String userDirName = TextUtils.isEmpty(userId) ? "未知用户" : userId;
            return USER_DATA_DIR + userDirName + File.separator;
        }

        /**
         * The database folder sits inside the per-user folder, so each user id gets its own
         * database directory.
         */
        public static String getUserDataDbDir() {
            return getUserDataUserIdDir() + "MyDB" + File.separator;
        }

        /**
         * The main database file path: for user id "42" this is USER_DATA_DIR +
         * "42/MyDB/GxsnMapMain.db". Opening it before an id is stored uses the fallback folder
         * instead.
         */
        public static String getUserDataMainDbPath() {
            return getUserDataDbDir() + "GxsnMapMain.db";
        }

        /**
         * The media folders (image, Video, Audio) sit side by side under the per-user folder. The
         * names differ in case, which matters on case-sensitive file systems.
         */
        public static String getUserDataImageDir() {
            return getUserDataUserIdDir() + "image" + File.separator;
        }

        public static String getUserDataVideoDir() {
            return getUserDataUserIdDir() + "Video" + File.separator;
        }

        public static String getUserDataAudioDir() {
            return getUserDataUserIdDir() + "Audio" + File.separator;
        }

        /**
         * Import and Export are kept per user, like the media folders, so files from one account
         * are not listed under another.
         */
        public static String getUserDataImportFileDir() {
            return getUserDataUserIdDir() + "Import" + File.separator;
        }

        public static String getUserDataExportFileDir() {
            return getUserDataUserIdDir() + "Export" + File.separator;
        }
    }

    /**
     * Not final, because it is assigned in the static block below; it is set once there and not
     * changed anywhere in this class.
     */
    private static String INNER_ROOT_DIR;

    static {
        // The application object must already exist when this class is first initialized, because
        // the block calls methods on it directly.
        SnMapApplication application = SnMapApplication.getApplication();
        String rootDir;
        // External app-specific storage is preferred only when the external storage state is
        // MEDIA_MOUNTED; any other state goes straight to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = application.getExternalFilesDir(null);
            // getExternalFilesDir can return null even when storage reports as mounted, for
            // example if the directory cannot be created. Falling back here keeps rootDir
            // non-null.
            if (externalFilesDir == null) {
                rootDir = application.getFilesDir().getAbsolutePath();
            } else {
                rootDir = externalFilesDir.getAbsolutePath();
            }
        } else {
            // Internal app storage is always available, so this branch guarantees a usable root.
            rootDir = application.getFilesDir().getAbsolutePath();
        }

        // Fixes the shared root with a trailing separator, so the SavePath entries can append
        // folder names directly. For example, a root of "/data/x/files" gives
        // "/data/x/files/SnMapApp/".
        INNER_ROOT_DIR = rootDir + File.separator + "SnMapApp" + File.separator;
    }
}
