/*
 * Describes one user info setting: the display title, a default value, the key used when uploading
 * to the server, and the key in SharedPreferences. Serializable, so instances can be passed
 * wherever Java serialization is used.
 */
package com.bratanix.snmapapp.bean.normalbean;

import java.io.Serializable;

/**
 * 摘要：用户信息设置项的具体信息
 */
public class UserInfoSettingBean implements Serializable{

    // title为显示的内容，defaultValue为默认值
    public String defaultValue;
    public String title;
    // 上传到服务器端的key值
    public String uploadKey;

    // SharedPreferences中的key值
    public String spKey;

    /**
     * The arguments take title before defaultValue, the reverse of the field declaration order, so
     * take care when swapping positional arguments.
     */
    public UserInfoSettingBean(String title, String defaultValue, String uploadKey, String spKey) {
        this.title = title;
        this.defaultValue = defaultValue;
        this.uploadKey = uploadKey;
        this.spKey = spKey;
    }
}
