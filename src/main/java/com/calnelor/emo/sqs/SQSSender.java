/*
 * Sends messages to SQS queues through the per-thread SqsService instance, in three payload forms:
 * text, byte arrays handed to its Base64 send, and raw bytes. Each form has a core overload that
 * takes a prefix string, and boolean wrappers around it. A true flag looks the prefix up from
 * configuration; a false flag passes an empty prefix. The priority variants fix the queue name to
 * the high, medium or low bus constant, so callers choose only the payload, properties and prefix
 * flag. The text and Base64 senders are static, while the byte senders are instance methods and
 * need a SQSSender object.
 */
package com.calnelor.emo.sqs;

import com.calnelor.emo.constant.PhoenixConstants;
import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.Map;

import net.wicp.tams.common.Conf;
import net.wicp.tams.common.Result;

import org.apache.commons.lang3.StringUtils;

public class SQSSender {
    /**
     * Configuration key whose value is put in front of queue names when a caller asks for the
     * prefix.
     */
    private static final String QUEUE_PREFIX="xplat.aws.sqs.receiver.queueName.prefix";

    public static Result sendStrMsg(String queueName,
                                            String message,
                                            Map<String, String> properties,
                                            boolean prefix) {
        // With prefix true, the configured value is used. If that lookup gives a blank or null
        // value, the core overload leaves the name unchanged, the same as passing false.
        return prefix?sendStrMsg(queueName, message, properties, Conf.get(QUEUE_PREFIX))
                :sendStrMsg(queueName, message, properties, "");
    }

    public static Result sendItBusHighStrMsg(String message,
                                             Map<String, String> properties,
                                             boolean prefix) {
        // The queue name is fixed here; only the prefix choice comes from the caller.
        String queueName= PhoenixConstants.IT_BUS_PRIORITY_HIGH;
        return prefix?sendStrMsg(queueName, message, properties, Conf.get(QUEUE_PREFIX))
                :sendStrMsg(queueName, message, properties, "");
    }

    public static Result sendItBusMediumStrMsg(String message,
                                             Map<String, String> properties,
                                             boolean prefix) {
        String queueName= PhoenixConstants.IT_BUS_PRIORITY_MEDIUM;
        return prefix?sendStrMsg(queueName, message, properties, Conf.get(QUEUE_PREFIX))
                :sendStrMsg(queueName, message, properties, "");
    }

    public static Result sendItBusLowStrMsg(String message,
                                               Map<String, String> properties,
                                               boolean prefix) {
        String queueName= PhoenixConstants.IT_BUS_PRIORITY_LOW;
        return prefix?sendStrMsg(queueName, message, properties, Conf.get(QUEUE_PREFIX))
                :sendStrMsg(queueName, message, properties, "");
    }


    /**
     * Core text sender. A non-blank prefix is joined directly in front of the name with no
     * separator, so prefix "dev-" and queue "orders" send to "dev-orders". A blank or null prefix
     * sends to queueName as given.
     */
    public static Result sendStrMsg(String queueName,
                                    String message,
                                    Map<String, String> properties,
                                    String prefix) {
        if(StringUtils.isNotBlank(prefix)) {
            queueName = prefix+queueName;
        }
        // The Result from SqsService is returned as is; nothing here retries or checks it.
        return SqsService.getInstThread().sendStrMsg(queueName, message, properties);
    }

    /**
     * Makes the same prefix choice as the text wrapper, using an early return instead of a
     * conditional expression.
     */
    public static Result sendBase64Msg(String queueName,
                                            byte[] message,
                                            Map<String, String> properties,
                                            boolean prefix) {
        if(prefix) {
            return sendBase64Msg(queueName, message, properties, Conf.get(QUEUE_PREFIX));
        }
        return sendBase64Msg(queueName, message, properties, "");
    }

    public static Result sendItBusHighBase64Msg(byte[] message,
                                                Map<String, String> properties,
                                                boolean prefix) {
        // Fixed high-priority queue; the medium and low variants below differ only in this
        // constant.
        String queueName= PhoenixConstants.IT_BUS_PRIORITY_HIGH;
        if(prefix) {
            return sendBase64Msg(queueName, message, properties, Conf.get(QUEUE_PREFIX));
        }
        return sendBase64Msg(queueName, message, properties, "");
    }

    public static Result sendItBusMediumBase64Msg(byte[] message,
                                                Map<String, String> properties,
                                                boolean prefix) {
        String queueName= PhoenixConstants.IT_BUS_PRIORITY_MEDIUM;
        if(prefix) {
            return sendBase64Msg(queueName, message, properties, Conf.get(QUEUE_PREFIX));
        }
        return sendBase64Msg(queueName, message, properties, "");
    }

    public static Result sendItBusLowBase64Msg(byte[] message,
                                                Map<String, String> properties,
                                                boolean prefix) {
        String queueName= PhoenixConstants.IT_BUS_PRIORITY_LOW;
        if(prefix) {
            return sendBase64Msg(queueName, message, properties, Conf.get(QUEUE_PREFIX));
        }
        return sendBase64Msg(queueName, message, properties, "");
    }

    /**
     * Core Base64 overload. Prefix handling matches the text core, and the bytes are passed
     * unchanged to SqsService.sendBase64Msg.
     */
    public static Result sendBase64Msg(String queueName,
                                            byte[] message,
                                            Map<String, String> properties,
                                            String prefix) {

        if(StringUtils.isNotBlank(prefix)) {
            queueName = prefix+queueName;
        }
        return SqsService.getInstThread().sendBase64Msg(queueName, message, properties);
    }



    /**
     * Unlike the text and Base64 senders, this is an instance method. Callers need a SQSSender
     * instance, even though no instance state is read. The prefix choice mirrors the other
     * wrappers.
     */
    public Result sendByteMsg(String queueName,
                              byte[] msgBytes,
                              Map<String, String> properties,
                              boolean prefix) {
        if(prefix) {
            return sendByteMsg(queueName, msgBytes, properties, Conf.get(QUEUE_PREFIX));
        }
        return sendByteMsg(queueName, msgBytes, properties, "");
    }

    public Result sendItBusHighByteMsg(byte[] msgBytes,
                                       Map<String, String> properties,
                                       boolean prefix) {
        // Fixed high-priority queue for raw bytes; the medium and low variants change only this
        // constant.
        String queueName= PhoenixConstants.IT_BUS_PRIORITY_HIGH;
        if(prefix) {
            return sendByteMsg(queueName, msgBytes, properties, Conf.get(QUEUE_PREFIX));
        }
        return sendByteMsg(queueName, msgBytes, properties, "");
    }

    public Result sendItBusMediumByteMsg(byte[] msgBytes,
                                       Map<String, String> properties,
                                       boolean prefix) {
        String queueName= PhoenixConstants.IT_BUS_PRIORITY_MEDIUM;
        if(prefix) {
            return sendByteMsg(queueName, msgBytes, properties, Conf.get(QUEUE_PREFIX));
        }
        return sendByteMsg(queueName, msgBytes, properties, "");
    }

    public Result sendItBusLowByteMsg(byte[] msgBytes,
                                       Map<String, String> properties,
                                       boolean prefix) {
        String queueName= PhoenixConstants.IT_BUS_PRIORITY_LOW;
        if(prefix) {
            return sendByteMsg(queueName, msgBytes, properties, Conf.get(QUEUE_PREFIX));
        }
        return sendByteMsg(queueName, msgBytes, properties, "");
    }

    /**
     * Core raw-byte overload, with the same prefix joining rule as the text and Base64 cores.
     */
    public  Result sendByteMsg(String queueName,
                               byte[] msgBytes,
                               Map<String, String> properties,
                               String prefix) {
        if(StringUtils.isNotBlank(prefix)) {
            queueName = prefix+queueName;
        }
        // The bytes go to sendByteMsg rather than sendBase64Msg, so this path and the Base64 path
        // reach different SqsService sends for the same byte array.
        return SqsService.getInstThread().sendByteMsg(queueName, msgBytes, properties);
    }
}
