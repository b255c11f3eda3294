/*
 * Connects AddFriendActivity's views for ButterKnife. The constructors find the required views
 * under a root view and store them in the activity's fields. They also attach debouncing click
 * listeners to the search, scan and my-QR-code views, each forwarding to the activity's onClick.
 * The three view fields keep those clicked views so that unbind can detach the listeners, and
 * unbind may run only once.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class AddFriendActivity_ViewBinding implements Unbinder {

    private AddFriendActivity target;

    private View view7f0902a1;
    private View view7f0902a0;
    private View view7f090287;

    public AddFriendActivity_ViewBinding(AddFriendActivity aim) {

        // Uses the window's decor view as the root, so lookups search the whole activity layout.
        this(aim, aim.getWindow().getDecorView());
    }

    public AddFriendActivity_ViewBinding(final AddFriendActivity aim, View source) {
        target = aim;

        aim.mLlAddFriend =
                Utils.findRequiredViewAsType(source, R.id.ll_add_friend, "field 'mLlAddFriend'", LinearLayout.class);
        aim.mRlToolbarRight =
                Utils.findRequiredViewAsType(source, R.id.rl_toolbar_right, "field 'mRlToolbarRight'", RelativeLayout.class);

        // The search row is both a bound field and a click target, so it is looked up once and
        // then cast.
        View view2 = Utils.findRequiredView(source, R.id.ll_search_friend, "field 'mLlSearch' and method 'onClick'");
        aim.mLlSearch = Utils.castView(view2, R.id.ll_search_friend, "field 'mLlSearch'", LinearLayout.class);
        view7f0902a1 = view2;
        // ButterKnife's debouncing listener ignores rapid repeat clicks before forwarding the
        // click to onClick.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                aim.onClick(clickedView);
            }
        });

        aim.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search_friend, "field 'mIvSearch'", ImageView.class);

        // The scan and QR code rows are only click targets, so they get no activity field.
        View view3 = Utils.findRequiredView(source, R.id.ll_scan, "method 'onClick'");
        view7f0902a0 = view3;

        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                aim.onClick(clickedView);
            }
        });

        View view4 = Utils.findRequiredView(source, R.id.ll_my_qrcode, "method 'onClick'");
        view7f090287 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                aim.onClick(clickedView);
            }
        });

    }

    @Override
    public void unbind() {
        AddFriendActivity aim = target;

        // A second unbind finds target already null and throws, because the bindings were cleared
        // the first time.
        if (aim == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        aim.mLlAddFriend = null;
        aim.mRlToolbarRight = null;
        aim.mLlSearch = null;
        aim.mIvSearch = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        view7f0902a1.setOnClickListener(null);
        view7f0902a1 = null;

        view7f0902a0.setOnClickListener(null);
        view7f0902a0 = null;

        view7f090287.setOnClickListener(null);
        view7f090287 = null;
    }

}
