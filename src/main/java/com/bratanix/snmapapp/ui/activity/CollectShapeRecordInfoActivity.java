/*
 * Shows and edits the attribute record of one map feature (point, line or polygon): its name,
 * remark, category, a category-specific attribute form, and attached photos, videos and audio
 * clips. onCreate reads the launch extras, then fills the views from the passed ShapeBean and from
 * greenDAO tables for categories and attachment rows, and for points starts a network altitude
 * lookup. Saving checks the form, uploads each pending attachment one at a time through a chain of
 * callbacks that share mUploadPicturePosition, and then uploads the record. Any failure on that
 * path offers to store everything locally as pending. Results are sent to other screens as
 * EventBus messages.
 */
package com.bratanix.snmapapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.imagevideopreview.acitivty.ImageVideoPreviewActivity;
import com.bratanix.multilevelselectlinkdialog.LevelOptionBean;
import com.bratanix.multilevelselectlinkdialog.MultiLevelSelectDialog;
import com.bratanix.multilevelselectlinkdialog.OnLevelOptionDataSetListener;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.RecordNewItemAdapter;
import com.bratanix.snmapapp.adapter.ShowPhotoAndVideoAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.dbbean.UploadFilePathBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetUploadFileResultBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.common.PictureSelectorGlideEngine;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.dao.UploadFilePathBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.maphelper.MyMapFeatureGeoJsonUtils;
import com.bratanix.snmapapp.ui.maphelper.ShapeDataDownloadAndUploadHelper;
import com.bratanix.snmapapp.ui.widget.CollectShapeAudioButtView;
import com.bratanix.snmapapp.ui.widget.CollectShapeAudioView;
import com.bratanix.snmapapp.utils.ColorUtil;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.MyRgbaColorUtils;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.RecordUtlis;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.bratanix.tablebuildtool.bean.TbtGetTreeOptionBean;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.ui.pop.ItemOptionPop;
import com.bratanix.tablebuildtool.ui.table.OnItemRenderDataCallback;
import com.bratanix.tablebuildtool.ui.table.Table;
import com.bratanix.tablebuildtool.ui.table.TableItemRenderFactory;
import com.bratanix.tablebuildtool.ui.table.render.BaseItemRender;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderMapSelectGeom;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderTreeOption;
import com.bratanix.tablebuildtool.ui.table.render.selectpictures.ItemRenderMultiPictureSelect;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jaygoo.widget.wlv.WaveLineView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

/**
 * Implements the photo/video grid callbacks and the table render callbacks. Some render callbacks
 * have empty bodies; the form's values are read back from mTable when the record is saved.
 */
public class CollectShapeRecordInfoActivity extends BaseActivity implements ShowPhotoAndVideoAdapter.OnSelectPhotoItemClickListener, OnItemRenderDataCallback {

    private static final String TAG = "CollectShapeRecordInfoA";

    /**
     * Extra keys written by openActivity and read by initIntentData. The ShapeBean travels inside
     * a nested Bundle stored under INTENT_BUNDLE, while the edit flag and project id are top-level
     * extras.
     */
    private static final String INTENT_BUNDLE = "INTENT_BUNDLE";
    private static final String BUNDLE_TO_EDIT_SHAPE_BEAN = "BUNDLE_TO_EDIT_SHAPE_BEAN";
    private static final String INTENT_IS_CURRENT_CAN_EDIT = "INTENT_IS_CURRENT_CAN_EDIT";
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";
    private static final String BUS_DOWNLOAD_SAVE_LOCATION_PHOTO_SUCCESS = "BUS_DOWNLOAD_SAVE_LOCATION_PHOTO_SUCCESS";

    /**
     * Caps on attachments per record. The picker is opened with the remaining room as
     * maxSelectNum; for example, with one photo already listed the gallery allows 3 - 1 = 2 more.
     */
    private static final int MAX_PHOTO_NUM = 3;
    private static final int MAX_VIDEO_NUM = 3;
    /**
     * Request codes that onActivityResult uses to tell gallery results for videos apart from
     * results for images.
     */
    private static final int SELECTOR_CHOOSE_REQUEST_CODE_VIDEO = 546;
    private static final int SELECTOR_CHOOSE_REQUEST_CODE_IMAGE = 852;
    @BindView(R.id.ll_activity_parent_layout)
    LinearLayout mLlActivityParentLayout;
    @BindView(R.id.tv_current_select_shape_category_name)
    TextView mTvCurrentSelectShapeCategoryName;
    @BindView(R.id.tv_current_shape_geometry_info)
    TextView mTvCurrentShapeGeometryInfo;
    @BindView(R.id.tv_add_new_shape_category)
    TextView mTvAddNewShapeCategory;
    @BindView(R.id.tv_edit_shape_category_config)
    TextView mTvEditMapElementTypeConfig;
    @BindView(R.id.et_input_shape_record_name)
    EditText mEtInputShapeRecordName;
    @BindView(R.id.et_input_shape_record_remark)
    EditText mEtInputShapeRecordRemark;
    @BindView(R.id.tv_sure_to_save_shape_record_info)
    TextView mTvSureToSaveShapeRecordInfo;
    @BindView(R.id.ll_table_container_info)
    LinearLayout mLlTableContainerInfo;
    @BindView(R.id.rv_photo_list)
    RecyclerView mRvPhotoList;
    @BindView(R.id.rv_video_list_to_show)
    RecyclerView mRvVideoListToShow;
    @BindView(R.id.iv_tag_example_for_point)
    ImageView mIvTagExampleForPoint;
    @BindView(R.id.view_tag_example_for_line)
    View mViewTagExampleForLine;
    @BindView(R.id.view_tag_example_for_polygon)
    View mViewTagExampleForPolygon;
    /**
     * Tapping this view (rv_audio_butt in onClick) opens the recording popup; it is hidden in
     * read-only mode.
     */
    @BindView(R.id.rv_audio_butt)
    CollectShapeAudioView rvAudioButt;
    @BindView(R.id.rv_audio_list_to_show)
    RecyclerView rvAudioListRecycView;
    /**
     * Views inside the recording popup. audioPopupWindow inflates them again on every call, so
     * these fields always point at the most recent popup.
     */
    private CollectShapeAudioButtView audioPopButt;
    private WaveLineView audioWaveLineView;
    private Chronometer audioPopTime;
    /**
     * Wall-clock milliseconds of the last press and release on the record button; their difference
     * decides whether a recording is kept.
     */
    long touchDownTime;
    long touchUpTime;
    /**
     * Shared recorder and player taken from RecordUtlis.getRecordUtlis(); onDestroy releases it
     * and sets the field to null.
     */
    private RecordUtlis recordUtlis;
    private RecordNewItemAdapter mRecordNewItemAdapter;

    /**
     * The photo and video grids use two instances of the same adapter class. The callbacks below
     * tell them apart by comparing references, so each list field must stay paired with its own
     * adapter.
     */
    private ShowPhotoAndVideoAdapter mSelect图片Adapter;
    /**
     * Backing list for the photo grid. After each change it is handed back to the adapter with
     * replaceSelectPhotoList; on save it is merged with the video and audio lists.
     */
    private ArrayList<UploadFilePathBean> mSelect图片FilePathBeanList = new ArrayList<>();
    private ShowPhotoAndVideoAdapter mSelect视频Adapter;
    private ArrayList<UploadFilePathBean> mSelect视频FilePathBeanList = new ArrayList<>();

    /**
     * Read from the launch extra, with true as the default. When false, initEditMode and
     * createTableItemRender put every input into read-only mode.
     */
    private boolean mIsCurrentCanEdit = true;
    /**
     * Project whose categories and form definitions are loaded. An empty value makes
     * initIntentData finish the activity.
     */
    private String mCurrentViewProjectId;
    /**
     * The record being shown. Uploading builds a new ShapeBean from it, while saving locally
     * writes the form values back into this same object.
     */
    private ShapeBean mToEditShapeBean;
    private ShapeDataDownloadAndUploadHelper mShapeDataDownloadAndUploadHelper;
    /**
     * Rebuilt by clearAndCreateItemTables whenever the category changes. It stays null if the
     * record's category is not found, and then saving skips form validation and sends a null
     * attribute JSON.
     */
    private Table mTable;

    /**
     * Parallel lists: the picker shows the names, and the picked index is used to look up the bean
     * at the same position, so both must be rebuilt together.
     */
    private List<ShapeCategoryBean> mAllShapeCategoryBeanList = new ArrayList<>();
    private List<String> mAllShapeCategoryNameList = new ArrayList<>();
    private OptionsPickerView<String> mShapeCategoryNameOptionsPickerView;

    /**
     * The selected category. It is null when the record's category is not among the loaded leaf
     * categories, or after an event reports that this category was deleted.
     */
    private ShapeCategoryBean mCurrentSelectShapeCategoryBean;
    private View collectAudioContentView;
    private PopupWindow collectAudioPopuwindows;
    /**
     * Backing list for the audio adapter, shared by reference with it so add and remove followed
     * by notifyDataSetChanged refresh the list. onDestroy sets it to null.
     */
    private ArrayList<UploadFilePathBean> mAudioFilePathBeanList = new ArrayList<>();
    /**
     * Index into the list of pending uploads, shared across the recursive upload callbacks. It is
     * reset to 0 after the last file uploads and on every upload error, so each save attempt
     * starts at the first pending file.
     */
    private int mUploadPicturePosition = 0;


    /**
     * Starts this screen for one record. The ShapeBean is stored with putSerializable, so it must
     * be Serializable. isCanEdit decides whether the screen can edit the record or only show it.
     */
    public static void openActivity(final Activity activity, final boolean isCanEdit
            , final String currentViewProjectId, final ShapeBean shapeBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_TO_EDIT_SHAPE_BEAN, shapeBean);

        Intent intent = new Intent(activity, CollectShapeRecordInfoActivity.class);
        intent.putExtra(INTENT_BUNDLE, bundle);
        intent.putExtra(INTENT_IS_CURRENT_CAN_EDIT, isCanEdit);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, currentViewProjectId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the grid and audio adapters are created before initEditMode and
        // initFillMediaFileData call methods on them, and the category table is built in
        // initFillNormalData before initOnlyFillAttributeJsonData writes into mTable.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_shape_record_info);
        ButterKnife.bind(this);
        // Registers only once, so a second register call cannot throw; onDestroy unregisters the
        // same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        KeyboardUtils.fixAndroidBug5497(this);
        recordUtlis = RecordUtlis.getRecordUtlis();
        initIntentData();
        // invalid launch data: the activity is already finishing
        if (mToEditShapeBean == null) {
            return;
        }
        initTitle();
        initRvPhotoView();
        initRvVideoView();
        initAudioView();
        initPickerView();
        initEditMode();
        initFillNormalData();
        initFillMediaFileData();
        initTopGeometryInfo();

        // Created last because it is only needed when saving the record.
        mShapeDataDownloadAndUploadHelper = new ShapeDataDownloadAndUploadHelper(this, mCurrentViewProjectId);
    }

    /**
     * Loads this record's attachment rows whose status is not STATUS_已删除 and sorts them into three
     * lists by the fileType string: "0" goes to photos, "1" to videos, "2" to audio. "3" is
     * matched but stored nowhere, and any other value is ignored. For example, a row with fileType
     * "2" ends up in mAudioFilePathBeanList and shows in the audio list.
     */
    private void initFillMediaFileData() {
        {
            mSelect图片FilePathBeanList.clear();
            mSelect视频FilePathBeanList.clear();
            mAudioFilePathBeanList.clear();

            UploadFilePathBeanDao filePathBeanDao = ActDaoManager.getInstance(CollectShapeRecordInfoActivity.this).getDaoSession().getUploadFilePathBeanDao();
            // detachAll empties greenDAO's identity scope, so the query returns fresh objects
            // built from the database rather than cached entities that earlier code may have
            // changed.
            filePathBeanDao.detachAll();
            List<UploadFilePathBean> uploadFilePathBeanList = filePathBeanDao.queryBuilder()
                    .where(UploadFilePathBeanDao.Properties.ShapeRecordId.eq(mToEditShapeBean.getShapeSpaceId())
                            , UploadFilePathBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已删除.getCode()))
                    .list();

            for (UploadFilePathBean uploadFilePathBean : uploadFilePathBeanList) {

                String fileType = uploadFilePathBean.getFileType();
                // Skips rows without a type; a switch on a null String would throw a
                // NullPointerException.
                if (TextUtils.isEmpty(fileType)) {
                    continue;
                }
                int fileTypeInt = -1;
                switch (fileType) {
                    case "0":
                        fileTypeInt = 1;
                        break;
                    case "1":
                        fileTypeInt = 2;
                        break;
                    case "2":
                        fileTypeInt = 3;
                        break;
                    case "3":
                        fileTypeInt = 4;
                        break;
                }

                switch (fileTypeInt) {
                    case 1:
                        mSelect图片FilePathBeanList.add(uploadFilePathBean);
                        break;
                    case 2:
                        mSelect视频FilePathBeanList.add(uploadFilePathBean);
                        break;
                    case 3:
                        mAudioFilePathBeanList.add(uploadFilePathBean);
                        break;
                }

            }
            // Each list is handed to the adapter it belongs to; the audio adapter takes the same
            // list object it was built with.
            mSelect图片Adapter.replaceSelectPhotoList(mSelect图片FilePathBeanList);
            mSelect视频Adapter.replaceSelectPhotoList(mSelect视频FilePathBeanList);
            mRecordNewItemAdapter.setAudioFilePathBeanList(mAudioFilePathBeanList);
        }
    }

    private void initAudioView() {
        // The adapter is built over mAudioFilePathBeanList itself. Recording and deleting change
        // that list and then call notifyDataSetChanged, with no separate copy to keep in step.
        mRecordNewItemAdapter = new RecordNewItemAdapter(mAudioFilePathBeanList, this, true);
        rvAudioListRecycView.setLayoutManager(new LinearLayoutManager(getApplication()));
        rvAudioListRecycView.setAdapter(mRecordNewItemAdapter);
        rvAudioListRecycView.setNestedScrollingEnabled(false);


        // Stops any clip that is playing, then on a new thread waits 100 ms before starting the
        // tapped clip. It plays the local file when it exists; otherwise it streams webPath, which
        // covers attachments that were only downloaded as server records.
        mRecordNewItemAdapter.setOnItemClickToPlayListener((position, recordFilePathBean) -> {
            if (recordUtlis.isPlayRecord()) {
                recordUtlis.stopPlay();
            }
            new Thread(() -> {
                try {
                    Thread.sleep(100);
                    // The list is read by position on the background thread, after the 100 ms
                    // wait.
                    UploadFilePathBean uploadFilePathBean = mAudioFilePathBeanList.get(position);
                    String localPath = uploadFilePathBean.getLocalPath();
                    String webPath = uploadFilePathBean.getWebPath();

                    if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                        recordUtlis.playLocalAudioRecord(localPath);
                    } else {
                        recordUtlis.playOnlineAudioRecord(webPath);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();


        });
        // Removes the clip from memory only. Database rows change only when the record is saved,
        // and that marks every old row STATUS_已删除 and writes back the current lists.
        mRecordNewItemAdapter.setOnItemDeleteListener(position -> {
            mAudioFilePathBeanList.remove(position);
            mRecordNewItemAdapter.notifyDataSetChanged();
        });
    }


    /**
     * Fills the summary line above the form. shapeType "0", "1" and "2" choose point, line and
     * polygon; any other value falls to the default branch, which is the point branch. Stored
     * numbers that are empty or not numeric are shown as 0.
     */
    private void initTopGeometryInfo() {
        String shapeType = mToEditShapeBean.getShapeType();
        int shapeTypeInt = -1;
        switch (shapeType) {
            case "0":
                shapeTypeInt = 1;
                break;
            case "1":
                shapeTypeInt = 2;
                break;
            case "2":
                shapeTypeInt = 3;
                break;
        }
        String geometryInfo;
        switch (shapeTypeInt) {
            case 1:
            default: {
                // Only the first coordinate is shown for a point. If the GeoJSON gives no
                // coordinates, a placeholder text is shown and no altitude request is made.
                List<LatLng> latlngListFromFeatureGeoJson = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(mToEditShapeBean.getFeatureGeoJson());
                if (latlngListFromFeatureGeoJson == null || latlngListFromFeatureGeoJson.isEmpty()) {
                    geometryInfo = "暂无信息";
                } else {
                    LatLng latLng = latlngListFromFeatureGeoJson.get(0);
                    String showLat = NumberFormatUtil.formatDecimal6(latLng.getLatitude());
                    String showLng = NumberFormatUtil.formatDecimal6(latLng.getLongitude());
                    String pointAltitudeStr = mToEditShapeBean.getPointAltitude();
                    // Substituting "0" keeps Double.valueOf from throwing on an empty or
                    // non-numeric stored altitude.
                    Double pointAltitudeDouble = Double.valueOf(TextUtils.isEmpty(pointAltitudeStr) || !NumberFormatUtil.isNumericForAllTypeNumber(pointAltitudeStr) ? "0" : pointAltitudeStr);
                    geometryInfo = "当前坐标：" + showLat + "," + showLng + "，高程：" + NumberFormatUtil.removeToZeroDecimal(pointAltitudeDouble) + "米";

                    // Asks the server for the altitude at this point. The displayed text is built
                    // first from the stored value and replaced when the answer arrives; the update
                    // is posted with runOnUiThread.
                    HttpHelper.getInstance().queryAltitudeRequestWithCallback(latLng.getLongitude(), latLng.getLatitude(), new HttpHelper.JsonCallback() {
                        @Override
                        public void onParseSuccess(JsonObject jsonObject) {
                            Log.e("onParseSuccess", "高程查询成功");
                            // Each entry's array supplies its first element with quotes stripped,
                            // and the last entry wins. For example, {"h":["123.4"]} gives 123.4. A
                            // response with no entries keeps the stored altitude.
                            if (jsonObject.entrySet().isEmpty()) {
                                return;
                            }
                            double altitude = 0;
                            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                                String key = entry.getKey();
                                JsonElement value = entry.getValue();
                                JsonArray asJsonArray = value.getAsJsonArray();
                                JsonElement jsonElement = asJsonArray.get(0);
                                String altitudeStr = jsonElement.toString().replace("\"", "");
                                altitude = Double.parseDouble(altitudeStr);
                            }
                            // The fetched altitude is written into the bean, so both the upload
                            // and the local save, which read getPointAltitude, carry the new
                            // value.
                            mToEditShapeBean.setPointAltitude(String.valueOf(altitude));
                            String altitudeStr = NumberFormatUtil.removeToZeroDecimal(altitude);

                            runOnUiThread(() -> {
                                String geometryInfo = "当前坐标：" + showLat + "," + showLng + "，高程：" + altitudeStr + "米";
                                mTvCurrentShapeGeometryInfo.setText(geometryInfo);
                            });
                        }

                        @Override
                        public void onParseError(String errorMsg, Exception e) {
                            Log.e("onParseError", "高程查询失败，解析异常：" + e.toString());
                        }

                        @Override
                        public void onRequestFailure(Call call, Exception e) {
                            Log.e("onRequestFailure", "高程查询失败，网络异常：" + e.toString());
                        }
                    });
                }
                break;
            }
            case 2:
                String lineLengthStr = mToEditShapeBean.getLineLength();
                Double lineLengthDouble = Double.valueOf(TextUtils.isEmpty(lineLengthStr) || !NumberFormatUtil.isNumericForAllTypeNumber(lineLengthStr) ? "0" : lineLengthStr);
                // Lengths under 1000 m are shown as whole metres, otherwise as kilometres with two
                // decimals; for example, 812.6 shows as "813 m" and 1534.2 as "1.53 km".
                String lineLength = lineLengthDouble < 1000 ? String.format(Locale.getDefault(), "%.0f m", lineLengthDouble) : String.format(Locale.getDefault(), "%.2f km", (lineLengthDouble / 1000));
                String lineNumberOfNodes = mToEditShapeBean.getLineNumberOfNodes();
                if (TextUtils.isEmpty(lineNumberOfNodes) || !NumberFormatUtil.isNumericForAllTypeNumber(lineNumberOfNodes)) {
                    lineNumberOfNodes = "0";
                }
                geometryInfo = "总长度：" + lineLength + "，节点数量：" + lineNumberOfNodes;
                break;
            case 3: {
                String polygonPI = mToEditShapeBean.getPolygonPI();
                Double polygonPIDouble = Double.valueOf(TextUtils.isEmpty(polygonPI) || !NumberFormatUtil.isNumericForAllTypeNumber(polygonPI) ? "0" : polygonPI);
                String polygonPIStr = polygonPIDouble < 1000 ? String.format(Locale.getDefault(), "%.0f m", polygonPIDouble) : String.format(Locale.getDefault(), "%.2f km", (polygonPIDouble / 1000));

                String polygonArea = mToEditShapeBean.getPolygonArea();
                Double polygonAreaDouble = Double.valueOf(TextUtils.isEmpty(polygonArea) || !NumberFormatUtil.isNumericForAllTypeNumber(polygonArea) ? "0" : polygonArea);
                // The perimeter uses the same metre/kilometre rule. Area switches at 1,000,000 m²:
                // 2,500,000 shows as "2.50 km²" and 4,321.7 as "4322 m²".
                String polygonAreaStr = polygonAreaDouble < 1000000 ? String.format(Locale.getDefault(), "%.0f m²", polygonAreaDouble) : String.format(Locale.getDefault(), "%.2f km²", (polygonAreaDouble / 1000000));

                String polygonTopCount = mToEditShapeBean.getPolygonTopCount();
                try {
                    // The vertex count is taken from the geometry, not the stored value, and
                    // written back into the bean. For example, a ring of 5 coordinates gives 4,
                    // while a list of 2 stays 2. If parsing throws, the stored count is shown.
                    List<LatLng> latlngListFromFeatureGeoJson = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(mToEditShapeBean.getFeatureGeoJson());
                    if (latlngListFromFeatureGeoJson != null && !latlngListFromFeatureGeoJson.isEmpty()) {
                        int size = latlngListFromFeatureGeoJson.size();
                        // a closed ring repeats its first vertex at the end
                        if (size >= 3) {
                            size -= 1;
                        }
                        polygonTopCount = String.valueOf(size);
                        mToEditShapeBean.setPolygonTopCount(polygonTopCount);
                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }

                geometryInfo = "周长：" + polygonPIStr + "，面积：" + polygonAreaStr + "，顶点数量：" + polygonTopCount;
                break;
            }
        }
        mTvCurrentShapeGeometryInfo.setText(geometryInfo);
    }


    /**
     * Runs on the main thread. The category event rebuilds the form only when the changed category
     * is the selected one, then refills it from the record's saved attributeJson, so values typed
     * but not yet saved are replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        switch (messageBean.getFlag()) {
            case "BUS_ADD_OR_EDIT_SHAPE_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP": {
                ShapeCategoryBean shapeCategoryBean = (ShapeCategoryBean) messageBean.getMessageObject();
                if (mCurrentSelectShapeCategoryBean != null && mCurrentSelectShapeCategoryBean.getId().equals(shapeCategoryBean.getId())) {
                    mCurrentSelectShapeCategoryBean = shapeCategoryBean;
                    mTvCurrentSelectShapeCategoryName.setText(mCurrentSelectShapeCategoryBean.getName());
                    updateLeftTagExampleView(mCurrentSelectShapeCategoryBean);
                    String isDefaultConfig = shapeCategoryBean.getIsDefaultConfig();
                    ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();

                    // The edit-category button is hidden in read-only mode, for default categories
                    // (isDefaultConfig "1") and when the open project's IDENTITYSTATE is "2";
                    // otherwise it is shown. initPickerView and initFillNormalData repeat the same
                    // chain.
                    if (!mIsCurrentCanEdit) {
                        mTvEditMapElementTypeConfig.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(isDefaultConfig) && isDefaultConfig.equals("1")) {
                        mTvEditMapElementTypeConfig.setVisibility(View.GONE);
                    } else if (currentOpenProject != null && !TextUtils.isEmpty(currentOpenProject.getIDENTITYSTATE()) && currentOpenProject.getIDENTITYSTATE().equals("2")) {
                        mTvEditMapElementTypeConfig.setVisibility(View.GONE);
                    } else {
                        mTvEditMapElementTypeConfig.setVisibility(View.VISIBLE);
                    }

                    clearAndCreateItemTables(mCurrentSelectShapeCategoryBean.getId());
                    initOnlyFillAttributeJsonData(mToEditShapeBean.getAttributeJson());
                }
                break;
            }
            // The message object is the list of deleted categories. If the selected category is
            // among them, the selection and its style sample are cleared; the attribute form built
            // for it stays on screen.
            case "EVENT_DELETE_PROJECT_TYPE_COMPLETE": {
                if (mCurrentSelectShapeCategoryBean == null) {
                    break;
                }
                Object messageObject = messageBean.getMessageObject();
                if (messageObject == null) {
                    break;
                }
                List<ShapeCategoryBean> delShapeCategoryBeanList = (List<ShapeCategoryBean>) messageObject;
                if (delShapeCategoryBeanList.isEmpty()) {
                    break;
                }
                boolean isMatchDelSuccess = false;
                for (ShapeCategoryBean shapeCategoryBean : delShapeCategoryBeanList) {
                    if (shapeCategoryBean.getId().equals(mCurrentSelectShapeCategoryBean.getId())) {
                        isMatchDelSuccess = true;
                        break;
                    }
                }
                if (isMatchDelSuccess) {
                    mCurrentSelectShapeCategoryBean = null;
                    mTvCurrentSelectShapeCategoryName.setText(null);
                    updateLeftTagExampleView(mCurrentSelectShapeCategoryBean);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hides all three style samples, then shows the one that matches the category's shapeType,
     * using the same "0"/"1"/"2" mapping as initTopGeometryInfo, with the point sample for any
     * other non-empty value. A null category or an empty type leaves all three hidden. The
     * parameter shadows the field of the same name.
     */
    private void updateLeftTagExampleView(ShapeCategoryBean mCurrentSelectShapeCategoryBean) {
        mIvTagExampleForPoint.setVisibility(View.GONE);
        mViewTagExampleForLine.setVisibility(View.GONE);
        mViewTagExampleForPolygon.setVisibility(View.GONE);
        if (mCurrentSelectShapeCategoryBean == null) {
            return;
        }
        String shapeType = mCurrentSelectShapeCategoryBean.getShapeType();
        if (TextUtils.isEmpty(shapeType)) {
            return;
        }
        int shapeTypeNumber = -1;
        switch (shapeType) {
            case "0":
                shapeTypeNumber = 1;
                break;
            case "1":
                shapeTypeNumber = 2;
                break;
            case "2":
                shapeTypeNumber = 3;
                break;
            default:
                break;
        }

        switch (shapeTypeNumber) {
            case 1:
            default: {
                mIvTagExampleForPoint.setVisibility(View.VISIBLE);
                // Starts with the default marker and replaces it with the category's icon only if
                // that file already exists under POINT_ICON_FILE_DIR; no download happens here.
                mIvTagExampleForPoint.setImageResource(R.drawable.ic_map_draw_point_default_marker);
                String styleJsonStr = mCurrentSelectShapeCategoryBean.getStyle();
                if (!TextUtils.isEmpty(styleJsonStr)) {
                    MapStyleForPointLinePolygonBean mapStyleForPointLinePolygonBean = mGson.fromJson(styleJsonStr, MapStyleForPointLinePolygonBean.class);
                    if (mapStyleForPointLinePolygonBean != null) {
                        String imagePathEx = mapStyleForPointLinePolygonBean.getIMAGEPATH_EX();
                        if (!TextUtils.isEmpty(imagePathEx)) {
                            File locationPhotoFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, imagePathEx);
                            if (locationPhotoFile.exists()) {
                                GlideApp.with(this).load(locationPhotoFile).into(mIvTagExampleForPoint);
                            }
                        }
                    }
                }

                break;
            }
            case 2: {
                mViewTagExampleForLine.setVisibility(View.VISIBLE);
                mViewTagExampleForLine.setBackgroundColor(getResources().getColor(R.color.map_draw_line_default_line_color));
                String styleJsonStr = mCurrentSelectShapeCategoryBean.getStyle();
                if (!TextUtils.isEmpty(styleJsonStr)) {
                    MapStyleForPointLinePolygonBean mapStyleForPointLinePolygonBean = mGson.fromJson(styleJsonStr, MapStyleForPointLinePolygonBean.class);
                    if (mapStyleForPointLinePolygonBean != null) {
                        String lineColorStr = mapStyleForPointLinePolygonBean.getCOLOR();
                        // The color string is read in three forms: starting with "#" it is parsed
                        // directly; starting with "rgba" in any case it goes through
                        // MyRgbaColorUtils; a bare value of length 3, 6 or 8 is passed through
                        // ColorUtil.expandShortHex and then gets a "#" prefix. Any other value
                        // keeps the default line color.
                        if (!TextUtils.isEmpty(lineColorStr) && lineColorStr.startsWith("#")) {
                            int lineColor = Color.parseColor(lineColorStr);
                            mViewTagExampleForLine.setBackgroundColor(lineColor);
                        } else if (!TextUtils.isEmpty(lineColorStr) && lineColorStr.toLowerCase().startsWith("rgba")) {
                            int lineColor = MyRgbaColorUtils.rgba2Color(lineColorStr);
                            mViewTagExampleForLine.setBackgroundColor(lineColor);
                        } else if (!TextUtils.isEmpty(lineColorStr) && !lineColorStr.startsWith("#")
                                && (lineColorStr.length() == 3 || lineColorStr.length() == 6 || lineColorStr.length() == 8)) {
                            lineColorStr = "#" + ColorUtil.expandShortHex(lineColorStr);
                            int lineColor = Color.parseColor(lineColorStr);
                            mViewTagExampleForLine.setBackgroundColor(lineColor);
                        }
                    }
                }
                break;
            }
            case 3: {
                mViewTagExampleForPolygon.setVisibility(View.VISIBLE);
                mViewTagExampleForPolygon.setBackgroundColor(getResources().getColor(R.color.map_draw_polygon_default_fill_color));
                String styleJsonStr = mCurrentSelectShapeCategoryBean.getStyle();
                if (!TextUtils.isEmpty(styleJsonStr)) {
                    MapStyleForPointLinePolygonBean mapStyleForPointLinePolygonBean = mGson.fromJson(styleJsonStr, MapStyleForPointLinePolygonBean.class);
                    if (mapStyleForPointLinePolygonBean != null) {
                        String fillColorStr = mapStyleForPointLinePolygonBean.getFILLCOLOR();
                        // Same three color forms as the line branch, applied to the fill color;
                        // anything else keeps the default fill color.
                        if (!TextUtils.isEmpty(fillColorStr) && fillColorStr.startsWith("#")) {
                            int fillColor = Color.parseColor(fillColorStr);
                            mViewTagExampleForPolygon.setBackgroundColor(fillColor);
                        } else if (!TextUtils.isEmpty(fillColorStr) && fillColorStr.toLowerCase().startsWith("rgba")) {
                            int fillColor = MyRgbaColorUtils.rgba2Color(fillColorStr);
                            mViewTagExampleForPolygon.setBackgroundColor(fillColor);
                        } else if (!TextUtils.isEmpty(fillColorStr) && !fillColorStr.startsWith("#")
                                && (fillColorStr.length() == 3 || fillColorStr.length() == 6 || fillColorStr.length() == 8)) {
                            fillColorStr = "#" + ColorUtil.expandShortHex(fillColorStr);
                            int fillColor = Color.parseColor(fillColorStr);
                            mViewTagExampleForPolygon.setBackgroundColor(fillColor);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and releases the shared recorder so it does not hold the audio
        // source after the screen closes.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mAudioFilePathBeanList != null) {
            mAudioFilePathBeanList = null;
        }
        if (recordUtlis != null) {
            recordUtlis.releaseResource();
            recordUtlis = null;
        }
    }

    /**
     * Replaces the form with one built for the given category: old renders are removed, a new
     * Table is made for the project and category, and one render is added for each item it lists.
     * mTable is replaced before the renders are added, so later value writes go to the new table.
     */
    private void clearAndCreateItemTables(String categoryId) {
        mLlTableContainerInfo.setBackgroundColor(getResources().getColor(R.color.white));
        mLlTableContainerInfo.removeAllViews();
        mTable = new Table(mCurrentViewProjectId, categoryId, mLlTableContainerInfo);
        List<TableItemConfigBean> tableItemList = mTable.getAllTableItemList();
        for (TableItemConfigBean tableItemConfigBean : tableItemList) {
            BaseItemRender tableItemRender = createTableItemRender(tableItemConfigBean);
            mLlTableContainerInfo.addView(tableItemRender);

            // Tree-option items load their choices from the server by item uuid, only in edit
            // mode; in read-only mode the list stays empty and the tree dialog shows its
            // empty-options toast. The lambda captures this loop's render so each reply fills the
            // right item.
            if (mIsCurrentCanEdit && tableItemRender instanceof ItemRenderTreeOption) {
                HttpHelper.getInstance().getTreePropertyOptionListById(tableItemConfigBean.uuid, new HttpHelper.JsonCallback() {
                    @Override
                    public void onParseSuccess(JsonObject jsonObject) {
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                        boolean isSuccess = serviceReturnBean.isSuccess;
                        if (isSuccess && serviceReturnBean.resultState) {
                            // resultValue is read as a JSON array of tree nodes; an empty reply or
                            // a reply with an error only logs, leaving the item without options.
                            JsonArray resultValue = serviceReturnBean.resultValue.getAsJsonArray();
                            Type listType = new TypeToken<List<TbtGetTreeOptionBean>>() {
                            }.getType();
                            List<TbtGetTreeOptionBean> tbtGetTreeOptionBeans = mGson.fromJson(resultValue, listType);
                            ((ItemRenderTreeOption) tableItemRender).setTreeOptionBeanList(tbtGetTreeOptionBeans);
                            Log.e("getTreeOption", "获取树的选项数据成功");
                        } else {
                            Log.e("getTreeOption", "获取树的选项数据失败——" + serviceReturnBean.resultDescription);
                        }


                    }

                    @Override
                    public void onParseError(String errorMsg, Exception e) {
                        Log.e("getTreeOption", "获取树的选项数据失败\n响应值异常");
                    }

                    @Override
                    public void onRequestFailure(Call call, Exception e) {
                        Log.e("getTreeOption", "获取树的选项数据失败\n网络异常");
                    }
                });
            }

        }
    }

    /**
     * Every render reports back through this activity's OnItemRenderDataCallback methods; in
     * read-only mode it is also switched to non-editable before it is added to the layout.
     */
    private BaseItemRender createTableItemRender(TableItemConfigBean tableItemConfigBean) {
        BaseItemRender tableItemRender = TableItemRenderFactory.createTableItemRender(this, tableItemConfigBean);
        tableItemRender.setOnItemRenderDataCallback(this);

        if (!mIsCurrentCanEdit) {
            tableItemRender.setItemRenderCanEdit(false);
        }
        return tableItemRender;
    }


    private void initPickerView() {
        // options1 is the picked row; it indexes mAllShapeCategoryBeanList because both lists are
        // filled in the same order, and the size check guards against reading a bean at the wrong
        // position. The form is then rebuilt for the new category and refilled from the record's
        // saved attributeJson.
        mShapeCategoryNameOptionsPickerView = new OptionsPickerBuilder(this, (options1, option2, option3, v) -> {

            if (mAllShapeCategoryBeanList.isEmpty() || mAllShapeCategoryNameList.isEmpty()) {
                return;
            }

            if (mAllShapeCategoryBeanList.size() == mAllShapeCategoryNameList.size()) {
                mCurrentSelectShapeCategoryBean = mAllShapeCategoryBeanList.get(options1);
                mTvCurrentSelectShapeCategoryName.setText(mCurrentSelectShapeCategoryBean.getName());
                updateLeftTagExampleView(mCurrentSelectShapeCategoryBean);
                String isDefaultConfig = mCurrentSelectShapeCategoryBean.getIsDefaultConfig();
                ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();

                if (!mIsCurrentCanEdit) {
                    mTvEditMapElementTypeConfig.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(isDefaultConfig) && isDefaultConfig.equals("1")) {
                    mTvEditMapElementTypeConfig.setVisibility(View.GONE);
                } else if (currentOpenProject != null && !TextUtils.isEmpty(currentOpenProject.getIDENTITYSTATE()) && currentOpenProject.getIDENTITYSTATE().equals("2")) {
                    mTvEditMapElementTypeConfig.setVisibility(View.GONE);
                } else {
                    mTvEditMapElementTypeConfig.setVisibility(View.VISIBLE);
                }

                clearAndCreateItemTables(mCurrentSelectShapeCategoryBean.getId());
                initOnlyFillAttributeJsonData(mToEditShapeBean.getAttributeJson());
            }
        }).setContentTextSize(20)
                .setTitleText("选择分类类型")
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .build();
    }


    /**
     * In edit mode the toolbar gets a delete button, whose click arrives in onClick as
     * iv_toolbar_right, and adding categories is hidden when the project's IDENTITYSTATE is "2".
     * Otherwise every input is disabled and the save, add-category and record buttons are hidden.
     */
    private void initEditMode() {
        if (mIsCurrentCanEdit && mToEditShapeBean != null) {
            ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_record_delete_this, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

            ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
            if (currentOpenProject != null && !TextUtils.isEmpty(currentOpenProject.getIDENTITYSTATE()) && currentOpenProject.getIDENTITYSTATE().equals("2")) {
                mTvAddNewShapeCategory.setVisibility(View.GONE);
            }
        } else {
            mEtInputShapeRecordName.setEnabled(false);
            mEtInputShapeRecordRemark.setEnabled(false);
            mTvCurrentSelectShapeCategoryName.setEnabled(false);
            mSelect图片Adapter.setEditModeAndRefreshUI(false);
            mSelect视频Adapter.setEditModeAndRefreshUI(false);

            mTvSureToSaveShapeRecordInfo.setVisibility(View.GONE);
            mTvAddNewShapeCategory.setVisibility(View.GONE);
            rvAudioButt.setVisibility(View.GONE);
            mRecordNewItemAdapter.setEditModeAndRefreshUI(false);
        }
    }


    private void initFillNormalData() {
        String name = mToEditShapeBean.getName();
        String remark = mToEditShapeBean.getRemark();
        String categoryId = mToEditShapeBean.getCategoryId();
        String attributeJson = mToEditShapeBean.getAttributeJson();

        mEtInputShapeRecordName.setText(name);
        mEtInputShapeRecordRemark.setText(remark);

        // Loads only leaf categories (IsLast "1") of the record's shape type in this project,
        // sorted by name; the picker later shows them in this order.
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
        shapeCategoryBeanDao.detachAll();
        mAllShapeCategoryBeanList = shapeCategoryBeanDao.queryBuilder()
                .where(ShapeCategoryBeanDao.Properties.ShapeType.eq(mToEditShapeBean.getShapeType())
                        , ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId)
                        , ShapeCategoryBeanDao.Properties.IsLast.eq("1"))
                .orderAsc(ShapeCategoryBeanDao.Properties.Name)
                .list();
        mAllShapeCategoryNameList.clear();
        for (ShapeCategoryBean bean : mAllShapeCategoryBeanList) {
            mAllShapeCategoryNameList.add(bean.getName());
        }

        // Selects the category whose id matches the record's categoryId, builds its form and fills
        // it from the saved JSON. If none matches, nothing is selected and mTable stays null.
        if (mAllShapeCategoryBeanList != null && !mAllShapeCategoryBeanList.isEmpty()) {
            for (ShapeCategoryBean beanForEach : mAllShapeCategoryBeanList) {
                String id = beanForEach.getId();
                String name2 = beanForEach.getName();
                if (id.equals(categoryId)) {
                    mCurrentSelectShapeCategoryBean = beanForEach;
                    mTvCurrentSelectShapeCategoryName.setText(name2);
                    updateLeftTagExampleView(mCurrentSelectShapeCategoryBean);
                    String isDefaultConfig = beanForEach.getIsDefaultConfig();
                    ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();

                    if (!mIsCurrentCanEdit) {
                        mTvEditMapElementTypeConfig.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(isDefaultConfig) && isDefaultConfig.equals("1")) {
                        mTvEditMapElementTypeConfig.setVisibility(View.GONE);
                    } else if (currentOpenProject != null && !TextUtils.isEmpty(currentOpenProject.getIDENTITYSTATE()) && currentOpenProject.getIDENTITYSTATE().equals("2")) {
                        mTvEditMapElementTypeConfig.setVisibility(View.GONE);
                    } else {
                        mTvEditMapElementTypeConfig.setVisibility(View.VISIBLE);
                    }

                    clearAndCreateItemTables(mCurrentSelectShapeCategoryBean.getId());

                    initOnlyFillAttributeJsonData(attributeJson);
                    break;
                }
            }
        }
    }


    /**
     * Writes each key of the saved JSON into the form field of the same name. An empty value, or a
     * JSON null, which optString returns as "null", is passed as null; for example
     * {"a":"x","b":null} sets a to "x" and clears b. A parse error is only printed, leaving the
     * fields already written. It requires mTable to exist.
     */
    private void initOnlyFillAttributeJsonData(String attributeJsonStr) {
        if (TextUtils.isEmpty(attributeJsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(attributeJsonStr);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                Object next = keys.next();
                String field = next.toString();
                String value = jsonObject.optString(field);
                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    value = null;
                }
                mTable.setValueByFieldAndValue(field, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the launch data in order: project id, then the Bundle, then the bean; each failure
     * shows a toast and finishes. A missing project id returns before the bean is read, so
     * mToEditShapeBean stays null and onCreate stops as well.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        mIsCurrentCanEdit = intent.getBooleanExtra(INTENT_IS_CURRENT_CAN_EDIT, true);

        mCurrentViewProjectId = intent.getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
        if (TextUtils.isEmpty(mCurrentViewProjectId)) {
            ToastUtils.showShort("请携带任务ID跳转");
            finish();
            return;
        }

        Bundle bundle = intent.getBundleExtra(INTENT_BUNDLE);
        if (bundle == null) {
            ToastUtils.showShort("请使用标准方式跳转");
            finish();
            return;
        }
        mToEditShapeBean = (ShapeBean) bundle.getSerializable(BUNDLE_TO_EDIT_SHAPE_BEAN);
        if (mToEditShapeBean == null) {
            ToastUtils.showShort("请使用标准方式携带bean跳转");
            finish();
        }
    }

    private void initRvVideoView() {
        mSelect视频Adapter = new ShowPhotoAndVideoAdapter(this, mSelect视频FilePathBeanList, true);
        mSelect视频Adapter.setOnSelectPhotoItemClickListener(this);

        // Three columns; nested scrolling is turned off so the grid scrolls with the page instead
        // of inside it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        mRvVideoListToShow.setAdapter(mSelect视频Adapter);
        mRvVideoListToShow.setLayoutManager(gridLayoutManager);
        mRvVideoListToShow.setNestedScrollingEnabled(false);
    }

    private void initRvPhotoView() {
        mSelect图片Adapter = new ShowPhotoAndVideoAdapter(this, mSelect图片FilePathBeanList, true);
        mSelect图片Adapter.setOnSelectPhotoItemClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        mRvPhotoList.setAdapter(mSelect图片Adapter);
        mRvPhotoList.setLayoutManager(gridLayoutManager);
        mRvPhotoList.setNestedScrollingEnabled(false);
    }

    /**
     * The title is the shape-type name followed by an edit or a view suffix taken from
     * mIsCurrentCanEdit; an unknown shape type uses the point name.
     */
    private void initTitle() {
        String shapeType = mToEditShapeBean.getShapeType();
        String typeName = "";
        int shapeTypeInt = -1;
        switch (shapeType) {
            case "0":
                shapeTypeInt = 1;
                break;
            case "1":
                shapeTypeInt = 2;
                break;
            case "2":
                shapeTypeInt = 3;
                break;
        }
        switch (shapeTypeInt) {
            case 1:
            default:
                typeName = "点";
                break;
            case 2:
                typeName = "线";
                break;
            case 3:
                typeName = "面";
                break;
        }
        typeName += mIsCurrentCanEdit ? "属性编辑" : "属性查看";
        ToolbarUtil.setToolbar(this, typeName, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the app-settings screen opened from onRequestPermissionsResult; when
        // it comes back with RESULT_OK the audio permission is checked again.
        if (resultCode == RESULT_OK && requestCode == 200) {
            checkPermission();
        }
        switch (requestCode) {
            case SELECTOR_CHOOSE_REQUEST_CODE_IMAGE:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // Each picked item becomes a new attachment bean with fileType "0", status
                    // STATUS_新增待上传 and the current user. Items with an empty path are skipped. On
                    // Android Q and later the path from getAndroidQToPath is used, matching
                    // isAndroidQTransform(true) in the picker setup.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia : selectList) {
                        String path = localMedia.getPath();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            path = localMedia.getAndroidQToPath();
                        }
                        if (!TextUtils.isEmpty(path)) {
                            UploadFilePathBean uploadFilePathBean = new UploadFilePathBean(UUID.randomUUID().toString()
                                    , mToEditShapeBean.getShapeSpaceId()
                                    , "0", null, path, SpUtil.getUserId(), SpUtil.getUserName(), CommonDataStatus.STATUS_新增待上传.getCode());
                            mSelect图片FilePathBeanList.add(uploadFilePathBean);
                        }
                    }
                    mSelect图片Adapter.replaceSelectPhotoList(mSelect图片FilePathBeanList);
                }
                break;
            case SELECTOR_CHOOSE_REQUEST_CODE_VIDEO:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // Same handling as for images, with fileType "1" so that initFillMediaFileData
                    // sorts these rows into the video list after a reload.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia : selectList) {
                        String path = localMedia.getPath();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            path = localMedia.getAndroidQToPath();
                        }
                        if (!TextUtils.isEmpty(path)) {
                            UploadFilePathBean uploadFilePathBean = new UploadFilePathBean(UUID.randomUUID().toString()
                                    , mToEditShapeBean.getShapeSpaceId()
                                    , "1", null, path, SpUtil.getUserId(), SpUtil.getUserName(), CommonDataStatus.STATUS_新增待上传.getCode());
                            mSelect视频FilePathBeanList.add(uploadFilePathBean);
                        }
                    }
                    mSelect视频Adapter.replaceSelectPhotoList(mSelect视频FilePathBeanList);
                }
                break;
        }
    }


    /**
     * Opens the gallery in video mode, allowing only as many items as the cap leaves; at the cap
     * it shows a toast and does not open. Clips are limited to 180 seconds and the camera is
     * offered in the grid.
     */
    private void openPictureSelectorForVideo() {
        int maxNum = MAX_VIDEO_NUM - mSelect视频FilePathBeanList.size();

        if (maxNum <= 0) {
            ToastUtils.showShort("已选择最大视频数量，请删除后再试");
            return;
        }

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .maxSelectNum(maxNum)
                .isAndroidQTransform(true)
                .imageSpanCount(4)
                .videoMaxSecond(180)
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewVideo(true)
                .isPageStrategy(true, true)
                .isCamera(true)
                .imageFormat(PictureMimeType.ofMP4())
                .forResult(SELECTOR_CHOOSE_REQUEST_CODE_VIDEO);
    }

    /**
     * Image counterpart of the video selector: JPEG format, camera allowed, no crop and no
     * compression, with the number of items limited by MAX_PHOTO_NUM minus what is listed.
     */
    private void openPictureSelectorForImage() {
        int maxNum = MAX_PHOTO_NUM - mSelect图片FilePathBeanList.size();

        if (maxNum <= 0) {
            ToastUtils.showShort("已选择最大照片数量，请删除后再试");
            return;
        }

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PictureSelectorGlideEngine.createGlideEngine())
                .maxSelectNum(maxNum)
                .isAndroidQTransform(true)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true)
                .isPageStrategy(true, true)
                .isUseCustomCamera(false)
                .isCamera(true)
                .isEnableCrop(false)
                .isCompress(false)
                .imageFormat(PictureMimeType.ofJPEG())
                .forResult(SELECTOR_CHOOSE_REQUEST_CODE_IMAGE);
    }


    /**
     * The grid's add tile calls back here, and the adapter reference decides which selector opens.
     */
    @Override
    public void onFooterClickToOpenPictureOrVideoSelector(ShowPhotoAndVideoAdapter adapter) {
        if (adapter == mSelect图片Adapter) {
            openPictureSelectorForImage();
        } else if (adapter == mSelect视频Adapter) {
            openPictureSelectorForVideo();
        }
    }

    /**
     * Builds a path for every item of the clicked grid with getUseFilePath and opens the preview
     * at the clicked position, so the user can swipe through the whole group.
     */
    @Override
    public void onItemClickToShowPreview(ShowPhotoAndVideoAdapter adapter, int position, UploadFilePathBean uploadFilePathBean) {
        if (adapter == mSelect图片Adapter) {
            ArrayList<UploadFilePathBean> selectPhotoFileBeanList = mSelect图片Adapter.getSelectPhotoOrVideoFileBeanList();

            ArrayList<String> urlList = new ArrayList<>();
            for (UploadFilePathBean bean : selectPhotoFileBeanList) {
                urlList.add(UploadFilePathBean.getUseFilePath(bean));
            }
            ImageVideoPreviewActivity.openOnlyPreviewActivity(CollectShapeRecordInfoActivity.this, position, urlList);

        } else if (adapter == mSelect视频Adapter) {
            ArrayList<UploadFilePathBean> selectVideoFileBeanList = mSelect视频Adapter.getSelectPhotoOrVideoFileBeanList();

            ArrayList<String> urlList = new ArrayList<>();
            for (UploadFilePathBean bean : selectVideoFileBeanList) {
                urlList.add(UploadFilePathBean.getUseFilePath(bean));
            }
            ImageVideoPreviewActivity.openOnlyPreviewActivity(CollectShapeRecordInfoActivity.this, position, urlList);
        }
    }

    /**
     * Removes the item from the backing list by position and hands the list back to the adapter.
     * Database rows are not touched until the record is saved.
     */
    @Override
    public void onRemovePhoto(ShowPhotoAndVideoAdapter adapter, int position, UploadFilePathBean uploadFilePathBean) {
        if (adapter == mSelect图片Adapter) {
            mSelect图片FilePathBeanList.remove(position);
            mSelect图片Adapter.replaceSelectPhotoList(mSelect图片FilePathBeanList);
        } else if (adapter == mSelect视频Adapter) {
            mSelect视频FilePathBeanList.remove(position);
            mSelect视频Adapter.replaceSelectPhotoList(mSelect视频FilePathBeanList);
        }
    }

    @OnClick({R.id.tv_sure_to_save_shape_record_info, R.id.tv_add_new_shape_category
            , R.id.tv_current_select_shape_category_name, R.id.tv_edit_shape_category_config, R.id.iv_toolbar_right, R.id.rv_audio_butt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure_to_save_shape_record_info:
                uploadAndSaveCurrentInputInfo();
                break;
            case R.id.tv_add_new_shape_category:
                AddOrEditShapeCategoryActivity.openActivityToAdd(this, mToEditShapeBean.getShapeType(), mCurrentViewProjectId);
                break;
            case R.id.tv_current_select_shape_category_name:
                // The categories are queried again on every tap, so categories added in
                // AddOrEditShapeCategoryActivity show up without reopening this screen; the picker
                // gets the new names before it is shown.
                ShapeCategoryBeanDao shapeCategoryBeanDao2 = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
                shapeCategoryBeanDao2.detachAll();
                mAllShapeCategoryBeanList = shapeCategoryBeanDao2.queryBuilder()
                        .where(ShapeCategoryBeanDao.Properties.ShapeType.eq(mToEditShapeBean.getShapeType())
                                , ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId), ShapeCategoryBeanDao.Properties.IsLast.eq("1"))
                        .orderAsc(ShapeCategoryBeanDao.Properties.Name).list();
                if (mAllShapeCategoryBeanList != null && !mAllShapeCategoryBeanList.isEmpty()) {
                    mAllShapeCategoryNameList.clear();
                    for (ShapeCategoryBean bean : mAllShapeCategoryBeanList) {
                        mAllShapeCategoryNameList.add(bean.getName());
                    }
                    mShapeCategoryNameOptionsPickerView.setPicker(mAllShapeCategoryNameList);
                    mShapeCategoryNameOptionsPickerView.show();
                    KeyboardUtils.hideSoftInput(this);
                } else {
                    ToastUtils.showShort("暂无分类，请先新增");
                }
                break;
            case R.id.tv_edit_shape_category_config: {

                if (mCurrentSelectShapeCategoryBean == null) {
                    ToastUtils.showShort("暂未选择");
                    break;
                }

                AddOrEditShapeCategoryActivity.openActivityToEdit(this, mToEditShapeBean.getShapeType(), mCurrentViewProjectId, mCurrentSelectShapeCategoryBean);
                break;
            }

            case R.id.iv_toolbar_right:
                // Deletion happens only after the confirmation dialog's right button.
                DialogUtils.createDialogForPortrait(this, "注意，将彻底移除该地图要素，且不可恢复\n是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        deleteLocalOrServerShapeSpaceData(mToEditShapeBean);
                    }

                    @Override
                    public void clickLeftCancelButton() {

                    }
                });
                break;
            case R.id.rv_audio_butt:
                // The permission check only starts a request and does not wait for it. The popup
                // opens while fewer than three clips are listed.
                checkPermission();
                if (mAudioFilePathBeanList.size() < 3) {
                    audioPopupWindow();
                } else if (mAudioFilePathBeanList.size() >= 3) {
                    ToastUtils.showShort("已选择最大录音数量，请删除后再试");
                }

                break;
        }
    }

    /**
     * Builds a new full-screen popup on each call and wires the record button. A background
     * drawable is set next to setOutsideTouchable and focusable, and the popup is anchored at the
     * bottom of the screen.
     */
    private void audioPopupWindow() {
        collectAudioContentView = LayoutInflater.from(this).inflate(R.layout.collert_audio_popuwindow_layout, null);

        audioPopTime = collectAudioContentView.findViewById(R.id.audio_pop_time);
        audioPopButt = collectAudioContentView.findViewById(R.id.audio_pop_butt);
        audioWaveLineView = collectAudioContentView.findViewById(R.id.audio_waveLineView);

        collectAudioPopuwindows = new PopupWindow(collectAudioContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        collectAudioPopuwindows.setFocusable(true);

        collectAudioPopuwindows.setBackgroundDrawable(new BitmapDrawable());

        collectAudioPopuwindows.setOutsideTouchable(true);

        collectAudioPopuwindows.setTouchable(true);

        collectAudioPopuwindows.setAnimationStyle(R.style.ipopwindow_anim_style);

        collectAudioPopuwindows.showAtLocation(collectAudioContentView, Gravity.BOTTOM, 0, 0);

        // press and hold to record; recordings shorter than 3 seconds are discarded
        audioPopButt.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    if (mAudioFilePathBeanList.size() < 3) {
                        audioPopTime.setBase(SystemClock.elapsedRealtime());
                        audioPopTime.start();
                        audioWaveLineView.startAnim();
                        recordUtlis.startRecord();
                    } else {
                        Toast.makeText(CollectShapeRecordInfoActivity.this, "已选择最大录音数量，请删除后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchUpTime = System.currentTimeMillis();
                    // Hold time in whole seconds by integer division: 2,999 ms gives 2 and is
                    // rejected, 3,000 ms gives 3 and is kept.
                    long diff = (touchUpTime - touchDownTime) / 1000;
                    if (diff >= 3 && mAudioFilePathBeanList.size() < 3) {
                        audioPopTime.stop();
                        audioWaveLineView.stopAnim();
                        recordUtlis.stopRecord();
                        // A kept clip becomes a bean with fileType "2" and status STATUS_新增待上传, is
                        // added to the shared audio list, and the popup closes. A rejected clip
                        // stops the recorder and timer but leaves the popup open for another try.
                        File recordFile = recordUtlis.getRecordFile();
                        if (recordFile == null) {
                            break;
                        }
                        UploadFilePathBean uploadFilePathBean = new UploadFilePathBean(UUID.randomUUID().toString()
                                , mToEditShapeBean.getShapeSpaceId()
                                , "2", null, recordFile.getAbsolutePath(), SpUtil.getUserId(), SpUtil.getUserName(), CommonDataStatus.STATUS_新增待上传.getCode());
                        mAudioFilePathBeanList.add(uploadFilePathBean);
                        mRecordNewItemAdapter.notifyDataSetChanged();
                        collectAudioPopuwindows.dismiss();
                    } else if (diff > 1 && diff < 3) {
                        ToastUtils.showShort("录音时间不足3秒");
                        recordUtlis.stopRecord();
                        audioPopTime.stop();
                        audioWaveLineView.stopAnim();
                    } else if (diff <= 1) {
                        ToastUtils.showShort("录音时间不足3秒");
                        audioPopTime.stop();
                        audioWaveLineView.stopAnim();
                        recordUtlis.stopRecord();
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes every touch on the button, so the down and up events both
            // reach this listener.
            return true;
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the recording popup is shown, back closes the popup instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && collectAudioPopuwindows != null && collectAudioPopuwindows.isShowing()) {
            collectAudioPopuwindows.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks in order: a non-empty name, then required form items, then items whose input fails
     * their regex. Each check returns the item names as text, highlights them and stops the save.
     * Only after a confirmation dialog does the upload start.
     */
    private void uploadAndSaveCurrentInputInfo() {
        if (TextUtils.isEmpty(mEtInputShapeRecordName.getText().toString())) {
            ToastUtils.showShort("名称不能为空");
            return;
        }
        if (mTable != null) {
            String checkRequiredNameTemp = mTable.checkRequiredNotEmptyAndHighLight();
            if (!TextUtils.isEmpty(checkRequiredNameTemp)) {
                ToastUtils.showLong(checkRequiredNameTemp + "不能为空");
                return;
            }
            String checkRegexNameTemp = mTable.checkInputNotMatchRegexAndHighLight();
            if (!TextUtils.isEmpty(checkRegexNameTemp)) {
                ToastUtils.showLong(checkRegexNameTemp + "填写异常");
                return;
            }
        }
        DialogUtils.createDialogForPortrait(this, "即将保存和提交记录，是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
            @Override
            public void clickRightOKButton() {
                uploadServerStep1UploadPictures();
            }

            @Override
            public void clickLeftCancelButton() {
            }
        });
    }

    /**
     * Collects photos, videos and audio in that order, and queues only items whose status is
     * STATUS_新增待上传 or STATUS_修改待上传 and whose local file still exists. For example, two new photos,
     * one synced video and a new clip whose file is gone queue two uploads. With none queued the
     * record is uploaded at once.
     */
    private void uploadServerStep1UploadPictures() {
        List<UploadFilePathBean> currentAllShowFileBeanList = new ArrayList<>();
        currentAllShowFileBeanList.addAll(mSelect图片FilePathBeanList);
        currentAllShowFileBeanList.addAll(mSelect视频FilePathBeanList);
        currentAllShowFileBeanList.addAll(mAudioFilePathBeanList);

        List<UploadFilePathBean> toUploadFilePathBeanList = new ArrayList<>();
        for (UploadFilePathBean bean : currentAllShowFileBeanList) {
            String commonDataStatus2 = bean.getCommonDataStatus();
            if (TextUtils.isEmpty(commonDataStatus2) || (!commonDataStatus2.equals(CommonDataStatus.STATUS_新增待上传.getCode())
                    && !commonDataStatus2.equals(CommonDataStatus.STATUS_修改待上传.getCode()))) {
                continue;
            }
            String localPath = bean.getLocalPath();
            if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
                continue;
            }
            toUploadFilePathBeanList.add(bean);
        }
        if (toUploadFilePathBeanList.isEmpty()) {
            uploadServerStep2UploadShapeRecord(currentAllShowFileBeanList);
        } else {
            startAndContinueUploadServerSinglePicture(mUploadPicturePosition, toUploadFilePathBeanList, currentAllShowFileBeanList);
        }

    }

    /**
     * Marks every stored attachment row of this record STATUS_已删除, then writes the current lists
     * with insertOrReplace. Rows the user removed stay marked deleted, and kept ones are
     * overwritten with their current state, including any new ids and paths set during upload.
     */
    private void uploadServerStep2UploadShapeRecord(List<UploadFilePathBean> currentAllShowFileBeanList) {
        {
            UploadFilePathBeanDao uploadFilePathBeanDao = ActDaoManager.getInstance(this).getDaoSession().getUploadFilePathBeanDao();
            uploadFilePathBeanDao.detachAll();
            List<UploadFilePathBean> uploadFilePathBeanList = uploadFilePathBeanDao.queryBuilder()
                    .where(UploadFilePathBeanDao.Properties.ShapeRecordId.eq(mToEditShapeBean.getShapeSpaceId())).list();
            for (UploadFilePathBean uploadFilePathBean : uploadFilePathBeanList) {
                uploadFilePathBean.setCommonDataStatus(CommonDataStatus.STATUS_已删除.getCode());
            }
            uploadFilePathBeanDao.detachAll();
            uploadFilePathBeanDao.updateInTx(uploadFilePathBeanList);
            uploadFilePathBeanDao.detachAll();
            uploadFilePathBeanDao.insertOrReplaceInTx(currentAllShowFileBeanList);
        }

        String name = mEtInputShapeRecordName.getText().toString();
        String remark = mEtInputShapeRecordRemark.getText().toString().trim();
        String userId = SpUtil.getUserId();
        String userName = SpUtil.getUserName();

        String currentTimePattern = TimeUtils.getNowString();
        String categoryId = null;
        if (mCurrentSelectShapeCategoryBean != null) {
            categoryId = mCurrentSelectShapeCategoryBean.getId();
        }
        String attributeJson = null;
        if (mTable != null) {
            attributeJson = mTable.getCurrentInputJson();
        }
        // An existing attribute record id is kept; a new random UUID is used only when the record
        // has none. The original creator's id and name are likewise kept when present.
        String attributeRecordIdDefault = UUID.randomUUID().toString();
        String attributeRecordIdOld = mToEditShapeBean.getAttributeRecordId();

        if (!TextUtils.isEmpty(attributeRecordIdOld)) {
            attributeRecordIdDefault = attributeRecordIdOld;
        }

        if (!TextUtils.isEmpty(mToEditShapeBean.getUserId())) {
            userId = mToEditShapeBean.getUserId();
        }
        if (!TextUtils.isEmpty(mToEditShapeBean.getUserName())) {
            userName = mToEditShapeBean.getUserName();
        }

        // The upload uses a new bean built from the edited values, with the current time as last
        // time and the record's status unchanged; mToEditShapeBean itself is not changed on this
        // path.
        ShapeBean toUploadShapeBean = new ShapeBean(mToEditShapeBean.getShapeSpaceId()
                , mToEditShapeBean.getProjectId(), mToEditShapeBean.getShapeType()
                , categoryId, attributeRecordIdDefault, attributeJson, remark, name, mToEditShapeBean.getFeatureGeoJson()
                , mToEditShapeBean.getPointAltitude(), mToEditShapeBean.getLineLength()
                , mToEditShapeBean.getLineNumberOfNodes(), mToEditShapeBean.getPolygonPI()
                , mToEditShapeBean.getPolygonTopCount(), mToEditShapeBean.getPolygonArea()
                , userName, userId, mToEditShapeBean.getCreateTime(), currentTimePattern
                , mToEditShapeBean.getCommonDataStatus());

        createOrShowProgressDialog(this, "上传记录中...");

        mShapeDataDownloadAndUploadHelper.uploadSingleShapeData(toUploadShapeBean, false, new ShapeDataDownloadAndUploadHelper.OnUploadSingleDataSuccessCallback() {
            @Override
            public void onUploadSuccess(ShapeBean serverReturnShapeBean) {
                // On success the uploaded bean is posted so the map can redraw this feature, and
                // the screen closes. On failure the user may store the same data locally.
                EventBus.getDefault().post(new EventBusMessageBean("BUS_UPDATE_SHAPE_RECORD_IN_MAP_AFTER_EDIT", toUploadShapeBean));
                ToastUtils.showShort("记录上传成功");
                finish();
            }

            @Override
            public void onUploadFiled(String resultDescription) {
                showSaveDataToLocalDialogWhenUploadHasError(resultDescription, currentAllShowFileBeanList);
            }

        });
    }

    /**
     * Uploads the file at position in the queue, then calls itself from the response callback for
     * the next one. The progress text counts from 1; with three files it shows 1/3, 2/3, 3/3, and
     * after the third success the index reaches 3 and the record upload follows.
     */
    private void startAndContinueUploadServerSinglePicture(int position, List<UploadFilePathBean> toUploadFilePathBeanList
            , List<UploadFilePathBean> currentAllShowFileBeanList) {
        // Without a network connection the chain stops before any request and offers the local
        // save.
        if (!NetworkUtils.isConnected()) {
            showSaveDataToLocalDialogWhenUploadHasError("网络未连接，您可选择暂存本地", currentAllShowFileBeanList);
            return;
        }

        int totalSize = toUploadFilePathBeanList.size();

        createOrShowProgressDialog(this, "上传" + "第" + (position + 1) + "/" + totalSize + "个附件中，请稍候...", false);

        UploadFilePathBean uploadFilePathBean = toUploadFilePathBeanList.get(position);

        HttpHelper.getInstance().uploadFileRequest(2, uploadFilePathBean.getLocalPath(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                showSaveDataToLocalDialogWhenUploadHasError("上传附件异常，网络异常", currentAllShowFileBeanList);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body, which can be read only once; the same text is
                // logged and parsed.
                String responseStr = response.body().string();
                Log.e("onResponse", responseStr);
                if (StringUtil.isEmpty(responseStr) || !HttpHelper.isJsonObject(responseStr)) {
                    showSaveDataToLocalDialogWhenUploadHasError("上传附件解析数据失败", currentAllShowFileBeanList);
                    return;
                }
                JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                boolean isSuccess = serviceReturnBean.isSuccess;
                if (isSuccess && serviceReturnBean.resultState) {
                    JsonArray resultValue = serviceReturnBean.resultValue.getAsJsonArray();
                    Type listType = new TypeToken<List<GetUploadFileResultBean>>() {
                    }.getType();
                    List<GetUploadFileResultBean> getUploadFileResultBeanList = mGson.fromJson(resultValue, listType);
                    if (getUploadFileResultBeanList == null || getUploadFileResultBeanList.isEmpty()) {
                        showSaveDataToLocalDialogWhenUploadHasError("上传附件解析数据失败", currentAllShowFileBeanList);
                        return;
                    }

                    // Only the first result entry is used: its GUID becomes the attachment id and
                    // its FILEPATH the web path, and the status becomes STATUS_已同步. The bean
                    // object is also in currentAllShowFileBeanList, so the later record upload or
                    // local save writes these new values.
                    GetUploadFileResultBean getUploadFileResultBean = getUploadFileResultBeanList.get(0);
                    String guid = getUploadFileResultBean.getGUID();
                    String webPath = getUploadFileResultBean.getFILEPATH();

                    uploadFilePathBean.setId(guid);
                    uploadFilePathBean.setWebPath(webPath);
                    uploadFilePathBean.setCommonDataStatus(CommonDataStatus.STATUS_已同步.getCode());

                    toUploadFilePathBeanList.set(mUploadPicturePosition, uploadFilePathBean);

                    UploadFilePathBeanDao uploadFilePathBeanDao = ActDaoManager.getInstance(CollectShapeRecordInfoActivity.this).getDaoSession().getUploadFilePathBeanDao();
                    uploadFilePathBeanDao.detachAll();
                    // The synced row is saved at once, so a later failure in the chain does not
                    // lose the server id of a file that already uploaded, and a retry skips it
                    // because of its new status.
                    uploadFilePathBeanDao.insertOrReplaceInTx(uploadFilePathBean);


                    mUploadPicturePosition++;
                    if (mUploadPicturePosition >= totalSize) {

                        mUploadPicturePosition = 0;
                        uploadServerStep2UploadShapeRecord(currentAllShowFileBeanList);

                    } else {
                        startAndContinueUploadServerSinglePicture(mUploadPicturePosition, toUploadFilePathBeanList, currentAllShowFileBeanList);
                    }
                } else {
                    showSaveDataToLocalDialogWhenUploadHasError("上传附件失败——" + serviceReturnBean.resultDescription, currentAllShowFileBeanList);
                }
            }
        });
    }

    /**
     * Resets the upload index, closes the progress dialog and shows the reason. This is also
     * called from OkHttp callbacks, so the dialog is posted with runOnUiThread; confirming saves
     * everything locally and closes the screen.
     */
    private void showSaveDataToLocalDialogWhenUploadHasError(String uploadDataReason, List<UploadFilePathBean> currentAllShowFileBeanList) {
        mUploadPicturePosition = 0;
        dismissLoadingDialog();
        ToastUtils.showShort(uploadDataReason);
        runOnUiThread(() -> DialogUtils.createDialogForPortrait(CollectShapeRecordInfoActivity.this, "当前上传附件出现异常，是否先暂存本地?", new DialogUtils.OnOkOrCancelClickListener() {
            @Override
            public void clickRightOKButton() {
                saveCurrentInputInfoToLocalAndFinishActivity(currentAllShowFileBeanList);
            }

            @Override
            public void clickLeftCancelButton() {

            }
        }));
    }

    /**
     * Writes the form values into mToEditShapeBean itself and stores it. A record still
     * STATUS_新增待上传 keeps that status; any other status, including synced, becomes STATUS_修改待上传, so
     * the record is marked for upload later. Creator id and name are filled only when empty.
     */
    final void saveCurrentInputInfoToLocalAndFinishActivity(List<UploadFilePathBean> currentAllShowFileBeanList) {
        String name = mEtInputShapeRecordName.getText().toString();
        String remark = mEtInputShapeRecordRemark.getText().toString().trim();
        String userId = SpUtil.getUserId();
        String userName = SpUtil.getUserName();

        String currentTimePattern = TimeUtils.getNowString();
        String categoryId = null;
        if (mCurrentSelectShapeCategoryBean != null) {
            categoryId = mCurrentSelectShapeCategoryBean.getId();
        }
        String attributeJson = null;
        if (mTable != null) {
            attributeJson = mTable.getCurrentInputJson();
        }
        String attributeRecordIdDefault = UUID.randomUUID().toString();
        String attributeRecordIdOld = mToEditShapeBean.getAttributeRecordId();

        if (!TextUtils.isEmpty(attributeRecordIdOld)) {
            attributeRecordIdDefault = attributeRecordIdOld;
        }

        mToEditShapeBean.setName(name);
        mToEditShapeBean.setRemark(remark);
        mToEditShapeBean.setCategoryId(categoryId);
        mToEditShapeBean.setAttributeRecordId(attributeRecordIdDefault);
        mToEditShapeBean.setAttributeJson(attributeJson);
        mToEditShapeBean.setLastTime(currentTimePattern);
        if (TextUtils.isEmpty(mToEditShapeBean.getUserId())) {
            mToEditShapeBean.setUserId(userId);
        } else {
            userId = mToEditShapeBean.getUserId();
        }
        if (TextUtils.isEmpty(mToEditShapeBean.getUserName())) {
            mToEditShapeBean.setUserName(userName);
        } else {
            userName = mToEditShapeBean.getUserName();
        }

        String commonDataStatus = mToEditShapeBean.getCommonDataStatus();
        if (TextUtils.isEmpty(commonDataStatus) || !commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
            commonDataStatus = CommonDataStatus.STATUS_修改待上传.getCode();
        } else {
            commonDataStatus = CommonDataStatus.STATUS_新增待上传.getCode();
        }

        mToEditShapeBean.setCommonDataStatus(commonDataStatus);

        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeBeanDao();
        shapeBeanDao.detachAll();
        shapeBeanDao.insertOrReplace(mToEditShapeBean);

        {
            // Same attachment rewrite as in the upload step: old rows are marked STATUS_已删除, then
            // the lists on screen are written back, so local rows match what was shown.
            UploadFilePathBeanDao uploadFilePathBeanDao = ActDaoManager.getInstance(this).getDaoSession().getUploadFilePathBeanDao();
            uploadFilePathBeanDao.detachAll();
            List<UploadFilePathBean> uploadFilePathBeanList = uploadFilePathBeanDao.queryBuilder()
                    .where(UploadFilePathBeanDao.Properties.ShapeRecordId.eq(mToEditShapeBean.getShapeSpaceId())).list();
            for (UploadFilePathBean uploadFilePathBean : uploadFilePathBeanList) {
                uploadFilePathBean.setCommonDataStatus(CommonDataStatus.STATUS_已删除.getCode());
            }
            uploadFilePathBeanDao.detachAll();
            uploadFilePathBeanDao.updateInTx(uploadFilePathBeanList);
            uploadFilePathBeanDao.detachAll();
            uploadFilePathBeanDao.insertOrReplaceInTx(currentAllShowFileBeanList);
        }

        // The updated bean is posted for the map, as on a successful upload, before the screen
        // closes.
        EventBus.getDefault().post(new EventBusMessageBean("BUS_UPDATE_SHAPE_RECORD_IN_MAP_AFTER_EDIT", mToEditShapeBean));
        ToastUtils.showShort("记录保存本地成功");
        finish();
    }


    /**
     * A record whose status is STATUS_新增待上传 is deleted only from the local database. Any other
     * status needs a network connection and a successful server delete before the local row is
     * deleted and the map removal event is posted.
     */
    private void deleteLocalOrServerShapeSpaceData(ShapeBean toDeleteShapeBean) {
        String commonDataStatus = toDeleteShapeBean.getCommonDataStatus();
        if (!TextUtils.isEmpty(commonDataStatus) && commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
            ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeBeanDao();
            shapeBeanDao.detachAll();
            shapeBeanDao.delete(toDeleteShapeBean);

            EventBus.getDefault().post(new EventBusMessageBean("BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE", toDeleteShapeBean));
            ToastUtils.showShort("记录已删除");

            finish();
        } else {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("网络未连接，暂时无法删除");
                return;
            }

            createOrShowProgressDialog(this, "记录删除中...");

            HttpHelper.getInstance().sendDeleteShapeSpaceDataRequest(
                    toDeleteShapeBean, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            ToastUtils.showShort("删除图形记录失败，网络异常");
                            dismissLoadingDialog();
                            Log.e("DeleteShapeSpaceData", "删除图形记录调用服务失败\n" + e.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseStr = response.body().string();
                            Log.e("onResponse", responseStr);
                            if (StringUtil.isEmpty(responseStr) || !HttpHelper.isJsonObject(responseStr)) {
                                ToastUtils.showShort("删除图形记录失败，返回值解析异常");
                                dismissLoadingDialog();
                                return;
                            }
                            JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            boolean isSuccess = serviceReturnBean.isSuccess;
                            // The local row and the map feature are removed only when the server
                            // reports success; on a failed reply the record stays and only a toast
                            // explains why.
                            if (isSuccess && serviceReturnBean.resultState) {

                                ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(CollectShapeRecordInfoActivity.this).getDaoSession().getShapeBeanDao();
                                shapeBeanDao.detachAll();
                                shapeBeanDao.delete(toDeleteShapeBean);

                                EventBus.getDefault().post(new EventBusMessageBean("BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE", toDeleteShapeBean));

                                ToastUtils.showShort("记录删除成功");
                                finish();

                            } else {
                                ToastUtils.showShort("记录删除失败——" + serviceReturnBean.resultDescription);
                            }
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    /**
     * Render callbacks with empty bodies: label taps and value changes need no action here, since
     * the form's values are read from mTable when saving.
     */
    @Override
    public void onClickLabelToShowTip(TableItemConfigBean tableItemConfigBean, TextView tvView, String descriptionStr) {

    }

    @Override
    public void onInputTextChange(TableItemConfigBean tableItemConfigBean, String field, String inputStr) {

    }

    @Override
    public void onSingeSelectOptionStringValueChange(TableItemConfigBean tableItemConfigBean, String selectOptionStr) {

    }

    @Override
    public void onSingeSelectOptionJsonValueChange(TableItemConfigBean tableItemConfigBean, String selectValueStr, String selectValueJsonStr) {

    }

    @Override
    public void onMultiSelectOptionsStringValueChange(TableItemConfigBean tableItemConfigBean, List<String> selectValueStrList) {

    }

    @Override
    public void onMultiSelectOptionsJsonValueChange(TableItemConfigBean tableItemConfigBean, List<String> selectValueStrList, List<String> selectValueJsonStrList) {

    }

    /**
     * Tree options come from the request started in clearAndCreateItemTables; until it returns, or
     * if it failed, the list is empty and only a toast is shown.
     */
    @Override
    public void onClickToShowSelectTreeOptionDialog(TableItemConfigBean tableItemConfigBean, ItemRenderTreeOption itemRenderTreeOption) {
        List<TbtGetTreeOptionBean> mTreeOptionBeanList = itemRenderTreeOption.getAllValueTreeOptionBeanList();
        if (mTreeOptionBeanList == null || mTreeOptionBeanList.isEmpty()) {
            ToastUtils.showShort("暂无可选选项");
            return;
        }
        initOrShowSelectTreeOptionDialog(itemRenderTreeOption, mTreeOptionBeanList);
    }

    /**
     * Recursively copies the server tree into the dialog's option type, keeping id, name and
     * children. A node without children gets an empty list, which the level callbacks treat as a
     * leaf.
     */
    private List<LevelOptionBean> treeOptionBeanList2LevelOptionBeanList(List<TbtGetTreeOptionBean> tbtGetTreeOptionBeans) {
        List<LevelOptionBean> destinationLevelOptionBeanList = new ArrayList<>();

        for (TbtGetTreeOptionBean oldBean : tbtGetTreeOptionBeans) {
            String id = oldBean.getID();
            String nodeName = oldBean.getNODENAME();

            List<TbtGetTreeOptionBean> children = oldBean.getCHILDREN();
            List<LevelOptionBean> childList = new ArrayList<>();
            if (children != null && !children.isEmpty()) {
                childList = treeOptionBeanList2LevelOptionBeanList(children);
            }

            LevelOptionBean levelOptionBean = new LevelOptionBean(id, nodeName, 0, childList);
            destinationLevelOptionBeanList.add(levelOptionBean);
        }
        return destinationLevelOptionBeanList;
    }

    /**
     * Each level callback returns the picked node's children so the dialog can open the next
     * level. A node with no children is taken as the choice instead, and the fifth level always
     * ends the choice. The confirm action accepts the current node at any level.
     */
    private void initOrShowSelectTreeOptionDialog(ItemRenderTreeOption itemRenderTreeOption, List<TbtGetTreeOptionBean> tbtGetTreeOptionBean) {
        List<LevelOptionBean> layerList = treeOptionBeanList2LevelOptionBeanList(tbtGetTreeOptionBean);
        MultiLevelSelectDialog multiLevelSelectDialog = new MultiLevelSelectDialog(CollectShapeRecordInfoActivity.this);
        multiLevelSelectDialog.setOnLevelOptionDataSetListener(new OnLevelOptionDataSetListener() {
            @Override
            public List<LevelOptionBean> getLevel1DataList() {
                return layerList;
            }

            @Override
            public void onLevel5BeanSelected(LevelOptionBean levelOptionBean) {
                dialogSelectToUseThisLevelBeanAndAddToList(multiLevelSelectDialog, itemRenderTreeOption, levelOptionBean);
            }

            @Override
            public List<LevelOptionBean> onLevel4BeanSelectedAndGetLevel5DataList(LevelOptionBean levelOptionBean) {
                List<LevelOptionBean> children = levelOptionBean.getChildren();
                if (children != null && !children.isEmpty()) {
                    return children;
                }

                dialogSelectToUseThisLevelBeanAndAddToList(multiLevelSelectDialog, itemRenderTreeOption, levelOptionBean);
                return null;
            }

            @Override
            public List<LevelOptionBean> onLevel2BeanSelectedAndGetLevel3DataList(LevelOptionBean levelOptionBean) {
                List<LevelOptionBean> children = levelOptionBean.getChildren();
                if (children != null && !children.isEmpty()) {
                    return children;
                }

                dialogSelectToUseThisLevelBeanAndAddToList(multiLevelSelectDialog, itemRenderTreeOption, levelOptionBean);
                return null;
            }

            @Override
            public List<LevelOptionBean> onLevel1BeanSelectedAndGetLevel2DataList(LevelOptionBean levelOptionBean) {
                List<LevelOptionBean> children = levelOptionBean.getChildren();
                if (children != null && !children.isEmpty()) {
                    return children;
                }

                dialogSelectToUseThisLevelBeanAndAddToList(multiLevelSelectDialog, itemRenderTreeOption, levelOptionBean);
                return null;
            }

            @Override
            public List<LevelOptionBean> onLevel3BeanSelectedAndGetLevel4DataList(LevelOptionBean levelOptionBean) {
                List<LevelOptionBean> children = levelOptionBean.getChildren();
                if (children != null && !children.isEmpty()) {
                    return children;
                } else {
                    dialogSelectToUseThisLevelBeanAndAddToList(multiLevelSelectDialog, itemRenderTreeOption, levelOptionBean);
                }
                return null;
            }

            @Override
            public void onSureToUseThisLevelOptionItem(LevelOptionBean levelOptionBean) {
                dialogSelectToUseThisLevelBeanAndAddToList(multiLevelSelectDialog, itemRenderTreeOption, levelOptionBean);
            }
        });
        multiLevelSelectDialog.showDialog();
    }

    /**
     * Adds the node's name, not its id, as a label on the tree item, then closes the dialog.
     */
    public void dialogSelectToUseThisLevelBeanAndAddToList(MultiLevelSelectDialog dialog, ItemRenderTreeOption itemRenderTreeOption, LevelOptionBean levelOptionBean) {
        itemRenderTreeOption.addNewLabelAndRefreshValue(levelOptionBean.getName());
        dialog.dismiss();
    }

    @Override
    public void onClickToSelectDate(TableItemConfigBean tableItemConfigBean, SimpleDateFormat simpleDateFormat, boolean[] typeArray) {
        // The picker range runs from 1900-01-01 (Calendar months start at 0) to now, and it opens
        // on the current date.
        Calendar startDateCalendar = Calendar.getInstance();
        startDateCalendar.set(1900, 0, 1);
        Calendar endDateCalendar = Calendar.getInstance();

        // The chosen date is formatted with the item's own SimpleDateFormat and written into its
        // field through mTable.
        TimePickerView timePickerView = new TimePickerBuilder(this, (date, v) -> {
            String dateStr = TimeUtils.date2String(date, simpleDateFormat);
            mTable.setValueByFieldAndValue(tableItemConfigBean.field, dateStr);
        })
                .setType(typeArray)
                .setRangDate(startDateCalendar, endDateCalendar)
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.item_render_text_color_blue))
                .setTitleText("选择时间")
                .setDate(endDateCalendar)
                .build();
        timePickerView.show();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onClickToJumpToDrawGeomActivityByType(TableItemConfigBean tableItemConfigBean, String geomType, ItemRenderMapSelectGeom itemRenderMapSelectGeom) {

    }

    @Override
    public void onMultiPicturesRenderOpenPictureSelector(TableItemConfigBean tableItemConfigBean, ItemRenderMultiPictureSelect itemRenderMultiPictureSelect) {

    }

    @Override
    public void onMultiPicturesRenderRemovePhoto(TableItemConfigBean tableItemConfigBean, ItemRenderMultiPictureSelect itemRenderMultiPictureSelect) {

    }

    /**
     * Dims the window to half opacity while the option list is open and restores full opacity on
     * dismiss; the picked string is written into the item's field.
     */
    @Override
    public void onClickToSelectStringValueSingleOption(TableItemConfigBean tableItemConfigBean, List<String> mOptionStringList, String selectStringValue) {
        ItemOptionPop itemOptionPop = new ItemOptionPop(CollectShapeRecordInfoActivity.this, mOptionStringList, selectStringValue);
        itemOptionPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BgUtils.setBackgroundAlpha(CollectShapeRecordInfoActivity.this, 1.0f);
            }
        });

        final String field = tableItemConfigBean.field;
        itemOptionPop.setOnItemClickListener((view, position) -> {
            mTable.setValueByFieldAndValue(field, mOptionStringList.get(position));
            itemOptionPop.dismiss();
        });
        itemOptionPop.showPopupWindow();
        BgUtils.setBackgroundAlpha(CollectShapeRecordInfoActivity.this, 0.5f);
    }

    @Override
    public void onClickToSelectJsonValueSingleOption(TableItemConfigBean column, List<String> mOptionStringList, List<String> mOptionJsonValueList, String selectJsonValue, String selectStringValue) {

    }

    /**
     * Only RECORD_AUDIO is checked, and only on Android M and later. On the first missing
     * permission it requests the whole array with code 200 and returns without waiting for the
     * answer.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.RECORD_AUDIO,
            };
            for (String str : permissions) {
                if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions,
                            200);
                    return;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If any permission from request 200 was denied, this opens the app's system settings page
        // with the same code, so onActivityResult checks the permission again on RESULT_OK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 200) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 200);
                        return;
                    }
                }
            }
        }
    }
}
