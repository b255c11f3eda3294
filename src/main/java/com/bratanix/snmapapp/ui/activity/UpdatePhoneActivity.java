/*
 * Offers three ways to verify the user before changing the phone number, each opening
 * PhoneVerifyActivity with mode 0, 1 or 2, plus a toolbar close button. The email option proceeds
 * only when a stored email exists. When a result arrives for request code 8738 with the exit flag
 * set, it asks PhoneVerifyCompleteActivity to exit the flow.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

public class UpdatePhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // A gray toolbar whose right button uses the clean icon, which onClick treats as close.
        ToolbarUtil.setToolbar(this, getString(R.string.update_phone), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_clean, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    @OnClick({R.id.ll_sms_verify, R.id.ll_password_verify, R.id.ll_email_verify, R.id.iv_toolbar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sms_verify:
                PhoneVerifyActivity.startActivity(UpdatePhoneActivity.this, 0);
                break;
            case R.id.ll_password_verify:
                PhoneVerifyActivity.startActivity(UpdatePhoneActivity.this, 1);
                break;
            case R.id.ll_email_verify:
                // An empty stored email stops here with a toast instead of opening email
                // verification.
                if (StringUtil.isEmpty(SpUtil.getUserEmail())) {
                    ToastUtils.showShort("此用户尚未绑定邮箱");
                    break;
                }
                PhoneVerifyActivity.startActivity(UpdatePhoneActivity.this, 2);
                break;
            case R.id.iv_toolbar_right:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a canceled result, a missing Intent or any other
        // request code is ignored.
        if(resultCode== Activity.RESULT_OK&&data!=null&&requestCode==8738){
            // A missing extra defaults to false, so nothing happens unless the flag is explicitly
            // true.
            boolean isExitFunction=data.getBooleanExtra("KEY_IS_EXIT_FUNCTION",false);
            if(isExitFunction)
                PhoneVerifyCompleteActivity.exitFunction(this);
        }
    }
}
