/*
 * Lets the user add a friend in three ways: show their own QR code in a popup, scan another user's
 * code after a camera permission check, or open the search screen with a shared-element
 * transition. A scanned string is validated by dealAddFriendResult, which asks the server whether
 * that user can be added and returns the friend, kept in mFriendBean. The server's answer arrives
 * through EventBus, registered in initData and unregistered in onDestroy. A Boolean answer opens
 * AddFriendRemarksActivity for the stored friend, and an add-friend completion event closes this
 * screen.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.pop.UserQrcodePop;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.PermissionUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendActivity extends BaseActivity {

    /**
     * Request code that ties the scanner's result back to this screen in onActivityResult.
     */
    private static final int SCAN_RESULT_CODE = 8192;

    @BindView(R.id.rl_toolbar_right)
    RelativeLayout mRlToolbarRight;

    @BindView(R.id.ll_add_friend)
    LinearLayout mLlAddFriend;

    @BindView(R.id.ll_search_friend)
    LinearLayout mLlSearch;

    @BindView(R.id.iv_search_friend)
    ImageView mIvSearch;

    /**
     * Friend from the latest valid scan. The check-complete event handler reads its id and name,
     * so it has to be set before that event arrives.
     */
    private FriendBean mFriendBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.add_friend),
                ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        mRlToolbarRight.setVisibility(View.GONE);
    }

    private void initData() {

        // The guard avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.ll_my_qrcode, R.id.ll_scan, R.id.ll_search_friend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_qrcode:

                final UserQrcodePop userQrcodePop = new UserQrcodePop(this);
                userQrcodePop.showPopInViewCenter(mLlAddFriend);

                break;
            case R.id.ll_scan:

                // When the permission check fails, no scan starts here. onRequestPermissionsResult
                // starts the scan once the camera request is granted.
                if (PermissionUtil.checkCameraPermission(this)) {
                    goScan();
                }

                break;
            case R.id.ll_search_friend:

                Intent searchIntent = new Intent(AddFriendActivity.this, AddFriendSearchActivity.class);

                // Animates mLlSearch into the next screen as the shared element named
                // search_input.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(AddFriendActivity.this, mLlSearch, "search_input");
                startActivity(searchIntent, compat.toBundle());

                break;
            default:
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts scanning only when the helper reports that this result belongs to the camera
        // request and was granted.
        if (PermissionUtil.onCameraRequestPermissionResult(requestCode, grantResults)) {
            goScan();
        }

    }


    private void goScan() {

        Intent intent = new Intent(AddFriendActivity.this, ScanActivity.class);
        startActivityForResult(intent, SCAN_RESULT_CODE);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans, empty results and results for other requests are ignored.
        if (resultCode == RESULT_OK && data != null && requestCode == SCAN_RESULT_CODE) {

            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // 扫码成功时 result_type 为 1
            if (bundle.getInt("result_type") == 1) {

                String str = bundle.getString("result_string");

                if (!StringUtil.isEmpty(str)) {

                    // The flag routes the server's answer to this activity's subscriber. A
                    // rejected code returns null, which overwrites any earlier friend.
                    mFriendBean = dealAddFriendResult(str, "EVENT_BUS_CHECK_IS_CAN_ADD_FRIEND_COMPLETE2");

                } else {
                    ToastUtils.showShort("未识别二维码信息");
                }

            }

        }

    }

    /**
     * Parses a scanned string and checks that it is a JSON object with a non-empty userId and type
     * "addFriend". If so, it starts the can-add check tagged with eventBusFlag, so the answer
     * reaches the caller's subscriber, and returns the id and name. Otherwise it shows a toast and
     * returns null. Example: {"userId":"42","type":"addFriend"} passes, while a JSON array or
     * {"userId":"42","type":"share"} returns null.
     */
    public static FriendBean dealAddFriendResult(String str, String eventBusFlag) {

        JsonObject codeJson;
        try {
            // A non-JSON string throws JsonParseException, and valid JSON that is not an object
            // throws IllegalStateException. Both are caught below.
            codeJson = JsonParser.parseString(str).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            // 二维码内容不是 JSON 对象
            ToastUtils.showShort("二维码信息有误");
            return null;
        }
        String userId = JsonUtil.jsonElementToString(codeJson.get("userId"));
        String userName = JsonUtil.jsonElementToString(codeJson.get("userName"));
        String type = JsonUtil.jsonElementToString(codeJson.get("type"));

        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(type) && type.equals("addFriend")) {

            HttpHelper.getInstance().checkIsCanAddFriendRequest(userId, eventBusFlag);
            return new FriendBean(userId, userName);

        } else {
            ToastUtils.showShort("二维码信息有误");

            return null;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {

        final Object messageObject = messageBean.getMessageObject();

        switch (messageBean.getFlag()) {

            case "EVENT_BUS_CHECK_IS_CAN_ADD_FRIEND_COMPLETE2":

                // Only a Boolean payload opens the remarks screen in add mode, with an empty apply
                // id. Every payload, Boolean or not, is then passed to
                // ServiceUtil.showResponseToast.
                if (messageObject instanceof Boolean) {
                    AddFriendRemarksActivity.startActivity(

                            this, AddFriendRemarksActivity.ACTIVITY_TYPE_OF_ADD_FRIEND,
                            mFriendBean.friendId, mFriendBean.friendName, ""

                    );
                }

                ServiceUtil.showResponseToast(messageObject);

                break;

            case "EVENT_BUS_ADD_FRIEND_COMPLETE":

                // A Boolean completion payload closes this screen as well.
                if (messageObject instanceof Boolean) {
                    finish();
                }

                break;
        }

    }
}
