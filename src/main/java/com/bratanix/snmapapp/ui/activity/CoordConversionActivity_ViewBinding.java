/*
 * Fills CoordConversionActivity's input, radio, row, divider and result fields from views found in
 * a layout, sends toolbar button clicks to selectPoint, and clears all of it in unbind. The
 * one-argument constructor searches the activity's decor view, so setContentView has to run first.
 * Each lookup is required: a missing id or a view of another type stops binding with an exception.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class CoordConversionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CoordConversionActivity target;

  /**
   * The view that holds the click listener, kept so unbind can remove it.
   */
  private View view7f09021d;

  public CoordConversionActivity_ViewBinding(CoordConversionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CoordConversionActivity_ViewBinding(final CoordConversionActivity target, View source) {
    this.target = target;

    View view;
    target.mEtLng = Utils.findRequiredViewAsType(source, R.id.et_lng, "field 'mEtLng'", EditText.class);
    target.mIvLng = Utils.findRequiredViewAsType(source, R.id.iv_lng, "field 'mIvLng'", ImageView.class);
    target.mEtLat = Utils.findRequiredViewAsType(source, R.id.et_lat, "field 'mEtLat'", EditText.class);
    target.mIvLat = Utils.findRequiredViewAsType(source, R.id.iv_lat, "field 'mIvLat'", ImageView.class);
    target.mRgCoordinateType = Utils.findRequiredViewAsType(source, R.id.rg_coordinate_type, "field 'mRgCoordinateType'", RadioGroup.class);
    target.mLlWgs = Utils.findRequiredViewAsType(source, R.id.ll_wgs, "field 'mLlWgs'", LinearLayout.class);
    // The dividers are plain Views, so the lookup asks for no type cast.
    target.mDividerA = Utils.findRequiredView(source, R.id.divider_a, "field 'mDividerA'");
    target.mLlGcj = Utils.findRequiredViewAsType(source, R.id.ll_gcj, "field 'mLlGcj'", LinearLayout.class);
    target.mDividerB = Utils.findRequiredView(source, R.id.divider_b, "field 'mDividerB'");
    target.mLlBd = Utils.findRequiredViewAsType(source, R.id.ll_bd, "field 'mLlBd'", LinearLayout.class);
    target.mTvWgs = Utils.findRequiredViewAsType(source, R.id.tv_wgs, "field 'mTvWgs'", TextView.class);
    target.mTvGcj = Utils.findRequiredViewAsType(source, R.id.tv_gcj, "field 'mTvGcj'", TextView.class);
    target.mTvBd = Utils.findRequiredViewAsType(source, R.id.tv_bd, "field 'mTvBd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'selectPoint'");
    view7f09021d = view;
    // Debouncing drops a click that comes too soon after another, so a quick double tap calls
    // selectPoint once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPoint();
      }
    });
  }

  @Override
  public void unbind() {
    CoordConversionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind throws instead of touching the fields again.
    this.target = null;

    target.mEtLng = null;
    target.mIvLng = null;
    target.mEtLat = null;
    target.mIvLat = null;
    target.mRgCoordinateType = null;
    target.mLlWgs = null;
    target.mDividerA = null;
    target.mLlGcj = null;
    target.mDividerB = null;
    target.mLlBd = null;
    target.mTvWgs = null;
    target.mTvGcj = null;
    target.mTvBd = null;

    // Removing the listener stops clicks from reaching the activity after unbind.
    view7f09021d.setOnClickListener(null);
    view7f09021d = null;
  }
}
