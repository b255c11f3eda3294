/*
 * Lets the user rename one shape category, sends the new name to the server, and saves it locally
 * once the server accepts it. A caller starts the page through openActivityToChangeName, which
 * packs the category into the intent. onCreate reads it back before any UI setup, because the
 * input text and the save-button state both read that category. Every text change reruns
 * settingLayout, which keeps the save button's look and the mIsCanUpload and mIsEmptyValue flags
 * matched to the input. Tapping save builds an upload object and a local copy that differ from the
 * original only in the name. On a successful reply the copy is stored as synced, a refresh event
 * is posted, and the page closes.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadAddOrEditProjectTypeJsonBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * description： 修改分类名称
 */
public class ChangeParentCategoryNameActivity extends BaseActivity {
    @BindView(R.id.et_input)
    EditText mEtInput;//分类名称输入框
    @BindView(R.id.iv_clean)
    ImageView mIvClean;//分类名称输入框的清空按钮

    /**
     * 右侧保存按钮布局
     */
    @BindView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;

    /**
     * 标识当前右侧保存按钮是否可用
     */
    private boolean mIsCanUpload = false;

    /**
     * 标识当前输入框输入值是否为空
     */
    private boolean mIsEmptyValue = true;

    /**
     * 接收上页传递进来需要修改名称的分类实体类
     */
    private ShapeCategoryBean mToEditShapeCategoryBean;


    //开启分类修改名称页面的固定标识
    private static final String INTENT_BUNDLE = "INTENT_BUNDLE";
    //开启分类修改名称页面——bundle bean key
    private static final String BUNDLE_SHAPE_CATEGORY_BEAN = "BUNDLE_SHAPE_CATEGORY_BEAN";


    //activity open start
    public static void openActivityToChangeName(Activity mActivity, ShapeCategoryBean toEditShapeCategoryBean) {
        // The category travels as a Serializable inside a nested bundle under INTENT_BUNDLE;
        // initIntentData reads it back with the same two keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_SHAPE_CATEGORY_BEAN, toEditShapeCategoryBean);

        Intent intent = new Intent(mActivity, ChangeParentCategoryNameActivity.class);
        intent.putExtra(INTENT_BUNDLE, bundle);
        mActivity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_parent_category_name);
        // Binding must come before the init calls below, since each of them touches bound views.
        ButterKnife.bind(this);


        // Runs before initData and initListener because both read mToEditShapeCategoryBean.
        initIntentData();

        initTitle();//标题栏初始化
        initData();//初始化页面数据
        initListener();//初始化监听器
    }


    /**
     * 初始化监听器
     */
    private void initListener() {
        // Called once up front because initData set the text before the watcher was attached, so
        // no text-change event has updated the button or clear icon yet.
        settingLayout();//设置布局显示：右侧按钮、输入框右侧清空按钮

        //监听输入框，控制右侧按钮
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only afterTextChanged does work; the other two callbacks are left empty.
            @Override
            public void afterTextChanged(Editable s) {
                settingLayout();//设置布局显示：右侧按钮、输入框右侧清空按钮(设置右侧按钮颜色以及是否可用)
            }
        });
    }


    /**
     * 设置布局显示：右侧按钮、输入框右侧清空按钮(设置右侧按钮颜色以及是否可用)
     */
    private void settingLayout() {
        String inputText = mEtInput.getText().toString();

        // The flags set here are read later by onClick: mIsCanUpload decides whether a tap
        // uploads, and mIsEmptyValue decides whether a blocked tap shows the empty-name toast.
        // Example: if the original name is "Roads", the input "Roads" is non-empty but equal, so
        // the button is disabled; "Roads2" enables it.
        mIsEmptyValue = StringUtil.isEmpty(inputText);//标识输入的名称是否为空

        //根据输入的名称，设置布局
        if (mIsEmptyValue || inputText.equals(mToEditShapeCategoryBean.getName())) {// 如果输入框的名称为空或者与原来的名称相同，右侧的确定按钮不可用
            tvToolbarRight.setBackgroundResource(R.drawable.bg_round_corner_gray);
            tvToolbarRight.setTextColor(Color.parseColor("#BABABA"));
            mIsCanUpload = false;
        } else {// 如果输入框的名称不为空并且与原来的名称不同，右侧的确定按钮可用
            tvToolbarRight.setBackgroundResource(R.drawable.bg_round_corner_primary);
            tvToolbarRight.setTextColor(getColor(android.R.color.white));
            mIsCanUpload = true;
        }

        //设置清空按钮是否可见，输入框输入内容，不为空时，显示清空按钮
        mIvClean.setVisibility(mIsEmptyValue ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        mEtInput.setHint("输入新的分类名称");
        // The original name is placed in the box, so the save button starts disabled until the
        // text changes.
        mEtInput.setText(mToEditShapeCategoryBean.getName());//分类本身的名称


        InputUtil.commonInputSetting(this, mEtInput, mIvClean);//输入框相关设置
    }

    /**
     * 获取上页传递进来的参数---要修改名称的分类实体类
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getBundleExtra(INTENT_BUNDLE);
        if (bundle == null) {
            return;
        } else {
            mToEditShapeCategoryBean = (ShapeCategoryBean) bundle.getSerializable(BUNDLE_SHAPE_CATEGORY_BEAN);
        }
    }


    /**
     * 标题栏UI初始化
     */
    private void initTitle() {
        ToolbarUtil.setToolbar(this, "修改分类名称", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

    }


    /**
     * 界面上点击事件统一处理
     */
    @OnClick({R.id.tv_toolbar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                // Proceeds only when settingLayout last found the name non-empty and different
                // from the original.
                if (mIsCanUpload) {
                    String newNameValue = mEtInput.getText().toString();//要向服务器更新的名称

                    //用原分类信息和新名称构建上传对象
                    UploadAddOrEditProjectTypeJsonBean.PROJECTTYPEBean mProjectTypeBeanToChange =
                            new UploadAddOrEditProjectTypeJsonBean.PROJECTTYPEBean(
                                    mToEditShapeCategoryBean.getId(),
                                    mToEditShapeCategoryBean.getShapeType(),
                                    newNameValue,
                                    mToEditShapeCategoryBean.getProjectId(),
                                    mToEditShapeCategoryBean.getUserId(),
                                    mToEditShapeCategoryBean.getLevel(),
                                    mToEditShapeCategoryBean.getIsLast(),
                                    mToEditShapeCategoryBean.getPid(),
                                    mToEditShapeCategoryBean.getCommonId(),
                                    mToEditShapeCategoryBean.getIsDefaultConfig(),
                                    mToEditShapeCategoryBean.getSort());
                    // The edited category is wrapped with an empty list and a new
                    // MapStyleForPointLinePolygonBean.
                    UploadAddOrEditProjectTypeJsonBean mUploadAddOrEditProjectTypeJsonBean = new UploadAddOrEditProjectTypeJsonBean(
                            mProjectTypeBeanToChange,//分类实体类
                            new ArrayList<>(),
                            new MapStyleForPointLinePolygonBean()
                    );


                    //封装上传json数据
                    List<UploadAddOrEditProjectTypeJsonBean> mUploadAddOrEditProjectTypeJsonBeanList = new ArrayList<>();
                    // The request body is this one-element list serialized with mGson. The
                    // ShapeCategoryBean built next copies the original's fields, including its
                    // style and current status, with only the name replaced.
                    mUploadAddOrEditProjectTypeJsonBeanList.add(mUploadAddOrEditProjectTypeJsonBean);


                    //重新封装本地使用的分类信息
                    ShapeCategoryBean shapeCategoryBeanToChange = new ShapeCategoryBean(
                            mToEditShapeCategoryBean.getId(),
                            mToEditShapeCategoryBean.getProjectId(),
                            mToEditShapeCategoryBean.getShapeType(),
                            newNameValue,
                            mToEditShapeCategoryBean.getIsDefaultConfig(),
                            mToEditShapeCategoryBean.getLevel(),
                            mToEditShapeCategoryBean.getIsLast(),
                            mToEditShapeCategoryBean.getPid(),
                            mToEditShapeCategoryBean.getCommonId(),
                            mToEditShapeCategoryBean.getStyle(),
                            mToEditShapeCategoryBean.getCommonDataStatus(),//先保留原状态，上传成功后再改为已同步
                            mToEditShapeCategoryBean.getUserId(),
                            mToEditShapeCategoryBean.getSort()
                    );


                    createOrShowProgressDialog(this, "名称修改中");
                    // The progress dialog must be dismissed on every callback path below,
                    // including the early returns.
                    HttpHelper.getInstance().uploadProjectTypeRequest(mGson.toJson(mUploadAddOrEditProjectTypeJsonBeanList), new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On network failure nothing is stored locally and the page stays
                            // open, so the user can tap save again.
                            Log.e("onFailure", e.toString());
                            ToastUtils.showShort("修改分类名称失败，网络异常");
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body string is read once and reused for logging, the validity
                            // check and parsing.
                            String responseBody = response.body().string();
                            Log.e("onResponse", responseBody);
                            // An empty or non-JSON body is treated as a failure; the dialog is closed
                            // before the early return.
                            if (StringUtil.isEmpty(responseBody) || !HttpHelper.isJsonObject(responseBody)) {
                                dismissLoadingDialog();
                                ToastUtils.showShort("修改分类名称失败，解析数据异常");
                                return;
                            }

                            // Relies on the isJsonObject check above having accepted the body
                            // before it is read as an object.
                            JsonObject jsonObject = JsonParser.parseString(responseBody).getAsJsonObject();
                            ServiceReturnBean mReturnBean = new ServiceReturnBean(jsonObject);
                            // Both isSuccess and resultState must be true. If either is false, the
                            // else branch shows resultDescription and leaves the local database
                            // untouched.
                            if (mReturnBean.isSuccess && mReturnBean.resultState) {

                                //数据更新服务器成功，则将本地数据状态更新，并存储本地
                                shapeCategoryBeanToChange.setCommonDataStatus(CommonDataStatus.STATUS_已同步.getCode());
                                // detachAll drops the DAO's cached entities, so later loads read
                                // the replaced row instead of a cached one with the old name.
                                ShapeCategoryBeanDao mShapeCategoryBeanDao = ActDaoManager.getInstance(ChangeParentCategoryNameActivity.this).getDaoSession().getShapeCategoryBeanDao();
                                //清空缓存
                                mShapeCategoryBeanDao.detachAll();
                                //分类存储到本地
                                mShapeCategoryBeanDao.insertOrReplace(shapeCategoryBeanToChange);


                                // The list refresh is signalled by the message text alone; the
                                // event carries null data.
                                ToastUtils.showShort("修改分类名称成功");
                                //刷新分类列表页面
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "BUS_CHANGE_PARENT_CATEGORY_NAME_SUCCESS_AND_REFRESH_LIST",
                                        null));

                                // finish is requested before the dialog is dismissed at the end of
                                // this callback.
                                finish();//关闭当前页面
                            } else {
                                ToastUtils.showShort("修改分类名称失败——" + mReturnBean.resultDescription);
                            }

                            // Reached on both the success and the server-rejection paths, so the
                            // dialog closes on each.
                            dismissLoadingDialog();
                        }
                    });
                } else {
                    // A blocked tap shows a toast only for an empty name; an unchanged name is
                    // ignored without feedback.
                    if (mIsEmptyValue) {
                        ToastUtils.showShort("名称不能为空");
                    }
                }
                break;
        }
    }


}
