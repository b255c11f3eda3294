/*
 * Synchronises the two-dimensional shapes of one project with the server. A download request runs
 * first. Then each attachment row marked new-pending or modified-pending is uploaded one at a
 * time. Finally all pending shapes of the project are sent as one JSON batch and, if the server
 * accepts them, marked synced. Each stage starts the next from its network callback, so the stages
 * run strictly in order, and a failure ends the chain with a toast. One shared loading dialog
 * shows the current stage, while mUploadPicturePosition tracks the attachment chain;
 * uploadSingleShapeData sends one shape with the same payload layout outside this chain.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.UploadFilePathBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetShapeInfoJsonBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetUploadFileResultBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadShapeInfoJsonBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.UploadFilePathBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.widget.LoadingDialog;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringAndListUtils;
import com.bratanix.snmapapp.utils.StringUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 二维图形的下载和上传
 */
public class ShapeDataDownloadAndUploadHelper {

    private Activity mActivity;
    /**
     * Created lazily by createOrShowProgressDialog and reused for every stage; only its hint text
     * changes between stages.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Serialises the upload payload and parses the list returned by the file upload request.
     */
    private Gson mGson = new Gson();
    /**
     * Set on every full-sync start and overwritten by the next one; it is null when the
     * no-argument overload is used, and it is called only when the full sync succeeds.
     */
    private OnDownloadAndUploadAllDataSuccessCallback mOnDownloadAndUploadAllDataSuccessCallback ;
    private String mCurrentViewProjectId ;
    /**
     * Index of the attachment currently being uploaded. The chain's success handler writes back
     * and advances by this field, not by its position argument, so the two must stay equal. It is
     * reset to 0 before the chain starts, on error and on completion.
     */
    private int mUploadPicturePosition = 0 ;

    /**
     * The project id fixes whose shapes are downloaded and uploaded for the life of this helper;
     * the activity supplies the DAO session, the dialog and the UI thread.
     */
    public ShapeDataDownloadAndUploadHelper(Activity activity, String currentViewProjectId) {
        this.mActivity = activity;
        this.mCurrentViewProjectId = currentViewProjectId ;
    }

    /**
     * Runs the full sync with no completion callback, so the outcome is shown only by toasts.
     */
    public void startStep1DownloadAndUploadAllData(){
        startStep1DownloadAndUploadAllData(null);
    }

    public void startStep1DownloadAndUploadAllData(OnDownloadAndUploadAllDataSuccessCallback onDownloadAndUploadAllDataSuccessCallback){

        // Stored in a field because onFinalSuccess is called later, from step 2 or step 3
        // callbacks, not from here.
        mOnDownloadAndUploadAllDataSuccessCallback = onDownloadAndUploadAllDataSuccessCallback ;

        // The dialog stays up through all stages; each later stage only changes its text, and it
        // is dismissed on failure or at the end.
        createOrShowProgressDialog("数据同步中...");

        /**
         * 同步服务端的二维数据
         */
        HttpHelper.getInstance().sendDownloadProjectAllShapeInfoRequest(mCurrentViewProjectId, SpUtil.getUserId(), "", new HttpHelper.OnDownloadAllShapeInfoToLocalCallback() {
            // Step 2 starts only when the download reports success, so local pending rows are read
            // after the download finishes.
            @Override
            public void onDownloadToLocalSuccess() {
                //开始第二步：上传照片
                startStep2UploadMultiPictures();
            }

            @Override
            public void onDownloadToLocalFailed(String reason) {
                // The reason from the download is appended and the dialog closed; nothing is
                // uploaded and the completion callback is not called.
                ToastUtils.showShort("数据同步失败："+reason);
                dismissLoadingDialog();
            }
        });

    }

    /**
     * 下载完成以后：
     * 查询待上传的记录，有待上传的附件则先上传附件，再上传记录
     */
    private void startStep2UploadMultiPictures() {

        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeBeanDao();
        // detachAll clears greenDAO's identity-scope cache, so the query returns rows as stored
        // now rather than entity objects cached before the download.
        shapeBeanDao.detachAll();

        // greenDAO joins where and whereOr with AND: this selects rows of this project whose
        // status is new-pending or modified-pending.
        List<ShapeBean> allToUploadShapeBeanList = shapeBeanDao.queryBuilder()
                .where(ShapeBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId))//要上传的地图数据
                .whereOr(ShapeBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_新增待上传.getCode()),
                        ShapeBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_修改待上传.getCode()))
                .list();
        // With nothing pending, the sync ends here as a success: no attachment is uploaded and no
        // record request is sent.
        if (allToUploadShapeBeanList.isEmpty()) {
            ToastUtils.showShort("同步成功");
            dismissLoadingDialog();
            if (mOnDownloadAndUploadAllDataSuccessCallback != null){
                mOnDownloadAndUploadAllDataSuccessCallback.onFinalSuccess();
            }
            return;
        }

        List<String> allAppNewAddShapeBeanSpaceIdList = new ArrayList<>();
        List<String> allAppNewAddAndChangePictureShapeBeanSpaceIdList = new ArrayList<>();
        List<ShapeBean> toUploadShapeBeanList = allToUploadShapeBeanList;
        for (ShapeBean shapeBean : toUploadShapeBeanList) {
            String id = shapeBean.getShapeSpaceId();
            allAppNewAddShapeBeanSpaceIdList.add(id);
            String commonDataStatus = shapeBean.getCommonDataStatus();
            // Only shapes still marked new-pending go into the id list sent in step 3; modified
            // shapes travel in the payload but not in this list. For example, shape A (new) and
            // shape B (modified) give the list [A].
            if (!TextUtils.isEmpty(commonDataStatus)
                    && commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
                allAppNewAddAndChangePictureShapeBeanSpaceIdList.add(id);
            }
        }

        /**
         * 上传照片
         */
        UploadFilePathBeanDao uploadFilePathBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getUploadFilePathBeanDao();
        uploadFilePathBeanDao.detachAll();
        // Selects every attachment row whose status is new-pending or modified-pending, with no
        // filter on project or shape, so all of them are uploaded before any shape record.
        List<UploadFilePathBean> toUploadFilePathBeanList = uploadFilePathBeanDao.queryBuilder()
                .whereOr(UploadFilePathBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_新增待上传.getCode()),
                        UploadFilePathBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_修改待上传.getCode()))
                .list();
        // With no pending attachments, step 3 runs at once. Otherwise the chain starts at index 0,
        // after the field is reset, and step 3 runs only after the last attachment succeeds.
        if (toUploadFilePathBeanList.isEmpty()) {
            startStep3UploadAllToUploadShapeBeanList(allToUploadShapeBeanList,allAppNewAddAndChangePictureShapeBeanSpaceIdList);
        } else {
            //上传所有照片，是所有
            mUploadPicturePosition = 0;
            startAndContinueUploadSinglePicture(mUploadPicturePosition,toUploadFilePathBeanList,allToUploadShapeBeanList,allAppNewAddAndChangePictureShapeBeanSpaceIdList);
        }
    }

    /**
     * Builds one UploadShapeInfoJsonBean per pending shape, combining its geometry, its attribute
     * record and the ids of its synced attachments. It then sends the whole list in one request
     * and, on server success, marks every shape in the list synced.
     */
    private void startStep3UploadAllToUploadShapeBeanList(List<ShapeBean> allToUploadShapeBeanList, List<String> allAppNewAddAndChangePictureShapeBeanSpaceIdList) {
        // Replaces the attachment-progress text when this is reached from the chain.
        createOrShowProgressDialog("本地记录上传中..");

        List<UploadShapeInfoJsonBean> uploadData = new ArrayList<>();
        // Each space bean receives the creation time twice, with the last-edit time between them.
        // The property bean is keyed by the shape's attribute record id and links back to the
        // shape through the shape space id.
        for (ShapeBean shapeBean : allToUploadShapeBeanList) {

            //1、地图部分
            GetShapeInfoJsonBean.DATASPACEDTOBean.DATASPACEBean space = new GetShapeInfoJsonBean.DATASPACEDTOBean.DATASPACEBean(
                    shapeBean.getShapeSpaceId(),
                    shapeBean.getProjectId(),
                    shapeBean.getName(),
                    shapeBean.getShapeType(),
                    shapeBean.getFeatureGeoJson(),
                    shapeBean.getCategoryId(),
                    shapeBean.getPointAltitude(),
                    shapeBean.getLineLength(),
                    shapeBean.getLineNumberOfNodes(),
                    shapeBean.getPolygonPI(),
                    shapeBean.getPolygonTopCount(),
                    shapeBean.getPolygonArea(),
                    shapeBean.getUserId(),
                    shapeBean.getUserName(),
                    shapeBean.getCreateTime(),
                    shapeBean.getLastTime(),
                    shapeBean.getCreateTime()
            );

            //2、属性内容
            GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean property = new GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean(
                    shapeBean.getAttributeRecordId(),
                    shapeBean.getProjectId(),
                    shapeBean.getShapeSpaceId(),
                    shapeBean.getUserId(),
                    shapeBean.getUserName(),
                    shapeBean.getAttributeJson(),
                    shapeBean.getCreateTime(),
                    shapeBean.getRemark(),
                    shapeBean.getLastTime()
            );

            //3、附件Id
            StringBuilder pictureFileIds = new StringBuilder();
            StringBuilder videoFileIds = new StringBuilder();
            StringBuilder audioFileIds = new StringBuilder();
            StringBuilder documentFileIds = new StringBuilder();
            UploadFilePathBeanDao uploadFilePathBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getUploadFilePathBeanDao();
            uploadFilePathBeanDao.detachAll();
            // Only attachments already marked synced are referenced. The chain stores each
            // uploaded attachment as synced with the server GUID as its id, so the ones uploaded
            // in step 2 appear here. The two where calls are ANDed.
            List<UploadFilePathBean> uploadFilePathBeanList = uploadFilePathBeanDao.queryBuilder()
                    .where(UploadFilePathBeanDao.Properties.ShapeRecordId.eq(shapeBean.getShapeSpaceId()))
                    .where(UploadFilePathBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_已同步.getCode()))
                    .list();
            for (UploadFilePathBean uploadFilePathBean : uploadFilePathBeanList) {
                String id = uploadFilePathBean.getId();
                String fileType = uploadFilePathBean.getFileType();
                if (TextUtils.isEmpty(fileType)) {
                    continue;
                }
                // File type codes 0 to 3 fill the picture, video, audio and document lists; a row
                // with an empty or any other type is skipped. Each id is followed by a comma.
                switch (fileType) {
                    case "0":
                        pictureFileIds.append(id).append(",");
                        break;
                    case "1":
                        videoFileIds.append(id).append(",");
                        break;
                    case "2":
                        audioFileIds.append(id).append(",");
                        break;
                    case "3":
                        documentFileIds.append(id).append(",");
                        break;
                }
            }
            // Drops the trailing comma: ids g1 and g2 build "g1,g2," which becomes "g1,g2"; with
            // no ids the builder stays empty.
            if (pictureFileIds.length() > 0) {
                pictureFileIds.deleteCharAt(pictureFileIds.length() - 1);
            }
            if (videoFileIds.length() > 0) {
                videoFileIds.deleteCharAt(videoFileIds.length() - 1);
            }
            if (audioFileIds.length() > 0) {
                audioFileIds.deleteCharAt(audioFileIds.length() - 1);
            }
            if (documentFileIds.length() > 0) {
                documentFileIds.deleteCharAt(documentFileIds.length() - 1);
            }
            // All four type entries are always sent, with an empty string for a type that has no
            // attachments.
            List<UploadShapeInfoJsonBean.FileUploadJsonBean> fileUploadJsonBeanList = new ArrayList<>();
            fileUploadJsonBeanList.add(new UploadShapeInfoJsonBean.FileUploadJsonBean("0", pictureFileIds.toString()));
            fileUploadJsonBeanList.add(new UploadShapeInfoJsonBean.FileUploadJsonBean("1", videoFileIds.toString()));
            fileUploadJsonBeanList.add(new UploadShapeInfoJsonBean.FileUploadJsonBean("2", audioFileIds.toString()));
            fileUploadJsonBeanList.add(new UploadShapeInfoJsonBean.FileUploadJsonBean("3", documentFileIds.toString()));

            uploadData.add(new UploadShapeInfoJsonBean(space, property, fileUploadJsonBeanList));
        }

        String uploadDataStr = mGson.toJson(uploadData);
        // The ids of new-pending shapes only, flattened by stringList2StringsBy逗号, are sent beside
        // the payload.
        String ids = StringAndListUtils.stringList2StringsBy逗号(allAppNewAddAndChangePictureShapeBeanSpaceIdList);
        HttpHelper.getInstance().sendUploadProjectAllInfoRequest(mCurrentViewProjectId, uploadDataStr, ids, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the dialog is closed and a toast shown. The shapes stay
                // pending, so a later sync sends them again, and the completion callback is not
                // called.
                Log.e("onFailure", e.toString());
                dismissLoadingDialog();
                ToastUtils.showShort("上传记录失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("onResponse", string);

                // An empty body, or one that is not a JSON object, counts as failure;
                // uploadMultiRecordFilesError already closes the dialog, so the early return skips
                // nothing needed.
                if (StringUtil.isEmpty(string) || !HttpHelper.isJsonObject(string)) {
                    uploadMultiRecordFilesError("上传记录失败,解析数据失败");
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(string).getAsJsonObject();
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                // Success needs both isSuccess and resultState from ServiceReturnBean.
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    ToastUtils.showShort("同步成功");
                    // The status is changed on the same objects that were sent and written back in
                    // one transaction, so only shapes in this batch become synced.
                    for (ShapeBean shapeBean : allToUploadShapeBeanList) {
                        shapeBean.setCommonDataStatus(CommonDataStatus.STATUS_已同步.getCode());
                    }
                    ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeBeanDao();
                    shapeBeanDao.detachAll();
                    shapeBeanDao.updateInTx(allToUploadShapeBeanList);
                    // Subscribers to this EventBus key are told to refresh the map; the post
                    // happens before the completion callback.
                    EventBus.getDefault().post(new EventBusMessageBean("BUS_DOWNLOAD_AND_UPLOAD_ALL_SHAPE_DATA_SUCCESS_AND_REFRESH_MAP", null));
                    if (mOnDownloadAndUploadAllDataSuccessCallback != null){
                        mOnDownloadAndUploadAllDataSuccessCallback.onFinalSuccess();
                    }
                } else {
                    // The server's resultDescription is appended so the toast shows why the batch
                    // was refused.
                    String error = "上传记录失败——" + serviceReturnBean.resultDescription;
                    uploadMultiRecordFilesError(error);
                }
                // Reached on both success and server refusal; on refusal the dialog was already
                // closed by uploadMultiRecordFilesError.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 上传单个二维图形数据
     */
    public void uploadSingleShapeData(ShapeBean shapeBean, boolean showProgressDialog, OnUploadSingleDataSuccessCallback onUploadSingleDataSuccessCallback){
        // Sends one shape as a one-element list, with the same payload layout as step 3, without
        // uploading attachments first, so only attachments already synced are referenced. The
        // dialog is optional, but dismissLoadingDialog runs on every outcome handled below.
        if (showProgressDialog){
            createOrShowProgressDialog("记录上传中...");
        }

        List<UploadShapeInfoJsonBean> uploadData = new ArrayList<>();

        //1、地图部分
        GetShapeInfoJsonBean.DATASPACEDTOBean.DATASPACEBean space = new GetShapeInfoJsonBean.DATASPACEDTOBean.DATASPACEBean(
                shapeBean.getShapeSpaceId(),
                shapeBean.getProjectId(),
                shapeBean.getName(),
                shapeBean.getShapeType(),
                shapeBean.getFeatureGeoJson(),
                shapeBean.getCategoryId(),
                shapeBean.getPointAltitude(),
                shapeBean.getLineLength(),
                shapeBean.getLineNumberOfNodes(),
                shapeBean.getPolygonPI(),
                shapeBean.getPolygonTopCount(),
                shapeBean.getPolygonArea(),
                shapeBean.getUserId(),
                shapeBean.getUserName(),
                shapeBean.getCreateTime(),
                shapeBean.getLastTime(),
                shapeBean.getCreateTime()
        );

        //2、属性内容
        GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean property = new GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean(
                shapeBean.getAttributeRecordId(),
                shapeBean.getProjectId(),
                shapeBean.getShapeSpaceId(),
                shapeBean.getUserId(),
                shapeBean.getUserName(),
                shapeBean.getAttributeJson(),
                shapeBean.getCreateTime(),
                shapeBean.getRemark(),
                shapeBean.getLastTime()
        );

        //3、附件（图片、视频、音频、文档）Id，让他们以逗号分隔，还是为“”
        StringBuilder pictureFileIds = new StringBuilder();
        StringBuilder videoFileIds = new StringBuilder();
        StringBuilder audioFileIds = new StringBuilder();
        StringBuilder documentFileIds = new StringBuilder();
        UploadFilePathBeanDao uploadFilePathBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getUploadFilePathBeanDao();
        uploadFilePathBeanDao.detachAll();
        List<UploadFilePathBean> uploadFilePathBeanList = uploadFilePathBeanDao.queryBuilder()
                .where(UploadFilePathBeanDao.Properties.ShapeRecordId.eq(shapeBean.getShapeSpaceId()))
                .where(UploadFilePathBeanDao.Properties.CommonDataStatus.eq(CommonDataStatus.STATUS_已同步.getCode()))
                .list();
        for (UploadFilePathBean uploadFilePathBean : uploadFilePathBeanList) {
            String id = uploadFilePathBean.getId();
            String fileType = uploadFilePathBean.getFileType();
            if (TextUtils.isEmpty(fileType)) {
                continue;
            }
            switch (fileType) {
                case "0":
                    pictureFileIds.append(id).append(",");
                    break;
                case "1":
                    videoFileIds.append(id).append(",");
                    break;
                case "2":
                    audioFileIds.append(id).append(",");
                    break;
                case "3":
                    documentFileIds.append(id).append(",");
                    break;
            }
        }
        if (pictureFileIds.length() > 0) {
            pictureFileIds.deleteCharAt(pictureFileIds.length() - 1);
        }
        if (videoFileIds.length() > 0) {
            videoFileIds.deleteCharAt(videoFileIds.length() - 1);
        }
        if (audioFileIds.length() > 0) {
            audioFileIds.deleteCharAt(audioFileIds.length() - 1);
        }
        if (documentFileIds.length() > 0) {
            documentFileIds.deleteCharAt(documentFileIds.length() - 1);
        }
        List<UploadShapeInfoJsonBean.FileUploadJsonBean> fileUploadJsonBeanList = new ArrayList<>();
        fileUploadJsonBeanList.add(new UploadShapeInfoJsonBean.FileUploadJsonBean("0", pictureFileIds.toString()));
        fileUploadJsonBeanList.add(new UploadShapeInfoJsonBean.FileUploadJsonBean("1", videoFileIds.toString()));
        fileUploadJsonBeanList.add(new UploadShapeInfoJsonBean.FileUploadJsonBean("2", audioFileIds.toString()));
        fileUploadJsonBeanList.add(new UploadShapeInfoJsonBean.FileUploadJsonBean("3", documentFileIds.toString()));

        uploadData.add(new UploadShapeInfoJsonBean(space, property, fileUploadJsonBeanList));

        String uploadDataStr = mGson.toJson(uploadData);
        // The id argument is the shape's space id only when the shape is new-pending, otherwise an
        // empty string, matching the id list of the batch upload.
        String id = "";
        String commonDataStatus = shapeBean.getCommonDataStatus();
        if (!TextUtils.isEmpty(commonDataStatus)
                && commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
            id = shapeBean.getShapeSpaceId();
        }
        HttpHelper.getInstance().sendUploadProjectAllInfoRequest(mCurrentViewProjectId, uploadDataStr, id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                // Failures reach the caller only through onUploadFiled; no toast is shown for any
                // failure in this method.
                if (onUploadSingleDataSuccessCallback != null){
                    onUploadSingleDataSuccessCallback.onUploadFiled("上传记录失败，网络异常");
                }
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("onResponse", string);

                //解析数据
                if (StringUtil.isEmpty(string) || !HttpHelper.isJsonObject(string)) {
                    if (onUploadSingleDataSuccessCallback != null){
                        onUploadSingleDataSuccessCallback.onUploadFiled("上传记录失败，解析数据失败");
                    }
                    //关闭弹窗
                    dismissLoadingDialog();
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(string).getAsJsonObject();
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // The toast appears only on success; failures are left for the caller to
                    // report.
                    ToastUtils.showShort("上传记录成功");
                    //存储到数据库
                    shapeBean.setCommonDataStatus(CommonDataStatus.STATUS_已同步.getCode());
                    // Only this shape's status changes to synced and is written back; the same
                    // object, now synced, is passed to onUploadSuccess.
                    ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeBeanDao();
                    shapeBeanDao.detachAll();
                    shapeBeanDao.updateInTx(shapeBean);
                    //回调上传成功
                    if (onUploadSingleDataSuccessCallback != null){
                        onUploadSingleDataSuccessCallback.onUploadSuccess(shapeBean);
                    }
                } else {
                    String error = "上传记录失败——" + serviceReturnBean.resultDescription;
                    if (onUploadSingleDataSuccessCallback != null){
                        onUploadSingleDataSuccessCallback.onUploadFiled(error);
                    }
                }
                //关闭弹窗
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Shared failure end for the attachment chain and step 3: it resets the chain index, closes
     * the dialog and shows the message. The completion callback is not called.
     */
    private void uploadMultiRecordFilesError(String error) {
        mUploadPicturePosition = 0;
        dismissLoadingDialog();
        ToastUtils.showShort(error);
    }

    /**
     * End of the attachment chain: resets the index and moves on to step 3 with the lists prepared
     * in step 2.
     */
    private void uploadMultiRecordFilesSuccess(List<ShapeBean> allToUploadShapeBeanList,List<String> allAppNewAddAndChangePictureShapeBeanSpaceIdList) {
        mUploadPicturePosition = 0;
        startStep3UploadAllToUploadShapeBeanList(allToUploadShapeBeanList,allAppNewAddAndChangePictureShapeBeanSpaceIdList);
    }

    /**
     * Uploads the attachment at position and, from its success callback, calls itself for the next
     * one, so uploads run strictly one after another and stop at the first failure.
     */
    private void startAndContinueUploadSinglePicture(final int position, final List<UploadFilePathBean> toUploadFilePathBeanList, final List<ShapeBean> allToUploadShapeBeanList, final List<String> allAppNewAddAndChangePictureShapeBeanSpaceIdList) {

        final int allToNeedUploadFileCount = toUploadFilePathBeanList.size();
        // Shows a counter that starts at 1: position 0 of 3 shows 1/3, and the last one shows 3/3.
        createOrShowProgressDialog("上传第" + (position + 1) + "/" + allToNeedUploadFileCount + "个附件中，请稍候...");

        final UploadFilePathBean uploadFilePathBean = toUploadFilePathBeanList.get(position);
        String localPath = uploadFilePathBean.getLocalPath();
        // Only the local file path of the row is sent; the first argument is passed as given.
        HttpHelper.getInstance().uploadFileRequest(2, localPath, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                // A network failure stops the chain here: later attachments are not tried and step
                // 3 does not run.
                uploadMultiRecordFilesError("上传附件异常，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("onResponse", string);

                //解析数据
                if (StringUtil.isEmpty(string) || !HttpHelper.isJsonObject(string)) {
                    uploadMultiRecordFilesError("上传附件解析数据失败");
                    return;
                }
                JsonObject jsonObject = JsonParser.parseString(string).getAsJsonObject();
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);

                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // resultValue is read as a JSON array of upload results; only its first entry
                    // is used, for the server GUID and stored path.
                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    Type listType = new TypeToken<List<GetUploadFileResultBean>>() {
                    }.getType();
                    List<GetUploadFileResultBean> resultBeanList = mGson.fromJson(jsonArray, listType);
                    GetUploadFileResultBean getUploadFileResultBean = resultBeanList.get(0);
                    String guid = getUploadFileResultBean.getGUID();
                    String filePath = getUploadFileResultBean.getFILEPATH();
                    // The server GUID replaces the row's id, and step 3 puts that id into the
                    // attachment lists.
                    uploadFilePathBean.setId(guid);
                    uploadFilePathBean.setWebPath(filePath);
                    uploadFilePathBean.setCommonDataStatus(CommonDataStatus.STATUS_已同步.getCode());

                    // The list slot is addressed by the field, which equals position while the
                    // chain runs.
                    toUploadFilePathBeanList.set(mUploadPicturePosition, uploadFilePathBean);

                    UploadFilePathBeanDao uploadFilePathBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getUploadFilePathBeanDao();
                    uploadFilePathBeanDao.detachAll();
                    // Clears the identity cache, then writes the updated row in one transaction.
                    uploadFilePathBeanDao.insertOrReplaceInTx(uploadFilePathBean);

                    mUploadPicturePosition++;

                    // With 3 attachments, after the third success the field is 3, which is not
                    // below 3, so step 3 starts.
                    if (mUploadPicturePosition < allToNeedUploadFileCount) {
                        startAndContinueUploadSinglePicture(mUploadPicturePosition, toUploadFilePathBeanList, allToUploadShapeBeanList, allAppNewAddAndChangePictureShapeBeanSpaceIdList);
                    } else {
                        uploadMultiRecordFilesSuccess(allToUploadShapeBeanList, allAppNewAddAndChangePictureShapeBeanSpaceIdList);
                    }
                } else {
                    // A server refusal stops the chain at this attachment, with the server's
                    // description in the toast.
                    String error = "上传附件失败——" + serviceReturnBean.resultDescription;
                    uploadMultiRecordFilesError(error);
                }
            }
        });
    }

    /**
     * Creates the dialog once and reuses it. The hint is applied on the UI thread because callers
     * include network callbacks, and nothing is shown while the activity is finishing.
     */
    protected void createOrShowProgressDialog(final String hint) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mActivity);
        }
        if (mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(() -> mLoadingDialog.showDialog(true, hint));
    }

    /**
     * Does nothing while the activity is finishing or when no dialog has been created.
     */
    public void dismissLoadingDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Notified only when the full sync ends in success: either nothing was pending, or the batch
     * upload was accepted.
     */
    public interface OnDownloadAndUploadAllDataSuccessCallback{

        void onFinalSuccess();

    }

    /**
     * Result of uploadSingleShapeData: onUploadSuccess receives the shape already marked synced,
     * and onUploadFiled receives a readable reason for a network, parse or server failure.
     */
    public interface OnUploadSingleDataSuccessCallback{

        void onUploadSuccess(ShapeBean shapeBean);

        void onUploadFiled(String error);

    }
}
