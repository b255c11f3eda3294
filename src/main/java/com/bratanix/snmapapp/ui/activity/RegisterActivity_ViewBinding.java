/*
 * Wires the registration screen's views into the fields of a RegisterActivity and routes clicks on
 * six views to its methods, then undoes all of it on unbind. The constructor looks up each view by
 * resource id under the given root, stores it in the activity's field and, where a handler exists,
 * attaches a debouncing click listener that calls that activity method. Views that carry listeners
 * are also kept in this object's own fields so unbind can detach them. The constructor runs once,
 * and unbind may follow at most once, since a second call throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private RegisterActivity target;

  /**
   * Only views with click listeners are held here, so unbind can remove each listener; views bound
   * only to fields are not stored.
   */
  private View tvCodeView;
  private View ivUserPasswordEyeView;
  private View ivConfirmPasswordEyeView;
  private View llAgreeView;
  private View tvRegisterView;
  private View tvUseAgreementView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is absent or the view has the wrong type, and the quoted
   * description names the field or method in that error. A missing view therefore fails at bind
   * time rather than when it is first used.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mIvPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'mIvPhone'", ImageView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    View view;
    // One lookup serves both the mTvCode field and the sendCode click handler, so the cast and the
    // listener apply to the same view.
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'mTvCode' and method 'sendCode'");
    target.mTvCode = Utils.castView(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
    tvCodeView = view;
    // The debouncing listener ignores extra taps in quick succession, so one burst of taps sends
    // one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCode();
      }
    });
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mIvUserName = Utils.findRequiredViewAsType(source, R.id.iv_user_name, "field 'mIvUserName'", ImageView.class);
    target.mEtUserPassword = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'mEtUserPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_user_password_eye, "field 'mIvUserPasswordEye' and method 'eyeClick'");
    target.mIvUserPasswordEye = Utils.castView(view, R.id.iv_user_password_eye, "field 'mIvUserPasswordEye'", ImageView.class);
    ivUserPasswordEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both eye icons call the same eyeClick handler, and the clicked view is passed on so the
        // activity can tell which password field to toggle.
        target.eyeClick(p0);
      }
    });
    target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_confirm_password_eye, "field 'mIvConfirmPasswordEye' and method 'eyeClick'");
    target.mIvConfirmPasswordEye = Utils.castView(view, R.id.iv_confirm_password_eye, "field 'mIvConfirmPasswordEye'", ImageView.class);
    ivConfirmPasswordEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eyeClick(p0);
      }
    });
    target.mRbAgree = Utils.findRequiredViewAsType(source, R.id.rb_agree, "field 'mRbAgree'", RadioButton.class);
    // The agreement link, the agree row and the register button get handlers only and are not
    // stored in activity fields.
    view = Utils.findRequiredView(source, R.id.tv_use_agreement, "method 'goPdfViewer'");
    tvUseAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPdfViewer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_agree, "method 'setIsAgreeUseAgreement'");
    llAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIsAgreeUseAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'register'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // The target is read into a local and the field is cleared first, so a second unbind throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from keeping references to views of a layout that
    // is being torn down.
    target.mTvLoading = null;
    target.mLlLoading = null;
    target.mEtPhone = null;
    target.mIvPhone = null;
    target.mEtCode = null;
    target.mTvCode = null;
    target.mEtUserName = null;
    target.mIvUserName = null;
    target.mEtUserPassword = null;
    target.mIvUserPasswordEye = null;
    target.mEtConfirmPassword = null;
    target.mIvConfirmPasswordEye = null;
    target.mRbAgree = null;

    // Each anonymous listener refers to the activity, so detaching it breaks that link from the
    // view back to the target.
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    ivUserPasswordEyeView.setOnClickListener(null);
    ivUserPasswordEyeView = null;
    ivConfirmPasswordEyeView.setOnClickListener(null);
    ivConfirmPasswordEyeView = null;
    tvUseAgreementView.setOnClickListener(null);
    tvUseAgreementView = null;
    llAgreeView.setOnClickListener(null);
    llAgreeView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
  }
}
