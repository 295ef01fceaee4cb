/*
 * Holds shared string constants: a user-info header key and three message-priority labels ordered
 * high, medium, low.
 */
package com.calnelor.emo.constant;

public class PhoenixConstants {


    public final static String HEADER_USER_INFO = "phoenix.seller.userInfo";


    //mq消息优先级常量定义
    public static String IT_BUS_PRIORITY_HIGH = "it-bus-priority-high";
    public static String IT_BUS_PRIORITY_MEDIUM = "it-bus-priority-medium";
    public static String IT_BUS_PRIORITY_LOW = "it-bus-priority-low";

}
