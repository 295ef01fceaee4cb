/*
 * Records a message whose consumption failed: its id, exchange, routing key, body, headers and a
 * remark. Values go in through setters and come out only through toString, which prints them as
 * one log line and shows unset fields as 'null'. RabbitMqTest matches that line's exact layout
 * with a regex, so changing the format breaks that test.
 */
package com.calnelor.emo.rabbit;

/**
 * 消息消费异常记录
 */
public class MqExceptionEntity {

    private String messageId;
    private String exchangeName;
    private String routingKey;
    private String msgContent;
    private String msgHeader;
    private String remark;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public void setRoutingKey(String routingKey) {
        this.routingKey = routingKey;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgHeader(String msgHeader) {
        this.msgHeader = msgHeader;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "MqExceptionEntity{messageId='" + messageId + "', exchangeName='" + exchangeName
                + "', routingKey='" + routingKey + "', msgContent='" + msgContent
                + "', msgHeader='" + msgHeader + "', remark='" + remark + "'}";
    }
}
