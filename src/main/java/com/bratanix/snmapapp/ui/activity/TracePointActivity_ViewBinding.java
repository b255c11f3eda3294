/*
 * Binds the trace summary text into the activity and sends clicks on the reset and location
 * buttons to its shared onClick, which tells them apart by view id. unbind clears the field and
 * both listeners, and throws if called twice.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class TracePointActivity_ViewBinding implements Unbinder {
  private TracePointActivity target;

  private View view2131296781;

  private View view2131296749;

  /**
   * Searches from the decor view, so setContentView must already have run.
   */
  public TracePointActivity_ViewBinding(TracePointActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TracePointActivity_ViewBinding(final TracePointActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTracePoint = Utils.findRequiredViewAsType(source, R.id.tv_trace_point, "field 'mTvTracePoint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_reset, "method 'onClick'");
    view2131296781 = view;
    // This listener holds the captured target until unbind sets the listener to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'onClick'");
    view2131296749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TracePointActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTracePoint = null;

    view2131296781.setOnClickListener(null);
    view2131296781 = null;
    view2131296749.setOnClickListener(null);
    view2131296749 = null;
  }
}
