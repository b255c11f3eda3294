/*
 * Result of a share-location request, built by one of three constructors: no arguments for a plain
 * success, a message for a failure, or a share id and state for a success where the user still has
 * a share that has not ended.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * 摘要：请求分享位置的结果
 */
public class ShareLocationRequestBean {

    // 请求有异常时isRequestSuccess为false，异常信息存放于failMessage
    public boolean isRequestSuccess = true;
    public String failMessage = "";
    // 当前用户还有未结束的分享时successHasNotEndShare为true，分享编号存放在successShareId，分享状态存放在successShareState
    public boolean successHasNotEndShare = false;
    public String successShareId = "";
    public int successShareState = 0;

    public ShareLocationRequestBean() {
    }

    /**
     * Marks the request as failed; successHasNotEndShare stays false and the share fields keep
     * their empty defaults.
     */
    public ShareLocationRequestBean(String failMessage) {
        this.isRequestSuccess = false;
        this.failMessage = failMessage;
    }

    /**
     * isRequestSuccess keeps its default true here, since this case is a successful request that
     * found an open share.
     */
    public ShareLocationRequestBean(String successShareId, int successShareState) {
        this.successHasNotEndShare = true;
        this.successShareId = successShareId;
        this.successShareState = successShareState;
    }

}
