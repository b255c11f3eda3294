/*
 * Pairs a String flag with a payload of any type held as Object, so a reader must cast
 * messageObject back to its actual type.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * Description   : EventBus实体属性
 */
public class EventBusMessageBean {
    private String flag;
    private Object messageObject;

    /**
     * Leaves both flag and messageObject null until the setters are called.
     */
    public EventBusMessageBean() {
    }

    @Override
    public String toString() {
        // String concatenation calls messageObject's toString, and prints null when the payload is
        // unset.
        return "EventBusMessageBean{" +
                "flag='" + flag + '\'' +
                ", messageObject=" + messageObject +
                '}';
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Object getMessageObject() {
        return messageObject;
    }

    public void setMessageObject(Object messageObject) {
        this.messageObject = messageObject;
    }

    public EventBusMessageBean(String flag, Object messageObject) {

        this.flag = flag;
        this.messageObject = messageObject;
    }
}
