/*
 * Binds the views of a NewOfflineMapActivty layout into its fields and sends clicks from nine
 * views to the activity's single onClick(View), then undoes it all in unbind(). The constructor
 * looks each view up by resource id under a root view, and Butter Knife's Utils fails with an
 * exception naming the quoted field or method if a view is missing or of the wrong type. Each
 * clickable view is also kept in a field of this class so unbind() can detach its listener later.
 * Construction must come first, and unbind() works once: a second call throws
 * IllegalStateException.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.widget.DragScaleView;
import com.mapbox.mapboxsdk.maps.MapView;

public class NewOfflineMapActivty_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind() sets it to null, which is also how a repeated
   * unbind() is detected.
   */
  private NewOfflineMapActivty target;

  /**
   * Each of these view fields holds one click-bound view only so that unbind() can remove its
   * listener; nothing else reads them.
   */
  private View view2131296299;

  private View view2131296302;

  private View view2131296424;

  private View view2131296784;

  private View view2131296434;

  private View view2131296759;

  private View view2131296765;

  private View view2131296769;

  private View view2131296425;

  /**
   * Searches the activity's window decor view, so the content view must already be set or every
   * required lookup fails.
   */
  public NewOfflineMapActivty_ViewBinding(NewOfflineMapActivty target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public NewOfflineMapActivty_ViewBinding(final NewOfflineMapActivty target, View source) {
    this.target = target;

    View view;
    target.offlineMapView = Utils.findRequiredViewAsType(source, R.id.offline_map_view, "field 'offlineMapView'", MapView.class);
    target.rvOfflineSelectMapLayer = Utils.findRequiredViewAsType(source, R.id.rv_offline_select_map_layer, "field 'rvOfflineSelectMapLayer'", RecyclerView.class);
    target.etOfflineMapName = Utils.findRequiredViewAsType(source, R.id.et_offline_map_name, "field 'etOfflineMapName'", EditText.class);
    target.tvOfflineRankNumMin = Utils.findRequiredViewAsType(source, R.id.tv_offline_rank_num01, "field 'tvOfflineRankNumMin'", TextView.class);
    target.ivOfflineImg01 = Utils.findRequiredViewAsType(source, R.id.iv_offline_img01, "field 'ivOfflineImg01'", ImageView.class);
    target.tvOfflineRankNumMax = Utils.findRequiredViewAsType(source, R.id.tv_offline_rank_num02, "field 'tvOfflineRankNumMax'", TextView.class);
    target.ivOfflineImg02 = Utils.findRequiredViewAsType(source, R.id.iv_offline_img02, "field 'ivOfflineImg02'", ImageView.class);
    // This view is both a field and a click source, so it is fetched as a plain View, cast for the
    // field, and the same reference gets the listener and is kept for unbind().
    view = Utils.findRequiredView(source, R.id.ll_offline_linear, "field 'llOfflineLinear' and method 'onClick'");
    target.llOfflineLinear = Utils.castView(view, R.id.ll_offline_linear, "field 'llOfflineLinear'", LinearLayout.class);
    view2131296299 = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives before the previous one
    // has been released on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click source calls the same onClick, so the activity must tell them apart by view
        // id.
        target.onClick(p0);
      }
    });
    target.llOfflineMapDraw = Utils.findRequiredViewAsType(source, R.id.ll_offline_map_draw, "field 'llOfflineMapDraw'", LinearLayout.class);
    target.llOfflineShrinkLinear = Utils.findRequiredViewAsType(source, R.id.ll_offline_shrink_linear, "field 'llOfflineShrinkLinear'", LinearLayout.class);
    target.dsOfflineMapView = Utils.findRequiredViewAsType(source, R.id.ds_offline_map_view, "field 'dsOfflineMapView'", DragScaleView.class);
    view = Utils.findRequiredView(source, R.id.offline_map_affirm_butt, "field 'offlineMapAffirmButt' and method 'onClick'");
    target.offlineMapAffirmButt = Utils.castView(view, R.id.offline_map_affirm_butt, "field 'offlineMapAffirmButt'", Button.class);
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.npb_offline_map_download, "field 'downloadProgressBar'", NumberProgressBar.class);
    view = Utils.findRequiredView(source, R.id.offline_map_download_butt, "field 'offlineMapDownloadButt' and method 'onClick'");
    target.offlineMapDownloadButt = Utils.castView(view, R.id.offline_map_download_butt, "field 'offlineMapDownloadButt'", Button.class);
    view2131296424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views only need a listener, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_left, "method 'onClick'");
    view2131296784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_shrink_butt, "method 'onClick'");
    view2131296434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_offline_select01, "method 'onClick'");
    view2131296759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_offline_select02, "method 'onClick'");
    view2131296765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_offline_map_scope, "method 'onClick'");
    view2131296769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_map_cancel_butt, "method 'onClick'");
    view2131296425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewOfflineMapActivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so that a second unbind() fails at the guard above instead of
    // dereferencing nulled views.
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.offlineMapView = null;
    target.rvOfflineSelectMapLayer = null;
    target.etOfflineMapName = null;
    target.tvOfflineRankNumMin = null;
    target.ivOfflineImg01 = null;
    target.tvOfflineRankNumMax = null;
    target.ivOfflineImg02 = null;
    target.llOfflineLinear = null;
    target.llOfflineMapDraw = null;
    target.llOfflineShrinkLinear = null;
    target.dsOfflineMapView = null;
    target.offlineMapAffirmButt = null;
    target.downloadProgressBar = null;
    target.offlineMapDownloadButt = null;

    // Removing each listener breaks the link from the view to the listener, which captures the
    // activity.
    view2131296299.setOnClickListener(null);
    view2131296299 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
    view2131296424.setOnClickListener(null);
    view2131296424 = null;
    view2131296784.setOnClickListener(null);
    view2131296784 = null;
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
    view2131296759.setOnClickListener(null);
    view2131296759 = null;
    view2131296765.setOnClickListener(null);
    view2131296765 = null;
    view2131296769.setOnClickListener(null);
    view2131296769 = null;
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
  }
}
