package com.calnelor.xplat.aws.sqs.listener;

import com.calnelor.xplat.aws.SqsData;

/**
 * Stand-in for the xplat AWS library's AbsSQSListener (the maker's own library, which no registry serves):
 * the library hands each received message to cusListener.
 */
public abstract class AbsSQSListener {

    public abstract boolean cusListener(SqsData sqsData);
}
