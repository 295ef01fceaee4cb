/*
 * Holds one entry of the xplat.rabbitmq.queues list: the queue name, the exchange and routing key
 * it pairs with, and its declaration options. Priority and expires are kept as the text written in
 * configuration, and the three flags are nullable Booleans. Any option left out stays null, so
 * code that reads an entry must handle null for every field.
 */
package com.calnelor.emo.rabbit;

/**
 * application.yml中配置的队列
 */
public class RabbitmqQueue {

    private String name;
    private String exchangeName;
    private String routingKey;
    private String priority;
    private String expires;
    /**
     * A boxed Boolean, so an omitted flag reads as null rather than false.
     */
    private Boolean durable;
    private Boolean exclusive;
    private Boolean autoDelete;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getRoutingKey() {
        return routingKey;
    }

    public void setRoutingKey(String routingKey) {
        this.routingKey = routingKey;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public Boolean getDurable() {
        return durable;
    }

    public void setDurable(Boolean durable) {
        this.durable = durable;
    }

    public Boolean getExclusive() {
        return exclusive;
    }

    public void setExclusive(Boolean exclusive) {
        this.exclusive = exclusive;
    }

    public Boolean getAutoDelete() {
        return autoDelete;
    }

    public void setAutoDelete(Boolean autoDelete) {
        this.autoDelete = autoDelete;
    }
}
