package com.calnelor.emo.rabbit;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * mq消息发送接口
 */

@Component
public class RabbitmqService {

    /**
     * Every overload below ends in send(); a null priority or expiry leaves that property unset.
     */
    private final Logger logger = LoggerFactory.getLogger(RabbitmqService.class);

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private RabbitMQConfig rabbitMQConfig;

    /**
     * 发消息，通过数据结构化交换机方式，适合结构化的消息队列发送，完全匹配
     * @param routingKey
     * @param msg
     */
    public void sendByDirectExchange(String routingKey, Object msg){
        send(RabbitmqConstants.DIRECT_EXCHANGE, routingKey, msg, null, null);
    }

    /**
     * 发消息，通过数据结构化交换机方式，适合结构化的消息队列发送，完全匹配，指定优先级
     * @param routingKey
     * @param msg
     * @param priority
     */
    public void sendByDirectExchange(String routingKey, Object msg, int priority){
        send(RabbitmqConstants.DIRECT_EXCHANGE, routingKey, msg, priority, null);
    }
    /**
     * 发消息，通过数据结构化交换机方式，适合结构化的消息队列发送，完全匹配,指定失效时间
     * @param routingKey
     * @param msg
     * @param expires
     */
    public void sendByDirectExchange(String routingKey, Object msg, String expires){
        send(RabbitmqConstants.DIRECT_EXCHANGE, routingKey, msg, null, expires);
    }

    /**
     * 发消息，通过数据结构化交换机方式，适合结构化的消息队列发送，完全匹配,指定优先级，失效时间
     * @param routingKey
     * @param msg
     * @param priority
     * @param expires
     */
    public void sendByDirectExchange(String routingKey, Object msg, int priority, String expires){
        send(RabbitmqConstants.DIRECT_EXCHANGE, routingKey, msg, priority, expires);
    }

    /**
     * 发消息，通过主题交换机方式，非结构化数据发送，不完全匹配
     * @param routingKey
     * @param msg
     */
    public void sendByTopicExchange(String routingKey, Object msg){
        send(RabbitmqConstants.TOPIC_EXCHANGE, routingKey, msg, null, null);
    }

    /**
     * 发消息，通过主题交换机方式，非结构化数据发送，不完全匹配,指定优先级
     * @param routingKey
     * @param msg
     * @param priority
     */
    public void sendByTopicExchange(String routingKey, Object msg, int priority){
        send(RabbitmqConstants.TOPIC_EXCHANGE, routingKey, msg, priority, null);
    }

    /**
     * 发消息，通过主题交换机方式，非结构化数据发送，不完全匹配,指定失效时间
     * @param routingKey
     * @param msg
     * @param expires
     */
    public void sendByTopicExchange(String routingKey, Object msg, String expires){
        send(RabbitmqConstants.TOPIC_EXCHANGE, routingKey, msg, null, expires);
    }

    /**
     * 发消息，通过主题交换机方式，非结构化数据发送，不完全匹配,指定优先级、失效时间
     * @param routingKey
     * @param msg
     * @param priority
     * @param expires
     */
    public void sendByTopicExchange(String routingKey, Object msg, int priority, String expires){
        send(RabbitmqConstants.TOPIC_EXCHANGE, routingKey, msg, priority, expires);
    }

    /**
     * 发消息，通过扇出交换机方式，类似于广播消息，绑定到该交换机的队列都可以消费到
     * @param msg
     */
    public void sendByFanoutExchange(Object msg){
        // The routing key is null because the fanout exchange ignores it.
        send(RabbitmqConstants.FANOUT_EXCHANGE, null, msg, null, null);
    }

    /**
     * 发消息，通过扇出交换机方式，类似于广播消息，绑定到该交换机的队列都可以消费到，指定优先级
     * @param msg
     * @param priority
     */
    public void sendByFanoutExchange(Object msg, int priority){
        send(RabbitmqConstants.FANOUT_EXCHANGE, null, msg, priority, null);
    }

    /**
     * 发消息，通过扇出交换机方式，类似于广播消息，绑定到该交换机的队列都可以消费到,指定失效时间
     * @param msg
     * @param expires
     */
    public void sendByFanoutExchange(Object msg, String expires){
        send(RabbitmqConstants.FANOUT_EXCHANGE, null, msg, null, expires);
    }

    /**
     * 发消息，通过扇出交换机方式，类似于广播消息，绑定到该交换机的队列都可以消费到,指定优先级、失效时间
     * @param msg
     * @param priority
     * @param expires
     */
    public void sendByFanoutExchange(Object msg, int priority, String expires){
        send(RabbitmqConstants.FANOUT_EXCHANGE, null, msg, priority, expires);
    }


    /**
     * 发送消息
     * @param exchange 交换机
     * @param routingKey routing key
     * @param msg 消息
     * @param priority 优先级
     * @param expires 消息过期时间(毫秒)
     */
    public void send(String exchange, String routingKey, Object msg, Integer priority, String expires){
        rabbitTemplate.convertAndSend(exchange, routingKey, msg, message -> {
            if(null != priority) {
                message.getMessageProperties().setPriority(priority);
            }
            if(null != expires){
                // AMQP carries expiration as a string, which is why it is not passed as a number.
                message.getMessageProperties().setExpiration(expires);
            }
            return message;
        });
    }

    /**
     * 获取RabbitTemplate对象
     * @return
     */
    public RabbitTemplate getRabbitTemplate(){
        return rabbitTemplate;
    }

    /**
     * The headers map must not be null, since putAll rejects null. The body is encoded with the
     * platform default charset.
     */
    public void send(String routingKey, String msg, Map<String, Object> headers) {
        MessageProperties messageProperties = new MessageProperties();
        messageProperties.getHeaders().putAll(headers);
        Message message = new Message(msg.getBytes(), messageProperties);
        // With only a routing key, the template sends to its default exchange.
        rabbitTemplate.send(routingKey,message);
    }

    public void convertAndSend(String routingKey, String msg) {
        // Like the method above, this goes to the template's default exchange rather than one of
        // the three declared exchanges.
        rabbitTemplate.convertAndSend(routingKey, msg);
    }

}
