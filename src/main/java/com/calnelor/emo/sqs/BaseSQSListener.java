/*
 * Turns each SqsData delivery into an onMessage call with its id, a header map parsed from the
 * JSON properties, and the body; onMessage's boolean is returned.
 */
package com.calnelor.emo.sqs;

import com.calnelor.emo.common.JsonUtils;
import com.calnelor.xplat.aws.SqsData;
import com.calnelor.xplat.aws.sqs.listener.AbsSQSListener;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseSQSListener extends AbsSQSListener {

    @Override
    public boolean cusListener(SqsData sqsData) {
        String strProperties = sqsData.getProperties();
        // Blank or null properties leave this empty map, not null.
        Map header = new HashMap();
        if(StringUtils.isNotBlank(strProperties)) {
            header = JsonUtils.writeJsonToMap(strProperties);
        }
        return onMessage(sqsData.getMessageId(), header, sqsData.getMsg());
    }



    /**
     * 抽象消息接收方法
     */
    public abstract boolean onMessage(String id, Map headers, String msg);
}
