/*
 * Binds the broker connection settings from spring.rabbitmq.* and the queue list from
 * xplat.rabbitmq.queues, so that one bean carries both.
 */
package com.calnelor.emo.rabbit;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * rabbitmq连接及队列配置
 */
@Component
@ConfigurationProperties(prefix = "xplat.rabbitmq")
public class RabbitMQConfig {

    /**
     * The connection fields are package-private and have no accessors, so only code in this
     * package reads them. Each placeholder has no default and must resolve, or the context fails
     * to start.
     */
    @Value("${spring.rabbitmq.host}")
    String address;

    @Value("${spring.rabbitmq.port}")
    String port;

    @Value("${spring.rabbitmq.username}")
    String username;

    @Value("${spring.rabbitmq.password}")
    String password;

    @Value("${spring.rabbitmq.virtual-host}")
    String mqRabbitVirtualHost;

    /**
     * Filled through setQueues from the xplat.rabbitmq.queues list, and left null when that list
     * is not configured.
     */
    private List<RabbitmqQueue> queues;

    public List<RabbitmqQueue> getQueues() {
        return queues;
    }

    public void setQueues(List<RabbitmqQueue> queues) {
        this.queues = queues;
    }
}
