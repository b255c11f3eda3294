/*
 * Binds FriendInfoActivity's views and clicks through ButterKnife. The constructor looks up eleven
 * views by id into the activity's fields. It attaches a debouncing listener to four clickable
 * views, and each listener forwards to target.onClick. Those four views are also kept in this
 * object's own fields so unbind can detach their listeners later. Call unbind once, when the
 * activity's views are torn down, because a second call throws.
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

public class FriendInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here. unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private FriendInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener. The same view is also stored in
   * target.mIvUserHeadImg.
   */
  private View view7f090224;

  private View view7f09029b;

  private View view7f090270;

  private View view7f090514;

  public FriendInfoActivity_ViewBinding(FriendInfoActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public FriendInfoActivity_ViewBinding(final FriendInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // of the given class. The quoted text names the field in that message.
    target.mLlFriendInfo = Utils.findRequiredViewAsType(source, R.id.ll_friend_info, "field 'mLlFriendInfo'", LinearLayout.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    View view;
    // The head image is both a field and a click source, so it is looked up once, cast for the
    // field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.iv_user_head_img, "field 'mIvUserHeadImg' and method 'onClick'");
    target.mIvUserHeadImg = Utils.castView(view, R.id.iv_user_head_img, "field 'mIvUserHeadImg'", ImageView.class);
    view7f090224 = view;
    // All four listeners send their view to the same target.onClick, which must tell them apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvUserTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_title, "field 'mTvUserTitle'", TextView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvRemarks = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'mTvRemarks'", TextView.class);
    target.mTvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'mTvGroup'", TextView.class);
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);
    target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mTvAge'", TextView.class);
    // Views bound only for clicks get no activity field, only the holder field used by unbind.
    view = Utils.findRequiredView(source, R.id.ll_remarks, "method 'onClick'");
    view7f09029b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group, "method 'onClick'");
    view7f090270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onClick'");
    view7f090514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FriendInfoActivity target = this.target;
    // Reading target before clearing it lets a second unbind fail fast instead of running on
    // fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlFriendInfo = null;
    target.mLlLoading = null;
    target.mIvUserHeadImg = null;
    target.mTvUserTitle = null;
    target.mIvSex = null;
    target.mTvUserName = null;
    target.mTvPhone = null;
    target.mTvRemarks = null;
    target.mTvGroup = null;
    target.mTvEmail = null;
    target.mTvAge = null;

    // Removing listeners drops the anonymous listeners that hold target, so these views no longer
    // reach the activity.
    view7f090224.setOnClickListener(null);
    view7f090224 = null;
    view7f09029b.setOnClickListener(null);
    view7f09029b = null;
    view7f090270.setOnClickListener(null);
    view7f090270 = null;
    view7f090514.setOnClickListener(null);
    view7f090514 = null;
  }
}
