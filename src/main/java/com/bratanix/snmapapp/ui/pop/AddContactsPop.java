/*
 * Shows a centered popup form for entering a contact's name and phone number and an optional
 * "first choice" flag, then hands a new ContactsBean to the caller's listener. The constructor
 * inflates and wires the views, then wraps them in a BasePopWindow. showPopInViewCenter dims the
 * activity to 0.4 alpha before showing, and the dismiss callback puts it back to 1.0. On save the
 * name, the phone length and the phone format are checked in that order, stopping at the first
 * failure, so only an entry that passes all three reaches the listener before the popup closes.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.ContactsBean;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.PhoneUtil;
import com.bratanix.snmapapp.utils.StringUtil;

public class AddContactsPop implements View.OnClickListener{

    private Activity mActivity;
    private AddContactsListener mAddContactsListener;

    private BasePopWindow mPopWindow;

    private EditText mEtName;
    private EditText mEtPhone;
    private RadioButton mRbIsFirstChoice;

    /**
     * Receives the bean built on save; it is called at most once per successful save.
     */
    public interface AddContactsListener {
        void onAddContacts(ContactsBean contactsBean);
    }

    /**
     * mActivity must be set before initView, because initView passes it to InputUtil; the inflated
     * view must exist before the builder, which takes it through setView.
     */
    public AddContactsPop(Activity aty, AddContactsListener listener) {
        mActivity = aty;
        mAddContactsListener = listener;

        View popView = initView(mActivity);

        mPopWindow = new BasePopWindow.PopupWindowBuilder(mActivity)
                .setTouchable(true)
                .setFocusable(true)
                .setView(popView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(mActivity, 1.0f))
                .create();

    }

    /**
     * The layout is inflated without a parent; the popup's size() call gives it full width and
     * content height.
     */
    private View initView(Activity aty) {
        View view = LayoutInflater.from(aty).inflate(R.layout.pop_add_contacts, null);

        mEtName = view.findViewById(R.id.et_name);
        ImageView ivNameClear = view.findViewById(R.id.iv_name);
        InputUtil.commonInputSetting(mActivity, mEtName, ivNameClear);

        mEtPhone = view.findViewById(R.id.et_phone);
        ImageView ivPhoneClear = view.findViewById(R.id.iv_phone);
        // The phone field gets the same length constant that save later passes to
        // checkStringMinLength as the minimum.
        InputUtil.commonInputSetting(mActivity, mEtPhone, ivPhoneClear, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH);

        mRbIsFirstChoice = view.findViewById(R.id.rb_is_first_choice);
        // The whole row is clickable, so tapping anywhere on it flips the first-choice flag.
        view.findViewById(R.id.ll_is_first_choice).setOnClickListener(this);

        view.findViewById(R.id.tv_save).setOnClickListener(this);

        return view;
    }

    public void showPopInViewCenter(View view) {
        BgUtils.setBackgroundAlpha(mActivity, .4f);
        mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    public void dismiss() {
        mPopWindow.dissmiss();
    }

    @Override
    public void onClick(View v) {
        // With no listener every click is ignored, including the first-choice toggle.
        if (mAddContactsListener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_is_first_choice:
                // A tapped RadioButton can only become checked, so the row toggles it by hand to
                // allow unchecking.
                mRbIsFirstChoice.setChecked(!mRbIsFirstChoice.isChecked());
                break;
            case R.id.tv_save:
                String name = mEtName.getText().toString();
                String phone = mEtPhone.getText().toString();

                // 判断姓名是否为空
                if (StringUtil.checkIsEmpty(mActivity, name, R.string.name_tips)) {
                    return;
                }

                // 判断手机号长度是否足够
                if (StringUtil.checkStringMinLength(mActivity, phone, InputUtil.EDIT_TEXT_OF_PHONE_INPUT_LENGTH, R.string.phone)) {
                    return;
                }

                // 判断是否是手机号
                if (!PhoneUtil.isPhoneNumber(phone)) {
                    ToastUtils.showShort("请输入有效手机号！");
                    return;
                }

                // The flag is stored as an int: 1 when the radio button is checked, 0 otherwise.
                int isFirstChoice = 0;
                if (mRbIsFirstChoice.isChecked()) {
                    isFirstChoice = 1;
                }
                ContactsBean contactsBean = new ContactsBean("", name, phone, isFirstChoice);
                mAddContactsListener.onAddContacts(contactsBean);

                // The popup closes only after the listener has received the bean; a failed check
                // above returns early and keeps it open.
                dismiss();
                break;
        }
    }
}
