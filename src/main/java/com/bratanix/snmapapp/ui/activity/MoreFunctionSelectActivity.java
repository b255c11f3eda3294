/*
 * Screen offering project-level actions for one project id passed in through the launching intent:
 * share, view configuration, import a zip, kml or kmz file, export, view trace records and sync
 * with the server. All clicks go through onClick, which branches on the view id. Some actions only
 * open another activity with the id, while import and sync first check edit permission on the
 * currently open project. Import passes through a storage-permission check, the file picker and
 * onActivityResult, which posts the chosen file on the default EventBus and closes the screen. A
 * ShapeDataDownloadAndUploadHelper built in onCreate for the same id runs the sync step used by
 * both share and sync.
 */
package com.bratanix.snmapapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.ui.maphelper.ShapeDataDownloadAndUploadHelper;
import com.bratanix.snmapapp.utils.CurrentUserEditPermissionUtils;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreFunctionSelectActivity extends BaseActivity {

    /**
     * Intent extra key under which openActivity stores the project id and initIntentData reads it
     * back.
     */
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";

    /**
     * Project id read from the intent; every action on this screen is scoped to it.
     */
    private String mCurrentViewProjectId;

    //导入项目数据使用的权限
    private static final int PERMISSION_REQUEST_CODE = 135;
    /**
     * Permissions checked together before the file picker opens; the same array is passed to the
     * request.
     */
    private static final String[] REQUIRED_PERMISSION_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    //此界面弹出同步任务框体
    private ShapeDataDownloadAndUploadHelper mShapeDataDownloadAndUploadHelper;

    /**
     * 启动此页面
     *
     * @param activity 跳转页
     */
    public static void openActivity(Activity activity, String currentViewProjectId) {
        // The id is passed through unchecked; a null or empty id makes the new screen show a toast
        // and finish in initIntentData.
        Intent intent = new Intent(activity, MoreFunctionSelectActivity.class);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, currentViewProjectId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_function_select);
        ButterKnife.bind(this);

        // The id must be read before the helper below is created, since the helper is given
        // mCurrentViewProjectId.
        initIntentData();
        initTitle();

        mShapeDataDownloadAndUploadHelper = new ShapeDataDownloadAndUploadHelper(this, mCurrentViewProjectId);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mCurrentViewProjectId = intent.getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(mCurrentViewProjectId)) {
            ToastUtils.showShort("请携带任务ID跳转");
            finish();
        }
    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, getString(R.string.more_function), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //文件选择器的返回
        if (requestCode != 234) return;

        // A cancelled pick or a result without data leaves the screen open and does nothing.
        if (resultCode == RESULT_OK && data != null) {
            // The selected Uris come from the "SELECTED_DOCS" extra and each is converted to a
            // File; openFilePicker limits the count to one, so only the first entry is used.
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("SELECTED_DOCS");
            List<File> fileList = new ArrayList<>();
            for (Uri uri : uris) {
                File fileInfo = UriUtils.uri2File(uri);
                fileList.add(fileInfo);
            }
            // An empty list means the picker returned no Uris at all.
            if (fileList.isEmpty()) {
                ToastUtils.showShort("选择文件异常，获取路径失败");
                return;
            }
            File file = fileList.get(0);
            // Checks that the converted path points to an existing file before handing it on;
            // otherwise nothing is posted and the screen stays open.
            if (!file.exists()) {
                ToastUtils.showShort("选择文件异常，文件不存在");
                return;
            }
            // The import itself is left to whatever subscriber handles this message tag on the
            // default EventBus; this screen only posts the file and closes.
            EventBus.getDefault().post(new EventBusMessageBean("BUS_SELECT_FILE_SUCCESS_AND_READY_TO_IMPORT", file));
            finish();
        }

    }

    @OnClick({R.id.rl_import_project_data, R.id.rl_export_project_data, R.id.rl_upload_project_data_to_server
            , R.id.ll_share_this_project, R.id.rl_view_project_config, R.id.rl_trace_record})
    public void onClick(View view) {
        // Each id listed in the @OnClick annotation has its own case; default is reached by none
        // of them.
        switch (view.getId()) {
            case R.id.ll_share_this_project:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("网络未连接，无法分享");
                    return;
                }
                ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(this).getDaoSession().getProjectBeanDao();
                //清除缓存，获取最新数据
                projectBeanDao.detachAll();
                // Loads the project by primary key, read fresh from the database because the
                // identity scope was just cleared.
                ProjectBean projectBean = projectBeanDao.load(mCurrentViewProjectId);
                if (projectBean == null) {
                    ToastUtils.showShort("分享失败，获取当前任务异常");
                    return;
                }
                ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeBeanDao();
                // The shape cache is cleared the same way, so the count below reflects the stored
                // statuses.
                shapeBeanDao.detachAll();
                // The where and whereOr conditions are joined with AND, so this counts shapes of
                // this project whose status is either new-pending-upload or
                // modified-pending-upload; for example, two new shapes and one modified shape give
                // 3.
                long shouldUploadShapeCount = shapeBeanDao.queryBuilder()
                        .where(ShapeBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId))
                        .whereOr(ShapeBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_新增待上传.getCode())
                                , ShapeBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_修改待上传.getCode()))
                        .count();

                //存在待上传的元素，弹出框体进行第一步的 上传和下载
                if (shouldUploadShapeCount > 0) {

                    // The share is shown from the helper's callback, after its step-1 sync;
                    // projectBean is the instance loaded before the sync.
                    mShapeDataDownloadAndUploadHelper.startStep1DownloadAndUploadAllData(() -> {

                        showShare(projectBean);
                    });
                } else {
                    showShare(projectBean);
                }
                break;
            case R.id.rl_view_project_config:
                ShowAllTreeCategoryListActivity.openActivity(this, mCurrentViewProjectId);
                break;
            case R.id.rl_import_project_data:
                // Edit permission is checked on SnMapApplication.getCurrentOpenProject(), not on
                // mCurrentViewProjectId; on failure this branch stops with no further action here.
                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(SnMapApplication.getCurrentOpenProject())) {
                    return;
                }
                //权限未通过时先申请权限，授权后再打开文件选择器
                if (!checkReadStoragePermission()) return;

                // Reached only when the permission is already granted; otherwise
                // onRequestPermissionsResult opens the picker after a grant.
                openFilePicker();

                break;
            case R.id.rl_export_project_data:
                ProjectExportDataActivity.openActivity(this, mCurrentViewProjectId);
                break;
            case R.id.rl_trace_record:
                TraceRecordActivity.startActivity(this, mCurrentViewProjectId);
                break;
            case R.id.rl_upload_project_data_to_server:
                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(SnMapApplication.getCurrentOpenProject())) {
                    return;
                }
                if (NetworkUtils.isConnected()) {
                    // Sync runs only after the user confirms in the dialog; cancelling does
                    // nothing.
                    DialogUtils.createDialogForPortrait(MoreFunctionSelectActivity.this, "同步会下载最新数据，同时把app端修改后的数据上传\n是否确认同步?"
                            , new DialogUtils.OnOkOrCancelClickListener() {
                                @Override
                                public void clickRightOKButton() {
                                    // Calls the helper's step-1 sync without a callback, unlike
                                    // the share path.
                                    mShapeDataDownloadAndUploadHelper.startStep1DownloadAndUploadAllData();
                                }

                                @Override
                                public void clickLeftCancelButton() {

                                }
                            });
                } else {
                    ToastUtils.showShort("网络未连接，无法同步数据");
                }
                break;
            default:
                break;
        }
    }

    public void openFilePicker() {
        // The picker allows one file, hides the folder view and the built-in document types, and
        // offers only zip, kml and kmz; its result comes back through onActivityResult.
        FilePickerBuilder.getInstance()
                .setMaxCount(1)
                .showFolderView(false)
                .addFileSupport("Zip", new String[]{"zip"})
                .addFileSupport("Kml", new String[]{"kml"})
                .addFileSupport("Kmz", new String[]{"kmz"})
                .enableDocSupport(false)
                .setActivityTheme(R.style.MyFilePickerTheme)
                .pickFile(MoreFunctionSelectActivity.this);
    }

    //以下部分为申请SD卡读取权限使用
    private boolean checkReadStoragePermission() {
        // Runtime permission requests exist only from Android 6.0 (API 23, M); below that the
        // manifest grant applies and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allPermissionsGranted = isAllPermissionsGranted(REQUIRED_PERMISSION_LIST);
            if (!allPermissionsGranted) {
                // Returns false after starting the request, so the caller stops and the picker
                // waits for onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSION_LIST, PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a result for another request code, leaves the screen unchanged with no
        // message.
        if (requestCode == PERMISSION_REQUEST_CODE && isAllPermissionsGranted(grantResults)) {
            openFilePicker();
        }
    }
}
