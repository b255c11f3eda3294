/*
 * Binds the chat activity's seven view fields by resource ID and connects clicks on three views to
 * its sendFriendChat, goFriendInfo and shareLocation methods. The clickable views are kept in
 * fields so that unbind can detach their listeners. Unbind also nulls the view fields and throws
 * if it is called twice. ButterKnife.bind(this) in the activity reaches the two-argument
 * constructor with the window's decor view as the root.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class FriendChatActivity_ViewBinding implements Unbinder {
  private FriendChatActivity target;

  private View viewSend;

  private View viewInfo;

  private View viewShareLocation;

  public FriendChatActivity_ViewBinding(FriendChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FriendChatActivity_ViewBinding(final FriendChatActivity target, View source) {
    this.target = target;

    View view;
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEtInput'", EditText.class);
    target.mIvInput = Utils.findRequiredViewAsType(source, R.id.iv_input, "field 'mIvInput'", ImageView.class);
    // tv_send is both a field and a click target, so it is found untyped first and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'sendFriendChat'");
    target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
    viewSend = view;
    // DebouncingOnClickListener drops taps that arrive before it enables clicks again on the main
    // thread, on top of sendFriendChat's own mIsSending guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.sendFriendChat();
      }
    });
    target.mSrlFriendChat = Utils.findRequiredViewAsType(source, R.id.srl_friend_chat, "field 'mSrlFriendChat'", SwipeRefreshLayout.class);
    target.mRvFriendChat = Utils.findRequiredViewAsType(source, R.id.rv_friend_chat, "field 'mRvFriendChat'", RecyclerView.class);
    target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
    // iv_toolbar_right and ll_share_location are needed only as click targets, so no activity
    // field receives them.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'goFriendInfo'");
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goFriendInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_location, "method 'shareLocation'");
    viewShareLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareLocation();
      }
    });
  }

  @Override
  public void unbind() {
    FriendChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvToolbarTitle = null;
    target.mEtInput = null;
    target.mIvInput = null;
    target.mTvSend = null;
    target.mSrlFriendChat = null;
    target.mRvFriendChat = null;
    target.mLlNoData = null;

    // Removing the listeners stops a tap after unbind from calling methods on the released
    // activity.
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewShareLocation.setOnClickListener(null);
    viewShareLocation = null;
  }
}
