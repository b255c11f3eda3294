/*
 * Connects ProjectListNewActivity to its layout. It finds the indicator, the pager and the two tab
 * labels inside a root view and assigns them to the activity's fields. Taps on either label are
 * routed to the activity's onClick along with the tapped view. unbind clears those fields, removes
 * both listeners and may run only once.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.widget.CrossIndicator;

public class ProjectListNewActivity_ViewBinding implements Unbinder {
  private ProjectListNewActivity target;

  /**
   * The label views are kept so that unbind can detach exactly the listeners it attached.
   */
  private View mTvShowMyCreateProjectListFragmentView;

  private View mTvShowMyJoinProjectListFragmentView;

  public ProjectListNewActivity_ViewBinding(ProjectListNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectListNewActivity_ViewBinding(final ProjectListNewActivity target, View source) {
    this.target = target;

    View view;
    target.mCrossIndicator = Utils.findRequiredViewAsType(source, R.id.cross_indicator, "field 'mCrossIndicator'", CrossIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // One lookup serves both the field and the click binding. castView then checks the class and
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_show_my_create_project_list_fragment, "field 'mTvShowMyCreateProjectListFragment' and method 'onClick'");
    target.mTvShowMyCreateProjectListFragment = Utils.castView(view, R.id.tv_show_my_create_project_list_fragment, "field 'mTvShowMyCreateProjectListFragment'", TextView.class);
    mTvShowMyCreateProjectListFragmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on so that onClick can tell the two labels apart by ID.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_my_join_project_list_fragment, "field 'mTvShowMyJoinProjectListFragment' and method 'onClick'");
    target.mTvShowMyJoinProjectListFragment = Utils.castView(view, R.id.tv_show_my_join_project_list_fragment, "field 'mTvShowMyJoinProjectListFragment'", TextView.class);
    mTvShowMyJoinProjectListFragmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectListNewActivity target = this.target;
    // Throws on a repeated unbind, since target is what marks whether the binding is still live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCrossIndicator = null;
    target.mViewPager = null;
    target.mTvShowMyCreateProjectListFragment = null;
    target.mTvShowMyJoinProjectListFragment = null;

    // Removing the listeners releases the activity references captured by the anonymous listeners.
    mTvShowMyCreateProjectListFragmentView.setOnClickListener(null);
    mTvShowMyCreateProjectListFragmentView = null;
    mTvShowMyJoinProjectListFragmentView.setOnClickListener(null);
    mTvShowMyJoinProjectListFragmentView = null;
  }
}
