/*
 * Connects UseHelpActivity to its layout. It looks up the search box, search icon, refresh layout,
 * recycler list and no-data view by id and stores them in the activity's fields. Each lookup
 * throws when the id is absent or the view has another type, so a layout mismatch fails at bind
 * time. unbind clears the fields and throws if it is called again.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class UseHelpActivity_ViewBinding implements Unbinder {
  private UseHelpActivity target;

  public UseHelpActivity_ViewBinding(UseHelpActivity target) {
    // The window's decor view is the root for all the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public UseHelpActivity_ViewBinding(UseHelpActivity target, View source) {
    this.target = target;

    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.mSrlUseHelp = Utils.findRequiredViewAsType(source, R.id.srl_use_help, "field 'mSrlUseHelp'", SwipeRefreshLayout.class);
    target.mRvUseHelp = Utils.findRequiredViewAsType(source, R.id.rv_use_help, "field 'mRvUseHelp'", RecyclerView.class);
    target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UseHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the exception above.
    this.target = null;

    target.mEtSearch = null;
    target.mIvSearch = null;
    target.mSrlUseHelp = null;
    target.mRvUseHelp = null;
    target.mLlNoData = null;
  }
}
