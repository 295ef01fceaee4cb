/*
 * Checks that BaseSQSListener turns a received SqsData into an onMessage call with the id, the
 * properties parsed into a map and the body, and returns that call's result. The anonymous
 * subclass stores its arguments in fields and returns true only for a non-empty body.
 */
package com.calnelor.emo.sqs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.xplat.aws.SqsData;

import java.util.Map;

import org.junit.jupiter.api.Test;

class BaseSQSListenerTest {

    private String id;
    private Map headers;
    private String msg;

    private final BaseSQSListener listener = new BaseSQSListener() {
        @Override
        public boolean onMessage(String id, Map headers, String msg) {
            BaseSQSListenerTest.this.id = id;
            BaseSQSListenerTest.this.headers = headers;
            BaseSQSListenerTest.this.msg = msg;
            return !msg.isEmpty();
        }
    };

    @Test
    void receivedMessageBecomesOnMessage() {
        assertTrue(listener.cusListener(new SqsData("m-1", "body", "{\"source\":\"emo\"}")));
        assertEquals("m-1", id);
        assertEquals(Map.of("source", "emo"), headers);
        assertEquals("body", msg);
        // Blank properties text " " is expected to produce an empty map, and the empty body makes
        // the result false.
        assertFalse(listener.cusListener(new SqsData("m-2", "", " ")));
        assertEquals(Map.of(), headers);
    }
}
