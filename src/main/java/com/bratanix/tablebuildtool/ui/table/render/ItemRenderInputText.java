/*
 * Renders a free-text input row whose keyboard, allowed characters, display case, length limit,
 * hint, default value and unit icon all come from the item config. During construction the view is
 * inflated, fieldType is mapped to an input type, and optional letter-only input is installed. The
 * default value is written before the filters and the change listener are attached. A text watcher
 * then reports every change, with the previous text, through the callback. getValue trims the text
 * and upper-cases it when the uppercase display transformation is active.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.ui.table.AlphabetReplaceMethod;
import com.bratanix.tablebuildtool.utils.TbtBitmapUtil;

/**
 * 表格渲染子项 - 输入文字
 */
public class ItemRenderInputText extends BaseItemRender {
    /**
     * Lower- and upper-case ASCII letters only; digits, spaces and punctuation are refused.
     */
    private static final String INPUT_ALL_WORD_DIGITS =
            "qwertyuioplkjhgfdsazxcvbnm" + "QWERTYUIOPLKJHGFDSAZXCVBNM"; // 可输入的字符

    /**
     * Assigned inside initRenderViewAndData, which the base constructor calls; it has no
     * initializer, so that assignment survives. It is protected so subclasses can retune the same
     * EditText.
     */
    protected EditText mEtTableInputTextContent;

    public ItemRenderInputText(Context context, TableItemConfigBean bi) {
        super(context, bi);
    }

    @Override
    protected View initRenderViewAndData() {
        View view = View.inflate(mContext, R.layout.layout_item_render_input_text, null);
        mEtTableInputTextContent = view.findViewById(R.id.et_table_input_text_content);

        // 根据类型配置需要的输入模式
        int currentInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        String fieldType = mTableItemConfigBean.fieldType;
        int fieldTypeNum = -1;
        // fieldType must be non-null, because a switch on a null String throws. An unrecognized
        // value leaves fieldTypeNum at -1, which keeps the multi-line text default set above.
        switch (fieldType) {
            case "INPUT_TEXT"://1
                fieldTypeNum = 1;
                break;
            case "INPUT_TEXT_ONLY_ALL_WORD"://2
                fieldTypeNum = 2;
                break;
            case "INPUT_TEXT_ONLY_UPPER_WORD"://3
                fieldTypeNum = 3;
                break;
            case "INPUT_NUMBER_INT"://4
                fieldTypeNum = 4;
                break;
            case "INPUT_NUMBER_INT_CAN_NEGATIVE"://5
                fieldTypeNum = 5;
                break;
            case "INPUT_NUMBER_DOUBLE"://6
                fieldTypeNum = 6;
                break;
            case "INPUT_NUMBER_DOUBLE_CAN_NEGATIVE"://7
                fieldTypeNum = 7;
                break;
        }

        // Types 1 to 3 are all multi-line text. Types 4 to 7 are numeric, with a sign key added
        // for 5 and 7 and a decimal point for 6 and 7.
        switch (fieldTypeNum) {
            case 1:
                currentInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case 2:
                currentInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case 3:
                currentInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case 4:
                currentInputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case 5:
                currentInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case 6:
                currentInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case 7:
                currentInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
        }

        mEtTableInputTextContent.setInputType(currentInputType);
        // The key listener installed here overrides the input type set above and limits input to
        // letters; type 3 also displays them in upper case.
        if (fieldTypeNum == 2 || fieldTypeNum == 3) {
            setOnlyAllWordCanInput(fieldTypeNum == 3);
        }

        // 检测提示
        String fieldExplanation = mTableItemConfigBean.fieldExplanation;
        if (!TextUtils.isEmpty(fieldExplanation)) {
            mEtTableInputTextContent.setHint(fieldExplanation);
        }

        // 设置默认值（有可能为null）
        String defaultValue = mTableItemConfigBean.defaultValue;
        // Runs before the filters and the watcher are attached, so the default value is neither
        // cut by the length limit nor reported as a user change.
        if (!TextUtils.isEmpty(defaultValue)) {
            setValue(defaultValue);
        }

        // 控制字符长度
        int size = mTableItemConfigBean.size;
        InputFilter[] inputFilters = null;
        // A size of 0 means no length limit. Example: a size of 20 installs LengthFilter(20) after
        // the emoji filter, so a twenty-first character is dropped.
        if (size != 0) {
            inputFilters = new InputFilter[]{INPUT_FILTER_NO_EMOJI,
                    new InputFilter.LengthFilter(size)};
        } else {
            inputFilters = new InputFilter[]{INPUT_FILTER_NO_EMOJI};
        }
        mEtTableInputTextContent.setFilters(inputFilters);

        // 单位
        String showUnit = mTableItemConfigBean.showUnit;
        if (!TextUtils.isEmpty(showUnit)) {
            // The unit text is drawn to a bitmap and shown as the input's right-hand icon.
            Bitmap bm = TbtBitmapUtil.text2BitmapForUnit(showUnit);
            setRightIcon(mEtTableInputTextContent, bm);
        }

        mEtTableInputTextContent.addTextChangedListener(new TextWatcher() {
            private String mBeforeChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before each edit so the callback receives both the old and the new
                // trimmed text.
                mBeforeChange = s.toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // The callback is read on each change, so it may be registered after construction.
                if (mOnItemRenderDataCallback != null) {
                    mOnItemRenderDataCallback.onInputTextChange(mTableItemConfigBean, text, mBeforeChange);
                }
            }
        });
        return view;
    }

    @Override
    public void setValue(String value) {
        mEtTableInputTextContent.setText(value);
    }

    @Override
    public String getValue() {
        String text = mEtTableInputTextContent.getText().toString().trim();
        // The uppercase transformation changes only what is shown, so the stored text may still
        // hold lower-case letters. Example: typed "abC" is returned as "ABC".
        if (mEtTableInputTextContent.getTransformationMethod() instanceof AlphabetReplaceMethod) {
            return text.toUpperCase();
        }
        return text;
    }

    @Override
    public void setItemRenderCanEdit(boolean editable) {
        // Applies the shared editable or read-only styling first, then enables or disables typing.
        super.setItemRenderCanEdit(editable);
        mEtTableInputTextContent.setEnabled(editable);
    }


    // 设置只有字母能够输入
    public void setOnlyAllWordCanInput(boolean upperWord) {
        mEtTableInputTextContent.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return INPUT_ALL_WORD_DIGITS.toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            }
        });
        // Display-only: the Editable keeps the case as typed, and getValue corrects it.
        if (upperWord) {
            // 转换输入为大写
            mEtTableInputTextContent.setTransformationMethod(new AlphabetReplaceMethod());
        }
    }
}
