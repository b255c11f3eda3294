/*
 * Maps each attribute field type between three forms: a numeric code string, a type key, and a
 * Chinese display name. The static lookups scan values() in declaration order and convert from one
 * form to another, and the two list methods return all keys or all names in that order. Each
 * lookup returns null for null or empty input and when nothing matches.
 */
package com.bratanix.snmapapp.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 摘要：属性字段类型值
 */
public enum AttributeFieldTypes {

    /**
     * Codes run from "1" to "8" in declaration order, and every code, key and name differs from
     * the others, so each lookup matches at most one constant.
     */
    FIELD_TYPE_文本("1", "INPUT_TEXT", "文本"),
    FIELD_TYPE_数字("2", "INPUT_NUMBER_DOUBLE_CAN_NEGATIVE", "数字"),
    FIELD_TYPE_时间("3", "SELECT_TIME_YYYY_MM_DD_HH_MM_SS", "时间"),
    FIELD_TYPE_电话号码("4", "INPUT_PHONE_NUMBER", "电话号码"),
    FIELD_TYPE_网页链接("5", "ITEM_TYPE_INPUT_WEB_HTML_URL", "网页链接"),
    FIELD_TYPE_单选("6", "OPTION_SINGLE_SELECT_STRING_OPTION", "单选"),
    FIELD_TYPE_多选("7", "OPTION_MULTI_SELECT_STRING_OPTION", "多选"),
    FIELD_TYPE_树("8", "TREE_OPTION", "树");

    private String attributeCode;
    private String fieldTypeKey;
    private String fieldTypeName;

    AttributeFieldTypes(String attributeCode, String fieldTypeKey, String fieldTypeName) {
        this.attributeCode = attributeCode;
        this.fieldTypeKey = fieldTypeKey;
        this.fieldTypeName = fieldTypeName;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public String getFieldTypeKey() {
        return fieldTypeKey;
    }

    public String getFieldTypeName() {
        return fieldTypeName;
    }

    /**
     * Compares with equals, so matching is exact: "6" gives FIELD_TYPE_单选, while " 6" or "9" gives
     * null. TextUtils.isEmpty treats null and the empty string alike.
     */
    public static AttributeFieldTypes getAttributeFieldTypeByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        AttributeFieldTypes[] attributeFieldTypes = AttributeFieldTypes.values();
        for (AttributeFieldTypes values : attributeFieldTypes) {
            if (values.getAttributeCode().equals(code)) {
                return values;
            }
        }
        return null;
    }

    /**
     * For example, "TREE_OPTION" returns "树", and an unknown key returns null.
     */
    public static String getNameByFieldTypeKey(String fieldTypeKey) {
        if (TextUtils.isEmpty(fieldTypeKey)) {
            return null;
        }
        AttributeFieldTypes[] attributeFieldTypes = AttributeFieldTypes.values();
        for (AttributeFieldTypes values : attributeFieldTypes) {
            if (values.getFieldTypeKey().equals(fieldTypeKey)) {
                return values.getFieldTypeName();
            }
        }
        return null;
    }

    /**
     * For example, "INPUT_PHONE_NUMBER" returns "4".
     */
    public static String getCodeByFieldTypeKey(String fieldTypeKey) {
        if (TextUtils.isEmpty(fieldTypeKey)) {
            return null;
        }
        AttributeFieldTypes[] attributeFieldTypes = AttributeFieldTypes.values();
        for (AttributeFieldTypes values : attributeFieldTypes) {
            if (values.getFieldTypeKey().equals(fieldTypeKey)) {
                return values.getAttributeCode();
            }
        }
        return null;
    }

    /**
     * Reverse of getNameByFieldTypeKey: for example, "数字" returns
     * "INPUT_NUMBER_DOUBLE_CAN_NEGATIVE".
     */
    public static String getTypeKeyByFieldTypeName(String fieldTypeName) {
        if (TextUtils.isEmpty(fieldTypeName)) {
            return null;
        }
        AttributeFieldTypes[] attributeFieldTypes = AttributeFieldTypes.values();
        for (AttributeFieldTypes values : attributeFieldTypes) {
            if (values.getFieldTypeName().equals(fieldTypeName)) {
                return values.getFieldTypeKey();
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call with the eight keys in declaration order, so index i here
     * matches index i of getAllFieldTypeNameList.
     */
    public static List<String> getAllFieldTypeKeyList() {
        List<String> allFieldTypeKeyList = new ArrayList<>();
        AttributeFieldTypes[] attributeFieldTypes = AttributeFieldTypes.values();
        for (AttributeFieldTypes values : attributeFieldTypes) {
            allFieldTypeKeyList.add(values.getFieldTypeKey());
        }
        return allFieldTypeKeyList;
    }

    /**
     * Also builds a fresh list on each call, so callers may change it without affecting the enum.
     */
    public static List<String> getAllFieldTypeNameList() {
        List<String> allFieldTypeNameList = new ArrayList<>();
        AttributeFieldTypes[] attributeFieldTypes = AttributeFieldTypes.values();
        for (AttributeFieldTypes values : attributeFieldTypes) {
            allFieldTypeNameList.add(values.getFieldTypeName());
        }
        return allFieldTypeNameList;
    }

}
