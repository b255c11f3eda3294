/*
 * Connects an AddOrEditAttributeActivity to its layout: nine views found under a root view are
 * written into the activity's fields. Four views get debouncing click listeners that forward to
 * the activity's single onClick method, which tells them apart by view. The constructor must run
 * before the activity touches those fields. unbind may run only once; it nulls the fields and
 * detaches the four listeners.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class AddOrEditAttributeActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and a second unbind call uses that null to detect
   * that the bindings are already gone.
   */
  private AddOrEditAttributeActivity target;

  /**
   * Only views that received a click listener are kept here, so unbind can detach their listeners.
   * Views used only as fields are not stored.
   */
  private View view7f0905af;

  private View view7f0905aa;

  private View view7f0901bd;

  private View view7f09021d;

  @UiThread
  public AddOrEditAttributeActivity_ViewBinding(AddOrEditAttributeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddOrEditAttributeActivity_ViewBinding(final AddOrEditAttributeActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception carrying the given description if the id is
    // missing from the layout, instead of leaving the field null.
    target.mEtInputAttributeTableItemLabelAndField = Utils.findRequiredViewAsType(source, R.id.et_input_attribute_table_item_label_and_field, "field 'mEtInputAttributeTableItemLabelAndField'", EditText.class);
    // This view is both a field and a click target, so it is found once as a plain View and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_select_attribute_table_item_field_type, "field 'mTvSelectAttributeTableItemFieldType' and method 'onClick'");
    target.mTvSelectAttributeTableItemFieldType = Utils.castView(view, R.id.tv_select_attribute_table_item_field_type, "field 'mTvSelectAttributeTableItemFieldType'", TextView.class);
    view7f0905af = view;
    // Rapid repeated clicks are dropped by the debouncing listener before they reach the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRgSelectAttributeTableItemIsRequire = Utils.findRequiredViewAsType(source, R.id.rg_select_attribute_table_item_is_require, "field 'mRgSelectAttributeTableItemIsRequire'", RadioGroup.class);
    target.mEtInputAttributeTableItemUnit = Utils.findRequiredViewAsType(source, R.id.et_input_attribute_table_item_unit, "field 'mEtInputAttributeTableItemUnit'", EditText.class);
    target.mLlShowAttributeTableItemUnitParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_show_attribute_table_item_unit_parent_layout, "field 'mLlShowAttributeTableItemUnitParentLayout'", LinearLayout.class);
    target.mRvShowTableOptions = Utils.findRequiredViewAsType(source, R.id.rv_show_table_options, "field 'mRvShowTableOptions'", RecyclerView.class);
    target.mTvDefaultNoOptionTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_option_tag, "field 'mTvDefaultNoOptionTag'", TextView.class);
    target.mLlShowAttributeTableItemSelectOptionParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_show_attribute_table_item_select_option_parent_layout, "field 'mLlShowAttributeTableItemSelectOptionParentLayout'", LinearLayout.class);
    target.mLlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_activity_parent_layout, "field 'mLlActivityParentLayout'", LinearLayout.class);
    // This view is only a click target, not a field, so it is kept just for detaching its listener
    // later.
    view = Utils.findRequiredView(source, R.id.tv_save_current_attribute_info, "method 'onClick'");
    view7f0905aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_new_attribute, "method 'onClick'");
    view7f0901bd = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    AddOrEditAttributeActivity target = this.target;
    // A second unbind call ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.mEtInputAttributeTableItemLabelAndField = null;
    target.mTvSelectAttributeTableItemFieldType = null;
    target.mRgSelectAttributeTableItemIsRequire = null;
    target.mEtInputAttributeTableItemUnit = null;
    target.mLlShowAttributeTableItemUnitParentLayout = null;
    target.mRvShowTableOptions = null;
    target.mTvDefaultNoOptionTag = null;
    target.mLlShowAttributeTableItemSelectOptionParentLayout = null;
    target.mLlActivityParentLayout = null;

    // The anonymous listeners capture the activity, so detaching them drops that reference from
    // the views.
    view7f0905af.setOnClickListener(null);
    view7f0905af = null;
    view7f0905aa.setOnClickListener(null);
    view7f0905aa = null;
    view7f0901bd.setOnClickListener(null);
    view7f0901bd = null;
    view7f09021d.setOnClickListener(null);
    view7f09021d = null;
  }
}
