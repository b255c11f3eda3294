/*
 * Connects MapSelectPointActivity's two input fields and location label to its layout. It routes
 * the locate, search and confirm views to one onViewClicked handler, passing the clicked view so
 * the handler can switch on its id. unbind clears fields and listeners once.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class MapSelectPointActivity_ViewBinding implements Unbinder {
	private MapSelectPointActivity target;

	private View view2131296748;
	private View view2131297709;
	private View view2131297713;

	public MapSelectPointActivity_ViewBinding(MapSelectPointActivity target) {
		// Uses the decor view as the search root, so setContentView must already have run.
		this(target, target.getWindow().getDecorView());
	}

	public MapSelectPointActivity_ViewBinding(final MapSelectPointActivity target, View source) {
		this.target = target;

		View view;
		// Throws if the id is missing or the view is not an EditText.
		target.mEtInputLat = Utils.findRequiredViewAsType(source, R.id.et_input_lat, "field 'mEtInputLat'", EditText.class);
		target.mEtInputLng = Utils.findRequiredViewAsType(source, R.id.et_input_lng, "field 'mEtInputLng'", EditText.class);
		target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
		// Looked up only for its click, so no field is assigned; the view is kept so unbind can
		// detach the listener.
		view = Utils.findRequiredView(source, R.id.iv_locate_my_location, "method 'onViewClicked'");
		view2131296748 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// Passes the clicked view, not a fixed id, so one handler serves all three
				// buttons.
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_search_inverse_geocoding_latlng, "method 'onViewClicked'");
		view2131297709 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_select_confirm, "method 'onViewClicked'");
		view2131297713 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		MapSelectPointActivity target = this.target;
		// A second unbind throws, because target is cleared on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mEtInputLat = null;
		target.mEtInputLng = null;
		target.mTvLocation = null;

		// Removing the listeners releases the anonymous classes that capture target.
		view2131296748.setOnClickListener(null);
		view2131296748 = null;
		view2131297709.setOnClickListener(null);
		view2131297709 = null;
		view2131297713.setOnClickListener(null);
		view2131297713 = null;
	}
}
