/*
 * Connects UseFeedbackRecordActivity to its layout. It looks up the feedback list and the loading
 * view by id and stores them in the activity's fields, then routes taps on the reload view to
 * reload() through a debouncing listener. unbind releases all of these and may be called only
 * once.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class UseFeedbackRecordActivity_ViewBinding implements Unbinder {
  private UseFeedbackRecordActivity target;

  /**
   * Kept so that unbind can detach the click listener from the reload view.
   */
  private View view7f09059e;

  public UseFeedbackRecordActivity_ViewBinding(UseFeedbackRecordActivity target) {
    // The window's decor view is the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public UseFeedbackRecordActivity_ViewBinding(final UseFeedbackRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type, so a layout mismatch fails at bind
    // time.
    target.mRvUseFeedback = Utils.findRequiredViewAsType(source, R.id.rv_use_feedback, "field 'mRvUseFeedback'", XRecyclerView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'reload'");
    view7f09059e = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not start two
    // reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind() {
    UseFeedbackRecordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvUseFeedback = null;
    target.mLlLoading = null;

    view7f09059e.setOnClickListener(null);
    view7f09059e = null;
  }
}
