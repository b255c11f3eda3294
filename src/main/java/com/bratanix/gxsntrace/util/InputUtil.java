/*
 * Attaches input rules to EditText fields: a watcher that clamps a typed number into a range, and
 * a filter that limits the digits before and after the decimal point. The watcher corrects the
 * text after each change and shows a toast. The filter rejects new characters once the field's
 * existing text is full.
 */
package com.bratanix.gxsntrace.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputUtil {
    /**
     * 设置输入的范围
     */
    public static void setEditTextRange(final Context context, final EditText editText, final int min, final int max) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is left alone, so clearing the text never triggers the clamp.
                if (s.toString().isEmpty()) return;
                double text;
                try {
                    text = Double.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    // A lone sign or decimal point is not a number yet.
                    return;
                }
                // A value below min is only replaced once no further digit could bring it into range;
                // a leading 0 is replaced at once.
                if (text < min && (text <= 0 || s.toString().contains(".") || text * 10 > max)) {
                    // With min 5 and max 30, typing "4" becomes "5" because 40 already exceeds 30;
                    // with max 100 the "4" stays, since "45" could still follow. setText re-enters
                    // this watcher with min, which passes both checks when min is not above max.
                    editText.setText(String.valueOf(min));
                    Toast.makeText(context, "参数不能小于" + min, Toast.LENGTH_SHORT).show();
                } else if (text > max) {
                    editText.setText(String.valueOf(max));
                    Toast.makeText(context, "参数不能大于" + max, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置输入的格式
     */
    public static void setEditTextDecimalDigit(EditText EditText, int beforeDecimalPoint, int afterDecimalPoint) {
        // setFilters replaces any filters already on the field, including a length filter set by
        // maxLength in the layout.
        EditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(beforeDecimalPoint, afterDecimalPoint)});
    }

    static
    class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int beforeDecimalPoint, int afterDecimalPoint) {
            // Bounds are one less than requested because the pattern is tested against the text
            // before the edit. With 3 and 2, "12" still matches, so a third digit is accepted, and
            // "12.3" still matches, so a second decimal is accepted. After that, "123" or "12.34"
            // no longer match; the empty string and a lone "." also match.
            mPattern = Pattern.compile("[0-9]{0," + (beforeDecimalPoint - 1) + "}+((\\.[0-9]{0," + (afterDecimalPoint - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the typed characters, while returning null keeps the edit as
            // typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches()) {                                                   //如果不匹配输入格式
                return "";
            }
            return null;
        }
    }
}
