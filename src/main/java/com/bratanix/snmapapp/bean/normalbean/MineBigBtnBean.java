/*
 * Carries a button's background and text color values together with its title and tips strings,
 * all set once by the constructor.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * 摘要：我的界面下的按钮的封装类
 */
public class MineBigBtnBean {

    public int background;
    public String title;
    public String tips;
    public int textColor;

    public MineBigBtnBean(int background, String title, String tips, int textColor) {
        this.background = background;
        this.title = title;
        this.tips = tips;
        this.textColor = textColor;
    }

}
