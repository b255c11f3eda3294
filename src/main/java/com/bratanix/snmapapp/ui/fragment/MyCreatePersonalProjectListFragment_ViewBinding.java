/*
 * Connects the fragment's bound view fields to views found in the inflated layout and wires the
 * clear-filter icon's tap to the fragment's onClick, then undoes all of it on unbind. The
 * constructor fills each field from the source view; unbind nulls them, detaches the click
 * listener and refuses a second call.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MyCreatePersonalProjectListFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as already cleared.
   */
  private MyCreatePersonalProjectListFragment target;

  /**
   * Keeps the clear icon's view so unbind can remove the click listener set on it.
   */
  private View view7f0901c6;

  public MyCreatePersonalProjectListFragment_ViewBinding(final MyCreatePersonalProjectListFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTvDefaultNoListTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_list_tag, "field 'mTvDefaultNoListTag'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvShowMyCreatePersonalProjectListView = Utils.findRequiredViewAsType(source, R.id.rv_show_my_create_personal_project_list_view, "field 'mRvShowMyCreatePersonalProjectListView'", RecyclerView.class);
    target.mEtInputSearchFilter = Utils.findRequiredViewAsType(source, R.id.et_input_search_filter, "field 'mEtInputSearchFilter'", EditText.class);
    // Looked up once as a plain View because it serves both the field and the click method;
    // castView then checks it is an ImageView before assigning.
    view = Utils.findRequiredView(source, R.id.iv_clear_input_filter, "field 'mIvClearInputFilter' and method 'onClick'");
    target.mIvClearInputFilter = Utils.castView(view, R.id.iv_clear_input_filter, "field 'mIvClearInputFilter'", ImageView.class);
    view7f0901c6 = view;
    // A debounced listener, so taps arriving too close together do not call onClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MyCreatePersonalProjectListFragment target = this.target;
    // A second unbind throws rather than silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDefaultNoListTag = null;
    target.mRefreshLayout = null;
    target.mRvShowMyCreatePersonalProjectListView = null;
    target.mEtInputSearchFilter = null;
    target.mIvClearInputFilter = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // fragment through target.
    view7f0901c6.setOnClickListener(null);
    view7f0901c6 = null;
  }
}
