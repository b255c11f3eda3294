/*
 * Option node of a multi-level picker. The constructor sets id, name, level and children, and only
 * getters follow.
 */
package com.bratanix.multilevelselectlinkdialog;

import java.util.List;

/**
 * 多级联动选择的一个选项
 */
public class LevelOptionBean {
    private String id;
    private String name;
    private int level;
    private List<LevelOptionBean> children;

    public LevelOptionBean(String id, String name, int level, List<LevelOptionBean> children) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.children = children;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public List<LevelOptionBean> getChildren() {
        // Returns the stored list itself, so changes made through it show up in this option.
        return children;
    }
}
