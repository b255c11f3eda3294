/*
 * Binds ShareLocationActivity's compass image, compass text and distance text from a root view.
 * Clicks on the close, location and reset views are routed to the activity's onClick. unbind nulls
 * those fields and detaches the three listeners, and a second unbind throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class ShareLocationActivity_ViewBinding implements Unbinder {
  private ShareLocationActivity target;

  private View viewClose;
  private View viewLocation;
  private View viewReset;

  public ShareLocationActivity_ViewBinding(ShareLocationActivity target) {
    // Using the decor view as the root means setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ShareLocationActivity_ViewBinding(final ShareLocationActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field description, if the id is absent or the view
    // is of another type.
    target.mIvCompass = Utils.findRequiredViewAsType(source, R.id.iv_compass, "field 'mIvCompass'", ImageView.class);
    target.mTvCompass = Utils.findRequiredViewAsType(source, R.id.tv_compass, "field 'mTvCompass'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTvDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    // Stored so unbind can detach this listener.
    viewClose = view;
    // Clicks are debounced: a further click that comes before the first has been handled is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'onClick'");
    viewLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reset, "method 'onClick'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding already counts as unbound if a later step throws.
    this.target = null;

    target.mIvCompass = null;
    target.mTvCompass = null;
    target.mTvDistance = null;

    // Each listener is removed before its reference is dropped.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}
