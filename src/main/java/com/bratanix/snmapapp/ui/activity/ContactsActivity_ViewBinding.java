/*
 * Connects ContactsActivity's view fields and its toolbar click handler to views found in a
 * layout, and undoes the connection in unbind. The one-argument constructor searches the
 * activity's decor view, so setContentView must already have run. Each lookup is required and
 * fails when the view is missing or is of another type.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class ContactsActivity_ViewBinding implements Unbinder {
  private ContactsActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View view7f09021d;

  public ContactsActivity_ViewBinding(ContactsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactsActivity_ViewBinding(final ContactsActivity target, View source) {
    this.target = target;

    View view;
    target.mLlContacts = Utils.findRequiredViewAsType(source, R.id.ll_contacts, "field 'mLlContacts'", LinearLayout.class);
    target.mSrlContacts = Utils.findRequiredViewAsType(source, R.id.srl_contacts, "field 'mSrlContacts'", SwipeRefreshLayout.class);
    target.mRvContacts = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'mRvContacts'", RecyclerView.class);
    target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'onClick'");
    view7f09021d = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactsActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlContacts = null;
    target.mSrlContacts = null;
    target.mRvContacts = null;
    target.mLlNoData = null;

    view7f09021d.setOnClickListener(null);
    view7f09021d = null;
  }
}
