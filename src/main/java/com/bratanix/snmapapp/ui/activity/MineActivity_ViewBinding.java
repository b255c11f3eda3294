/*
 * Connects MineActivity to its layout. The constructor looks up each required child view by
 * resource id, casts it to the declared type and stores it in an activity field. For seven
 * clickable views it also installs a debouncing listener that forwards the click to the activity's
 * single onClick(View). The view that holds each listener is kept in a field of this class so that
 * unbind() can later clear the listeners and every field it filled on the activity. unbind() works
 * once; a second call throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.widget.TranslucentScrollView;
import com.bratanix.snmapapp.ui.widget.risenumber.RiseNumberTextView;

public class MineActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind() sets it to null, and that null is how a repeated unbind()
     * is detected.
     */
    private MineActivity target;

    /**
     * Views that hold a click listener, kept only so unbind() can remove the listener from the
     * same view it was set on; the seven fields pair one to one with the seven setOnClickListener
     * calls below.
     */
    private View view7f09021c;
    private View view7f09021d;
    private View view7f0902c5;
    private View view7f090224;
    private View view7f0902c3;
    private View view7f09026f;
    private View view7f090565;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set,
     * or the required lookups below throw.
     */
    public MineActivity_ViewBinding(MineActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required: Utils.findRequiredView throws IllegalStateException with the quoted
     * description if the id is absent from source, and castView throws if the view is of another
     * class. A layout change that renames or retypes one of these views therefore fails here at
     * bind time, not later with a null field.
     */
    public MineActivity_ViewBinding(final MineActivity target, View source) {
        this.target = target;

        View view;
        // For views that are both fields and click targets, the plain View is found first so the
        // same instance can be cast into the field, kept for unbind() and given the listener.
        view = Utils.findRequiredView(source, R.id.iv_toolbar_left, "field 'mIvToolbarLeft' and method 'onClick'");
        target.mIvToolbarLeft = Utils.castView(view, R.id.iv_toolbar_left, "field 'mIvToolbarLeft'", ImageView.class);
        view7f09021c = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread
        // re-enables clicking, so a quick double tap reaches target.onClick once; every bound view
        // shares that one onClick, which must tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "field 'mIvToolbarRight' and method 'onClick'");
        target.mIvToolbarRight = Utils.castView(view, R.id.iv_toolbar_right, "field 'mIvToolbarRight'", ImageView.class);
        view7f09021d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views bound without a listener use findRequiredViewAsType, which does the lookup and the
        // cast in one call.
        target.mTsvMine = Utils.findRequiredViewAsType(source, R.id.tsv_mine, "field 'mTsvMine'", TranslucentScrollView.class);
        target.mLlToolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'mLlToolbar'", LinearLayout.class);
        target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_user_logout, "field 'mLlUserLogout' and method 'onClick'");
        target.mLlUserLogout = Utils.castView(view, R.id.ll_user_logout, "field 'mLlUserLogout'", LinearLayout.class);
        view7f0902c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLlUserLogin = Utils.findRequiredViewAsType(source, R.id.ll_user_login, "field 'mLlUserLogin'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_user_head_img, "field 'mIvUserHeadImg' and method 'onClick'");
        target.mIvUserHeadImg = Utils.castView(view, R.id.iv_user_head_img, "field 'mIvUserHeadImg'", ImageView.class);
        view7f090224 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_user_info, "field 'mLlUserInfo' and method 'onClick'");
        target.mLlUserInfo = Utils.castView(view, R.id.ll_user_info, "field 'mLlUserInfo'", LinearLayout.class);
        view7f0902c3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        target.mTvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mTvUserPhone'", TextView.class);
        // mTvGrade is cast to the custom RiseNumberTextView, so that element in the layout must be
        // of that class or binding throws.
        target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTvGrade'", RiseNumberTextView.class);
        view = Utils.findRequiredView(source, R.id.ll_grade, "field 'mLlGrade' and method 'onClick'");
        target.mLlGrade = Utils.castView(view, R.id.ll_grade, "field 'mLlGrade'", LinearLayout.class);
        view7f09026f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvTaskCount = Utils.findRequiredViewAsType(source, R.id.tv_task_count, "field 'mTvTaskCount'", TextView.class);
        target.mTvTeamworkCount = Utils.findRequiredViewAsType(source, R.id.tv_teamwork_count, "field 'mTvTeamworkCount'", TextView.class);
        target.mTvMarkCount = Utils.findRequiredViewAsType(source, R.id.tv_mark_count, "field 'mTvMarkCount'", TextView.class);
        target.mTvFootmarkCount = Utils.findRequiredViewAsType(source, R.id.tv_footmark_count, "field 'mTvFootmarkCount'", TextView.class);
        target.mLlBigBtn = Utils.findRequiredViewAsType(source, R.id.ll_big_btn, "field 'mLlBigBtn'", LinearLayout.class);
        // Both RecyclerViews are only looked up here; no adapter or layout manager is set on them
        // in this class.
        target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
        target.mRvSystem = Utils.findRequiredViewAsType(source, R.id.rv_system, "field 'mRvSystem'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mTvLogout' and method 'onClick'");
        target.mTvLogout = Utils.castView(view, R.id.tv_logout, "field 'mTvLogout'", TextView.class);
        view7f090565 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
        target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MineActivity target = this.target;
        // Guards against a second unbind(): target is nulled right after, so a later call finds
        // null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the view tree; after this
        // the activity must not touch these fields.
        target.mIvToolbarLeft = null;
        target.mIvToolbarRight = null;
        target.mTsvMine = null;
        target.mLlToolbar = null;
        target.mTvToolbarTitle = null;
        target.mLlUserLogout = null;
        target.mLlUserLogin = null;
        target.mIvUserHeadImg = null;
        target.mLlUserInfo = null;
        target.mTvUserName = null;
        target.mTvUserPhone = null;
        target.mTvGrade = null;
        target.mLlGrade = null;
        target.mTvTaskCount = null;
        target.mTvTeamworkCount = null;
        target.mTvMarkCount = null;
        target.mTvFootmarkCount = null;
        target.mLlBigBtn = null;
        target.mRvCommon = null;
        target.mRvSystem = null;
        target.mTvLogout = null;
        target.mTvVersion = null;
        target.mLlLoading = null;

        // Each listener is removed from the exact view it was set on, since the anonymous
        // listeners capture the activity as target; clearing them ends that reference held by the
        // views.
        view7f09021c.setOnClickListener(null);
        view7f09021c = null;
        view7f09021d.setOnClickListener(null);
        view7f09021d = null;
        view7f0902c5.setOnClickListener(null);
        view7f0902c5 = null;
        view7f090224.setOnClickListener(null);
        view7f090224 = null;
        view7f0902c3.setOnClickListener(null);
        view7f0902c3 = null;
        view7f09026f.setOnClickListener(null);
        view7f09026f = null;
        view7f090565.setOnClickListener(null);
        view7f090565 = null;
    }
}
