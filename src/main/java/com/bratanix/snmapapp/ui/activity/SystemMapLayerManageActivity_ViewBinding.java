/*
 * Binds the layer management activity's list, empty-data tag and refresh layout to its fields, and
 * routes clicks on the confirm view to the activity's onClick; unbind reverses this. The
 * one-argument constructor uses the activity window's decor view as the lookup root. unbind clears
 * the target first, so a second call throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SystemMapLayerManageActivity_ViewBinding implements Unbinder {
  private SystemMapLayerManageActivity target;

  private View view7f08017d;

  public SystemMapLayerManageActivity_ViewBinding(
      SystemMapLayerManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SystemMapLayerManageActivity_ViewBinding(final SystemMapLayerManageActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRvSystemMapLayerShowListView = Utils.findRequiredViewAsType(source, R.id.rv_system_map_layer_show_list_view, "field 'mRvSystemMapLayerShowListView'", RecyclerView.class);
    target.mTvDefaultNoSystemMapLayerDataTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_system_map_layer_data_tag, "field 'mTvDefaultNoSystemMapLayerDataTag'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // The confirm view is looked up only to attach the listener and is not stored on the activity,
    // so view7f08017d is the only handle later used to remove it.
    view = Utils.findRequiredView(source, R.id.tv_sure_to_save_current_select_system_map_layers_to_pop_list, "method 'onClick'");
    view7f08017d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SystemMapLayerManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.mRvSystemMapLayerShowListView = null;
    target.mTvDefaultNoSystemMapLayerDataTag = null;
    target.mRefreshLayout = null;

    // Removing the listener stops the kept view from calling back into the unbound activity.
    view7f08017d.setOnClickListener(null);
    view7f08017d = null;
  }
}
