/*
 * Shows and edits the signed-in user's profile: head image, names, email, phone, sex, birthday and
 * the WeChat, QQ and DingTalk bindings. Every screen value is re-read from SpUtil preferences by
 * initUserInfo on each resume, so edits made in other activities show up on return. Sex and
 * birthday changes go through sendUpdateUserInfoRequest; the server reply comes back as an
 * EventBus message to getEventBusMessage, and only then is the new value written to the
 * preferences. Head images are compressed by PictureSelector, uploaded in two chained OkHttp
 * calls, and saved locally once the server accepts them.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.BindPhoneBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.UserInfoSettingBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.common.PictureSelectorGlideEngine;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.pop.SelectHeadImgPop;
import com.bratanix.snmapapp.ui.pop.UserQrcodePop;
import com.bratanix.snmapapp.utils.AuthorizedLoginHelper;
import com.bratanix.snmapapp.utils.DateUtil;
import com.bratanix.snmapapp.utils.FileUtil;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.PermissionUtil;
import com.bratanix.snmapapp.utils.PhoneUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.SystemUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own SelectHeadImgPop listener, so the camera-or-gallery choice made in the
 * pop arrives in onSelectHeadImg.
 */
public class UserInfoActivity extends BaseActivity implements SelectHeadImgPop.SelectHeadImgListener {
    @BindView(R.id.ll_user_info)
    LinearLayout mLlUserInfo;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.iv_user_head_img)
    ImageView mIvUserHeadImg;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_real_name)
    TextView mTvRealName;
    @BindView(R.id.tv_email)
    TextView mTvEmail;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_login_wechat)
    TextView mTvLoginWechat;
    @BindView(R.id.tv_login_qq)
    TextView mTvLoginQq;
    @BindView(R.id.tv_login_dingtalk)
    TextView mTvLoginDingtalk;

    /**
     * Tells getEventBusMessage which preference to write when an update succeeds; it is compared
     * with OPERATION_TYPE_OF_BIRTHDAY, which has no initializer and so is 0.
     */
    private static int OPERATION_TYPE_OF_SEX = 1;
    private static int OPERATION_TYPE_OF_BIRTHDAY;

    /**
     * Cached copies of the preference values, filled by initUserInfo and used as the starting
     * values for the edit screens and the sex dialog; mSex holds "1" for male and any other value
     * for female.
     */
    private String mUserName, mRealName, mEmail, mPhone, mSex;
    /**
     * Birthday the picker opens on; it is set before the server confirms a change and is formatted
     * into the birthday preference when the success message arrives.
     */
    private Date mDate;
    private TimePickerBuilder mTimePickerBuilder;
    /**
     * Set by each bind click before authorizing, so that a later authorized-login message opens
     * BindPhoneActivity for the matching platform.
     */
    private String mOauthType = "wx";
    /**
     * Set just before each update request so the shared success handler knows which field it is
     * confirming.
     */
    private int mOperationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because it looks up the @BindView ids in
        // the inflated layout; initView and initData then use those views.
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.mine_info), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        TextView tvLoading = findViewById(R.id.tv_loading);
        // The shared loading overlay is relabelled as uploading, because it is shown for head
        // image uploads and profile updates.
        tvLoading.setText(getString(R.string.uploading));
        initTimePicker();
    }

    /**
     * Builds the date picker once; each birthday click resets its date from mDate and builds a new
     * dialog from this builder.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so the month arguments here name the first and last
        // months of their years.
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        mTimePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mDate = date;
                // The date is formatted with DateUtil.sdf4, the same format initUserInfo parses
                // back from the preference.
                String birthday = DateUtil.sdf4.format(mDate);
                mOperationType = OPERATION_TYPE_OF_BIRTHDAY;
                mLlLoading.setVisibility(View.VISIBLE);
                sendUpdateUserInfoRequest("BIRTHDAY", birthday);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setTitleText("请选择")
                .setTitleColor(getColor(R.color.item_render_text_color_blue))
                .setCancelColor(getColor(R.color.item_render_text_color_blue))
                .setSubmitColor(getColor(R.color.item_render_text_color_blue))
                .setDividerColor(getColor(R.color.item_render_text_color_blue))
                .setTextColorOut(getColor(R.color.colorPrimary))
                .setTextColorCenter(getColor(R.color.item_render_text_color_blue));
    }

    private void initData() {
        // The guard skips a second register call, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        AuthorizedLoginHelper.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, so values saved by the settings screens
        // appear when the user comes back.
        initUserInfo();
        // The bind labels are refreshed only when the EVENT_BUS_DOWNLOAD_BIND_STATE_COMPLETE
        // message reaches getEventBusMessage.
        HttpHelper.getInstance().downloadBindStateRequest();
    }

    private void initUserInfo() {
        settingHeadImg();
        mPhone = SpUtil.getUserPhone();
        InputUtil.mimicEditTextSetText(this, mTvPhone, PhoneUtil.maskPhoneNumber(mPhone), getString(R.string.phone_hint));
        mUserName = SpUtil.getUserName();
        InputUtil.mimicEditTextSetText(this, mTvUserName, mUserName, getString(R.string.user_name_hint));
        mRealName = SpUtil.getUserRealName();
        InputUtil.mimicEditTextSetText(this, mTvRealName, mRealName, getString(R.string.real_name_hint));
        mEmail = SpUtil.getUserEmail();
        InputUtil.mimicEditTextSetText(this, mTvEmail, mEmail, getString(R.string.email_hint));
        String userBirthday = SpUtil.getUserBirthday();
        InputUtil.mimicEditTextSetText(this, mTvBirthday, userBirthday, getString(R.string.brithday_hint));
        try {
            // A birthday that does not parse, such as an empty one, falls back to the current
            // date, so the picker still opens on a valid day.
            mDate = DateUtil.sdf4.parse(userBirthday);
        } catch (ParseException e) {
            mDate = DateUtil.now();
        }
        mSex = SpUtil.getUserSex();
        // Any value other than "1" is shown as female.
        if (mSex.equals("1"))
            mTvSex.setText(getString(R.string.male));
        else
            mTvSex.setText(getString(R.string.female));
    }

    private void settingHeadImg() {
        Object imgObj = R.drawable.ic_default_head_img;
        String userHeadImgUrl = SpUtil.getUserHeadImgUrl();
        // An empty preference keeps the default drawable; a value starting with "http" is a server
        // URL, otherwise it is a local path such as the copy saved after an upload.
        if (!StringUtil.isEmpty(userHeadImgUrl))
            imgObj = userHeadImgUrl.startsWith("http") ?
                    Uri.parse(userHeadImgUrl) :
                    Uri.fromFile(new File(userHeadImgUrl));
        // Glide shows the default head image while loading and when the URI cannot be loaded.
        GlideApp.with(this)
                .load(imgObj)
                .error(R.drawable.ic_default_head_img)
                .placeholder(R.drawable.ic_default_head_img)
                .into(mIvUserHeadImg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_user_head_img, R.id.ll_user_name, R.id.ll_real_name, R.id.ll_email, R.id.ll_sex,
            R.id.ll_birthday, R.id.ll_qrcode, R.id.ll_update_password, R.id.ll_phone, R.id.ll_login_wechat,
            R.id.ll_login_qq, R.id.ll_login_dingtalk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_user_head_img:
                // If the camera permission is missing, the selector is opened later from
                // onRequestPermissionsResult once PermissionUtil reports it granted.
                if (PermissionUtil.checkCameraPermission(this)) {
                    openPictureSelector();
                }
                break;
            case R.id.ll_user_name:
                // Passes the screen title, the current value, the server field name and the
                // preference key to the generic settings screen, which stores the result; onResume
                // then shows it.
                UserInfoSettingActivity.startActivity(this, new UserInfoSettingBean("用户名", mUserName, "Name", "SP_FLAG_USER_NAME"));
                break;
            case R.id.ll_real_name:
                UserInfoSettingActivity.startActivity(this, new UserInfoSettingBean("姓名", mRealName, "Realname", "SP_FLAG_USER_REAL_NAME"));
                break;
            case R.id.ll_email:
                UserInfoSettingActivity.startActivity(this, new UserInfoSettingBean("邮箱", mEmail, "Email", "SP_FLAG_USER_EMAIL"));
                break;
            case R.id.ll_sex:
                // The dialog item order is male then female, so the preselected index is 0 for "1"
                // and 1 for anything else.
                showSexUpdateAlertDialog(new String[]{getString(R.string.male), getString(R.string.female)},
                        mSex.equals("1") ? 0 : 1);
                break;
            case R.id.ll_birthday:
                Calendar selectedDate = Calendar.getInstance();
                // The picker always opens on mDate, the stored birthday or the date picked last.
                selectedDate.setTime(mDate);
                mTimePickerBuilder.setDate(selectedDate);
                mTimePickerBuilder.build().show();
                break;
            case R.id.ll_qrcode:
                new UserQrcodePop(this).showPopInViewCenter(mLlUserInfo);
                break;
            case R.id.ll_update_password:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.ll_phone:
                startActivity(new Intent(this, UpdatePhoneActivity.class));
                break;
            case R.id.ll_login_wechat:
                // When already bound, the click unbinds using the platform's preference key;
                // otherwise it starts that platform's authorization. The QQ and DingTalk cases
                // follow the same pattern.
                mOauthType = "wx";
                if (SpUtil.getIsWechatLogin())
                    HttpHelper.getInstance().unbindPhoneRequest(mOauthType, "SP_FLAG_IS_WECHAT_LOGIN");
                else
                    AuthorizedLoginHelper.getInstance().sendWechatAuth(this);
                break;
            case R.id.ll_login_qq:
                mOauthType = "qq";
                if (SpUtil.getIsQqLogin())
                    HttpHelper.getInstance().unbindPhoneRequest(mOauthType, "SP_FLAG_IS_QQ_LOGIN");
                else
                    AuthorizedLoginHelper.getInstance().sendOqAuth();
                break;
            case R.id.ll_login_dingtalk:
                mOauthType = "dd";
                if (SpUtil.getIsDingtalkLogin())
                    HttpHelper.getInstance().unbindPhoneRequest(mOauthType, "SP_FLAG_IS_DINGTALK_LOGIN");
                else
                    AuthorizedLoginHelper.getInstance().sendDingtalkAuth(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.onCameraRequestPermissionResult(requestCode, grantResults)) {
            openPictureSelector();
        }
    }

    private void openPictureSelector() {
        new SelectHeadImgPop(this, this).showPopInViewBottom(mLlUserInfo);
    }

    @Override
    public void onSelectHeadImg(int type) {
        // Each pick gets a fresh random file name so compressed images never overwrite earlier
        // ones, and the folder is created first because compression saves into it.
        String compressSavePath = SnMapConstant.SavePath.HEAD_IMAGE_DIR;
        String fileName = UUID.randomUUID().toString() + ".jpg";
        FileUtil.createDir(compressSavePath);
        // Type 0 opens the camera; any other value opens the gallery. Both request one JPEG
        // compressed at quality 25 and use request code 188, which onActivityResult checks.
        if (type == 0) {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .imageSpanCount(4)
                    .maxSelectNum(1)
                    .imageEngine(PictureSelectorGlideEngine.createGlideEngine())
                    .isAndroidQTransform(true)
                    .imageFormat(PictureMimeType.ofJPEG())
                    .isCompress(true)
                    .compressQuality(25)
                    .minimumCompressSize(10)
                    .compressSavePath(compressSavePath)
                    .renameCompressFile(fileName)
                    .forResult(188);
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageSpanCount(4)
                    .maxSelectNum(1)
                    .imageEngine(PictureSelectorGlideEngine.createGlideEngine())
                    .isAndroidQTransform(true)
                    .imageFormat(PictureMimeType.ofJPEG())
                    .isCompress(true)
                    .compressQuality(25)
                    .minimumCompressSize(10)
                    .compressSavePath(compressSavePath)
                    .renameCompressFile(fileName)
                    .forResult(188);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handed to the Tencent helper first, so QQ authorization results are seen whatever the
        // request code or result.
        AuthorizedLoginHelper.getInstance().onTencentActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Below Android Q the media path is used directly; from Q on the copy produced by
                // isAndroidQTransform is used. Only the first item is read because maxSelectNum is
                // 1.
                String uploadImgPath = !SystemUtil.isAboveAndroidQSystem() ?
                        selectList.get(0).getPath() :
                        selectList.get(0).getAndroidQToPath();
                mLlLoading.setVisibility(View.VISIBLE);// 显示加载
                uploadHeadImg(uploadImgPath);// 上传头像请求
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadHeadImg(String uploadImgPath) {
        // Uploads the file, reads its server path from the reply, then sends the full URL in a
        // second request; all outcomes end in uploadHeadImgComplete, which hides the overlay.
        Log.e("上传头像——uploadHeadImg：", uploadImgPath);
        HttpHelper.getInstance().uploadFileRequest(0, uploadImgPath, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                uploadHeadImgComplete("用户头像上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs these callbacks off the main thread, which is why every result goes
                // through uploadHeadImgComplete and runOnUiThread.
                String responseData = response.body().string();
                Log.e("onResponse", responseData);
                if (StringUtil.isEmpty(responseData)) {
                    uploadHeadImgComplete("用户头像上传解析失败");
                    return;
                }
                try {
                    // The reply must be an object whose RESULTVALUE array holds at least one item
                    // with FILEPATH_EX; a missing key or empty array throws and ends in the catch
                    // below.
                    JsonObject jsonObject = JsonParser.parseString(responseData).getAsJsonObject();
                    JsonArray resultValue = jsonObject.get("RESULTVALUE").getAsJsonArray();
                    JsonObject itemJsonObject = resultValue.get(0).getAsJsonObject();
                    // The relative file path is appended to HttpHelper.STATIC_FILE_URL to form the
                    // absolute URL sent to the server.
                    String imgUrl = HttpHelper.STATIC_FILE_URL + itemJsonObject.get("FILEPATH_EX").getAsString();
                    Log.e("上传头像数据——uploadHeadImg：", imgUrl);
                    HttpHelper.getInstance().uploadHeadImgRequest(imgUrl, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("onFailure", e.toString());
                            uploadHeadImgComplete("用户上传头像数据上传失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String result = response.body().string();
                            Log.e("onResponse", result);
                            // An HTTP error, a reply that is not a JSON object or a failure result
                            // leaves the stored head image as it was.
                            ServiceReturnBean returnBean = null;
                            try {
                                returnBean = new ServiceReturnBean(JsonParser.parseString(result).getAsJsonObject());
                            } catch (RuntimeException e) {
                                Log.e("onResponse", e.toString());
                            }
                            if (!response.isSuccessful() || returnBean == null || !returnBean.isSuccess || !returnBean.resultState) {
                                uploadHeadImgComplete("用户上传头像数据上传失败");
                                return;
                            }
                            // The local copy is named after the user id and the uploaded file
                            // name; for user id 42 and file a.jpg it is HEAD_IMAGE_DIR plus
                            // "42_a.jpg". Storing this local path lets settingHeadImg load it
                            // without a download.
                            String savePath = SnMapConstant.SavePath.HEAD_IMAGE_DIR +
                                    SpUtil.getUserId() +
                                    "_" +
                                    FileUtil.getFileNameByFilePath(uploadImgPath);
                            // The copy is written to the same path as savePath.
                            FileUtil.copyFile(uploadImgPath, SnMapConstant.SavePath.HEAD_IMAGE_DIR +
                                    SpUtil.getUserId() +
                                    "_" +
                                    FileUtil.getFileNameByFilePath(uploadImgPath));
                            uploadHeadImgComplete("用户头像上传成功", savePath);
                        }
                    });
                } catch (Exception e) {
                    Log.e("onFailure", e.toString());
                    uploadHeadImgComplete("用户头像上传失败，数据解析错误");
                }
            }
        });
    }

    private void uploadHeadImgComplete(String msg) {
        // An empty path marks a failure, so the stored head image is left alone.
        uploadHeadImgComplete(msg, "");
    }

    private void uploadHeadImgComplete(String msg, String headImgPath) {
        // Runs on the main thread because it touches views and is called from OkHttp callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLlLoading.setVisibility(View.GONE);
                ToastUtils.showShort(msg);
                if (!StringUtil.isEmpty(headImgPath)) {
                    SpUtil.setString(UserInfoActivity.this, "SP_FLAG_USER_HEAD_IMG_URL", headImgPath);
                    settingHeadImg();
                }
            }
        });
    }

    private void showSexUpdateAlertDialog(String[] sexs, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(sexs, type, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dialog index 0 maps to "1" and index 1 to "2"; mSex changes right away but the
                // preference is written only when the server confirms.
                mSex = which == 0 ? "1" : "2";
                mOperationType = OPERATION_TYPE_OF_SEX;
                mLlLoading.setVisibility(View.VISIBLE);
                sendUpdateUserInfoRequest("Sex", mSex);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Lets a tap outside close the dialog without sending any request.
        dialog.setCanceledOnTouchOutside(true);
    }

    private void sendUpdateUserInfoRequest(String flagStr, String newValue) {
        // The default flag routes the reply to case 0 of getEventBusMessage.
        sendUpdateUserInfoRequest(flagStr, newValue, "EVENT_BUS_UPDATE_USER_INFO_COMPLETE");
    }

    /**
     * Sends a JSON object holding only the user id and the one changed field, such as {"Id": id,
     * "Sex": "2"}; it is static and public so other screens can pass their own reply flag. If
     * building the JSON fails, an empty string is sent.
     */
    public static void sendUpdateUserInfoRequest(String flagStr, String newValue, String eventBusFlag) {
        String userInfoJson = "";
        try {
            JSONObject object = new JSONObject();
            object.put("Id", SpUtil.getUserId());
            object.put(flagStr, newValue);
            userInfoJson = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.getInstance().updateUserInfoRequest(userInfoJson, eventBusFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        Object messageObject = messageBean.getMessageObject();
        String flag = messageBean.getFlag();
        // Unknown flags leave type at -1, which matches no case below, so such messages are
        // ignored.
        int type = -1;
        switch (flag) {
            case "EVENT_BUS_UPDATE_USER_INFO_COMPLETE":// 用户信息修改结果
                type = 0;
                break;
            case "EVENT_BUS_DOWNLOAD_BIND_STATE_COMPLETE":// 绑定状态下载完成
                type = 1;
                break;
            case "EVENT_BUS_UNBIND_PHONE_COMPLETE":// 第三方登录（解绑时）
                type = 2;
                break;
            case "EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE":// 第三方授权登录
                type = 3;
                break;
        }
        switch (type) {
            case 0:// 用户信息修改
                mLlLoading.setVisibility(View.GONE);
                // A Boolean message object means the update succeeded; only then is the pending
                // birthday or sex stored.
                if (messageObject instanceof Boolean) {
                    ToastUtils.showShort("用户信息修改成功");
                    if (mOperationType == OPERATION_TYPE_OF_BIRTHDAY)
                        SpUtil.setString(this, "SP_FLAG_USER_BIRTHDAY", DateUtil.sdf4.format(mDate));
                    else if (mOperationType == OPERATION_TYPE_OF_SEX)
                        SpUtil.setString(this, "SP_FLAG_USER_SEX", mSex);
                }
                // The object is passed on in every case, whatever its type.
                ServiceUtil.showResponseToast(messageObject);
                // Re-reading the preferences resets mSex and mDate to stored values, so a rejected
                // change is undone on screen.
                initUserInfo();
                break;
            case 1:// 第三方登录
                initUserInfo();
                thirdPartyLogin();
                break;
            case 2:// 第三方登录（解绑时）
                // After a successful unbind the labels are redrawn from the preference flags.
                if (messageObject instanceof Boolean) {
                    ToastUtils.showShort("解绑成功");
                    thirdPartyLogin();
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
            case 3:// 第三方授权登录
                // A BindPhoneBean means authorization succeeded; the user then links a phone on
                // BindPhoneActivity for the platform kept in mOauthType.
                if (messageObject instanceof BindPhoneBean) {
                    ToastUtils.showShort("三方授权登录成功");
                    BindPhoneBean phoneBean = (BindPhoneBean) messageObject;
                    BindPhoneActivity.startActivity(this, mOauthType, phoneBean);
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
        }
    }

    private void thirdPartyLogin() {
        setThirdPartyLoginView(SpUtil.getIsWechatLogin(), mTvLoginWechat, R.string.wechat);
        setThirdPartyLoginView(SpUtil.getIsQqLogin(), mTvLoginQq, R.string.qq);
        setThirdPartyLoginView(SpUtil.getIsDingtalkLogin(), mTvLoginDingtalk, R.string.dingtalk);
    }

    /**
     * Used for all three platforms despite the parameter name: unbound shows the platform name
     * plus the bind text in the primary colour; bound shows the unbind text in gray.
     */
    private void setThirdPartyLoginView(boolean isLogin, TextView tvLoginWechat, int stringId) {
        if (!isLogin) {
            tvLoginWechat.setText(getString(stringId) + getString(R.string.bind));
            tvLoginWechat.setTextColor(getColor(R.color.colorPrimary));
        } else {
            tvLoginWechat.setText(getString(R.string.unbind));
            tvLoginWechat.setTextColor(getColor(R.color.hint_gray));
        }
    }
}
