package com.calnelor.xplat.aws.sqs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import net.wicp.tams.common.Result;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.MessageAttributeValue;

/**
 * Stand-in for the xplat AWS library's SqsService (the maker's own library, which no registry serves):
 * sends through the AWS SDK, whose own settings (aws.region, aws.accessKeyId, aws.secretAccessKey,
 * aws.endpointUrlSqs, or the AWS_* variables) give the region, the keys and the endpoint.
 */
public class SqsService {

    private static final ThreadLocal<SqsService> INST = ThreadLocal.withInitial(SqsService::new);

    private final SqsClient client = SqsClient.create();

    public static SqsService getInstThread() {
        return INST.get();
    }

    public Result sendStrMsg(String queueName, String message, Map<String, String> properties) {
        try {
            String queueUrl = client.getQueueUrl(b -> b.queueName(queueName)).queueUrl();
            Map<String, MessageAttributeValue> attributes = new HashMap<>();
            if (properties != null) {
                properties.forEach((key, value) -> attributes.put(key,
                        MessageAttributeValue.builder().dataType("String").stringValue(value).build()));
            }
            String messageId = client.sendMessage(b -> b.queueUrl(queueUrl).messageBody(message)
                    .messageAttributes(attributes)).messageId();
            return Result.getSuc(messageId);
        } catch (Exception e) {
            return Result.getError(e.getMessage());
        }
    }

    public Result sendBase64Msg(String queueName, byte[] message, Map<String, String> properties) {
        return sendStrMsg(queueName, Base64.getEncoder().encodeToString(message), properties);
    }

    public Result sendByteMsg(String queueName, byte[] msgBytes, Map<String, String> properties) {
        return sendStrMsg(queueName, new String(msgBytes, StandardCharsets.UTF_8), properties);
    }
}
