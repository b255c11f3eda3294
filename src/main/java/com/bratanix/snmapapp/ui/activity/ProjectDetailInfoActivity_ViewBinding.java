/*
 * Connects ProjectDetailInfoActivity's annotated view fields and its click handler to the views of
 * its layout, and releases them again on unbind. The constructor looks up each required view in
 * the given root, casts it to the field's type, and wires both clickable layouts to the activity's
 * onClick through debouncing listeners. unbind clears every field and detaches both listeners, and
 * it may run only once.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class ProjectDetailInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it to mark the bindings as cleared.
   */
  private ProjectDetailInfoActivity target;

  private View mLlSaveThisProjectNewInfoView;

  private View mLlShareThisProjectView;

  /**
   * Uses the window's decor view as the root, so views anywhere in the activity's layout can be
   * found.
   */
  public ProjectDetailInfoActivity_ViewBinding(ProjectDetailInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectDetailInfoActivity_ViewBinding(final ProjectDetailInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, and its message includes the quoted field description.
    target.mEtProjectShowCurrentName = Utils.findRequiredViewAsType(source, R.id.et_project_show_current_name, "field 'mEtProjectShowCurrentName'", EditText.class);
    target.mTvProjectCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_project_create_time, "field 'mTvProjectCreateTime'", TextView.class);
    target.mTvProjectCreateUserName = Utils.findRequiredViewAsType(source, R.id.tv_project_create_user_name, "field 'mTvProjectCreateUserName'", TextView.class);
    target.mTvProjectUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_project_update_time, "field 'mTvProjectUpdateTime'", TextView.class);
    target.mLlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_activity_parent_layout, "field 'mLlActivityParentLayout'", LinearLayout.class);
    target.mRbPersonalProject = Utils.findRequiredViewAsType(source, R.id.rb_personal_project, "field 'mRbPersonalProject'", RadioButton.class);
    target.mRbTeamWorkProject = Utils.findRequiredViewAsType(source, R.id.rb_team_work_project, "field 'mRbTeamWorkProject'", RadioButton.class);
    target.mRgSelectProjectType = Utils.findRequiredViewAsType(source, R.id.rg_select_project_type, "field 'mRgSelectProjectType'", RadioGroup.class);
    target.mEtInputNewProjectRemark = Utils.findRequiredViewAsType(source, R.id.et_input_new_project_remark, "field 'mEtInputNewProjectRemark'", EditText.class);
    // The save layout is both a bound field and a click target, so it is looked up once and also
    // kept in its own field for unbind.
    view = Utils.findRequiredView(source, R.id.ll_save_this_project_new_info, "field 'mLlSaveThisProjectNewInfo' and method 'onClick'");
    target.mLlSaveThisProjectNewInfo = Utils.castView(view, R.id.ll_save_this_project_new_info, "field 'mLlSaveThisProjectNewInfo'", LinearLayout.class);
    mLlSaveThisProjectNewInfoView = view;
    // The debouncing listener drops repeat clicks until the main thread re-enables clicks, so a
    // quick double tap does not open two save dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The share layout has no field in the activity; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_share_this_project, "method 'onClick'");
    mLlShareThisProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectDetailInfoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtProjectShowCurrentName = null;
    target.mTvProjectCreateTime = null;
    target.mTvProjectCreateUserName = null;
    target.mTvProjectUpdateTime = null;
    target.mLlActivityParentLayout = null;
    target.mRbPersonalProject = null;
    target.mRbTeamWorkProject = null;
    target.mRgSelectProjectType = null;
    target.mEtInputNewProjectRemark = null;
    target.mLlSaveThisProjectNewInfo = null;

    // Removing the listeners stops the views from keeping a reference to the activity after it is
    // unbound.
    mLlSaveThisProjectNewInfoView.setOnClickListener(null);
    mLlSaveThisProjectNewInfoView = null;
    mLlShareThisProjectView.setOnClickListener(null);
    mLlShareThisProjectView = null;
  }
}
