/*
 * Builds an initials string. Each character that pinyin4j knows as Chinese becomes the first
 * letter of its first lowercase, toneless reading, and every other character is copied unchanged.
 */
package com.bratanix.snmapapp.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

    /**
     * 每个汉字取拼音首字母（多音字取第一个读音），其他字符原样保留，例如 "道路名称1" -> "dlmc1"
     */
    public static String getPinyinFirstLetters(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // pinyin4j returns null for non-Chinese characters, so letters, digits and punctuation
            // take the else branch. Example: "道路" gives "dao" and "lu", then "dl".
            if (pinyins != null && pinyins.length > 0) {
                stringBuilder.append(pinyins[0].charAt(0));
            } else {
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }
}
