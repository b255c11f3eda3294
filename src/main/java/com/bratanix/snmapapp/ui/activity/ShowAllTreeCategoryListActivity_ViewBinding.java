/*
 * Binds the tree category list activity's views to its fields by id and routes clicks on the
 * toolbar's right text view to the activity's onClick; unbind reverses all of this. The
 * two-argument constructor looks views up under the given root, and the one-argument form uses the
 * activity window's decor view as that root. unbind can run only once: it clears the target first,
 * so a second call throws.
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

public class ShowAllTreeCategoryListActivity_ViewBinding implements Unbinder {
  private ShowAllTreeCategoryListActivity target;

  private View view7f08014d;

  public ShowAllTreeCategoryListActivity_ViewBinding(
      ShowAllTreeCategoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowAllTreeCategoryListActivity_ViewBinding(final ShowAllTreeCategoryListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRvShowTreeCategoryListView = Utils.findRequiredViewAsType(source, R.id.rv_show_tree_category_list_view, "field 'mRvShowTreeCategoryListView'", RecyclerView.class);
    target.mTvDefaultNoListTag = Utils.findRequiredViewAsType(source, R.id.tv_default_no_list_tag, "field 'mTvDefaultNoListTag'", TextView.class);
    target.mLlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_activity_parent_layout, "field 'mLlActivityParentLayout'", LinearLayout.class);
    // The toolbar view is both a field and a click source, so it is looked up once and then cast;
    // a missing id fails here, while binding, not later on click.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right, "field 'mTvToolbarRight' and method 'onClick'");
    target.mTvToolbarRight = Utils.castView(view, R.id.tv_toolbar_right, "field 'mTvToolbarRight'", TextView.class);
    view7f08014d = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before it calls the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShowAllTreeCategoryListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind fail fast at the check above.
    this.target = null;

    target.mRvShowTreeCategoryListView = null;
    target.mTvDefaultNoListTag = null;
    target.mLlActivityParentLayout = null;
    target.mTvToolbarRight = null;

    // Removing the listener stops the kept view from calling back into an activity whose bindings
    // are gone.
    view7f08014d.setOnClickListener(null);
    view7f08014d = null;
  }
}
