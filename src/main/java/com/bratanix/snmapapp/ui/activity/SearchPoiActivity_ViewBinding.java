/*
 * Binds views found under a source view to fields of SearchPoiActivity, routes three clicks to its
 * methods, and releases both on unbind. The constructor looks up each required view and stores it
 * on the target. It keeps the three clickable views in its own fields so that unbind can later
 * detach their listeners. Unbind may run only once: it clears the target first, so a second call
 * throws IllegalStateException.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.widget.LabelsView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class SearchPoiActivity_ViewBinding implements Unbinder {
  private SearchPoiActivity target;

  private View tvToolbarRightView;

  private View ivDeleteHistoryView;

  private View tvReloadView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole window. The
   * content view must already be set, or the required lookups below throw.
   */
  public SearchPoiActivity_ViewBinding(SearchPoiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchPoiActivity_ViewBinding(final SearchPoiActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required and type-checked. A missing id or a view of another class throws an
    // exception that names the quoted field, rather than leaving the field null.
    target.mLlSearchPoi = Utils.findRequiredViewAsType(source, R.id.ll_search_poi, "field 'mLlSearchPoi'", LinearLayout.class);
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEtInput'", EditText.class);
    target.mIvInput = Utils.findRequiredViewAsType(source, R.id.iv_input, "field 'mIvInput'", ImageView.class);
    target.mLlHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'mLlHistory'", LinearLayout.class);
    target.mLabelsView = Utils.findRequiredViewAsType(source, R.id.labels_view, "field 'mLabelsView'", LabelsView.class);
    target.mLlList = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'mLlList'", LinearLayout.class);
    target.mRvSearchPoi = Utils.findRequiredViewAsType(source, R.id.rv_search_poi, "field 'mRvSearchPoi'", XRecyclerView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mTvShowTipForPoi = Utils.findRequiredViewAsType(source, R.id.tv_show_tip_for_poi, "field 'mTvShowTipForPoi'", TextView.class);
    // This view backs both a field and a click method. It is found once as a plain View and then
    // cast, so one reference serves the field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "field 'mTvToolbarRight' and method 'showSearchLatlngPop'");
    target.mTvToolbarRight = Utils.castView(view, R.id.tv_toolbar_right, "field 'mTvToolbarRight'", TextView.class);
    tvToolbarRightView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap calls showSearchLatlngPop once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearchLatlngPop();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_history, "method 'deleteHistory'");
    ivDeleteHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'reload'");
    tvReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local and nulls the field before anything else. A repeated unbind
    // therefore fails at the null check instead of touching released views.
    SearchPoiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlSearchPoi = null;
    target.mEtInput = null;
    target.mIvInput = null;
    target.mLlHistory = null;
    target.mLabelsView = null;
    target.mLlList = null;
    target.mRvSearchPoi = null;
    target.mLlLoading = null;
    target.mTvShowTipForPoi = null;
    target.mTvToolbarRight = null;

    // Listeners are removed as well as references dropped, because each anonymous listener holds
    // the final target activity.
    tvToolbarRightView.setOnClickListener(null);
    tvToolbarRightView = null;
    ivDeleteHistoryView.setOnClickListener(null);
    ivDeleteHistoryView = null;
    tvReloadView.setOnClickListener(null);
    tvReloadView = null;
  }
}
