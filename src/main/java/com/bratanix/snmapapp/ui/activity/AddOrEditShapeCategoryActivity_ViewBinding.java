/*
 * Binds the views of an AddOrEditShapeCategoryActivity into its fields and routes clicks on six
 * views to its single onClick method. The constructor looks up each view under a root view, stores
 * it on the activity, and keeps the clickable views so their listeners can be removed later.
 * unbind reverses this: it nulls every bound field on the activity, detaches the six listeners and
 * drops this object's references. It can only be called once per binding, because the cleared
 * target is how a second call is detected.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.widget.MultiLineRadioGroup;
import com.bratanix.snmapapp.ui.widget.nicespinner.NiceSpinner;

/**
 * Holds the lookups and listener wiring for one activity instance, from construction until unbind.
 */
public class AddOrEditShapeCategoryActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and a second unbind call
   * fails on that null.
   */
  private AddOrEditShapeCategoryActivity target;

  /**
   * Each of the six view fields below keeps one clickable view so unbind can remove its listener.
   * They are assigned in a different order from the one they are declared in.
   */
  private View view7f0905ab;

  private View view7f0904c2;

  private View view7f0903b6;

  private View view7f0903be;

  private View view7f09021d;

  private View view7f0903bf;

  /**
   * Uses the window's decor view as the lookup root, so it must run after the activity's content
   * view is set; otherwise the required lookups cannot find their ids and fail.
   */
  public AddOrEditShapeCategoryActivity_ViewBinding(AddOrEditShapeCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required, so the layout under source must contain all these ids. The
   * description string passed with each one names the field or method it serves and only appears
   * in the error when a view is missing.
   */
  public AddOrEditShapeCategoryActivity_ViewBinding(final AddOrEditShapeCategoryActivity target,
      View source) {
    this.target = target;

    View view;
    // The AsType lookups also cast the found view to the given class, so an id bound to a widget
    // of another type fails here instead of at first use.
    target.mEtInputShapeCategoryName = Utils.findRequiredViewAsType(source, R.id.et_input_shape_category_name, "field 'mEtInputShapeCategoryName'", EditText.class);
    target.mRvSelectPointIconView = Utils.findRequiredViewAsType(source, R.id.rv_select_point_icon_view, "field 'mRvSelectPointIconView'", RecyclerView.class);
    target.mTvDefaultNoIconDataTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_icon_data_tag, "field 'mTvDefaultNoIconDataTag'", TextView.class);
    target.mRvShowAttributeConfigListView = Utils.findRequiredViewAsType(source, R.id.rv_show_attribute_config_list_view, "field 'mRvShowAttributeConfigListView'", RecyclerView.class);
    target.mTvDefaultNoAttributeDataTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_attribute_data_tag, "field 'mTvDefaultNoAttributeDataTag'", TextView.class);
    target.mLlPointSpecialAttributeParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_point_special_attribute_parent_layout, "field 'mLlPointSpecialAttributeParentLayout'", LinearLayout.class);
    target.mLlLinestringSpecialAttributeParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_linestring_special_attribute_parent_layout, "field 'mLlLinestringSpecialAttributeParentLayout'", LinearLayout.class);
    target.mLlPolygonSpecialAttributeParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_polygon_special_attribute_parent_layout, "field 'mLlPolygonSpecialAttributeParentLayout'", LinearLayout.class);
    target.mEtInputLineStringWidth = Utils.findRequiredViewAsType(source, R.id.et_input_line_string_width, "field 'mEtInputLineStringWidth'", EditText.class);
    // The color example views are bound as plain View, with no cast, so any widget type under
    // these ids is accepted.
    target.mViewLinestringColorExample = Utils.findRequiredView(source, R.id.view_linestring_color_example, "field 'mViewLinestringColorExample'");
    target.mTvLinestringColorText = Utils.findRequiredViewAsType(source, R.id.tv_linestring_color_text, "field 'mTvLinestringColorText'", TextView.class);
    target.mSbPolygonSelectOpacity = Utils.findRequiredViewAsType(source, R.id.sb_polygon_select_opacity, "field 'mSbPolygonSelectOpacity'", SeekBar.class);
    target.mTvPolygonOpacityShowPercent = Utils.findRequiredViewAsType(source, R.id.tv_polygon_opacity_show_percent, "field 'mTvPolygonOpacityShowPercent'", TextView.class);
    target.mViewPolygonFillColorExample = Utils.findRequiredView(source, R.id.view_polygon_fill_color_example, "field 'mViewPolygonFillColorExample'");
    target.mTvPolygonFillColorText = Utils.findRequiredViewAsType(source, R.id.tv_polygon_fill_color_text, "field 'mTvPolygonFillColorText'", TextView.class);
    target.mViewPolygonStrokeColorExample = Utils.findRequiredView(source, R.id.view_polygon_stroke_color_example, "field 'mViewPolygonStrokeColorExample'");
    target.mTvPolygonStrokeColorText = Utils.findRequiredViewAsType(source, R.id.tv_polygon_stroke_color_text, "field 'mTvPolygonStrokeColorText'", TextView.class);
    target.mRgPointSelectIconSize = Utils.findRequiredViewAsType(source, R.id.rg_point_select_icon_size, "field 'mRgPointSelectIconSize'", RadioGroup.class);
    // The icon position group uses the app's MultiLineRadioGroup class rather than the platform
    // RadioGroup, so the layout must declare that class under this id.
    target.mRgPointSelectIconPosition = Utils.findRequiredViewAsType(source, R.id.rg_point_select_icon_position, "field 'mRgPointSelectIconPosition'", MultiLineRadioGroup.class);
    target.mNiceSpinnerForSelectIconType = Utils.findRequiredViewAsType(source, R.id.nice_spinner_for_select_icon_type, "field 'mNiceSpinnerForSelectIconType'", NiceSpinner.class);
    target.mRgSelectLineForm = Utils.findRequiredViewAsType(source, R.id.rg_select_line_form, "field 'mRgSelectLineForm'", RadioGroup.class);
    // The local variable is reused for each clickable view. The matching field takes a copy of the
    // reference before the next lookup overwrites the local.
    view = Utils.findRequiredView(source, R.id.tv_add_shape_category_new_attribute, "method 'onClick'");
    view7f0904c2 = view;
    // All six listeners call the same target.onClick, so that method has to tell the views apart,
    // for example by id. The debouncing base class drops a repeat click that arrives while an
    // earlier one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_shape_category_config_info, "method 'onClick'");
    view7f0905ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'onClick'");
    view7f09021d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_linestring_color_click_to_select_parent_layout, "method 'onClick'");
    view7f0903b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_polygon_fill_color_click_to_select_parent_layout, "method 'onClick'");
    view7f0903be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_polygon_stroke_color_click_to_select_parent_layout, "method 'onClick'");
    view7f0903bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local and the field is cleared before anything else is cleared.
    // A second unbind then finds null and throws instead of nulling fields twice.
    AddOrEditShapeCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbind. Any later access to
    // these fields from the activity sees null.
    target.mEtInputShapeCategoryName = null;
    target.mRvSelectPointIconView = null;
    target.mTvDefaultNoIconDataTag = null;
    target.mRvShowAttributeConfigListView = null;
    target.mTvDefaultNoAttributeDataTag = null;
    target.mLlPointSpecialAttributeParentLayout = null;
    target.mLlLinestringSpecialAttributeParentLayout = null;
    target.mLlPolygonSpecialAttributeParentLayout = null;
    target.mEtInputLineStringWidth = null;
    target.mViewLinestringColorExample = null;
    target.mTvLinestringColorText = null;
    target.mSbPolygonSelectOpacity = null;
    target.mTvPolygonOpacityShowPercent = null;
    target.mViewPolygonFillColorExample = null;
    target.mTvPolygonFillColorText = null;
    target.mViewPolygonStrokeColorExample = null;
    target.mTvPolygonStrokeColorText = null;
    target.mRgPointSelectIconSize = null;
    target.mRgPointSelectIconPosition = null;
    target.mNiceSpinnerForSelectIconType = null;
    target.mRgSelectLineForm = null;

    // Removing each listener drops the anonymous listener, which holds the target. The field is
    // nulled afterwards so this object no longer refers to the view either.
    view7f0904c2.setOnClickListener(null);
    view7f0904c2 = null;
    view7f0905ab.setOnClickListener(null);
    view7f0905ab = null;
    view7f09021d.setOnClickListener(null);
    view7f09021d = null;
    view7f0903b6.setOnClickListener(null);
    view7f0903b6 = null;
    view7f0903be.setOnClickListener(null);
    view7f0903be = null;
    view7f0903bf.setOnClickListener(null);
    view7f0903bf = null;
  }
}
