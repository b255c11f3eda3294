/*
 * Connects the team-work configuration screen's views to its activity. An expandable list, three
 * switches, a refresh layout, the app bar and several rows and containers are looked up under a
 * root view and written into the activity's fields. Three rows (leave the project, add a group,
 * invite to the default group) are also kept here. All three send clicks to the single
 * target.onClick, which receives the clicked view so it can tell them apart. unbind reverses this:
 * it nulls all twelve bound fields, detaches the three listeners and refuses to run twice.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.bratanix.snmapapp.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TeamWorkConfigActivity_ViewBinding implements Unbinder {
  private TeamWorkConfigActivity target;

  private View view2131297199;

  private View view2131297219;

  private View view2131297203;

  /**
   * Searches from the window's decor view, so the activity must have set its content view before
   * this runs.
   */
  public TeamWorkConfigActivity_ViewBinding(TeamWorkConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeamWorkConfigActivity_ViewBinding(final TeamWorkConfigActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is absent under source or the view has another type.
    // The quoted text names the field in that failure message.
    target.mExpandListView = Utils.findRequiredViewAsType(source, R.id.expand_list_view, "field 'mExpandListView'", ExpandableListView.class);
    target.mSwitchTeamWorkOpenOrCloseUserLocationShare = Utils.findRequiredViewAsType(source, R.id.switch_team_work_open_or_close_user_location_share, "field 'mSwitchTeamWorkOpenOrCloseUserLocationShare'", SwitchButton.class);
    target.mSwitchTeamWorkOpenOrCloseViewPartnerLocation = Utils.findRequiredViewAsType(source, R.id.switch_team_work_open_or_close_view_partner_location, "field 'mSwitchTeamWorkOpenOrCloseViewPartnerLocation'", SwitchButton.class);
    target.mLlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_activity_parent_layout, "field 'mLlActivityParentLayout'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // This row is both a field and a click target, so it is found once as a plain View and then
    // cast. The description names both uses for error reporting.
    view = Utils.findRequiredView(source, R.id.rl_exit_from_project, "field 'mRlExitFromProject' and method 'onClick'");
    target.mRlExitFromProject = Utils.castView(view, R.id.rl_exit_from_project, "field 'mRlExitFromProject'", RelativeLayout.class);
    // Kept so unbind can clear this row's listener later.
    view2131297199 = view;
    // All three rows share this pattern, and passing p0 through lets onClick branch on the view's
    // id. The debouncing listener drops clicks repeated too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvLongClickRemoveUserTips = Utils.findRequiredViewAsType(source, R.id.tv_long_click_remove_user_tips, "field 'mTvLongClickRemoveUserTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_team_work_add_new_group_for_project, "field 'mRlTeamWorkAddNewGroupForProject' and method 'onClick'");
    target.mRlTeamWorkAddNewGroupForProject = Utils.castView(view, R.id.rl_team_work_add_new_group_for_project, "field 'mRlTeamWorkAddNewGroupForProject'", RelativeLayout.class);
    view2131297219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSwitchPartnerInOneGroupCanSeeOthersData = Utils.findRequiredViewAsType(source, R.id.switch_partner_in_one_group_can_see_others_data, "field 'mSwitchPartnerInOneGroupCanSeeOthersData'", SwitchButton.class);
    target.mRlPartnerInOneGroupCanSeeOthersDataParentLayout = Utils.findRequiredViewAsType(source, R.id.rl_partner_in_one_group_can_see_others_data_parent_layout, "field 'mRlPartnerInOneGroupCanSeeOthersDataParentLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_invite_partner_to_team_default_group, "field 'mRlInvitePartnerToTeamDefaultGroup' and method 'onClick'");
    target.mRlInvitePartnerToTeamDefaultGroup = Utils.castView(view, R.id.rl_invite_partner_to_team_default_group, "field 'mRlInvitePartnerToTeamDefaultGroup'", RelativeLayout.class);
    view2131297203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    TeamWorkConfigActivity target = this.target;
    // Guards against a second unbind, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExpandListView = null;
    target.mSwitchTeamWorkOpenOrCloseUserLocationShare = null;
    target.mSwitchTeamWorkOpenOrCloseViewPartnerLocation = null;
    target.mLlActivityParentLayout = null;
    target.mRefreshLayout = null;
    target.mRlExitFromProject = null;
    target.mTvLongClickRemoveUserTips = null;
    target.mRlTeamWorkAddNewGroupForProject = null;
    target.mSwitchPartnerInOneGroupCanSeeOthersData = null;
    target.mRlPartnerInOneGroupCanSeeOthersDataParentLayout = null;
    target.mRlInvitePartnerToTeamDefaultGroup = null;
    target.mAppBar = null;

    // Removing listeners matters because each anonymous listener captures target and would keep
    // the activity reachable from its view.
    view2131297199.setOnClickListener(null);
    view2131297199 = null;
    view2131297219.setOnClickListener(null);
    view2131297219 = null;
    view2131297203.setOnClickListener(null);
    view2131297203 = null;
  }
}
