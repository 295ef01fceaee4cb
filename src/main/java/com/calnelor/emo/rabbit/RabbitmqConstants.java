package com.calnelor.emo.rabbit;

/**
 * rabbitmq相关常量定义类
 */
public class RabbitmqConstants {
    /**
     * 主题交换机
     */
    public static String TOPIC_EXCHANGE = "topicExchange";

    /**
     * 直接交换机，完全匹配routingkey
     */
    public static String DIRECT_EXCHANGE = "directExchange";

    /**
     * 扇出交换机
     */
    public static String FANOUT_EXCHANGE = "fanoutExchange";
}
