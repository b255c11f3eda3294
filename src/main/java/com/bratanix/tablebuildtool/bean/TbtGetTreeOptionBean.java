/*
 * Option tree node holding an id, a display name and a list of child nodes of the same type,
 * nesting to any depth.
 */
package com.bratanix.tablebuildtool.bean;

import java.util.List;

public class TbtGetTreeOptionBean {

    private String ID;
    private String NODENAME;
    private List<TbtGetTreeOptionBean> CHILDREN;

    public String getID() {
        return ID;
    }

    public String getNODENAME() {
        return NODENAME;
    }

    public List<TbtGetTreeOptionBean> getCHILDREN() {
        return CHILDREN;
    }
}
