/*
 * Formats and checks numbers for display: coordinates become locale-formatted strings rounded
 * half-up, strings are tested against integer or decimal patterns, and doubles are rounded to a
 * float or stripped of trailing zeros. Both decimal formatters share one static NumberFormat and
 * set its digit limit again on every call.
 */
package com.bratanix.snmapapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 *@description 数字转换显示
 */
public class NumberFormatUtil {

    /**
     * Built for the device's default locale, so the grouping and decimal separators follow it; the
     * minimum fraction digits stay at their default, so trailing zeros are dropped.
     */
    private static NumberFormat mNumberFormat = NumberFormat.getNumberInstance();

    private static final Pattern INT_LONG_NUMBER_PATTERN = Pattern.compile("[0-9]*");
    /**
     * An optional sign, then digits with an optional dot, or a dot followed by digits.
     */
    private static final Pattern DOUBLE_NUMBER_PATTERN = Pattern.compile("^[+-]?(\\d+[.]?\\d*|[.]\\d+)$");

    /**
     *@describe 将经纬度转化成保留6位小数的数字
     */
    public static String formatDecimal6(double latlng) {
        mNumberFormat.setMaximumFractionDigits(6);
        mNumberFormat.setRoundingMode(RoundingMode.HALF_UP);
        return mNumberFormat.format(latlng);
    }

    /**
     *@describe 将经纬度转化成保留2位小数的数字
     */
    public static String formatDecimal2(double latlng) {
        // With at most two digits, 116.3974589 becomes "116.4", since the rounded 116.40 loses its
        // trailing zero.
        mNumberFormat.setMaximumFractionDigits(2);
        mNumberFormat.setRoundingMode(RoundingMode.HALF_UP);
        return mNumberFormat.format(latlng);
    }

    /**
     *@describe 是否是数字（Integer， Long）
     */
    public static boolean isIntLongNumeric(String str) {
        // An empty string matches because the star allows zero digits; any sign, dot or space
        // gives false.
        Matcher isNum = INT_LONG_NUMBER_PATTERN.matcher(str);
        return isNum.matches();
    }

    /**
     *@describe 是否是数字（Integer，Long，Float，Double）
     */
    public static boolean isNumericForAllTypeNumber(String str) {
        // "12.", ".5" and "+3" pass; ".", an empty string and exponent forms such as "1e5" fail.
        Matcher isNum = DOUBLE_NUMBER_PATTERN.matcher(str);
        return isNum.matches();
    }

    /**
     *@describe 转化成固定位数的float
     */
    public static float format(int num, double latlng){
        // The BigDecimal holds the exact binary value of the double, and the rounded result is
        // narrowed to float, e.g. format(2, 31.23456) gives 31.23f.
        BigDecimal bigDecimal = new BigDecimal(latlng);
        bigDecimal = bigDecimal.setScale(num, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     *@describe 去除double小数点后面多余的0
     */
    public static String removeToZeroDecimal(Double removeValue) {
        // String.valueOf supplies the decimal text, so 3.0 gives "3" and 100.0 gives "100", with
        // toPlainString expanding the 1E+2 form that stripTrailingZeros leaves; a null argument
        // becomes the text "null" and throws NumberFormatException.
        return new BigDecimal(String.valueOf(removeValue)).stripTrailingZeros().toPlainString();
    }
}
