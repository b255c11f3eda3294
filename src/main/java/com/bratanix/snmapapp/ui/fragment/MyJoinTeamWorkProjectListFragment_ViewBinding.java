/*
 * Connects MyJoinTeamWorkProjectListFragment's view fields to views looked up by id in the
 * inflated layout, and routes clicks on the clear-search icon to the fragment's onClick. unbind
 * reverses this: it nulls the fields, removes the click listener and drops the fragment reference,
 * so a second unbind throws IllegalStateException.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyJoinTeamWorkProjectListFragment_ViewBinding implements Unbinder {
  private MyJoinTeamWorkProjectListFragment target;

  /**
   * Keeps the clear icon so unbind can still remove its listener after the fragment's own field
   * has been nulled.
   */
  private View view7f0901c6;

  public MyJoinTeamWorkProjectListFragment_ViewBinding(
      final MyJoinTeamWorkProjectListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not the
    // expected type, so binding fails immediately rather than leaving a null field.
    target.mRvShowMyJoinTeamWorkProjectListView = Utils.findRequiredViewAsType(source, R.id.rv_show_my_join_team_work_project_list_view, "field 'mRvShowMyJoinTeamWorkProjectListView'", RecyclerView.class);
    target.mTvDefaultNoListTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_list_tag, "field 'mTvDefaultNoListTag'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mEtInputSearchFilter = Utils.findRequiredViewAsType(source, R.id.et_input_search_filter, "field 'mEtInputSearchFilter'", EditText.class);
    // One lookup serves both the mIvClearInputFilter field and the click binding.
    view = Utils.findRequiredView(source, R.id.iv_clear_input_filter, "field 'mIvClearInputFilter' and method 'onClick'");
    target.mIvClearInputFilter = Utils.castView(view, R.id.iv_clear_input_filter, "field 'mIvClearInputFilter'", ImageView.class);
    view7f0901c6 = view;
    // The debouncing listener ignores rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MyJoinTeamWorkProjectListFragment target = this.target;
    // The target reference doubles as a bound flag: it is null only after unbind has run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvShowMyJoinTeamWorkProjectListView = null;
    target.mTvDefaultNoListTag = null;
    target.mRefreshLayout = null;
    target.mEtInputSearchFilter = null;
    target.mIvClearInputFilter = null;

    view7f0901c6.setOnClickListener(null);
    view7f0901c6 = null;
  }
}
