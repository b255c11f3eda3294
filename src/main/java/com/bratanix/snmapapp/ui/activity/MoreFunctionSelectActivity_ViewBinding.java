/*
 * Wires the six action views of MoreFunctionSelectActivity to its onClick(View). Each view is
 * looked up by id in the source view, given a debouncing click listener that forwards to the
 * activity, and stored in a field of this class; no view is stored on the activity itself.
 * unbind() removes each listener, drops the stored views, and throws if called a second time.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class MoreFunctionSelectActivity_ViewBinding implements Unbinder {
    private MoreFunctionSelectActivity target;

    private View view7f0903b2;
    private View view7f0903b0;
    private View view7f0903c9;
    private View view7f0902a9;
    private View view7f0903ca;
    private View view7f0903c6;

    public MoreFunctionSelectActivity_ViewBinding(MoreFunctionSelectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MoreFunctionSelectActivity_ViewBinding(final MoreFunctionSelectActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_import_project_data, "method 'onClick'");
        view7f0903b2 = view;
        // Debouncing ignores repeat taps that arrive before the main thread re-enables clicks, so
        // a quick double tap starts an action such as opening the file picker only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_export_project_data, "method 'onClick'");
        view7f0903b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_upload_project_data_to_server, "method 'onClick'");
        view7f0903c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_share_this_project, "method 'onClick'");
        view7f0902a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_view_project_config, "method 'onClick'");
        view7f0903ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_trace_record, "method 'onClick'");
        view7f0903c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MoreFunctionSelectActivity target = this.target;
        // target is nulled right after this check, which is what makes a second unbind() fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // capture the activity.
        view7f0903b2.setOnClickListener(null);
        view7f0903b2 = null;
        view7f0903b0.setOnClickListener(null);
        view7f0903b0 = null;
        view7f0903c9.setOnClickListener(null);
        view7f0903c9 = null;
        view7f0902a9.setOnClickListener(null);
        view7f0902a9 = null;
        view7f0903ca.setOnClickListener(null);
        view7f0903ca = null;
        view7f0903c6.setOnClickListener(null);
        view7f0903c6 = null;
    }
}
