/*
 * Binds the system notice screen's list, loading text and loading container into the activity's
 * fields. It also wires two clicks: the toolbar's right text runs deleteAllSystemNoticeActivity,
 * and the reload text runs reload. One of the constructors does the binding once. unbind later
 * drops the field references and detaches both listeners, and a second call to unbind throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class SystemNoticeActivity_ViewBinding implements Unbinder {
  private SystemNoticeActivity target;

  /**
   * Holds the toolbar-right view so unbind can remove its listener later.
   */
  private View view2131297780;

  private View view2131297694;

  /**
   * The window's decor view is the root to search, so the activity's layout must already be set.
   */
  public SystemNoticeActivity_ViewBinding(SystemNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SystemNoticeActivity_ViewBinding(final SystemNoticeActivity target, View source) {
    this.target = target;

    View view;
    target.mRvSystemNotice = Utils.findRequiredViewAsType(source, R.id.rv_system_notice, "field 'mRvSystemNotice'", XRecyclerView.class);
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "method 'deleteAllSystemNoticeActivity'");
    view2131297780 = view;
    // The anonymous listener captures target, so unbind removes it to stop the view keeping the
    // activity reachable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAllSystemNoticeActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'reload'");
    view2131297694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind() {
    SystemNoticeActivity target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSystemNotice = null;
    target.mTvLoading = null;
    target.mLlLoading = null;

    view2131297780.setOnClickListener(null);
    view2131297780 = null;
    view2131297694.setOnClickListener(null);
    view2131297694 = null;
  }
}
