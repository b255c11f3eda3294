/*
 * Carries code, openId, nickname, sex, picture and a phone field in public mutable fields, and
 * toString prints all six.
 */
package com.bratanix.snmapapp.bean.normalbean;

import java.io.Serializable;

/**
 * Description   : 填写的手机号加在此封装类里面
 */
public class BindPhoneBean implements Serializable {

    public String code;

    @Override
    public String toString() {
        return "BindPhoneBean{" +
                "code='" + code + '\'' +
                ", phone='" + phone + '\'' +
                ", openId='" + openId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex='" + sex + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }

    /**
     * Neither constructor sets phone, so it stays null until it is assigned directly, and toString
     * then prints null for it.
     */
    public String phone;
    public String openId;
    public String nickname;
    public String sex;
    public String picture;

    /**
     * Sets every field except phone.
     */
    public BindPhoneBean(String code, String openId, String nickname, String sex, String picture) {
        this.code = code;
        this.openId = openId;
        this.nickname = nickname;
        this.sex = sex;
        this.picture = picture;
    }

    /**
     * Leaves code null as well as phone.
     */
    public BindPhoneBean(String openId, String nickname, String sex, String picture) {
        this.openId = openId;
        this.nickname = nickname;
        this.sex = sex;
        this.picture = picture;
    }
}
