/*
 * Connects MoveFriendGroupActivity's annotated fields to views looked up by id, and routes clicks
 * on the add-group view to the activity's onClick. The one-argument constructor searches the
 * window's decor view, so it must run after setContentView. unbind reverses the binding once,
 * clearing the target, each bound field and the click listener.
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

public class MoveFriendGroupActivity_ViewBinding implements Unbinder {
  private MoveFriendGroupActivity target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View view7f09024b;

  public MoveFriendGroupActivity_ViewBinding(MoveFriendGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MoveFriendGroupActivity_ViewBinding(final MoveFriendGroupActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view has a different type, so
    // the layout must contain every bound id.
    target.mLlMoveFriendGroup = Utils.findRequiredViewAsType(source, R.id.ll_move_friend_group, "field 'mLlMoveFriendGroup'", LinearLayout.class);
    target.mSrlFriendGroup = Utils.findRequiredViewAsType(source, R.id.srl_friend_group, "field 'mSrlFriendGroup'", SwipeRefreshLayout.class);
    target.mLlFriendGroup = Utils.findRequiredViewAsType(source, R.id.ll_friend_group, "field 'mLlFriendGroup'", LinearLayout.class);
    target.mRvFriendGroup = Utils.findRequiredViewAsType(source, R.id.rv_friend_group, "field 'mRvFriendGroup'", RecyclerView.class);
    target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_add_new_group, "method 'onClick'");
    view7f09024b = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoveFriendGroupActivity target = this.target;
    // A second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMoveFriendGroup = null;
    target.mSrlFriendGroup = null;
    target.mLlFriendGroup = null;
    target.mRvFriendGroup = null;
    target.mLlNoData = null;

    view7f09024b.setOnClickListener(null);
    view7f09024b = null;
  }
}
