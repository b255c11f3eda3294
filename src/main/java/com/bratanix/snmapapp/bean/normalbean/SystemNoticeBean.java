/*
 * Holds one system notice with the fields listed in the block comment, all filled by the single
 * constructor, plus a static check of which notice type codes have a detail view. The check reads
 * only its argument, so callers pass the notice's type field to it.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * 摘要：系统通知实体类
 */
public class SystemNoticeBean {

    /*

    id                   消息ID
    dataId               数据ID
    userId               用户ID
    otherUserId          对方ID
    otherUserName        对方名字
    time                 时间戳
    type                 消息类型
    topic                话题类型
    topicName            话题名字
    content              文字内容
    remark               备注
    state                状态
    handleTime           处理时间
    handleResult         处理结果

     */

    public String id;
    public String dataId;
    public String userId;
    public String otherUserId;
    public String otherUserName;
    /**
     * time and handleTime are stored as long timestamps.
     */
    public long time;
    public int type;

    public int topic;
    public String topicName;
    public String content;
    public String remark;
    public int state;

    public long handleTime;
    public String handleResult;

    public SystemNoticeBean(String id, String dataId, String userId, String otherUserId, String otherUserName, long time, int type, int topic, String topicName, String content, String remark, int state, long handleTime, String handleResult) {
        this.id = id;
        this.dataId = dataId;
        this.userId = userId;
        this.otherUserId = otherUserId;
        this.otherUserName = otherUserName;
        this.time = time;
        this.type = type;
        this.topic = topic;
        this.topicName = topicName;
        this.content = content;
        this.remark = remark;
        this.state = state;
        this.handleTime = handleTime;
        this.handleResult = handleResult;
    }

    /**
     * Returns true only for type 0 or 8; every other code, including negative values, gives false.
     * For example, typeHasDetail(8) is true and typeHasDetail(1) is false.
     */
    public static boolean typeHasDetail(int type) {
        if (type == 0 || type == 8) {
            return true;
        } else {
            return false;
        }
    }
}
