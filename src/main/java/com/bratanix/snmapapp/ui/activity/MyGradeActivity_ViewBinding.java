/*
 * Wires each annotated field of MyGradeActivity to its view in the layout and routes clicks on the
 * toolbar's right text to its onClick. The constructor fills the fields, and unbind clears them
 * and the listener again; after unbind the activity's view fields are null.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.widget.VpSwipeRefreshLayout;

public class MyGradeActivity_ViewBinding implements Unbinder {
  private MyGradeActivity target;

  private View viewToolbarRight;

  public MyGradeActivity_ViewBinding(MyGradeActivity target) {
    // With no root given, views are searched under the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyGradeActivity_ViewBinding(final MyGradeActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong class throws at bind time, and the quoted text names the
    // field in the error.
    target.mSrlMyGrade = Utils.findRequiredViewAsType(source, R.id.srl_my_grade, "field 'mSrlMyGrade'", VpSwipeRefreshLayout.class);
    target.mTvTotalGrade = Utils.findRequiredViewAsType(source, R.id.tv_total_grade, "field 'mTvTotalGrade'", TextView.class);
    target.mTvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'mTvIncome'", TextView.class);
    target.mTvExchange = Utils.findRequiredViewAsType(source, R.id.tv_exchange, "field 'mTvExchange'", TextView.class);
    target.mTvExpend = Utils.findRequiredViewAsType(source, R.id.tv_expend, "field 'mTvExpend'", TextView.class);
    target.mRvTodayGrade = Utils.findRequiredViewAsType(source, R.id.rv_today_grade, "field 'mRvTodayGrade'", RecyclerView.class);
    target.mTabGradeInfo = Utils.findRequiredViewAsType(source, R.id.tab_grade_info, "field 'mTabGradeInfo'", TabLayout.class);
    target.mVpGradeInfo = Utils.findRequiredViewAsType(source, R.id.vp_grade_info, "field 'mVpGradeInfo'", ViewPager.class);
    viewToolbarRight = Utils.findRequiredView(source, R.id.tv_toolbar_right, "method 'onClick'");
    // The debouncing listener drops further clicks that arrive before the current one has
    // finished, so quick taps show a single toast.
    viewToolbarRight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    MyGradeActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrlMyGrade = null;
    target.mTvTotalGrade = null;
    target.mTvIncome = null;
    target.mTvExchange = null;
    target.mTvExpend = null;
    target.mRvTodayGrade = null;
    target.mTabGradeInfo = null;
    target.mVpGradeInfo = null;

    // Removing the listener drops the anonymous class that still references the activity.
    viewToolbarRight.setOnClickListener(null);
    viewToolbarRight = null;
  }
}
