/*
 * Spring AMQP listener error handler: when a listener method throws, it gathers the failed
 * message's header id, received exchange and routing key, body text, AMQP headers and exception
 * stack trace into an MqExceptionEntity and logs it at error level.
 */
package com.calnelor.emo.rabbit;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.listener.api.RabbitListenerErrorHandler;
import org.springframework.amqp.rabbit.support.ListenerExecutionFailedException;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息消费异常记录日志
 */
@Component
public class MqErrorHandler implements RabbitListenerErrorHandler {

    private static Logger logger = LoggerFactory.getLogger(MqErrorHandler.class);

    /**
     * Returns null after logging, so no reply is sent and the failure is not passed back to the
     * listener container.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Object handleError(Message amqpMessage, org.springframework.messaging.Message<?> message, ListenerExecutionFailedException exception) {
        MqExceptionEntity record = new MqExceptionEntity();
        record.setMessageId(message.getHeaders().getId().toString());
        record.setExchangeName(amqpMessage.getMessageProperties().getReceivedExchange());
        record.setRoutingKey(amqpMessage.getMessageProperties().getReceivedRoutingKey());
        // The body bytes are decoded with the platform default charset.
        record.setMsgContent(new String(amqpMessage.getBody()));
        record.setMsgHeader(toStringSafely(amqpMessage.getMessageProperties().getHeaders()));
        record.setRemark(ExceptionUtils.getStackTrace(exception));
        logger.error("队列处理发生异常:{}",record.toString());
        return null;
    }

    /**
     * Returns an empty string when the object is null or its toString throws, so a bad header map
     * does not abort building the record.
     */
    private static String toStringSafely(Object object) {
        String text = "";
        try {
            text = object.toString();
        } catch (Exception e) {
            logger.error("error", e);
        }
        return text;
    }

}
