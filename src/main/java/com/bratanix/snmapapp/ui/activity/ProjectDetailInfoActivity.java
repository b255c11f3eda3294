/*
 * Shows one locally stored project, found by the id passed in the launch intent, and lets its
 * creator edit the name, the personal or team type and the remark, or share the project. onCreate
 * binds the views first, then reads the intent id, then loads the matching ProjectBean from the
 * local database, and only after that decides whether the screen is editable, because each step
 * needs the result of the one before. Saving asks for confirmation, posts a rebuilt bean to the
 * server, and on success writes it back locally, updates the app-wide current project if it is the
 * same one, posts an update event and closes. Sharing first runs a full download and upload of
 * shape data when this project has pending local shape edits, then calls showShare.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.maphelper.ShapeDataDownloadAndUploadHelper;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ProjectDetailInfoActivity extends BaseActivity {
    /**
     * Extra key that openActivity writes and initIntentData reads back.
     */
    private static final String INTENT_PROJECT_ID = "INTENT_PROJECT_ID";
    @BindView(R.id.et_project_show_current_name)
    EditText mEtProjectShowCurrentName;
    @BindView(R.id.tv_project_create_time)
    TextView mTvProjectCreateTime;
    @BindView(R.id.tv_project_create_user_name)
    TextView mTvProjectCreateUserName;
    @BindView(R.id.tv_project_update_time)
    TextView mTvProjectUpdateTime;
    @BindView(R.id.ll_activity_parent_layout)
    LinearLayout mLlActivityParentLayout;
    @BindView(R.id.rb_personal_project)
    RadioButton mRbPersonalProject;
    @BindView(R.id.rb_team_work_project)
    RadioButton mRbTeamWorkProject;
    @BindView(R.id.rg_select_project_type)
    RadioGroup mRgSelectProjectType;
    @BindView(R.id.et_input_new_project_remark)
    EditText mEtInputNewProjectRemark;
    @BindView(R.id.ll_save_this_project_new_info)
    LinearLayout mLlSaveThisProjectNewInfo;
    /**
     * Filled by initSetProjectAllInfo; stays null when no local row has the intent id, and then
     * initEditModeForSaveView returns without changing any control and the share button refuses to
     * act.
     */
    private ProjectBean mToEditProjectBean;
    private String mCurrentViewProjectId;
    private ShapeDataDownloadAndUploadHelper mShapeDataDownloadAndUploadHelper;

    /**
     * On API 21 and later with a non-null view, the given TextView is passed as a shared element
     * under the share_element_project_name_show name, so the project name animates into this
     * screen. Otherwise the activity starts without a transition.
     */
    public static void openActivity(Activity activity, TextView projectNameShowTextView, String projectId) {
        Intent intent = new Intent(activity, ProjectDetailInfoActivity.class);
        intent.putExtra(INTENT_PROJECT_ID, projectId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && projectNameShowTextView != null) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, projectNameShowTextView, activity.getString(R.string.share_element_project_name_show));
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_info);
        ButterKnife.bind(this);
        initTitle();
        initIntentData();
        initSetProjectAllInfo();
        initEditModeForSaveView();
        // Built last because its constructor takes the project id that initIntentData has just
        // read.
        mShapeDataDownloadAndUploadHelper = new ShapeDataDownloadAndUploadHelper(this, mCurrentViewProjectId);
    }

    private void initEditModeForSaveView() {
        if (mToEditProjectBean == null) {
            return;
        }
        // Only the creator, matched by USERID against the stored user id, sees the save button;
        // any other user gets disabled fields. A null USERID compares unequal and so gives the
        // read-only mode.
        String mProjectCreateUserId = mToEditProjectBean.getUSERID();
        if (SpUtil.getUserId().equals(mProjectCreateUserId)) {
            mLlSaveThisProjectNewInfo.setVisibility(View.VISIBLE);
        } else {
            mLlSaveThisProjectNewInfo.setVisibility(View.GONE);
            mEtProjectShowCurrentName.setEnabled(false);
            mRbPersonalProject.setEnabled(false);
            mRbTeamWorkProject.setEnabled(false);
            mEtInputNewProjectRemark.setEnabled(false);
        }
    }

    private void initSetProjectAllInfo() {
        ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(this).getDaoSession().getProjectBeanDao();
        // detachAll empties the DAO's identity scope, so the query builds a fresh bean from the
        // database row instead of handing back a cached entity.
        projectBeanDao.detachAll();
        // limit(1) with unique() yields the single matching row or null when none matches.
        mToEditProjectBean = projectBeanDao.queryBuilder().where(ProjectBeanDao.Properties.ID.eq(mCurrentViewProjectId)).limit(1).unique();

        if (mToEditProjectBean == null) {
            return;
        }
        initProjectCommonInfo(mToEditProjectBean);
    }

    /**
     * 设置基础及通用信息
     */
    private void initProjectCommonInfo(ProjectBean projectBean) {
        mEtProjectShowCurrentName.setText(projectBean.getPROJECTNAME());
        mTvProjectCreateUserName.setText("创建人：" + projectBean.getUSERNAME());
        mTvProjectCreateTime.setText("创建时间：" + projectBean.getCREATETIME());
        mTvProjectUpdateTime.setText("更新时间：" + projectBean.getLASTTIME());

        String isMultiUser = projectBean.getISMULTUSER();//1为多人，0为个人
        // Only the exact string "1" counts as a team project; null, empty, "0" or any other value
        // selects personal. A team project also locks both radio buttons so it cannot be turned
        // back into a personal one, while a personal project stays switchable.
        if (!TextUtils.isEmpty(isMultiUser) && isMultiUser.equals("1")) {
            mRbTeamWorkProject.setChecked(true);
            mRbTeamWorkProject.setEnabled(false);
            mRbPersonalProject.setEnabled(false);
        } else {
            mRbPersonalProject.setChecked(true);
        }

        mEtInputNewProjectRemark.setText(projectBean.getPROJECTREMARK());
    }

    private void initIntentData() {
        mCurrentViewProjectId = getIntent().getStringExtra(INTENT_PROJECT_ID);
        // A missing or empty id shows a toast and finishes the activity.
        if (TextUtils.isEmpty(mCurrentViewProjectId)) {
            ToastUtils.showShort("请携带任务ID跳转");
            finish();
        }
    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, "任务详情信息", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ImageView mIvToolbarLeftIv = (ImageView) findViewById(R.id.iv_toolbar_left);
        if (mIvToolbarLeftIv != null) {
            // supportFinishAfterTransition plays the shared-element return animation before
            // closing.
            mIvToolbarLeftIv.setOnClickListener(v -> supportFinishAfterTransition());
        }
    }

    @OnClick({R.id.ll_save_this_project_new_info, R.id.ll_share_this_project})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_save_this_project_new_info:
                // The name is trimmed, so a name of only spaces is rejected here before any dialog
                // opens.
                final String newProjectName = mEtProjectShowCurrentName.getText().toString().trim();
                if (TextUtils.isEmpty(newProjectName)) {
                    ToastUtils.showShort("任务名称不能为空");
                    return;
                }
                final String remark = mEtInputNewProjectRemark.getText().toString().trim();
                final String newIdentify;
                // The checked radio button maps to the same codes the bean uses: team gives "1",
                // anything else gives "0".
                if (mRgSelectProjectType.getCheckedRadioButtonId() == R.id.rb_team_work_project) {
                    newIdentify = "1";
                } else {
                    newIdentify = "0";
                }
                //如果任务的原始标题是多人任务，则不允许修改为个人，
                String oldIsMultiUser = mToEditProjectBean.getISMULTUSER();//1为多人，0为个人
                String message;
                // The stronger warning appears only for a personal-to-team change (old "0", new
                // "1"); an old value that is null or empty gets the plain prompt.
                if (!TextUtils.isEmpty(oldIsMultiUser) && oldIsMultiUser.equals("0") && newIdentify.equals("1")) {
                    message = "注意，个人任务变为协同任务后，不可再变为个人任务\n是否确认保存?";
                } else {
                    message = "是否确认保存任务信息?";
                }
                final String newIsMultiTask = newIdentify;
                // Nothing is sent until the user confirms; the cancel callback does nothing and
                // leaves the edits on screen.
                DialogUtils.createDialogForPortrait(ProjectDetailInfoActivity.this, message, new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        updateServerSaveProjectInfo(newProjectName, newIsMultiTask, remark, newIdentify);
                    }

                    @Override
                    public void clickLeftCancelButton() {

                    }
                });
                break;
            case R.id.ll_share_this_project:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("网络未连接，无法分享");
                    return;
                }
                if (mToEditProjectBean == null) {
                    ToastUtils.showShort("分享失败，获取当前任务异常");
                    return;
                }
                ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeBeanDao();
                shapeBeanDao.detachAll();
                // The where condition and the whereOr group are ANDed, so this counts shapes of
                // this project whose status is either new or modified and awaiting upload. For
                // example, 5 shapes with one new and one modified give 2, which triggers a sync
                // before sharing.
                long localEditShapesCount = shapeBeanDao.queryBuilder().
                        where(ShapeBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId))
                        .whereOr(ShapeBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_新增待上传.getCode()),
                                ShapeBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_修改待上传.getCode())).count();
                if (localEditShapesCount > 0) {
                    // Sharing waits for the sync to finish so the shared project includes the
                    // local edits.
                    mShapeDataDownloadAndUploadHelper.startStep1DownloadAndUploadAllData(() -> {
                        showShare(mToEditProjectBean);
                    });
                } else {
                    showShare(mToEditProjectBean);
                }
                break;
        }
    }

    public void updateServerSaveProjectInfo(final String newProjectName, final String newIsMultiTask, String remark, String newIdentify) {
        // Builds a new bean that copies every untouched field from the loaded project and stamps
        // LASTTIME with the current time; mToEditProjectBean itself is not changed, so a failed
        // save leaves the loaded values intact.
        ProjectBean toEditNewProjectBean = new ProjectBean(mToEditProjectBean.getID(), newProjectName, newIsMultiTask, remark, newIdentify
                , mToEditProjectBean.getUSERID(), mToEditProjectBean.getUSERNAME(), mToEditProjectBean.getCREATETIME(), TimeUtils.getNowString(), mToEditProjectBean.getPROJECTPWD()
                , mToEditProjectBean.getPROJECTSHAREURL(), mToEditProjectBean.getSTATE(), mToEditProjectBean.getVERSIONID(), mToEditProjectBean.getVERSIONNAME()
                , mToEditProjectBean.getTAGCOUNT(), mToEditProjectBean.getTRACECOUNT(), mToEditProjectBean.getTEAMWORKCOUT()
        );
        // Every exit of both callbacks below dismisses this dialog.
        createOrShowProgressDialog(this, "保存任务信息中...");
        HttpHelper.getInstance().addOrEditSaveProjectInfo(toEditNewProjectBean, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("保存任务信息失败，网络异常");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string; it cannot be read a second time.
                String responseJson = response.body().string();
                Log.e("onResponse", responseJson);
                // An empty body is treated as a failed save and ends here.
                if (StringUtil.isEmpty(responseJson)) {
                    ToastUtils.showShort("保存任务信息失败，返回值解析失败");
                    dismissLoadingDialog();
                    return;
                }
                // A reply that is not a JSON object is reported as a parse failure.
                ServiceReturnBean serviceReturnBean;
                try {
                    JsonObject result = JsonParser.parseString(responseJson).getAsJsonObject();
                    serviceReturnBean = new ServiceReturnBean(result);
                } catch (RuntimeException e) {
                    Log.e("onResponse", e.toString());
                    ToastUtils.showShort("保存任务信息失败，返回值解析失败");
                    dismissLoadingDialog();
                    return;
                }
                // The save counts only when both the request flag and the result state are true.
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    String newProjectIdByService = JsonUtil.jsonElementToString(serviceReturnBean.resultValue);
                    // The id returned in resultValue replaces the bean's id, so the local row is
                    // stored under the id the server returns.
                    toEditNewProjectBean.setID(newProjectIdByService);
                    ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getProjectBeanDao();
                    // Clearing the identity scope again keeps a cached copy of the old bean from
                    // shadowing the replaced row.
                    projectBeanDao.detachAll();
                    // insertOrReplace overwrites an existing row that has the same key, or adds a
                    // new one.
                    projectBeanDao.insertOrReplace(toEditNewProjectBean);
                    ToastUtils.showShort("保存任务信息成功");
                    //如果修改的是当前正在编辑的任务，则同步更新程序全局变量中的任务信息
                    ProjectBean currentOpenProjectBean = SnMapApplication.getCurrentOpenProject();
                    // Compared by id, so only the project currently open elsewhere in the app is
                    // swapped for the edited bean.
                    if (currentOpenProjectBean != null && currentOpenProjectBean.getID().equals(toEditNewProjectBean.getID())) {
                        SnMapApplication.setCurrentProject(toEditNewProjectBean);
                    }
                    // Listeners match on this exact string to refresh their project lists.
                    EventBus.getDefault().post(new EventBusMessageBean("BUS_UPDATE_PROJECT_INFO_SUCCESS_AND_REFRESH_LIST", null));
                    finish();
                } else {
                    // A rejected save keeps the screen open and shows the server's description so
                    // the user can retry.
                    ToastUtils.showShort("保存任务信息失败——" + serviceReturnBean.resultDescription);
                }
                // Covers both the success and the server-rejected paths. The failure, empty-body
                // and parse-failure paths dismiss the dialog before returning.
                dismissLoadingDialog();
            }
        });
    }
}
