/*
 * Mutable holder for one category row, linked to its parent through pid, plus two display-only
 * fields for building and folding a tree. Every stored value has a getter and a setter. The class
 * is Serializable and no field is transient, so the child list and the expanded flag are
 * serialized along with the stored columns. The List given to setChildCategoryBeanList must itself
 * be serializable for that to succeed.
 */
package com.bratanix.snmapapp.bean.dbbean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务下的分类（树形结构，pid 指向上级分类）
 */
public class ShapeCategoryBean implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3412980457717324018L;

    private String id;                //分类ID
    private String projectId;         //所属任务ID
    /**
     * The type is kept as text, so comparisons must use string codes such as "0", not the int 0.
     */
    private String shapeType;         //图形类型（0：点，1：线，2：面）
    private String name;              //分类名称
    private String isDefaultConfig;   //是否默认配置
    private int level;                //层级
    private String isLast;            //是否末级分类
    /**
     * A category's children are the categories whose pid equals its id; nothing in this class
     * enforces that link.
     */
    private String pid;               //上级分类ID
    private String commonId;          //通用ID
    private String style;             //分类样式（json）
    private String commonDataStatus;  //数据状态
    private String userId;            //创建人ID
    private int sort;                 //排序号

    /**
     * 界面用：子分类列表及展开状态，不存数据库
     */
    private List<ShapeCategoryBean> childCategoryBeanList;
    /**
     * Defaults to false for every new instance, whichever constructor built it.
     */
    private boolean expanded;

    /**
     * Sets only the stored fields; the child list stays null until setChildCategoryBeanList is
     * called.
     */
    public ShapeCategoryBean(String id, String projectId, String shapeType, String name, String isDefaultConfig, int level, String isLast, String pid, String commonId, String style, String commonDataStatus, String userId, int sort) {
        this.id = id;
        this.projectId = projectId;
        this.shapeType = shapeType;
        this.name = name;
        this.isDefaultConfig = isDefaultConfig;
        this.level = level;
        this.isLast = isLast;
        this.pid = pid;
        this.commonId = commonId;
        this.style = style;
        this.commonDataStatus = commonDataStatus;
        this.userId = userId;
        this.sort = sort;
    }

    /**
     * The no-argument constructor leaves every field at its default: null strings, zero level and
     * sort, and expanded false.
     */
    public ShapeCategoryBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getShapeType() {
        return shapeType;
    }

    public void setShapeType(String shapeType) {
        this.shapeType = shapeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsDefaultConfig() {
        return isDefaultConfig;
    }

    public void setIsDefaultConfig(String isDefaultConfig) {
        this.isDefaultConfig = isDefaultConfig;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getIsLast() {
        return isLast;
    }

    public void setIsLast(String isLast) {
        this.isLast = isLast;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getCommonDataStatus() {
        return commonDataStatus;
    }

    public void setCommonDataStatus(String commonDataStatus) {
        this.commonDataStatus = commonDataStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<ShapeCategoryBean> getChildCategoryBeanList() {
        // May be null, since neither constructor creates a list.
        return childCategoryBeanList;
    }

    public void setChildCategoryBeanList(List<ShapeCategoryBean> childCategoryBeanList) {
        this.childCategoryBeanList = childCategoryBeanList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
