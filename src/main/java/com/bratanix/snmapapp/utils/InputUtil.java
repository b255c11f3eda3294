/*
 * Configures text widgets: focus, select-all on focus, a clear icon shown only while there is
 * text, a live "count/max" label for text areas, show/hide password toggling, and a TextView
 * styled to look like a filled or hinted input. Each group of commonInputSetting and
 * commonTextareaSetting overloads funnels into one method. That method installs two InputFilters
 * in order: an emoji filter that rejects any insert containing characters in the listed ranges,
 * then a length filter that counts every non-ASCII character as two. setFilters replaces whatever
 * filters the EditText already had.
 */
package com.bratanix.snmapapp.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratanix.snmapapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputUtil {

    /**
     * The focusable flags are set first because requestFocus does nothing on a view that cannot
     * take focus.
     */
    public static void setEditTextFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * 密码长度
     */
    public static int EDIT_TEXT_OF_PASSWORD_INPUT_MAX_LENGTH = 18;
    /**
     * The password and phone lengths are public and not read anywhere in this class.
     */
    public static int EDIT_TEXT_OF_PASSWORD_INPUT_MIN_LENGTH = 6;
    /**
     * 手机号长度
     */
    public static int EDIT_TEXT_OF_PHONE_INPUT_LENGTH = 11;
    /**
     * 普通输入框中 最大长度
     */
    private static int EDIT_TEXT_OF_INPUT_MAX_LENGTH = 50;
    /**
     * 文本域 最大长度
     */
    private static int EDIT_TEXT_OF_TEXTAREA_MAX_LENGTH = 500;

    /**
     * 普通输入框相关设置
     * 自动全选
     * 限制不能输入表情
     * 限制输入长度
     */
    public static void commonInputSetting(Context context, EditText editText) {
        commonInputSetting(context, editText, null);
    }

    /**
     * 普通输入框相关设置
     * 自动全选
     * 限制不能输入表情
     * 限制输入长度
     * 点击清空内容
     */
    public static void commonInputSetting(Context context, EditText editText, ImageView ivClean) {
        commonInputSetting(context, editText, ivClean, EDIT_TEXT_OF_INPUT_MAX_LENGTH);
    }

    /**
     * 设置 输入框 最大的输入长度
     * 普通输入框相关设置
     * 自动全选
     * 限制不能输入表情
     * 限制输入长度
     */
    public static void commonInputSetting(Context context, EditText editText, int maxLength) {
        commonInputSetting(context, editText, null, maxLength);
    }

    /**
     * 设置 输入框 最大的输入长度
     * 普通输入框相关设置
     * 自动全选
     * 限制不能输入表情
     * 限制输入长度
     * 点击清空内容
     */
    public static void commonInputSetting(Context context, EditText editText, ImageView ivClean, int maxLength) {
        // With select-all on focus, typing right after focusing replaces the whole existing text.
        editText.setSelectAllOnFocus(true);
        if (ivClean != null) {
            editTextCleanSetting(editText, ivClean);
        }
        editText.setFilters(getInputEditTextFilter(context, maxLength));
    }

    /**
     * 文本域 相关设置
     * 限制不能输入表情
     * 限制输入长度
     */
    public static void commonTextareaSetting(Context context, EditText editText) {
        commonTextareaSetting(context, editText, null);
    }

    /**
     * 文本域 相关设置
     * 限制不能输入表情
     * 限制输入长度
     * 显示当前输入的字符数和最大数
     */
    public static void commonTextareaSetting(Context context, EditText editText, TextView textView) {
        if (textView != null) {
            // The label starts at "0/500" and the watcher updates it with the plain char length,
            // not the weighted count the length filter uses; 250 Chinese characters show "250/500"
            // while the filter already treats the field as full.
            textView.setText("0/" + EDIT_TEXT_OF_TEXTAREA_MAX_LENGTH);
            editTextLengthSetting(editText, textView);
        }
        editText.setFilters(getTextareaEditTextFilter(context));
    }

    /**
     * 输入框 清空内容相关设置
     *
     * @param editText  输入框
     * @param ivClean   清空图标
     */
    private static void editTextCleanSetting(EditText editText, ImageView ivClean) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the text after every change, including programmatic setText,
                // so the clear click below also hides the icon.
                if (!StringUtil.isEmpty(s.toString())) {
                    ivClean.setVisibility(View.VISIBLE);
                } else {
                    ivClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    /**
     * 显示 文本域 当前输入字符数长度
     */
    private static void editTextLengthSetting(EditText editText, TextView textView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentTextareaNum = editText.getText().toString().length();
                String curentTextNumStr = currentTextareaNum + "/" + EDIT_TEXT_OF_TEXTAREA_MAX_LENGTH;
                textView.setText(curentTextNumStr);
            }
        });
    }


    /**
     * 获取 普通输入框的相关过滤限制
     */
    private static InputFilter[] getInputEditTextFilter(Context context, int maxLength) {
        return new InputFilter[]{getEmojiEditTextFilter(context), getLengthEditTextFilter(context, maxLength)};
    }

    /**
     * 获取 文本域的相关过滤限制
     */
    private static InputFilter[] getTextareaEditTextFilter(Context context) {
        return new InputFilter[]{getEmojiEditTextFilter(context), getLengthEditTextFilter(context, EDIT_TEXT_OF_TEXTAREA_MAX_LENGTH)};
    }

    /**
     * 限制 不能 输入表情
     */
    private static InputFilter getEmojiEditTextFilter(Context context) {
        return new InputFilter() {
            Pattern emoji = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDD00-\uD83E\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                // find searches the whole source, not only start..end, and any match rejects the
                // entire insertion by returning ""; pasting "hi" followed by an emoji inserts
                // nothing, while null keeps the input unchanged.
                if (emojiMatcher.find()) {
                    Toast.makeText(context, "不支持录入表情", Toast.LENGTH_SHORT).show();
                    return "";
                }
                return null;
            }
        };
    }

    /**
     * 限制 输入最大长度
     *
     * @param maxLength 最大长度
     */
    private static InputFilter getLengthEditTextFilter(Context context, int maxLength) {
        // filter is fully overridden, so LengthFilter's own trimming never runs; an insert that
        // would overflow is rejected whole rather than cut down to fit.
        return new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The weighted length of the existing text, minus the span being replaced; with
                // maxLength 50 and 48 ASCII characters present, one Chinese character gives 48 + 2
                // = 50 and is accepted, and a second gives 52 and is rejected with a toast.
                int destCount = getCharacterNum(dest.toString()) - getCharacterNum(dest.subSequence(dstart, dend).toString());
                int sourceCount = getCharacterNum(source.toString());

                if ((destCount + sourceCount) > maxLength) {
                    Toast.makeText(context, "长度不能超出" + maxLength + "个字符", Toast.LENGTH_SHORT).show();
                    return "";
                }
                return source;
            }
        };
    }

    /**
     * 获取 输入数
     * 中文算两个字符
     * 反之（如：英文、数字）算一个字符
     */
    private static int getCharacterNum(final String content) {
        // Weighted length is the char count plus one extra for each non-ASCII char.
        if (content.equals("") || content == null) {
            return 0;
        } else {
            return content.length() + getChineseNum(content);
        }
    }

    /**
     * 获取中文数
     */
    private static int getChineseNum(String s) {
        int num = 0;
        char[] myChar = s.toCharArray();
        for (int i = 0; i < myChar.length; i++) {
            // The byte cast keeps the low 8 bits and sign-extends them on the way back, so only
            // chars 0 to 127 round-trip; 'A' (65) matches, while 0x80 becomes 0xFF80 and any
            // Chinese character differs, so both count as extra.
            if ((char) (byte) myChar[i] != myChar[i]) {
                num++;
            }
        }
        return num;
    }

    /**
     * 切换 睁眼闭眼
     * @param editText 当前输入框
     * @param ivImage 切换图标
     * @param showPassword 当前是 显示 还是隐藏
     * @return 切换后是否显示
     */
    public static boolean openOrCloseEye(EditText editText, ImageView ivImage, boolean showPassword) {
        // showPassword is the state before the toggle; false reveals the text and shows the
        // open-eye icon, and the returned value is the new state for the caller to keep.
        if (!showPassword) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivImage.setImageResource(R.drawable.ic_eye_open);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivImage.setImageResource(R.drawable.ic_eye_close);
        }
        // Puts the cursor after the last character once the transformation has changed.
        editText.setSelection(editText.getText().length());
        return !showPassword;
    }

    /**
     * 设置仿 editText
     * @param target : 当前 textview
     * @param mimicInput : 仿输入的内容
     * @param mimicInputHint : 仿输入的 hint内容
     */
    public static void mimicEditTextSetText(Context context, TextView target, String mimicInput, String mimicInputHint) {
        // A non-empty value is shown in the dark text color and anything else shows the hint text
        // in gray, so a TextView reads like a filled or empty input.
        if (!StringUtil.isEmpty(mimicInput)) {
            target.setTextColor(context.getColor(R.color.taobao_black));
            target.setText(mimicInput);
        } else {
            target.setTextColor(context.getColor(R.color.hint_gray));
            target.setText(mimicInputHint);
        }
    }
}
