/*
 * Connects the project shape list screen's filter controls, list, empty-list label and parent
 * layout to the activity's fields. It sends clicks from four views to the activity's single
 * onClick: the two selectors, the clear-filter icon and the toolbar right button. Lookups use the
 * decor view unless a source view is given, so the content view must be set first. unbind nulls
 * the fields and removes the four listeners. It must be called once only; a second call throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class ViewCurrentProjectShapeListActivity_ViewBinding implements Unbinder {
  private ViewCurrentProjectShapeListActivity target;

  private View viewTvSelectBigShapeType;

  private View viewTvSelectSmallShapeCategory;

  private View viewIvClearInputFilter;

  private View viewTvToolbarRight;

  public ViewCurrentProjectShapeListActivity_ViewBinding(
      ViewCurrentProjectShapeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewCurrentProjectShapeListActivity_ViewBinding(
      final ViewCurrentProjectShapeListActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once, cast to its declared
    // class, stored for unbind and given a debouncing listener.
    view = Utils.findRequiredView(source, R.id.tv_select_big_shape_type, "field 'mTvSelectBigShapeType' and method 'onClick'");
    target.mTvSelectBigShapeType = Utils.castView(view, R.id.tv_select_big_shape_type, "field 'mTvSelectBigShapeType'", TextView.class);
    viewTvSelectBigShapeType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_small_shape_category, "field 'mTvSelectSmallShapeCategory' and method 'onClick'");
    target.mTvSelectSmallShapeCategory = Utils.castView(view, R.id.tv_select_small_shape_category, "field 'mTvSelectSmallShapeCategory'", TextView.class);
    viewTvSelectSmallShapeCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The search field gets no click listener here; any reaction to its text has to be set up by
    // the activity itself.
    target.mEtInputSearchFilter = Utils.findRequiredViewAsType(source, R.id.et_input_search_filter, "field 'mEtInputSearchFilter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_input_filter, "field 'mIvClearInputFilter' and method 'onClick'");
    target.mIvClearInputFilter = Utils.castView(view, R.id.iv_clear_input_filter, "field 'mIvClearInputFilter'", ImageView.class);
    viewIvClearInputFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mRvShowCurrentProjectAllShapeRecordList = Utils.findRequiredViewAsType(source, R.id.rv_show_current_project_all_shape_record_list, "field 'mRvShowCurrentProjectAllShapeRecordList'", RecyclerView.class);
    target.mTvDefaultNoListTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_list_tag, "field 'mTvDefaultNoListTag'", TextView.class);
    target.mLlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_activity_parent_layout, "field 'mLlActivityParentLayout'", LinearLayout.class);
    // The toolbar right button is only a click target, so onClick must recognise it by its id
    // alongside the other three.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "method 'onClick'");
    viewTvToolbarRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ViewCurrentProjectShapeListActivity target = this.target;
    // The null check on target is what makes a repeated unbind fail; the field is cleared right
    // after to arm it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSelectBigShapeType = null;
    target.mTvSelectSmallShapeCategory = null;
    target.mEtInputSearchFilter = null;
    target.mIvClearInputFilter = null;
    target.mRvShowCurrentProjectAllShapeRecordList = null;
    target.mTvDefaultNoListTag = null;
    target.mLlActivityParentLayout = null;

    // Listeners are removed before the stored views are dropped, since each listener holds the
    // activity and would keep it reachable through a surviving view.
    viewTvSelectBigShapeType.setOnClickListener(null);
    viewTvSelectBigShapeType = null;
    viewTvSelectSmallShapeCategory.setOnClickListener(null);
    viewTvSelectSmallShapeCategory = null;
    viewIvClearInputFilter.setOnClickListener(null);
    viewIvClearInputFilter = null;
    viewTvToolbarRight.setOnClickListener(null);
    viewTvToolbarRight = null;
  }
}
