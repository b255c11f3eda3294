/*
 * Shows either a web address or an HTML string in a WebView that is created in code and added to a
 * bound container. The two factory methods store the content in the arguments. onCreateView binds
 * the layout and calls initWebView, which reads those arguments. onDestroyView takes the WebView
 * out of the container, destroys it and then unbinds.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bratanix.snmapapp.R;

/**
 * @description: 加载网址或 H5 文本的 WebView 页面，WebView 在代码中创建并放入容器
 */
public class WebViewFragment extends Fragment {

    private static final String ARG_URL = "ARG_URL";
    private static final String ARG_H5_TEXT = "ARG_H5_TEXT";

    @BindView(R.id.rl_webview_container)
    RelativeLayout mRlWebviewContainer;
    private Unbinder mUnbinder;
    private WebView mWebView;

    /**
     * Create the fragment through one of these two factories, because initWebView reads the
     * arguments they set.
     */
    public static WebViewFragment newInstanceWithUrl(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static WebViewFragment newInstanceWithH5Text(String h5Text) {
        Bundle args = new Bundle();
        args.putString(ARG_H5_TEXT, h5Text);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initWebView();
        return view;
    }

    private void initWebView() {
        mWebView = new WebView(getContext());
        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接继续在本 WebView 中打开
        mWebView.setWebViewClient(new WebViewClient());
        // The container is bound by ButterKnife, so this must come after bind in onCreateView.
        mRlWebviewContainer.addView(mWebView);

        Bundle args = getArguments();
        String url = args.getString(ARG_URL);
        // A URL takes precedence; the HTML text is used only when no URL argument is set.
        if (url != null) {
            //加载网址
            mWebView.loadUrl(url);
        } else {
            //加载H5文本
            mWebView.loadDataWithBaseURL(null, args.getString(ARG_H5_TEXT), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed from the container before destroy, so the WebView is detached when it is torn
        // down.
        mRlWebviewContainer.removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
        // Unbinding last keeps mRlWebviewContainer non-null for the removal above.
        mUnbinder.unbind();
    }
}
