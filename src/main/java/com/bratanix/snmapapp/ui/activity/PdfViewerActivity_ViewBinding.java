/*
 * Looks up PdfViewerActivity's loading text, loading container and PDF container under a root view
 * and stores them in its fields, with no click handling. unbind() clears those fields once and
 * throws IllegalStateException on a second call.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class PdfViewerActivity_ViewBinding implements Unbinder {
  private PdfViewerActivity target;

  /**
   * Uses the window decor view as the search root, so the content view must be set before binding.
   */
  public PdfViewerActivity_ViewBinding(PdfViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PdfViewerActivity_ViewBinding(PdfViewerActivity target, View source) {
    this.target = target;

    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mRlPdf = Utils.findRequiredViewAsType(source, R.id.rl_pdf, "field 'mRlPdf'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PdfViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind() fail at the guard above.
    this.target = null;

    target.mTvLoading = null;
    target.mLlLoading = null;
    target.mRlPdf = null;
  }
}
