/*
 * Looks up the trace record screen's container, swipe layout, list and empty-state layout and
 * assigns them to the activity's fields; no clicks are wired. unbind nulls the four fields and
 * throws if the bindings were already cleared.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class TraceRecordActivity_ViewBinding implements Unbinder {
  private TraceRecordActivity target;

  /**
   * Uses the window's decor view as the search root, so the layout must be set first.
   */
  public TraceRecordActivity_ViewBinding(TraceRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TraceRecordActivity_ViewBinding(TraceRecordActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the given class.
    target.mLlTraceRecord = Utils.findRequiredViewAsType(source, R.id.ll_trace_record, "field 'mLlTraceRecord'", LinearLayout.class);
    target.mSrlTraceRecord = Utils.findRequiredViewAsType(source, R.id.srl_trace_record, "field 'mSrlTraceRecord'", SwipeRefreshLayout.class);
    target.mRvTraceRecord = Utils.findRequiredViewAsType(source, R.id.rv_trace_record, "field 'mRvTraceRecord'", RecyclerView.class);
    target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TraceRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlTraceRecord = null;
    target.mSrlTraceRecord = null;
    target.mRvTraceRecord = null;
    target.mLlNoData = null;
  }
}
