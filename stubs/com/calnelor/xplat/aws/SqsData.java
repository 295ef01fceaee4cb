package com.calnelor.xplat.aws;

/**
 * Stand-in for the xplat AWS library's SqsData (the maker's own library, which no registry serves):
 * one received SQS message.
 */
public class SqsData {

    private final String messageId;
    private final String msg;
    private final String properties;

    /**
     * @param properties the message's attributes as JSON object text
     */
    public SqsData(String messageId, String msg, String properties) {
        this.messageId = messageId;
        this.msg = msg;
        this.properties = properties;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMsg() {
        return msg;
    }

    public String getProperties() {
        return properties;
    }
}
