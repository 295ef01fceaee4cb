/*
 * Starts an in-memory ElasticMQ SQS server once for the class on a free localhost port, and points
 * the AWS SDK at it through system properties. It checks that SQSSender delivers text, Base64 and
 * byte payloads, with their attributes, to the named queue. A separate SqsClient creates each
 * queue before sending, because a send to an absent queue is expected to fail. It then receives
 * one message to compare.
 */
package com.calnelor.emo.sqs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import net.wicp.tams.common.Conf;
import net.wicp.tams.common.Result;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.Message;

class SQSSenderTest {

    private static SQSRestServer server;
    private static SqsClient sqs;

    @BeforeAll
    static void startElasticMq() {
        server = SQSRestServerBuilder.withInterface("localhost").withDynamicPort().start();
        int port = server.waitUntilStarted().localAddress().getPort();
        // These must be set before any SqsClient is built, because the SDK reads the region,
        // credentials and endpoint when a client is created; ElasticMQ accepts any values here.
        System.setProperty("aws.region", "us-east-1");
        System.setProperty("aws.accessKeyId", "test");
        System.setProperty("aws.secretAccessKey", "test");
        System.setProperty("aws.endpointUrlSqs", "http://localhost:" + port);
        sqs = SqsClient.create();
    }

    @AfterAll
    static void stopElasticMq() {
        server.stopAndWait();
    }

    private static Message receiveOne(String queueName) {
        // createQueue returns the URL of an existing queue with the same name, so here it serves
        // as a URL lookup.
        String url = sqs.createQueue(b -> b.queueName(queueName)).queueUrl();
        // Waits up to 5 seconds and asks for all message attributes; get(0) throws if nothing
        // arrived.
        return sqs.receiveMessage(b -> b.queueUrl(url).waitTimeSeconds(5).messageAttributeNames("All"))
                .messages().get(0);
    }

    @Test
    void textMessageArrivesWithItsProperties() {
        sqs.createQueue(b -> b.queueName("orders"));
        Result result = SQSSender.sendStrMsg("orders", "hello", Map.of("source", "emo"), false);
        assertTrue(result.isSuc());
        Message message = receiveOne("orders");
        assertEquals(result.getMessage(), message.messageId());
        assertEquals("hello", message.body());
        assertEquals("emo", message.messageAttributes().get("source").stringValue());
    }

    @Test
    void itBusMessageGoesToThePrefixedPriorityQueue() {
        // With prefix "dev-", the high-priority it-bus queue becomes dev-it-bus-priority-high.
        Conf.overProp("xplat.aws.sqs.receiver.queueName.prefix", "dev-");
        sqs.createQueue(b -> b.queueName("dev-it-bus-priority-high"));
        assertTrue(SQSSender.sendItBusHighStrMsg("urgent", null, true).isSuc());
        assertEquals("urgent", receiveOne("dev-it-bus-priority-high").body());
    }

    @Test
    void base64AndByteMessagesArriveAsTheirText() {
        byte[] bytes = "payload".getBytes(StandardCharsets.UTF_8);
        sqs.createQueue(b -> b.queueName("bytes"));
        assertTrue(SQSSender.sendBase64Msg("bytes", bytes, null, false).isSuc());
        // sendBase64Msg is expected to deliver the Base64 text of the bytes, while sendByteMsg
        // decodes them as UTF-8, so "payload" comes back unchanged.
        assertEquals(Base64.getEncoder().encodeToString(bytes), receiveOne("bytes").body());
        assertTrue(new SQSSender().sendByteMsg("bytes", bytes, null, false).isSuc());
        assertEquals("payload", receiveOne("bytes").body());
    }

    @Test
    void missingQueueGivesAnError() {
        assertFalse(SQSSender.sendStrMsg("no-such-queue", "lost", null, false).isSuc());
    }
}
