/*
 * Tests the broker inside one Spring context started with xplat.innermq.enabled=true. It queries
 * the management HTTP API on localhost:15672 and sends and receives through RabbitmqService and
 * AmqpAdmin. The tests share the same queues, so each test that sends purges its queues first.
 * Each receive waits up to five seconds. A test-only listener sends its failures to the
 * mqErrorHandler bean, and that handler's stdout is captured for checking.
 */
package com.calnelor.emo.rabbit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * One application context, with the embedded broker, for every broker test.
 */
@SpringBootTest(properties = "xplat.innermq.enabled=true")
@ExtendWith(OutputCaptureExtension.class)
class RabbitMqTest {

    private static final String DIRECT = "queue.direct.order";
    private static final String DEAD = "queue.direct.deadmsg";
    private static final String TOPIC = "queue.topic.log";
    private static final String FANOUT = "queue.fanout.notice";

    @Autowired
    private RabbitmqService rabbitmqService;

    @Autowired
    private AmqpAdmin amqpAdmin;

    /**
     * A test-only bean whose listener declares queue.test.failing and throws on every message, so
     * each delivery reaches the mqErrorHandler bean.
     */
    @TestConfiguration
    static class FailingListener {
        @RabbitListener(queuesToDeclare = @Queue("queue.test.failing"), errorHandler = "mqErrorHandler")
        public void receive(String msg) {
            throw new IllegalStateException("cannot handle " + msg);
        }
    }

    /**
     * Sends a GET with Basic auth built from guest:guest and fails the test on any status other
     * than 200.
     */
    private static String management(String path) throws Exception {
        String auth = Base64.getEncoder().encodeToString("guest:guest".getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:15672/api/" + path)).header("Authorization", "Basic " + auth).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        return response.body();
    }

    private void purge(String... queues) {
        for (String queue : queues) {
            amqpAdmin.purgeQueue(queue, false);
        }
    }

    /**
     * Returns null if nothing arrives within 5000 ms, and body() then fails with a
     * NullPointerException rather than an assertion.
     */
    private Message receive(String queue) {
        return rabbitmqService.getRabbitTemplate().receive(queue, 5000);
    }

    private String body(String queue) {
        return new String(receive(queue).getBody(), StandardCharsets.UTF_8);
    }

    @Test
    void embeddedBrokerRunsWithManagementPlugin() throws Exception {
        assertTrue(management("overview").contains("\"rabbitmq_version\""));
    }

    @Test
    void queuesAreDeclaredFromApplicationYml() throws Exception {
        // %2F is the URL-encoded default virtual host "/".
        String order = management("queues/%2F/" + DIRECT);
        assertTrue(order.contains("\"x-max-priority\":10"));
        assertTrue(order.contains("\"x-dead-letter-exchange\":\"directExchange\""));
        assertTrue(order.contains("\"x-dead-letter-routing-key\":\"rkey.direct.deadmsg\""));
        assertFalse(management("queues/%2F/" + DEAD).contains("x-dead-letter"));
        assertTrue(management("exchanges/%2F/topicExchange/bindings/source").contains("\"rkey.topic.log.#\""));
        assertTrue(management("exchanges/%2F/fanoutExchange/bindings/source").contains("\"" + FANOUT + "\""));

        // The purge clears leftovers from other tests. The message is then expected in DEAD, not
        // DIRECT, arriving there through the dead-letter exchange and routing key asserted above.
        purge(DIRECT, DEAD);
        rabbitmqService.sendByDirectExchange("rkey.direct.order", "too late", "50");
        assertEquals("too late", body(DEAD));
    }

    @Test
    void sendsThroughEachExchangeAndStraightToQueues() {
        // Each send reaches exactly one queue: rkey.direct.order goes to DIRECT,
        // rkey.topic.log.error matches the rkey.topic.log.# binding, and the fanout copy goes to
        // FANOUT.
        purge(DIRECT, TOPIC, FANOUT);
        rabbitmqService.sendByDirectExchange("rkey.direct.order", "direct");
        rabbitmqService.sendByTopicExchange("rkey.topic.log.error", "topic");
        rabbitmqService.sendByFanoutExchange("fanout");
        assertEquals("direct", body(DIRECT));
        assertEquals("topic", body(TOPIC));
        assertEquals("fanout", body(FANOUT));

        // Both messages wait in DIRECT, which declares x-max-priority 10, so the priority-9
        // message is read before the priority-1 one although it was sent second.
        rabbitmqService.sendByDirectExchange("rkey.direct.order", "low", 1);
        rabbitmqService.sendByDirectExchange("rkey.direct.order", "high", 9);
        assertEquals("high", body(DIRECT));
        assertEquals("low", body(DIRECT));

        rabbitmqService.send(FANOUT, "with headers", Map.of("tenant", "emo"));
        Message message = receive(FANOUT);
        assertEquals("with headers", new String(message.getBody(), StandardCharsets.UTF_8));
        assertEquals("emo", message.getMessageProperties().getHeaders().get("tenant"));
        rabbitmqService.convertAndSend(TOPIC, "plain");
        assertEquals("plain", body(TOPIC));
    }

    @Test
    void failingListenerMessageIsLogged(CapturedOutput output) throws Exception {
        // Polls the captured stdout every 100 ms for up to 10 seconds, because the listener fails
        // on its own thread and the error is logged later.
        rabbitmqService.convertAndSend("queue.test.failing", "order-42");
        long deadline = System.currentTimeMillis() + 10000;
        while (!output.getOut().contains("MqExceptionEntity{") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        String line = output.getOut().lines().filter(l -> l.contains("MqExceptionEntity{")).findFirst().orElse("");
        // The messageId pattern accepts 36 hex digits and dashes, the shape of a UUID.
        assertTrue(line.matches(".*messageId='[0-9a-f-]{36}'.*routingKey='queue.test.failing', msgContent='order-42'.*"), line);
        assertTrue(output.getOut().contains("cannot handle order-42"));
    }
}
