/*
 * Groups questions under one tag: a tag id and name, plus a list of question-and-answer entries of
 * the nested QuestionBean type. The outer toString prints the list, which in turn calls each
 * QuestionBean's toString.
 */
package com.bratanix.snmapapp.bean.normalbean;

import java.util.List;

/**
 * 摘要：使用问题的返回结果封装类
 */
public class UseQuestionBean {

    public String tagId;
    public String tagName;
    public List<QuestionBean> questionBeanList;

    public UseQuestionBean(String tagId, String tagName, List<QuestionBean> questionBeanList) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.questionBeanList = questionBeanList;
    }

    @Override
    public String toString() {
        return "UseQuestionBean{" +
                "tagId='" + tagId + '\'' +
                ", tagName='" + tagName + '\'' +
                ", questionBeanList=" + questionBeanList +
                '}';
    }

    /**
     * Declared static, so an entry can be built without an instance of the outer class.
     */
    public static class QuestionBean {
        public String questionId;
        public String qusetion;
        public String answer;

        public QuestionBean(String questionId, String qusetion, String answer) {
            this.questionId = questionId;
            this.qusetion = qusetion;
            this.answer = answer;
        }

        @Override
        public String toString() {
            // Labels questionId as "id" in the output, not by its field name.
            return "QuestionBean{" +
                    "id='" + questionId + '\'' +
                    ", qusetion='" + qusetion + '\'' +
                    ", answer='" + answer + '\'' +
                    '}';
        }
    }

}
