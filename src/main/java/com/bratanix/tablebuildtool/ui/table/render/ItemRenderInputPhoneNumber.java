/*
 * Turns the text input row into a phone-number field that accepts only digits and hyphens, shows a
 * fixed hint and stores a mobile-or-landline check pattern in the config.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;

import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

/**
 * 表格渲染子项 - 输入手机号码
 */
public class ItemRenderInputPhoneNumber extends ItemRenderInputText {
    private static final String INPUT_PHONE_NUMBER_DIGITS = "1234567890-"; // 里边是可输入的字符
    /**
     * Example: "13812345678" fits the first branch (1, then 3 to 9, then eight digits).
     * "010-12345678" fits the second branch (0 plus two or three digits, an optional hyphen, then
     * seven or eight digits).
     */
    private static final String INPUT_PHONE_NUMBER_CHECK_MATCH = "(((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$)|(^(0\\d{2,3})-?(\\d{7,8})$)";
    private static final String INPUT_PHONE_NUMBER_TIPS = "输入手机号(11位)或座机号(区号-号码)"; // 提示

    public ItemRenderInputPhoneNumber(Context context, TableItemConfigBean bi) {
        super(context, bi);
        setOnlyInputNumAndHorizontalLine();
        // Writes into the shared config bean after the base constructor ran with the earlier
        // explanation, so the hint is set again here.
        bi.fieldExplanation = INPUT_PHONE_NUMBER_TIPS;
        mEtTableInputTextContent.setHint(INPUT_PHONE_NUMBER_TIPS);
        bi.inputCheckMatch = INPUT_PHONE_NUMBER_CHECK_MATCH;
    }

    // 设置只有数字和横线能够输入
    public void setOnlyInputNumAndHorizontalLine() {
        // The key listener also sets the keyboard type, here numeric, replacing the type the
        // parent chose from fieldType.
        mEtTableInputTextContent.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return INPUT_PHONE_NUMBER_DIGITS.toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
    }
}
