package com.bratanix.snmapapp.ui.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * WebViewActivity has no @BindView fields and no @OnClick methods, so nothing is bound here.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
