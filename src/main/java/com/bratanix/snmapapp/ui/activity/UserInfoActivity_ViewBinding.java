/*
 * Connects the user-profile activity's fields and clickable rows to the views in its layout, and
 * removes those connections later. The constructors look up every view by id and store twelve
 * display views straight into the activity's fields. They attach a click listener to each of
 * twelve row views, and each listener passes the click on to the activity's onClick. unbind
 * reverses this once: it clears the activity's fields, then removes the listeners from the rows it
 * kept. A second unbind call fails. The activity must therefore call unbind exactly once, after
 * binding and before it is discarded.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind clears it; a null value here marks the binding as already released, which is
   * how a repeated unbind is detected.
   */
  private UserInfoActivity target;

  /**
   * The twelve row views held from here down exist only so that unbind can remove the listeners
   * attached to them; the activity never receives them as fields.
   */
  private View viewLlUserHeadImg;

  private View viewLlPhone;

  private View viewLlUserName;

  private View viewLlQrcode;

  private View viewLlRealName;

  private View viewLlEmail;

  private View viewLlBirthday;

  private View viewLlSex;

  private View viewLlUpdatePassword;

  private View viewLlLoginWechat;

  private View viewLlLoginQq;

  private View viewLlLoginDingtalk;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Looks views up in the window's decor view, so the activity's content view must already be
    // set when this runs; otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mLlUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'mLlUserInfo'", LinearLayout.class);
    target.mIvUserHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_user_head_img, "field 'mIvUserHeadImg'", ImageView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'mTvRealName'", TextView.class);
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mTvSex'", TextView.class);
    target.mTvLoginWechat = Utils.findRequiredViewAsType(source, R.id.tv_login_wechat, "field 'mTvLoginWechat'", TextView.class);
    target.mTvLoginQq = Utils.findRequiredViewAsType(source, R.id.tv_login_qq, "field 'mTvLoginQq'", TextView.class);
    target.mTvLoginDingtalk = Utils.findRequiredViewAsType(source, R.id.tv_login_dingtalk, "field 'mTvLoginDingtalk'", TextView.class);
    // Every clickable row from here on is wired the same way, and all of them forward to the same
    // onClick, which therefore has to tell the rows apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.ll_user_head_img, "method 'onClick'");
    viewLlUserHeadImg = view;
    // The debouncing wrapper drops a click that arrives before an earlier click has been
    // re-enabled on the main thread, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onClick'");
    viewLlPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_name, "method 'onClick'");
    viewLlUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The QR code row, like the password row further down, has no display field bound; it is only
    // a click target.
    view = Utils.findRequiredView(source, R.id.ll_qrcode, "method 'onClick'");
    viewLlQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_real_name, "method 'onClick'");
    viewLlRealName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_email, "method 'onClick'");
    viewLlEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_birthday, "method 'onClick'");
    viewLlBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sex, "method 'onClick'");
    viewLlSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update_password, "method 'onClick'");
    viewLlUpdatePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_wechat, "method 'onClick'");
    viewLlLoginWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_qq, "method 'onClick'");
    viewLlLoginQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_dingtalk, "method 'onClick'");
    viewLlLoginDingtalk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local and nulls the field before clearing anything, so a second call
    // stops at the null check instead of touching the views again.
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references lets the view tree be released even if the activity
    // object stays reachable for longer.
    target.mLlLoading = null;
    target.mLlUserInfo = null;
    target.mIvUserHeadImg = null;
    target.mTvPhone = null;
    target.mTvUserName = null;
    target.mTvRealName = null;
    target.mTvEmail = null;
    target.mTvBirthday = null;
    target.mTvSex = null;
    target.mTvLoginWechat = null;
    target.mTvLoginQq = null;
    target.mTvLoginDingtalk = null;

    // Each listener holds the activity, so it is removed before the row is dropped; otherwise a
    // view that outlives the screen would keep the activity reachable.
    viewLlUserHeadImg.setOnClickListener(null);
    viewLlUserHeadImg = null;
    viewLlPhone.setOnClickListener(null);
    viewLlPhone = null;
    viewLlUserName.setOnClickListener(null);
    viewLlUserName = null;
    viewLlQrcode.setOnClickListener(null);
    viewLlQrcode = null;
    viewLlRealName.setOnClickListener(null);
    viewLlRealName = null;
    viewLlEmail.setOnClickListener(null);
    viewLlEmail = null;
    viewLlBirthday.setOnClickListener(null);
    viewLlBirthday = null;
    viewLlSex.setOnClickListener(null);
    viewLlSex = null;
    viewLlUpdatePassword.setOnClickListener(null);
    viewLlUpdatePassword = null;
    viewLlLoginWechat.setOnClickListener(null);
    viewLlLoginWechat = null;
    viewLlLoginQq.setOnClickListener(null);
    viewLlLoginQq = null;
    viewLlLoginDingtalk.setOnClickListener(null);
    viewLlLoginDingtalk = null;
  }
}
