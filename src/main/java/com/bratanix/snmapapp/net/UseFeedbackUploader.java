/*
 * Uploads a feedback record in two stages. Picture paths are sent one after another, and each
 * successful upload appends the first element of the server's result array to mUploadedFileArray.
 * After the last picture, the feedback is submitted with that array as a JSON string. The next
 * upload starts only from the previous upload's response callback, so pictures go strictly in
 * order. Any failure posts the completion flag with a message, and onSendComplete then unregisters
 * from EventBus and clears the uploading state.
 */
package com.bratanix.snmapapp.net;

import android.util.Log;

import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.UseFeedbackBean;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.utils.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 使用反馈上传器：先逐张上传反馈图片，再把反馈信息和图片上传结果（json数组）一起提交；
 * 结果以 EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE 发出
 */
public class UseFeedbackUploader {

    private static final String FLAG_SEND_COMPLETE = "EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE";

    /**
     * Volatile because it is cleared on the thread that posts the completion event, which may
     * differ from the thread that reads it.
     */
    private volatile boolean mIsUploading;
    private UseFeedbackBean mUseFeedbackBean;
    private JsonArray mUploadedFileArray;    //已上传图片的返回信息

    public boolean isUploading() {
        return mIsUploading;
    }

    /**
     * Check isUploading first: registering the same instance with EventBus while it is still
     * registered makes EventBus throw.
     */
    public void uploadRecord(UseFeedbackBean useFeedbackBean) {
        mIsUploading = true;
        mUseFeedbackBean = useFeedbackBean;
        mUploadedFileArray = new JsonArray();
        // Registered before the first upload, so a completion event from even the first failure is
        // received.
        EventBus.getDefault().register(this);
        uploadPicture(0);
    }

    /**
     * 上传第 position 张图片，全部上传后提交反馈
     */
    private void uploadPicture(int position) {
        List<String> pictureList = mUseFeedbackBean.feedbackImageList;
        // A null list or a passed end submits right away. With three pictures, positions 0, 1 and
        // 2 upload and position 3 submits; with none, the array is sent as [].
        if (pictureList == null || position >= pictureList.size()) {
            HttpHelper.getInstance().sendUseFeedbackRequest(mUseFeedbackBean, mUploadedFileArray.toString());
            return;
        }
        HttpHelper.getInstance().uploadFileRequest(SnMapConstant.FILE_UPLOAD_TYPE_OF_FEEDBACK, pictureList.get(position), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(FLAG_SEND_COMPLETE, "上传反馈图片失败，网络异常"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("onResponse", responseStr);
                if (StringUtil.isEmpty(responseStr) || !HttpHelper.isJsonObject(responseStr)) {
                    EventBus.getDefault().post(new EventBusMessageBean(FLAG_SEND_COMPLETE, "返回值解析失败"));
                    return;
                }
                JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // Only the first element of the returned array is kept per picture.
                    mUploadedFileArray.add(serviceReturnBean.resultValue.getAsJsonArray().get(0));
                    uploadPicture(position + 1);
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(FLAG_SEND_COMPLETE, serviceReturnBean.resultDescription));
                }
            }
        });
    }

    /**
     * 提交完成（成功或失败）后结束本次上传
     */
    @Subscribe
    public void onSendComplete(EventBusMessageBean eventBusMessageBean) {
        // Reacts to any event carrying this flag, whichever code posted it.
        if (FLAG_SEND_COMPLETE.equals(eventBusMessageBean.getFlag())) {
            EventBus.getDefault().unregister(this);
            mIsUploading = false;
        }
    }
}
