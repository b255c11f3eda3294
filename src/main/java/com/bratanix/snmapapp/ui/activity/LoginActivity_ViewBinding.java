/*
 * Connects LoginActivity's annotated fields and click methods to its layout. The constructor finds
 * each view, casts it, assigns it to the field, and gives the two tab labels debounced listeners
 * that call changePasswordLogin and changeCodeLogin. unbind reverses all of this once.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
	private LoginActivity target;

	private View view2131297663;
	private View view2131297524;

	public LoginActivity_ViewBinding(LoginActivity target) {
		// Uses the window's decor view as the search root, so the content view must already be
		// set.
		this(target, target.getWindow().getDecorView());
	}

	public LoginActivity_ViewBinding(final LoginActivity target, View source) {
		this.target = target;

		View view;
		// Throws if the id is absent or the view is of another type; the description string names
		// the field in that error.
		target.mLlToolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'mLlToolbar'", LinearLayout.class);
		target.mIvToolbarLeft = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_left, "field 'mIvToolbarLeft'", ImageView.class);
		target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_password_login, "field 'mTvPasswordLogin' and method 'changePasswordLogin'");
		target.mTvPasswordLogin = Utils.castView(view, R.id.tv_password_login, "field 'mTvPasswordLogin'", TextView.class);
		// Kept so unbind can remove the listener it sets next.
		view2131297663 = view;
		// DebouncingOnClickListener ignores rapid repeated clicks before calling doClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.changePasswordLogin();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_code_login, "field 'mTvCodelogin' and method 'changeCodeLogin'");
		target.mTvCodelogin = Utils.castView(view, R.id.tv_code_login, "field 'mTvCodelogin'", TextView.class);
		view2131297524 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.changeCodeLogin();
			}
		});
		target.mVpLogin = Utils.findRequiredViewAsType(source, R.id.vp_login, "field 'mVpLogin'", ViewPager.class);
	}

	@Override
	public void unbind() {
		LoginActivity target = this.target;
		// A second unbind call fails here, because target is nulled on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLlToolbar = null;
		target.mIvToolbarLeft = null;
		target.mTvToolbarTitle = null;
		target.mTvPasswordLogin = null;
		target.mTvCodelogin = null;
		target.mVpLogin = null;

		// Removing the listeners drops the anonymous classes that capture target.
		view2131297663.setOnClickListener(null);
		view2131297663 = null;
		view2131297524.setOnClickListener(null);
		view2131297524 = null;
	}
}
