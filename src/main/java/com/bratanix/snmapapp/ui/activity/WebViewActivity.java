/*
 * Hosts a WebViewFragment that shows either a page loaded from a URL or an HTML text string, under
 * a gray toolbar that carries a caller-supplied title. Callers go through startActivityWithUrl or
 * startActivityWithH5Text, which pack the title and content into a nested Bundle. onCreate then
 * runs initData to unpack it into mUrl and mH5Text, and initFragment to choose the fragment from
 * those fields, so the two must run in that order.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.fragment.WebViewFragment;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

/**
 * 网页加载显示总活动容器
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Key under which the whole argument Bundle travels inside the Intent; initData reads it back
     * with getBundleExtra, so both sides must use this same key.
     */
    private static final String INTENT_BUNDLE = "INTENT_BUNDLE";

    private static final String BUNDLE_TITLE = "BUNDLE_TITLE";
    private static final String BUNDLE_URL = "BUNDLE_URL";
    private static final String BUNDLE_H5_TEXT = "BUNDLE_H5_TEXT";

    /**
     * Set only by initData and read by initFragment to decide what the fragment renders.
     */
    private String mUrl;
    private String mH5Text;


    /**
     * 通过 URL 跳转到当前活动结合WebView加载 URL 对应的页面
     *
     * @param activity
     * @param title   活动标题
     * @param url     待加载的链接
     */
    public static void startActivityWithUrl(Activity activity, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_TITLE, title);
        bundle.putSerializable(BUNDLE_URL, url);
        startWebViewActivity(activity, bundle);
    }

    /**
     * 通过 H5 文本数据跳转到当前活动结合WebView加载该文本对应的页面
     *
     * @param activity
     * @param title    活动标题
     * @param h5Text   待加载的H5文本
     */
    public static void startActivityWithH5Text(Activity activity, String title, String h5Text) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_TITLE, title);
        bundle.putSerializable(BUNDLE_H5_TEXT, h5Text);
        startWebViewActivity(activity, bundle);
    }

    /**
     * 通过构造好的 Bundle 跳转到当前活动
     *
     * @param activity
     * @param bundle
     */
    private static void startWebViewActivity(Activity activity, Bundle bundle) {
        // Each public starter fills only one of the URL or H5 text keys, so the receiving side
        // tells the two modes apart by which value is non-empty.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(INTENT_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Binding must follow setContentView, since ButterKnife resolves views from the layout
        // already set.
        ButterKnife.bind(this);
        initData();
        initFragment();
    }

    /**
     * 初始化传递过来的参数
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(INTENT_BUNDLE);
        if (bundle == null) {
            ToastUtils.showShort("页面加载失败");
            finish();
            return;
        }
        // Values were stored with putSerializable, so they come back as Serializable and are cast
        // to String; a key that was never put gives null.
        String title = (String) bundle.getSerializable(BUNDLE_TITLE);
        this.mUrl = (String) bundle.getSerializable(BUNDLE_URL);
        this.mH5Text = (String) bundle.getSerializable(BUNDLE_H5_TEXT);
        if (StringUtil.isEmpty(mUrl) && StringUtil.isEmpty(mH5Text)) {
            ToastUtils.showShort("暂无需要加载的内容");
            finish();
            return;
        }
        ToolbarUtil.setToolbar(this, title, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    /**
     * 创建 WebFragment 并加载 URL 或者 H5文本进行渲染显示
     */
    private void initFragment() {
        WebViewFragment webViewFragment;
        // A non-empty URL wins: if a Bundle carried both a URL and H5 text, only the URL is
        // loaded.
        if (!TextUtils.isEmpty(mUrl)) {
            //加载网址
            webViewFragment = WebViewFragment.newInstanceWithUrl(mUrl);
        } else {
            //加载H5文本
            webViewFragment = WebViewFragment.newInstanceWithH5Text(this.mH5Text);
        }
        // The fragment goes into rl_fragment_container from the activity layout, so setContentView
        // must already have run.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.rl_fragment_container, webViewFragment)
                .show(webViewFragment)
                .commit();
    }

}
