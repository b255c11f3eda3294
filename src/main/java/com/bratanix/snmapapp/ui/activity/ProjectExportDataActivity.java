/*
 * Lets the user export a project's map shapes through the server into a KML, KMZ, shapefile or
 * spreadsheet file, then share it. onCreate reads the project id, builds three category lists
 * (point, line, polygon) from the local database and preselects every entry. The export button
 * collects the selected category ids, asks for confirmation, and uploads any locally pending
 * shapes first. startServerExportAllData then turns the radio choices into a coordinate-system
 * string and a target file. One of two OkHttp callbacks writes the response body to that file and
 * opens the system share chooser.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.ShapeChildCategoryAdapter;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.maphelper.ShapeDataDownloadAndUploadHelper;
import com.bratanix.snmapapp.ui.widget.MultiLineRadioGroup;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.FileHeaderUtil;
import com.bratanix.snmapapp.utils.FileProviderUtil;
import com.bratanix.snmapapp.utils.StringAndListUtils;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Also acts as the listener for the three "select all" check boxes, told apart by view id in
 * onCheckedChanged.
 */
public class ProjectExportDataActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Intent extra key shared by openActivity, which writes it, and initIntentData, which reads
     * it.
     */
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";

    /**
     * Launches this screen for one project; the id must be non-empty or the screen finishes right
     * after showing a toast.
     */
    public static void openActivity(Activity activity, String currentTargetProjectId) {
        Intent intent = new Intent(activity, ProjectExportDataActivity.class);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, currentTargetProjectId);
        activity.startActivity(intent);
    }


    @BindView(R.id.rv_show_has_add_point_type_list_view)
    RecyclerView mRvShowHasAddPointTypeListView;
    @BindView(R.id.tv_default_no_point_type_data_tag)
    TextView mTvDefaultNoPointTypeDataTag;
    @BindView(R.id.rv_show_has_add_linestring_type_list_view)
    RecyclerView mRvShowHasAddLinestringTypeListView;
    @BindView(R.id.tv_default_no_linestring_type_data_tag)
    TextView mTvDefaultNoLinestringTypeDataTag;
    @BindView(R.id.rv_show_has_add_polygon_type_list_view)
    RecyclerView mRvShowHasAddPolygonTypeListView;
    @BindView(R.id.tv_default_no_polygon_type_data_tag)
    TextView mTvDefaultNoPolygonTypeDataTag;
    @BindView(R.id.mlrg_select_to_export_coordinateSystem)
    MultiLineRadioGroup mMlrgSelectToExportCoordinateSystem;
    @BindView(R.id.rg_select_to_export_format_type)
    RadioGroup mRgSelectToExportFormatType;

    /**
     * One adapter per geometry list; each holds both the rows shown and the set of selected
     * category ids that onClick later reads.
     */
    private ShapeChildCategoryAdapter mPointCategoryAdapter;
    private ShapeChildCategoryAdapter mLineStringCategoryAdapter;
    private ShapeChildCategoryAdapter mPolygonCategoryAdapter;
    /**
     * Project whose categories and shapes are queried and exported; set once in initIntentData.
     */
    private String mCurrentViewProjectId;
    /**
     * Runs the pre-export upload of pending shapes; built last in onCreate, after the project id
     * is known.
     */
    private ShapeDataDownloadAndUploadHelper mShapeDataDownloadAndUploadHelper;
    /**
     * "Select all" toggles; each checked change replaces the matching adapter's whole selection.
     */
    @BindView(R.id.cb_select_point_all_category)
    CheckBox mCbSelectPointAllCategory;
    @BindView(R.id.cb_select_line_all_category)
    CheckBox mCbSelectLineAllCategory;
    @BindView(R.id.cb_select_polygon_all_category)
    CheckBox mCbSelectPolygonAllCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_export_data);
        ButterKnife.bind(this);
        initIntentData();
        initTitle();
        initDefaultMultiLineCheckRagioGroupData();
        initRv();
        initAllCategoryInfoData();
        setListener();
        initDefaultSelectAllData();
        mShapeDataDownloadAndUploadHelper = new ShapeDataDownloadAndUploadHelper(this, mCurrentViewProjectId);
    }

    /**
     * Preselects the coordinate-system radio that startServerExportAllData maps to "WGS84".
     */
    private void initDefaultMultiLineCheckRagioGroupData() {
        mMlrgSelectToExportCoordinateSystem.check(R.id.rb_export_file_tianditu);
    }

    /**
     * Marks every loaded row as selected in all three lists; if nothing is changed, a first export
     * covers every category.
     */
    private void initDefaultSelectAllData() {
        mPointCategoryAdapter.selectCurrentAllShowData();
        mLineStringCategoryAdapter.selectCurrentAllShowData();
        mPolygonCategoryAdapter.selectCurrentAllShowData();
    }

    private void setListener() {
        mCbSelectPointAllCategory.setOnCheckedChangeListener(this);
        mCbSelectLineAllCategory.setOnCheckedChangeListener(this);
        mCbSelectPolygonAllCategory.setOnCheckedChangeListener(this);
    }

    /**
     * Runs three queries that differ only in ShapeType ("0", "1", "2"), each limited to this
     * project and to rows whose IsLast is "1", sorted by name.
     */
    private void initAllCategoryInfoData() {
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this)
                .getDaoSession().getShapeCategoryBeanDao();
        // detachAll clears the greenDAO identity scope, so the query builds fresh entities instead
        // of reusing objects cached earlier in the session.
        shapeCategoryBeanDao.detachAll();

        List<ShapeCategoryBean> shapePointCategoryBeans = shapeCategoryBeanDao.queryBuilder()
                .where(ShapeCategoryBeanDao.Properties.ShapeType.eq("0")
                        , ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId)
                        ,ShapeCategoryBeanDao.Properties.IsLast.eq("1"))
                .orderAsc(ShapeCategoryBeanDao.Properties.Name)
                .list();
        // setList replaces the adapter's rows; the "no data" label is shown only when the
        // resulting list is empty, and the same pattern repeats for the line and polygon lists.
        mPointCategoryAdapter.setList(shapePointCategoryBeans);
        mTvDefaultNoPointTypeDataTag.setVisibility(mPointCategoryAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);

        shapeCategoryBeanDao.detachAll();
        List<ShapeCategoryBean> shapeLineStringCategoryBeans = shapeCategoryBeanDao.queryBuilder()
                .where(ShapeCategoryBeanDao.Properties.ShapeType.eq("1")
                        , ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId)
                        ,ShapeCategoryBeanDao.Properties.IsLast.eq("1"))
                .orderAsc(ShapeCategoryBeanDao.Properties.Name)
                .list();
        mLineStringCategoryAdapter.setList(shapeLineStringCategoryBeans);
        mTvDefaultNoLinestringTypeDataTag.setVisibility(mLineStringCategoryAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);

        shapeCategoryBeanDao.detachAll();
        List<ShapeCategoryBean> shapePolygonCategoryBeans = shapeCategoryBeanDao.queryBuilder()
                .where(ShapeCategoryBeanDao.Properties.ShapeType.eq("2")
                        , ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId)
                        ,ShapeCategoryBeanDao.Properties.IsLast.eq("1"))
                .orderAsc(ShapeCategoryBeanDao.Properties.Name)
                .list();
        mPolygonCategoryAdapter.setList(shapePolygonCategoryBeans);
        mTvDefaultNoPolygonTypeDataTag.setVisibility(mPolygonCategoryAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives each of the three lists its own adapter, a vertical linear layout and a divider; all
     * three use the same item layout and constructor flags.
     */
    private void initRv() {
        mPointCategoryAdapter = new ShapeChildCategoryAdapter(R.layout.item_shape_category, true, false);
        mRvShowHasAddPointTypeListView.setLayoutManager(new LinearLayoutManager(this));
        mRvShowHasAddPointTypeListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvShowHasAddPointTypeListView.setAdapter(mPointCategoryAdapter);

        mLineStringCategoryAdapter = new ShapeChildCategoryAdapter(R.layout.item_shape_category, true, false);
        mRvShowHasAddLinestringTypeListView.setLayoutManager(new LinearLayoutManager(this));
        mRvShowHasAddLinestringTypeListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvShowHasAddLinestringTypeListView.setAdapter(mLineStringCategoryAdapter);

        mPolygonCategoryAdapter = new ShapeChildCategoryAdapter(R.layout.item_shape_category, true, false);
        mRvShowHasAddPolygonTypeListView.setLayoutManager(new LinearLayoutManager(this));
        mRvShowHasAddPolygonTypeListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvShowHasAddPolygonTypeListView.setAdapter(mPolygonCategoryAdapter);
    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, "导出数据", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    /**
     * Reads the project id passed by openActivity; on a missing or empty id a toast is shown and
     * finish() is requested.
     */
    private void initIntentData() {
        mCurrentViewProjectId = getIntent().getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
        if (TextUtils.isEmpty(mCurrentViewProjectId)) {
            ToastUtils.showShort("请携带任务ID跳转");
            finish();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_select_point_all_category:
                if (isChecked) {
                    List<ShapeCategoryBean> data = mPointCategoryAdapter.getData();
                    List<String> categoryIds=new ArrayList<>();
                    for (ShapeCategoryBean datum : data) {
                        categoryIds.add(datum.getId());
                    }
                    mPointCategoryAdapter.setHasSelectCategoryIdListAndRefreshUi(categoryIds);
                }else{
                    mPointCategoryAdapter.setHasSelectCategoryIdListAndRefreshUi(new ArrayList<String>());
                }
                break;
            case R.id.cb_select_line_all_category:
                if (isChecked) {
                    List<ShapeCategoryBean> data = mLineStringCategoryAdapter.getData();
                    List<String> categoryIds=new ArrayList<>();
                    for (ShapeCategoryBean datum : data) {
                        categoryIds.add(datum.getId());
                    }
                    mLineStringCategoryAdapter.setHasSelectCategoryIdListAndRefreshUi(categoryIds);
                }else{
                    mLineStringCategoryAdapter.setHasSelectCategoryIdListAndRefreshUi(new ArrayList<String>());
                }
                break;
            case R.id.cb_select_polygon_all_category:
                if (isChecked) {
                    List<ShapeCategoryBean> data = mPolygonCategoryAdapter.getData();
                    List<String> categoryIds=new ArrayList<>();
                    for (ShapeCategoryBean datum : data) {
                        categoryIds.add(datum.getId());
                    }
                    mPolygonCategoryAdapter.setHasSelectCategoryIdListAndRefreshUi(categoryIds);
                }else{
                    mPolygonCategoryAdapter.setHasSelectCategoryIdListAndRefreshUi(new ArrayList<String>());
                }
                break;
            default:
                break;
        }
    }


    @OnClick(R.id.btn_export)
    public void onClick() {
        if(!NetworkUtils.isConnected()){
            ToastUtils.showShort("网络未连接，无法导出");
            return;
        }
        // Concatenates the selected ids in point, line, polygon order, e.g. points {a, b} and
        // polygon {c} give [a, b, c].
        List<String> categoryIds = new ArrayList<>();
        List<ShapeCategoryBean> currentSelectShapeCategoryBeanList
                = mPointCategoryAdapter.getCurrentSelectShapeCategoryBeanList();
        for (ShapeCategoryBean shapeCategoryBean : currentSelectShapeCategoryBeanList) {
            categoryIds.add(shapeCategoryBean.getId());
        }
        currentSelectShapeCategoryBeanList = mLineStringCategoryAdapter.getCurrentSelectShapeCategoryBeanList();
        for (ShapeCategoryBean shapeCategoryBean : currentSelectShapeCategoryBeanList) {
            categoryIds.add(shapeCategoryBean.getId());
        }
        currentSelectShapeCategoryBeanList = mPolygonCategoryAdapter.getCurrentSelectShapeCategoryBeanList();
        for (ShapeCategoryBean shapeCategoryBean : currentSelectShapeCategoryBeanList) {
            categoryIds.add(shapeCategoryBean.getId());
        }
        // Stops before the dialog when no list has a selection, so the server is never asked for
        // an empty export.
        if (categoryIds.isEmpty()) {
            ToastUtils.showShort("暂未选中要导出的分类");
            return;
        }
        // The ids are joined into a single string because the export requests take one string
        // parameter for the category selection.
        final String exportSelectCategoryIds= StringAndListUtils.stringList2StringsBy逗号(categoryIds);
        DialogUtils.createDialogForPortrait(ProjectExportDataActivity.this, "是否确认导出?", new DialogUtils.OnOkOrCancelClickListener() {
            @Override
            public void clickRightOKButton() {
                // Counts this project's shapes whose status is new-pending-upload or
                // modified-pending-upload, so server-side data includes local edits before
                // exporting.
                ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(ProjectExportDataActivity.this).getDaoSession().getShapeBeanDao();
                shapeBeanDao.detachAll();
                long count = shapeBeanDao.queryBuilder()
                        .where(ShapeBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId))
                        .whereOr(ShapeBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_新增待上传.getCode()),
                                ShapeBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_修改待上传.getCode()))
                        .count();
                // With pending shapes, export starts only from the helper's completion callback;
                // with none, it starts at once.
                if(count>0){
                    mShapeDataDownloadAndUploadHelper
                            .startStep1DownloadAndUploadAllData(()->{
                                // The callback is posted to the UI thread because the export reads
                                // radio-group state and shows a progress dialog.
                                runOnUiThread(()->{
                                    startServerExportAllData(exportSelectCategoryIds);
                                });
                            });
                }else{
                    startServerExportAllData(exportSelectCategoryIds);
                }
            }

            @Override
            public void clickLeftCancelButton() {

            }

        });
    }

    /**
     * Resolves the project name, coordinate system, format and target file, then dispatches to one
     * of two export requests.
     */
    public void startServerExportAllData(String exportSelectCategoryIds) {
        ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(this).getDaoSession().getProjectBeanDao();
        projectBeanDao.detachAll();
        // Loads the project row fresh after detachAll; an empty name is replaced by a fixed
        // placeholder so the file name still starts with text.
        String projectName=projectBeanDao.load(mCurrentViewProjectId).getPROJECTNAME();
        if(TextUtils.isEmpty(projectName)){
            projectName="暂无名称";
        }
        final String coordinateSystem;
        // Two radios both yield "GCJ02"; the default radio chosen in
        // initDefaultMultiLineCheckRagioGroupData and any unmatched id yield "WGS84".
        switch (mMlrgSelectToExportCoordinateSystem.getMCheckedId()) {
            case R.id.rb_export_file_gcj02:
                coordinateSystem = "GCJ02";
                break;
            case R.id.rb_export_file_bd09:
                coordinateSystem = "BD09";
                break;
            case R.id.rb_export_file_tianditu:
                coordinateSystem = "WGS84";
                break;
            case R.id.rb_export_file_tengxun_gcj02:
                coordinateSystem="GCJ02";
                break;
            default:
                coordinateSystem = "WGS84";
                break;
        }
        final File targetFileDir;

        // The format is chosen by radio id; no checked button (-1) falls through to the KML branch
        // with the explicit kml case.
        switch (mRgSelectToExportFormatType.getCheckedRadioButtonId()) {
            case R.id.rb_format_type_kmz:
                // File name is project name + fixed label + a yyyyMMddHHmmss stamp + extension,
                // placed in a per-format folder, e.g. "Roads" + label + 14 digits + ".kmz" under
                // the export dir + "kmz".
                String fileNameForKmz = projectName + "地图任务标注-" + TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMddHHmmss")) + ".kmz";
                targetFileDir = new File(SnMapConstant.SavePath.getUserDataExportFileDir() + "kmz", fileNameForKmz);
                exportFileToKmlKmzShpAndShare(exportSelectCategoryIds,"kmz", coordinateSystem, targetFileDir);
                break;
            case R.id.rb_format_type_shp:
                String fileNameForShp = projectName + "地图任务标注-" + TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMddHHmmss")) + ".zip";
                targetFileDir = new File(SnMapConstant.SavePath.getUserDataExportFileDir() + "shp", fileNameForShp);
                exportFileToKmlKmzShpAndShare(exportSelectCategoryIds,"shp", coordinateSystem, targetFileDir);

                break;
            case R.id.rb_format_type_xls:
                // The spreadsheet branch names its file with a ".zip" extension and goes to the
                // Excel request, which has no format argument.
                String fileNameForXls = projectName + "地图任务标注-" + TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMddHHmmss")) + ".zip";
                targetFileDir = new File(SnMapConstant.SavePath.getUserDataExportFileDir() + "xls", fileNameForXls);
                exportFileToExcelAndShare(exportSelectCategoryIds,coordinateSystem, targetFileDir);
                break;
            case R.id.rb_format_type_kml:
            default:
                String fileNameForKml = projectName + "地图任务标注-" + TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMddHHmmss")) + ".kml";
                targetFileDir = new File(SnMapConstant.SavePath.getUserDataExportFileDir() + "kml", fileNameForKml);
                exportFileToKmlKmzShpAndShare(exportSelectCategoryIds,"kml", coordinateSystem, targetFileDir);
                break;
        }
    }

    /**
     * Shows a non-cancelable progress dialog, requests the spreadsheet export and handles the
     * outcome in the OkHttp callback; every exit path dismisses the dialog.
     */
    private void exportFileToExcelAndShare(String exportSelectCategoryIds,String coordinateSystem, File targetFileDir) {
        createOrShowProgressDialog(this, "数据导出中...", false);
        HttpHelper.getInstance().exportDataToExcelFile(mCurrentViewProjectId,exportSelectCategoryIds, coordinateSystem, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("数据导出失败，网络异常");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed and reported without reading the body.
                if (!response.isSuccessful()) {
                    response.close();
                    ToastUtils.showShort("数据导出失败，响应失败");
                    dismissLoadingDialog();
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    ToastUtils.showShort("数据导出失败，响应为空");
                    dismissLoadingDialog();
                    return;
                }
                long contentLength = body.contentLength();
                Log.e("exportData返回长度", "内容长度：" + contentLength);
                // A body of 40 bytes or less is treated as "the selected categories have no
                // shapes". OkHttp reports -1 when the length is unknown, and such a body is
                // written as is.
                if(contentLength != -1 && contentLength<=40){
                    response.close();
                    ToastUtils.showShort("数据导出失败，选中分类没有标绘数据");
                    dismissLoadingDialog();
                    return;
                }
                // Streams the body straight into the target file; writeFileFromIS reports failure
                // as false, which is turned into an error toast.
                InputStream inputStream = body.byteStream();
                boolean b = FileIOUtils.writeFileFromIS(targetFileDir, inputStream);
                if (!b) {
                    ToastUtils.showShort("数据导出失败，文件转换异常");
                    dismissLoadingDialog();
                    return;
                }
                // The dialog is dismissed before sharing, so the chooser opens with no progress
                // dialog on screen.
                dismissLoadingDialog();
                ToastUtils.showShort("导出成功，您可以尝试分享");

                shareFileInAndroid(targetFileDir);
            }
        });
    }

    /**
     * Same flow as the Excel export, but passes formatType ("kml", "kmz" or "shp") so one request
     * serves three formats.
     */
    private void exportFileToKmlKmzShpAndShare(String exportSelectCategoryIds,String formatType,
                                               String coordinateSystem, File targetFileDir) {
        createOrShowProgressDialog(this, "数据导出中...", false);
        HttpHelper.getInstance().exportDataToKmlKmzShpFile(mCurrentViewProjectId,exportSelectCategoryIds
                , formatType, coordinateSystem, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure",e.toString());
                        ToastUtils.showShort("数据导出失败，网络异常");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            response.close();
                            ToastUtils.showShort("数据导出失败，响应失败");
                            dismissLoadingDialog();
                            return;
                        }
                        ResponseBody body = response.body();
                        if (body == null) {
                            ToastUtils.showShort("数据导出失败，响应为空");
                            dismissLoadingDialog();
                            return;
                        }
                        long contentLength = body.contentLength();
                        Log.e("exportData返回长度", "内容长度：" + contentLength);
                        // Same rule as the Excel export: 40 bytes or less counts as an empty
                        // result and nothing is written. An unknown length (-1) is written as is.
                        if(contentLength != -1 && contentLength<=40){
                            response.close();
                            ToastUtils.showShort("数据导出失败，选中分类没有标绘数据");
                            dismissLoadingDialog();
                            return;
                        }
                        InputStream inputStream = body.byteStream();
                        boolean b = FileIOUtils.writeFileFromIS(targetFileDir, inputStream);
                        if (!b) {
                            ToastUtils.showShort("数据导出失败，文件转换异常");
                            dismissLoadingDialog();
                            return;
                        }
                        dismissLoadingDialog();
                        ToastUtils.showShort("导出成功，您可以尝试分享");

                        shareFileInAndroid(targetFileDir);

                    }
                });
    }

    /**
     * Refuses to share a file that is missing on disk, e.g. when writing produced nothing at the
     * path.
     */
    private void shareFileInAndroid(File targetFileDir) {
        if (!targetFileDir.exists()) {
            ToastUtils.showShort("文件不存在，请稍后再试");
            return;
        }
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        //指定发送内容的格式和类型（比如文本、照片、文件等,具体的MIME类型可以上网搜索）
        String mimeType = FileHeaderUtil.getMIMEType(targetFileDir.getAbsolutePath());
        // The file is passed as a FileProvider content URI rather than a raw file path.
        share_intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtil.getUriForFile(this, targetFileDir));
        share_intent.setType(mimeType);
        // createChooser makes the system show its app picker with this title on every share.
        startActivity(Intent.createChooser(share_intent, "分享至"));
    }

}
