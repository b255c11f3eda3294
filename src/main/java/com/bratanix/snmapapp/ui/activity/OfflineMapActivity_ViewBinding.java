/*
 * Binds OfflineMapActivity's toolbar text view and region list into its fields and forwards clicks
 * on the toolbar text to the activity's onClick. unbind() detaches that listener and clears the
 * fields, and throws IllegalStateException if called a second time.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class OfflineMapActivity_ViewBinding implements Unbinder {
  private OfflineMapActivity target;

  private View view2131296775;

  public OfflineMapActivity_ViewBinding(OfflineMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OfflineMapActivity_ViewBinding(final OfflineMapActivity target, View source) {
    this.target = target;

    View view;
    // Fetched as a plain View and then cast, so the same reference gets the listener and is kept
    // for unbind().
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight' and method 'onClick'");
    target.tvToolbarRight = Utils.castView(view, R.id.tv_toolbar_right, "field 'tvToolbarRight'", TextView.class);
    view2131296775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvOfflineMapDownload = Utils.findRequiredViewAsType(source, R.id.rv_offline_map_download, "field 'rvOfflineMapDownload'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OfflineMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarRight = null;
    target.rvOfflineMapDownload = null;

    // Dropping the listener ends the view's reference to the activity captured by it.
    view2131296775.setOnClickListener(null);
    view2131296775 = null;
  }
}
