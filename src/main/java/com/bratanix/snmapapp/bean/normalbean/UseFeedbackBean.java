/*
 * Holds one feedback entry: the user's question text, question type, platform, phone model and
 * image urls, plus the reply text, reply time and reply images. The full constructor fills both
 * the submitted and the reply parts. The short constructor fills only the submitted part, leaving
 * feedbackTime, replyInfo and replyTime null and replyImageList as an empty list.
 */
package com.bratanix.snmapapp.bean.normalbean;

import java.util.ArrayList;

/**
 * 摘要：用户的反馈信息，进行反馈显示界面及其他相关数据保存的类
 */
public class UseFeedbackBean {

    /*

    String feedbackInfo   提交的反馈问题信息（String类型）
    String feedbackTime   提交时间          （String类型）
    String questionType   反馈类型标注：建议=1，功能异常=2，资料错误=3，其他=4     （String类型）
    String usagePlatform  使用平台标注     （String类型）
    String phoneModel     手机型号    （String类型）
    ArrayList<String> feedbackImageList  图片URl地址集合  （List<String> 类型）

    String replyInfo    回复信息   （String类型）
    String replyTime    回复时间   （String类型）
    ArrayList<String> replyImageList   图片URl地址集合    （List<String> 类型）

     */

    public String feedbackInfo;
    public String feedbackTime;
    /**
     * Defaults questionType to QUESTION_TYPE_OF_OTHER ("4") and usagePlatform to "1", but both
     * constructors overwrite these two fields with their arguments, so passing null replaces the
     * default with null.
     */
    public String questionType = "4";
    public String usagePlatform = "1";
    public String phoneModel;
    /**
     * The lists start empty, but the constructors assign the passed list reference directly. A
     * null argument therefore leaves the field null, and the caller's list is shared with this
     * object instead of being copied.
     */
    public ArrayList<String> feedbackImageList = new ArrayList<>();

    public String replyInfo;
    public String replyTime;
    public ArrayList<String> replyImageList = new ArrayList<>();

    /*

    问题类型：建议=1，功能异常=2，资料错误=3，其他=4

     */

    public static final String QUESTION_TYPE_OF_SUGGESTION = "1";
    public static final String QUESTION_TYPE_OF_FUNCTION_ABNORMAL = "2";
    public static final String QUESTION_TYPE_OF_DATA_ABNORMAL = "3";
    public static final String QUESTION_TYPE_OF_OTHER = "4";

    /**
     * Takes all nine fields in the same order as the block comment above.
     */
    public UseFeedbackBean(String feedbackInfo, String feedbackTime, String questionType, String usagePlatform, String phoneModel, ArrayList<String> feedbackImageList, String replyInfo, String replyTime, ArrayList<String> replyImageList) {
        this.feedbackInfo = feedbackInfo;
        this.feedbackTime = feedbackTime;
        this.questionType = questionType;
        this.usagePlatform = usagePlatform;
        this.phoneModel = phoneModel;
        this.feedbackImageList = feedbackImageList;
        this.replyInfo = replyInfo;
        this.replyTime = replyTime;
        this.replyImageList = replyImageList;
    }

    /**
     * Used for a new submission before any reply exists; feedbackTime is not set here and stays
     * null.
     */
    public UseFeedbackBean(String feedbackInfo, String questionType, String usagePlatform, String phoneModel, ArrayList<String> feedbackImageList) {
        this.feedbackInfo = feedbackInfo;
        this.questionType = questionType;
        this.usagePlatform = usagePlatform;
        this.phoneModel = phoneModel;
        this.feedbackImageList = feedbackImageList;
    }

    /**
     * Wraps each String field in single quotes and prints each list through its own toString, so a
     * null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "UseFeedbackBean{" +
                "feedbackInfo='" + feedbackInfo + '\'' +
                ", feedbackTime='" + feedbackTime + '\'' +
                ", questionType='" + questionType + '\'' +
                ", usagePlatform='" + usagePlatform + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", feedbackImageList=" + feedbackImageList +
                ", replyInfo='" + replyInfo + '\'' +
                ", replyTime='" + replyTime + '\'' +
                ", replyImageList=" + replyImageList +
                '}';
    }
}
