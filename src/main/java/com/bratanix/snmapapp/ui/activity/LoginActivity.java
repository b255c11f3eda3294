/*
 * Runs a login screen with two login pages, password and code, in a ViewPager whose tab labels
 * restyle as the pager scrolls. Third-party authorization flows through the AuthorizedLoginHelper
 * singleton and EventBus. initData registers with both, and onDestroy undoes both. The helper's
 * listener records which OAuth type was clicked. onActivityResult hands Tencent results to the
 * helper. An EventBus message with a BindPhoneBean payload opens BindPhoneActivity with that
 * recorded type. After any activity result, a stored user id closes the screen.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.LoginPagerAdapter;
import com.bratanix.snmapapp.bean.normalbean.BindPhoneBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.ui.fragment.CodeLoginFragment;
import com.bratanix.snmapapp.ui.fragment.PasswordLoginFragment;
import com.bratanix.snmapapp.utils.AuthorizedLoginHelper;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
	@BindView(R.id.ll_toolbar)
	LinearLayout mLlToolbar;
	@BindView(R.id.iv_toolbar_left)
	ImageView mIvToolbarLeft;
	@BindView(R.id.tv_toolbar_title)
	TextView mTvToolbarTitle;
	@BindView(R.id.tv_password_login)
	TextView mTvPasswordLogin;
	@BindView(R.id.tv_code_login)
	TextView mTvCodelogin;
	@BindView(R.id.vp_login)
	ViewPager mVpLogin;

	/**
	 * 保存授权登录方式(微信,腾讯)
	 */
	private String mOauthType = "wx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must follow setContentView, because binding looks up the views in the inflated layout;
		// the bound fields stay null until then.
		ButterKnife.bind(this);

		initView();
		initData();
		initViewPager();
	}

	private void initView() {
		ToolbarUtil.setToolbar(this, getString(R.string.user_login),
				ToolbarUtil.TOOLBAR_TYPE_OF_WHITE);
	}

	private void initData() {
		// EventBus throws if the same subscriber registers twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// The singleton holds a single listener, so this replaces any earlier one; onDestroy sets
		// it back to null so the singleton no longer references this activity.
		AuthorizedLoginHelper.getInstance().setHelperListener(new AuthorizedLoginHelper.OnAuthorizedLoginHelperListener() {
			@Override
			public void onAuthorizedLoginClick(String oauthType) {
				mOauthType = oauthType;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Mirrors the guarded register in initData, so getEventBusMessage stops receiving after
		// destruction.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		AuthorizedLoginHelper.getInstance().setHelperListener(null);
	}

	private void initViewPager() {
		// Order sets page indices: 0 is password login and 1 is code login, matching
		// setCurrentItem in the click handlers and the position test in onPageScrolled.
		List<Fragment> fragments = new ArrayList<>();
		//密码登录
		fragments.add(PasswordLoginFragment.newInstance());
		//验证码登录
		fragments.add(CodeLoginFragment.newInstance());

		LoginPagerAdapter loginPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(), fragments);
		mVpLogin.setAdapter(loginPagerAdapter);
		mVpLogin.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the leftmost visible page. When swiping from 0 to 1, it stays 0
				// until page 1 fully settles, so the highlight switches only then. When swiping
				// back, it turns 0 as soon as page 0 appears.
				if (position == 0) {
					mTvPasswordLogin.setTextColor(getColor(R.color.colorPrimary));
					mTvPasswordLogin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					mTvCodelogin.setTextColor(getColor(R.color.trace_light_gray));
					mTvCodelogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				} else {
					mTvPasswordLogin.setTextColor(getColor(R.color.trace_light_gray));
					mTvPasswordLogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					mTvCodelogin.setTextColor(getColor(R.color.colorPrimary));
					mTvCodelogin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


	}

	@OnClick(R.id.tv_password_login)
	void changePasswordLogin() {
		mVpLogin.setCurrentItem(0);
	}

	@OnClick(R.id.tv_code_login)
	void changeCodeLogin() {
		mVpLogin.setCurrentItem(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//授权登录
		AuthorizedLoginHelper.getInstance().onTencentActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
		// A stored user id means a login finished during the returned activity, so the screen
		// closes.
		if (!StringUtil.isEmpty(SpUtil.getUserId())) {
			finish();
		}
	}

	/**
	 * 监听EventBus消息
	 *
	 * @param eventBusMessageBean eventBusMessageBean
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
		final Object messageObject = eventBusMessageBean.getMessageObject();
		final String messageFlag = eventBusMessageBean.getFlag();
		// Switching on a String throws NullPointerException if the flag is null.
		switch (messageFlag) {
			case "EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE": {
				//授权登录 回调

				if (messageObject instanceof BindPhoneBean) {
					ToastUtils.showShort("三方授权登录成功");

					BindPhoneBean bindPhoneBean = (BindPhoneBean) messageObject;
					//跳转到 绑定手机号
					BindPhoneActivity.startActivity(this, mOauthType, bindPhoneBean);

					finish();
				}

				// Runs for every payload of this flag, including after finish() above.
				ServiceUtil.showResponseToast(messageObject);
				break;
			}
			default:
				break;
		}
	}
}
