/*
 * Holds a friend group's ID, name, member list and default and selected flags, and sorts lists of
 * groups with default groups first. The sort chains two comparators. The first decides only by
 * isDefault, and thenComparing falls back to comparing groupName with a Chinese-locale Collator
 * whenever the first returns 0.
 */
package com.bratanix.snmapapp.bean.normalbean;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Description   : 传递朋友分组信息的封装类
 */
public class FriendGroupBean implements Serializable {

    public String groupId;
    public String groupName;
    public List<FriendBean> friendBeanList;
    /**
     * Int forms of the default flag; this class itself stores the flag only as the boolean
     * isDefault.
     */
    public static final int FRIEND_GROUP_TYPE_OF_DEFAULT = 1;
    public static final int FRIEND_GROUP_TYPE_OF_UNDEFAULT = 0;
    public boolean isDefault;
    /**
     * No constructor sets this, so it starts false, and the sort ignores it.
     */
    public boolean isSelected;

    public FriendGroupBean(String groupId, String groupName, boolean isDefault) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.isDefault = isDefault;
    }

    public FriendGroupBean(String groupId, String groupName, List<FriendBean> friendBeanList) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.friendBeanList = friendBeanList;
    }

    public FriendGroupBean(String groupId, String groupName, List<FriendBean> friendBeanList, boolean isDefault) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.friendBeanList = friendBeanList;
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        return "FriendGroupBean{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", friendBeanList=" + friendBeanList +
                ", isDefault=" + isDefault +
                ", isSelected=" + isSelected +
                '}';
    }

    public static void orderByIsDefaultAndLetterOfGroupName(List<FriendGroupBean> friendGroupBeans) {

        friendGroupBeans.sort(new Comparator<FriendGroupBean>() {
            @Override
            public int compare(FriendGroupBean o1, FriendGroupBean o2) {
                // XOR is true only when exactly one of the two groups is default, and that group
                // sorts first. When both or neither are default, the result is 0 and the name
                // comparison decides. Example: a default group "Z" and a non-default group "A"
                // sort as Z, A, while two non-default groups "B" and "A" sort as A, B.
                if (o1.isDefault ^ o2.isDefault) {
                    return o1.isDefault ? -1 : 1;
                } else {
                    return 0;
                }
            }
        }.thenComparing(new Comparator<FriendGroupBean>() {
            @Override
            public int compare(FriendGroupBean o1, FriendGroupBean o2) {
                //获取字符对应的拼音比较
                String letter1 = o1.groupName;
                String letter2 = o2.groupName;
                // A null groupName makes Collator.compare throw NullPointerException.
                return Collator.getInstance(Locale.CHINESE).compare(letter1, letter2);
            }
        }));
    }
}
