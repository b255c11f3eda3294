/*
 * Pairs a group ID with its VisibleInGroup setting, held as a String, in private fields that the
 * constructor sets once.
 */
package com.bratanix.snmapapp.bean.jsonbean.upload;

public class UploadAllGroupPartnerDataVisibleConfigBean {

    private String groupId;
    private String VisibleInGroup;

    public UploadAllGroupPartnerDataVisibleConfigBean(String groupId, String VisibleInGroup) {
        this.groupId = groupId;
        this.VisibleInGroup = VisibleInGroup;
    }
}
