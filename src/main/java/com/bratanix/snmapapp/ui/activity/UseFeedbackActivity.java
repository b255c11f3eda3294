/*
 * Collects a feedback report made of free text, a question type, a usage platform, a device or
 * browser name and up to three images, and passes it to an uploader. Both selection pops report to
 * this activity, and their tag tells the shared callbacks which pop fired. Choosing a platform
 * rewrites the device-name title, hint and default text. Images come from a picture selector
 * opened after a camera permission check, and the same path list feeds the grid adapter and the
 * preview screen. The upload result arrives as an EventBus message, so registration in initData
 * and unregistration in onDestroy bracket the page's life.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.imagevideopreview.acitivty.ImageVideoPreviewActivity;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.CommonItemSelectedAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.UseFeedbackBean;
import com.bratanix.snmapapp.common.PictureSelectorGlideEngine;
import com.bratanix.snmapapp.net.UseFeedbackUploader;
import com.bratanix.snmapapp.ui.pop.CommonItemSelectedPop;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.PermissionUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.bratanix.tablebuildtool.ui.table.render.selectpictures.SelectPhotoAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the photo grid adapter and to both selection pops, so callbacks from all three end up
 * in this class.
 */
public class UseFeedbackActivity extends BaseActivity implements SelectPhotoAdapter.OnSelectPhotoItemClickListener,
        CommonItemSelectedPop.OnCommonItemSelectedPopListener {

    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;//上传提示Loading框

    @BindView(R.id.et_feedback_info)
    EditText mEtFeedbackInfo;//反馈内容编辑框

    @BindView(R.id.tv_feedback_info)
    TextView mTvFeedbackInfo;//反馈内容输入提示框

    @BindView(R.id.rv_feedback_image)
    RecyclerView mRvFeedbackImage;//图片展示列表

    @BindView(R.id.ll_question_type)
    LinearLayout mLlQuestionType;//问题类型布局

    @BindView(R.id.tv_question_type)
    TextView mTvQuestionType;//问题类型文本展示框

    @BindView(R.id.iv_question_type)
    ImageView mIvQuestionType;//问题类型下拉箭头

    @BindView(R.id.ll_usage_platform)
    LinearLayout mLlUsagePlatform;//使用平台布局

    @BindView(R.id.tv_usage_platform)
    TextView mTvUsagePlatform;//使用平台文本展示框

    @BindView(R.id.iv_usage_platform)
    ImageView mIvUsagePlatform;//使用平台下拉箭头

    @BindView(R.id.tv_phone_model)
    TextView mTvPhoneModel;//机型名称文本展示框

    @BindView(R.id.et_phone_model)
    EditText mEtPhoneModel;//机型名称输入框

    @BindView(R.id.iv_phone_model)
    ImageView mIvPhoneModel;//机型名称清除图标

    /**
     * Paths are appended in onActivityResult, with empty paths and duplicates skipped, and removed
     * by position in onRemovePhoto. Its size limits how many more photos the selector may return.
     */
    private ArrayList<String> mSelectPhotoPathList = new ArrayList<>();//拍摄或选择的照片地址列表

    /**
     * With one photo already chosen, openPictureSelector lets the selector return at most 3 - 1 =
     * 2 more.
     */
    private static final int MAX_PHOTO_NUM = 3;//最大照片数量
    /**
     * Matched in onActivityResult to recognise the selector's result.
     */
    private static final int SELECTOR_CHOOSE_REQUEST_CODE_IMAGE = 0x000001;//请求打开照片选择器的RequestCode

    private UseFeedbackUploader mUseFeedbackUploader;//使用反馈上传器

    private SelectPhotoAdapter mSelectPhotoAdapter;//图片适配器

    private CommonItemSelectedPop mQuestionTypePop;//问题类型选择窗
    private CommonItemSelectedPop mUsagePlatformPop;//使用平台选择窗
    /**
     * Passed to each pop's constructor and handed back in onCommonItemSelected and onDismiss,
     * which is how those shared callbacks tell the two pops apart.
     */
    private static int POP_TAG_OF_QUESTION_TYPE = 0;//问题类型选择窗的 Tag
    private static int POP_TAG_OF_USAGE_PLATFORM = 1;//使用平台选择窗的 Tag

    /**
     * Starts true so the first platform choice writes a default device name. The watcher added in
     * setPhoneModelView clears it when the user edits the field.
     */
    private boolean mIsSetDefaultPhoneModel = true;//是否设置默认机型内容

    /**
     * Binding must come before initView because initView and its helpers use the bound fields.
     * initData builds the pops that onClick later dereferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_feedback);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * 初始化布局控件内容
     */
    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.mine_feedback), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ToolbarUtil.setToolbarRightBtn(UseFeedbackActivity.this, R.drawable.ic_history_record, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

        // Looked up by id instead of bound as a field, and given its text once here.
        TextView tvContent = findViewById(R.id.tv_loading);
        tvContent.setText(getString(R.string.uploading));

        //设置编辑框获取焦点，方便直接输入内容
        InputUtil.setEditTextFocus(mEtFeedbackInfo);

        //设置反馈内容的提示内容
        InputUtil.commonTextareaSetting(this, mEtFeedbackInfo, mTvFeedbackInfo);

        InputUtil.commonInputSetting(this, mEtPhoneModel, mIvPhoneModel);

        initSelectPhotoRv();
    }

    /**
     * 初始化选择拍摄或图片列表布局
     */
    private void initSelectPhotoRv(){
        // The adapter receives the activity's own path list, and this activity handles its footer,
        // preview and remove clicks.
        mSelectPhotoAdapter = new SelectPhotoAdapter(UseFeedbackActivity.this,mSelectPhotoPathList, true);
        mSelectPhotoAdapter.setPictureMimeType(PictureMimeType.ofImage());
        mSelectPhotoAdapter.setOnSelectPhotoItemClickListener(this);

        // Three columns per row in a vertical grid. Nested scrolling is off so the grid moves with
        // its parent instead of scrolling on its own.
        int screenColumnNum = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this,screenColumnNum, GridLayoutManager.VERTICAL, false);
        mRvFeedbackImage.setLayoutManager(layoutManager);
        mRvFeedbackImage.setNestedScrollingEnabled(false);
        mRvFeedbackImage.setAdapter(mSelectPhotoAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // The guard prevents a second registration, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)){EventBus.getDefault().register(UseFeedbackActivity.this);}

        initQuestionTypePop();
        initUsagePlatformPop();
    }

    /**
     * 初始化问题类型选择弹窗
     */
    private void initQuestionTypePop() {
        // Ids "1" to "4" become the question type sent on upload. Only the first entry is built
        // with the flag set to true.
        List<CommonItemSelectedAdapter.CommonItemSelectedBean> questionTypeList = new ArrayList<>();
        questionTypeList.add(new CommonItemSelectedAdapter.CommonItemSelectedBean("1", getString(R.string.suggestion),true));
        questionTypeList.add(new CommonItemSelectedAdapter.CommonItemSelectedBean("2", getString(R.string.function_abnormal), false));
        questionTypeList.add(new CommonItemSelectedAdapter.CommonItemSelectedBean("3", getString(R.string.data_abnormal), false));
        questionTypeList.add(new CommonItemSelectedAdapter.CommonItemSelectedBean("4", getString(R.string.other), false));

        mQuestionTypePop = new CommonItemSelectedPop(UseFeedbackActivity.this, POP_TAG_OF_QUESTION_TYPE);
        mQuestionTypePop.setOnCommonItemSelectedPopListener(UseFeedbackActivity.this);
        mQuestionTypePop.setCommonItemSelectedBeanList(questionTypeList);
    }

    /**
     * 初始化使用平台选择弹窗
     */
    private void initUsagePlatformPop() {
        // Platform ids are "0" web, "1" android and "2" ios. setPhoneModelView branches on "0" and
        // "1".
        List<CommonItemSelectedAdapter.CommonItemSelectedBean> usagePlatformList = new ArrayList<>();
        usagePlatformList.add(new CommonItemSelectedAdapter.CommonItemSelectedBean("0", getString(R.string.web), false));
        usagePlatformList.add(new CommonItemSelectedAdapter.CommonItemSelectedBean("1", getString(R.string.android),true));
        usagePlatformList.add(new CommonItemSelectedAdapter.CommonItemSelectedBean("2", getString(R.string.ios), false));

        mUsagePlatformPop = new CommonItemSelectedPop(UseFeedbackActivity.this, POP_TAG_OF_USAGE_PLATFORM);
        mUsagePlatformPop.setOnCommonItemSelectedPopListener(UseFeedbackActivity.this);
        mUsagePlatformPop.setCommonItemSelectedBeanList(usagePlatformList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops a destroyed activity from receiving later upload messages.
        if (EventBus.getDefault().isRegistered(this)){EventBus.getDefault().unregister(this);}
    }

    @OnClick({R.id.iv_toolbar_right,R.id.ll_question_type,R.id.ll_usage_platform,R.id.tv_upload})
    public void onClick(View view) {
        // Opening a pop swaps its arrow to point down, and onDismiss swaps it back to the right
        // arrow.
        switch (view.getId()){
            case R.id.iv_toolbar_right://跳转到使用反馈历史记录页面
                startActivity(new Intent(UseFeedbackActivity.this, UseFeedbackRecordActivity.class));
                break;
            case R.id.ll_question_type://打开问题类型选择弹窗
                mQuestionTypePop.showPopInViewCenter(mLlQuestionType);
                mIvQuestionType.setImageDrawable(ContextCompat.getDrawable(UseFeedbackActivity.this, R.drawable.ic_arrow_down));
                break;
            case R.id.ll_usage_platform://打开使用平台选择弹窗
                mUsagePlatformPop.showPopInViewCenter(mLlUsagePlatform);
                mIvUsagePlatform.setImageDrawable(ContextCompat.getDrawable(UseFeedbackActivity.this, R.drawable.ic_arrow_down));
                break;
            case R.id.tv_upload://上传反馈信息
                // All fields are read and the bean is built before validation, so an empty text
                // check discards the bean without uploading.
                String feedbackInfo = mEtFeedbackInfo.getText().toString();
                // The id comes from whichever item the pop currently holds as selected, not from
                // the displayed text.
                String questionType = mQuestionTypePop.getSelectedBean().id;
                String usagePlatform = mUsagePlatformPop.getSelectedBean().id;
                String phoneModel = mEtPhoneModel.getText().toString();
                UseFeedbackBean useFeedbackBean = new UseFeedbackBean(feedbackInfo,questionType,usagePlatform,phoneModel,mSelectPhotoPathList);

                boolean isFeedbackInfoEmpty = StringUtil.checkIsEmpty(UseFeedbackActivity.this,feedbackInfo,R.string.use_feedback_hint);//检查反馈内容是否为空
                // When the check reports empty text, nothing below runs.
                if (isFeedbackInfoEmpty){return;}

                // The uploader is created on the first upload and reused, so isUploading reflects
                // the earlier request. A second tap during an upload returns before the loading
                // view is shown again.
                if (mUseFeedbackUploader == null){mUseFeedbackUploader = new UseFeedbackUploader();}
                if (mUseFeedbackUploader.isUploading()){return;}//正在上传记录，不可进行重复请求
                // The loading view stays visible until the completion message hides it in
                // getEventBusMessage.
                mLlLoading.setVisibility(View.VISIBLE);
                mUseFeedbackUploader.uploadRecord(useFeedbackBean);
                break;
            default:break;
        }
    }

    @Override
    public void onFooterClickToOpenPictureSelector(SelectPhotoAdapter selectPhotoAdapter) {
        // If permission isn't granted yet, onRequestPermissionsResult opens the selector once a
        // grant arrives.
        boolean isHasPermission = PermissionUtil.checkCameraPermission(UseFeedbackActivity.this);
        if (isHasPermission){openPictureSelector();}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The util decides from the request code and grant results whether the camera permission
        // was granted.
        boolean isHasPermission = PermissionUtil.onCameraRequestPermissionResult(requestCode, grantResults);
        if (isHasPermission){openPictureSelector();}
    }

    /**
     * 打开图片选择器，用于选择或拍摄照片
     */
    private void openPictureSelector(){
        // With 3 photos already chosen this gives 0, so a toast is shown and the selector isn't
        // opened.
        int maxSelectNum = MAX_PHOTO_NUM - mSelectPhotoPathList.size();
        if (maxSelectNum <= 0){
            ToastUtils.showShort("已选择最大照片数量，请删除后再试");
            return;
        }
        // The result returns to onActivityResult under this request code. The Android Q transform
        // is enabled so that getAndroidQToPath is filled, and onActivityResult reads it on Q and
        // later.
        PictureSelector.create(UseFeedbackActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .maxSelectNum(maxSelectNum)
                .isAndroidQTransform(true)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true)
                .isPageStrategy(true,true)
                .isUseCustomCamera(false)
                .isCamera(true)
                .isEnableCrop(false)
                .isCompress(false)
                .imageFormat(PictureMimeType.ofJPEG())
                .forResult(SELECTOR_CHOOSE_REQUEST_CODE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result is ignored and the list stays unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == SELECTOR_CHOOSE_REQUEST_CODE_IMAGE && resultCode == RESULT_OK && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media: selectList
                 ) {
                String path = media.getPath();
                // On Android 10 and later, the path produced by the Q transform replaces the one
                // from getPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = media.getAndroidQToPath();
                }
                // Choosing an image already in the list adds nothing, so each path appears at most
                // once.
                if (!TextUtils.isEmpty(path) && !mSelectPhotoPathList.contains(path)){
                    mSelectPhotoPathList.add(path);
                }
            }
            // The adapter receives the whole list again after the merge.
            mSelectPhotoAdapter.replaceSelectPhotoList(mSelectPhotoPathList);
        }
    }

    @Override
    public void onItemClickToShowPreview(SelectPhotoAdapter selectPhotoAdapter,int position,String imagePath) {
        // The whole list and the tapped position are passed so the preview opens on that image.
        ImageVideoPreviewActivity.openOnlyPreviewActivity(UseFeedbackActivity.this,position,mSelectPhotoPathList);
    }

    @Override
    public void onRemovePhoto(SelectPhotoAdapter selectPhotoAdapter,int position,String imagePath) {
        // Removing by position shifts later paths down one. Replacing the adapter list afterwards
        // keeps its positions in step with this list.
        mSelectPhotoPathList.remove(position);
        mSelectPhotoAdapter.replaceSelectPhotoList(mSelectPhotoPathList);
    }

    @Override
    public void onCommonItemSelected(int type,CommonItemSelectedAdapter.CommonItemSelectedBean commonItemSelectedBean) {
        if (type == POP_TAG_OF_QUESTION_TYPE){
            mTvQuestionType.setText(commonItemSelectedBean.text);
            mQuestionTypePop.dismiss();
        }else if (type == POP_TAG_OF_USAGE_PLATFORM){
            mTvUsagePlatform.setText(commonItemSelectedBean.text);
            mUsagePlatformPop.dismiss();

            setPhoneModelView();
        }

    }

    /**
     * 根据所选使用平台设置机型名称的标题、提示及默认内容
     */
    private void setPhoneModelView(){
        // The watcher is attached before the default text below is written, so that write also
        // fires afterTextChanged. The assignment at the end puts the flag back, so only later
        // edits clear it.
        mEtPhoneModel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                mIsSetDefaultPhoneModel = false;
            }
        });
        // Web, id "0", shows the browser title and hint. Every other id shows the phone model
        // title and hint.
        CommonItemSelectedAdapter.CommonItemSelectedBean commonItemSelectedBean = mUsagePlatformPop.getSelectedBean();
        if (commonItemSelectedBean.id == "0"){
            mTvPhoneModel.setText(getString(R.string.browser_type));
            mEtPhoneModel.setHint(getString(R.string.browser_type_hint));
        }else {
            mTvPhoneModel.setText(getString(R.string.phone_model));
            mEtPhoneModel.setHint(getString(R.string.phone_model_hint));
        }

        // While the flag holds, choosing iOS clears the field and choosing Android writes the
        // device's Build.MODEL. An edit by the user clears the flag and keeps later platform
        // changes from overwriting the text.
        if (mIsSetDefaultPhoneModel){
            if (commonItemSelectedBean.id == "1"){
                mEtPhoneModel.setText(Build.MODEL);
            }else {
                mEtPhoneModel.setText("");
            }
            mIsSetDefaultPhoneModel = true;
        }
    }

    @Override
    public void onDismiss(int type) {
        if (type == POP_TAG_OF_QUESTION_TYPE){
            mIvQuestionType.setImageDrawable(ContextCompat.getDrawable(UseFeedbackActivity.this, R.drawable.ic_arrow_right));
        }else if (type == POP_TAG_OF_USAGE_PLATFORM){
            mIvUsagePlatform.setImageDrawable(ContextCompat.getDrawable(UseFeedbackActivity.this, R.drawable.ic_arrow_right));
        }
    }

    /**
     * EventBus传递的数据接收判断方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object messageObject = eventBusMessageBean.getMessageObject();
        String flag = eventBusMessageBean.getFlag();
        switch (flag) {
            case "EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE"://使用反馈提交完成
                // The loading view is hidden on every completion message, before the payload is
                // examined.
                mLlLoading.setVisibility(View.GONE);
                if (messageObject instanceof String) {
                    String message = (String) messageObject;
                    // A string containing "success_" opens the record page and closes this one.
                    // Any other string is shown as a toast. A payload that isn't a string only
                    // hides the loading view.
                    if (message.contains("success_")){
                        ToastUtils.showShort("使用反馈发送成功");
                        startActivity(new Intent(UseFeedbackActivity.this,UseFeedbackRecordActivity.class));
                        UseFeedbackActivity.this.finish();
                    }else {
                        ToastUtils.showShort(message);
                    }
                }
                break;
        }
    }
}
