/*
 * A tree of help entries. Group entries keep their sub-entries in children, while the
 * three-argument constructor leaves children null, so code walking the tree must treat null as a
 * leaf.
 */
package com.bratanix.snmapapp.bean.normalbean;

import java.util.List;

/**
 * 使用帮助条目；分组条目的 children 为其下的帮助条目
 */
public class UseHelpBean {

    public String id;
    public String title;
    public String url;
    public List<UseHelpBean> children;

    public UseHelpBean(String id, String title, String url, List<UseHelpBean> children) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.children = children;
    }

    public UseHelpBean(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
