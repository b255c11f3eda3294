/*
 * Looks up the export screen's views by ID inside a given root view and stores them in the
 * ProjectExportDataActivity fields, then attaches a click listener that calls the activity's
 * no-argument onClick. The constructor does all of the binding at once, and unbind reverses it by
 * clearing every field it set and detaching the listener. The activity's bound fields are only
 * usable between construction and unbind, because they are null outside that window.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.widget.MultiLineRadioGroup;

public class ProjectExportDataActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, and that is how a second unbind
   * is detected.
   */
  private ProjectExportDataActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the same view it was attached to.
   */
  private View mTvExportCurrentSelectCategoryShapeDataView;

  /**
   * Convenience constructor that searches the whole window through its decor view. It must run
   * after the activity has set its content view, or the required lookups fail.
   */
  public ProjectExportDataActivity_ViewBinding(ProjectExportDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProjectExportDataActivity_ViewBinding(final ProjectExportDataActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws instead of returning null when the ID is missing or the view is
    // of another class, so a layout mismatch shows up here during construction.
    target.mCbSelectPointAllCategory = Utils.findRequiredViewAsType(source, R.id.cb_select_point_all_category, "field 'mCbSelectPointAllCategory'", CheckBox.class);
    target.mRvShowHasAddPointTypeListView = Utils.findRequiredViewAsType(source, R.id.rv_show_has_add_point_type_list_view, "field 'mRvShowHasAddPointTypeListView'", RecyclerView.class);
    target.mCbSelectLineAllCategory = Utils.findRequiredViewAsType(source, R.id.cb_select_line_all_category, "field 'mCbSelectLineAllCategory'", CheckBox.class);
    target.mRvShowHasAddLinestringTypeListView = Utils.findRequiredViewAsType(source, R.id.rv_show_has_add_linestring_type_list_view, "field 'mRvShowHasAddLinestringTypeListView'", RecyclerView.class);
    target.mCbSelectPolygonAllCategory = Utils.findRequiredViewAsType(source, R.id.cb_select_polygon_all_category, "field 'mCbSelectPolygonAllCategory'", CheckBox.class);
    target.mRvShowHasAddPolygonTypeListView = Utils.findRequiredViewAsType(source, R.id.rv_show_has_add_polygon_type_list_view, "field 'mRvShowHasAddPolygonTypeListView'", RecyclerView.class);
    target.mTvDefaultNoPointTypeDataTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_point_type_data_tag, "field 'mTvDefaultNoPointTypeDataTag'", TextView.class);
    target.mTvDefaultNoLinestringTypeDataTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_linestring_type_data_tag, "field 'mTvDefaultNoLinestringTypeDataTag'", TextView.class);
    target.mTvDefaultNoPolygonTypeDataTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_polygon_type_data_tag, "field 'mTvDefaultNoPolygonTypeDataTag'", TextView.class);
    target.mRgSelectToExportFormatType = Utils.findRequiredViewAsType(source, R.id.rg_select_to_export_format_type, "field 'mRgSelectToExportFormatType'", RadioGroup.class);
    target.mMlrgSelectToExportCoordinateSystem = Utils.findRequiredViewAsType(source, R.id.mlrg_select_to_export_coordinateSystem, "field 'mMlrgSelectToExportCoordinateSystem'", MultiLineRadioGroup.class);
    // This view is looked up without a type because it only needs a listener, not a field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.tv_export_current_select_category_shape_data, "method 'onClick'");
    mTvExportCurrentSelectCategoryShapeDataView = view;
    // The debouncing listener drops taps that arrive while an earlier tap is still being
    // dispatched, so a quick double tap reaches onClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectExportDataActivity target = this.target;
    // A second unbind call fails fast here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbSelectPointAllCategory = null;
    target.mRvShowHasAddPointTypeListView = null;
    target.mCbSelectLineAllCategory = null;
    target.mRvShowHasAddLinestringTypeListView = null;
    target.mCbSelectPolygonAllCategory = null;
    target.mRvShowHasAddPolygonTypeListView = null;
    target.mTvDefaultNoPointTypeDataTag = null;
    target.mTvDefaultNoLinestringTypeDataTag = null;
    target.mTvDefaultNoPolygonTypeDataTag = null;
    target.mRgSelectToExportFormatType = null;
    target.mMlrgSelectToExportCoordinateSystem = null;

    // Detaching the listener drops the view's reference to the anonymous class, which itself holds
    // the activity.
    mTvExportCurrentSelectCategoryShapeDataView.setOnClickListener(null);
    mTvExportCurrentSelectCategoryShapeDataView = null;
  }
}
