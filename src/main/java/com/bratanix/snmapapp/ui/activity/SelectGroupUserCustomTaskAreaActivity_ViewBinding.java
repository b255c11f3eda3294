/*
 * Binds views found under a source view to fields of SelectGroupUserCustomTaskAreaActivity and
 * sends seven clickable views to one shared onClick handler. The constructor fills six fields from
 * required lookups, then attaches a listener to each clickable view and remembers that view here.
 * Unbind nulls the fields, detaches every listener and drops those references. Because onClick
 * receives the clicked view itself, the activity must tell the seven sources apart by view id. A
 * second unbind throws IllegalStateException, since the first one clears the target.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SelectGroupUserCustomTaskAreaActivity_ViewBinding implements Unbinder {
  private SelectGroupUserCustomTaskAreaActivity target;

  /**
   * These seven view fields exist so that unbind can detach each click listener. Only the view
   * held in tvSureToSaveView is also stored on the target as a field.
   */
  private View tvSureToSaveView;

  private View cvLocateMyLocationView;

  private View llOpenMapLayerPopView;

  private View llResetMapAreaView;

  private View llClickToHideListView;

  private View llClickToShowListView;

  private View tvToolbarRightView;

  /**
   * Roots every lookup at the window's decor view, so the activity's content view must be set
   * before this runs.
   */
  public SelectGroupUserCustomTaskAreaActivity_ViewBinding(
          SelectGroupUserCustomTaskAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectGroupUserCustomTaskAreaActivity_ViewBinding(
          final SelectGroupUserCustomTaskAreaActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required and checked against the given class. A missing id or a different
    // view type throws with the quoted field name in the message, so no field is ever left null
    // here.
    target.mRvCustomTaskAreaListView = Utils.findRequiredViewAsType(source, R.id.rv_custom_task_area_list_view, "field 'mRvCustomTaskAreaListView'", RecyclerView.class);
    target.mTvDefaultNoListTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_list_tag, "field 'mTvDefaultNoListTag'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mLlShowUserCustomTaskAreaListLayout = Utils.findRequiredViewAsType(source, R.id.ll_show_user_custom_task_area_list_layout, "field 'mLlShowUserCustomTaskAreaListLayout'", LinearLayout.class);
    target.mLlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_activity_parent_layout, "field 'mLlActivityParentLayout'", LinearLayout.class);
    // Found first as a plain View so that one reference serves both the cast into the target field
    // and the listener below.
    view = Utils.findRequiredView(source, R.id.tv_sure_to_save_current_select_custom_task_area_to_group, "field 'mTvSureToSaveCurrentSelectCustomTaskAreaToGroup' and method 'onClick'");
    target.mTvSureToSaveCurrentSelectCustomTaskAreaToGroup = Utils.castView(view, R.id.tv_sure_to_save_current_select_custom_task_area_to_group, "field 'mTvSureToSaveCurrentSelectCustomTaskAreaToGroup'", TextView.class);
    tvSureToSaveView = view;
    // Passes p0, the clicked view, straight to onClick. All seven listeners do the same, which is
    // why the handler needs the view to know which button fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views are bound for clicks only; the target gets no field for them, and only
    // the local fields keep them reachable for unbind.
    view = Utils.findRequiredView(source, R.id.cv_locate_my_location, "method 'onClick'");
    cvLocateMyLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_open_map_layer_pop, "method 'onClick'");
    llOpenMapLayerPopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reset_map_area, "method 'onClick'");
    llResetMapAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_click_to_hide_user_custom_task_area_list_layout, "method 'onClick'");
    llClickToHideListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_click_to_show_user_custom_task_area_list_layout, "method 'onClick'");
    llClickToShowListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_toolbar_right here only triggers onClick and gets no field, unlike the SearchPoiActivity
    // binding, which also stores it.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "method 'onClick'");
    tvToolbarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads and clears target before anything else, so a repeated call fails at the null check
    // rather than dereferencing nulled listener views.
    SelectGroupUserCustomTaskAreaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCustomTaskAreaListView = null;
    target.mTvDefaultNoListTag = null;
    target.mRefreshLayout = null;
    target.mLlShowUserCustomTaskAreaListLayout = null;
    target.mLlActivityParentLayout = null;
    target.mTvSureToSaveCurrentSelectCustomTaskAreaToGroup = null;

    // Detaching listeners matters because each anonymous listener captures the final target, which
    // would keep the activity reachable from its views.
    tvSureToSaveView.setOnClickListener(null);
    tvSureToSaveView = null;
    cvLocateMyLocationView.setOnClickListener(null);
    cvLocateMyLocationView = null;
    llOpenMapLayerPopView.setOnClickListener(null);
    llOpenMapLayerPopView = null;
    llResetMapAreaView.setOnClickListener(null);
    llResetMapAreaView = null;
    llClickToHideListView.setOnClickListener(null);
    llClickToHideListView = null;
    llClickToShowListView.setOnClickListener(null);
    llClickToShowListView = null;
    tvToolbarRightView.setOnClickListener(null);
    tvToolbarRightView = null;
  }
}
