/*
 * Holds the configuration of one form field: the project and table category it belongs to, the
 * data key and header label, the widget type code, width and order, and flag strings such as
 * visible, upload and required. It also carries select options, a default value, a unit, a
 * validation regex and a rule linking it to another field. Instances are plain public-field
 * records; the constructor sets only part of them, and the rest stay null or zero until assigned
 * directly. Table reads field, label, isVisible, isUpload, isRequire and inputCheckMatch, and
 * TableItemRenderFactory picks a widget from field and fieldType.
 */
package com.bratanix.tablebuildtool.db.model;

import java.io.Serializable;

public class TableItemConfigBean implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3507572800676830598L;

    /**
     * Flag fields hold these strings rather than booleans. Table tests them with
     * IS_VALUE_TRUE.equals, so null, empty or any text other than "1" counts as off, and
     * IS_VALUE_FALSE is never needed for that test.
     */
    public static final String IS_VALUE_TRUE = "1";
    public static final String IS_VALUE_FALSE = "0";

    //大于 = >
    //大于等于 = >=
    //小于 = <
    //小于等于 = <=
    //等于 = =
    //包含
    public static final String LINK_JUDGE_TYPE_大于 = ">";
    /**
     * These are the permitted values of linkJudgeType: five comparison symbols plus one word for
     * containment, which is stored as that word and not as a symbol.
     */
    public static final String LINK_JUDGE_TYPE_大于等于 = ">=";
    public static final String LINK_JUDGE_TYPE_小于 = "<";
    public static final String LINK_JUDGE_TYPE_小于等于 = "<=";
    public static final String LINK_JUDGE_TYPE_等于 = "=";
    public static final String LINK_JUDGE_TYPE_包含 = "包含";

    public String uuid;
    public String projectId;//项目id
    public String tableCategoryId;//表格类型 比如 河道 水库
    public String pageNumber;//第几页
    public String field;//字段名称 比如:river_name、url
    public String label;//表头 中文描述 比如:河道名称

    public String fieldType;//字段类型 用来识别什么类型的字段 input select tree 等
    /**
     * These are plain ints, so a bean from the no-argument constructor has size 0 and sort 0
     * rather than null.
     */
    public int size;//宽度
    public int sort;//排序
    public String isVisible;//"1显示 0不显示"
    public String isUpload;//"1上传 0不上传"
    public String isRequire;//0非必填 1必填
    public String optionJsonOrString;//select的下拉框数据  比如 ["a","b","c"] 或 [{"name":"县道","value":"XIAN_DAO"},{"name":"省道","value":"SHEN_DAO"},{"name":"高速","value":"GAO_SU"},{"name":"国道","value":"GUO_DAO"}]
    public String defaultValue;//默认值
    public String fieldExplanation;//字段说明，以及提示
    public String showUnit;//输入框显示的单位
    public String inputCheckMatch;//正则表达式,用来录入的信息格式是否正确
    public String isLinkItem;//本选项是否关联其他选项,1关联，0不关联
    public String linkJudgeType;//关联对目标字段进行的判断操作类型：=,>,<,>=,<=,包含
    public String linkJudgeValue;//与目标字段值进行的判断操作时的对比值
    public String beLinkedItemField;//被关联的item的字段名称
    public String commonDataStatus;//常规数据状态

    public TableItemConfigBean() {
    }

    /**
     * Sets fourteen of the fields. pageNumber, defaultValue, fieldExplanation, inputCheckMatch and
     * the four link fields are left null, so a bean built here has no regex check and no linkage
     * until those are assigned.
     */
    public TableItemConfigBean(String uuid, String projectId, String tableCategoryId, String field, String label, String fieldType, int size, int sort, String isVisible, String isUpload, String isRequire, String optionJsonOrString, String showUnit, String commonDataStatus) {
        this.uuid = uuid;
        this.projectId = projectId;
        this.tableCategoryId = tableCategoryId;
        this.field = field;
        this.label = label;
        this.fieldType = fieldType;
        this.size = size;
        this.sort = sort;
        this.isVisible = isVisible;
        this.isUpload = isUpload;
        this.isRequire = isRequire;
        this.optionJsonOrString = optionJsonOrString;
        this.showUnit = showUnit;
        this.commonDataStatus = commonDataStatus;
    }

    @Override
    public String toString() {
        // Lists every field and prints null ones as null. optionJsonOrString is included whole, so
        // the text can be long for large option lists.
        return "TableItemConfigBean{" +
                "uuid='" + uuid + '\'' +
                ", projectId='" + projectId + '\'' +
                ", tableCategoryId='" + tableCategoryId + '\'' +
                ", pageNumber='" + pageNumber + '\'' +
                ", field='" + field + '\'' +
                ", label='" + label + '\'' +
                ", fieldType='" + fieldType + '\'' +
                ", size=" + size +
                ", sort=" + sort +
                ", isVisible='" + isVisible + '\'' +
                ", isUpload='" + isUpload + '\'' +
                ", isRequire='" + isRequire + '\'' +
                ", optionJsonOrString='" + optionJsonOrString + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                ", fieldExplanation='" + fieldExplanation + '\'' +
                ", showUnit='" + showUnit + '\'' +
                ", inputCheckMatch='" + inputCheckMatch + '\'' +
                ", isLinkItem='" + isLinkItem + '\'' +
                ", linkJudgeType='" + linkJudgeType + '\'' +
                ", linkJudgeValue='" + linkJudgeValue + '\'' +
                ", beLinkedItemField='" + beLinkedItemField + '\'' +
                ", commonDataStatus='" + commonDataStatus + '\'' +
                '}';
    }
}
