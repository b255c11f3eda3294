/*
 * Renders a feedback history in which each row shows the question type, the platform, the times,
 * the phone model, the feedback text and a grid of feedback images, plus an optional reply block
 * with its own text and image grid. Type and platform codes are mapped to string resources and
 * resolved through the stored Activity. Records arrive through setUseFeedbackRecordBeanList, which
 * replaces the list, or addUseFeedbackBeanList, which appends to it. setShowFooter toggles a
 * footer that can appear only on the last row. Each image grid is a nested RecyclerView given a
 * new SelectPhotoAdapter on every bind, and tapping an image opens ImageVideoPreviewActivity over
 * that grid's path list.
 */
package com.bratanix.snmapapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.imagevideopreview.acitivty.ImageVideoPreviewActivity;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.UseFeedbackBean;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.tablebuildtool.ui.table.render.selectpictures.SelectPhotoAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class UseFeedbackRecordAdapter extends RecyclerView.Adapter<UseFeedbackRecordAdapter.ViewHolder> {

    /**
     * Used to resolve string resources, build the photo adapters and grid layout managers, and
     * launch the preview screen.
     */
    private Activity mActivity;

    private LinkedList<UseFeedbackBean> mUseFeedbackBeanList = new LinkedList<>();

    /**
     * Read only when binding the last row; other rows hide the footer regardless.
     */
    private boolean mIsShowFooter = false;

    public UseFeedbackRecordAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_use_feedback_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UseFeedbackBean useFeedbackBean = mUseFeedbackBeanList.get(position);

        // The mappers return resource ids, so getString turns them into localized text here.
        holder.tvQuestionType.setText(mActivity.getString(getQuestionTypeText(useFeedbackBean.questionType)));
        holder.tvUsagePlatform.setText(mActivity.getString(getUsagePlatformText(useFeedbackBean.usagePlatform)));
        holder.tvFeedbackTime.setText(useFeedbackBean.feedbackTime);
        holder.tvPhoneModel.setText(useFeedbackBean.phoneModel);
        holder.tvFeedbackInfo.setText(useFeedbackBean.feedbackInfo);
        // A new photo adapter and layout manager are set on every bind, so a recycled holder never
        // shows the previous record's images.
        initPhotoRv(holder.rvFeedbackImage, useFeedbackBean.feedbackImageList);

        // The reply block hides only when reply text is empty and there are no reply images; a
        // reply with images but no text shows the block with its text view gone. replyImageList
        // must be non-null because size() is called on it.
        if (StringUtil.isEmpty(useFeedbackBean.replyInfo) && useFeedbackBean.replyImageList.size() == 0) {
            holder.llReply.setVisibility(View.GONE);
        } else {
            holder.llReply.setVisibility(View.VISIBLE);
            // Reply time is set only when the block is visible, since a hidden block needs no
            // values.
            holder.tvReplyTime.setText(useFeedbackBean.replyTime);

            if (StringUtil.isEmpty(useFeedbackBean.replyInfo)) {
                holder.tvReplyInfo.setVisibility(View.GONE);
            } else {
                holder.tvReplyInfo.setVisibility(View.VISIBLE);
                holder.tvReplyInfo.setText(useFeedbackBean.replyInfo);
            }
            initPhotoRv(holder.rvReplyImage, useFeedbackBean.replyImageList);
        }

        // On the last row the divider is hidden and the footer follows mIsShowFooter; every other
        // row hides the footer because a recycled holder may have shown it at the last position
        // before.
        if (position == mUseFeedbackBeanList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
            if (!mIsShowFooter) {
                holder.tvFooter.setVisibility(View.GONE);
            } else {
                holder.tvFooter.setVisibility(View.VISIBLE);
            }
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.tvFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Codes "1", "2" and "3" map to their own strings and any other value, including "0" or "",
     * falls back to R.string.other; questionType must be non-null because equals is called on it.
     */
    private int getQuestionTypeText(String questionType) {
        if (questionType.equals("1")) {
            return R.string.suggestion;

        } else if (questionType.equals("2")) {
            return R.string.function_abnormal;

        } else if (questionType.equals("3")) {
            return R.string.data_abnormal;

        } else {
            return R.string.other;

        }
    }

    /**
     * "0" maps to web and "1" to android, and every other non-null value, including unknown codes,
     * maps to ios.
     */
    private int getUsagePlatformText(String usagePlatform) {
        if (usagePlatform.equals("0")) {
            return R.string.web;

        } else if (usagePlatform.equals("1")) {
            return R.string.android;

        } else {
            return R.string.ios;

        }
    }

    /**
     * Of the three callbacks, only item taps do anything here; the footer and remove callbacks are
     * empty. The preview receives the full path list and the tapped index, so it opens on the
     * tapped image and can move to the others.
     */
    private void initPhotoRv(RecyclerView recyclerView, ArrayList<String> photoPathList) {
        SelectPhotoAdapter selectPhotoAdapter = new SelectPhotoAdapter(mActivity, photoPathList, false);
        selectPhotoAdapter.setOnSelectPhotoItemClickListener(new SelectPhotoAdapter.OnSelectPhotoItemClickListener() {
            @Override
            public void onFooterClickToOpenPictureSelector(SelectPhotoAdapter adapter) {

            }

            @Override
            public void onItemClickToShowPreview(SelectPhotoAdapter adapter, int index, String photoPath) {
                // 打开浏览
                ImageVideoPreviewActivity.openOnlyPreviewActivity(mActivity, index, photoPathList);
            }

            @Override
            public void onRemovePhoto(SelectPhotoAdapter adapter, int index, String photoPath) {

            }
        });
        // Three columns, vertical; nested scrolling is turned off so the inner grid sizes with its
        // content instead of scrolling separately inside the outer list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(selectPhotoAdapter);
    }

    @Override
    public int getItemCount() {
        return mUseFeedbackBeanList != null ? mUseFeedbackBeanList.size() : 0;
    }

    public void setUseFeedbackRecordBeanList(LinkedList<UseFeedbackBean> useFeedbackRecordBeanList) {
        this.mUseFeedbackBeanList = useFeedbackRecordBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order, then refreshes every row; the previous last row rebinds as well,
     * so its divider returns and its footer is hidden.
     */
    public void addUseFeedbackBeanList(LinkedList<UseFeedbackBean> useFeedbackBeanList) {
        for (UseFeedbackBean useFeedbackBean : useFeedbackBeanList) {
            this.mUseFeedbackBeanList.add(useFeedbackBean);
        }
        notifyDataSetChanged();
    }

    /**
     * A full refresh is needed because footer visibility is decided only when the last row binds.
     */
    public void setShowFooter(boolean isShowFooter) {
        this.mIsShowFooter = isShowFooter;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvQuestionType;
        private TextView tvUsagePlatform;
        private TextView tvFeedbackTime;
        private TextView tvPhoneModel;
        private TextView tvFeedbackInfo;
        private RecyclerView rvFeedbackImage;
        private LinearLayout llReply;
        private TextView tvReplyTime;
        private TextView tvReplyInfo;
        private RecyclerView rvReplyImage;
        private View divider;
        private View tvFooter;

        private ViewHolder(@NonNull View view) {
            super(view);
            this.tvQuestionType = view.findViewById(R.id.tv_question_type);
            this.tvUsagePlatform = view.findViewById(R.id.tv_usage_platform);
            this.tvFeedbackTime = view.findViewById(R.id.tv_feedback_time);
            this.tvPhoneModel = view.findViewById(R.id.tv_phone_model);
            this.tvFeedbackInfo = view.findViewById(R.id.tv_feedback_info);
            this.rvFeedbackImage = view.findViewById(R.id.rv_feedback_image);
            this.llReply = view.findViewById(R.id.ll_reply);
            this.tvReplyTime = view.findViewById(R.id.tv_reply_time);
            this.tvReplyInfo = view.findViewById(R.id.tv_reply_info);
            this.rvReplyImage = view.findViewById(R.id.rv_reply_image);
            this.tvFooter = view.findViewById(R.id.tv_footer);
            this.divider = view.findViewById(R.id.divider);
        }
    }
}
