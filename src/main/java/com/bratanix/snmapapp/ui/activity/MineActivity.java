/*
 * Builds the "mine" screen: a translucent toolbar that fades in as the page scrolls, three
 * size-computed large buttons (update, sign-in, share), two four-column function grids, and a user
 * header that reflects the saved login state. Network work is fired through HttpHelper, and
 * results come back as EventBus messages that getEventBusMessage routes to the matching views.
 * onResume re-registers the SignalR listener, reloads counts, grade and unread notices when logged
 * in, and refreshes the header. A scan result from ScanActivity is split into an add-friend flow
 * or a scan-login request. A later sign-in or share success plays a flying-label animation that
 * adds five to the shown grade.
 */
package com.bratanix.snmapapp.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.MineAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.MineBean;
import com.bratanix.snmapapp.bean.normalbean.MineBigBtnBean;
import com.bratanix.snmapapp.bean.normalbean.TotalGradeAndTodayGradeBean;
import com.bratanix.snmapapp.bean.normalbean.UserCountInfoBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.OnlineUploader;
import com.bratanix.snmapapp.ui.widget.TranslucentScrollView;
import com.bratanix.snmapapp.ui.widget.risenumber.RiseNumberTextView;
import com.bratanix.snmapapp.utils.AnimationUtil;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.DpUtil;
import com.bratanix.snmapapp.utils.LoginUtil;
import com.bratanix.snmapapp.utils.PermissionUtil;
import com.bratanix.snmapapp.utils.PhoneUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SignalRHelper;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.SystemUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 *  二维码规则
 *      特殊二维码 -> 加好友 -> 请求网络
 *      非法二维码 -> 扫码登录 -> 请求网络
 */
public class MineActivity extends BaseActivity implements ApkUpdateHelper.UpdateListener, MineAdapter.OnMineClickListener, PlatformActionListener {

    /**
     * Used only with startActivityForResult in goScan, so it is matched in onActivityResult alone
     * and not against permission results.
     */
    private static final int SCAN_RESULT_CODE = 0x1000;// 扫码回调码
    /**
     * Matched only in onRequestPermissionsResult against the request sent by
     * checkCallPhonePermission.
     */
    private static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 0x1000;// 拨打电话权限请求码
    @BindView(R.id.ll_toolbar)
    LinearLayout mLlToolbar;
    @BindView(R.id.iv_toolbar_left)
    ImageView mIvToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.iv_toolbar_right)
    ImageView mIvToolbarRight;
    @BindView(R.id.tsv_mine)
    TranslucentScrollView mTsvMine;
    @BindView(R.id.iv_user_head_img)
    ImageView mIvUserHeadImg;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_user_phone)
    TextView mTvUserPhone;
    @BindView(R.id.tv_logout)
    TextView mTvLogout;
    @BindView(R.id.ll_user_info)
    LinearLayout mLlUserInfo;
    @BindView(R.id.ll_user_login)
    LinearLayout mLlUserLogin;
    @BindView(R.id.ll_user_logout)
    LinearLayout mLlUserLogout;
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    @BindView(R.id.rv_system)
    RecyclerView mRvSystem;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_task_count)
    TextView mTvTaskCount;
    @BindView(R.id.tv_teamwork_count)
    TextView mTvTeamworkCount;
    @BindView(R.id.tv_mark_count)
    TextView mTvMarkCount;
    @BindView(R.id.tv_footmark_count)
    TextView mTvFootmarkCount;
    @BindView(R.id.ll_big_btn)
    LinearLayout mLlBigBtn;
    @BindView(R.id.ll_grade)
    LinearLayout mLlGrade;
    @BindView(R.id.tv_grade)
    RiseNumberTextView mTvGrade;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;

    /**
     * Kept as a field because later EventBus messages set its notice badge and updateUserInfo
     * rebinds it; it is null until initSystemFunction runs from onCreate.
     */
    private MineAdapter mSystemMineAdapter;
    /**
     * Created lazily on the first onUpdateVersion, so onGetApkVersionEvent does nothing for update
     * events that arrive before any update check here.
     */
    private ApkUpdateHelper mApkUpdateHelper;
    /**
     * Friend parsed from the last JSON scan result, read back when the add-friend check message
     * arrives.
     */
    private FriendBean mFriendBean;
    /**
     * Filled in the same order as the big-button beans: index 0 is update, 1 is sign-in, 2 is
     * share, which is how setGradeAnimation picks its start point.
     */
    private List<View> mBigBtnViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Binding must come before initView and initData because both read the bound view fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setTextColor(getColor(android.R.color.black));
        // Puts the scan icon on the right toolbar button; its tint is then driven by
        // setToolbarBackgroundColor.
        ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_mine_scan, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

        TextView tvLoading = findViewById(R.id.tv_loading);
        tvLoading.setText(getString(R.string.waiting));
        // Called before the big buttons are built, so the toolbar starts fully transparent with
        // the title hidden.
        initTranslucentToolbar();
        setMineBigBtnView();// 设置中间大按钮
    }

    /**
     * 初始化半透明顶栏
     */
    private void initTranslucentToolbar() {
        // 初始化处理半透明Toolbar
        setToolbarBackgroundColor(0);
        // The scroll view reports three bands: top forces alpha 0, bottom forces 255, and anything
        // in between passes the computed alpha through.
        mTsvMine.setOnScrollChangedListener(new TranslucentScrollView.OnScrollChangedListener() {
            @Override
            public void onSetDarkestColor() {// 滑动到最上面
                setToolbarBackgroundColor(0);
            }

            @Override
            public void onSetAlphaColor(int alpha) {// 滑动到中间部分
                setToolbarBackgroundColor(alpha);
            }

            @Override
            public void onSetLightestColor() {// 滑动到最下面
                setToolbarBackgroundColor(255);
            }
        });
    }

    /**
     * 设置半透明顶栏背景色（根据透明度设置Toolbar背景色）
     *
     * @param alpha alpha
     */
    private void setToolbarBackgroundColor(int alpha) {
        // Only the alpha changes, so the toolbar fades over a fixed light gray; for example, alpha
        // 128 gives a half-transparent gray. In the middle range the title keeps whatever
        // visibility the last extreme set. Only alpha 0 resets the button tint.
        mLlToolbar.setBackgroundColor(Color.argb(alpha, 244, 244, 244));// #F4F4F4
        // 根据Toolbar透明度设置其他控件颜色
        if (alpha == 0) {
            mTvToolbarTitle.setVisibility(View.GONE);
            setToolbarBtnTint(R.color.trace_dark_gray);
        } else if (alpha == 255) {
            mTvToolbarTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置顶栏按钮颜色
     *
     * @param color 颜色
     */
    private void setToolbarBtnTint(int color) {
        // Both toolbar icons are reloaded from their resources and tinted the same colour, so the
        // left and right buttons always match after a reset.
        setTint(mIvToolbarLeft, color, R.drawable.ic_back_white);
        setTint(mIvToolbarRight, color, R.drawable.ic_mine_scan);
    }

    /**
     * 设置图片染色
     *
     * @param iv       ImageView
     * @param color    颜色
     * @param resDrawable 图片资源
     */
    private void setTint(ImageView iv, int color, int resDrawable) {
        // Wrapping the drawable lets setTint work through the compat layer on every API level
        // before it is set on the view.
        Drawable wrapDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, resDrawable));
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, color));
        iv.setImageDrawable(wrapDrawable);
    }

    /**
     * 设置大按钮布局
     */
    private void setMineBigBtnView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);// 获取手机屏幕参数
        int width = metrics.widthPixels;// 手机像素宽度
        int dp16 = DpUtil.dp2px(16, this);// 16dp
        // Three buttons share the width left after four 16dp gaps. For example, 1080px at density
        // 3 gives dp16 = 48, so (1080 − 192) / 3 = 296px each.
        int viewWidth = (width - (dp16 * 4)) / 3;// 计算BigBtn宽度
        // Keeps the 327:345 aspect ratio. With the 296px width above, the height is 296 / 327 ×
        // 345 ≈ 312.3, which is cut to 312 when cast to int for the layout params.
        float viewHeight = ((float) viewWidth) / 327f * 345f;// 计算BigBtn高度
        List<MineBigBtnBean> bigBtnBeanList = new ArrayList<>();
        bigBtnBeanList.add(new MineBigBtnBean(R.drawable.ic_mine_version_big_btn, getString(R.string.app_name), String.format(getString(R.string.version_tips), SystemUtil.getVersionName(this)), getColor(R.color.text_mine_version)));
        bigBtnBeanList.add(new MineBigBtnBean(R.drawable.ic_mine_sign_big_btn, getString(R.string.sign), getString(R.string.sign_tips), getColor(R.color.text_mine_sign)));
        bigBtnBeanList.add(new MineBigBtnBean(R.drawable.ic_mine_share_big_btn, getString(R.string.share), getString(R.string.share_tips), getColor(R.color.text_mine_share)));
        // 遍历设置到布局中
        for (int i = 0; i < bigBtnBeanList.size(); i++) {
            final MineBigBtnBean mineBigBtnBean = bigBtnBeanList.get(i);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(viewWidth, (int) viewHeight);
            // 设置Margin（控件左右边距）
            if (i != bigBtnBeanList.size() - 1) {
                viewLayoutParams.setMargins(dp16, 0, 0, 0);
            } else {
                viewLayoutParams.setMargins(dp16, 0, dp16, 0);
            }
            linearLayout.setLayoutParams(viewLayoutParams);
            // Adds 8dp left and 4dp top padding so the two text lines sit inset on the background
            // image.
            linearLayout.setPadding(DpUtil.dp2px(8, this), DpUtil.dp2px(4, this), 0, 0);
            linearLayout.setBackgroundResource(mineBigBtnBean.background);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click action is chosen by comparing the bean's background resource id,
                    // so each of the three backgrounds must stay distinct for the dispatch to
                    // work.
                    if (mineBigBtnBean.background == R.drawable.ic_mine_version_big_btn) {
                        onUpdateVersion();// 软件更新
                    } else if (mineBigBtnBean.background == R.drawable.ic_mine_sign_big_btn) {
                        if (LoginUtil.checkIsLogin(MineActivity.this)) {
                            // The loading overlay shown here is hidden again only when
                            // EVENT_BUS_USER_SIGN_IN_COMPLETE arrives.
                            mLlLoading.setVisibility(View.VISIBLE);
                            HttpHelper.getInstance().userSignInRequest();// 签到
                        }
                    } else if (mineBigBtnBean.background == R.drawable.ic_mine_share_big_btn) {
                        // Stores a persistent click flag under this key before opening the share
                        // dialog.
                        SpUtil.setBoolean(MineActivity.this, "SP_FLAG_IS_SHARE_CLICK", true);
                        // The argument is not used by showMineInfoShare, so passing null has no
                        // effect on the dialog.
                        showMineInfoShare(null);// 显示我的资料的分享弹窗
                    }
                }
            });
            TextView textView = new TextView(this);
            textView.setText(mineBigBtnBean.title);
            textView.setTextColor(mineBigBtnBean.textColor);
            textView.setTextSize(14);
            linearLayout.addView(textView);
            TextView textSmallView = new TextView(this);
            textSmallView.setTextSize(10);
            textSmallView.setText(mineBigBtnBean.tips);
            textSmallView.setTextColor(mineBigBtnBean.textColor);
            linearLayout.addView(textSmallView);

            AnimationUtil.setWaterRippleAnimation(this, linearLayout);// 初始化涟漪动画效果
            mLlBigBtn.addView(linearLayout);// 添加到布局中
            mBigBtnViewList.add(linearLayout);
        }
    }

    /**
     * 显示我的资料分享弹窗
     *
     * @param userId userId
     */
    private void showMineInfoShare(@SuppressWarnings("unused") String userId) {
        // Builds the one-key share dialog with a fixed title, text and icon. Because this activity
        // is set as the callback, the result lands in onComplete, onError or onCancel.
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("互动地图App");
        // The title link and the share URL are the same string built on HttpHelper.BASE_URL.
        oks.setTitleUrl(HttpHelper.BASE_URL + "#/home?value=%7B\"ID\"%3A\"6\",\"LABEL\"%3A\"软件下载\",\"HREF\"%3A\"appDownload\"%7D");
        oks.setText("司南地图APP应用于外业采集、外业调研、轨迹记录等外业工作，和平台端主体功能一致，数据同步。");
        oks.setImageUrl(HttpHelper.SHARE_IMAGE_ICON_URL);
        oks.setUrl(HttpHelper.BASE_URL + "#/home?value=%7B\"ID\"%3A\"6\",\"LABEL\"%3A\"软件下载\",\"HREF\"%3A\"appDownload\"%7D");
        oks.setCallback(this);
        oks.show(this);
    }

    /**
     * 分享成功
     *
     * @param platform   platform
     * @param i          i
     * @param hashMap    hashMap
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only a logged-in user sends the share request. Its result comes back as
        // EVENT_BUS_USER_SHARE_COMPLETE, which hides the overlay and may animate the grade.
        // Otherwise a toast is shown and nothing is sent.
        if (LoginUtil.checkIsLogin(this)) {
            mLlLoading.setVisibility(View.VISIBLE);
            HttpHelper.getInstance().userShareRequest();// 分享
        } else {
            ToastUtils.showShort("QQ分享成功");
        }
    }

    /**
     * 分享失败
     *
     * @param platform   platform
     * @param i          i
     * @param throwable  throwable
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.showShort("QQ分享失败");
    }

    /**
     * 分享取消
     *
     * @param platform   platform
     * @param i          i
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.showShort("QQ分享取消");
    }

    private void initData() {
        // The isRegistered guard avoids EventBus's error on registering the same subscriber twice;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before onResume's updateUserInfo, which calls notifyDataSetChanged on the
        // system adapter created here.
        initCommonFunction();
        initSystemFunction();
        mTvVersion.setText("V" + SystemUtil.getVersionName(this));
    }

    /**
     * 常用功能模块
     */
    private void initCommonFunction() {
        List<MineBean> mineBeanList = new ArrayList<>();
        // These entries use the constructor that takes a target Activity class and a boolean flag;
        // the adapter reads both when an item is tapped.
        mineBeanList.add(new MineBean(R.drawable.ic_mine_project, R.string.mine_project, ProjectListNewActivity.class, true));
        mineBeanList.add(new MineBean(R.drawable.ic_offline_map, R.string.offline_map, OfflineMapActivity.class, false));
        mineBeanList.add(new MineBean(R.drawable.ic_mine_friend, R.string.mine_friend, FriendActivity.class, true));
        mineBeanList.add(new MineBean(R.drawable.ic_mine_contacts, R.string.mine_contacts, ContactsActivity.class, true));

        // With four columns, these four entries fill one row; the eight system entries below take
        // two rows.
        mRvCommon.setLayoutManager(new GridLayoutManager(this, 4));
        MineAdapter mineAdapter = new MineAdapter(this, 0);// 0：常用功能
        mineAdapter.setOnMineClickListener(this);
        mRvCommon.setAdapter(mineAdapter);
        mineAdapter.setMineBeanList(mineBeanList);
    }

    /**
     * 系统功能模块
     */
    private void initSystemFunction() {
        // 第三个整数参数为功能类型
        List<MineBean> mineBeanList = new ArrayList<>();
        // These entries carry an integer type code from 2 to 8 instead of, or next to, a target
        // class. The adapter decides what each code does, and onCallPhone and onUpdateVersion are
        // reached through its listener.
        mineBeanList.add(new MineBean(R.drawable.ic_mine_sos, R.string.mine_sos, 2));
        mineBeanList.add(new MineBean(R.drawable.ic_mine_question, R.string.mine_question, 3));
        mineBeanList.add(new MineBean(R.drawable.ic_mine_sill, R.string.mine_sill, 4));
        mineBeanList.add(new MineBean(R.drawable.ic_mine_help, R.string.mine_help, 5));
        mineBeanList.add(new MineBean(R.drawable.ic_mine_feedback, R.string.mine_feedback, UseFeedbackActivity.class, true));
        mineBeanList.add(new MineBean(R.drawable.ic_mine_notice, R.string.mine_notice, 6, SystemNoticeActivity.class, true));
        mineBeanList.add(new MineBean(R.drawable.ic_mine_clean, R.string.mine_clean, 7));
        mineBeanList.add(new MineBean(R.drawable.ic_mine_update, R.string.mine_update, 8));

        mRvSystem.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter is kept in a field (not a local, as in initCommonFunction) so later events
        // can update the notice badge.
        mSystemMineAdapter = new MineAdapter(this, 1);// 1：系统功能
        mSystemMineAdapter.setOnMineClickListener(this);
        mRvSystem.setAdapter(mSystemMineAdapter);
        mSystemMineAdapter.setMineBeanList(mineBeanList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置 SignalR消息监听
        SignalRHelper.getInstance().setOnSignalRGetMessageListener(this);

        // 登录情况下下载数据
        if (SpUtil.getIsLogin()) {
            // These four requests return through getEventBusMessage, which fills the notice badge,
            // the four counters and the grade; logged-out users keep whatever those views already
            // show.
            HttpHelper.getInstance().downloadContactsRequest();
            HttpHelper.getInstance().downloadUnreadSystemNoticeCountRequest();
            HttpHelper.getInstance().downloadUserCountInfoRequest();
            HttpHelper.getInstance().downloadTotalGradeAndTodayGradeRequest();
        }
        // Refreshed on every resume, so changes made on the user-info or login screens show up
        // when returning here.
        updateUserInfo();
        // The left icon is dark gray while this screen is in front and is reset to white in
        // onPause.
        setTint(mIvToolbarLeft, R.color.trace_dark_gray, R.drawable.ic_back_white);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setTint(mIvToolbarLeft, android.R.color.white, R.drawable.ic_back_white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps unregister from failing if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 接收EventBus发来的消息
     *
     * @param message 消息载体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean message) {
        // Each flag below expects a specific payload type. A Boolean payload marks success, and
        // other payloads go to ServiceUtil.showResponseToast.
        Object messageObject = message.getMessageObject();
        switch (message.getFlag()) {
            case "EVENT_BUS_CHECK_IS_CAN_ADD_FRIEND_COMPLETE":// 收到检查是否能添加好友的结果后
                if (messageObject instanceof Boolean) {// 添加成功后，跳转到备注界面
                    // Relies on mFriendBean set by onActivityResult when the JSON scan started
                    // this check.
                    AddFriendRemarksActivity.startActivity(this, 0, mFriendBean.friendId, mFriendBean.friendName, "");
                }
                // Runs for every payload of this flag, after the success branch.
                ServiceUtil.showResponseToast(messageObject);
                break;
            case "EVENT_BUS_SCAN_LOGIN_COMPLETE":// 收到扫码登陆的结果后
                if (messageObject instanceof Boolean) {// 登录成功
                    ToastUtils.showShort("扫码成功！");
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
            case "EVENT_BUS_SEND_SOS_MESSAGE_COMPLETE":
                ServiceUtil.showResponseToast(messageObject);
                break;
            case "EVENT_BUS_DOWNLOAD_UNREAD_SYSTEM_NOTICE_COUNT_COMPLETE":// 收到未读信息数量
                if (messageObject instanceof Integer) {
                    Integer count = (Integer) messageObject;
                    // Only an Integer payload updates the notice badge; any other type leaves the
                    // last count in place.
                    mSystemMineAdapter.setNoticeNumber(count);
                }
                break;
            case "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE":// 收到我的任务、项目、标记、足迹
                if (messageObject instanceof UserCountInfoBean) {
                    UserCountInfoBean userCountInfo = (UserCountInfoBean) messageObject;
                    mTvTaskCount.setText(String.valueOf(userCountInfo.taskCount));
                    mTvTeamworkCount.setText(String.valueOf(userCountInfo.teamworkCount));
                    mTvMarkCount.setText(String.valueOf(userCountInfo.markCount));
                    mTvFootmarkCount.setText(String.valueOf(userCountInfo.footmarkCount));
                }
                break;
            case "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE":// 收到总得分
                if (messageObject instanceof TotalGradeAndTodayGradeBean) {
                    TotalGradeAndTodayGradeBean totalGradeAndTodayGradeBean = (TotalGradeAndTodayGradeBean) messageObject;
                    // The grade text set here is later parsed by setGradeAnimation as the start of
                    // its count-up.
                    mTvGrade.setText(String.valueOf(totalGradeAndTodayGradeBean.totalGrade));
                }
                break;
            case "EVENT_BUS_USER_SIGN_IN_COMPLETE":// 收到签到结果
                // Hides the overlay shown by the sign-in button click, whether the sign-in
                // succeeded or not.
                mLlLoading.setVisibility(View.GONE);
                if (messageObject instanceof Boolean) {
                    ToastUtils.showShort("签到成功！");
                    // Index 1 is the sign-in button in mBigBtnViewList, so the label flies from
                    // there.
                    setGradeAnimation(1);
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
            case "EVENT_BUS_USER_SHARE_COMPLETE":// 收到分享结果
                // Hides the overlay shown in onComplete before the share request.
                mLlLoading.setVisibility(View.GONE);
                if (messageObject instanceof Boolean) {
                    ToastUtils.showShort("分享成功！");
                    // Index 2 is the share button in mBigBtnViewList.
                    setGradeAnimation(2);
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
        }
    }

    /**
     * 播放积分增长动画
     */
    private void setGradeAnimation(int iBigBtn) {
        // Posting defers the work until the grade row has been laid out, so getLeft, getRight and
        // getBottom return real positions instead of zeros.
        mLlGrade.post(new Runnable() {
            @Override
            public void run() {
                /* 获取动画终点（积分View的宽、高信息） */
                int gradeLeft = mLlGrade.getLeft();
                // Width is recomputed from left and right, so gradeRight ends up equal to
                // mLlGrade.getRight().
                int gradeWidth = mLlGrade.getRight() - gradeLeft;
                float gradeRight = gradeLeft + gradeWidth;
                int gradeBottom = mLlGrade.getBottom();
                /* 获取起点（中间BigBtn的宽、高信息）*/
                View bigBtnView = mBigBtnViewList.get(iBigBtn);
                int bigBtnLeft = bigBtnView.getLeft();
                int bigBtnWidth = bigBtnView.getRight() - bigBtnLeft;
                float bigBtnRight = bigBtnLeft + bigBtnWidth;
                // The vertical start uses the container's top, not the button's, because all three
                // buttons share one row.
                int bigBtnTop = mLlBigBtn.getTop();

                /* 获取移动动画主体View ——TextView */
                final View animationView = findViewById(R.id.tv_animation);
                animationView.setVisibility(View.VISIBLE);
                // The label moves vertically from the button row's top to the grade row's bottom.
                // Both ends are shifted down by twice the label height.
                ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(animationView, "translationY", bigBtnTop + animationView.getHeight() * 2, gradeBottom + animationView.getHeight() * 2);
                // Horizontally it starts two label widths left of the button's right edge and ends
                // one label width left of the grade row's right edge.
                ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(animationView, "translationX", bigBtnRight - animationView.getWidth() * 2, gradeRight - animationView.getWidth());
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animationView, "alpha", 1f, 0f);
                AnimatorSet animatorSet = new AnimatorSet();
                // Move and fade run together for one second with acceleration, so the label speeds
                // up as it vanishes.
                animatorSet.play(translationYAnimator).with(translationXAnimator).with(alphaAnimator);
                animatorSet.setDuration(1000);
                animatorSet.setInterpolator(new AccelerateInterpolator());
                animatorSet.start();

                // The listener is attached just after start. The end callback still fires because
                // the set runs for a full second on the main thread.
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Counts up from the currently shown total by five. For example, a shown
                        // 120 animates to 125 without another network request.
                        int totalGrade = Integer.parseInt(mTvGrade.getText().toString());
                        mTvGrade.withNumber(totalGrade, totalGrade + 5).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        });
    }

    @OnClick({R.id.iv_toolbar_left, R.id.iv_toolbar_right, R.id.iv_user_head_img, R.id.tv_logout, R.id.ll_user_info, R.id.ll_grade, R.id.ll_user_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_left:// 关闭
                finish();
                break;
            case R.id.iv_toolbar_right:// 扫码
                // When the camera permission is not yet granted, scanning continues from
                // onRequestPermissionsResult once it is.
                if (PermissionUtil.checkCameraPermission(this)) {
                    goScan();
                }
                break;
            case R.id.iv_user_head_img:
            // The head image and the info row share one target, and both require login first.
            case R.id.ll_user_info:
                if (LoginUtil.checkIsLogin(this)) {
                    startActivity(new Intent(this, UserInfoActivity.class));// 进入用户信息页面
                }
                break;
            case R.id.ll_grade:
                if (LoginUtil.checkIsLogin(this)) {
                    startActivity(new Intent(this, MyGradeActivity.class));// 进入我的签到积分界面
                }
                break;
            case R.id.ll_user_logout:
                // The return value is ignored; the call is made only for what checkIsLogin itself
                // does.
                LoginUtil.checkIsLogin(this);// 进入登录界面
                break;
            case R.id.tv_logout:
                // Logout goes through a confirmation dialog; the negative button has no listener,
                // so cancelling just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(R.string.logout_tips);
                builder.setPositiveButton(R.string.define, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored user info is cleared before updateUserInfo re-reads it, so the
                        // header switches to the logged-out layout. Online upload is stopped after
                        // that.
                        LoginEvent.updateUserInfo(MineActivity.this, null);// 清空之前用户信息
                        updateUserInfo();// 更新用户信息
                        OnlineUploader.singleUploader().stopUploadOnline();// 停止文件上传
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera and call-phone checks are independent, so each result is tested separately
        // and both actions could run.
        if (PermissionUtil.onCameraRequestPermissionResult(requestCode, grantResults)) {
            goScan();
        }
        // 拨打电话权限处理
        if (requestCode == CALL_PHONE_PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    /**
     * 扫码
     */
    private void goScan() {
        // Scanning requires login, so the scan screen is never opened for a logged-out user.
        if (LoginUtil.checkIsLogin(this)) {// 进入扫码界面
            startActivityForResult(new Intent(this, ScanActivity.class), SCAN_RESULT_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or an empty result intent ends here with no message.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == SCAN_RESULT_CODE) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Only result_type 1 is handled; any other type is ignored silently.
            if (bundle.getInt("result_type") == 1) {
                String qrCode = bundle.getString("result_string");
                if (StringUtil.isEmpty(qrCode)) {
                    ToastUtils.showShort("未识别二维码信息");
                    return;
                }
                // A JSON object payload goes to the add-friend path, whose check result arrives
                // under the flag passed here. Any other text is sent as a scan-login request.
                if (HttpHelper.isJsonObject(qrCode)) {
                    // 特殊二维码，可以添加对应的好友
                    mFriendBean = AddFriendActivity.dealAddFriendResult(qrCode, "EVENT_BUS_CHECK_IS_CAN_ADD_FRIEND_COMPLETE");// 处理添加好友扫码结果，包括检查是否能添加好友
                } else {
                    // 非法二维码
                    HttpHelper.getInstance().scanLoginRequest(qrCode);// 网络请求扫码登陆
                }
            }
        }
    }

    /**
     * 更新用户显示信息：登录状态、用户名、手机号等
     */
    private void updateUserInfo() {
        boolean isLogin = SpUtil.getIsLogin();
        String savedUserName = SpUtil.getUserName();
        String title = savedUserName;
        // The toolbar title falls back to the personal-center string when no user name is saved,
        // in both login states.
        if (StringUtil.isEmpty(title)) {
            title = getString(R.string.personal_center);
        }
        if (isLogin) {
            mLlUserLogout.setVisibility(View.GONE);
            mLlUserLogin.setVisibility(View.VISIBLE);
            /* 头像 */
            Object headImg = R.drawable.ic_default_head_img;
            String imgPath = SpUtil.getUserHeadImgUrl();
            if (!StringUtil.isEmpty(imgPath)) {
                // An http prefix (which also matches https) is loaded as a remote URI; any other
                // non-empty path is treated as a local file.
                if (imgPath.startsWith("http")) {
                    headImg = Uri.parse(imgPath);
                } else {
                    headImg = Uri.fromFile(new File(imgPath));
                }
            }
            // Glide shows the default head image while loading and when loading fails, so a bad
            // path or URL still leaves a picture.
            GlideApp.with(this)
                    .load(headImg)
                    .error(R.drawable.ic_default_head_img)
                    .placeholder(R.drawable.ic_default_head_img)
                    .into(mIvUserHeadImg);
            /* 用户名 */
            String userName = savedUserName;
            if (StringUtil.isEmpty(userName)) {
                userName = getString(R.string.default_user_name);
            }
            mTvUserName.setText(userName);
            /* 手机号 */
            String phone = SpUtil.getUserPhone();
            if (StringUtil.isEmpty(phone)) {
                phone = getString(R.string.default_user_phone);
            }
            // The phone, or its default placeholder, is passed through maskPhoneNumber before
            // display.
            mTvUserPhone.setText(PhoneUtil.maskPhoneNumber(phone));
        } else {
            mLlUserLogout.setVisibility(View.VISIBLE);
            mLlUserLogin.setVisibility(View.GONE);
        }
        mTvToolbarTitle.setText(title);
        // The logout text is shown only while logged in, matching the login and logout rows
        // switched above.
        mTvLogout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // Rebinds every system grid item whenever user info is refreshed, including right after
        // logout.
        mSystemMineAdapter.notifyDataSetChanged();// 通知数据改变
    }

    /**
     * Called by the adapter's listener. If the permission is missing, a request is sent and the
     * call is placed from onRequestPermissionsResult after it is granted.
     */
    @Override
    public void onCallPhone() {
        // 检查拨打电话权限
        if (checkCallPhonePermission()) {
            callPhone();
        }
    }

    /**
     * 检查拨打电话权限
     *
     * @return 是否已经有该权限
     */
    private boolean checkCallPhonePermission() {
        // 检查是否有拨打电话的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Returns false right after asking, so no call is attempted until the permission
            // result comes back.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // The number comes from the saved first-choice contact; an empty value means no call is
        // started.
        String phone = SpUtil.getFirstChoiceContactsPhone();
        // 跳转到拨打电话界面
        if (!StringUtil.isEmpty(phone)) {
            // ACTION_CALL dials at once instead of opening the dialer, which is why the CALL_PHONE
            // permission is required first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    @Override
    public void onUpdateVersion() {
        // The helper is reused across clicks, and its existence is what lets onGetApkVersionEvent
        // act on update events.
        if (mApkUpdateHelper == null) {
            mApkUpdateHelper = new ApkUpdateHelper();
        }
        mApkUpdateHelper.getVersion(this, "APP_UPDATE_TAG_OF_SHOW_TIPS");
    }

    /**
     * 获取软件更新信息后
     *
     * @param appUpdateEvent appUpdateEvent
     */
    @Subscribe
    public void onGetApkVersionEvent(ApkUpdateHelper.AppUpdateEvent appUpdateEvent) {
        // This subscriber has no thread mode, so EventBus runs it on the posting thread; events
        // before any update check are ignored.
        if (mApkUpdateHelper != null) {
            boolean isNeedUpdate = mApkUpdateHelper.isNeedUpdateVersion(appUpdateEvent);
            mApkUpdateHelper.onGetApkVersionEvent(this, appUpdateEvent, isNeedUpdate, this);
        }
    }

    @Override
    public void needToStopApplication() {
        // These UpdateListener callbacks are reached through the helper that onGetApkVersionEvent
        // gives this activity as listener, so the helper is already set when they run.
        mApkUpdateHelper.needToStopApplication();
    }

    @Override
    public void onInstallPermissionDenied() {
        mApkUpdateHelper.onInstallPermissionDenied();
    }

    @Override
    public void onDownloadApkError(String nowVersionName) {
        mApkUpdateHelper.onDownloadApkError(nowVersionName);
    }

    /**
     * SignalR接收到登录客户端信息后回调
     *
     * @param message message
     */
    @Override
    public void onScanLoginGetMessage(String message) {
        // The SignalR scan-login text is shown to the user unchanged.
        ToastUtils.showShort(message);
    }

    /**
     * SignalR接收到消息后回调
     */
    @Override
    public void onGetMessage() {
        // Any SignalR message triggers a fresh unread count, which returns as
        // EVENT_BUS_DOWNLOAD_UNREAD_SYSTEM_NOTICE_COUNT_COMPLETE and updates the badge.
        HttpHelper.getInstance().downloadUnreadSystemNoticeCountRequest();// 请求未读数量
    }
}
