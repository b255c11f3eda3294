/*
 * Stores one contact's ID, name and phone plus a first-choice flag in public fields, with int
 * constants for the flag's two values.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * Description   : 通讯录联系人
 */
public class ContactsBean {

    /**
     * isFirstChoice is stored without a check, so any int is accepted, not just IS_FIRST_CHOICE
     * (1) or ISNOT_FIRST_CHOICE (0).
     */
    public ContactsBean(String contactsId, String contactsName, String contactsPhone, int isFirstChoice) {
        this.contactsId = contactsId;
        this.contactsName = contactsName;
        this.contactsPhone = contactsPhone;
        this.isFirstChoice = isFirstChoice;
    }

    public String contactsId;
    public String contactsName;
    public String contactsPhone;
    public static final int IS_FIRST_CHOICE = 1;
    public static final int ISNOT_FIRST_CHOICE = 0;
    public int isFirstChoice;

    @Override
    public String toString() {
        return "ContactsBean{" +
                "contactsId='" + contactsId + '\'' +
                ", contactsName='" + contactsName + '\'' +
                ", contactsPhone='" + contactsPhone + '\'' +
                ", isFirstChoice=" + isFirstChoice +
                '}';
    }
}
