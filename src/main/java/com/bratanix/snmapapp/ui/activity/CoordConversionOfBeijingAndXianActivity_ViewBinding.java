/*
 * Links the activity's annotated fields to views in its layout and sends clicks on the convert
 * button to coordConversion. The constructor fills every field, and unbind empties them again and
 * removes the click listener. A binding can be released only once.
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

public class CoordConversionOfBeijingAndXianActivity_ViewBinding implements Unbinder {
  private CoordConversionOfBeijingAndXianActivity target;

  private View tvConversionView;

  public CoordConversionOfBeijingAndXianActivity_ViewBinding(
      CoordConversionOfBeijingAndXianActivity activity) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(activity, activity.getWindow().getDecorView());
  }

  public CoordConversionOfBeijingAndXianActivity_ViewBinding(
      final CoordConversionOfBeijingAndXianActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.mEtLng = Utils.findRequiredViewAsType(source, R.id.et_lng, "field 'mEtLng'", EditText.class);
    target.mIvLng = Utils.findRequiredViewAsType(source, R.id.iv_lng, "field 'mIvLng'", ImageView.class);
    target.mEtLat = Utils.findRequiredViewAsType(source, R.id.et_lat, "field 'mEtLat'", EditText.class);
    target.mIvLat = Utils.findRequiredViewAsType(source, R.id.iv_lat, "field 'mIvLat'", ImageView.class);
    target.mRgCoordinateType = Utils.findRequiredViewAsType(source, R.id.rg_coordinate_type, "field 'mRgCoordinateType'", RadioGroup.class);
    target.mLlBeijing = Utils.findRequiredViewAsType(source, R.id.ll_beijing, "field 'mLlBeijing'", LinearLayout.class);
    target.mLlXian = Utils.findRequiredViewAsType(source, R.id.ll_xian, "field 'mLlXian'", LinearLayout.class);
    target.mTvBeijing = Utils.findRequiredViewAsType(source, R.id.tv_beijing, "field 'mTvBeijing'", TextView.class);
    target.mTvXian = Utils.findRequiredViewAsType(source, R.id.tv_xian, "field 'mTvXian'", TextView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_conversion, "method 'coordConversion'");
    tvConversionView = view;
    // ButterKnife's debouncing listener drops a click that follows another too quickly, so a fast
    // double tap starts one conversion, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coordConversion();
      }
    });
  }

  @Override
  public void unbind() {
    CoordConversionOfBeijingAndXianActivity target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtLng = null;
    target.mIvLng = null;
    target.mEtLat = null;
    target.mIvLat = null;
    target.mRgCoordinateType = null;
    target.mLlBeijing = null;
    target.mLlXian = null;
    target.mTvBeijing = null;
    target.mTvXian = null;
    target.mLlLoading = null;

    // Removing the listener stops the button from keeping the activity reachable through the
    // anonymous class after unbinding.
    tvConversionView.setOnClickListener(null);
    tvConversionView = null;
  }
}
