/*
 * Assigns the five view fields of UseQuestionActivity by looking up their ids, and clears them
 * again on unbind.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class UseQuestionActivity_ViewBinding implements Unbinder {
  private UseQuestionActivity target;

  public UseQuestionActivity_ViewBinding(UseQuestionActivity target) {
    // Uses the window's decor view as the root, so ids from the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public UseQuestionActivity_ViewBinding(UseQuestionActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, and the message names the
    // field given here.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.mSrlUseQuestion = Utils.findRequiredViewAsType(source, R.id.srl_use_question, "field 'mSrlUseQuestion'", SwipeRefreshLayout.class);
    target.mElvUseQuestion = Utils.findRequiredViewAsType(source, R.id.elv_use_question, "field 'mElvUseQuestion'", ExpandableListView.class);
    target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UseQuestionActivity target = this.target;
    // The target is cleared below, so a second unbind call fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mIvSearch = null;
    target.mSrlUseQuestion = null;
    target.mElvUseQuestion = null;
    target.mLlNoData = null;
  }
}
