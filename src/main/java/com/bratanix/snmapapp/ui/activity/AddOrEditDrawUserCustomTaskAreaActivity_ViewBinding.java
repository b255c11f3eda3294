/*
 * Connects an AddOrEditDrawUserCustomTaskAreaActivity to its layout. The parent LinearLayout is
 * stored in the activity's field, and six views get debouncing click listeners that forward to the
 * activity's onClick. That method tells the six apart by view id. The constructor must run before
 * the activity uses the field. unbind may run only once, and it clears both the field and the
 * listeners.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class AddOrEditDrawUserCustomTaskAreaActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private AddOrEditDrawUserCustomTaskAreaActivity target;

  /**
   * Each stored view carries a click listener. They are kept only so unbind can detach those
   * listeners.
   */
  private View view7f0900e8;

  private View view7f09028c;

  private View view7f09029d;

  private View view7f09051b;

  private View view7f09051a;

  private View view7f0903a7;

  @UiThread
  public AddOrEditDrawUserCustomTaskAreaActivity_ViewBinding(
      AddOrEditDrawUserCustomTaskAreaActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddOrEditDrawUserCustomTaskAreaActivity_ViewBinding(
      final AddOrEditDrawUserCustomTaskAreaActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming this field if the layout lacks the id.
    target.mLlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_activity_parent_layout, "field 'mLlActivityParentLayout'", LinearLayout.class);
    // Every view from here on is only a click target, not a field, so each is kept in its own
    // member for later detaching.
    view = Utils.findRequiredView(source, R.id.cv_locate_my_location, "method 'onClick'");
    view7f0900e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_open_map_layer_pop, "method 'onClick'");
    view7f09028c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reset_map_area, "method 'onClick'");
    view7f09029d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_draw_polygon_undo, "method 'onClick'");
    view7f09051b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_draw_polygon_stop_and_save, "method 'onClick'");
    view7f09051a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add_new_polygon_node, "method 'onClick'");
    view7f0903a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddOrEditDrawUserCustomTaskAreaActivity target = this.target;
    // Calling unbind again after the bindings are cleared throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlActivityParentLayout = null;

    // Detaching the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    view7f0900e8.setOnClickListener(null);
    view7f0900e8 = null;
    view7f09028c.setOnClickListener(null);
    view7f09028c = null;
    view7f09029d.setOnClickListener(null);
    view7f09029d = null;
    view7f09051b.setOnClickListener(null);
    view7f09051b = null;
    view7f09051a.setOnClickListener(null);
    view7f09051a = null;
    view7f0903a7.setOnClickListener(null);
    view7f0903a7 = null;
  }
}
