/*
 * Converts coordinates between decimal degrees and degree-minute-second form, either as text
 * marked with ° ′ ″ or as a {degree, minute, second} string array. The text parser only splits on
 * the markers and hands the pieces to the array converter, which owns sign handling and 7-decimal
 * rounding. The reverse direction works in exact BigDecimal seconds, and the sign is carried on
 * the degree part only.
 */
package com.bratanix.snmapapp.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 十进制经纬度与度分秒互转
 * 度分秒文本格式：108°30′15.5″（度为负数表示西经/南纬）
 */
public class LatlngAndDufenmiaoConvertUtils {

    /**
     * 度分秒文本转十进制度，例如 "108°30′15.5″" -> 108.5043056；缺少的分、秒按0计
     */
    public static double dfmString2Latlng(String dfmString) {
        String du = null;
        String fen = null;
        String miao = null;
        // Markers are searched in order, and each cut shortens rest. A missing marker leaves its
        // part null, which counts as 0, so text with no markers at all gives 0.
        String rest = dfmString.trim();
        int index = rest.indexOf("°");
        if (index >= 0) {
            du = rest.substring(0, index);
            rest = rest.substring(index + 1);
        }
        index = rest.indexOf("′");
        if (index >= 0) {
            fen = rest.substring(0, index);
            rest = rest.substring(index + 1);
        }
        index = rest.indexOf("″");
        if (index >= 0) {
            miao = rest.substring(0, index);
        }
        return dfmStringArray2Latlng(new String[]{du, fen, miao});
    }

    /**
     * 十进制度转 {度, 分, 秒}，例如 108.5043056 -> {"108", "30", "15.5002"}；秒保留4位小数
     */
    public static String[] latlng2DfmStringArray(double latlng) {
        // 先把总秒数四舍五入，避免出现60秒
        BigDecimal totalMiao = BigDecimal.valueOf(Math.abs(latlng)).multiply(BigDecimal.valueOf(3600))
                .setScale(4, RoundingMode.HALF_UP);
        // Worked example for 108.5043056: total seconds 390615.5002 split into 108 degrees with a
        // remainder of 1815.5002, then into 30 minutes and 15.5002 seconds.
        BigDecimal[] duAndRest = totalMiao.divideAndRemainder(BigDecimal.valueOf(3600));
        BigDecimal[] fenAndMiao = duAndRest[1].divideAndRemainder(BigDecimal.valueOf(60));
        String du = (latlng < 0 ? "-" : "") + duAndRest[0].toBigInteger();
        String fen = fenAndMiao[0].toBigInteger().toString();
        String miao = fenAndMiao[1].stripTrailingZeros().toPlainString();
        return new String[]{du, fen, miao};
    }

    /**
     * {度, 分, 秒} 转十进制度（保留7位小数）；空的项按0计
     */
    public static double dfmStringArray2Latlng(String[] dfmStringArray) {
        String du = dfmStringArray[0];
        String fen = dfmStringArray[1];
        String miao = dfmStringArray[2];
        // The sign is read from the text rather than the parsed number, so "-0" degrees with 30
        // minutes still gives -0.5.
        boolean isNegative = !TextUtils.isEmpty(du) && du.trim().startsWith("-");
        double value = Math.abs(parse(du)) + parse(fen) / 60 + parse(miao) / 3600;
        value = BigDecimal.valueOf(value).setScale(7, RoundingMode.HALF_UP).doubleValue();
        return isNegative ? -value : value;
    }

    /**
     * Non-numeric text throws NumberFormatException.
     */
    private static double parse(String text) {
        return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text.trim());
    }
}
