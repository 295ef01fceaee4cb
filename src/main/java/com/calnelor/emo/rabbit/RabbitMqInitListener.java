/*
 * Once the application is ready, declares the direct, topic and fanout exchanges and every queue
 * listed in RabbitMQConfig, then binds each queue to the exchange its config names. Declarations
 * go through a RabbitAdmin over a separate connection factory built from the config's address,
 * port, credentials and virtual host. Each queue can get a maximum priority and, when it has an
 * expiry, a dead-letter route into the direct exchange.
 */
package com.calnelor.emo.rabbit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class RabbitMqInitListener implements ApplicationListener<ApplicationReadyEvent> {

    private RabbitTemplate rabbitTemplate;

    private RabbitMQConfig rabbitMQConfig;

    private final static Logger logger = LoggerFactory.getLogger(RabbitMqInitListener.class);

    @Autowired
    public RabbitMqInitListener(RabbitTemplate rabbitTemplate, RabbitMQConfig rabbitMQConfig){
        this.rabbitTemplate = rabbitTemplate;
        this.rabbitMQConfig = rabbitMQConfig;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        init();
    }

    private CachingConnectionFactory getConnectionFactory() {
        // The port is held as a string and parsed here; a non-numeric value throws
        // NumberFormatException and stops initialization.
        CachingConnectionFactory cachingConnectionFactory = new CachingConnectionFactory(rabbitMQConfig.address, Integer.parseInt(rabbitMQConfig.port));
        cachingConnectionFactory.setUsername(rabbitMQConfig.username);
        cachingConnectionFactory.setPassword(rabbitMQConfig.password);
        cachingConnectionFactory.setVirtualHost(rabbitMQConfig.mqRabbitVirtualHost);
        return cachingConnectionFactory;
    }

    /**
     * 初始化配置
     */
    public void init() {
        // The exchange objects are built first but declared only when at least one queue is
        // configured.
        DirectExchange directExchange = new DirectExchange(RabbitmqConstants.DIRECT_EXCHANGE);
        TopicExchange topicExchange = new TopicExchange(RabbitmqConstants.TOPIC_EXCHANGE);
        FanoutExchange fanoutExchange = new FanoutExchange(RabbitmqConstants.FANOUT_EXCHANGE);

        logger.info("rabbitmq initial configuration start");
        List<RabbitmqQueue> queues = rabbitMQConfig.getQueues();
        // With a null or empty queue list, nothing is declared and only the start and end log
        // lines appear.
        if (queues != null && queues.size() != 0) {

            CachingConnectionFactory cachingConnectionFactory = getConnectionFactory();

            RabbitAdmin admin = new RabbitAdmin(cachingConnectionFactory);

            //创建交换机
            admin.declareExchange(directExchange);
            admin.declareExchange(topicExchange);
            admin.declareExchange(fanoutExchange);

            // Replaces the injected template with the admin's own template, which is tied to the
            // connection factory created above.
            this.rabbitTemplate = admin.getRabbitTemplate();

            for (RabbitmqQueue rq : queues) {
                /**
                 * 1、给队列设置优先级
                 * 2、设置过期消息转入的死信交换机
                 */
                Map<String, Object> map = new HashMap<>();
                if (rq.getPriority() != null) {
                    // Priority arrives as text; for example "10" becomes x-max-priority 10. A
                    // non-numeric value throws here.
                    map.put("x-max-priority", Integer.parseInt(rq.getPriority()));
                }
                //对于deadmsg队列不加dead-letter queue
                if (!"rkey.direct.deadmsg".equals(rq.getRoutingKey()) && null != rq.getExpires()) {
                    // Messages that expire in such a queue are rerouted to the direct exchange
                    // under key rkey.direct.deadmsg. The dead-message queue itself is skipped so
                    // that its own expired messages do not loop back to it.
                    map.put("x-dead-letter-exchange", RabbitmqConstants.DIRECT_EXCHANGE);
                    map.put("x-dead-letter-routing-key", "rkey.direct.deadmsg");
                }
                //创建队列
                Queue queue = new Queue(rq.getName(), rq.getDurable(), rq.getExclusive(), rq.getAutoDelete(), map);
                // The broker rejects a redeclaration of an existing queue with different flags or
                // arguments, so changing the priority or dead-letter settings of a live queue
                // fails here.
                admin.declareQueue(queue);

                //绑定队列到交换机
                if (RabbitmqConstants.DIRECT_EXCHANGE.equals(rq.getExchangeName())) {
                    admin.declareBinding(BindingBuilder.bind(queue)
                            .to(directExchange)
                            .with(rq.getRoutingKey()));
                } else if (RabbitmqConstants.TOPIC_EXCHANGE.equals(rq.getExchangeName())) {
                    admin.declareBinding(BindingBuilder.bind(queue)
                            .to(topicExchange)
                            .with(rq.getRoutingKey()));
                } else if (RabbitmqConstants.FANOUT_EXCHANGE.equals(rq.getExchangeName())) {
                    // Fanout bindings take no routing key. A queue whose exchange name matches
                    // none of the three exchanges is declared but left unbound.
                    admin.declareBinding(BindingBuilder.bind(queue).to(fanoutExchange));
                }
            }
        }


        logger.info("Rabbitmq initial configuration completed");
    }

}
