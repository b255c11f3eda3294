/*
 * Binds the feedback activity's view fields to layout views by id, routes four clickable views to
 * its onClick, and undoes all of this in unbind. Each click view is kept in a field so unbind can
 * detach its listener. The one-argument constructor searches the window's decor view, so the
 * layout must already be set when it runs.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class UseFeedbackActivity_ViewBinding implements Unbinder {
  private UseFeedbackActivity target;

  private View mViewLlQuestionType;

  private View mViewLlUsagePlatform;

  private View mViewToolbarRight;

  private View mViewTvUpload;

  /**
   * Uses the whole window as the search root when the activity itself is the binding target.
   */
  public UseFeedbackActivity_ViewBinding(UseFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UseFeedbackActivity_ViewBinding(final UseFeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mEtFeedbackInfo = Utils.findRequiredViewAsType(source, R.id.et_feedback_info, "field 'mEtFeedbackInfo'", EditText.class);
    target.mTvFeedbackInfo = Utils.findRequiredViewAsType(source, R.id.tv_feedback_info, "field 'mTvFeedbackInfo'", TextView.class);
    target.mRvFeedbackImage = Utils.findRequiredViewAsType(source, R.id.rv_feedback_image, "field 'mRvFeedbackImage'", RecyclerView.class);
    // This view is both a field and a click target, so it is found once, cast separately, and its
    // description names both uses.
    view = Utils.findRequiredView(source, R.id.ll_question_type, "field 'mLlQuestionType' and method 'onClick'");
    target.mLlQuestionType = Utils.castView(view, R.id.ll_question_type, "field 'mLlQuestionType'", LinearLayout.class);
    mViewLlQuestionType = view;
    // The debouncing listener ignores a click that arrives right after one it has just handled, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvQuestionType = Utils.findRequiredViewAsType(source, R.id.tv_question_type, "field 'mTvQuestionType'", TextView.class);
    target.mIvQuestionType = Utils.findRequiredViewAsType(source, R.id.iv_question_type, "field 'mIvQuestionType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_usage_platform, "field 'mLlUsagePlatform' and method 'onClick'");
    target.mLlUsagePlatform = Utils.castView(view, R.id.ll_usage_platform, "field 'mLlUsagePlatform'", LinearLayout.class);
    mViewLlUsagePlatform = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvUsagePlatform = Utils.findRequiredViewAsType(source, R.id.tv_usage_platform, "field 'mTvUsagePlatform'", TextView.class);
    target.mIvUsagePlatform = Utils.findRequiredViewAsType(source, R.id.iv_usage_platform, "field 'mIvUsagePlatform'", ImageView.class);
    target.mTvPhoneModel = Utils.findRequiredViewAsType(source, R.id.tv_phone_model, "field 'mTvPhoneModel'", TextView.class);
    target.mEtPhoneModel = Utils.findRequiredViewAsType(source, R.id.et_phone_model, "field 'mEtPhoneModel'", EditText.class);
    target.mIvPhoneModel = Utils.findRequiredViewAsType(source, R.id.iv_phone_model, "field 'mIvPhoneModel'", ImageView.class);
    // The toolbar's right icon has no field, only a click binding, so just the view that holds the
    // listener is kept.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'onClick'");
    mViewToolbarRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upload, "method 'onClick'");
    mViewTvUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UseFeedbackActivity target = this.target;
    // Clearing target marks the bindings as released, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity without references to its views once unbound.
    target.mLlLoading = null;
    target.mEtFeedbackInfo = null;
    target.mTvFeedbackInfo = null;
    target.mRvFeedbackImage = null;
    target.mLlQuestionType = null;
    target.mTvQuestionType = null;
    target.mIvQuestionType = null;
    target.mLlUsagePlatform = null;
    target.mTvUsagePlatform = null;
    target.mIvUsagePlatform = null;
    target.mTvPhoneModel = null;
    target.mEtPhoneModel = null;
    target.mIvPhoneModel = null;

    // Removing the listeners stops the views from holding callbacks into the activity.
    mViewLlQuestionType.setOnClickListener(null);
    mViewLlQuestionType = null;
    mViewLlUsagePlatform.setOnClickListener(null);
    mViewLlUsagePlatform = null;
    mViewToolbarRight.setOnClickListener(null);
    mViewToolbarRight = null;
    mViewTvUpload.setOnClickListener(null);
    mViewTvUpload = null;
  }
}
