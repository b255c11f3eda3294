/*
 * Holds one friend's profile strings, an isAdded flag and a recordIdForAddUserToGroup value, and
 * sorts lists of friends by name. The four constructors fill different subsets of fields; any
 * field a constructor leaves out stays null, or false in the case of isAdded. The static sort
 * reorders the caller's own list in place, using a Collator for Locale.CHINESE.
 */
package com.bratanix.snmapapp.bean.normalbean;

import java.io.Serializable;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Description   : 传递朋友信息的封装类
 */
public class FriendBean implements Serializable {

    /**
     * Fixed version ID for serialization. Changing it makes instances serialized before the change
     * fail to deserialize.
     */
    private static final long serialVersionUID = 9060833143759969608L;

    public String recordIdForAddUserToGroup;
    public String friendId;
    public String friendName;
    public String friendPhone;
    public String friendHeadImg;
    public String friendEmail;
    public String friendAge;
    public String friendSex;
    public String friendRemarks;
    /**
     * Only the nine-argument constructor that ends with isAdded sets this flag; every other
     * constructor leaves it false.
     */
    public boolean isAdded;

    public FriendBean(String friendId, String friendName, String friendPhone, String friendHeadImg, String friendEmail, String friendAge, String friendSex, String friendRemarks) {
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendPhone = friendPhone;
        this.friendHeadImg = friendHeadImg;
        this.friendEmail = friendEmail;
        this.friendAge = friendAge;
        this.friendSex = friendSex;
        this.friendRemarks = friendRemarks;
    }

    public FriendBean(String friendId, String friendName, String friendPhone, String friendHeadImg, String friendEmail, String friendAge, String friendSex, String friendRemarks, boolean isAdded) {
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendPhone = friendPhone;
        this.friendHeadImg = friendHeadImg;
        this.friendEmail = friendEmail;
        this.friendAge = friendAge;
        this.friendSex = friendSex;
        this.friendRemarks = friendRemarks;
        this.isAdded = isAdded;
    }

    /**
     * Sets only the ID and name; every other field stays null, and isAdded stays false.
     */
    public FriendBean(String friendId, String friendName) {
        this.friendId = friendId;
        this.friendName = friendName;
    }

    /**
     * Same as the first constructor, plus recordIdForAddUserToGroup, which no other constructor
     * sets.
     */
    public FriendBean(String recordIdForAddUserToGroup, String friendId, String friendName, String friendPhone, String friendHeadImg, String friendEmail, String friendAge, String friendSex, String friendRemarks) {
        this.recordIdForAddUserToGroup = recordIdForAddUserToGroup;
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendPhone = friendPhone;
        this.friendHeadImg = friendHeadImg;
        this.friendEmail = friendEmail;
        this.friendAge = friendAge;
        this.friendSex = friendSex;
        this.friendRemarks = friendRemarks;
    }

    @Override
    public String toString() {
        // Omits isAdded, so two objects that differ only in that flag print the same text.
        return "FriendBean{" +
                "recordIdForAddUserToGroup='" + recordIdForAddUserToGroup + '\'' +
                ", friendId='" + friendId + '\'' +
                ", friendName='" + friendName + '\'' +
                ", friendPhone='" + friendPhone + '\'' +
                ", friendHeadImg='" + friendHeadImg + '\'' +
                ", friendEmail='" + friendEmail + '\'' +
                ", friendAge='" + friendAge + '\'' +
                ", friendSex='" + friendSex + '\'' +
                ", friendRemarks='" + friendRemarks + '\'' +
                '}';
    }

    /**
     * 排序规则：按朋友姓名的拼音排序
     */
    public static void orderByLetterOfFriendName(List<FriendBean> friendBeans) {
        // Collections.sort is stable, so friends whose names compare as equal keep their input
        // order; for example, two entries both named "b" stay in their original relative order.
        // The list must be modifiable, because sorting an unmodifiable list throws
        // UnsupportedOperationException.
        Collections.sort(friendBeans, new Comparator<FriendBean>() {
            @Override
            public int compare(FriendBean o1, FriendBean o2) {
                // A null friendName is passed on to Collator.compare, which throws
                // NullPointerException for a null string.
                String letter1 = o1.friendName;
                String letter2 = o2.friendName;
                //Collator 可以进行本地化字符串的对比。
                //获取字符对应的拼音比较
                return Collator.getInstance(Locale.CHINESE).compare(letter1, letter2);
            }
        });
    }
}
