/*
 * Shows lowercase ASCII letters as uppercase on screen while the stored text stays unchanged.
 */
package com.bratanix.tablebuildtool.ui.table;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示转换：小写字母显示为大写字母
 */
public class AlphabetReplaceMethod extends ReplacementTransformationMethod {

    /**
     * Index i of LOWER maps to index i of UPPER, so both arrays must keep the same length and
     * order.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
