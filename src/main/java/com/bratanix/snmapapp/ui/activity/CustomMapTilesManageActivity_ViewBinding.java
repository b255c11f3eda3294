/*
 * ButterKnife binding for CustomMapTilesManageActivity. The constructor finds the four required
 * views in the source view and assigns them to the activity's package-private fields. It also
 * wires the save button and the toolbar add icon to target.onClick through debouncing listeners.
 * unbind nulls those fields and detaches both listeners, and a second call throws.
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

public class CustomMapTilesManageActivity_ViewBinding implements Unbinder {
  private CustomMapTilesManageActivity target;

  private View tvSureToSaveView;

  private View ivToolbarRightView;

  public CustomMapTilesManageActivity_ViewBinding(CustomMapTilesManageActivity target) {
    // Built from the activity alone, views are looked up in its window's decor view, so
    // setContentView must have run first, as it does in onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public CustomMapTilesManageActivity_ViewBinding(final CustomMapTilesManageActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type, naming the field
    // in the message.
    target.mTvDefaultNoCustomMapDataTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_custom_map_data_tag, "field 'mTvDefaultNoCustomMapDataTag'", TextView.class);
    target.mRvCustomMapTilesFullInfo = Utils.findRequiredViewAsType(source, R.id.rv_custom_map_tiles_full_info, "field 'mRvCustomMapTilesFullInfo'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sure_to_save_current_select_map_layers_to_group, "field 'mTvSureToSaveCurrentSelectMapLayersToGroup' and method 'onClick'");
    target.mTvSureToSaveCurrentSelectMapLayersToGroup = Utils.castView(view, R.id.tv_sure_to_save_current_select_map_layers_to_group, "field 'mTvSureToSaveCurrentSelectMapLayersToGroup'", TextView.class);
    tvSureToSaveView = view;
    // The debouncing listener ignores repeat clicks that come before the previous one is handled,
    // so a quick double tap does not open two confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'onClick'");
    ivToolbarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomMapTilesManageActivity target = this.target;
    // target doubles as the bound flag: it is nulled next, so unbind can succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDefaultNoCustomMapDataTag = null;
    target.mRvCustomMapTilesFullInfo = null;
    target.mRefreshLayout = null;
    target.mTvSureToSaveCurrentSelectMapLayersToGroup = null;

    tvSureToSaveView.setOnClickListener(null);
    tvSureToSaveView = null;
    ivToolbarRightView.setOnClickListener(null);
    ivToolbarRightView = null;
  }
}
