/*
 * Sets WebViewFragment's container field from the view found by id and clears it on unbind; a
 * second unbind throws IllegalStateException.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RelativeLayout.
    target.mRlWebviewContainer = Utils.findRequiredViewAsType(source, R.id.rl_webview_container, "field 'mRlWebviewContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlWebviewContainer = null;
  }
}
